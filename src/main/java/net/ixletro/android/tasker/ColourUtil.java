package net.ixletro.android.tasker;

public class ColourUtil
{
	/** "#AARRGGBB" or "#RRGGBB". */
	public static boolean isValid(String s)
	{
		return s.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
	}

	/** The ARGB of a valid colour text (opaque without alpha), else opaque black. */
	public static int parse(String s)
	{
		if (!isValid(s))
			return 0xff000000;
		// The text is parsed as a long because "FFFFFFFF" overflows parseInt, and the cast keeps
		// the low 32 bits.
		int argb = (int) Long.parseLong(s.substring(1), 16);
		// Six digits get full alpha, so "#123456" gives 0xFF123456.
		return (s.length() == 7) ? argb | 0xff000000 : argb;
	}
}
