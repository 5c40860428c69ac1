package net.ixletro.android.tasker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Lists the launchable apps; the result's extra "ssc" is the picked one's AppSelection pack as a Bundle. */
public class AppSelect extends MyActivity implements AdapterView.OnItemClickListener
{
	private final List<ResolveInfo> apps = new ArrayList<ResolveInfo>();

	/**
	 * activities: one entry per launcher activity, its class shown, rather than one per app;
	 * packages: package names shown under the labels; only: the packages to list, null for all.
	 * The other flags (true, false, false, true at every call) and the last argument (null at every
	 * call) choose nothing here.
	 */
	public static Intent createIntent(boolean apps, boolean activities, boolean flag3, boolean flag4, boolean packages, boolean flag6,
			ArrayList<String> only, Object unused)
	{
		// Only "act", "pkgs" and "only" reach the activity. The Java package stands for the app's
		// package name, so the two must match.
		return new Intent().setClassName(AppSelect.class.getPackage().getName(), AppSelect.class.getName()).putExtra("act", activities)
				.putExtra("pkgs", packages).putStringArrayListExtra("only", only);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final boolean activities = getIntent().getBooleanExtra("act", false);
		final boolean packages = getIntent().getBooleanExtra("pkgs", false);
		List<String> only = getIntent().getStringArrayListExtra("only");
		PackageManager pm = getPackageManager();
		Set<String> seen = new HashSet<String>();
		for (ResolveInfo ri : AppLists.getLaunchable(pm))
		{
			String pkg = ri.activityInfo.packageName;
			// seen.add is true only the first time a package passes the "only" filter. Without
			// activities each package appears once, with its first launcher activity; with
			// activities every entry is kept.
			if ((only == null || only.contains(pkg)) && (seen.add(pkg) || activities))
				apps.add(ri);
		}
		// Sorted by label after filtering.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<ResolveInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, apps)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = super.getView(position, convertView, parent);
				ActivityInfo info = getItem(position).activityInfo;
				((TextView) v.findViewById(android.R.id.text1)).setText(info.loadLabel(getPackageManager()));
				((TextView) v.findViewById(android.R.id.text2)).setText(activities ? info.name : packages ? info.packageName : "");
				return v;
			}
		});
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ActivityInfo info = apps.get(position).activityInfo;
		// Without activities, the clicked entry is the package's first launcher activity.
		DataPack pack = AppSelection.pack(info.packageName, info.name, info.loadLabel(getPackageManager()).toString());
		// RESULT_OK only on a pick; Back leaves the default RESULT_CANCELED with no data.
		setResult(RESULT_OK, new Intent().putExtra("ssc", pack.toBundle()));
		finish();
	}
}
