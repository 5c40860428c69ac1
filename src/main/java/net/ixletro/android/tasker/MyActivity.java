package net.ixletro.android.tasker;

import android.app.Activity;
import android.os.Bundle;

/**
 * The base of the app's own activities: they take the theme that pref "theme" picks, and the
 * orientation and status bar that Settings' prefs ask for.
 */
public class MyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme must be applied before super.onCreate, which builds the window with the theme
		// then in force.
		ThemeUtil.apply(this);
		super.onCreate(savedInstanceState);
		Settings.applyOrientation(this);
		Settings.applyHideStatusBar(this);
	}
}
