/* Stand-in for the security module's JCE provider: it does no crypto of its own and hands each service on to Bouncy Castle. */
package com.rallelin.luna;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class LunaProvider extends Provider
{
	private final Provider mBouncyCastle = new BouncyCastleProvider();

	public LunaProvider()
	{
		super("LunaProvider", "1.0", "Stand-in for the security module, served by Bouncy Castle");
	}

	public Service getService(String type, String algorithm)
	{
		Service served = mBouncyCastle.getService(type, algorithm);
		if (served == null)
			return null;
		return new Service(this, type, algorithm, served.getClassName(), null, null)
		{
			public Object newInstance(Object parameter) throws NoSuchAlgorithmException
			{
				return served.newInstance(parameter);
			}

			public boolean supportsParameter(Object parameter)
			{
				return served.supportsParameter(parameter);
			}
		};
	}
}
