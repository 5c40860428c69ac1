package net.ixletro.android.tasker;

/** A latitude and longitude in degrees, as a "latlong" arg holds them. */
public class LatLong
{
	public final double latitude;
	public final double longitude;

	private LatLong(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** "lat,long", latitude within ±90 and longitude within ±180; null if not. */
	public static LatLong parse(String s)
	{
		// Exactly one comma is needed: "1,2,3" and "1" give null, and so does "1," because split
		// drops the trailing empty part.
		String[] parts = s.split(",");
		if (parts.length != 2)
			return null;
		Double lat = AppUtil.parseDouble(parts[0]);
		Double lng = AppUtil.parseDouble(parts[1]);
		// The negated form also rejects NaN, which fails every comparison.
		if (lat == null || lng == null || !(Math.abs(lat) <= 90 && Math.abs(lng) <= 180))
			return null;
		return new LatLong(lat, lng);
	}
}
