package com.rallelin.tool.jMultitoken;

import javax.swing.JTextField;

/**
* This thread counts operations and reports every second to the display.
*
*/
public class mtMonitor extends Thread
{
	JTextField mOutputField;
	jMultitokenFrame parent;
	int mOperationCount;
	private boolean monitoring = false;

	/** Create the Monitor thread. The JTextField argument specifies the
	* text field in which operations per second will be displayed.
	*/

	public mtMonitor(jMultitokenFrame parentFrame, JTextField outputField)
	{
		mOutputField = outputField;
		parent = parentFrame;
	}

	public synchronized void IncrementOperationCount()
	{
		mOperationCount++;
	}

	public synchronized void IncrementOperationCount(int count)
	{
		mOperationCount += count;
	}

	/**
	 * Reads and resets under the same lock as the increment methods, so an operation is never lost
	 * or counted twice between the read and the reset.
	 */
	private synchronized int GetAndClearOperationCount()
	{
		int opCount = mOperationCount;
		mOperationCount = 0;
		return opCount; 
	}

	public void run()
	{
		monitoring = true;
		try
		{
			mOperationCount = 0;
			while(true)
			{
				// A one-second sleep per pass makes each shown value a per-second rate; 2500
				// increments in the interval show "2500".
				sleep(1000);
				mOutputField.setText(String.valueOf(GetAndClearOperationCount()));
			}
		}
		catch (InterruptedException exc)
		{
		}
		
		monitoring = false;
		System.out.println("jMultitoken is done");
	}
	
	public void failTest(String message) {
		// Forwards failures only while run is looping; once an interrupt ends the loop, the frame
		// is no longer told.
		if (monitoring) {
			parent.cancelTest( message );
		}
	}

}
