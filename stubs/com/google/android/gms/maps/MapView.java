// Stand-in for Google Maps' map view (served by no registry here): a plain view holding one
// GoogleMap stand-in; it draws no map, and its lifecycle calls have nothing to do.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View
{
	private final GoogleMap map = new GoogleMap();

	public MapView(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}

	public GoogleMap getMap()
	{
		// Never null here, unlike the real getMap.
		return map;
	}

	public void onCreate(Bundle state)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}

	public void onLowMemory()
	{
	}

	public void onSaveInstanceState(Bundle out)
	{
	}
}
