package net.ixletro.android.tasker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Yes opens the system screen that grants settings access (request 61); No completes the edit now. */
class SettingsPromptListener implements DialogInterface.OnClickListener
{
	private final ActionEdit activity;

	SettingsPromptListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface d, int which)
	{
		if (which != DialogInterface.BUTTON_POSITIVE)
			activity.completeEdit();
		else
		{
			activity.startingActivity = true;
			activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
				Uri.parse("package:" + activity.getPackageName())), 61);
		}
	}
}
