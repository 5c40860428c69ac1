// Stand-in for Google Maps (served by no registry here): where the camera looks, and its zoom.
package com.google.android.gms.maps.model;

/**
 * Has no tilt or bearing, unlike the real class.
 */
public class CameraPosition
{
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder
	{
		private LatLng target;
		private float zoom;

		public Builder target(LatLng ll)
		{
			target = ll;
			return this;
		}

		/** Sets the zoom. */
		public Builder zoom(float zoom)
		{
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build()
		{
			return new CameraPosition(target, zoom);
		}
	}
}
