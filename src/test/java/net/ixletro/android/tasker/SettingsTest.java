/*
 * Robolectric tests for the Settings activity: opening on a tab with values from the prefs store,
 * input rules checked on leaving, saving, reset and restore, the changed-flag bits, accelerometer
 * calibration, pickers, language download and the static helpers. Tests start the activity, edit
 * its views directly, leave through the home item or back key, and then read the prefs store from
 * AppUtil.getPrefs. Settings.changedFlags is static and ORs in one bit per kind of change, so
 * tests zero it before a change they measure. The main looper is idled after actions so that
 * posted callbacks such as spinner selections have run.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = AppUtil.getPrefs(ctx);
	/**
	 * Kept by start so a test can drive later lifecycle steps of the same activity.
	 */
	private ActivityController<Settings> controller;

	/**
	 * A tab of -1 leaves out the extra and lets the activity pick its own tab, which the first
	 * test shows is the tab last in use.
	 */
	private Settings start(int tab)
	{
		Intent i = new Intent(ctx, Settings.class);
		if (tab != -1)
			i.putExtra("tno", tab);
		controller = Robolectric.buildActivity(Settings.class, i).setup();
		idle();
		return controller.get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void setText(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns whether the key was consumed; the rule test expects true even when leaving is
	 * refused.
	 */
	private static boolean back(Settings s)
	{
		return s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Spinner selection callbacks arrive through the looper, so the idle is needed before flags or
	 * views are checked.
	 */
	private static void select(Activity a, int spinnerId, int pos)
	{
		((Spinner) a.findViewById(spinnerId)).setSelection(pos);
		idle();
	}

	/**
	 * The activity reads this file for projects and tasks, as the beginner-mode and task-picker
	 * checks show.
	 */
	private void writeUserData(String json) throws Exception
	{
		Files.write(new File(ctx.getFilesDir(), DataStores.FILE).toPath(), json.getBytes());
	}

	@Test
	public void opensOnItsTabWithPrefsAndDefaults()
	{
		// Prefs set before start override defaults: lperiod shows as 2000, pTs as 20 and tips
		// unchecked, while fields without a pref show defaults such as 120 and 3.5.
		prefs.edit().putLong("lperiod", 2000).putInt("pTs", 20).putBoolean("tpEn", false).commit();
		Settings s = start(2);
		assertEquals(2, s.getActionBar().getSelectedNavigationIndex());
		ViewPager pager = (ViewPager) s.findViewById(R.id.root_layout);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("#1187", text(s, R.id.settings_divider_ui_general));
		assertEquals("2000", text(s, R.id.launch_check_time_edit));
		assertEquals("120", text(s, R.id.gps_check_time_edit));
		assertEquals("3.5", text(s, R.id.gesture_match_radius_edit));
		assertEquals("20", text(s, R.id.profile_textsize_value));
		assertEquals("7", text(s, R.id.widget_priority_value));
		assertEquals(1, ((Spinner) s.findViewById(R.id.hide_status_bar_spinner)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) s.findViewById(R.id.magnet_when_off_spinner)).getSelectedItemPosition());
		assertFalse(((CheckBox) s.findViewById(R.id.tips_checkbox)).isChecked());
		assertTrue(((CheckBox) s.findViewById(R.id.monitor_fore_checkbox)).isChecked());
		// Loading values into the views marks no change, so the flags start at 0.
		assertEquals(0, Settings.getFlags());

		// a swipe moves the tab; the tab in use is the next open's
		pager.setCurrentItem(3);
		// Paging the ViewPager moves the action bar's navigation index with it.
		assertEquals(3, s.getActionBar().getSelectedNavigationIndex());
		controller.pause().stop().destroy();
		assertEquals(3, start(-1).getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void homeSavesAndANewLockCodeIsConfirmedFirst()
	{
		Settings s = start(-1);
		setText(s, R.id.launch_check_time_edit, "2000");
		// A changed lock code makes the home item show a confirmation dialog first; the activity
		// neither finishes nor saves until its positive button is clicked.
		setText(s, R.id.lock_code_edit, "1234");
		s.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(s.isFinishing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("#1365\n\n#196", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals(2000, prefs.getLong("lperiod", 0));
		assertEquals("1234", prefs.getString("lcD", null));
		// listMarginWidthPercent was never edited, yet 20 is stored: saving writes the values of
		// untouched settings too.
		assertEquals(20, prefs.getInt("listMarginWidthPercent", 0));
	}

	@Test
	public void aBrokenRuleShowsItsErrorAndStoresNothing()
	{
		Settings s = start(-1);
		// Each row holds a view id, the text to put in it (null means click the view instead) and
		// the toast expected on back.
		Object[][] cases = {
			{ R.id.iterations_edit, "", "#596 #815" },
			{ R.id.gps_check_time_edit, "0", "#104 #822" },
			{ R.id.gesture_match_radius_edit, "x", "#104 #415" },
			{ R.id.launch_check_time_edit, "99", "#70" },
			{ R.id.wifi_check_time_edit, "24", "#601 25" },
			{ R.id.wifi_check_timeout_edit, "106", "#1087" },
			{ R.id.wifi_check_timeout_edit, "46", "#555" },
			{ R.id.bt_check_time_edit, "24", "#891 25" },
			{ R.id.bt_check_timeout_edit, "106", "#522" },
			{ R.id.bt_check_timeout_edit, "46", "#1577" },
			{ R.id.off_check_timeout_edit, "596", "#1323" },
			{ R.id.gps_check_timeout_edit, "120", "#342" },
			{ R.id.lock_all_checkbox, null, "#232" },
		};
		for (Object[] c : cases)
		{
			int id = (Integer) c[0];
			// The old text is kept so the bad value can be undone after its check, leaving only
			// one broken rule in force for each row; the checkbox row comes last, so its click
			// needs no undo.
			String old = (c[1] == null) ? null : text(s, id);
			if (c[1] == null)
				s.findViewById(id).performClick();
			else
				setText(s, id, (String) c[1]);
			assertTrue(back(s));
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			if (old != null)
				setText(s, id, old);
		}
		// None of the thirteen refusals reached the prefs store, and the activity is still open.
		assertTrue(prefs.getAll().isEmpty());
		assertFalse(s.isFinishing());
	}

	@Test
	public void valuesOnTheRulesEdgesAreSaved()
	{
		Settings s = start(-1);
		// Several values sit one step inside rules the previous test breaks: 100 against 99, 119
		// against 120, 45 against 46 and 595 against 596.
		setText(s, R.id.launch_check_time_edit, "100");
		setText(s, R.id.focus_time_edit, "-1");
		setText(s, R.id.gps_check_timeout_edit, "119");
		setText(s, R.id.wifi_check_timeout_edit, "45");
		setText(s, R.id.off_check_timeout_edit, "595");
		// Position 0 is saved as the first entry of the array the test reads through StringRes.
		select(s, R.id.algorithm_spinner, 0);
		((SeekBar) s.findViewById(R.id.max_tasks_seeker)).setProgress(30);
		s.findViewById(R.id.docs_online_checkbox).performClick();
		back(s);
		assertTrue(s.isFinishing());
		assertEquals(100, prefs.getLong("lperiod", 0));
		assertEquals(-1, prefs.getInt("csnipD", 0));
		assertEquals(119, prefs.getLong("gupt", 0));
		assertEquals(45, prefs.getLong("wip", 0));
		assertEquals(595, prefs.getLong("sows", 0));
		assertEquals(StringRes.getArray(s, 6)[0], prefs.getString("kcph", null));
		assertEquals(30, prefs.getInt("mqt", 0));
		assertTrue(prefs.getBoolean("avo", false));
		// pTs, lang and cust_notification were not edited but are stored with their defaults.
		assertEquals(17, prefs.getInt("pTs", 0));
		assertEquals("en", prefs.getString("lang", null));
		assertEquals("cust_notification", prefs.getString("cust_notification", null));
	}

	@Test
	public void resetLoadsDefaultsRestoreWritesBackAndHelpOpensPages()
	{
		prefs.edit().putLong("lperiod", 2000).putString("custntaskone", "T").commit();
		Settings s = start(-1);
		// Items 0 and 1 open help pages; item 2 clears the prefs store and reloads defaults into
		// the views, so 2000 becomes 1500 and the custom task text empties.
		s.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals("gestures.html", shadowOf(s).getNextStartedActivity().getStringExtra(HTMLView.EXTRA_PAGE));
		s.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals("index.html", shadowOf(s).getNextStartedActivity().getStringExtra(HTMLView.EXTRA_PAGE));

		s.onOptionsItemSelected(new RoboMenuItem(2));
		assertTrue(prefs.getAll().isEmpty());
		assertEquals("1500", text(s, R.id.launch_check_time_edit));
		assertEquals("", text(s, R.id.custom_not_task_one_edit));
		// Reset marks every kind of change: 1023 is the sum of the ten bits 1 to 512 used in the
		// flag test.
		assertEquals(1023, Settings.getFlags());

		// Item 3 writes back the values the prefs held when the activity opened, even after the
		// reset emptied them, and finishes.
		s.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals(2000, prefs.getLong("lperiod", 0));
		assertEquals("T", prefs.getString("custntaskone", null));
		assertTrue(s.isFinishing());
	}

	@Test
	public void changesSetTheirFlags() throws Exception
	{
		Settings s = start(-1);
		int[][] spinners = {
			{ R.id.theme_spinner, 1, 128 }, { R.id.orientation_spinner, 1, 32 }, { R.id.drag_mode_spinner, 2, 512 },
			{ R.id.change_track_spinner, 1, 64 }, { R.id.custom_pulldown_spinner, 1, 2 }, { R.id.lang_spinner, 1, 16 },
		};
		for (int[] sp : spinners)
		{
			// Zeroing the static flags before each change lets the assertion see only that
			// change's bit.
			Settings.changedFlags = 0;
			select(s, sp[0], sp[1]);
			assertEquals(sp[2], Settings.getFlags());
		}
		// The three logging boxes share bit 4.
		int[][] boxes = {
			{ R.id.extra_logging_checkbox, 4 }, { R.id.logging_enable_checkbox, 4 }, { R.id.debugsd_checkbox, 4 },
			{ R.id.monitor_fore_checkbox, 2 }, { R.id.show_enable_checkbox, 8 }, { R.id.beginner_mode_checkbox, 256 },
		};
		for (int[] b : boxes)
		{
			Settings.changedFlags = 0;
			s.findViewById(b[0]).performClick();
			assertEquals(b[1], Settings.getFlags());
		}
		// The lock code row is gone while beginner mode is checked and visible once it is
		// unchecked.
		assertEquals(View.GONE, s.findViewById(R.id.lock_code_layout).getVisibility());
		s.findViewById(R.id.beginner_mode_checkbox).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.lock_code_layout).getVisibility());
		// With two projects in the user data, checking beginner mode is refused with a toast and
		// the box stays unchecked.
		writeUserData("{\"P:projects\":[{},{}]}");
		s.findViewById(R.id.beginner_mode_checkbox).performClick();
		assertEquals("#1046", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) s.findViewById(R.id.beginner_mode_checkbox)).isChecked());

		// The widget priority seeker sets no flag; the text size seeker shows progress 12 as 20
		// and sets bit 1, and a bt check time edit then ORs in bit 2 to make 3.
		Settings.changedFlags = 0;
		((SeekBar) s.findViewById(R.id.widget_priority_seeker)).setProgress(9);
		assertEquals(0, Settings.getFlags());
		((SeekBar) s.findViewById(R.id.profile_textsize_seeker)).setProgress(12);
		assertEquals("20", text(s, R.id.profile_textsize_value));
		assertEquals(1, Settings.getFlags());
		setText(s, R.id.bt_check_time_edit, "200");
		assertEquals(3, Settings.getFlags());
	}

	@Test
	public void calibrationSetsTheRadiusToAQuarterOfThePeak() throws Exception
	{
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before start so the activity can find it.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager ssm = shadowOf(sm);
		ssm.addSensor(acc);
		Settings s = start(-1);
		s.findViewById(R.id.button_gesture_calibrate).performClick();
		assertEquals("#1826", ShadowToast.getTextOfLatestToast());
		// Calibration shows a toast and fixes the screen orientation while it runs.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, s.getRequestedOrientation());
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 2, -16, 3 }).build());
		// An event inside the first 4 s only records a peak; the radius keeps its 3.5.
		assertEquals("3.5", text(s, R.id.gesture_match_radius_edit));
		// The real clock is slept past 4 s, so the window runs on wall time; the next event ends
		// calibration with radius 16 / 4 = 4.0 from the largest absolute component, -16, stores 16
		// as accMax and removes the listener.
		Thread.sleep(4001);
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 1, 1, 1 }).build());
		assertEquals("4.0", text(s, R.id.gesture_match_radius_edit));
		assertEquals(16f, prefs.getFloat("accMax", 0), 0);
		assertEquals("#1638", ShadowToast.getTextOfLatestToast());
		assertFalse(ssm.hasListener(s));

		// a second calibration measures its own peak
		s.findViewById(R.id.button_gesture_calibrate).performClick();
		Thread.sleep(4001);
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 2, 1, 1 }).build());
		// This run's only event, (2, 1, 1), comes after the window and still counts: 2 / 4 = 0.5,
		// so the earlier peak of 16 was dropped.
		assertEquals("0.5", text(s, R.id.gesture_match_radius_edit));
	}

	@Test
	public void pickersTipAndHelp() throws Exception
	{
		Settings s = start(-1);
		s.findViewById(R.id.not_icon).performClick();
		// Item 2 of the icon dialog sets bit 2 and shows the transparent icon.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, Settings.getFlags());
		int icon = shadowOf(((android.widget.ImageView) s.findViewById(R.id.not_icon)).getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.icon_transparent, icon);

		s.findViewById(R.id.custom_not_task_one_choose).performClick();
		// With no tasks in the user data the chooser only shows a toast.
		assertEquals("#1198", ShadowToast.getTextOfLatestToast());
		writeUserData("{\"P:tasks\":[{\"i:id\":7,\"s:name\":\"Beep\"},{\"i:id\":5,\"s:name\":\"Alarm\"}]}");
		prefs.edit().putInt("lTsk", 7).commit();
		s.findViewById(R.id.custom_not_task_two_choose).performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		// lTsk 7 is Beep, the first task in the file, yet it is checked at position 1, with Alarm
		// at 0: the list order differs from the file order.
		assertEquals(1, list.getCheckedItemPosition());
		// Picking position 0 writes Alarm into the field and its id 5 into lTsk.
		list.performItemClick(null, 0, 0);
		assertEquals("Alarm", text(s, R.id.custom_not_task_two_edit));
		assertEquals(5, prefs.getInt("lTsk", 0));

		s.findViewById(R.id.tips_checkbox).performClick();
		assertEquals("#866", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.button_accel_when_off_help).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("#1680", shadowOf(help).getTitle().toString());
		assertEquals("#357", shadowOf(help).getMessage().toString());
	}

	@Test
	public void missingLanguageFileIsDownloaded() throws Exception
	{
		Settings s = start(-1);
		// The button stays hidden until language position 1 is picked, whose file is not yet
		// present.
		View button = s.findViewById(R.id.button_lang_download);
		assertEquals(View.GONE, button.getVisibility());
		select(s, R.id.lang_spinner, 1);
		assertEquals(View.VISIBLE, button.getVisibility());

		// The click shows a progress dialog and enqueues one download, the shadow's request 0, for
		// that language's help file.
		button.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request r = shadowOf(dm).getRequest(0);
		assertEquals("http://localhost:8080/lang/help-de.po", shadowOf(r).getUri().toString());

		// The destination file is created before the completion broadcast for id 0, so the
		// activity finds it, dismisses the progress and hides the button again.
		assertTrue(new File(shadowOf(r).getDestination().getPath()).createNewFile());
		ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idle();
		assertFalse(progress.isShowing());
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void orientationAndStatusBarFollowThePrefs()
	{
		// Both prefs are applied during start: uiori 2 gives landscape and hideStatusBar 3 full
		// screen.
		prefs.edit().putInt("uiori", 2).putInt("hideStatusBar", 3).commit();
		Settings s = start(-1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.getRequestedOrientation());
		assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	private static boolean fullScreen(Activity a)
	{
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void staticHelpersBranches()
	{
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		// uiori 0, 1 and 2 map to the user, portrait and landscape orientations.
		int[][] orientations = { { 0, ActivityInfo.SCREEN_ORIENTATION_USER }, { 1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
			{ 2, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE } };
		for (int[] o : orientations)
		{
			prefs.edit().putInt("uiori", o[0]).commit();
			Settings.applyOrientation(a);
			assertEquals(o[1], a.getRequestedOrientation());
		}

		// With no hideStatusBar pref a plain activity stays windowed, while SceneEdit goes full
		// screen in its own create.
		Settings.applyHideStatusBar(a);
		assertFalse(fullScreen(a));
		assertTrue(fullScreen(Robolectric.buildActivity(SceneEdit.class).create().get()));
		// Value 2 leaves a normal screen windowed but makes an activity created under the large
		// qualifier full screen; the qualifier only affects activities built after it is set.
		prefs.edit().putInt("hideStatusBar", 2).commit();
		Settings.applyHideStatusBar(a);
		assertFalse(fullScreen(a));
		RuntimeEnvironment.setQualifiers("large");
		Activity tablet = Robolectric.buildActivity(Activity.class).create().get();
		Settings.applyHideStatusBar(tablet);
		assertTrue(fullScreen(tablet));

		// Slot 1 without a pref gives null; setCustomNotTaskIfMatch renames each slot holding a,
		// here slots 0 and 2, and leaves b.
		assertNull(Settings.getCustomNotTaskName(ctx, 1));
		prefs.edit().putString("custntaskone", "a").putString("custntasktwo", "b").putString("custntaskthree", "a").commit();
		Settings.setCustomNotTaskIfMatch(ctx, "a", "c");
		assertEquals("c b c", Settings.getCustomNotTaskName(ctx, 0) + " " + Settings.getCustomNotTaskName(ctx, 1) + " "
				+ Settings.getCustomNotTaskName(ctx, 2));

		// The default false is read first, so the first toggle stores true and the second false.
		Settings.toggleBooleanPref(ctx, "t", false);
		assertTrue(prefs.getBoolean("t", false));
		Settings.toggleBooleanPref(ctx, "t", false);
		assertFalse(prefs.getBoolean("t", true));

		SharedPreferences display = ctx.getSharedPreferences("display", Context.MODE_PRIVATE);
		// Without an ipn pref the migration leaves ipn absent and sets ipnu in the display prefs.
		Settings.migrateIpNotification(prefs, display);
		assertFalse(prefs.contains("ipn"));
		assertTrue(display.getBoolean("ipnu", false));
		// With display cleared and ipn set to -1, two migration runs still leave exactly the value
		// IpnMapper gives for -1.
		display.edit().clear().commit();
		prefs.edit().putInt("ipn", -1).commit();
		Settings.migrateIpNotification(prefs, display);
		Settings.migrateIpNotification(prefs, display);
		assertEquals(IpnMapper.map(-1), prefs.getInt("ipn", 9));

		assertArrayEquals(new String[] { "No", "#552", "Yes", "#321" }, Settings.yesNoLabels(ctx.getResources()));
		// With no clock_alarm pref the mode counts as Always; storing WhenOff's ordinal flips both
		// checks, so the pref holds the enum's ordinal.
		assertTrue(Settings.isClockAlarmAlways(ctx) && !Settings.isClockAlarmWhenOff(ctx));
		prefs.edit().putInt("clock_alarm", ClockAlarmMode.WhenOff.ordinal()).commit();
		assertTrue(!Settings.isClockAlarmAlways(ctx) && Settings.isClockAlarmWhenOff(ctx));
	}
}
