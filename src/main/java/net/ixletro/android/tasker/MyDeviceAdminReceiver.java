package net.ixletro.android.tasker;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/** The app's device admin, which actions such as locking the device (16) need. */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver
{
	public static boolean isAdmin(Context c)
	{
		DevicePolicyManager dpm = (DevicePolicyManager) SystemUtil.getSystemService(c, Context.DEVICE_POLICY_SERVICE, "MyDeviceAdminReceiver", "isAdmin");
		// Also false when the service is unavailable. Only this receiver class counts as the
		// admin.
		return dpm != null && dpm.isAdminActive(new ComponentName(c, MyDeviceAdminReceiver.class));
	}
}
