/*
 * MACs the shared data in a loop and adds dataSize to the count on each pass. GMAC handling is
 * chosen at construction when the test type is Gmac, in any letter case.
 */
package com.rallelin.tool.jMultitoken;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;

/**
* This thread MACs the shared data as long as the test state is running.
*/
public class mtMacThread extends mtWorkerThread
{
	private final boolean gmac;

	public mtMacThread(mtMonitor monitor, Key secretKey, mtOptionPanel panel)
	{
		super(monitor, panel, secretKey);
		gmac = panel.getSelectedTestType().equalsIgnoreCase("Gmac");
	}

	public void run()
	{
		try
		{
			Mac mac = Mac.getInstance(mechanism, provider);
			// Twelve bytes is the 96-bit IV length that GCM is built around.
			byte[] iv = new byte[12];
			SecureRandom random = new SecureRandom();
			// Any other MAC is initialised once; doFinal resets it for the next pass under the
			// same key.
			if (!gmac)
				mac.init(mKey);

			while (!mInterrupted)
			{
				// GMAC refuses a key alone and a second use of one IV, so it takes a fresh IV each pass.
				if (gmac) {
					random.nextBytes(iv);
					mac.init(mKey, new IvParameterSpec(iv));
				}
				mac.doFinal(data);
				mMonitor.IncrementOperationCount(dataSize);
			}
		}
		catch (Exception e)
		{
			mMonitor.failTest(e.getMessage());
		}
	}
}
