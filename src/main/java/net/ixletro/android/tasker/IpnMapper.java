package net.ixletro.android.tasker;

import android.app.Notification;

/**
 * Pref "ipn" (the monitor notification's priority) once held a Notification priority
 * (PRIORITY_MIN..PRIORITY_MAX); it now holds a position in that range, from 0.
 */
public class IpnMapper
{
	public static int map(int priority)
	{
		// With PRIORITY_MIN -2 and PRIORITY_MAX 2: -2 gives 0, 0 gives 2 and 2 gives 4. Values
		// outside are clamped to 0..4.
		int pos = priority - Notification.PRIORITY_MIN;
		return Math.max(0, Math.min(pos, Notification.PRIORITY_MAX - Notification.PRIORITY_MIN));
	}
}
