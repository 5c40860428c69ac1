package net.ixletro.android.tasker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocSelectTest
{
	private static final String HOME = "52.37:4.89:500:false:true:Home";

	/** LocSelect as a caller starts it: the location in "scntxt", others in "olcntxt". */
	private static ActivityController<LocSelect> start(String loc, String... others)
	{
		Intent i = new Intent().putExtra("scntxt", new LocationBundleCodec(loc).toBundle())
			.putStringArrayListExtra("olcntxt", new ArrayList<String>(Arrays.asList(others)));
		ActivityController<LocSelect> c = Robolectric.buildActivity(LocSelect.class, i).setup();
		shadowOf(c.get().locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return c;
	}

	private static LocationSpec result(Activity a)
	{
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return new LocationSpec(new LocationBundleCodec(shadowOf(a).getResultIntent().getBundleExtra("scntxt")));
	}

	private static void fix(LocSelect a, String provider, float accuracy, double lat)
	{
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(5);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		shadowOf(a.locationManager).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	private static boolean hasItem(Activity a, int id)
	{
		Menu m = new RoboMenu(a);
		a.onPrepareOptionsMenu(m);
		return m.findItem(id) != null;
	}

	private static boolean locating(LocSelect a)
	{
		return !shadowOf(a.locationManager).getLocationUpdateListeners().isEmpty();
	}

	@Test
	public void opensWithLocationAndOthers()
	{
		LocSelect a = start(HOME, "52.36:4.88:300:true:true:Work", "1:2:200:true:true:Home").get();
		assertEquals("52.37", a.latField.getText().toString());
		assertEquals("4.89", a.lngField.getText().toString());
		assertFalse(((android.widget.ToggleButton) a.findViewById(R.id.button_gps)).isChecked());
		assertTrue(((android.widget.ToggleButton) a.findViewById(R.id.button_net)).isChecked());
		assertEquals(4, ((android.widget.Spinner) a.findViewById(R.id.radius_spinner)).getSelectedItemPosition());
		assertEquals("Home", a.getActionBar().getSubtitle());
		GoogleMap m = a.mapView.getMap();
		assertEquals(2, m.markers.size());
		assertEquals("Work", m.markers.get(0).getTitle());
		assertEquals(52.37, m.markers.get(1).getPosition().latitude, 1e-9);
		assertEquals(500, m.circles.get(1).getRadius(), 0);
		assertNotEquals(m.circles.get(0).getColour(), m.circles.get(1).getColour());
		assertEquals(4.89, m.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void backReturnsEditedLocationAndInvalidStays()
	{
		LocSelect a = start(HOME).get();
		a.latField.setText("-33.5");
		((android.widget.Spinner) a.findViewById(R.id.radius_spinner)).setSelection(1);
		a.findViewById(R.id.button_gps).performClick();
		assertEquals(-33.5, a.mapView.getMap().markers.get(0).getPosition().latitude, 0);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		LocationSpec l = result(a);
		assertEquals(-33.5, l.getLatitude(), 0);
		assertEquals(4.89, l.getLongitude(), 1e-6);
		assertEquals(100, l.getRadius(), 0);
		assertTrue(l.useGps() && l.useNet());
		assertEquals("Home", l.getName());

		LocSelect b = start(HOME).get();
		b.latField.setText("95");
		b.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(b.isFinishing());
		assertEquals("#813", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parseLatLngEmptyIsZeroBadKeepsOld()
	{
		LocSelect a = start(HOME).get();
		a.latField.setText("");
		a.lngField.setText("");
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(0, result(a).getLatitude(), 0);
		assertEquals(0, result(a).getLongitude(), 0);

		LocSelect b = start(HOME).get();
		b.latField.setText("5x");
		b.lngField.setText("7");
		b.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(52.37, result(b).getLatitude(), 1e-6);
		assertEquals(4.89, result(b).getLongitude(), 1e-6);
	}

	@Test
	public void locatesWithBothProvidersAndStops()
	{
		LocSelect a = start("52.37:4.89:500:true:true").get();
		a.onOptionsItemSelected(new RoboMenuItem(9));
		assertTrue(hasItem(a, 11));
		assertEquals(2, shadowOf(a.locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size()
			+ shadowOf(a.locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		// network alone would stop at once, but GPS is active: it waits for three GPS fixes that don't improve
		fix(a, LocationManager.NETWORK_PROVIDER, 100, 51);
		fix(a, LocationManager.GPS_PROVIDER, 30, 50);
		fix(a, LocationManager.GPS_PROVIDER, 40, 49);
		fix(a, LocationManager.GPS_PROVIDER, 40, 49);
		assertTrue(locating(a));
		fix(a, LocationManager.GPS_PROVIDER, 40, 49);
		assertFalse(locating(a));
		assertTrue(hasItem(a, 9));
		assertEquals("50.0", a.latField.getText().toString());
		assertEquals("#1659 30 gps", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soleNetworkStopsAtFirstFixAndRadiusCoversTwiceAccuracy()
	{
		LocSelect a = start("52.37:4.89:500:false:true").get();
		android.widget.Spinner radius = (android.widget.Spinner) a.findViewById(R.id.radius_spinner);
		float[] accuracies = { 5, 150, 4000 };
		int[] picked = { 2, 3, 7 };
		for (int i = 0; i < 3; i++)
		{
			a.onOptionsItemSelected(new RoboMenuItem(9));
			fix(a, LocationManager.NETWORK_PROVIDER, accuracies[i], 40);
			assertFalse(locating(a));
			assertEquals(picked[i], radius.getSelectedItemPosition());
		}
		assertEquals(5000, a.mapView.getMap().circles.get(0).getRadius(), 0);
	}

	@Test
	public void disabledGpsTurnsTrackingOnAndStartsLater()
	{
		LocSelect a = start("52.37:4.89:500:true:false").get();
		shadowOf(a.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		a.onOptionsItemSelected(new RoboMenuItem(9));
		assertFalse(locating(a));
		// TODO: action 332 handed to ExecuteService
		ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(locating(a));
		a.onOptionsItemSelected(new RoboMenuItem(11));
		assertFalse(locating(a));
	}

	@Test
	public void mapTypeRoundTrip()
	{
		LocSelect a = start(HOME).get();
		GoogleMap m = a.mapView.getMap();
		int[] items = { 14, 13, 15, 12 };
		int[] types = { 4, 2, 0, 1 };
		int[][] menus = { { 13, 15 }, { 12, 15 }, { 12, 14 }, { 13, 14 } };
		assertTrue(hasItem(a, 13) && hasItem(a, 14));
		for (int i = 0; i < items.length; i++)
		{
			a.onOptionsItemSelected(new RoboMenuItem(items[i]));
			assertEquals(types[i], m.getMapType());
			assertTrue(hasItem(a, menus[i][0]) && hasItem(a, menus[i][1]));
		}
	}

	@Test
	public void menuItemsOpenTheirScreens()
	{
		LocSelect a = start(HOME).get();
		a.onOptionsItemSelected(new RoboMenuItem(16));
		assertEquals(GeoCoder.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		shadowOf(a).receiveResult(new Intent(a, GeoCoder.class), Activity.RESULT_OK, new Intent().putExtra("lat", 10.5).putExtra("lng", 20.25));
		assertEquals("20.25", a.lngField.getText().toString());
		assertEquals(10.5, a.mapView.getMap().markers.get(0).getPosition().latitude, 0);

		a.onOptionsItemSelected(new RoboMenuItem(6));
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		a.onOptionsItemSelected(new RoboMenuItem(7));
		assertEquals("loctears.html", shadowOf(a).getNextStartedActivity().getStringExtra(HTMLView.EXTRA_PAGE));
		a.onOptionsItemSelected(new RoboMenuItem(8));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void mapClickMovesLocationAndRotationKeepsIt()
	{
		ActivityController<LocSelect> c = start(HOME);
		LocSelect a = c.get();
		a.mapView.getMap().click(new LatLng(-12.5, 130.75));
		assertEquals("-12.5", a.latField.getText().toString());
		assertEquals("130.75", a.lngField.getText().toString());
		assertEquals(130.75, a.mapView.getMap().markers.get(0).getPosition().longitude, 0);
		LocSelect b = c.recreate().get();
		assertEquals("-12.5", b.latField.getText().toString());
		assertEquals(-12.5, b.mapView.getMap().getCameraPosition().target.latitude, 0);
	}
}
