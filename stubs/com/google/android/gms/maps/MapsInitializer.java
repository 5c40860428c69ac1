// Stand-in for Google Maps (served by no registry here): there is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer
{
	public static void initialize(Context c)
	{
	}
}
