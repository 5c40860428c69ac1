/*
 * Makes random keys: sixteen bytes from SecureRandom, written out as lowercase hex.
 */
package net.ixletro.android.tasker;

import java.security.SecureRandom;

public class KeyUtil
{
	/** A new random key: 32 hex digits. */
	public static String generateKey()
	{
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		// The mask turns each byte into 0 to 255, so %02x writes two digits, e.g. -1 gives ff and
		// 10 gives 0a.
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
