// Stand-in for Google Maps (served by no registry here): a titled marker on the map, drawn by nothing.
package com.google.android.gms.maps.model;

public class Marker
{
	private LatLng position;
	private final String title;

	public Marker(LatLng position, String title)
	{
		this.position = position;
		this.title = title;
	}

	public LatLng getPosition()
	{
		return position;
	}

	public void setPosition(LatLng position)
	{
		this.position = position;
	}

	public String getTitle()
	{
		return title;
	}
}
