/*
 * Builds the main window and runs at most one test at a time. Start creates and starts a monitor
 * thread, then passes it with the option panel to the work manager. Stop, or a failure reported
 * through cancelTest, tears both down and clears mMonitor so that Start can run again. Teardown
 * after a failure always runs on the event thread.
 */
package com.rallelin.tool.jMultitoken;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
* The main window: the options, Start and Stop, and the figure that the monitor shows each second.
*/
public class jMultitokenFrame extends JFrame
{
	/**
	 * Left package-private, as are the other controls and mMonitor, so the test in this package
	 * can drive them.
	 */
	final mtOptionPanel mOptionPanel = new mtOptionPanel();
	final JButton mStartButton = new JButton("Start");
	final JButton mStopButton = new JButton("Stop");
	final JTextField mOutputField = new JTextField(10);
	final JLabel mUnitsLabel = new JLabel();
	final JLabel mMessageLabel = new JLabel(" ");
	private final mtWorkManager mWorkManager = new mtWorkManager();
	/** The monitor of the running test, null while none runs. */
	mtMonitor mMonitor;

	public jMultitokenFrame()
	{
		super("jMultitoken");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		mOutputField.setEditable(false);
		mStartButton.addActionListener(e -> startTest());
		mStopButton.addActionListener(e -> stopTest());
		JPanel controls = new JPanel();
		controls.add(mStartButton);
		controls.add(mStopButton);
		controls.add(mOutputField);
		controls.add(mUnitsLabel);
		add(mOptionPanel, BorderLayout.NORTH);
		add(controls, BorderLayout.CENTER);
		add(mMessageLabel, BorderLayout.SOUTH);
		pack();
	}

	private void startTest()
	{
		if (mMonitor != null)
			return;
		// A single space rather than empty text keeps the label one line tall when pack sizes the
		// window.
		mMessageLabel.setText(" ");
		mMonitor = new mtMonitor(this, mOutputField);
		mMonitor.start();
		try
		{
			mWorkManager.Start(this, mMonitor, mOptionPanel);
		}
		catch (RuntimeException e)
		{
			cancelTest(e.getMessage());
		}
	}

	private void stopTest()
	{
		if (mMonitor == null)
			return;
		// The work manager is stopped before the monitor is interrupted. A second call, such as a
		// cancel that arrives after Stop, returns at the null check above.
		mWorkManager.Stop(mOptionPanel);
		mMonitor.interrupt();
		mMonitor = null;
	}

	/**
	* Ends the test and shows the message. Stop joins every worker, so the work is handed to the
	* event thread: a worker that called this would otherwise wait for itself.
	*/
	public void cancelTest(String message)
	{
		SwingUtilities.invokeLater(() -> {
			stopTest();
			mMessageLabel.setText(message);
			pack();
		});
	}

	public void setUnitsLabel(String label)
	{
		mUnitsLabel.setText(label);
		pack();
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(() -> new jMultitokenFrame().setVisible(true));
	}
}
