package net.ixletro.android.tasker;

/** The names of the built-in icons, in the order of IconSet.getIconIds(). */
public class IconNames
{
	public static String[] getBuiltIn()
	{
		// Same length and order as IconSet's ids, since callers index both by one position.
		return new String[] { "icon_set_circle", "icon_set_square", "icon_set_triangle", "icon_set_diamond" };
	}
}
