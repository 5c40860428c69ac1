package net.ixletro.android.tasker;

/**
 * DEFAULT_THEME is also what ThemeUtil falls back to when pref "theme" is out of range.
 */
public class ThemePrefs
{
	/** Position of the default theme among ThemeUtil.getThemeNames. */
	public static final int DEFAULT_THEME = 0;
}
