package net.ixletro.android.tasker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Tips and hints: each id is shown a counted number of times (the count is kept in the prefs),
 * and none while pref "tpEn" is off.
 */
public class HintUtil
{
	/** A tip: shown once, as a toast. */
	public static void showTip(Context c, int id)
	{
		// Style 0 is a toast, and a max of 1 means the tip never repeats.
		showHint(c, 0, id, 1);
	}

	/**
	 * Shows hint id as a dialog (style 1) or a toast (style 0) if it has been shown fewer than
	 * maxShows times; true if it was shown.
	 */
	public static boolean showHint(Context c, int style, int id, int maxShows)
	{
		SharedPreferences prefs = AppUtil.getPrefs(c);
		String key = "hintCount" + id;
		// A maxShows of 0 or less never shows. While "tpEn" is off the count stays put, so hints
		// resume where they stopped once it is on again.
		int count = prefs.getInt(key, 0);
		if (!prefs.getBoolean("tpEn", true) || count >= maxShows)
			return false;

		// Counted before showing, and committed at once. Any style but 1 gives a toast.
		prefs.edit().putInt(key, count + 1).commit();
		String text = StringRes.get(c, id);
		if (style == 1)
			new AlertDialog.Builder(c).setMessage(text).setPositiveButton(R.string.button_label_ok, null).show();
		else
			Toast.makeText(c, text, Toast.LENGTH_LONG).show();
		return true;
	}
}
