// Stand-in for Google Maps (served by no registry here): a circle on the map, drawn by nothing.
package com.google.android.gms.maps.model;

public class Circle
{
	private LatLng center;
	private double radius;
	private final int colour;

	public Circle(LatLng center, double radius, int colour)
	{
		this.center = center;
		this.radius = radius;
		this.colour = colour;
	}

	public void setCenter(LatLng center)
	{
		this.center = center;
	}

	public double getRadius()
	{
		return radius;
	}

	public void setRadius(double radius)
	{
		this.radius = radius;
	}

	public int getColour()
	{
		return colour;
	}
}
