package net.ixletro.android.tasker;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Yes opens the system screen that grants settings access (request 61); No completes the edit now. */
class SettingsPromptListener extends DeviceAdminPromptListener
{
	SettingsPromptListener(ActionEdit activity)
	{
		super(activity);
	}

	@Override
	Intent getRequest()
	{
		// The package uri opens the screen for this app rather than a list of all apps.
		return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
	}
}
