/*
 * Holds every test option as a Swing control and reads each back as a string, int, char array or
 * flag. The defaults are the first registered provider, MessageDigest with SHA-256, 1 kilobyte,
 * one thread and slot 0, which together give a digest test that runs with no input. The getters
 * read the controls at the moment they are called, so nothing is cached.
 */
package com.rallelin.tool.jMultitoken;

import java.awt.GridLayout;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
* The options of a test, a label and a control a row.
*/
public class mtOptionPanel extends JPanel
{
	/**
	 * Lists only the providers registered when the panel is built; a provider added later is not
	 * offered.
	 */
	final JComboBox<String> mProvider = new JComboBox<>(Arrays.stream(Security.getProviders()).map(Provider::getName).toArray(String[]::new));
	final JComboBox<String> mTestType = new JComboBox<>(new String[] {"MessageDigest", "Signature", "Cipher", "Hmac", "Gmac", "KeyGen", "KeyDerive", "KeyDeriveAndWrap"});
	final JTextField mMechanism = new JTextField("SHA-256");
	final JTextField mKeyAlgorithm = new JTextField();
	final JTextField mKeyParameter = new JTextField();
	final JTextField mDataSize = new JTextField("1");
	final JComboBox<String> mDataUnits = new JComboBox<>(new String[] {"Bytes", "Kilobytes", "Megabytes"});
	final JTextField mThreadCount = new JTextField("1");
	final JTextField mSlot = new JTextField("0");
	final JPasswordField mPassword = new JPasswordField();
	final JCheckBox mSign = new JCheckBox("Sign", true);
	final JCheckBox mVerify = new JCheckBox("Verify", true);

	public mtOptionPanel()
	{
		// Zero rows lets the grid grow as needed. With two columns, each addRow fills one row, so
		// the order of the calls is the order on screen.
		super(new GridLayout(0, 2));
		mDataUnits.setSelectedItem("Kilobytes");
		addRow("Provider", mProvider);
		addRow("Test type", mTestType);
		addRow("Mechanism", mMechanism);
		addRow("Key algorithm", mKeyAlgorithm);
		addRow("Key parameter", mKeyParameter);
		addRow("Data size", mDataSize);
		addRow("Data units", mDataUnits);
		addRow("Threads", mThreadCount);
		addRow("Slot", mSlot);
		addRow("Password", mPassword);
		// Added without labels, the two check boxes share the last row.
		add(mSign);
		add(mVerify);
	}

	private void addRow(String label, JComponent control)
	{
		add(new JLabel(label));
		add(control);
	}

	public String getSelectedProvider()
	{
		return (String) mProvider.getSelectedItem();
	}

	public String getSelectedTestType()
	{
		return (String) mTestType.getSelectedItem();
	}

	public String getSelectedTestMechanism()
	{
		return mMechanism.getText();
	}

	public String getSelectedKeyAlgorithm()
	{
		return mKeyAlgorithm.getText();
	}

	public String getSelectedKeyParameter()
	{
		return mKeyParameter.getText();
	}

	public int getDataSize()
	{
		// Blank or non-numeric text, or a value outside int range, throws NumberFormatException.
		// That is a RuntimeException, which startTest catches if it rises from Start.
		return Integer.parseInt(mDataSize.getText());
	}

	public String getDataUnits()
	{
		return (String) mDataUnits.getSelectedItem();
	}

	public int getThreadCount()
	{
		return Integer.parseInt(mThreadCount.getText());
	}

	public int getSelectedSlot()
	{
		return Integer.parseInt(mSlot.getText());
	}

	public char[] getPassword()
	{
		return mPassword.getPassword();
	}

	public boolean getSign()
	{
		return mSign.isSelected();
	}

	public boolean getVerify()
	{
		return mVerify.isSelected();
	}
}
