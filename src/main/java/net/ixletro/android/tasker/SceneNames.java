package net.ixletro.android.tasker;

import android.content.Context;

/** The built-in scenes, which every user has; their shown names are hidden strings ("#N0"...). */
public class SceneNames
{
	static final String[] BUILT_IN = { "*popup", "*menu", "*input" };

	public static boolean isBuiltIn(String name)
	{
		return AppUtil.indexOf(name, BUILT_IN) != -1;
	}

	public static String getDisplayName(Context c, String name)
	{
		int i = AppUtil.indexOf(name, BUILT_IN);
		// The index gives the token: "*menu" shows as "#N1". Any other name shows as itself.
		return (i == -1) ? name : "#N" + i;
	}
}
