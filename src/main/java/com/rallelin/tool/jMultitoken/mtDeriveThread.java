/*
 * Agrees a key between the pair's private key and its own public key, so every pass derives the
 * same AES secret. When asked, it wraps that secret under a 256-bit AES key that is generated once
 * per thread. Each pass counts one operation, not bytes, and any failure goes to failTest.
 */
package com.rallelin.tool.jMultitoken;

import java.security.KeyPair;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
* This thread derives an AES key from the pair each pass, and wraps it when asked, as long as the
* test state is running.
*/
public class mtDeriveThread extends mtWorkerThread
{
	private final boolean wrap;

	public mtDeriveThread(mtMonitor monitor, KeyPair keyPair, mtOptionPanel panel, boolean wrap)
	{
		super(monitor, panel, keyPair);
		this.wrap = wrap;
	}

	public void run()
	{
		try
		{
			KeyAgreement agreement = KeyAgreement.getInstance(mechanism, provider);
			Cipher wrapper = null;
			if (wrap) {
				KeyGenerator kg = KeyGenerator.getInstance("AES", provider);
				kg.init(256);
				wrapper = Cipher.getInstance("AESWrap", provider);
				wrapper.init(Cipher.WRAP_MODE, kg.generateKey());
			}

			while (!mInterrupted)
			{
				// A null pair throws here, and the outer catch turns that into failTest.
				agreement.init(mPair.getPrivate());
				agreement.doPhase(mPair.getPublic(), true);
				SecretKey derived = agreement.generateSecret("AES");
				if (wrap)
					wrapper.wrap(derived);
				mMonitor.IncrementOperationCount();
			}
		}
		catch (Exception e)
		{
			mMonitor.failTest(e.getMessage());
		}
	}
}
