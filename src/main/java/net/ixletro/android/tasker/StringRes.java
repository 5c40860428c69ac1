package net.ixletro.android.tasker;

import android.content.Context;
import android.content.res.Resources;

/**
 * Strings and string arrays by id. An id is either a real resource id (R.string.x, R.array.x),
 * resolved through Resources, or a small number standing for a string that is not part of this
 * source. Such a number is not resolved: it shows as a token naming it ("#858"), followed by its
 * format arguments, and a hidden array is a list of such tokens ("#63.0", "#63.1", ...).
 */
public class StringRes
{
	/** Hidden array ids and their entry counts, as their users need them. */
	private static final int[][] hiddenArraySizes = {
		{ 3, 2 },	// change track
		{ 9, 5 },	// update check
		{ 59, 4 },	// code 820 two-bit mask
		{ 63, 3 },	// orientation
		{ 82, 2 },	// custom pulldown
		{ 85, 3 },	// orientation sensitivity
		{ 88, 3 },	// ringtone types
		{ 91, 3 },	// MIME types
	};

	/** Array 6 is data: the encryption algorithm names stored in pref "kcph". */
	private static final String[] algorithms = { "PBEWithMD5And128BitAES-CBC-OpenSSL" };

	static boolean isResourceId(int id)
	{
		// Resource ids have a nonzero top byte; hidden numbers stay below 0x01000000.
		return (id & 0xff000000) != 0;
	}

	public static String get(Context c, int id, Object... args)
	{
		return get(c.getResources(), id, args);
	}

	static String get(Resources res, int id, Object... args)
	{
		if (isResourceId(id))
			return (args.length == 0) ? res.getString(id) : res.getString(id, args);

		// e.g. id 858 with args 5 and "x" gives "#858 5 x".
		StringBuilder sb = new StringBuilder("#").append(id);
		for (Object arg : args)
			sb.append(' ').append(arg);
		return sb.toString();
	}

	public static CharSequence getText(Context c, int id)
	{
		// A hidden id gives its token as plain text.
		return isResourceId(id) ? c.getResources().getText(id) : get(c, id);
	}

	public static String[] getStrings(Resources res, int[] ids)
	{
		String[] strings = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			strings[i] = get(res, ids[i]);
		return strings;
	}

	public static String[] getArray(Context c, int id)
	{
		return getArray(c.getResources(), id);
	}

	static String[] getArray(Resources res, int id)
	{
		if (isResourceId(id))
			return res.getStringArray(id);
		if (id == 6)
			return algorithms.clone();

		int size = 0;
		// These sizes follow other arrays: 18 the radius values, 38 the algorithms, 71 the short
		// language list.
		if (id == 18)
			size = res.getIntArray(R.array.loc_radius_values).length;
		else if (id == 38)
			size = algorithms.length;
		else if (id == 71)
			size = res.getStringArray(R.array.languages_short).length;
		else
		{
			// An id not listed leaves size 0, giving an empty array.
			for (int[] entry : hiddenArraySizes)
				if (entry[0] == id)
					size = entry[1];
		}

		// e.g. id 63 gives "#63.0", "#63.1", "#63.2".
		String[] tokens = new String[size];
		for (int i = 0; i < size; i++)
			tokens[i] = "#" + id + "." + i;
		return tokens;
	}
}
