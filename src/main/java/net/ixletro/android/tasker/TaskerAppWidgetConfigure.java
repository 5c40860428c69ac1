package net.ixletro.android.tasker;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The app's home-screen widgets, which run tasks: their run options, updates and task choice. */
public class TaskerAppWidgetConfigure
{
	/** Options for running actions as a widget does: the priority set in pref "wtp". */
	public static Bundle getExecutionOptions(Context c)
	{
		Bundle options = new Bundle();
		// Priority 7 applies when pref "wtp" has never been set.
		options.putInt("priority", AppUtil.getPrefs(c).getInt("wtp", 7));
		return options;
	}

	/** Asks the app's widgets to refresh. */
	public static void updateAll(Context c)
	{
		AppWidgetManager manager = AppWidgetManager.getInstance(c);
		// This lists the providers of every installed app, not just this one.
		for (AppWidgetProviderInfo info : manager.getInstalledProviders())
		{
			// Only this app's own providers get the update. setComponent makes each broadcast
			// explicit, so other apps' widgets are not asked to refresh.
			if (info.provider.getPackageName().equals(c.getPackageName()))
				c.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider)));
		}
	}

	/** The names of the user's named tasks, sorted; only those with an icon if asked. */
	public static String[] getTaskNames(Context c, boolean withIconOnly)
	{
		return AppUtil.toStringArray(DataStores.getEditData(c).getTaskNames(withIconOnly));
	}
}
