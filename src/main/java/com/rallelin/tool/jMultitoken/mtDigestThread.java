/*
 * Hashes the whole shared array on each pass and adds dataSize to the count; digest also resets
 * the MessageDigest, so each pass is independent, and failures go to failTest.
 */
package com.rallelin.tool.jMultitoken;

import java.security.MessageDigest;

/**
* This thread digests the shared data as long as the test state is running.
*/
public class mtDigestThread extends mtWorkerThread
{
	public mtDigestThread(mtMonitor monitor, mtOptionPanel panel)
	{
		super(monitor, panel);
	}

	public void run()
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance(mechanism, provider);

			while (!mInterrupted)
			{
				digest.digest(data);
				mMonitor.IncrementOperationCount(dataSize);
			}
		}
		catch (Exception e)
		{
			mMonitor.failTest(e.getMessage());
		}
	}
}
