package net.ixletro.android.tasker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** A location on the map: a circle of its radius around its centre, and a marker with its name. */
public class RadiusOverlay
{
	/**
	 * Indexes colours; only 0 and 1 have one.
	 */
	public static final int STYLE_CURRENT = 0;
	public static final int STYLE_OTHER = 1;

	/** The values of R.array.loc_radius_values (the constructor gets no Context to read them). */
	private static final int[] radiusValues = { 50, 100, 200, 300, 500, 1000, 2000, 5000 };
	/** By style. */
	private static final int[] colours = { 0xff1976d2, 0xff9e9e9e };

	private LatLng center;
	private float radius;
	private final int style;
	private final String tooltip;
	private Circle circle;
	private Marker marker;

	public RadiusOverlay(LatLng center, float radius, int style, String tooltip)
	{
		this.center = center;
		this.radius = radius;
		this.style = style;
		this.tooltip = tooltip;
	}

	/**
	 * Must run before any refresh, move or radius change, which use circle and marker.
	 */
	public void addToMap(GoogleMap m)
	{
		circle = m.addCircle(center, radius, colours[style]);
		marker = m.addMarker(center, tooltip);
	}

	public void refreshCircle()
	{
		circle.setCenter(center);
		circle.setRadius(radius);
	}

	public void refreshMarker()
	{
		marker.setPosition(center);
	}

	public void setCenter(double latitude, double longitude)
	{
		moveCenter(new LatLng(latitude, longitude));
	}

	/**
	 * The marker follows the centre too, but not a radius change.
	 */
	public void moveCenter(LatLng ll)
	{
		center = ll;
		refreshCircle();
		refreshMarker();
	}

	public void setRadiusIndex(int index)
	{
		// index is the spinner position and must be in 0..7, e.g. 3 gives 300. Only the circle
		// changes.
		radius = radiusValues[index];
		refreshCircle();
	}
}
