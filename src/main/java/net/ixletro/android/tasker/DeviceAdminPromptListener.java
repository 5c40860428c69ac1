package net.ixletro.android.tasker;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

/** Yes asks for device admin (the edit completes on request 61's result); No completes it now. */
class DeviceAdminPromptListener implements DialogInterface.OnClickListener
{
	final ActionEdit activity;

	DeviceAdminPromptListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	/** The system screen that grants what the action needs. */
	Intent getRequest()
	{
		return new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
			.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, MyDeviceAdminReceiver.class));
	}

	@Override
	public void onClick(DialogInterface d, int which)
	{
		// Any button other than Yes completes the edit at once, without admin.
		if (which != DialogInterface.BUTTON_POSITIVE)
			activity.completeEdit();
		else
		{
			// Set before the start, so the activity counts the coming pause as its own request.
			activity.startingActivity = true;
			// 61 is the request code whose result completes the edit.
			activity.startActivityForResult(getRequest(), 61);
		}
	}
}
