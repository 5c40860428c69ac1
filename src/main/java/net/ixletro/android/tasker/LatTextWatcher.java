/*
 * Watches a coordinate field of LocSelect: after each edit it reads both the latitude and the
 * longitude field, moves the radius overlay when they parse, and recentres the map on the text.
 */
package net.ixletro.android.tasker;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.gms.maps.model.LatLng;

/** Moves the location's overlay and the map to the typed coordinates, once the map is ready. */
public class LatTextWatcher implements TextWatcher
{
	private final LocSelect ls;

	public LatTextWatcher(LocSelect ls)
	{
		this.ls = ls;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Edits made while radiusOverlay is null do nothing at all, not even recentring.
		if (ls.radiusOverlay != null)
		{
			String latS = AppUtil.getText(ls.latField), lngS = AppUtil.getText(ls.lngField);
			LatLng ll = LocSelect.parseLatLng(latS, lngS);
			if (ll != null)
				ls.radiusOverlay.moveCenter(ll);
			// This runs even when parseLatLng returned null, since centerMapOnText is given the
			// raw text.
			ls.centerMapOnText(latS, lngS);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
