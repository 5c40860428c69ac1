package net.ixletro.android.tasker;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class AppLists
{
	/** The launcher entries of the installed apps. */
	static List<ResolveInfo> getLaunchable(PackageManager pm)
	{
		// Flags 0; this gives one entry per launcher activity, so one app can appear more than
		// once.
		return pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
	}

	/** The packages of the launchable apps that the user installed, system apps left out. */
	public static ArrayList<String> getFilteredApps(PackageManager pm)
	{
		ArrayList<String> packages = new ArrayList<String>();
		for (ResolveInfo ri : getLaunchable(pm))
		{
			String pkg = ri.activityInfo.packageName;
			// Updated system apps keep FLAG_SYSTEM and stay out. Each package is added once, in
			// first-seen order.
			if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packages.contains(pkg))
				packages.add(pkg);
		}
		return packages;
	}
}
