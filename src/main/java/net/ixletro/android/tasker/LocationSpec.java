/*
 * Holds one location setting and converts it to and from LocationBundleCodec's bundle. A new spec
 * starts at 0,0 with a 200 m radius, no name and both providers on, and the codec constructor
 * keeps those defaults for any key the bundle lacks. isValid checks only the coordinate ranges.
 */
package net.ixletro.android.tasker;

import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

/** A place (latitude, longitude, radius in metres, optional name) and the providers that locate it. */
public class LocationSpec
{
	private boolean useGps = true;
	private boolean useNet = true;
	private double latitude;
	private double longitude;
	private float radius = 200;
	private String name;

	public LocationSpec()
	{
	}

	public LocationSpec(LocationBundleCodec codec)
	{
		Bundle b = codec.toBundle();
		// The current field values serve as defaults, so a missing key leaves the initial value.
		useGps = b.getBoolean(LocationBundleCodec.GPS, useGps);
		useNet = b.getBoolean(LocationBundleCodec.NET, useNet);
		// A missing coordinate reads as 0.0, the Bundle default.
		latitude = b.getDouble(LocationBundleCodec.LAT);
		longitude = b.getDouble(LocationBundleCodec.LNG);
		// The bundle holds whole metres as an int, e.g. a stored 150 gives a radius of 150.0f.
		radius = b.getInt(LocationBundleCodec.RADIUS, (int) radius);
		name = b.getString(LocationBundleCodec.NAME);
	}

	/** The codec of this location; radii are whole metres. */
	public LocationBundleCodec toCodec(int flags)
	{
		// Every field is written; the name only when it is non-null.
		Bundle b = new Bundle();
		b.putBoolean(LocationBundleCodec.GPS, useGps);
		b.putBoolean(LocationBundleCodec.NET, useNet);
		b.putDouble(LocationBundleCodec.LAT, latitude);
		b.putDouble(LocationBundleCodec.LNG, longitude);
		// The cast truncates toward zero, so 150.9 m is stored as 150 and comes back as 150.0
		// after a round trip.
		b.putInt(LocationBundleCodec.RADIUS, (int) radius);
		if (name != null)
			b.putString(LocationBundleCodec.NAME, name);
		return new LocationBundleCodec(b);
	}

	public static LatLng toLatLng(double latitude, double longitude)
	{
		return new LatLng(latitude, longitude);
	}

	/** False too for a provider the device lacks or the app may not ask about. */
	public static boolean isProviderEnabled(LocationManager lm, String provider)
	{
		// Any RuntimeException counts as disabled, so callers need no try of their own.
		try
		{
			return lm.isProviderEnabled(provider);
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	public boolean isValid()
	{
		// Bounds are inclusive, so 90 and -180 pass and 90.0001 fails; NaN fails because every
		// comparison with it is false. Radius and name are not checked.
		return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
	}

	public boolean useGps()
	{
		return useGps;
	}

	public void setUseGps(boolean on)
	{
		useGps = on;
	}

	public boolean useNet()
	{
		return useNet;
	}

	public void setUseNet(boolean on)
	{
		useNet = on;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public float getRadius()
	{
		return radius;
	}

	public void setRadius(float radius)
	{
		this.radius = radius;
	}

	public boolean hasName()
	{
		// An empty name counts as none, as a null one does.
		return !TextUtils.isEmpty(name);
	}

	public String getName()
	{
		return name;
	}
}
