package net.ixletro.android.tasker;

/** The value tables code 999 reads from: their names (hidden strings, shown as tokens) and highest indexes. */
public class ValueTable
{
	private static final String[] NAMES = { "#T0", "#T1", "#T2" };
	/**
	 * This parallels NAMES: the first table allows indexes up to 255, the second up to 12, the
	 * third up to 7.
	 */
	private static final int[] MAX_INDEXES = { 255, 12, 7 };

	public static String[] getNames()
	{
		// A copy is returned, so callers cannot change NAMES.
		return NAMES.clone();
	}

	/** The highest index of a table, -1 for an unknown table. */
	public static int getMaxIndex(String name)
	{
		int i = AppUtil.indexOf(name, NAMES);
		return (i == -1) ? -1 : MAX_INDEXES[i];
	}
}
