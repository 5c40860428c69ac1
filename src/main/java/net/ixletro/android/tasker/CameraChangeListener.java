package net.ixletro.android.tasker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/** Puts the location's marker back after the camera moves. */
public class CameraChangeListener implements GoogleMap.OnCameraChangeListener
{
	private final LocSelect ls;

	public CameraChangeListener(LocSelect ls)
	{
		this.ls = ls;
	}

	@Override
	public void onCameraChange(CameraPosition position)
	{
		// This runs after every camera change, so the marker follows each pan and zoom.
		ls.radiusOverlay.refreshMarker();
	}
}
