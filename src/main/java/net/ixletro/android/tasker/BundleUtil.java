package net.ixletro.android.tasker;

import android.os.Bundle;

public class BundleUtil
{
	/** The value under key when it is of the given class, else null. */
	public static Object getValue(Bundle bundle, String key, Class type, String tag)
	{
		Object value = bundle.get(key);
		// A missing key gives null, which fails isInstance too, so it also logs a warning.
		if (type.isInstance(value))
			return value;
		DebugLog.warn(tag, key + ": not a " + type.getSimpleName() + ": " + value);
		return null;
	}
}
