/* Stand-in for the security module's slot manager: a slot's password is the security property luna.slot.<slot>. */
package com.rallelin.luna;

import java.security.Security;
import java.util.HashSet;
import java.util.Set;

public class LunaSlotManager
{
	private static final LunaSlotManager mInstance = new LunaSlotManager();
	private final Set<Integer> mLoggedIn = new HashSet<>();
	private boolean mSecretKeysExtractable;

	public static LunaSlotManager getInstance()
	{
		return mInstance;
	}

	public synchronized boolean login(int slot, String password)
	{
		if (!password.equals(Security.getProperty("luna.slot." + slot)))
			return false;
		mLoggedIn.add(slot);
		return true;
	}

	public synchronized void logout(int slot)
	{
		mLoggedIn.remove(slot);
	}

	public void setSecretKeysExtractable(boolean extractable)
	{
		mSecretKeysExtractable = extractable;
	}
}
