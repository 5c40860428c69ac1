package net.ixletro.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

/**
 * Plugins: other apps' activities for the public EDIT_SETTING action, which return their settings
 * as a bundle and a blurb. A plugin's action code is 1000 plus a hash of its component's name, so
 * it stays the same while the plugin is installed, whatever else is.
 */
public class PluginHelper
{
	private static final String TAG = "PluginHelper";
	static final String ACTION_EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
	static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
	static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
	static final String EXTRA_VARIABLES = "net.ixletro.android.tasker.extras.VARIABLE_NAMES";
	private static final String EXTRA_TIMEOUT = "net.ixletro.android.tasker.extras.REQUESTED_TIMEOUT";
	private static final int MAX_TIMEOUT = 3600;

	/** The installed plugins of a type. */
	static List<ResolveInfo> getPlugins(Context c, PluginType type)
	{
		// Every activity answering EDIT_SETTING, in the order the package manager lists them; each
		// call asks it afresh.
		return c.getPackageManager().queryIntentActivities(new Intent(ACTION_EDIT), 0);
	}

	/**
	 * The code stays in 1000..Integer.MAX_VALUE - 1, so it never overlaps the built-in codes below
	 * 1000 and never overflows.
	 */
	static int getCode(ResolveInfo plugin)
	{
		String name = plugin.activityInfo.packageName + "/" + plugin.activityInfo.name;
		// The mask clears the sign bit. A hash of -1 masks to 2147483647, mod 2147482647 gives
		// 1000, so the code is 2000. Components whose names hash alike share a code, and
		// findPlugin returns whichever is listed first.
		return 1000 + (name.hashCode() & Integer.MAX_VALUE) % (Integer.MAX_VALUE - 1000);
	}

	/** The plugin with the code, null when none is installed. */
	static ResolveInfo findPlugin(Context c, PluginType type, int code)
	{
		// Linear scan that recomputes every installed plugin's code.
		for (ResolveInfo plugin : getPlugins(c, type))
			if (getCode(plugin) == code)
				return plugin;
		return null;
	}

	/** Without a context at hand: the application's. */
	public static boolean isInstalled(PluginType type, int code)
	{
		Context app = AppUtil.getApplication();
		// Before the application is set, every plugin counts as not installed.
		return app != null && findPlugin(app, type, code) != null;
	}

	/** The plugin's own edit activity with its current settings; null when it is not installed. */
	public static Intent getEditIntent(Context c, PluginType type, PluginArg arg, int code, List<String> variables)
	{
		ResolveInfo plugin = findPlugin(c, type, code);
		if (plugin == null)
		{
			DebugLog.warn(TAG, "no plugin for code " + code);
			return null;
		}
		Intent intent = new Intent(ACTION_EDIT).setClassName(plugin.activityInfo.packageName, plugin.activityInfo.name);
		// An unconfigured arg sends no bundle or blurb, so the plugin opens without earlier
		// settings.
		if (arg.isConfigured())
			intent.putExtra(EXTRA_BUNDLE, arg.getBundle()).putExtra(EXTRA_BLURB, arg.getBlurb());
		// variables must not be null; it goes as a String array, empty when there are none.
		return intent.putExtra(EXTRA_VARIABLES, variables.toArray(new String[0]));
	}

	/** The returned settings, carrying the blurb till updateFromBundle; null when none came. */
	public static Bundle getResultBundle(Intent data)
	{
		Bundle bundle = data == null ? null : data.getBundleExtra(EXTRA_BUNDLE);
		// The blurb is only read when a bundle came back.
		String blurb = bundle == null ? null : data.getStringExtra(EXTRA_BLURB);
		if (bundle != null)
			bundle.putString(EXTRA_BLURB, blurb == null ? "" : blurb);
		return bundle;
	}

	/** Only values that the task store keeps (strings, ints, longs, booleans, string arrays, bundles); a timeout is an int. */
	public static boolean isValidResultBundle(Bundle bundle)
	{
		// Nested bundles are checked recursively. A null value fails, since instanceof is false
		// for null. An empty bundle passes.
		for (String key : bundle.keySet())
		{
			Object value = bundle.get(key);
			if (value instanceof Bundle ? !isValidResultBundle((Bundle) value) : !(value instanceof String
					|| value instanceof Integer || value instanceof Long || value instanceof Boolean || value instanceof String[]))
				return false;
		}
		// The loop also accepts strings and longs, so the timeout key gets the narrower test here.
		return !bundle.containsKey(EXTRA_TIMEOUT) || bundle.get(EXTRA_TIMEOUT) instanceof Integer;
	}

	/** The longest timeout (s) of a plugin action, the top of its arg 3. */
	public static int getMaxTimeout()
	{
		return MAX_TIMEOUT;
	}

	/** Moves the blurb from the settings bundle that arg 0 was given to its own place. */
	public static void updateFromBundle(TaskAction action, int code, PluginType type)
	{
		PluginArg arg = action.getPluginArg(0);
		Bundle bundle = arg.getBundle();
		// Null when the bundle did not pass through getResultBundle.
		String blurb = bundle.getString(EXTRA_BLURB);
		bundle.remove(EXTRA_BLURB);
		// Written back after the removal, so the stored settings never keep the blurb key.
		action.setBundleArg(0, bundle);
		arg.setBlurb(blurb);
		DebugLog.log(TAG, "code " + code + ": " + bundle.size() + " settings, blurb " + blurb);
	}

	public static void setValidityColour(TextView view, boolean valid)
	{
		// Valid shows the theme's primary text colour, invalid shows red.
		view.setTextColor(ThemeUtil.getColour(view.getContext(), valid ? android.R.attr.textColorPrimary : R.attr.colourRed));
	}
}
