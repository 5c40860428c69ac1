package net.ixletro.android.tasker;

import android.content.SharedPreferences;

import java.util.Locale;

public class LanguageHelper
{
	/** Languages whose user guide the app's help holds. */
	private static final String[] guideLanguages = { "en" };

	/** Pref "lang", else the device's language. */
	public static String getLanguage(SharedPreferences prefs)
	{
		// The device's language is used only while no "lang" pref is stored.
		return prefs.getString("lang", Locale.getDefault().getLanguage());
	}

	public static boolean hasUserGuide(String lang)
	{
		return AppUtil.indexOf(lang, guideLanguages) != -1;
	}
}
