/*
 * The platform Geocoder is asked for the field's text, and its callbacks end the screen with a
 * result or show an error.
 */
package net.ixletro.android.tasker;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Looks up a typed address and returns its place in the double extras "lat" and "lng". The answer
 * may come on another thread.
 */
public class GeoCoder extends MyActivity implements TextView.OnEditorActionListener, Geocoder.GeocodeListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(StringRes.get(this, 876));
		EditText addressField = new EditText(this);
		addressField.setHint(R.string.geocoder_hint);
		addressField.setSingleLine();
		addressField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addressField.setOnEditorActionListener(this);
		setContentView(addressField);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Any editor action on the field starts a lookup for at most one match.
		new Geocoder(this).getFromLocationName(AppUtil.getText(v), 1, this);
		// True consumes the action, so its default handling does not run.
		return true;
	}

	@Override
	public void onGeocode(List<Address> found)
	{
		// An empty answer goes through onError, so its message also reaches the UI thread.
		if (found.isEmpty())
			onError(getString(R.string.geocoder_not_found));
		else
		{
			setResult(RESULT_OK, new Intent().putExtra("lat", found.get(0).getLatitude()).putExtra("lng", found.get(0).getLongitude()));
			finish();
		}
	}

	@Override
	public void onError(String message)
	{
		// Posted to the UI thread because the callback may run on another one.
		runOnUiThread(() -> AppUtil.showErrorText(this, message));
	}
}
