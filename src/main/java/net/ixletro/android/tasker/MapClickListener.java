package net.ixletro.android.tasker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/** A click on the map moves the location there. */
public class MapClickListener implements GoogleMap.OnMapClickListener
{
	private final LocSelect ls;

	public MapClickListener(LocSelect ls)
	{
		this.ls = ls;
	}

	@Override
	public void onMapClick(LatLng ll)
	{
		ls.setLatLng(ll);
		ls.hapticFeedback();
	}
}
