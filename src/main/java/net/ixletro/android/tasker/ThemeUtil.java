/*
 * Chooses the app style from the "theme" pref and resolves attributes of the Context's current
 * theme. getTheme clamps the stored position, so a negative or too-large pref falls back to
 * ThemePrefs.DEFAULT_THEME, and apply and getDividerColor index their tables with that position.
 * The attribute lookups read whatever theme the Context has, so they match the pref only after
 * apply has set it.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/** The app's themes (pref "theme") and the values of their attributes. */
public class ThemeUtil
{
	/**
	 * Parallel tables indexed by theme position; getTheme bounds the position by themeIds alone,
	 * so all three must keep the same length.
	 */
	private static final int[] themeIds = { R.style.AppTheme, R.style.AppThemeDark };
	private static final int[] themeNameIds = { R.string.theme_light, R.string.theme_dark };
	private static final int[] dividerColourIds = { R.color.divider_light, R.color.divider_dark };

	private static int getTheme(Context c)
	{
		int theme = AppUtil.getPrefs(c).getInt("theme", ThemePrefs.DEFAULT_THEME);
		return (theme >= 0 && theme < themeIds.length) ? theme : ThemePrefs.DEFAULT_THEME;
	}

	public static void apply(Context c)
	{
		c.setTheme(themeIds[getTheme(c)]);
	}

	public static String[] getThemeNames(Context c)
	{
		return StringRes.getStrings(c.getResources(), themeNameIds);
	}

	/** A colour resource id. */
	public static int getDividerColor(Context c)
	{
		return dividerColourIds[getTheme(c)];
	}

	public static int getResourceId(Context c, int attr)
	{
		TypedValue tv = new TypedValue();
		c.getTheme().resolveAttribute(attr, tv, true);
		return tv.resourceId;
	}

	public static int getColour(Context c, int attr)
	{
		TypedValue tv = new TypedValue();
		c.getTheme().resolveAttribute(attr, tv, true);
		return (tv.resourceId != 0) ? c.getResources().getColor(tv.resourceId, c.getTheme()) : tv.data;
	}

	public static Drawable getDrawable(Context c, int attr)
	{
		return c.getDrawable(getResourceId(c, attr));
	}
}
