/*
 * Prefers a KeyPairGenerator and falls back to a KeyGenerator only on NoSuchAlgorithmException.
 * Other failures, such as an unparsable parameter or an unknown provider, reach failTest, and each
 * generated key counts as one operation.
 */
package com.rallelin.tool.jMultitoken;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.ECGenParameterSpec;

import javax.crypto.KeyGenerator;

/**
* This thread generates one key a pass as long as the test state is running: a key pair where the
* provider has a KeyPairGenerator for the algorithm, else a secret key.
*/
public class mtKeyGenThread extends mtWorkerThread
{
	public mtKeyGenThread(mtMonitor monitor, mtOptionPanel panel)
	{
		super(monitor, panel);
	}

	public void run()
	{
		try
		{
			// The algorithm and parameter are read as mtWorkManager reads them.
			String algorithm = keyAlg;
			// Any name that starts with EC, such as ECDSA, asks for an EC pair.
			if (algorithm.startsWith("EC")) {
				algorithm = "EC";
			}
			else if (algorithm.equalsIgnoreCase("X9_31RSA")) {
				algorithm = "RSAX9_31";
			}

			KeyPairGenerator kpg = null;
			KeyGenerator kg = null;
			try {
				kpg = KeyPairGenerator.getInstance(algorithm, provider);
				if (algorithm.equals("EC")) {
					// Here the parameter is a curve name, such as secp256r1; otherwise it is a
					// number of bits, such as 2048 for RSA.
					kpg.initialize(new ECGenParameterSpec(parameter));
				}
				else {
					kpg.initialize(Integer.parseInt(parameter));
				}
			}
			catch (NoSuchAlgorithmException e) {
				// The fallback uses the name as typed, not the remapped one, and reads the
				// parameter as bytes: 16 gives 16 * 8 = 128 bits.
				kg = KeyGenerator.getInstance(keyAlg, provider);
				kg.init(Integer.parseInt(parameter) * 8);
			}

			while (!mInterrupted)
			{
				if (kpg != null)
					kpg.generateKeyPair();
				else
					kg.generateKey();
				mMonitor.IncrementOperationCount();
			}
		}
		catch (Exception e)
		{
			mMonitor.failTest(e.getMessage());
		}
	}
}
