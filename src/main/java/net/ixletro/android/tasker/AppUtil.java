package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AppUtil
{
	private static final String TAG = "AppUtil";

	public static SharedPreferences getPrefs(Context c)
	{
		return PreferenceManager.getDefaultSharedPreferences(c);
	}

	/** Whether this is the alternative build variant; this build is the main one. */
	public static boolean isAltVariant()
	{
		return false;
	}

	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static boolean isTablet(Activity a)
	{
		// Only the size bits of screenLayout count: large and xlarge are tablets.
		return (a.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int dpToPx(int dp)
	{
		// Uses the system's density, not the activity's; 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** The trimmed text of a view, "" for no view. */
	public static String getText(TextView v)
	{
		return (v == null) ? "" : v.getText().toString().trim();
	}

	public static void setEditText(EditText e, String text)
	{
		e.setText(text);
		// The cursor goes after the new text, so typing appends.
		moveCursorToEnd(e);
	}

	public static void moveCursorToEnd(EditText e)
	{
		e.setSelection(e.length());
	}

	public static void setViewText(Activity a, int viewId, int stringId)
	{
		((TextView) a.findViewById(viewId)).setText(StringRes.get(a, stringId));
	}

	/** Sizes a list to show all its items, each itemHeight pixels high. */
	public static void setListHeight(ListView list, int itemHeight)
	{
		ViewGroup.LayoutParams lp = list.getLayoutParams();
		// n items and n - 1 dividers: 3 items of 48 px with 1 px dividers give 146 px, and an
		// empty list gives 0.
		lp.height = itemHeight * list.getCount() + list.getDividerHeight() * Math.max(0, list.getCount() - 1);
		list.setLayoutParams(lp);
	}

	public static Integer parseInteger(String s)
	{
		try
		{
			// Trimmed first, so " 12 " parses; s must not be null.
			return Integer.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public static Float parseFloat(String s)
	{
		try
		{
			// Java float syntax, so "NaN", "Infinity" and "1e3" also parse.
			return Float.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public static Double parseDouble(String s)
	{
		try
		{
			// Java double syntax, so "NaN", "Infinity" and "1e3" also parse; this is what
			// parseValue accepts.
			return Double.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public static int indexOf(String s, String[] array)
	{
		for (int i = 0; i < array.length; i++)
			if (array[i].equals(s))
				return i;
		return -1;
	}

	public static int indexOf(int value, int[] array)
	{
		for (int i = 0; i < array.length; i++)
			if (array[i] == value)
				return i;
		return -1;
	}

	public static boolean isEmpty(Collection c)
	{
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Object[] a)
	{
		return a == null || a.length == 0;
	}

	public static String[] toStringArray(List list)
	{
		// The list is raw; an element that is not a String fails the array store.
		return (String[]) list.toArray(new String[list.size()]);
	}

	public static void sortNames(List names)
	{
		// Sorts in place; the sort is stable, so "b" and "B" keep their order.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
	}

	/** The extension after the last dot of the file name, "" if it has none. */
	public static String getExtension(String path, boolean withDot)
	{
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Only the file name is searched, so a dot in a folder doesn't count: "a/b.tar.gz" gives
		// "gz", or ".gz" withDot.
		return (dot == -1) ? "" : name.substring(withDot ? dot : dot + 1);
	}

	/** Collapses repeated slashes and drops a trailing one. */
	public static String cleanPath(String path, boolean trim)
	{
		if (trim)
			path = path.trim();
		// E.g. "//sd//x/" becomes "/sd/x"; "/" alone is kept.
		path = path.replaceAll("/{2,}", "/");
		if (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	/** A path under external storage is given relative to it, as file args hold paths. */
	public static String normalisePath(String path)
	{
		// The trailing slash means only paths inside the root match; the root itself, once its
		// slash is dropped, stays absolute.
		String root = Environment.getExternalStorageDirectory().getPath() + "/";
		path = cleanPath(path, true);
		return path.startsWith(root) ? path.substring(root.length()) : path;
	}

	/** The absolute path of a file arg's path, relative ones under external storage; null without storage. */
	public static String resolveFilePath(String path)
	{
		// Absolute paths are returned as they are, even without storage.
		if (path.startsWith("/"))
			return path;
		File root = Environment.getExternalStorageDirectory();
		return (root == null) ? null : new File(root, path).getPath();
	}

	public static String queryColumn(ContentResolver cr, Uri uri, String column)
	{
		String value = null;
		Cursor c = null;
		try
		{
			// Only the first row's first column; no rows, a null cursor or any exception all give
			// null, and the cursor is always closed.
			c = cr.query(uri, new String[] { column }, null, null, null);
			if (c != null && c.moveToFirst())
				value = c.getString(0);
		}
		catch (Exception e)
		{
			DebugLog.warn(TAG, "queryColumn: " + uri + ": " + e);
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return value;
	}

	public static boolean hasPackageFeature(PackageManager pm, String feature)
	{
		// "sms" maps to the telephony messaging feature; any other name is passed on as a feature
		// name.
		return pm.hasSystemFeature(feature.equals("sms") ? PackageManager.FEATURE_TELEPHONY_MESSAGING : feature);
	}

	/** Unmutes a stream before its volume is set, so the change is heard. */
	public static void prepareStreamChange(Context c, int stream)
	{
		AudioManager am = (AudioManager) SystemUtil.getSystemService(c, Context.AUDIO_SERVICE, TAG, "prepareStreamChange");
		// Only a muted stream is touched, and with flags 0.
		if (am != null && am.isStreamMute(stream))
			am.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0);
	}

	/** Whether a network of the given ConnectivityManager type (-1 for any) is connected. */
	public static boolean isOnline(Context c, int type)
	{
		ConnectivityManager cm = (ConnectivityManager) SystemUtil.getSystemService(c, Context.CONNECTIVITY_SERVICE, TAG, "isOnline");
		NetworkInfo ni = (cm == null) ? null : cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives false for every type.
		return ni != null && ni.isConnected() && (type == -1 || ni.getType() == type);
	}

	public static boolean tryStartActivity(Context c, Intent i)
	{
		try
		{
			// Only a missing activity is caught; other exceptions reach the caller.
			c.startActivity(i);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			DebugLog.warn(TAG, "tryStartActivity: " + e.getMessage());
			return false;
		}
	}

	public static void addHelpItems(Activity a, Menu menu, int helpId, int indexId)
	{
		menu.add(Menu.NONE, helpId, Menu.NONE, R.string.menu_help);
		menu.add(Menu.NONE, indexId, Menu.NONE, R.string.menu_index);
	}

	public static SpinnerAdapter makeArrayAdapter(Context c, int arrayId)
	{
		return makeLabelAdapter(c, StringRes.getArray(c, arrayId));
	}

	public static SpinnerAdapter makeLabelAdapter(Context c, String[] labels)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private static void toast(Context c, String text, int duration)
	{
		Toast.makeText(c, text, duration).show();
	}

	public static void showToast(Context c, int id, Object... args)
	{
		toast(c, StringRes.get(c, id, args), Toast.LENGTH_SHORT);
	}

	public static void showToastText(Context c, String text)
	{
		toast(c, text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context c, int id)
	{
		toast(c, StringRes.get(c, id), Toast.LENGTH_LONG);
	}

	public static void showInfo(Context c, int id, Object... args)
	{
		showInfoText(c, StringRes.get(c, id, args));
	}

	public static void showInfoText(Context c, String text, Object... args)
	{
		toast(c, withArgs(text, args), Toast.LENGTH_SHORT);
	}

	private static String withArgs(String text, Object[] args)
	{
		// The args are appended with spaces, not formatted in: ("Saved", 2) gives "Saved 2".
		for (Object arg : args)
			text = text + " " + arg;
		return text;
	}

	public static void showWarning(Context c, int id, Object... args)
	{
		showWarningText(c, StringRes.get(c, id, args));
	}

	public static void showWarningText(Context c, String text)
	{
		// Warnings are logged as well as shown.
		DebugLog.warn(TAG, text);
		toast(c, text, Toast.LENGTH_LONG);
	}

	/** Shows an error; false, so a validation can return it. */
	public static boolean showError(Context c, int id, Object... args)
	{
		return showErrorText(c, StringRes.get(c, id, args));
	}

	public static boolean showErrorText(Context c, String text, Object... args)
	{
		// The args are appended before logging, so the log and the toast show the same text.
		text = withArgs(text, args);
		DebugLog.error(TAG, text);
		toast(c, text, Toast.LENGTH_LONG);
		return false;
	}

	/**
	 * Settings calls this once its views are bound. The app keeps no state of its own beside the
	 * prefs, which each user reads where it needs them, so there is nothing to bring in line.
	 */
	public static void syncState()
	{
	}

	/** Whether the app runs for a secondary user or profile, whose device features are restricted. */
	public static boolean isRestrictedDevice()
	{
		// Android gives each user a uid range of 100000, so uid / 100000 is the user: uid 1010123
		// gives user 10, and only user 0 gives false.
		return android.os.Process.myUid() / 100000 != 0;
	}

	/** The application, which the framework holds, for callers that have no context at hand; null if it can't be had. */
	static Context getApplication()
	{
		try
		{
			// ActivityThread.currentApplication is a hidden static framework method, reached by
			// reflection with no receiver; a null result is passed on.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		}
		catch (ReflectiveOperationException e)
		{
			DebugLog.error(TAG, "getApplication: " + e);
			return null;
		}
	}
}
