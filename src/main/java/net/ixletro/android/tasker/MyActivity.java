package net.ixletro.android.tasker;

import android.app.Activity;
import android.os.Bundle;

/** The base of the app's own activities: they take the theme that pref "theme" picks. */
public class MyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ThemeUtil.apply(this);
		super.onCreate(savedInstanceState);
	}
}
