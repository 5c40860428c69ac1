package net.ixletro.android.tasker;

/** The built-in icons, in the order of IconNames.getBuiltIn(). */
public class IconSet
{
	private static final int[] iconIds = { R.drawable.icon_set_circle, R.drawable.icon_set_square, R.drawable.icon_set_triangle, R.drawable.icon_set_diamond };

	public static int[] getIconIds()
	{
		// A copy, so callers cannot change the order that IconNames relies on.
		return iconIds.clone();
	}
}
