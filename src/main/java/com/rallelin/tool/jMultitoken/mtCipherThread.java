/*
 * Encrypts the shared data in a loop until interrupted, adding dataSize to the monitor's count on
 * each pass. Any failure, such as an unknown mechanism or provider, goes to failTest with the
 * exception's message, which may be null.
 */
package com.rallelin.tool.jMultitoken;

import java.security.Key;
import java.security.KeyPair;

import javax.crypto.Cipher;

/**
* This thread encrypts the shared data, with the public key of a pair or with a secret key, as
* long as the test state is running.
*/
public class mtCipherThread extends mtWorkerThread
{
	public mtCipherThread(mtMonitor monitor, KeyPair keyPair, mtOptionPanel panel)
	{
		super(monitor, panel, keyPair);
	}

	public mtCipherThread(mtMonitor monitor, Key secretKey, mtOptionPanel panel)
	{
		super(monitor, panel, secretKey);
	}

	public void run()
	{
		try
		{
			Cipher cipher = Cipher.getInstance(mechanism, provider);
			// mPair is null after the secret-key constructor, so mKey is used then; a pair only
			// ever encrypts with its public half.
			Key key = mPair != null ? mPair.getPublic() : mKey;

			while (!mInterrupted)
			{
				// Initialised each pass: a GCM cipher refuses a second encryption under one IV.
				cipher.init(Cipher.ENCRYPT_MODE, key);
				cipher.doFinal(data);
				mMonitor.IncrementOperationCount(dataSize);
			}
		}
		catch (Exception e)
		{
			mMonitor.failTest(e.getMessage());
		}
	}
}
