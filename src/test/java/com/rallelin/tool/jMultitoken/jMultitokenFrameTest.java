/*
 * Drives the window through its own buttons on the event thread. It polls the output field and the
 * message label to tell a test that produced figures from one that was cancelled. Options stay set
 * between starts within one method.
 */
package com.rallelin.tool.jMultitoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
* Opens the window as main does and works it through its own controls.
*/
public class jMultitokenFrameTest
{
	/** The stand-in's slot 0 password, from stubs/java.security. */
	private static final String PASSWORD = "userpin";
	private jMultitokenFrame mFrame;

	@Before
	public void open() throws Exception
	{
		// main only queues the frame's creation; invokeAndWait runs after that queued task, so the
		// frame exists when searched for.
		jMultitokenFrame.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			// Frames from earlier tests are disposed and no longer visible, so the visible one
			// belongs to this test.
			for (Frame frame : Frame.getFrames())
				if (frame.isVisible())
					mFrame = (jMultitokenFrame) frame;
		});
	}

	@After
	public void close() throws Exception
	{
		click(mFrame.mStopButton);
		SwingUtilities.invokeAndWait(mFrame::dispose);
	}

	/** Clicks the button on the event thread and returns the monitor of the test that runs then. */
	private mtMonitor click(JButton button) throws Exception
	{
		// A one-element array carries the value out of the lambda.
		mtMonitor[] monitor = new mtMonitor[1];
		SwingUtilities.invokeAndWait(() -> {
			button.doClick();
			// Read in the same event-thread task as the click. Because cancelTest only posts its
			// teardown, after a failed Start this still holds the monitor that expectMessage waits
			// on.
			monitor[0] = mFrame.mMonitor;
		});
		return monitor[0];
	}

	private mtMonitor start(String provider, String type, String mechanism, String keyAlgorithm, String parameter, String password) throws Exception
	{
		mtOptionPanel panel = mFrame.mOptionPanel;
		panel.mProvider.setSelectedItem(provider);
		panel.mTestType.setSelectedItem(type);
		panel.mMechanism.setText(mechanism);
		panel.mKeyAlgorithm.setText(keyAlgorithm);
		panel.mKeyParameter.setText(parameter);
		panel.mPassword.setText(password);
		return click(mFrame.mStartButton);
	}

	/** Waits for a positive figure in the output field, then clicks Stop. */
	private void expectFigure() throws Exception
	{
		// Polls up to 300 times at 100 ms, about 30 seconds. The pattern needs a positive integer,
		// so empty text or 0 keeps it waiting, while any message fails at once and shows that
		// message as the assertion text.
		for (int i = 0; i < 300 && !mFrame.mOutputField.getText().matches("[1-9][0-9]*"); i++) {
			assertTrue(mFrame.mMessageLabel.getText(), mFrame.mMessageLabel.getText().isBlank());
			Thread.sleep(100);
		}
		click(mFrame.mStopButton);
		assertTrue(mFrame.mOutputField.getText().matches("[1-9][0-9]*"));
		// Cleared so that the next start's figure, or expectMessage's empty check, is not confused
		// with this one.
		SwingUtilities.invokeAndWait(() -> mFrame.mOutputField.setText(""));
	}

	/** Waits for the message of a cancelled test, checks that the test ended and returns the message. */
	private String expectMessage(mtMonitor monitor) throws Exception
	{
		for (int i = 0; i < 300 && mFrame.mMessageLabel.getText().isBlank(); i++)
			Thread.sleep(100);
		monitor.join(2000);
		assertFalse(monitor.isAlive());
		assertEquals("", mFrame.mOutputField.getText());
		return mFrame.mMessageLabel.getText();
	}

	@Test
	public void defaultsDigestAndStartAgain() throws Exception
	{
		click(mFrame.mStartButton);
		expectFigure();
		assertEquals("(Kilobytes per Second) ", mFrame.mUnitsLabel.getText());
		// Starting again proves that Stop cleared mMonitor; otherwise startTest would return at
		// once.
		click(mFrame.mStartButton);
		expectFigure();
	}

	@Test
	public void wrongPasswordStartsNothing() throws Exception
	{
		assertEquals("Unable to log in to slot 0", expectMessage(start("LunaProvider", "Signature", "SHA256", "ECDSA", "secp256r1", "wrong")));
	}

	@Test
	public void dataPastLimitEndsTest() throws Exception
	{
		// 3000 megabytes is past 2,147,483,647 bytes, whether counted as 3,000,000,000 or
		// 3,145,728,000.
		mFrame.mOptionPanel.mDataSize.setText("3000");
		mFrame.mOptionPanel.mDataUnits.setSelectedItem("Megabytes");
		assertEquals("Maximum number of data bytes per thread is limited to 2^31-1", expectMessage(click(mFrame.mStartButton)));
	}

	@Test
	public void signature() throws Exception
	{
		start("LunaProvider", "Signature", "SHA256", "ECDSA", "secp256r1", PASSWORD);
		expectFigure();
	}

	@Test
	public void cipherWithSecretKeyRsaPairAndEcPair() throws Exception
	{
		start("SunJCE", "Cipher", "AES/CBC/PKCS5Padding", "AES", "32", "");
		expectFigure();
		// PKCS1 padding with a 2048-bit key encrypts at most 256 - 11 = 245 bytes, so 100 bytes
		// fits where the default 1 kilobyte would not. The size also carries over to the ECIES
		// start.
		mFrame.mOptionPanel.mDataSize.setText("100");
		mFrame.mOptionPanel.mDataUnits.setSelectedItem("Bytes");
		start("LunaProvider", "Cipher", "RSA/ECB/PKCS1Padding", "RSA", "2048", PASSWORD);
		expectFigure();
		start("LunaProvider", "Cipher", "ECIES", "ECDSA", "secp256r1", PASSWORD);
		expectFigure();
	}

	@Test
	public void hmacAndGmac() throws Exception
	{
		start("SunJCE", "Hmac", "HmacSHA256", "HmacSHA256", "32", "");
		expectFigure();
		start("LunaProvider", "Gmac", "AES-GMAC", "AES", "32", PASSWORD);
		expectFigure();
	}

	@Test
	public void keyGenPairAndSecretKey() throws Exception
	{
		start("SunEC", "KeyGen", "", "EC", "secp256r1", "");
		expectFigure();
		// SunJCE has no AES KeyPairGenerator, so this takes the KeyGenerator fallback: 16 bytes,
		// 128 bits.
		start("SunJCE", "KeyGen", "", "AES", "16", "");
		expectFigure();
	}

	@Test
	public void keyDeriveAndWrap() throws Exception
	{
		start("LunaProvider", "KeyDerive", "ECDH", "ECDSA", "secp256r1", PASSWORD);
		expectFigure();
		start("LunaProvider", "KeyDeriveAndWrap", "ECDH", "ECDSA", "secp256r1", PASSWORD);
		expectFigure();
	}

	@Test
	public void workerFailureEndsTest() throws Exception
	{
		// The expected text shows the mechanism and the key algorithm joined as NoSuchwithECDSA.
		assertTrue(expectMessage(start("SunEC", "Signature", "NoSuch", "ECDSA", "secp256r1", "")).contains("NoSuchwithECDSA"));
	}
}
