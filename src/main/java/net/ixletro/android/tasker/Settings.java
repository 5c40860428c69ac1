/*
 * Backs the app's settings screen: four tabs in a ViewPager, each a ScrollView page, whose views
 * are bound and filled from the shared preferences, then validated and written back when the user
 * leaves. The bind and load methods locate widgets through parallel id arrays, and the listener
 * callbacks record what changed in the static changedFlags bit set. saveSettings is the single
 * path that writes edited values; it commits only if every check passes, then finishes with
 * RESULT_OK. A snapshot of the preferences taken in onCreate lets the cancel menu item put back
 * the values that were stored on entry. Static helpers let other code read individual preferences
 * without opening this screen.
 */
package net.ixletro.android.tasker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is its own listener for clicks, spinner selections, seek bar changes and
 * accelerometer events, so each callback tells its sources apart by comparing the view or its id.
 */
public class Settings extends MyActivity
	implements
		SensorEventListener,
		View.OnClickListener,
		AdapterView.OnItemSelectedListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Used in onCreate only for its length: one action bar tab is added for each entry, in this
	 * order.
	 */
	private static final int []tabLayoutIds = new int[]{
		R.id.tab_one_layout, // ui
		R.id.tab_two_layout, // monitor
		R.id.tab_three_layout, // action
		R.id.tab_four_layout // misc
	};

	/**
	 * One layout per tab, in the same order as tabLayoutIds and tabTitleIds.
	 */
	static final int []settingsLayoutIds = new int[]{
		R.layout.settings_ui,
		R.layout.settings_monitor,
		R.layout.settings_action,
		R.layout.settings_misc
	};

	
	// which label appears at which position in spinner
	static final int[] hideStatusBarLabelIds = new int[]{
		590,
		1256,
		2018,
		963
	};

	/**
	 * Five labels; the selected position is stored as the "dragMode" int, read back with a default
	 * of 1.
	 */
	static final int[] dragModeLabelIds = new int[]{
		78,
		1451,
		1807,
		1616,
		979,
	};

	/**
	 * Tab titles, index-matched to tabLayoutIds and resolved through StringRes.get in onCreate.
	 */
	private static final int []tabTitleIds = new int []{
		1651,
		1877,
		87,
		1048
	};

	private static final String LOGTAG = "Settings";

	/**
	 * Static, so it outlives the activity, and getFlags can read it after finish. onCreate resets
	 * it to 0 and the callbacks OR in single bits (1 up to 512); a reset sets all ten at once.
	 */
	static int changedFlags=0;

	/**
	 * Index-matched to checkBoxDefaults and checkBoxPrefKeys (24 entries each). Code elsewhere in
	 * the class reaches some boxes by index, such as 9 for lock-all, 17 for beginner mode and 21
	 * for monitor-not-actions, so inserting an entry shifts those meanings.
	 */
	private static final int[]checkBoxIds = new int[]{
		R.id.extra_logging_checkbox,
		R.id.docs_online_checkbox,
		R.id.debugsd_checkbox,
		R.id.logging_enable_checkbox,
		R.id.monitor_fore_checkbox,
		R.id.workaround_checkbox,
		R.id.wakeup_checkbox,
		R.id.toast_enable_checkbox,
		R.id.tips_checkbox,
		R.id.lock_all_checkbox,
		R.id.haptic_checkbox,
		R.id.allow_ext_checkbox,
		R.id.ask_profile_checkbox,
		R.id.animations_checkbox,
		R.id.show_enable_checkbox,
		R.id.confirm_context_and_task_deletes_checkbox,
		R.id.confirm_profile_deletes_checkbox,
		R.id.beginner_mode_checkbox,
		R.id.factory_external_cache_checkbox,
		R.id.save_memory_checkbox,
		R.id.new_cell_api_checkbox,
		R.id.monitor_not_actions_checkbox,
		R.id.android_backup_checkbox,
		R.id.sm_checkbox
	};

	/**
	 * Defaults used when a key is missing; the static readers further down must use the same
	 * default for the same key, or the screen and the rest of the app disagree about an unset
	 * value.
	 */
	private static final boolean[]checkBoxDefaults = new boolean[]{
		false, // extra
		false, // docs online
		false, // debug sd
		false, // logging enable
		true,  // foreground
		false, // workaround
		false, // wakeup
		true,  // toast
		true,  // tips
		false, // lock all
		true,  // haptic
		false, // allow ext
		false, // ask profile
		true,  // animations
		true,  // show enable
		true,  // confirm context and task deletes
		true,  // confirm profile deletes
		false, // beginner mode
		false, // factory external cache
		true, // save memory
		false, // new cell api
		true,  // monitor not actions
		false, // Android backups
		false  // Significant motion
	};

	/**
	 * Preference key for each checkbox at the same index. saveSettings writes every box under
	 * these keys and loadCheckBoxes reads them back.
	 */
	private static final String[] checkBoxPrefKeys = new String[] {
		"leEnle",
		"avo",
		"dsd",
		"lEnable",
		"mFn",
		"workForLoc",
		"wakeForLoc",
		"tEnable",
		"tpEn",
		"lae",
		"sHapt",
		"aExt",
		"apn",
		"anm",
		"pen", // show enable
		"lPEna", // confirm ct deletes
		"lPdta", // confirm profile deletes
		"beginnerMode",
		"fExtCache",
		"saveMemory", // defaults to true
		"newCellApi",
		"notactions",
		"androidBackups",
		"sigmotion"
	};


	/**
	 * Views whose background applyDividerColor sets to the theme's divider color.
	 */
	private static final int[]dividerIds = new int[] {
		R.id.settings_divider_lock,

		R.id.settings_divider_localization,

		R.id.settings_divider_ui_profile_list_view,
		R.id.settings_divider_ui_general,

		R.id.settings_divider_monitor_general,

		R.id.settings_divider_screen_off,
		R.id.settings_divider_screen_off_or_on,
		R.id.settings_divider_screen_on,

		R.id.settings_divider_gestures,

		R.id.settings_divider_debug,
		R.id.settings_divider_factory
	};

	/**
	 * Shown only when FactorySupport reports availability; see bindUpdateViews.
	 */
	private static final int []factoryDividerIds = new int[] {
		R.id.settings_divider_factory,
		R.id.factory_external_cache_layout
	};

	// will hide each of these
	static final int[] hideableLayoutIds = new int[]{
		R.id.ask_profile_layout,
		R.id.confirm_context_and_task_deletes_layout,
		R.id.confirm_profile_deletes_layout,
		R.id.orientation_layout,
		R.id.hide_status_bar_layout,
		R.id.show_enable_layout,
		R.id.auto_collapse_layout,
		R.id.settings_divider_lock,
		R.id.lock_code_layout,
		R.id.lock_all_layout,
		R.id.settings_divider_screen_on,
		R.id.settings_divider_screen_off_or_on,
		R.id.launch_check_time_layout,
		R.id.custom_not_task_layout,
		R.id.wifi_check_time_layout,
		R.id.bt_check_time_layout,
		R.id.gps_check_time_layout,
		R.id.loc_check_time_layout,
		R.id.gps_check_timeout_layout,
		R.id.off_check_time_layout,
		R.id.off_check_timeout_layout,
		R.id.wifi_check_timeout_layout,
		R.id.bt_check_timeout_layout,
		R.id.gesture_match_sample_rate_initial_layout,
		R.id.gesture_match_radius_layout,
		R.id.gesture_match_reset_time_layout,
		R.id.orientation_state_sensitivity_layout,
		R.id.widget_priority_layout,
		R.id.max_tasks_layout,
		R.id.change_track_layout,
		R.id.debugsd_layout,
		R.id.logging_enable_layout,
		R.id.extra_loggin_layout
	};

	// matches labelViewIds
	private static final int []labelStringIds = new int[]{
		294, 450, 693, 1187, 1187, 395, 704, 222, 1680, 1989,
		R.string.app_factory_name,
		1680, 577, 1954, 288, 605, 480, 665, 1587, 1356,
		1413, 100, 25, 178, 867, 529, 506, 1681, 1020, 304,
		1229, 97, 485, 443, 1093, 1481,
		AppUtil.isAltVariant() ? 410 : 95,
		1495, 781, 1216, 822, 953, 68, 1657, 399, 1196,
		503, 394, 415, 131, 815, 1311, 206, 403, 540, 1240,
		1397, 244, 574, 1173, 1475, 1509, 921, 2016, 1, 1514,
		42, 182, 889, 1201, 1882, 1976, 1177, 679, 1254
	};

	/**
	 * Same length as labelStringIds (75). setLabelTexts pairs them by index, so both arrays must
	 * be edited together.
	 */
	private static final int []labelViewIds = new int[]{
		R.id.settings_divider_lock,
		R.id.settings_divider_localization,
		R.id.settings_divider_ui_profile_list_view,
		R.id.settings_divider_ui_general,
		R.id.settings_divider_monitor_general,
		R.id.settings_divider_screen_off_or_on,
		R.id.settings_divider_screen_off,
		R.id.settings_divider_screen_on,
		R.id.settings_divider_gestures,
		R.id.settings_divider_debug,
		R.id.settings_divider_factory,
		R.id.settings_accel_when_off_label,
		R.id.settings_prox_when_off_label,
		R.id.settings_light_when_off_label,
		R.id.settings_magnet_when_off_label,
		R.id.settings_pressure_when_off_label,
		R.id.settings_step_when_off_label,
		R.id.settings_temp_when_off_label,
		R.id.settings_humidity_when_off_label,
		R.id.settings_profile_textsize_label,
		R.id.settings_show_enable_label,
		R.id.settings_ask_profile_label,
		R.id.settings_confirm_context_and_task_deletes_label,
		R.id.settings_confirm_profile_deletes_label,
		R.id.settings_auto_collapse_label,
		R.id.settings_animations_label,
		R.id.settings_haptic_label,
		R.id.settings_tips_label,
		R.id.settings_orientation_label,
		R.id.settings_orientation_state_sensitivity_label,
		R.id.settings_lock_code_label,
		R.id.settings_lock_all_label,
		R.id.settings_lang_label,
		R.id.settings_monitor_fore_label,
		R.id.settings_monitor_trans_label,
		R.id.settings_custom_pulldown_label,
		R.id.settings_launch_check_time_label,
		R.id.settings_custom_not_task_label,
		R.id.settings_wifi_check_time_label,
		R.id.settings_bt_check_time_label,
		R.id.settings_gps_check_time_label,
		R.id.settings_loc_check_time_label,
		R.id.settings_gps_check_timeout_label,
		R.id.settings_off_check_time_label,
		R.id.settings_off_check_timeout_label,
		R.id.settings_wifi_check_timeout_label,
		R.id.settings_bt_check_timeout_label,
		R.id.settings_gesture_match_sample_rate_initial_label,
		R.id.settings_gesture_match_radius_label,
		R.id.settings_gesture_match_reset_time_label,
		R.id.settings_iterations_label,
		R.id.settings_algorithm_label,
		R.id.settings_focus_time_label,
		R.id.settings_widget_priority_label,
		R.id.settings_workaround_label,
		R.id.settings_wakeup_label,
		R.id.settings_toast_enable_label,
		R.id.settings_max_tasks_label,
		R.id.settings_update_check_label,
		R.id.settings_allow_ext_label,
		R.id.settings_docs_online_label,
		R.id.settings_extra_logging_label,
		R.id.settings_debugsd_label,
		R.id.settings_change_track_label,
		R.id.settings_logging_enable_label,
		R.id.settings_hide_status_bar_label,
		R.id.settings_drag_mode_label,
		R.id.theme_label,
		R.id.settings_beginner_mode_label,
		R.id.settings_factory_external_cache_label,
		R.id.settings_save_memory_label,
		R.id.settings_new_cell_api_label,
		R.id.settings_android_backup_label,
		R.id.settings_sm_label,
		R.id.settings_clock_alarms_label
	};

	/**
	 * Reads the same "aExt" key and false default as the allow-ext checkbox.
	 */
	public static boolean isAllowExt(Context context) {
		return (AppUtil.getPrefs(context).getBoolean("aExt", false));
	}

	/**
	 * Takes the preferences directly instead of a Context; the key and default match the beginner
	 * mode checkbox.
	 */
	static public boolean isBeginnerMode (SharedPreferences prefs) {
		return prefs.getBoolean("beginnerMode", false);
	}

	/**
	 * whichOne is mapped through customNotTaskKey, so indexes outside 0 to 2 fall back to the
	 * third slot. Returns null when the slot was never stored.
	 */
	public static String getCustomNotTaskName(Context context, int whichOne) {
		String prefName = customNotTaskKey(whichOne);
		SharedPreferences prefs = AppUtil.getPrefs(context);
		return prefs.getString(prefName, null);
	}

	/**
	 * Fields that saveSettings checks before anything is written: each must be non-empty and parse
	 * as a number above zero, except the focus time field, which may be zero or negative.
	 */
	private static final int[] editViewIds = new int[]{
		R.id.iterations_edit,
		R.id.focus_time_edit,
		R.id.launch_check_time_edit,
		R.id.loc_check_time_edit,
		R.id.gps_check_time_edit,
		R.id.gps_check_timeout_edit,
		R.id.wifi_check_time_edit,
		R.id.wifi_check_timeout_edit,
		R.id.bt_check_time_edit,
		R.id.bt_check_timeout_edit,
		R.id.off_check_time_edit,
		R.id.off_check_timeout_edit,
		R.id.gesture_match_radius_edit,
		R.id.gesture_match_sample_rate_initial_edit,
		R.id.gesture_match_reset_time_edit
	};

	// Match details with editViewIds
	private static final int []editLabelStringIds = new int [] {
		815,
		206,
		AppUtil.isAltVariant() ? 410 : 95,
		953,
		822,
		68,
		781,
		1196,
		1216, 
		503,
		1657,
		399,
		415,
		394,
		131
	};

	// matches helpButtonIds
	private static final int []helpPrefKeyIds = new int[] {
		1680, 577, 1954, 288, 605, 480, 665, 1587,
		415, 394, 131,
		AppUtil.isAltVariant() ? 410 : 95,
		1495, 1229, 815, 953, 822, 68, 781, 1196,
		1216, 503, 1657, 399, 1, 1509, 921, 443,
		1481, 1093, 540, 1240, 1397, 1173, 867, 1311,
		574, 403, 244, 206, 97, 2016, 304, 1201,
		1882, 1976, 1177, 679, 1254
	};

	/**
	 * 49 buttons, matching the 49 entries of helpPrefKeyIds and helpPageValues. onCreate compares
	 * this array's length only with helpPageValues.
	 */
	private static final int []helpButtonIds = new int[] {
			R.id.button_accel_when_off_help,
			R.id.button_prox_when_off_help,
			R.id.button_light_when_off_help,
			R.id.button_magnet_when_off_help,
			R.id.button_pressure_when_off_help,
			R.id.button_step_when_off_help,
			R.id.button_temp_when_off_help,
			R.id.button_humidity_when_off_help,
			R.id.button_gesture_match_radius_help,
			R.id.button_gesture_match_sample_rate_initial_help,
			R.id.button_gesture_match_reset_time_help,
			R.id.button_launch_check_time_help,
			R.id.button_custom_not_task_help,
			R.id.button_lock_code_help,
			R.id.button_iterations_help,
			R.id.button_loc_check_time_help,
			R.id.button_gps_check_time_help,
			R.id.button_gps_check_timeout_help,
			R.id.button_wifi_check_time_help,
			R.id.button_wifi_check_timeout_help,
			R.id.button_bt_check_time_help,
			R.id.button_bt_check_timeout_help,
			R.id.button_off_check_time_help,
			R.id.button_off_check_timeout_help,
			R.id.button_logging_enable_help,
			R.id.button_extra_logging_help,
			R.id.button_debugsd_help,
			R.id.button_monitor_fore_help,
			R.id.button_custom_pulldown_help,
			R.id.button_monitor_trans_help,
			R.id.button_workaround_help,
			R.id.button_wakeup_help,
			R.id.button_toast_enable_help,
			R.id.button_allow_ext_help,
			R.id.button_auto_collapse_help,
			R.id.button_algorithm_help,
			R.id.button_update_check_help,
			R.id.button_widget_priority_help,
			R.id.button_max_tasks_help,
			R.id.button_focus_time_help,
			R.id.button_lock_all_help,
			R.id.button_change_track_help,
			R.id.button_ori_sensitivity_help,
			R.id.button_factory_external_cache_help,
			R.id.button_save_memory_help,
			R.id.button_new_cell_api_help,
			R.id.button_android_backup_help,
			R.id.button_sm_help,
			R.id.button_clock_alarms_help
	};

	/**
	 * Second argument to ServiceHelper.showHelp for the button at the same index; one entry also
	 * depends on isAltVariant.
	 */
	private static final int []helpPageValues = new int[] {
		357, 938, 37, 839, 1015, 1645, 376, 45, 1105, 1815,
		1965,
		AppUtil.isAltVariant() ? 473 : 401,
		490, 608, 1559, 1576, 609, 501, 1835, 5,
		119, 397, 1004, 330, 1583, 1227, 824, 1636, 29, 492,
		462, 1298, 758, 1747, 1581, 318, 71, 1534, 1186, 1930,
		682, 708, 1424, 4, 789, 658, 869, 677, 1319
	};


	/**
	 * The lock code text; saveSettings stores it under "lcD" and compares it with hasCustomCode.
	 */
	EditText lockCodeEdit;
	TextView profileTextSizeValue, autoCollapseValue;

	private Spinner algorithmSpinner;
	Spinner
		orientationSpinner,
		langSpinner,
		hideStatusBarSpinner,
		dragModeSpinner,
		customPulldownSpinner,
		changeTrackSpinner,
		themeSpinner;
	private Spinner
		oriSensitivitySpinner,
		accelWhenOffSpinner,
		proxWhenOffSpinner,
		lightWhenOffSpinner,
		magnetWhenOffSpinner,
		pressureWhenOffSpinner,
		stepWhenOffSpinner,
		tempWhenOffSpinner,
		humidityWhenOffSpinner,
		clockAlarmSpinner,
		updateCheckSpinner;
	private EditText
		iterationsEdit,
		focusTimeEdit,
		launchCheckTimeEdit,
		locCheckTimeEdit,
		gpsCheckTimeEdit,
		gpsCheckTimeoutEdit,
		wifiCheckTimeEdit,
		wifiCheckTimeoutEdit,
		btCheckTimeEdit,
		btCheckTimeoutEdit,
		offCheckTimeEdit,
		offCheckTimeoutEdit,
		gestureRadiusEdit,
		gestureSampleRateEdit,
		gestureResetTimeEdit;
	/**
	 * Spinner positions that onItemSelected compares against, so only a real change from these
	 * values sets a changed flag.
	 */
	int
		initialOrientation,
		initialLanguage,
		initialChangeTrack,
		initialCustomPulldown,
		initialDragMode,
		initialTheme;
	Button
		gestureCalibrateButton;

	/**
	 * Whether a lock code was already stored when the screen opened. saveSettings asks for
	 * confirmation only when a code is newly set.
	 */
	boolean hasCustomCode;
	SharedPreferences prefs;
	ImageView notIconView;

	/**
	 * Drawable name of the chosen notification icon. loadTimingSettings resolves it to a resource
	 * id and saveSettings stores it under "cust_notification".
	 */
	String custNotification;

	Button langDownloadButton;

	private SeekBar widgetPrioritySeeker, maxTasksSeeker;

	SeekBar autoCollapseSeeker, profileTextSizeSeeker;

	private TabPagerAdapter tabAdapter;
	private ViewPager viewPager;

	private TextView maxTasksValue, widgetPriorityValue;
	/**
	 * Snapshot of every preference at onCreate, replayed by the cancel menu item.
	 */
	private Bundle savedDefaults = null;
	/**
	 * The language download receiver and its progress dialog; releaseDialogs clears both and must
	 * run before a new download registers another receiver.
	 */
	private BroadcastReceiver settingsReceiver = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Three custom notification task fields, filled in bindGeneralViews from customNotTaskEditIds
	 * at the same index.
	 */
	EditText[]customNotTaskEdits = new EditText[3];

	private int []customNotTaskEditIds = new int[] {
		R.id.custom_not_task_one_edit,
		R.id.custom_not_task_two_edit,
		R.id.custom_not_task_three_edit
	};

	private int []customNotTaskChooseIds = new int[] {
		R.id.custom_not_task_one_choose,
		R.id.custom_not_task_two_choose,
		R.id.custom_not_task_three_choose
	};

	/**
	 * Each field listed here gets a CheckTimeWatcher in addTextWatchers.
	 */
	private int []checkTimeEditIds = new int[] {
		R.id.launch_check_time_edit,
		R.id.bt_check_time_edit,
		R.id.wifi_check_time_edit,
		R.id.gps_check_time_edit,
		R.id.loc_check_time_edit,
		R.id.gps_check_timeout_edit,
		R.id.off_check_time_edit,
		R.id.off_check_timeout_edit,
		R.id.wifi_check_timeout_edit,
		R.id.bt_check_timeout_edit,
		R.id.gesture_match_radius_edit,
		R.id.gesture_match_reset_time_edit,
		R.id.gesture_match_sample_rate_initial_edit
	};

	/**
	 * Filled per page by bindCheckBoxes. Slots stay null until the page holding that box is bound.
	 */
	private CheckBox[]checkBoxes = new CheckBox[checkBoxIds.length];

	/**
	 * Index-matched to hideableLayoutIds; null where a layout was not found.
	 */
	View[] hideableViews = new View[hideableLayoutIds.length];


	/**
	 * Maps slot 0, 1 or 2 to its preference key. Any other index is logged and treated as slot 2,
	 * so a bad index overwrites the third slot instead of failing.
	 */
	private static String customNotTaskKey(int whichOne) {
		String prefName;
		switch (whichOne) {
		case 0: prefName = "custntaskone"; break;
		case 1: prefName = "custntasktwo"; break;
		case 2: prefName = "custntaskthree"; break;
		default:
			DebugLog.error(LOGTAG, "gmnctk: bad index: " + whichOne);
			prefName = "custntaskthree";
		}
		return prefName;
	}

	/**
	 * Stored "uiori" 1 gives portrait and 2 gives landscape; 0 and any other value let the user's
	 * rotation setting decide. Spinner position is stored directly, so the spinner's entries must
	 * stay in this order.
	 */
	public static void applyOrientation (Activity context) {
		int ori = 0;
		SharedPreferences prefs = AppUtil.getPrefs(context);
		int pref = prefs.getInt("uiori", 0);
		switch (pref) {
		case 1:  ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; break;
		case 2:  ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; break;
		default: ori = ActivityInfo.SCREEN_ORIENTATION_USER; break;
		}
		context.setRequestedOrientation(ori);
	}

	/**
	 * Checks all three slots, so a name stored in several slots is replaced in each of them.
	 * fullEntryName must not be null because equals is called on it; null slots never match.
	 */
	public static void setCustomNotTaskIfMatch(Context context, String fullEntryName, String appName) {
		for (int i=0; i<3; i++) {
			String storedName = getCustomNotTaskName(context, i);
			if (fullEntryName.equals(storedName)) {
				String customNotTaskKey = customNotTaskKey(i);
				SharedPreferences prefs = AppUtil.getPrefs(context);
				prefs.edit().putString(customNotTaskKey, appName).commit();
			}
		}
	}

	/**
	 * Flips the stored value, reading a missing key as dflt.
	 */
	public static void toggleBooleanPref(Context context, String key, boolean dflt) {
		SharedPreferences prefs = AppUtil.getPrefs(context);
		boolean val = !prefs.getBoolean(key, dflt);
		prefs.edit().putBoolean(key, val).commit();
	}


	/**
	 * Runs once per install: the "ipnu" marker in displayPrefs records that the migration
	 * happened. The marker is set even when "ipn" was absent, so a later run cannot pass an
	 * already mapped value through IpnMapper a second time.
	 */
	public static void migrateIpNotification(SharedPreferences prefs, SharedPreferences displayPrefs) {
		if (!displayPrefs.contains("ipnu")) {
			if (prefs.contains("ipn")) {
				prefs.edit().putInt("ipn", IpnMapper.map(prefs.getInt("ipn", 0))).commit();
			}
			displayPrefs.edit().putBoolean("ipnu", true).commit();
		}
	}

	// offers the existing tasks for a custom notification task field
	static void showCustomNotTaskPicker(Settings settings, View anchor, EditText target) {
		// Tasks are listed alphabetically. An empty list shows a toast and no popup. With more
		// than one item, the task stored under "lTsk" is preselected; when the popup holds a
		// single task, nothing is preselected.
		PopupList popup = new PopupList(settings, anchor);
		ArrayList tasks = DataStores.getRunData(settings).getTasks(-2, SortOrder.Alpha);
		if (tasks.size() == 0) {
			AppUtil.showToast(settings, 1198);
		} else {
			for (Task task : (ArrayList<Task>) tasks) {
				popup.addItem(task.getName(), task.getIcon(), task.getId(), PopupIconPosition.Bottom);
			}
			if (popup.getItemCount() > 1) {
				popup.setSelected(settings.prefs.getInt("lTsk", -1), true, true);
			}
			popup.setOnItemChosenListener(new CustomNotTaskPickedListener(settings, target))
				.setEllipsize(TextUtils.TruncateAt.MIDDLE).show();
		}
	}

	/**
	 * Binds the controls of the UI tab. The auto-collapse seek bar spans 0 to 6. The text size
	 * seek bar spans 0 to 32 and stands for sizes 8 to 40, because 8 is added on display and on
	 * save.
	 */
	static void bindUiViews(Settings settings, ScrollView sv) {
		settings.langDownloadButton = (Button) settings.findViewById(R.id.button_lang_download);
		settings.langDownloadButton.setOnClickListener(settings);
		settings.autoCollapseSeeker = (SeekBar) settings.findViewById(R.id.auto_collapse_seeker);
		settings.autoCollapseSeeker.setMax(6);
		settings.autoCollapseSeeker.setOnSeekBarChangeListener(settings);
		settings.autoCollapseValue = (TextView) settings.findViewById(R.id.auto_collapse_value);
		settings.profileTextSizeSeeker = (SeekBar) settings.findViewById(R.id.profile_textsize_seeker);
		settings.profileTextSizeSeeker.setMax(32);
		settings.profileTextSizeSeeker.setOnSeekBarChangeListener(settings);
		settings.profileTextSizeValue = (TextView) settings.findViewById(R.id.profile_textsize_value);
		settings.langSpinner = (Spinner) settings.findViewById(R.id.lang_spinner);
		settings.langSpinner.setAdapter(AppUtil.makeArrayAdapter(settings, 71));
		settings.orientationSpinner = (Spinner) settings.findViewById(R.id.orientation_spinner);
		settings.orientationSpinner.setAdapter(AppUtil.makeArrayAdapter(settings, 63));
		settings.hideStatusBarSpinner = (Spinner) settings.findViewById(R.id.hide_status_bar_spinner);
		settings.hideStatusBarSpinner.setAdapter(AppUtil.makeLabelAdapter(settings,
				StringRes.getStrings(settings.getResources(), hideStatusBarLabelIds)));
		settings.dragModeSpinner = (Spinner) settings.findViewById(R.id.drag_mode_spinner);
		settings.dragModeSpinner.setAdapter(AppUtil.makeLabelAdapter(settings,
				StringRes.getStrings(settings.getResources(), dragModeLabelIds)));
		settings.themeSpinner = (Spinner) settings.findViewById(R.id.theme_spinner);
		settings.themeSpinner.setAdapter(AppUtil.makeLabelAdapter(settings, ThemeUtil.getThemeNames(settings)));
		settings.lockCodeEdit = (EditText) settings.findViewById(R.id.lock_code_edit);
	}

	/**
	 * Looks up each hideable layout inside this page only. The index advances even when a view is
	 * missing, which keeps hideableViews aligned with hideableLayoutIds across pages.
	 */
	static void collectHideableViews(Settings settings, ScrollView sv) {
		int i = 0;
		for (int id : hideableLayoutIds) {
			View v = sv.findViewById(id);
			if (v != null) {
				settings.hideableViews[i] = v;
			}
			i++;
		}
	}


	/**
	 * Copies every preference whose type a Bundle can hold; any other type is logged and left out
	 * of the snapshot. The return value carries no information.
	 */
	static private boolean copyPrefsToBundle(SharedPreferences prefs, Bundle bdl) {

		Map<String, ?> all = prefs.getAll();
		for (Map.Entry<String, ?> entry: all.entrySet()) {
			Object value = entry.getValue();
			String key = entry.getKey();

			if (value instanceof Boolean) {
				bdl.putBoolean(key, (Boolean) value);
			}
			else if (value instanceof Float) {
				bdl.putFloat(key, (Float) value);
			}
			else if (value instanceof Integer) {
				bdl.putInt(key, (Integer) value);
			}
			else if (value instanceof Long) {
				bdl.putLong(key, (Long) value);
			}
			else if (value instanceof String) {
				bdl.putString(key, (String) value);
			}
			else
				DebugLog.error(LOGTAG, "unhandled type set:string");
		}
		return false;
	}

	/**
	 * Four labels shared by all the "when off" sensor spinners. A spinner's stored position
	 * indexes this list, so the spinner defaults of 1 and 2 in loadTimingSettings refer to these
	 * entries.
	 */
	public static String[] yesNoLabels(Resources res) {

		return StringRes.getStrings(res, new int[]{
				R.string.button_label_no,
				552,
				R.string.button_label_yes,
				321
			});
	}

	/**
	 * Key and default match the animations checkbox.
	 */
	public static boolean isAnimationsEnabled (Context context) {
		return AppUtil.getPrefs(context).getBoolean("anm", true);
	}

	public static final int getFlags() { return changedFlags; }

	/**
	 * These one-line readers mirror checkbox keys and defaults: newCellApi false, notactions true
	 * and sHapt true, as in checkBoxDefaults.
	 */
	public static boolean isNewCellApi(Context context) { return AppUtil.getPrefs(context).getBoolean("newCellApi", false); }

	public static boolean isNotActions(Context c)  { return AppUtil.getPrefs(c).getBoolean("notactions", true); }

	public static boolean isHapticEnabled(Context context) { return AppUtil.getPrefs(context).getBoolean("sHapt", true); }


	/**
	 * saveMemory defaults to true, as its checkbox default does.
	 */
	public static boolean isSaveMemory(Context c)  { return AppUtil.getPrefs(c).getBoolean("saveMemory", true); }

	public static void noOp() {}



	/**
	 * androidBackups and sigmotion both default to false, matching their checkboxes.
	 */
	public static boolean isAndroidBackups(Context c)  { return AppUtil.getPrefs(c).getBoolean("androidBackups", false); }

	public static boolean isSigMotion(Context c) { return AppUtil.getPrefs(c).getBoolean("sigmotion", false); }

	/**
	 * The stored int is a spinner position compared with an enum ordinal, so ClockAlarmMode's
	 * order has to match the spinner's label order.
	 */
	public static boolean isClockAlarmAlways (Context c) {
		return AppUtil.getPrefs(c).getInt("clock_alarm", ClockAlarmPrefs.DEFAULT_MODE) == ClockAlarmMode.Always.ordinal();
	}

	public static boolean isClockAlarmWhenOff (Context c) {
		return AppUtil.getPrefs(c).getInt("clock_alarm", ClockAlarmPrefs.DEFAULT_MODE) == ClockAlarmMode.WhenOff.ordinal();
	}

	/**
	 * Validates and writes every field, returning true only when the screen finished. Validation
	 * has two stages. The numeric loop stops at the first bad field and writes nothing. The later
	 * rule groups each show their own error, so one call may report several, but no change is
	 * committed while any of them fails.
	 */
	final boolean saveSettings() {

		boolean aborted = false;
		SharedPreferences.Editor ed = prefs.edit();

		// integer EditText views
		for (int i=0; i<editViewIds.length; i++) {
			int viewId = editViewIds[i];
			String s = AppUtil.getText((EditText) findViewById(viewId));
			// An empty field is reported with the field's label from editLabelStringIds and stops
			// the loop.
			if (s.length() == 0) {
				AppUtil.showError(this, 596, new Object[]{StringRes.get(this, editLabelStringIds[i])});
				aborted = true; break;
			}
			else {
				Double check = AppUtil.parseDouble(s);
				// parseDouble returns null for non-numeric text. Example: "0" in the iterations
				// field fails here, but "0" in the focus time field passes.
				if (check == null || (check <= 0 && viewId != R.id.focus_time_edit)) {
					AppUtil.showError(this, 104, new Object[]{StringRes.get(this, editLabelStringIds[i])});
					aborted = true; break;
				}
			}
		}

		if (!aborted) {
			for (int i=0; i<3; i++) {
				ed.putString(customNotTaskKey(i), AppUtil.getText(customNotTaskEdits[i]));
			}

			// Minimum 100: an entry of 50 shows the error and blocks the commit, while the default
			// 1500 is stored.
			long launchPeriod = new Long(AppUtil.getText(launchCheckTimeEdit));
			if (launchPeriod >= 100L) {
				ed.putLong("lperiod", launchPeriod);
			} else {
				AppUtil.showError(this, 70);
				aborted = true;
			}

			long wifiPeriod = new Long(AppUtil.getText(wifiCheckTimeEdit));
			long wifiTimeout = new Long(AppUtil.getText(wifiCheckTimeoutEdit));
			long btPeriod = new Long(AppUtil.getText(btCheckTimeEdit));
			long btTimeout = new Long(AppUtil.getText(btCheckTimeoutEdit));
			long offTimeout = new Long(AppUtil.getText(offCheckTimeoutEdit));
			long offPeriod = new Long(AppUtil.getText(offCheckTimeEdit));

			// Only the first failing rule in this chain is reported, and the six values are
			// written only if all pass. With the defaults, wifiPeriod 120, wifiTimeout 10, btPeriod
			// 120, btTimeout 15, offTimeout 60 and offPeriod 600, every rule holds: 10 ≤ 105,
			// 10 ≤ 45, 15 ≤ 105, 15 ≤ 45 and 60 ≤ 595.
			if (wifiPeriod < 25) {
				AppUtil.showToastText(this, StringRes.get(this, 601) + " 25" );
				aborted = true;
			} else if (wifiTimeout > wifiPeriod - 15) {
				AppUtil.showError(this, 1087);
				aborted = true;
			} else if (wifiTimeout > offTimeout -15) {
				AppUtil.showError(this, 555);
				aborted = true;
			} else if (btPeriod < 25) {
				AppUtil.showError(this, 891, new Object[]{25L});
				aborted = true;
			} else if (btTimeout > btPeriod - 15) {
				AppUtil.showError(this, 522);
				aborted = true;
			} else if (btTimeout > offTimeout - 15) {
				AppUtil.showError(this, 1577);
				aborted = true;
			} else if (offTimeout > offPeriod - 5) {
				AppUtil.showError(this, 1323);
				aborted = true;
			} else if (offPeriod < 25) {
				AppUtil.showToastText(this, StringRes.get(this, 24) + " 25");
				aborted = true;
			} else if (offPeriod < 25) {
				AppUtil.showToastText(this, StringRes.get(this, 24) + " 25");
				aborted = true;
			} else {
				ed.putLong("sows", offTimeout);
				ed.putLong("wfpiod", wifiPeriod);
				ed.putLong("wip", wifiTimeout);
				ed.putLong("btpiod", btPeriod);
				ed.putLong("bttp", btTimeout);
				ed.putLong("lfdd", offPeriod);
			}


			long gpsPeriod = new Long(AppUtil.getText(gpsCheckTimeEdit));
			long gpsTimeout = new Long(AppUtil.getText(gpsCheckTimeoutEdit));
			// Timeout must be strictly below the period: the defaults 120 and 90 pass, while 90
			// and 90 fail.
			if (gpsTimeout < gpsPeriod) {
				ed.putLong("guped", gpsPeriod);
				ed.putLong("gupt", gpsTimeout);
			} else {
				AppUtil.showError(this, 342);
				aborted = true;
			}

			String codeString = AppUtil.getText(lockCodeEdit);
			// Index 9 is the lock-all checkbox. Turning it on with an empty lock code is refused;
			// otherwise both values go into the editor, and "lae" is written again by the checkbox
			// loop further down with the same value.
			boolean allowShortcutUnlock = checkBoxes[9].isChecked();
			if (codeString.length() == 0 && allowShortcutUnlock) {
				AppUtil.showError(this, 232);
				aborted = true;
			}
			else {
				ed.putBoolean("lae", allowShortcutUnlock);
				ed.putString("lcD", codeString);
			}

			// These parse without the range checks above; the first loop only ensured the text is
			// a positive number.
			ed.putFloat("accMR", new Float(AppUtil.getText(gestureRadiusEdit)));
			ed.putLong("acMSr", new Long(AppUtil.getText(gestureSampleRateEdit)));
			ed.putLong("acrmd", new Long(AppUtil.getText(gestureResetTimeEdit)));

			ed.putLong("luped", new Long(AppUtil.getText(locCheckTimeEdit)));

			ed.putInt("kit", new Integer(AppUtil.getText(iterationsEdit)));
			ed.putInt("csnipD", new Integer(AppUtil.getText(focusTimeEdit)));	
			
			// Relies on every checkbox slot being bound; the key comes from checkBoxPrefKeys at
			// the same index.
			for (int i=0; i<checkBoxes.length; i++) {
				ed.putBoolean(checkBoxPrefKeys[i], checkBoxes[i].isChecked());
			}

			// The algorithm is stored as the array entry's string, not the position;
			// loadMonitorSettings turns it back into a position with indexOf on the same array.
			ed.putString("kcph", StringRes.getArray(this, 6)[algorithmSpinner.getSelectedItemPosition()]);
			ed.putString("lang", StringRes.getArray(this, R.array.languages_short)[langSpinner.getSelectedItemPosition()]);
			ed.putInt("uiori", orientationSpinner.getSelectedItemPosition());
			ed.putInt("oss", oriSensitivitySpinner.getSelectedItemPosition());
			ed.putInt("hideStatusBar", hideStatusBarSpinner.getSelectedItemPosition());
			ed.putInt("dragMode", dragModeSpinner.getSelectedItemPosition());
			ed.putInt("theme", themeSpinner.getSelectedItemPosition());
			ed.putInt("clock_alarm", clockAlarmSpinner.getSelectedItemPosition());
			ed.putInt("sbl", customPulldownSpinner.getSelectedItemPosition());
			ed.putInt("lph", changeTrackSpinner.getSelectedItemPosition());
			ed.putString("cust_notification", custNotification);
			ed.putInt("ups", updateCheckSpinner.getSelectedItemPosition());
			ed.putInt("accelWhenOff", accelWhenOffSpinner.getSelectedItemPosition());
			ed.putInt("proxWhenOff", proxWhenOffSpinner.getSelectedItemPosition());
			ed.putInt("lightWhenOff", lightWhenOffSpinner.getSelectedItemPosition());
			ed.putInt("magnetWhenOff", magnetWhenOffSpinner.getSelectedItemPosition());
			ed.putInt("pressureWhenOff", pressureWhenOffSpinner.getSelectedItemPosition());
			ed.putInt("tempWhenOff", tempWhenOffSpinner.getSelectedItemPosition());
			ed.putInt("stepsWhenOff", stepWhenOffSpinner.getSelectedItemPosition());
			ed.putInt("humidityWhenOff", humidityWhenOffSpinner.getSelectedItemPosition());

			// Read before the write so the widgets are updated only when the priority actually
			// changed.
			int oldWidgetPriority = prefs.getInt("wtp", 7);
			ed.putInt("wtp", widgetPrioritySeeker.getProgress());
			ed.putInt("mqt", maxTasksSeeker.getProgress());
			ed.putInt("apl", autoCollapseSeeker.getProgress());
			// Adds back the 8 taken off in loadDisplaySettings: progress 9 is stored as 17.
			ed.putInt("pTs", profileTextSizeSeeker.getProgress() +8);

			// The editor is committed only if no check above failed, leaving every stored value as
			// it was otherwise.
			if (!aborted) {
				ed.commit();
				if (widgetPrioritySeeker.getProgress() != oldWidgetPriority) TaskerAppWidgetConfigure.updateAll(this);
			}
		}

		if (!aborted) {

			// if custom code set, and not marked as such, pop up dialog
			if (!hasCustomCode && prefs.getString("lcD", "").length() > 0) {
				String message = StringRes.get(this, 1365);
				ConfirmDialog dialog = ConfirmDialog.create(this, new LockCodeConfirmHandler(this), 134, message,
						R.string.button_label_ok, R.string.button_label_cancel, -1, 196);
				dialog.show(this);
				return false;
			}

			SharedPreferences p = prefs;
			SharedPreferences.Editor e = null;
			// Adds a default of 20 only when the key is absent, leaving an existing value alone.
			if (!p.contains("listMarginWidthPercent")) {
				e = p.edit();
				e.putInt("listMarginWidthPercent", 20);
			}
			if (e != null)
				e.commit();

			// Overrides the RESULT_CANCELED set in onCreate, so the caller sees a successful save.
			setResult(Activity.RESULT_OK, null);

			finish();
			return true;
		}
		else
			return false;
	}

	/**
	 * Shows the download button only when the selected language has a language directory and its
	 * language file is missing from it. A null directory hides the button.
	 */
	final void updateLanguageDownloadButton() {

		File languageDir = null;

		String shortLang = StringRes.getArray(this, R.array.languages_short)[langSpinner.getSelectedItemPosition()];

		languageDir = HTMLView.getLanguageDir(shortLang);

		boolean okToShow;

		if (languageDir == null) {
			okToShow = false;
		}
		else {
			File poFile = new File(languageDir, HTMLView.getLanguageFileName(getResources(), shortLang));
			okToShow = !poFile.exists();
		}

		langDownloadButton.setVisibility(okToShow ? Button.VISIBLE : Button.GONE);
	}

	public static void applyHideStatusBar (Activity activity) {
		// Stored values: 3 hides the status bar everywhere, 1 only in SceneEdit and
		// SceneEditElement, 2 only on tablets, and anything else (such as 0) never hides it. The
		// class test uses getClass() equality, so subclasses of those two activities don't count.
		// Only FLAG_FULLSCREEN is set here; nothing clears it.
		int hideStatusBar = AppUtil.getPrefs(activity).getInt("hideStatusBar", 1);
		boolean isHide;
		if (hideStatusBar == 3) isHide = true;
		else if (hideStatusBar == 1 && (activity.getClass() == SceneEdit.class || activity.getClass() == SceneEditElement.class)) isHide = true;
		else if (hideStatusBar == 2 && AppUtil.isTablet(activity)) isHide = true;
		else isHide = false;

		if (isHide) activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Shows the tip only for the transparent icon, pulldown position 0 and an SDK below Jelly
	 * Bean; all three must hold.
	 */
	final void warnIconTransparent() {
		if (custNotification.equals("icon_transparent") && customPulldownSpinner.getSelectedItemPosition() == 0
		    && AppUtil.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN)
			HintUtil.showTip(this, 520);
	}

	/**
	 * Safe to call repeatedly: each resource is released only while its field is non-null, and the
	 * field is then cleared.
	 */
	final void releaseDialogs() {
	
		if (settingsReceiver != null) {
			unregisterReceiver(settingsReceiver);
			settingsReceiver = null;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Largest absolute acceleration on any axis seen during the current calibration; reset when
	 * calibration starts.
	 */
	private float maxGestureValue = 0.0F;
	private SensorManager sensorManager = null;


	/**
	 * sensorManager doubles as the calibrating flag: it is non-null only while a listener may be
	 * registered, so calling this when idle does nothing.
	 */
	private void unregisterSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
			// calibration is over: rotation follows the stored setting again
			applyOrientation(this);
		}
	}

	@Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Start time of the running calibration, compared with each event's wall-clock time.
	 */
	private long gestureStartTime;
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x, y, z;
		// Takes the three axis readings and keeps the largest absolute value seen.
		x = event.values[SensorManager.DATA_X];
		y = event.values[SensorManager.DATA_Y];
		z = event.values[SensorManager.DATA_Z];

		if (Math.abs(x) > maxGestureValue) maxGestureValue = Math.abs(x);
		if (Math.abs(y) > maxGestureValue) maxGestureValue = Math.abs(y);
		if (Math.abs(z) > maxGestureValue) maxGestureValue = Math.abs(z);

		long t = System.currentTimeMillis();
		// After four seconds the calibration ends: listening stops and the radius becomes a
		// quarter of the peak. Example: a peak of 14.0 gives a radius of 3.5, the same as the
		// default "accMR". The peak itself is committed at once under "accMax", while the radius
		// only reaches the field and is saved by saveSettings.
		if (t - gestureStartTime > 4000f) {
			unregisterSensor();
			if (gestureRadiusEdit == null) DebugLog.warn(LOGTAG, "gestureEnd: no radius edit field");
			else gestureRadiusEdit.setText(Float.toString(maxGestureValue / 4f));
			AppUtil.showToast(this, 1638);
			if (prefs == null) DebugLog.warn(LOGTAG, "gestureEnd: no settings");
			else prefs.edit().putFloat("accMax", maxGestureValue).commit();
			changedFlags |= 2;
		}
	}

	/**
	 * Shows or hides the block of content tied to the monitor-not-actions checkbox.
	 */
	private void setNotActionsVisible(boolean visible) {
		findViewById(R.id.monitor_not_actions_content).setVisibility((visible ? View.VISIBLE : View.GONE));
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		// Checkbox indexes here follow checkBoxIds: 21 monitor-not-actions, 0 extra logging, 17
		// beginner mode, 3 logging, 2 debug to SD, 4 monitor foreground, 14 show enable and 8
		// tips. Each branch ORs in its own bit of changedFlags.
		if (checkBoxes[21].equals(view)) {
			setNotActionsVisible(((CheckBox) view).isChecked());
		} else if (checkBoxes[0].equals(view)) {
			changedFlags |= 4;
			HintUtil.showHint(this, 1, 347, 1);
		} else if (checkBoxes[17].equals(view)) {
			// Beginner mode is refused while more than one project exists, and the box is unticked
			// again. Otherwise the hideable views go GONE when it is on and VISIBLE when it is
			// off; the null check skips layouts that were not found.
			if (checkBoxes[17].isChecked() && DataStores.getEditData(this).getProjectCount() > 1) {
				AppUtil.showLongToast(this, 1046);
				checkBoxes[17].setChecked(false);
			}
			else {
				changedFlags |= 256;
				int vis = checkBoxes[17].isChecked() ? View.GONE : View.VISIBLE;

				for (View v : hideableViews) {
					if (v != null)
						v.setVisibility(vis);
				}
			}
		} else if (checkBoxes[3].equals(view)) {
			changedFlags |= 4;
		} else if (checkBoxes[2].equals(view)) {
			changedFlags |= 4;
			HintUtil.showHint(this, 1, 1006, 1);
		} else if (checkBoxes[4].equals(view)) {
			changedFlags |= 2;
		} else if (checkBoxes[14].equals(view)) {
			changedFlags |= 8;
		} else if (notIconView.equals(view)) {
			IconPicker.create(new NotificationIconListener(this)).show(this);
		} else if (gestureCalibrateButton.equals(view)) {

			// Calibration needs both the sensor service and an accelerometer. When no
			// accelerometer exists, sensorManager is set back to null so unregisterSensor has
			// nothing to undo.
			sensorManager = (SensorManager) SystemUtil.getSystemService(this, Context.SENSOR_SERVICE, "Settings", "cal");

			Sensor accelerometer = null;

			if (sensorManager == null) {
				AppUtil.showError(this, 1822);
			} else {
				accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (accelerometer == null) {
					sensorManager = null;
					AppUtil.showError(this, 586, new Object[]{StringRes.get(this, 499)});
				} else {
					if (!sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST)) {
						AppUtil.showError(this, 586, new Object[]{StringRes.get(this, 499)});
					} else {
						// don't allow rotate during calibrate
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						gestureStartTime = System.currentTimeMillis();
						maxGestureValue = 0.0F;
						AppUtil.showLongToast(this, 1826);
					}
				}
			}

			// This bit is set whether or not calibration actually started.
			changedFlags |= 2;
		}
		else if (checkBoxes[8].equals(view)) {
			HintUtil.showTip(this, 866);
		}
		else if (langDownloadButton.equals(view)) {

			// Hidden first so the download cannot be started twice. Any earlier receiver and
			// dialog are released before a new receiver is registered, and the button comes back
			// only if the download could not be started.
			langDownloadButton.setVisibility(Button.GONE);

			String shortLang = StringRes.getArray(this, R.array.languages_short)[langSpinner.getSelectedItemPosition()];


			releaseDialogs();
			settingsReceiver = new LanguageDownloadReceiver(this);
			registerReceiver(settingsReceiver, TaskerIntent.makeIntentFilter(StringRes.get(this, 1765)));

			if (HTMLView.downloadLanguage(this, shortLang)) {
				if (progressDialog == null)
					progressDialog = HTMLView.showDownloadProgress(this);
			} else {
				langDownloadButton.setVisibility(Button.VISIBLE);
			}
		}
		else {
			// Any other click is treated as a help button; a view not found in helpButtonIds is
			// ignored.
			int index = AppUtil.indexOf(viewId, helpButtonIds);
			if (index != -1)
				ServiceHelper.showHelp(this, helpPrefKeyIds[index], helpPageValues[index]);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Set before anything else, so leaving by any path except a successful saveSettings
		// reports cancellation.
		setResult(Activity.RESULT_CANCELED);
		super.onCreate(savedInstanceState);

		// Guards the parallel help arrays: with mismatched lengths the screen closes instead of
		// building its tabs.
		if (helpButtonIds.length != helpPageValues.length) {
			DebugLog.error(LOGTAG, "bad internal data");
			finish();
		}
		else {

			viewPager = new ViewPager(this);

			Resources resources = getResources();

			viewPager.setPadding(
			    resources.getDimensionPixelSize(R.dimen.args_edit_padding_left),
			    0,
			    resources.getDimensionPixelSize(R.dimen.args_edit_padding_right),
			    0);
			// A limit of 3 with four tabs keeps every page alive, so findViewById and saveSettings
			// can reach fields on all tabs whichever one is showing.
			viewPager.setOffscreenPageLimit(3);

			viewPager.setId(R.id.root_layout);

			setContentView(viewPager);

			tabAdapter = new TabPagerAdapter(this, this, viewPager);

			ActionBarHelper.setup(this, false).setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// The "tno" extra selects the opening tab; without it, the tab saved by onPause in the
			// UI state file is reused, falling back to the first tab.
			int slTab = getIntent().getIntExtra("tno", -1);

			if (slTab == -1) {
				SharedPreferences p = getSharedPreferences(PrefFiles.UI_STATE, MODE_PRIVATE);
				slTab = p.getInt("slTab", 0);
			}

			ActionBar actionBar = getActionBar();

			for (int i = 0; i < tabLayoutIds.length; i++) {
				String tabTitle = StringRes.get(this, tabTitleIds[i]);
				tabAdapter.addTab(actionBar.newTab().setText(tabTitle));
			}

			tabAdapter.notifyDataSetChanged();

			actionBar.setSelectedNavigationItem(slTab);

			setTitle(StringRes.get(this, 670));

			// Reset because the field is static and still holds the previous visit's bits.
			changedFlags = 0;

			prefs = AppUtil.getPrefs(this);

			// Save current values in case want to restore them
			savedDefaults = new Bundle();
			// Must happen before any edit so the cancel menu item can restore the values from
			// before this visit.
			copyPrefsToBundle(prefs, savedDefaults);

			hasCustomCode = prefs.getString("lcD", "").length() > 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 to 3 are the cases handled in onOptionsItemSelected.
		ActionBarHelper.addCancelItem(this, 3, menu);
		menu.add(0, 2, 0, StringRes.get(this, 804));
		menu.add(0, 0, 0, StringRes.get(this, 705));
		menu.add(0, 1, 0, StringRes.get(this, 690));
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewPager = null;
		// tabAdapter is released before its reference is dropped; the other fields are nulled so
		// the activity holds no views, receiver or preferences after destruction.
		tabAdapter.release();
		tabAdapter = null;
		savedDefaults = null;
		settingsReceiver = null;
		progressDialog = null;
		gestureCalibrateButton = null;
		prefs = null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
	    long id) {
		int parentViewId = parent.getId();
		// Each spinner compares the new position with the value recorded in its initial field, so
		// re-selecting the original value sets no flag.
		if (parentViewId == R.id.custom_pulldown_spinner) {
			if (position != initialCustomPulldown) {
				changedFlags |= 2;
				warnIconTransparent();
			}
		} else if (parentViewId == R.id.change_track_spinner) {
			if (position != initialChangeTrack) {
				changedFlags |= 64;
				// Moving down to any position except 1 shows one hint, while position 1 or any
				// higher position shows the other. Example: with initial 2, picking 0 gives the
				// first hint, and picking 1 or 3 gives the second.
				if (position < initialChangeTrack && position != 1)
					HintUtil.showHint(this, 1, 1204, 1);
				else if (position != initialChangeTrack)
					HintUtil.showHint(this, 1, 441, 1);
			}
		} else if (parentViewId == R.id.drag_mode_spinner) {
			if (position != initialDragMode) {
				changedFlags |= 512;
			}
		} else if (parentViewId == R.id.theme_spinner) {
			if (position != initialTheme) {
				changedFlags |= 128;
				HintUtil.showTip(this, 1145);
			}
		} else if (parentViewId == R.id.orientation_spinner) {
			if (position != initialOrientation) {
				changedFlags |= 32;
			}
		} else if (parentViewId == R.id.lang_spinner) {
			// Compares the spinner's own selection; a missing user guide for the new language
			// gives a warning instead of the tip.
			if (langSpinner.getSelectedItemPosition() != initialLanguage) {
				changedFlags |= 16;
				if (!LanguageHelper.hasUserGuide(HTMLView.getLanguageCode(this.getResources(), langSpinner.getSelectedItemPosition())))
					AppUtil.showWarningText(this, "Warning: no userguide for this language yet");
				else
					HintUtil.showTip(this, 2005);
			}
			// Runs on every selection of this spinner, changed or not, so the download button
			// always matches the current language.
			updateLanguageDownloadButton();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean accepted = false;

		// Back runs saveSettings. When it returns false the key is consumed and the screen stays
		// open; when it returns true the activity has already finished and the key continues to
		// the superclass.
		if (keycode == KeyEvent.KEYCODE_BACK)
			// if saving failed (int fields had bad values), do not allow on back key
			if (!saveSettings()) accepted = true;

		if (!accepted)
			accepted = super.onKeyDown(keycode, event);

		return accepted;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case 0: // help button
			HTMLView.show(this, "gestures.html", -1, HelpKind.Inform);
			break;
		case 1: // help button
			HTMLView.show(this, "index.html", -1, HelpKind.Inform);
			break;
		case 2: // reset
			// Reset clears the stored preferences at once and reloads every field with its
			// defaults. Setting 1023 turns on all ten bits from 1 to 512. The cancel item can
			// still undo this through the snapshot.
			prefs.edit().clear().commit();
			loadDisplaySettings();
			loadTimingSettings();
			loadMonitorSettings();
			loadUpdateSettings();
			loadCheckBoxes();
			changedFlags = 1023;
			break;

		case 3: // restore saved values
			// Cancel: clears the preferences and writes back each snapshot value, with the same
			// type dispatch used by copyPrefsToBundle, then leaves without saving the fields.
			if (savedDefaults != null) {
				final Bundle bundle = savedDefaults;
				SharedPreferences.Editor ed = prefs.edit();
				ed.clear();
				for (String k : bundle.keySet()) {
					final Object o = bundle.get(k);
					if (o instanceof Boolean)
						ed.putBoolean(k, (Boolean) o);
					else if (o instanceof Float)
						ed.putFloat(k, (Float) o);
					else if (o instanceof Integer)
						ed.putInt(k, (Integer) o);
					else if (o instanceof Long)
						ed.putLong(k, (Long) o);
					else if (o instanceof String)
						ed.putString(k, (String) o);
					else
						DebugLog.error(LOGTAG, "unhandled type set:string");
				}
				ed.commit();
			}
			finish();
			break;
		// The home button saves; on any failed check the screen stays open showing the errors.
		case android.R.id.home: // save settings
			saveSettings();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Remembers the current tab for the next visit, then stops any running calibration and
		// download listening, since they depend on the visible activity.
		SharedPreferences.Editor e = getSharedPreferences(PrefFiles.UI_STATE, Context.MODE_PRIVATE).edit();
		e.putInt("slTab", getActionBar().getSelectedNavigationIndex());
		e.commit();
		unregisterSensor();
		releaseDialogs();
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
		// Updates the value label for the seek bar that moved. The else branch covers the text
		// size bar and shows the size with 8 added. As fromUser is not checked, setProgress calls
		// made while loading also land here and can set bit 1.
		if (seekBar.equals(widgetPrioritySeeker)) {
			widgetPriorityValue.setText(Integer.toString(widgetPrioritySeeker.getProgress()));
		} else if (seekBar.equals(maxTasksSeeker)) {
			maxTasksValue.setText(Integer.toString(maxTasksSeeker.getProgress()));
		} else if (seekBar.equals(autoCollapseSeeker)) {
			autoCollapseValue.setText(Integer.toString(autoCollapseSeeker.getProgress()));
		}
		else {
			profileTextSizeValue.setText(Integer.toString(profileTextSizeSeeker.getProgress() +8));
			changedFlags |= 1;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	/**
	 * Binds widgets of the general pages. Each choose button gets a listener carrying its slot
	 * index 0 to 2. The first custom task field shows a hint when notification access is not
	 * granted.
	 */
	public final void bindGeneralViews() {

		gestureCalibrateButton = (Button) findViewById(R.id.button_gesture_calibrate);
		gestureCalibrateButton.setOnClickListener(this);
		gestureCalibrateButton.setText(StringRes.get(this, 896));

		notIconView = (ImageView) findViewById(R.id.not_icon);
		notIconView.setOnClickListener(this);


		for (int i=0; i<3; i++) {
			findViewById(customNotTaskChooseIds[i]).setOnClickListener(new CustomNotTaskChooseListener(this, i));
		}


		oriSensitivitySpinner = (Spinner) findViewById(R.id.ori_sensitivity_spinner);
		oriSensitivitySpinner.setAdapter(	AppUtil.makeArrayAdapter(this, 85));
		pressureWhenOffSpinner = (Spinner) findViewById(R.id.pressure_when_off_spinner);
		pressureWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));
		tempWhenOffSpinner = (Spinner) findViewById(R.id.temp_when_off_spinner);
		tempWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));
		stepWhenOffSpinner = (Spinner) findViewById(R.id.step_when_off_spinner);
		stepWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));
		humidityWhenOffSpinner = (Spinner) findViewById(R.id.humidity_when_off_spinner);
		humidityWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));
		accelWhenOffSpinner = (Spinner) findViewById(R.id.accel_when_off_spinner);
		accelWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));
		lightWhenOffSpinner = (Spinner) findViewById(R.id.light_when_off_spinner);
		lightWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));
		magnetWhenOffSpinner = (Spinner) findViewById(R.id.magnet_when_off_spinner);
		magnetWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));
		proxWhenOffSpinner = (Spinner) findViewById(R.id.prox_when_off_spinner);
		proxWhenOffSpinner.setAdapter(AppUtil.makeLabelAdapter(this, yesNoLabels(getResources())));

		customPulldownSpinner = (Spinner) findViewById(R.id.custom_pulldown_spinner);
		customPulldownSpinner.setAdapter(	AppUtil.makeArrayAdapter(this, 82));
		launchCheckTimeEdit = (EditText) findViewById(R.id.launch_check_time_edit);

		for (int i=0; i<3; i++) {
			customNotTaskEdits[i] = (EditText) findViewById(customNotTaskEditIds[i]);
		}
		if (!NotificationAccess.isGranted(this))
			customNotTaskEdits[0].setHint(StringRes.get(this, 1696));

		locCheckTimeEdit = (EditText) findViewById(R.id.loc_check_time_edit);
		gpsCheckTimeEdit = (EditText) findViewById(R.id.gps_check_time_edit);
		gpsCheckTimeoutEdit = (EditText) findViewById(R.id.gps_check_timeout_edit);
		wifiCheckTimeEdit = (EditText) findViewById(R.id.wifi_check_time_edit);
		wifiCheckTimeoutEdit = (EditText) findViewById(R.id.wifi_check_timeout_edit);
		btCheckTimeEdit = (EditText) findViewById(R.id.bt_check_time_edit);
		btCheckTimeoutEdit = (EditText) findViewById(R.id.bt_check_timeout_edit);
		offCheckTimeEdit = (EditText) findViewById(R.id.off_check_time_edit);
		offCheckTimeoutEdit = (EditText) findViewById(R.id.off_check_timeout_edit);
		gestureRadiusEdit = (EditText) findViewById(R.id.gesture_match_radius_edit);
		gestureSampleRateEdit = (EditText) findViewById(R.id.gesture_match_sample_rate_initial_edit);
		gestureResetTimeEdit = (EditText) findViewById(R.id.gesture_match_reset_time_edit);
		clockAlarmSpinner = (Spinner) findViewById(R.id.clock_alarms_spinner);
		clockAlarmSpinner.setAdapter(	AppUtil.makeLabelAdapter(this, ClockAlarmLabels.getLabels(this)));
	}


	/**
	 * Runs once per page: labels that aren't on this page are skipped, and the rest get the string
	 * at the same index of labelStringIds.
	 */
	public final void setLabelTexts(ScrollView sv) {
		for (int i=0; i<labelViewIds.length; i++) {
			TextView labelView = (TextView) sv.findViewById(labelViewIds[i]);
			if (labelView != null) {
				labelView.setText(StringRes.getText(this, labelStringIds[i]));
			}
		}
	}

	public final void bindSeekers() {
		widgetPrioritySeeker = (SeekBar) findViewById(R.id.widget_priority_seeker);
		// Widget priority spans 0 to 50; the default stored value is 7.
		widgetPrioritySeeker.setMax(50);
		widgetPrioritySeeker.setOnSeekBarChangeListener(this);
		widgetPriorityValue = (TextView) findViewById(R.id.widget_priority_value);

		maxTasksSeeker = (SeekBar) findViewById(R.id.max_tasks_seeker);
		maxTasksSeeker.setOnSeekBarChangeListener(this);
		maxTasksValue = (TextView) findViewById(R.id.max_tasks_value);

		algorithmSpinner = (Spinner) findViewById(R.id.algorithm_spinner);
		algorithmSpinner.setAdapter(	AppUtil.makeArrayAdapter(this, 38));
		iterationsEdit = (EditText) findViewById(R.id.iterations_edit);
		focusTimeEdit = (EditText) findViewById(R.id.focus_time_edit);
		AppUtil.syncState();
	}

	/**
	 * Only buttons on the given page are wired; onClick finds them again by id in helpButtonIds.
	 */
	public final void bindHelpButtons(ScrollView sv) {
		for (int i=0; i<helpButtonIds.length; i++) {
			ImageButton helpBut = (ImageButton) sv.findViewById(helpButtonIds[i]);
			if (helpBut != null) {
				helpBut.setOnClickListener(this);
			}
		}
	}

	public final void bindUpdateViews() {
		updateCheckSpinner = (Spinner) findViewById(R.id.update_check_spinner);
		updateCheckSpinner.setAdapter(	AppUtil.makeArrayAdapter(this, 9));
		changeTrackSpinner = (Spinner) findViewById(R.id.change_track_spinner);
		changeTrackSpinner.setAdapter(	AppUtil.makeArrayAdapter(this, 3));
		findViewById(R.id.update_check_layout).setVisibility(View.VISIBLE);

		// Factory views are shown or hidden together, depending on FactorySupport.
		int vis = (FactorySupport.isAvailable(this)) ? View.VISIBLE : View.GONE;

		for (int id : factoryDividerIds) {

			findViewById(id).setVisibility(vis);
		}
	}

	/**
	 * Fills only the checkbox slots found in this page, leaving the other slots as they were.
	 */
	public final void bindCheckBoxes(ScrollView sv) {
		for (int i=0; i<checkBoxIds.length; i++) {
			CheckBox checkBox = (CheckBox) sv.findViewById(checkBoxIds[i]);
			if (checkBox != null) {
				checkBoxes[i] = checkBox;
				checkBoxes[i].setOnClickListener(this);
			}
		}
	}

	public final void loadDisplaySettings() {
		// Text size is stored as the real size, so 8 is taken off to get the seek bar position:
		// the default 17 becomes 9.
		autoCollapseSeeker.setProgress(prefs.getInt("apl", 4));
		profileTextSizeSeeker.setProgress(prefs.getInt("pTs", 17) -8);
		langSpinner.setSelection(HTMLView.getLanguageIndex(getResources(), LanguageHelper.getLanguage(prefs)));
		orientationSpinner.setSelection(prefs.getInt("uiori", 0));
		hideStatusBarSpinner.setSelection(prefs.getInt("hideStatusBar", 1));
		dragModeSpinner.setSelection(prefs.getInt("dragMode", 1));
		themeSpinner.setSelection(prefs.getInt("theme", ThemePrefs.DEFAULT_THEME));
		lockCodeEdit.setText(prefs.getString("lcD", ""));
	}

	public final void loadTimingSettings() {
		clockAlarmSpinner.setSelection(prefs.getInt("clock_alarm", ClockAlarmPrefs.DEFAULT_MODE));
		// The icon name is turned into a drawable id by name in this package.
		custNotification = prefs.getString("cust_notification", MonitorService.getDefaultIconName(this));
		notIconView.setImageResource(getResources().getIdentifier(
				custNotification,
		    "drawable", getPackageName()));

		// The defaults below match the rules in saveSettings, so an untouched screen saves without
		// errors.
		gestureRadiusEdit.setText(Float.toString(prefs.getFloat("accMR", 3.5f)));
		gestureSampleRateEdit.setText(Long.toString(prefs.getLong("acMSr", 300)));
		gestureResetTimeEdit.setText(Long.toString(prefs.getLong("acrmd", 1200)));
		launchCheckTimeEdit.setText(Long.toString(prefs.getLong("lperiod", 1500)));

		for (int i=0; i<3; i++) {
			customNotTaskEdits[i].setText(prefs.getString(customNotTaskKey(i), ""));
		}

		locCheckTimeEdit.setText(Long.toString(prefs.getLong("luped", 30)));
		gpsCheckTimeEdit.setText(Long.toString(prefs.getLong("guped", 120)));
		gpsCheckTimeoutEdit.setText(Long.toString(prefs.getLong("gupt", 90)));
		wifiCheckTimeEdit.setText(Long.toString(prefs.getLong("wfpiod", 120)));
		wifiCheckTimeoutEdit.setText(Long.toString(prefs.getLong("wip", 10)));
		btCheckTimeEdit.setText(Long.toString(prefs.getLong("btpiod", 120)));
		btCheckTimeoutEdit.setText(Long.toString(prefs.getLong("bttp", 15)));
		offCheckTimeEdit.setText(Long.toString(prefs.getLong("lfdd", 600)));
		offCheckTimeoutEdit.setText(Long.toString(prefs.getLong("sows", 60)));
		oriSensitivitySpinner.setSelection(prefs.getInt("oss", 0));
		customPulldownSpinner.setSelection(prefs.getInt("sbl", 0));

		proxWhenOffSpinner.setSelection(prefs.getInt("proxWhenOff", 1));
		accelWhenOffSpinner.setSelection(prefs.getInt("accelWhenOff", 1));
		lightWhenOffSpinner.setSelection(prefs.getInt("lightWhenOff", 1));
		magnetWhenOffSpinner.setSelection(prefs.getInt("magnetWhenOff", 2));
		pressureWhenOffSpinner.setSelection(prefs.getInt("pressureWhenOff", 1));
		tempWhenOffSpinner.setSelection(prefs.getInt("tempWhenOff", 2));
		stepWhenOffSpinner.setSelection(prefs.getInt("stepsWhenOff", 2));
		humidityWhenOffSpinner.setSelection(prefs.getInt("humidityWhenOff", 2));

		// Without notification support, the custom notification task section is hidden entirely.
		if (NotificationSupport.isSupported()) setNotActionsVisible(isNotActions(this));
		else findViewById(R.id.custom_not_task_layout).setVisibility(View.GONE);


		if (!AccessibilitySupport.isSupported())
			findViewById(R.id.ac_layout).setVisibility(View.GONE);

		if (!SigMotionSupport.isSupported(this))
			findViewById(R.id.sm_layout).setVisibility(View.GONE);
	}

	public final void loadMonitorSettings() {
		// Defaults: 1001 iterations, focus time 2, widget priority 7 and 10 maximum tasks.
		iterationsEdit.setText(Integer.toString(prefs.getInt("kit", 1001)));
		focusTimeEdit.setText(Integer.toString(prefs.getInt("csnipD", 2)));
		widgetPrioritySeeker.setProgress(prefs.getInt("wtp", 7));
		maxTasksSeeker.setProgress(prefs.getInt("mqt", 10));
		// The stored algorithm name is looked up in array 6 to get the spinner position.
		algorithmSpinner.setSelection(	AppUtil.indexOf(prefs.getString("kcph",
		    "PBEWithMD5And128BitAES-CBC-OpenSSL"), StringRes.getArray(this, 6)));
	}

	public final void loadUpdateSettings() {
		updateCheckSpinner.setSelection(prefs.getInt("ups", 4));
		changeTrackSpinner.setSelection(prefs.getInt("lph", 0));
	}

	public final void loadCheckBoxes() {
		// Unbound slots are skipped, so this can run before every page has been bound.
		for (int i=0; i<checkBoxes.length; i++)
			if (checkBoxes[i] != null)
				checkBoxes[i].setChecked(prefs.getBoolean(checkBoxPrefKeys[i], checkBoxDefaults[i]));
	}


	public final void applyDividerColor() {
		// Resolves the theme's divider color once and applies it to every divider found.
		int color = getResources().getColor(ThemeUtil.getDividerColor(this));

		for (int id : dividerIds) {
			View v = findViewById(id);
			if (v != null)
				v.setBackgroundColor(color);
		}
	}

	public final void addTextWatchers () {
		for (int id : checkTimeEditIds) {
			EditText e = (EditText) findViewById(id);
			// A field that isn't found is skipped; each field found gets its own watcher.
			if (e!= null) e.addTextChangedListener(new CheckTimeWatcher(this));
		}
	}
}
