// Stand-in for Google Maps' map (served by no registry here): it keeps its map type, camera,
// listeners, circles and markers, and draws nothing. click() stands for a user's tap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
	public interface OnMapClickListener
	{
		void onMapClick(LatLng ll);
	}

	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}

	private int mapType = 1;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnMapClickListener clickListener;
	private OnCameraChangeListener cameraListener;
	public final List<Circle> circles = new ArrayList<Circle>();
	public final List<Marker> markers = new ArrayList<Marker>();

	public int getMapType()
	{
		return mapType;
	}

	/** Sets the map type. */
	public void setMapType(int type)
	{
		mapType = type;
	}

	/** Moves the camera. */
	public void moveCamera(CameraUpdate update)
	{
		camera = update.position;
		if (cameraListener != null)
			cameraListener.onCameraChange(camera);
	}

	public void setOnMapClickListener(OnMapClickListener l)
	{
		clickListener = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l)
	{
		cameraListener = l;
	}

	public CameraPosition getCameraPosition()
	{
		return camera;
	}

	/**
	 * Takes plain values where the real map takes CircleOptions, and MarkerOptions in addMarker.
	 */
	public Circle addCircle(LatLng center, double radius, int colour)
	{
		Circle c = new Circle(center, radius, colour);
		circles.add(c);
		return c;
	}

	public Marker addMarker(LatLng position, String title)
	{
		Marker m = new Marker(position, title);
		markers.add(m);
		return m;
	}

	public void click(LatLng ll)
	{
		if (clickListener != null)
			clickListener.onMapClick(ll);
	}
}
