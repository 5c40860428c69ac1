package net.ixletro.android.tasker;

import android.location.LocationManager;

/** Starts GPS updates, possibly some time after locating was asked for (by then the activity may be gone). */
public class DelayedLocateRunnable implements Runnable
{
	private final LocSelect ls;

	public DelayedLocateRunnable(LocSelect ls)
	{
		this.ls = ls;
	}

	@Override
	public void run()
	{
		// A null manager means there is nothing to request from. A 0 ms and 0 m minimum passes
		// every fix to ls.
		if (ls.locationManager != null)
			ls.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, ls);
	}
}
