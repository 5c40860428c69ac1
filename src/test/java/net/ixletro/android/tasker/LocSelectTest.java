/*
 * Robolectric tests drive the LocSelect screen through its launch intent, menu items, key events
 * and simulated provider fixes, then read back its text fields, its map's markers and circles, and
 * its result intent. start builds and resumes the activity with an encoded location plus a list of
 * other locations, and result leaves through the home item and decodes what comes back into a
 * LocationSpec. Location strings are colon-separated: latitude, longitude, radius, a GPS flag, a
 * network flag and an optional name, as the assertions read them back. Each test builds its own
 * activities, so no state is carried from one test to the next.
 */
package net.ixletro.android.tasker;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocSelectTest
{
	/**
	 * Read back by the first test as latitude 52.37, longitude 4.89, radius spinner position 4,
	 * GPS toggle off and subtitle Home; most tests start from it and change one thing.
	 */
	private static final String HOME = "52.37:4.89:500:false:true:Home";

	/** LocSelect as a caller starts it: the location in "scntxt", others in "olcntxt". */
	private static ActivityController<LocSelect> start(String loc, String... others)
	{
		// The location goes in as an encoded Bundle and the others as plain strings; a call with
		// no others still sends an empty list, because Arrays.asList of an empty array is empty.
		Intent i = new Intent().putExtra("scntxt", new LocationBundleCodec(loc).toBundle())
			.putStringArrayListExtra("olcntxt", new ArrayList<String>(Arrays.asList(others)));
		// setup takes the activity through create to resume, so the fields and map are filled
		// before a test reads them.
		ActivityController<LocSelect> c = Robolectric.buildActivity(LocSelect.class, i).setup();
		// The network provider is enabled only after setup, so later simulated network fixes reach
		// the listeners the activity registers; GPS is not touched here.
		shadowOf(c.get().locationManager).setProviderEnabled(NETWORK_PROVIDER, true);
		return c;
	}

	/**
	 * Leaving through the home item is where the activity checks its input and sets its result;
	 * the test fails unless that result is RESULT_OK, and the bundle is decoded the same way start
	 * encoded it.
	 */
	private static LocationSpec result(LocSelect a)
	{
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return new LocationSpec(new LocationBundleCodec(shadowOf(a).getResultIntent().getBundleExtra("scntxt")));
	}

	/**
	 * Only latitude and accuracy are set, so longitude stays 0; idling the main looper lets
	 * callbacks the activity posts run before the next assertion.
	 */
	private static void fix(LocSelect a, String provider, float accuracy, double lat)
	{
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setAccuracy(accuracy);
		shadowOf(a.locationManager).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A fresh menu is prepared each time, so the answer reflects the activity's current state; it
	 * returns false at the first missing id and true for an empty id list.
	 */
	private static boolean hasItems(Activity a, int... ids)
	{
		Menu m = new RoboMenu(a);
		a.onPrepareOptionsMenu(m);
		for (int id : ids)
			if (m.findItem(id) == null)
				return false;
		return true;
	}

	/**
	 * The locate tests use this count to see when the activity has stopped listening on a
	 * provider.
	 */
	private static int listeners(LocSelect a, String provider)
	{
		return shadowOf(a.locationManager).getLocationUpdateListeners(provider).size();
	}

	@Test
	public void opensWithLocationAndOthers()
	{
		// Three places yield two markers here, while the rotation test's three differently named
		// others give four; the other entry that shares the name Home accounts for the difference.
		LocSelect a = start(HOME, "52.36:4.88:300:true:true:Work", "1:2:200:true:true:Home").get();
		assertEquals("52.37", a.latField.getText().toString());
		assertFalse(((ToggleButton) a.findViewById(R.id.button_gps)).isChecked());
		// Radius 500 shows as spinner position 4; position 1 reads back as radius 100 in the
		// back-key test.
		assertEquals(4, ((Spinner) a.findViewById(R.id.radius_spinner)).getSelectedItemPosition());
		assertEquals("Home", a.getActionBar().getSubtitle());
		GoogleMap m = a.mapView.getMap();
		assertEquals(2, m.markers.size());
		assertEquals("Work", m.markers.get(0).getTitle());
		// The first two circles are drawn in different colours, and the camera is centred on the
		// edited location's longitude 4.89.
		assertNotEquals(m.circles.get(0).getColour(), m.circles.get(1).getColour());
		assertEquals(4.89, m.getCameraPosition().target.longitude, 0);

		// Latitude 0 still loads, and the longitude must survive both the text field and the
		// result round trip to within 1e-5.
		LocSelect equator = start("0:36.8:500:false:true:Equator").get();
		assertEquals("36.8", equator.lngField.getText().toString());
		assertEquals(36.8, result(equator).getLongitude(), 1e-5);
	}

	@Test
	public void noLocationServiceEndsAtOnce()
	{
		// Removing the location service before create makes it unavailable to the activity, which
		// must finish during create with a toast; destroy must still run afterwards without
		// failing.
		ActivityController<LocSelect> c = Robolectric.buildActivity(LocSelect.class);
		((ShadowContextImpl) Shadow.extract(c.get().getBaseContext())).removeSystemService(Context.LOCATION_SERVICE);
		c.create();
		assertTrue(c.get().isFinishing());
		assertEquals("#208", ShadowToast.getTextOfLatestToast());
		c.destroy();
	}

	@Test
	public void backReturnsEditedLocationAndInvalidStays()
	{
		LocSelect a = start(HOME).get();
		a.latField.setText("-33.5");
		((Spinner) a.findViewById(R.id.radius_spinner)).setSelection(1);
		// Clicking the GPS toggle turns GPS on for a location whose network flag is already true,
		// and by then the marker already follows the typed latitude without any save.
		a.findViewById(R.id.button_gps).performClick();
		assertEquals(-33.5, a.mapView.getMap().markers.get(0).getPosition().latitude, 0);
		// The back key finishes like the home item and returns the edited values: position 1 reads
		// as radius 100, both providers are on and the name is kept.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		LocationSpec l = new LocationSpec(new LocationBundleCodec(shadowOf(a).getResultIntent().getBundleExtra("scntxt")));
		assertEquals(-33.5, l.getLatitude(), 0);
		assertEquals(100, l.getRadius(), 0);
		assertTrue(l.useGps() && l.useNet());
		assertEquals("Home", l.getName());

		LocSelect b = start(HOME).get();
		// 95 lies outside the plus or minus 90 latitude range, so the home item keeps the activity
		// open and shows a toast instead of setting a result.
		b.latField.setText("95");
		b.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(b.isFinishing());
		assertEquals("#813", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parseLatLngEmptyIsZeroBadKeepsOld()
	{
		LocSelect a = start(HOME).get();
		// Both fields empty give latitude and longitude 0 and still return RESULT_OK.
		a.latField.setText("");
		a.lngField.setText("");
		LocationSpec zero = result(a);
		assertTrue(zero.getLatitude() == 0 && zero.getLongitude() == 0);

		LocSelect b = start(HOME).get();
		// One unparsable field keeps both old coordinates: the valid longitude 7 is dropped as
		// well.
		b.latField.setText("5x");
		b.lngField.setText("7");
		LocationSpec l = result(b);
		assertEquals(52.37, l.getLatitude(), 1e-6);
		assertEquals(4.89, l.getLongitude(), 1e-6);
	}

	@Test
	public void locatesWithBothProvidersUntilGpsStopsImproving()
	{
		LocSelect a = start("52.37:4.89:500:true:true").get();
		// Item 9 registers a listener on each provider and the prepared menu then offers item 11,
		// which the disabled-GPS test uses to stop listening.
		a.onOptionsItemSelected(new RoboMenuItem(9));
		assertTrue(hasItems(a, 11));
		assertEquals(2, listeners(a, GPS_PROVIDER) + listeners(a, NETWORK_PROVIDER));
		// network alone would stop at once; with GPS active, three GPS fixes must fail to improve
		fix(a, NETWORK_PROVIDER, 100, 51);
		// This GPS fix at accuracy 30 is the best so far; each later fix at 40 is worse and counts
		// toward the stop.
		fix(a, GPS_PROVIDER, 30, 50);
		fix(a, GPS_PROVIDER, 40, 49);
		fix(a, GPS_PROVIDER, 40, 49);
		// After two worse GPS fixes GPS is still listened to; the third worse one ends locating on
		// both providers.
		assertEquals(1, listeners(a, GPS_PROVIDER));
		fix(a, GPS_PROVIDER, 40, 49);
		assertEquals(0, listeners(a, GPS_PROVIDER) + listeners(a, NETWORK_PROVIDER));
		assertTrue(hasItems(a, 9));
		// The field holds the best fix's latitude 50, not the later 49 or the network fix's 51,
		// and the toast ends with that fix's accuracy 30 and its provider.
		assertEquals("50.0", a.latField.getText().toString());
		assertEquals("#1659 30 gps", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soleNetworkStopsAtFirstFixAndRadiusCoversTwiceAccuracy()
	{
		LocSelect a = start("52.37:4.89:500:false:true").get();
		// Each pass restarts locating with item 9, because with only the network flag set the
		// first network fix already stops updates; the fix's accuracy picks the radius: 5 gives
		// position 2, 150 position 3, 4000 position 7.
		float[] accuracies = { 5, 150, 4000 };
		int[] picked = { 2, 3, 7 };
		for (int i = 0; i < 3; i++)
		{
			a.onOptionsItemSelected(new RoboMenuItem(9));
			fix(a, NETWORK_PROVIDER, accuracies[i], 40);
			assertEquals(0, listeners(a, NETWORK_PROVIDER));
			assertEquals(picked[i], ((Spinner) a.findViewById(R.id.radius_spinner)).getSelectedItemPosition());
		}
		// The radius chosen at position 7 is drawn as a circle of 5000.
		assertEquals(5000, a.mapView.getMap().circles.get(0).getRadius(), 0);
	}

	@Test
	public void disabledGpsTurnsTrackingOnAndStartsLater()
	{
		LocSelect a = start("52.37:4.89:500:true:false").get();
		// GPS is disabled after setup, so item 9 cannot listen on GPS straight away.
		shadowOf(a.locationManager).setProviderEnabled(GPS_PROVIDER, false);
		a.onOptionsItemSelected(new RoboMenuItem(9));
		// Instead the activity starts a service whose "acts" list holds an action with code 332
		// and a true first boolean argument, and no GPS listener exists yet.
		Intent run = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		TaskAction act = new TaskAction(new DataPack(run.<android.os.Bundle>getParcelableArrayListExtra("acts").get(0)));
		assertEquals(332, act.getCode());
		assertTrue(act.getBoolArg(0).getValue());
		assertEquals(0, listeners(a, GPS_PROVIDER));
		// After 800 ms of main-looper time the GPS listener appears even though the shadow
		// provider is still disabled; item 11 removes it again.
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
		assertEquals(1, listeners(a, GPS_PROVIDER));
		a.onOptionsItemSelected(new RoboMenuItem(11));
		assertEquals(0, listeners(a, GPS_PROVIDER));
	}

	@Test
	public void mapTypeRoundTrip()
	{
		LocSelect a = start(HOME).get();
		// Each map-type item sets its type, and the prepared menu then offers the other two: item
		// 14 gives type 4 with items 13 and 15, and so on round to item 12, with 13 and 14 offered
		// at the start.
		int[] items = { 14, 13, 15, 12 };
		int[] types = { 4, 2, 0, 1 };
		int[][] menus = { { 13, 15 }, { 12, 15 }, { 12, 14 }, { 13, 14 } };
		assertTrue(hasItems(a, 13, 14));
		for (int i = 0; i < items.length; i++)
		{
			a.onOptionsItemSelected(new RoboMenuItem(items[i]));
			assertEquals(types[i], a.mapView.getMap().getMapType());
			assertTrue(hasItems(a, menus[i]));
		}
	}

	@Test
	public void menuItemsOpenTheirScreens()
	{
		LocSelect a = start(HOME).get();
		// Item 16 starts GeoCoder for a result; feeding back lat 10.5 and lng 20.25 fills the
		// fields and moves the edited marker.
		a.onOptionsItemSelected(new RoboMenuItem(16));
		assertEquals(GeoCoder.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		shadowOf(a).receiveResult(new Intent(a, GeoCoder.class), Activity.RESULT_OK, new Intent().putExtra("lat", 10.5).putExtra("lng", 20.25));
		assertEquals("20.25", a.lngField.getText().toString());
		assertEquals(10.5, a.mapView.getMap().markers.get(0).getPosition().latitude, 0);

		// Item 6 opens the location source settings, item 7 opens a help page through HTMLView and
		// item 8 finishes the activity.
		a.onOptionsItemSelected(new RoboMenuItem(6));
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		a.onOptionsItemSelected(new RoboMenuItem(7));
		assertEquals("loctears.html", shadowOf(a).getNextStartedActivity().getStringExtra(HTMLView.EXTRA_PAGE));
		a.onOptionsItemSelected(new RoboMenuItem(8));
		assertTrue(a.isFinishing());
	}

	@Test
	public void mapClickMovesLocationAndRotationKeepsIt()
	{
		ActivityController<LocSelect> c = start(HOME, "52.36:4.88:300:true:true:Work", "1:2:200:true:true:Gym", "3:4:200:true:true:Shop");
		LocSelect a = c.get();
		// A map click writes the tapped point into both fields.
		a.mapView.getMap().click(new LatLng(-12.5, 130.75));
		assertEquals("-12.5", a.latField.getText().toString());
		assertEquals("130.75", a.lngField.getText().toString());
		// recreate destroys and rebuilds the activity; the new instance keeps the clicked
		// latitude, centres the camera on it and still draws the three others plus the edited
		// location.
		LocSelect b = c.recreate().get();
		assertEquals("-12.5", b.latField.getText().toString());
		assertEquals(-12.5, b.mapView.getMap().getCameraPosition().target.latitude, 0);
		assertEquals(4, b.mapView.getMap().markers.size());
	}
}
