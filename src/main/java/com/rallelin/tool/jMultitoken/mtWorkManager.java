/*
 * Sets up and tears down a performance run. Start logs in to a Luna slot when needed, builds the
 * keys and random data for the selected test type, then creates one worker per requested thread,
 * all sharing those keys, the data and the monitor, and starts them. Stop must follow: it stops
 * and joins every worker, drops the shared data and logs out. Any setup failure reports through
 * the frame's cancelTest and returns without starting threads.
 */
package com.rallelin.tool.jMultitoken;

import com.rallelin.luna.LunaException;
import com.rallelin.luna.LunaSlotManager;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Random;

import javax.crypto.KeyGenerator;

/**
* This class manages the construction and destruction
* of worker threads.
*
*/

public class mtWorkManager
{
	/**
	 * Set only once every worker has been started; a second Start returns at once until Stop
	 * clears it.
	 */
	private boolean mStarted;

/**
* This is the array of thread objects that will run performance threads.
*/
	private mtWorkerThread[] mThreads;
	private jMultitokenFrame mParentFrame;
	/**
	 * True from a successful slot login until Stop logs out, even when Start gives up before
	 * starting threads.
	 */
	private boolean lunaLogin = false;

/**
* Starts the worker threads for the selected test. Each thread runs the
* test scenario in a loop until it is stopped.
*/
	public void Start(jMultitokenFrame parent, mtMonitor monitorThread, mtOptionPanel optionPanel)
	{
		if (mStarted)
			return;

		mParentFrame = parent;

		// Message digests need no key, so only keyed tests on the Luna provider need a logged-in
		// session.
		if ( optionPanel.getSelectedProvider().equalsIgnoreCase("LunaProvider") && !optionPanel.getSelectedTestType().equalsIgnoreCase("MessageDigest") )
		{
			try {
				int slot = optionPanel.getSelectedSlot();
				boolean ok = LunaSlotManager.getInstance().login(slot, new String( optionPanel.getPassword() ) );
				if (!ok) {
					parent.cancelTest("Unable to log in to slot " + slot);
					return;
				}
				lunaLogin = true;
			} catch (Exception e) {
				parent.cancelTest(e.getMessage());
				return;
			}
		}

		int threadCount = optionPanel.getThreadCount();
		// Entries stay null if key generation fails below, so Stop skips null entries.
		mThreads = new mtWorkerThread[threadCount];

		String type = optionPanel.getSelectedTestType();
		if (type.equalsIgnoreCase("MessageDigest")) {
			parent.setUnitsLabel( "(" + optionPanel.getDataUnits() + " per Second) " );
			setRandomData( optionPanel );

			for (int i=0; i<threadCount; i++) {
				mThreads[i] = new mtDigestThread(monitorThread, optionPanel);
			}
		}
		else if (type.equalsIgnoreCase("Signature")) {
			parent.setUnitsLabel( "(Operations per Second)" );
			// A null pair means generateKeyPair has already cancelled the test.
			KeyPair keyPair = generateKeyPair( optionPanel );
			if( keyPair == null ) {
				return;
			}
			setRandomData( optionPanel );

			for (int i=0; i<threadCount; i++) {
				mThreads[i] = new mtSignatureThread(monitorThread, keyPair, optionPanel);
			}
		}
		else if (type.equalsIgnoreCase("Cipher")) {
			parent.setUnitsLabel( "(" + optionPanel.getDataUnits() + " per Second) " );
			setRandomData( optionPanel );

			if ( optionPanel.getSelectedKeyAlgorithm().equalsIgnoreCase("RSA") ) {

				KeyPair keyPair = generateKeyPair( optionPanel );
				if( keyPair == null ) {
					return;
				}

				for (int i=0; i<threadCount; i++) {
					mThreads[i] = new mtCipherThread(monitorThread, keyPair, optionPanel);
				}
			}
			else if ( optionPanel.getSelectedKeyAlgorithm().equalsIgnoreCase("ECDSA") ){
		
				KeyPair keyPair = generateKeyPair( optionPanel );
				if( keyPair == null ) {
					return;
				}

				for (int i=0; i<threadCount; i++) {
					mThreads[i] = new mtCipherThread(monitorThread, keyPair, optionPanel);
				}
				
			}
			else {
				// Algorithms other than RSA and ECDSA are treated as symmetric and get one secret
				// key.
				Key secretKey = generateKey( optionPanel );
				if( secretKey == null ) {
					return;
				}
				
				for (int i=0; i<threadCount; i++) {
					mThreads[i] = new mtCipherThread(monitorThread, secretKey, optionPanel);
				}
			}
		}
		else if (type.equalsIgnoreCase("Hmac") || type.equalsIgnoreCase("Gmac")) {
			parent.setUnitsLabel( "(" + optionPanel.getDataUnits() + " per Second) " );
			setRandomData( optionPanel );

			Key secretKey = generateKey( optionPanel );
			if( secretKey == null ) {
				return;
			}

			for (int i=0; i<threadCount; i++) {
				mThreads[i] = new mtMacThread(monitorThread, secretKey, optionPanel);
			}
		}
		else if (type.equalsIgnoreCase("KeyGen")) {
			parent.setUnitsLabel( "(Operations per Second)" );

			for (int i=0; i<threadCount; i++) {
				mThreads[i] = new mtKeyGenThread(monitorThread, optionPanel);
			}
		}
		else if (type.equalsIgnoreCase("KeyDerive") || type.equalsIgnoreCase("KeyDeriveAndWrap") ) {
			parent.setUnitsLabel( "(Operations per Second)" );
			// Made before the key pairs exist, so the setting is in place for every worker's
			// derive.
			LunaSlotManager.getInstance().setSecretKeysExtractable(true);

			KeyPair kp1 = generateKeyPair( optionPanel );
			KeyPair kp2 = generateKeyPair( optionPanel );
			if ( kp1 == null || kp2 == null ) {
				return;
			}
			
			// Joins the first pair's public key with the second pair's private key, and every
			// worker receives this one merged pair.
			KeyPair kpMerged = new KeyPair(kp1.getPublic(), kp2.getPrivate());
			
			for (int i=0; i<threadCount; i++) {
				mThreads[i] = new mtDeriveThread(monitorThread, kpMerged, optionPanel, type.equalsIgnoreCase("KeyDeriveAndWrap"));
			}
		}
		
		for (Thread thread: mThreads) {
			thread.start();
		}
		mStarted = true;
	}

	private KeyPair generateKeyPair( mtOptionPanel panel ) {

		String provider = panel.getSelectedProvider();
		String algorithm = panel.getSelectedKeyAlgorithm();
		String parameter = panel.getSelectedKeyParameter();

		// ECDSA and any other name starting with EC map to the EC generator, whose parameter is a
		// named curve.
		if (algorithm.startsWith("EC")) {
			algorithm = "EC";
		}
		else if (algorithm.equalsIgnoreCase("X9_31RSA")) {
			algorithm = "RSAX9_31";
		}

		KeyPairGenerator kpg = null;

		try {
			kpg = KeyPairGenerator.getInstance(algorithm, provider);

			if ( algorithm.equals("EC") ) {
				kpg.initialize(new ECGenParameterSpec(parameter));
			}
			else {
				// Non-EC algorithms read the parameter as a key size, for example "2048"; a
				// non-numeric value is caught below and cancels the test.
				kpg.initialize( Integer.valueOf(parameter).intValue() );
			}

		}
		catch (Exception e) {
			mParentFrame.cancelTest( e.getMessage() );
			return null;
		}

		return kpg.generateKeyPair();
	}

	private Key generateKey( mtOptionPanel panel ) {
		String provider = panel.getSelectedProvider();
		String algorithm = panel.getSelectedKeyAlgorithm();
		// The parameter is in bytes and the generator wants bits: 32 becomes 256.
		int size = Integer.valueOf( panel.getSelectedKeyParameter() ).intValue() * 8;
		KeyGenerator kg = null;

		try {
			kg = KeyGenerator.getInstance(algorithm, provider);
			kg.init(size);
		}
		catch (Exception e) {
			mParentFrame.cancelTest( e.getMessage() );
			return null;
		}

		return kg.generateKey();
	}

	private void setRandomData( mtOptionPanel panel ) {

		long bytes = 0;
		int number = panel.getDataSize();
		String units = panel.getDataUnits();
		if ( "Bytes".equalsIgnoreCase( units ) ) {
			bytes = number;
		}
		else if ( "Kilobytes".equalsIgnoreCase( units ) ) {
			// Units are decimal: 5 Kilobytes give 5000 bytes. An unknown unit leaves bytes at 0,
			// so the data array is empty.
			bytes = number * 1000L;
		}
		else if ( "Megabytes".equalsIgnoreCase( units ) ) {
			bytes = number * 1000L * 1000L;
		}

		// For example, 3000 Megabytes is 3,000,000,000 bytes, above 2,147,483,647; the exception
		// is not caught here and goes up through Start.
		if (bytes > Integer.MAX_VALUE) {
			throw new LunaException("Maximum number of data bytes per thread is limited to 2^31-1");
		}
		byte[] data = new byte[ (int) bytes ];
		Random r = new Random();
		r.nextBytes(data);

		// Static, so every worker reads the same buffer; size is the count in the chosen units,
		// not the byte count.
		mtWorkerThread.setData( data, number );
	}

	public void Stop(mtOptionPanel optionPanel)
	{
		// A Start that failed after its login leaves mStarted false, so lunaLogin also leads here.
		if (mStarted || lunaLogin)
		{
			// Cleared first so a Start made after this Stop can run again.
			mStarted = false;

			if (mThreads == null)
				return;

			// interrupt only sets each worker's flag, so all are told to stop before any join
			// waits.
			for (Thread thread: mThreads) {
				if (thread != null)
					thread.interrupt();
			}

			// Each join waits for a worker to finish its current pass and leave its loop.
			for (Thread thread: mThreads) {
				try {
					if (thread != null)
						thread.join();
				} catch (InterruptedException exc) {}
			}

			// Releases the shared buffer so it is not kept until the next run.
			mtWorkerThread.setData( null, 0 );

			// Logout comes after every join, so no worker is still using the slot.
			if (lunaLogin) {
				try {
					lunaLogin = false;
					LunaSlotManager.getInstance().logout( optionPanel.getSelectedSlot() );
				}
				catch (Exception e) {
					// Ignore, the work is done
				}
			}
		}
	}
}
