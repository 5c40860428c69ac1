/*
 * Passes the spinner position straight on as an index into the overlay's radius table, so the
 * spinner's entries must be in the same order. Nothing happens while the location has no overlay.
 */
package net.ixletro.android.tasker;

import android.view.View;
import android.widget.AdapterView;

/** Gives the location's overlay the radius picked in the spinner. */
public class RadiusSelectListener implements AdapterView.OnItemSelectedListener
{
	private final LocSelect ls;

	public RadiusSelectListener(LocSelect ls)
	{
		this.ls = ls;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (ls.radiusOverlay != null)
			ls.radiusOverlay.setRadiusIndex(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
