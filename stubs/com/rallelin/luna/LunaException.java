/* Stand-in for the security module's library: no device is here. */
package com.rallelin.luna;

public class LunaException extends RuntimeException
{
	public LunaException(String message)
	{
		super(message);
	}
}
