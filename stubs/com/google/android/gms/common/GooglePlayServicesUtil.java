// Stand-in for Google Play services (served by no registry here): the services are always there.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil
{
	/** 0: available. */
	public static int isGooglePlayServicesAvailable(Context c)
	{
		// Always 0, for success; the real method checks the device.
		return 0;
	}
}
