package net.ixletro.android.tasker;

import android.os.Bundle;

/**
 * A location in the two forms it travels in: a Bundle (intent extras, saved state) and a String
 * "lat:lng:radius:gps:net[:name]" (a list of other locations).
 */
public class LocationBundleCodec
{
	static final String LAT = "lat", LNG = "lng", RADIUS = "rad", GPS = "gps", NET = "net", NAME = "name";

	private final Bundle bundle;

	public LocationBundleCodec(Bundle bundle)
	{
		this.bundle = bundle;
	}

	public LocationBundleCodec(String s)
	{
		// The limit of 6 keeps any ':' inside the name: "1:2:50:true:false:a:b" names the place
		// "a:b".
		String[] parts = s.split(":", 6);
		bundle = new Bundle();
		// Fewer than five parts or a malformed number throws.
		bundle.putDouble(LAT, Double.parseDouble(parts[0]));
		bundle.putDouble(LNG, Double.parseDouble(parts[1]));
		bundle.putInt(RADIUS, Integer.parseInt(parts[2]));
		// parseBoolean gives true only for "true" in any case; anything else is false.
		bundle.putBoolean(GPS, Boolean.parseBoolean(parts[3]));
		bundle.putBoolean(NET, Boolean.parseBoolean(parts[4]));
		if (parts.length > 5)
			bundle.putString(NAME, parts[5]);
	}

	public Bundle toBundle()
	{
		// Returns the held bundle itself, not a copy.
		return bundle;
	}
}
