/*
 * Measures signing and verifying speed: each thread signs the shared data once, so a signature
 * exists to verify, then loops until its stop flag is set. Each pass signs, verifies or does both,
 * as the panel chose, and adds one to the monitor's count. Any exception cancels the test through
 * the monitor.
 */
package com.rallelin.tool.jMultitoken;

import java.security.KeyPair;
import java.security.Signature;

/**
* This thread object runs as long as the test state is running,
* Signature threads are all identical to each other.
*/
public class mtSignatureThread extends mtWorkerThread
{
	private final boolean sign;
	private final boolean verify;

	public mtSignatureThread(mtMonitor monitor, KeyPair keyPair, mtOptionPanel panel)
	{
		super(monitor, panel, keyPair);
		sign = panel.getSign();
		verify = panel.getVerify();

	}

	public void run()
	{
		try
		{
			// For example, mechanism SHA256 and key algorithm RSA give SHA256withRSA.
			String sigMech = mechanism + "with" + keyAlg;
		
			Signature sigSign = Signature.getInstance(sigMech, provider);
			sigSign.initSign(mPair.getPrivate());
			sigSign.update(data);
			byte[] signature = sigSign.sign();
			
			Signature sigVer = Signature.getInstance(sigMech, provider);
			sigVer.initVerify(mPair.getPublic());

			while (!mInterrupted)
			{
				if (sign) {
					sigSign.update(data);
					signature = sigSign.sign();
				}
				
				if (verify) {
					sigVer.update(data);
					sigVer.verify(signature);
				}
				
				mMonitor.IncrementOperationCount();
			}
		}
		catch (Exception e)
		{
			mMonitor.failTest(e.getMessage());
		}
	}
}
