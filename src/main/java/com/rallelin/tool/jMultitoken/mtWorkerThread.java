package com.rallelin.tool.jMultitoken;

import java.security.Key;
import java.security.KeyPair;

/**
* This is the base class for other worker threads.
* It sets up variables and other commonalities required by other worker threads.
*/

public class mtWorkerThread extends Thread
{
	protected final mtMonitor mMonitor;
	protected volatile boolean mInterrupted;
	protected String provider, keyAlg, parameter, mechanism;
	protected Key mKey;
	protected KeyPair mPair;
	/**
	 * Shared by all workers: set by setData before the threads start and cleared after all are
	 * joined.
	 */
	protected static byte[] data;
	protected static int dataSize;

/**
* Create the thread object.
*/
	public mtWorkerThread(mtMonitor monitor, mtOptionPanel panel)
	{	
		mMonitor = monitor;
		provider = panel.getSelectedProvider();
		keyAlg = panel.getSelectedKeyAlgorithm();
		parameter = panel.getSelectedKeyParameter();
		mechanism = panel.getSelectedTestMechanism();
		setPriority(Thread.MIN_PRIORITY);
	}

	public mtWorkerThread(mtMonitor monitor, mtOptionPanel panel, Key secretKey)	{	
		this(monitor, panel);
		mKey = secretKey;
	}

	public mtWorkerThread(mtMonitor monitor, mtOptionPanel panel, KeyPair keyPair)	{	
		this(monitor, panel);
		mPair = keyPair;
	}

/**
* Overrides Thread.interrupt() to only set the flag polled by the worker loops.
*/
	public void interrupt()
	{
		mInterrupted = true;
	}

	public static void setData(byte[] data, int size) {
		mtWorkerThread.data = data;
		dataSize = size;
	}
}
