/*
 * Lets the user pick a location with a radius, either by typing latitude and longitude, picking a
 * geocoder result or taking a fix from the GPS and network providers, and hands it back to the
 * caller as a bundle. onCreate reads the starting location and a list of other locations from the
 * intent or from saved state. onResume sets up the map once and draws a radius overlay for the
 * current location and one for each other location. The location callbacks keep the most accurate
 * fix until enough fixes have arrived. The back key, the home item and state saving all go through
 * applyInput, which copies the on-screen fields into currentLocation and validates them.
 */
package net.ixletro.android.tasker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocSelect extends MyActivity implements LocationListener
{
	private final static String moduleTag = "LocSelect";

	/**
	 * Bundle keys: scntxt carries the location in through the launching intent and back out in the
	 * result, tloc and oloc hold the current and other locations across a restart, and olcntxt
	 * carries the other locations in the intent.
	 */
	private final static String bundleKeySCNTXT = "scntxt";
	private final static String bundleKeyLOC = "tloc";
	private final static String bundleKeyOLOCs = "oloc";
	private final static String bundleKeyOLOCsCNTXT = "olcntxt";

	/**
	 * Request code for the geocoder activity, matched again in onActivityResult.
	 */
	private final static int activityGeoCoder = 1;

	private final static int menuIndex = 3;
	private final static int menuHelp = 4;
	private final static int menuLocationSettings = 6;
	private final static int menuLocationHelp = 7;
	private final static int menuEnd = 8;
	private final static int menuStartLocate = 9;
	private final static int menuStopLocate = 11;
	private final static int menuTerrainOn = 12;
	private final static int menuTerrainOff = 13;
	private final static int menuSatelliteOn = 14;
	private final static int menuSatelliteOff = 15;
	private final static int menuGeocode = 16;

	private TextView errorView;
	EditText latField, lngField;
	private ToggleButton gpsButton, netButton;
	private Spinner radiusSpinner;
	MapView mapView;
	RadiusOverlay radiusOverlay;
	private Location lastLocation = null;
	LocationManager locationManager;
	private boolean locating = false;
	/**
	 * Providers with updates requested by the start-locate item. An empty set means not locating,
	 * and it also decides whether onPrepareOptionsMenu offers the start or the stop item.
	 */
	private Set activeProviders = new HashSet();
	/**
	 * Per-provider counts of fixes that did not improve on lastLocation, index 0 for GPS and 1 for
	 * any other provider; minFixes holds the matching thresholds.
	 */
	private int[] fixCounts = new int[2];
	private static final int[] minFixes = {  3,  0  };
	private Resources resources;
	/**
	 * Set once onResume has set up the map, so later resumes skip the setup.
	 */
	private boolean mapReady = false;
	/**
	 * Other locations decoded from olocs in onCreate and drawn as secondary overlays.
	 */
	private Set /*LocationSpec*/savedLocations = new HashSet();
	private ArrayList<String> olocs;
	private LocationSpec currentLocation = null;

	private float getRadius(int explicitRadiusIndex)
	{
		int radiusIndex = explicitRadiusIndex;

		// An argument of -1 means use the spinner's selection. If the spinner also reports -1, the
		// result is -1, which applyInput treats as no radius.
		if (radiusIndex == -1)
			radiusIndex = radiusSpinner.getSelectedItemPosition();

		float r = -1;
		if (radiusIndex == -1)
		{
			DebugLog.error(moduleTag, "getRadius: selected radius index -1");
		}
		else
		{
			r = resources.getIntArray(R.array.loc_radius_values)[radiusIndex];
		}
		return r;
	}

    static LatLng parseLatLng(String latS, String lngS)
    {
    	LatLng ll = null;

    	// An empty field counts as 0, so two blank fields give LatLng(0, 0). A null from
    	// AppUtil.parseFloat for either field makes the whole result null.
    	Float fLat = TextUtils.isEmpty(latS) ? Float.valueOf(0f) : AppUtil.parseFloat(latS);
    	if (fLat != null)
    	{
	    	Float fLng = TextUtils.isEmpty(lngS) ? Float.valueOf(0f) : AppUtil.parseFloat(lngS);
	    	if (fLng != null)
	    		ll = new LatLng(fLat.floatValue(), fLng.floatValue());
    	}
    	return ll;
    }

	private void updateFromLocation(Location l)
	{
		// A null location, as when stopping before any fix arrived, changes nothing.
		if (l != null)
		{
			// The toast shows the fix's accuracy truncated to a whole number, together with its
			// provider.
			AppUtil.showToast(this, 1659, new Object [] { Integer.valueOf((int) l.getAccuracy()), l.getProvider() });

			if (radiusOverlay != null)
				radiusOverlay.setCenter(l.getLatitude(), l.getLongitude());

			latField.setText(String.valueOf(l.getLatitude()));
			lngField.setText(String.valueOf(l.getLongitude()));

			// smallest radius of at least 200 that covers twice the accuracy
			int[] radiusValues = resources.getIntArray(R.array.loc_radius_values);
			// Stops at the first entry that is at least 200 and at least twice the accuracy,
			// otherwise ends on the last entry. With values 100, 200, 500, 1000 and an accuracy of
			// 150, 200 is below 300, so index 2 is picked. With an accuracy of 800 nothing
			// qualifies and index 3 is used.
			int ir = 0;
			while (ir < radiusValues.length - 1)
			{
				if (radiusValues[ir] >= 200)
					if (radiusValues[ir] >= 2 * l.getAccuracy())
						break;
				ir++;
			}
			radiusSpinner.setSelection(ir);
			if (radiusOverlay != null)
				radiusOverlay.setRadiusIndex(ir);
		}
	}

	void setLatLng(LatLng latLng)
	{
		// The overlay only exists once the map is ready; the text fields are updated either way.
		if (radiusOverlay != null)
			radiusOverlay.moveCenter(latLng);
		latField.setText(String.valueOf(latLng.latitude));
		lngField.setText(String.valueOf(latLng.longitude));
	}

	private void centerMap(LatLng ll, float zoom)
	{
		// Does nothing when the view or its map is unavailable.
		if (mapView != null)
		{
			GoogleMap m = mapView.getMap();
			if (m != null)
			{
				CameraPosition cpos = new CameraPosition.Builder().target(ll).zoom(zoom).build();
				m.moveCamera(CameraUpdateFactory.newCameraPosition(cpos));
			}
		}
	}

	void hapticFeedback()
	{
		// Skipped when the sHapt preference is false; the flag makes the feedback ignore the
		// system-wide haptic setting.
		if (AppUtil.getPrefs(this).getBoolean("sHapt", true))
			mapView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
	}

	void centerMapOnText(String latS, String lngS)
	{
		// Unparsable text leaves the map where it is; parsable text recentres at zoom 13.
		LatLng ll = parseLatLng(latS, lngS);
		if (ll != null)
			centerMap(ll, 13);
	}

	private void setTracking(boolean on)
	{
		// Runs a single TaskAction through ExecuteService with the on flag as its first bool
		// argument. It records the state in locating so that onPause and stopLocating switch it
		// back off.
		TaskAction action = new TaskAction(332);
		action.setBoolArg(0, on);
		ExecuteService.runActions(this, new TaskAction [] {action}, TaskerAppWidgetConfigure.getExecutionOptions(this), true);
		locating = on;
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	// Only the geocoder request is handled. On success its lat and lng extras, each defaulting
    	// to 0, become the new centre.
    	if (requestCode == activityGeoCoder)
    	{
        	if (resultCode == RESULT_OK)
        	{
        		LatLng ll = LocationSpec.toLatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));
        		setLatLng(ll);
        	}
    	}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ThemeUtil.apply(getBaseContext());
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Set first so that every exit other than confirmAndFinish reports RESULT_CANCELED,
    	// including the early finish calls below and the end menu item.
    	setResult(RESULT_CANCELED);
        super.onCreate(savedInstanceState);

    	resources = getResources();

        locationManager = (LocationManager) SystemUtil.getSystemService(this, Context.LOCATION_SERVICE, moduleTag, "onCreate");

        setContentView(R.layout.locselect);

    	// A missing location service ends the activity before any view is wired up. Only
    	// onDestroy follows, and mapView is null in that case.
    	if (locationManager == null)
    	{
			AppUtil.showToast(this, 208, new Object[0]);
    		finish();
    	}
    	else
    	{
	        mapView = (MapView)findViewById(R.id.mapview);

	        errorView = (TextView)findViewById(R.id.maperrorview);


			latField = (EditText)findViewById(R.id.text_lat);
			lngField = (EditText)findViewById(R.id.text_lng);
			latField.setHint(StringRes.get(this, 858, new Object[0]));
			lngField.setHint(StringRes.get(this, 780, new Object[0]));
        	latField.addTextChangedListener(new LatTextWatcher(this));
        	lngField.addTextChangedListener(new LngTextWatcher(this));

        	radiusSpinner = (Spinner)findViewById(R.id.radius_spinner);
        	radiusSpinner.setAdapter(AppUtil.makeArrayAdapter(this, 18));
	        radiusSpinner.setOnItemSelectedListener(new RadiusSelectListener(this));

	        gpsButton = (ToggleButton)findViewById(R.id.button_gps);
	        // A provider the device lacks gets its toggle unchecked and disabled. The start item
	        // then skips that provider, and applyInput stores it as unused.
	        List<String> providers = locationManager.getAllProviders();
	        if (!providers.contains(LocationManager.GPS_PROVIDER))
	        {
	        	gpsButton.setChecked(false);
	        	gpsButton.setEnabled(false);
	        }

	        netButton = (ToggleButton)findViewById(R.id.button_net);
	        if (!providers.contains(LocationManager.NETWORK_PROVIDER))
	        {
	        	netButton.setChecked(false);
	        	netButton.setEnabled(false);
	        }

	        mapView.onCreate(savedInstanceState);

    	    ActionBar ab = ActionBarHelper.setup(this, true);
    	    ab.setTitle(StringRes.get(this, 992, new Object[0]));

	        // The activity closes when the layout shows neither toggle.
	        if ((gpsButton.getVisibility() == View.GONE) && (netButton.getVisibility() == View.GONE))
	        {
    			AppUtil.showToast(this, 495, new Object[0]);
		        finish();
	        }
	        else
	        {
	            Bundle loc = null;
		        // A fresh start reads from the intent and a restart reads from saved state, using
		        // the keys that onSaveInstanceState writes.
		        if (savedInstanceState == null)
		        {
		            Intent intent = getIntent();
		            loc = intent.getBundleExtra(bundleKeySCNTXT);
		            olocs = intent.getStringArrayListExtra(bundleKeyOLOCsCNTXT);
		        }
		        else
		        {
		            loc = savedInstanceState.getBundle(bundleKeyLOC);
		            olocs = savedInstanceState.getStringArrayList(bundleKeyOLOCs);
		        }

		        if (olocs != null)
		        {
		        	for (int il = 0; il < olocs.size(); il++)
		        	{
		        		// Each string is decoded through LocationBundleCodec into a LocationSpec.
		        		LocationSpec l = new LocationSpec(new LocationBundleCodec(olocs.get(il)));
		        		savedLocations.add(l);
		        	}
		        }


		        // Without an incoming location, a default LocationSpec is edited.
		        if (loc == null)
		            currentLocation = new LocationSpec();
		        else
		            currentLocation = new LocationSpec(new LocationBundleCodec(loc));

		    	MapsInitializer.initialize(this);

				LocationSpec l = currentLocation;

			    // A coordinate of exactly 0 leaves its field empty, so the field's hint shows
			    // instead.
			    if (gpsButton.isEnabled()) gpsButton.setChecked(l.useGps());
			    if (netButton.isEnabled()) netButton.setChecked(l.useNet());
	            if (l.getLatitude() != 0.0f) latField.setText(String.valueOf(l.getLatitude()));
	            if (l.getLongitude() != 0.0f) lngField.setText(String.valueOf(l.getLongitude()));

	        	// Selects the spinner entry whose value equals the stored radius, truncated to an
	        	// int.
	        	radiusSpinner.setSelection(AppUtil.indexOf((int)l.getRadius(), resources.getIntArray(R.array.loc_radius_values)));

	            if (currentLocation.hasName())
	            {
	        	    ActionBar actionBar = ActionBarHelper.get(this, "LocSelect/setUIFromLoc");
	        	    if (actionBar != null)
	        		    actionBar.setSubtitle(l.getName());
	            }
			}
    	}
    }

	@Override
    public void onDestroy()
    {
    	super.onDestroy();

    	// The map, if onCreate got that far, is released after super.onDestroy. The fields are
    	// then cleared so the activity holds no views or listeners.
    	if (mapView != null)
    		mapView.onDestroy();

        locationManager = null;
        lastLocation = null;
        activeProviders = null;
        gpsButton = null;
        netButton = null;
        radiusSpinner = null;
        resources = null;
        mapView = null;
        radiusOverlay = null;
        savedLocations = null;
        errorView = null;
        latField = null;
        lngField = null;
        currentLocation = null;
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back tries to confirm. When validation fails it returns true, which consumes the key and
		// keeps the activity open.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return !confirmAndFinish();
		else
			return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onLocationChanged(Location l)
	{
		float accuracy = l.getAccuracy();

		String provider = l.getProvider();

		// Any provider other than GPS uses index 1.
		int providerIndex = 0;
		if (!provider.equals(LocationManager.GPS_PROVIDER))
			providerIndex = 1;

		// keep the most accurate fix, count the ones that don't improve on it
		if (lastLocation == null || accuracy < lastLocation.getAccuracy())
		{
			lastLocation = l;
		}
		else
		    fixCounts[providerIndex]++;

		int otherProviderIndex = 0;
		if (providerIndex == 0)
			otherProviderIndex = 1;

		// GPS finishes on its third fix that does not improve on the best one. For example,
		// accuracies 50, 30, 40, 35, 60 keep the 30 fix and stop at 60. A network fix finishes at
		// once when it is the only active provider; with GPS also active, GPS must reach its count
		// first.
		if ((fixCounts[providerIndex] >= minFixes[providerIndex]) && (provider.equals(LocationManager.GPS_PROVIDER) || (activeProviders.size() == 1) || (fixCounts[otherProviderIndex] >= minFixes[otherProviderIndex])))
		{
			stopLocating();
			updateFromLocation(lastLocation);
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (mapView != null)
			mapView.onLowMemory();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean handled = true;
        switch (item.getItemId())
        {

        case menuTerrainOn:
        	// Each toggle changes one attribute and keeps the other from the current map type.
        	// invalidateOptionsMenu makes onPrepareOptionsMenu rebuild the labels.
        	setMapType(true, isSatelliteType(mapView.getMap()));
        	invalidateOptionsMenu();
        	break;
        case menuTerrainOff:
        	setMapType(false, isSatelliteType(mapView.getMap()));
        	invalidateOptionsMenu();
        	break;
        case menuSatelliteOn:
        	setMapType(isTerrainType(mapView.getMap()), true);
        	invalidateOptionsMenu();
        	break;
        case menuSatelliteOff:
        	setMapType(isTerrainType(mapView.getMap()), false);
        	invalidateOptionsMenu();
        	break;

        case menuGeocode:

			// The geocoder is only started when online; its answer arrives in onActivityResult.
			if (AppUtil.isOnline(this, -1))
			{
				Intent intent = new Intent(this, GeoCoder.class);
				startActivityForResult(intent, activityGeoCoder);
	        }
	        else
	        {
				AppUtil.showWarning(this, 392, new Object[0]);
		    }

        	break;

        case menuStartLocate:
        	// The warning about GPS while offline does not stop the attempt.
        	if (gpsButton.isChecked() && !AppUtil.isOnline(this, -1))
        		AppUtil.showWarning(this, 1667, new Object[0]);

        	if (locationManager == null)
        		AppUtil.showError(this, 208, new Object[0]);
        	else
        	{
	    		invalidateOptionsMenu();

	    		// Every start discards the previous best fix and the counts, so onLocationChanged
	    		// begins afresh.
	    		activeProviders.clear();
	    		lastLocation = null;
	    		fixCounts[0] = fixCounts[1] = 0;

	    		if (gpsButton.isChecked())
	    		{
	    			boolean delayActivation = false;

	    			// provider disabled: switch tracking on and wait briefly before locating
	    			if (!LocationSpec.isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER))
	    			{
	    				setTracking(true);
	    				delayActivation = true;
	    			}

	    			// The runnable is posted 800 ms later when tracking had to be switched on, and
	    			// run at once otherwise. GPS is counted as active in both cases.
	    			DelayedLocateRunnable dlr = new DelayedLocateRunnable(this);
	    			if (delayActivation)
	    				gpsButton.postDelayed(dlr, 800);
	    			else
	    				dlr.run();

	    			activeProviders.add(LocationManager.GPS_PROVIDER);
	    		}
	    		// Network updates need the toggle, an enabled provider and connectivity. The info
	    		// message appears only when GPS is not also in use.
	    		if (netButton.isChecked() && LocationSpec.isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER) && AppUtil.isOnline(this, -1))
	    		{
		            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this);
		            if (!activeProviders.contains(LocationManager.GPS_PROVIDER))
		            	AppUtil.showInfo(this, 1408, new Object[0]);
	    			activeProviders.add(LocationManager.NETWORK_PROVIDER);
	    		}

	    		// Nothing could be started, so the start item stays shown.
	    		if (activeProviders.size() == 0)
	    			AppUtil.showError(this, 1662, new Object[0]);
        	}
        	break;

        case android.R.id.home:
		    confirmAndFinish();
			break;

		case menuEnd:
			// Finishes without a result, leaving the RESULT_CANCELED set in onCreate.
			finish();
			break;

        case menuLocationSettings:
		    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    if (!AppUtil.tryStartActivity(this, intent))
		    	AppUtil.showError(this, 931, new Object[0]);
		    break;

        case menuStopLocate:
        	stopLocating();
        	// Applies the best fix gathered so far, if there is one.
        	updateFromLocation(lastLocation);
        	break;

        case menuLocationHelp:
        	HTMLView.show(this, "loctears.html", -1, HelpKind.Inform);
        	break;

        case menuIndex:
        	HTMLView.show(this, "index.html", -1, HelpKind.Inform);
        	break;

        case menuHelp:
        	HTMLView.show(this, "activity_locselect.html", -1, HelpKind.Inform);
        	break;

        default:
        	handled = false;
        }

        return handled;
    }

	@Override
    public void onPause()
	{
		// setTracking(false) clears locating, so the check in stopLocating does not run it a
		// second time.
		if (locating)
			setTracking(false);
		stopLocating();
	    super.onPause();
		mapView.onPause();
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
	{
	    super.onPrepareOptionsMenu(menu);

	    // The menu is rebuilt from scratch each time, so its items always match the current state.
	    menu.clear();

		if (activeProviders.size() == 0)
			ActionBarHelper.addActionItem(this, menuStartLocate, menu, 214, R.attr.iconGetLocationAB);
		else
			ActionBarHelper.addActionItem(this, menuStopLocate, menu, 1391, R.attr.iconStopLocationAB);

		menu.add(Menu.NONE, menuGeocode, Menu.NONE, StringRes.get(this, 876, new Object[0]));

		if (mapView != null)
		{
		    GoogleMap m = mapView.getMap();

			if (m != null)
			{
				// Map type 4 counts as both terrain and satellite, so each item offers the
				// opposite of the current state.
				if (isTerrainType(m))
				    menu.add(Menu.NONE, menuTerrainOff, Menu.NONE, StringRes.get(this, 1984, new Object[0]));
				else
				    menu.add(Menu.NONE, menuTerrainOn, Menu.NONE, StringRes.get(this, 86, new Object[0]));

				if (isSatelliteType(m))
				    menu.add(Menu.NONE, menuSatelliteOff, Menu.NONE, StringRes.get(this, 1013, new Object[0]));
				else
				    menu.add(Menu.NONE, menuSatelliteOn, Menu.NONE, StringRes.get(this, 138, new Object[0]));
			}
		}

		ActionBarHelper.addEndItem(this, menuEnd, menu);

        menu.add(Menu.NONE, menuLocationSettings, Menu.NONE, StringRes.get(this, 466, new Object[0]));

		menu.add(Menu.NONE, menuLocationHelp, Menu.NONE, StringRes.get(this, 1842, new Object[0]));

        AppUtil.addHelpItems(this, menu, menuHelp, menuIndex);

	    return true;
	}

	@Override
	public void onProviderDisabled(String provider)	{}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onResume()
	{
		super.onResume();
		mapView.onResume();
		DebugLog.info(moduleTag, "onResume: map initialized: " + mapReady);
		// The setup only runs until it succeeds once; on failure it is retried on the next resume.
		if (!mapReady)
		{
			boolean mapInitOK = false;

		    GoogleMap map = mapView.getMap();
			if (map != null)
			{
				setMapType(true, false);
				map.setOnMapClickListener(new MapClickListener(this));
				mapInitOK = true;
			}

			if (mapInitOK)
			{
				drawSavedLocations();

				LocationSpec l = currentLocation;

				String tooltip = null;
				if (currentLocation.hasName())
					tooltip = l.getName();

				LatLng ll = LocationSpec.toLatLng(l.getLatitude(), l.getLongitude());
				// radiusOverlay is created only here. Until the map is ready, code paths that use
				// it, such as updateFromLocation, setLatLng and the text watchers, skip it.
				radiusOverlay = new RadiusOverlay(ll, l.getRadius(), RadiusOverlay.STYLE_CURRENT, tooltip);
				// The current location is drawn after the other locations, with its name as
				// tooltip when it has one.
				radiusOverlay.addToMap(mapView.getMap());
				radiusOverlay.refreshCircle();
				radiusOverlay.refreshMarker();

				map.setOnCameraChangeListener(new CameraChangeListener(this));

				// The map is centred only when both coordinates are non-zero.
				if ((l.getLatitude()) != 0 && l.getLongitude() != 0)
			        centerMap(ll, 13);

				HintUtil.showTip(this, 628);
				mapView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);

				DebugLog.info(moduleTag, "initialized map OK");
				mapReady = true;
			}
			else
			{
				DebugLog.info(moduleTag, "map init failed");
				errorView.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);

				// see if it's just a missing component, version etc
				int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
				String errorCodeS = String.valueOf(errorCode);
				String reason = null;
				// Codes 0, 2 and 1 get their own text; any other code is shown as a number after a
				// generic label.
				if (errorCode == 0)
					reason = StringRes.get(this, R.string.button_label_ok, new Object[0]);
				else if (errorCode == 2)
					reason = StringRes.get(this, R.string.service_status_update_required, new Object[0]);
				else if (errorCode == 1)
					reason = StringRes.get(this, R.string.service_status_unavailable, new Object[0]);
				else
					reason = StringRes.get(this, 1056, new Object[0]) + " " + errorCodeS;

				errorView.setText(StringRes.get(this, 1136, new Object[] { reason }));
			}
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The location is saved only if the input validates, which otherwise shows an error. A
        // restart without it falls back to a default LocationSpec.
        if (applyInput())
        	outState.putBundle(bundleKeyLOC, currentLocation.toCodec(0).toBundle());
        // The other locations are saved unchanged, even when the input is invalid.
        outState.putStringArrayList(bundleKeyOLOCs, olocs);
        mapView.onSaveInstanceState(outState);
    }

	@Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    private static boolean isSatelliteType(GoogleMap m)
    {
    	// Type 4 makes both this and isTerrainType return true.
    	int mt = m.getMapType();
    	return (mt == 4 || mt == 2);
    }

    private static boolean isTerrainType(GoogleMap m)
    {
    	int mt = m.getMapType();
    	return (mt == 4 || mt == 1);
    }

	private void setMapType(boolean isTerrain, boolean isSatellite)
	{
		// MapTypeHelper turns the two flags into a single map type.
		int requestedType = MapTypeHelper.toMapType(isTerrain, isSatellite);
		GoogleMap map = mapView.getMap();
		map.setMapType(requestedType);
	}

    private void drawSavedLocations()
    {
    	Iterator it = savedLocations.iterator();
    	GoogleMap m = mapView.getMap();
    	while (it.hasNext())
    	{
    		LocationSpec l = (LocationSpec)it.next();
    		// A saved location with the same name as the current one is skipped, because onResume
    		// draws the current one separately.
    		if (currentLocation.hasName() && l.hasName() && currentLocation.getName().equals(l.getName()))
    			continue; // don't draw current one

    		String tooltip = null;
    		if (l.hasName())
    			tooltip = l.getName();

    		RadiusOverlay overlay = new RadiusOverlay(LocationSpec.toLatLng(l.getLatitude(), l.getLongitude()), l.getRadius(), RadiusOverlay.STYLE_OTHER, tooltip);
    		overlay.addToMap(m);
    	}
    }

    private void stopLocating()
    {
		// The null checks cover the fields that onDestroy clears.
		if (locationManager != null)
		    locationManager.removeUpdates(this);
		if (activeProviders != null)
			activeProviders.clear();
		if (locating)
			setTracking(false);
		invalidateOptionsMenu();
    }

    private boolean applyInput()
    {
    	boolean ok = false;
    	LocationSpec l = currentLocation;

    	// currentLocation is updated in place, even when validation later fails.
    	l.setUseGps(gpsButton.isChecked());
    	l.setUseNet(netButton.isChecked());

    	String latS = AppUtil.getText(latField);
        String lngS = AppUtil.getText(lngField);
        LatLng ll = parseLatLng(latS, lngS);
    	// Unparsable coordinates keep the previous values; an unselected radius keeps the previous
    	// radius.
    	if (ll != null)
    	{
    		l.setLatitude(ll.latitude);
    		l.setLongitude(ll.longitude);
    	}

    	float r = getRadius(-1);
    	if (r != -1)
    		l.setRadius(r);

    	// LocationSpec.isValid alone decides the outcome; on failure an error is shown and the
    	// activity stays.
    	if (l.isValid())
    		ok = true;
    	else
    		AppUtil.showError(this, 813, new Object[0]);

    	return ok;
    }

    private boolean confirmAndFinish()
    {
    	boolean ok = false;

    	if (applyInput())
    	{
    		Intent resultData = new Intent();

    		// Uses the same key that onCreate reads from the intent, so the caller gets the
    		// location back in the format it sent.
    		resultData.putExtra(bundleKeySCNTXT, currentLocation.toCodec(0).toBundle());

    		setResult(RESULT_OK, resultData);
    		finish();
    		ok = true;
    	}
    	return ok;
    }
}
