/*
 * Robolectric tests that start ActionEdit for one action code, press an arg's lookup button or
 * icon, and check the toast, list dialog, popup or started picker that follows, and the text or
 * action value it leaves. Helpers hand pickers' results back through the activity shadow, write
 * the user data file, and register fake content providers and installed activities;
 * started-for-result intents are consumed in the order the lookups started them. Back presses
 * check saving, giving the refusal message or null. Messages and list entries appear as tokens
 * such as "#1287".
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActionEditLookupTest
{
	/**
	 * Application context used for intents, package manager entries, the data file and sticky
	 * broadcasts.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Starts ActionEdit for a new action of that code, passed in the "actionindex" extra.
	 */
	private ActionEdit start(int code)
	{
		return start(new Intent(ctx, ActionEdit.class).putExtra("actionindex", code));
	}

	private static ActionEdit start(Intent i)
	{
		// setup() runs create, start and resume; the looper is then idled so work posted during
		// start-up has run before the test reads the views.
		ActionEdit a = Robolectric.buildActivity(ActionEdit.class, i).setup().get();
		idle();
		return a;
	}

	private static void idle()
	{
		// Runs every pending main-looper task, so a dialog, toast or result handled through posted
		// work has taken effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void lookup(ActionEdit a, int argNo)
	{
		// Depending on the action, the lookup shows a toast, a list dialog or a popup, or starts a
		// picker activity.
		a.argLookupButtons[argNo].performClick();
		idle();
	}

	private static String arg(ActionEdit a, int argNo)
	{
		return a.argEdits[argNo].getText().toString();
	}

	/** The first args' texts, joined by spaces. */
	private static String args(ActionEdit a, int count)
	{
		// Example: with args "a", "b", "c" and count 3 this gives "a b c"; count 1 gives arg 0
		// alone.
		StringBuilder s = new StringBuilder(arg(a, 0));
		for (int i = 1; i < count; i++)
			s.append(" ").append(arg(a, i));
		return s.toString();
	}

	/** The list of the latest list dialog. */
	private static ListView list()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the latest dialog was dismissed, so a lookup that only showed a toast cannot be
		// mistaken for one that showed a list.
		assertTrue(d.isShowing());
		return listIn(shadowOf(d).getView());
	}

	private static ListView listIn(View v)
	{
		// Depth-first search for the first ListView under v; a ListView stops the descent, and a
		// leaf view that is not a list gives null.
		for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++)
			if (listIn(((ViewGroup) v).getChildAt(i)) != null)
				return listIn(((ViewGroup) v).getChildAt(i));
		return (v instanceof ListView) ? (ListView) v : null;
	}

	private static String items()
	{
		ListView l = list();
		StringBuilder s = new StringBuilder();
		// Items are joined by commas, e.g. A and B give "A,B"; an empty adapter gives "".
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s.append(i == 0 ? "" : ",").append(l.getAdapter().getItem(i));
		return s.toString();
	}

	private static void pick(int position)
	{
		// The click goes through the ListView, so its item-click listener receives position as
		// both position and id.
		list().performItemClick(null, position, position);
		idle();
	}

	/** The activity the lookup started for that request, run to its result and handed back. */
	private static <T extends Activity> T started(ActionEdit a, int requestCode, Class<T> picker)
	{
		// Each call takes the next started-for-result intent, so pickers must be checked in the
		// order they were started.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		// The picker is built from the very intent ActionEdit sent, so it sees the same extras.
		return Robolectric.buildActivity(picker, started.intent).setup().get();
	}

	/** Picks an entry of the picker and hands its result back to ActionEdit. */
	private static void result(ActionEdit a, Activity picker, int position)
	{
		// Clicks the picker's row, then hands the code and intent the picker set to ActionEdit as
		// that request's result.
		listIn(picker.findViewById(android.R.id.content)).performItemClick(null, position, position);
		shadowOf(a).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	private static void cancel(ActionEdit a)
	{
		// Delivers RESULT_CANCELED with no data, for the next started intent; ActionEdit is
		// expected to leave the arg as it was.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
	}

	/** An installed activity that answers the intent. */
	private void install(Intent intent, String pkg, String label)
	{
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		// The activity name is the package plus ".Main"; the label is put on both the activity and
		// its application so either label lookup finds it.
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = pkg;
		ri.activityInfo.nonLocalizedLabel = label;
		ri.activityInfo.applicationInfo.nonLocalizedLabel = label;
		// From here on, package manager queries for an equal intent return this entry.
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(intent, ri);
	}

	/** The contacts and media providers (media also answers the gallery's file path): a row per "path" or "path?selection argument". */
	public static class Provider extends ContentProvider
	{
		/**
		 * A key is the URI path, plus "?" and the first selection argument when args are given: a
		 * phones query with args {"7"} looks up "/data/phones?7" and gets "555 0100".
		 */
		static final Map<String, String> ROWS = Map.of("/contacts/7", "Ann Lee", "/data/phones?7", "555 0100",
			"/contacts/8", "Bob", "/internal/audio/media/3", "Chime", "/external/images/media/5", "/pics/cat.jpg");

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// The row has one value, so a projection of other than one column makes addRow throw;
			// a key not in ROWS gives an empty cursor.
			MatrixCursor c = new MatrixCursor(projection);
			String value = ROWS.get(uri.getPath() + (args == null ? "" : "?" + args[0]));
			if (value != null)
				c.addRow(new Object[] { value });
			return c;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		/**
		 * Writes are not handled: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** The calendar provider: calendar Home with one event. */
	public static class Calendar extends Provider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor c = new MatrixCursor(projection);
			// The calendars query gives one row of id 1 and name Home, so its projection needs two
			// columns.
			if (uri.getPath().equals("/calendars"))
				c.addRow(new Object[] { 1, "Home" });
			else if (args != null && args[0].equals("Home"))
				c.addRow(new Object[] { projection[0].equals(CalendarContract.Events.TITLE) ? "Dentist" : "Main St" });
			return c;
		}
	}

	private static void pick(String item)
	{
		// Finds the row by its text in the current list; a missing item gives index -1.
		pick(Arrays.asList(items().split(",")).indexOf(item));
	}

	private static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	private static void answer(ActionEdit a, int requestCode, Intent data)
	{
		// A null data intent is sent as a cancel, any other one as RESULT_OK.
		answer(a, requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
	}

	private static void answer(ActionEdit a, int requestCode, int resultCode, Intent data)
	{
		// Takes the next for-result start, checks its request code and delivers the result against
		// that same intent.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		shadowOf(a).receiveResult(started.intent, resultCode, data);
		idle();
	}

	/** Types the values into the args and presses Back: null when saved, else the message shown. */
	private String save(int code, String... values)
	{
		ActionEdit a = start(code);
		// Only the first values.length args are set; the others keep what the new action starts
		// with.
		for (int i = 0; i < values.length; i++)
			a.argEdits[i].setText(values[i]);
		// Cleared so the returned message can only come from this Back press.
		ShadowToast.reset();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A save finishes the activity; a refusal leaves it open with a toast.
		return a.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	private void userData(String json) throws Exception
	{
		// Replaces the user data file in the app's files folder, so the next lookup reads this
		// JSON.
		Files.write(new File(ctx.getFilesDir(), DataStores.FILE).toPath(), json.getBytes("UTF-8"));
	}

	@Test
	public void taskNamePickersListTheTasksOrWarn() throws Exception
	{
		// With no data file, the task-name lookups of both 159 and 130 show the #1287 toast
		// instead of a list.
		ActionEdit a = start(159);
		lookup(a, 0);
		assertEquals("#1287", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		lookup(start(130), 0);
		assertEquals("#1287", ShadowToast.getTextOfLatestToast());

		// Three tasks, Beta and Gamma with icons: 159 lists only those two while 130 lists all
		// three, in name order.
		userData("{\"P:tasks\":[{\"i:id\":1,\"s:name\":\"Beta\",\"p:icon\":{\"s:pkg\":\"x\"}},{\"i:id\":2,\"s:name\":\"Alpha\"},"
			+ "{\"i:id\":3,\"s:name\":\"Gamma\",\"p:icon\":{\"s:pkg\":\"y\"}}]}");
		lookup(a, 0);
		assertEquals("Beta,Gamma", items());
		// Row 1 of "Beta,Gamma" is Gamma, which goes into arg 0.
		pick(1);
		assertEquals("Gamma", arg(a, 0));

		a = start(130);
		lookup(a, 0);
		assertEquals("Alpha,Beta,Gamma", items());
		pick(0);
		assertEquals("Alpha", arg(a, 0));
	}

	@Test
	public void sceneNamePickersListTheScenesOrWarn() throws Exception
	{
		ActionEdit a = start(51);
		lookup(a, 0);
		// No scenes yet gives the #1352 toast.
		assertEquals("#1352", ShadowToast.getTextOfLatestToast());

		userData("{\"P:scenes\":[{\"s:name\":\"Other\"},{\"s:name\":\"Main\",\"P:els\":[{\"s:name\":\"pic\",\"s:type\":\"IMAGE\"},"
			+ "{\"s:name\":\"b1\",\"s:type\":\"BUTTON\"},{\"s:name\":\"t1\",\"s:type\":\"TEXT\"}]}]}");
		lookup(a, 0);
		// Three fixed tokens come first in the order #N2,#N1,#N0, then the scene names in name
		// order, so Main is row 3.
		assertEquals("#N2,#N1,#N0,Main,Other", items());
		pick(3);
		assertEquals("Main", arg(a, 0));
		// With Main in arg 0, arg 1 lists only Main's elements, leaving out the IMAGE element pic.
		lookup(a, 1);
		assertEquals("b1,t1", items());
		pick(1);
		assertEquals("t1", arg(a, 1));

		a = start(47);
		// The icon of 47's arg 0 opens a list whose row 0 sets both the stored value and the edit
		// text to "*input".
		a.argIcons[0].performClick();
		idle();
		pick(0);
		assertEquals("*input", a.action.getStringArg(0).getValue());
		assertEquals("*input", arg(a, 0));
	}

	@Test
	public void namePickersOf345And347AndGotoLabelsFillTheArg() throws Exception
	{
		TaskAction uses = new TaskAction(547);
		uses.setStringArg(0, "%count");
		uses.setStringArg(1, "%Total and %count");
		// Task T's action names %count twice and %Total once.
		userData("{\"P:tasks\":[{\"i:id\":1,\"s:name\":\"T\",\"P:acts\":[" + uses.pack(0).toText(0) + "]}]}");
		ActionEdit a = start(345);
		a.argEdits[1].setText("x");
		a.argEdits[1].setSelection(1);
		lookup(a, 1);
		// Each name is listed once, in string order, so %Total (upper-case T) comes before %count.
		assertEquals("%Total,%count", items());
		pick(1);
		// "x" is typed with the cursor at 1, so the picked variable is inserted there, giving
		// "x%count".
		assertEquals("x%count", arg(a, 1));

		a = start(347);
		String[] expected = { "#1287", "#A15,#A16", "#S0,#S1", "#V0,#V1" };
		for (int type = 0; type < 4; type++)
		{
			// The arg 0 spinner picks what arg 1 names; type 0 with no tasks gives the #1287
			// toast, and the other types list tokens whose row 1 goes into the arg.
			a.argSpinners[0].setSelection(type);
			lookup(a, 1);
			if (type == 0)
				assertEquals(expected[0], ShadowToast.getTextOfLatestToast());
			else
			{
				assertTrue(items().startsWith(expected[type]));
				pick(1);
				assertEquals(expected[type].split(",")[1], arg(a, 1));
			}
		}

		ArrayList<String> labels = new ArrayList<String>(Arrays.asList("start", "end"));
		// Goto labels come from the "lbl" string-list extra and are listed in the order given.
		a = start(new Intent(ctx, ActionEdit.class).putExtra("actionindex", 135).putStringArrayListExtra("lbl", labels));
		lookup(a, 2);
		assertEquals("start,end", items());
		pick(1);
		assertEquals("end", arg(a, 2));
	}

	@Test
	public void filePickersFillThePathOrKeepItWhenCancelled() throws Exception
	{
		File root = Environment.getExternalStorageDirectory();
		// An empty a.js in external storage, picked as row 0 of FileSelect (request 7).
		new File(root, "a.js").createNewFile();
		ActionEdit a = start(131);
		lookup(a, 0);
		result(a, started(a, 7, FileSelect.class), 0);
		// For 131 the arg gets the bare name "a.js".
		assertEquals("a.js", arg(a, 0));

		a.argEdits[0].setText("keep");
		lookup(a, 0);
		// A cancelled pick keeps the typed "keep".
		cancel(a);
		assertEquals("keep", arg(a, 0));

		a = start(342);
		lookup(a, 1);
		result(a, started(a, 7, FileSelect.class), 0);
		// For 342 the arg gets the full path under the storage root.
		assertEquals(new File(root, "a.js").getPath(), arg(a, 1));
	}

	@Test
	public void appAndImagePickersSetTheArg()
	{
		// The only launcher activity, so it is row 0 of AppSelect (request 6).
		install(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.notes", "Notes");
		ActionEdit a = start(344);
		lookup(a, 1);
		result(a, started(a, 6, AppSelect.class), 0);
		assertEquals("com.example.notes", arg(a, 1));

		a = start(18);
		a.argIcons[0].performClick();
		result(a, started(a, 6, AppSelect.class), 0);
		// For 18 the icon opens the same picker and fills the app arg with both package and label.
		assertEquals("com.example.notes", a.action.getAppArg(0).getPackageName());
		assertEquals("Notes", a.action.getAppArg(0).getLabel());

		a = start(138);
		a.argIcons[0].performClick();
		// ImageSelect (request 58): row 2 gives built-in icon 1, a cancel keeps it, and row 0
		// clears the image.
		result(a, started(a, 58, ImageSelect.class), 2);
		assertEquals(IconNames.getBuiltIn()[1], a.action.getImageArg(0).getName());
		a.argIcons[0].performClick();
		cancel(a);
		assertEquals(IconNames.getBuiltIn()[1], a.action.getImageArg(0).getName());
		a.argIcons[0].performClick();
		result(a, started(a, 58, ImageSelect.class), 0);
		assertTrue(a.action.getImageArg(0).isEmpty());

		a = start(156);
		lookup(a, 0);
		// 156's lookup opens a ListPopupWindow with one row per icon id; row 2 writes built-in
		// name 2.
		ListPopupWindow popup = shadowOf((Application) ctx).getLatestListPopupWindow();
		assertEquals(IconSet.getIconIds().length, popup.getListView().getAdapter().getCount());
		popup.performItemClick(2);
		assertEquals(IconNames.getBuiltIn()[2], arg(a, 0));
	}

	@Test
	public void contactRingtoneAndGalleryPickersFillTheArg()
	{
		// One fake provider answers both the contacts and the media authority.
		Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
		Robolectric.setupContentProvider(Provider.class, "media");
		Uri ann = Uri.parse("content://com.android.contacts/contacts/7");
		ActionEdit a = start(346);
		lookup(a, 1);
		// For 346 a picked contact URI fills the arg with the contact's name.
		answer(a, 70, new Intent().setData(ann));
		assertEquals("Ann Lee", arg(a, 1));

		a = start(41);
		lookup(a, 0);
		answer(a, 70, new Intent().setData(ann));
		// For 41 the arg gets the phone number, found by a phones query with the contact id 7 as
		// selection argument.
		assertEquals("555 0100", arg(a, 0));
		lookup(a, 0);
		answer(a, 70, null);
		assertEquals("555 0100", arg(a, 0));
		lookup(a, 0);
		answer(a, 70, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/8")));
		// Contact 8 has no phone row, so #1508 is shown and the arg keeps its last number.
		assertEquals("#1508", ShadowToast.getTextOfLatestToast());
		assertEquals("555 0100", arg(a, 0));

		a = start(457);
		lookup(a, 1);
		answer(a, 52, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/3")));
		// Ringtone picker (request 52): the picked URI's title fills the arg, a cancel keeps it,
		// and a null picked URI gives "Silent".
		assertEquals("Chime", arg(a, 1));
		lookup(a, 1);
		answer(a, 52, null);
		assertEquals("Chime", arg(a, 1));
		lookup(a, 1);
		answer(a, 52, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
		assertEquals("Silent", arg(a, 1));

		a = start(109);
		lookup(a, 0);
		answer(a, 53, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		// Gallery (request 53): the arg gets the file path the media provider returns for the
		// image URI.
		assertEquals("/pics/cat.jpg", arg(a, 0));
	}

	@Test
	public void speechPickerAsksTheEngineForItsVoices()
	{
		// ttsEngines is static and outlives each activity, so it is set to null to keep an engine
		// list from an earlier test out.
		ActionEdit.ttsEngines = null;
		ActionEdit a = start(559);
		lookup(a, 1);
		// No engine answers CHECK_TTS_DATA, so #432 is shown.
		assertEquals("#432", ShadowToast.getTextOfLatestToast());

		ActionEdit.ttsEngines = null;
		install(new Intent("android.speech.tts.engine.CHECK_TTS_DATA"), "com.example.tts", "Speech");
		a.argEdits[1].setText("default:default");
		lookup(a, 1);
		assertEquals("Speech", items());
		pick(0);
		answer(a, 50, Activity.RESULT_CANCELED, new Intent());
		// A cancelled data check leaves the arg as typed.
		assertEquals("default:default", arg(a, 1));

		lookup(a, 1);
		pick(0);
		answer(a, 50, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent().putStringArrayListExtra("availableVoices", new ArrayList<String>()));
		// A passing check with no voices shows #737.
		assertEquals("#737", ShadowToast.getTextOfLatestToast());

		lookup(a, 1);
		pick(0);
		Intent voices = new Intent().putStringArrayListExtra("availableVoices", new ArrayList<String>(Arrays.asList("eng-USA", "deu-DEU")));
		answer(a, 50, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, voices);
		assertEquals("eng-USA,deu-DEU", items());
		pick(1);
		// Voices are listed in the order given; picking deu-DEU writes the engine package, a colon
		// and the voice.
		assertEquals("com.example.tts:deu-DEU", arg(a, 1));
	}

	@Test
	public void variableAndWildcardRulesDecideTheSave() throws Exception
	{
		// 590's arg must be a variable reference: "%" and two or more word characters, optionally
		// with a number or variable in brackets; refusals show #774 and the value.
		assertNull(save(590, "%ab"));
		assertNull(save(590, "%arr(2)"));
		assertNull(save(590, "%arr(%idx)"));
		assertNull(save(590, "%BATT"));
		assertEquals("#774 %a", save(590, "%a"));
		assertEquals("#774 ab", save(590, "ab"));
		assertEquals("#774 %arr(x)", save(590, "%arr(x)"));
		assertNull(save(99, "%nums(1)"));
		// For 99, %nums(1) saves, but a one-letter name like %n is refused with #671 and the arg's
		// token.
		assertEquals("#671 #A99.0 ", save(99, "%n(1)"));

		userData("{\"P:scenes\":[{\"s:name\":\"Main\",\"P:els\":[{\"s:name\":\"Pic\",\"s:type\":\"IMAGE\"},"
			+ "{\"s:name\":\"b1\",\"s:type\":\"BUTTON\"}]}]}");
		// For 65 the element arg is a wildcard over Main's element names, whole-name and
		// case-blind: p* matches Pic, x/B1 matches b1 by its second alternative, and plain "b" is
		// refused with #634.
		assertNull(save(65, "Main", "b*"));
		assertNull(save(65, "Main", "p*"));
		assertNull(save(65, "Main", "x/B1"));
		assertNull(save(65, "Main", "*"));
		assertEquals("#634 Main x*", save(65, "Main", "x*"));
		assertEquals("#634 Main b", save(65, "Main", "b"));
	}

	@Test
	public void calendarZoomAndOtherLookupsFillTheirArg() throws Exception
	{
		// Before the calendar provider exists, the lookups of args 2, 3 and 1 each show their own
		// toast.
		ActionEdit a = start(700);
		lookup(a, 2);
		assertEquals("#1437", toast());
		lookup(a, 3);
		assertEquals("#247", toast());
		lookup(a, 1);
		assertEquals("#391", toast());
		Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
		lookup(a, 1);
		// Picking Home lets the event and location lookups query by that name, offering Dentist
		// and Main St.
		pick("Home");
		lookup(a, 2);
		pick("Dentist");
		lookup(a, 3);
		pick("Main St");
		lookup(a, 0);
		// The commas show GMT+1 is a whole entry, not the start or end of the list.
		assertTrue(items().contains(",GMT+1,"));
		pick("Europe/Paris");
		assertEquals("Europe/Paris Home Dentist Main St", args(a, 4));

		a = start(701);
		lookup(a, 0);
		assertEquals("#621", toast());
		lookup(a, 1);
		assertEquals("#669", toast());
		// The sticky broadcast's extra keys are the names: arg 0 lists those containing "/", shown
		// with spaces round it, and arg 1 lists the others.
		ctx.sendStickyBroadcast(new Intent("net.ixletro.android.zoom.ACTION_QUERY_NAMES").putExtra("Clock/Hands", 1).putExtra("Clock", 1).putExtra("Weather", 1));
		lookup(a, 0);
		assertEquals("Clock / Hands", items());
		pick(0);
		lookup(a, 1);
		assertEquals("Clock,Weather", items());
		pick(1);
		lookup(a, 2);
		// Request 55 returns an image URI that is stored as text.
		answer(a, 55, new Intent().setData(Uri.parse("content://zoom/images/4")));
		a.argEdits[3].setText("#123456");
		lookup(a, 3);
		AlertDialog colour = ShadowAlertDialog.getLatestAlertDialog();
		// The colour dialog is titled with the typed #123456 widened to #FF123456, and OK writes
		// that back.
		assertEquals("#FF123456", shadowOf(colour).getTitle());
		colour.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Clock / Hands Weather content://zoom/images/4 #FF123456", args(a, 4));

		// The "jos" extra gives the entries that arg 7 lists by the part before the colon.
		a = start(new Intent(ctx, ActionEdit.class).putExtra("actionindex", 702).putExtra("jos", new String[] { "list:java.util.ArrayList" }));
		File scripts = new File(Environment.getExternalStorageDirectory(), "sl4a/scripts");
		// Without sl4a/scripts the lookup shows #530, with an empty folder #1520, and with
		// hello.py it lists the script.
		lookup(a, 0);
		assertEquals("#530", toast());
		scripts.mkdirs();
		lookup(a, 0);
		assertEquals("#1520", toast());
		new File(scripts, "hello.py").createNewFile();
		lookup(a, 0);
		pick("hello.py");
		lookup(a, 1);
		assertEquals("#91.0,#91.1,#91.2", items());
		pick(2);
		lookup(a, 2);
		// Arg 2's dialog is a plain dialog whose content's first child is the list; the loop finds
		// the #A129 row by value.
		ListView actions = (ListView) ((ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		int js = 0;
		while (!actions.getItemAtPosition(js).equals("#A129"))
			js++;
		actions.performItemClick(null, js, js);
		idle();
		lookup(a, 3);
		// Arg 3 starts FileSelect (request 7); row 0 and then the second child of its layout are
		// clicked before the result goes back, leaving "sl4a".
		Activity folders = started(a, 7, FileSelect.class);
		listIn(folders.findViewById(android.R.id.content)).performItemClick(null, 0, 0);
		ViewGroup folderLayout = (ViewGroup) ((ViewGroup) folders.findViewById(android.R.id.content)).getChildAt(0);
		folderLayout.getChildAt(1).performClick();
		shadowOf(a).receiveResult(folders.getIntent(), shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		idle();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		new File(pictures, "cat.png").createNewFile();
		lookup(a, 4);
		// Picture files come before the icon-set names.
		assertEquals("cat.png,icon_set_circle,icon_set_diamond,icon_set_square,icon_set_triangle", items());
		pick("cat.png");
		userData("{\"P:tasks\":[{\"i:id\":1,\"s:name\":\"Alpha\"}]}");
		lookup(a, 5);
		pick("Alpha");
		lookup(a, 6);
		// Arg 6 lists language names; picking German stores "de".
		pick("German");
		lookup(a, 7);
		pick("list");
		assertEquals("hello.py #91.2 #A129 sl4a cat.png Alpha de list", args(a, 8));
	}

	@Test
	public void formatChecksRefuseBadValuesAndAnEmptyKeyIsMade()
	{
		// Each case is an action code followed by values for its first args, e.g. {"703", "12a"}
		// is refused with #596 and arg 0's token, while "0123" saves.
		String[][] cases = { { "703", "12a" }, { "703", "0123" }, { "703", "", "", "", "", "", "95,4" }, { "703", "", "", "", "", "", "52.3,-4.9" },
			{ "703", "", "", "", "", "", "", "ten" }, { "703", "", "", "", "", "", "", "2.5" }, { "703", "", "", "", "", "", "", "", "a b" },
			{ "703", "", "", "", "", "", "", "", "%total" }, { "701", "", "", "", "#12345" }, { "701", "", "", "", "%c x" },
			{ "701", "", "", "", "#80ff0000" }, { "702", "", "", "#A99999" }, { "702", "", "", "#A1221" }, { "702", "", "", "#A129" } };
		StringBuilder messages = new StringBuilder();
		for (String[] c : cases)
			messages.append(save(Integer.parseInt(c[0]), Arrays.copyOfRange(c, 1, c.length))).append("|");
		// Messages joined by "|", with "null" for a save that went through.
		assertEquals("#596 #A703.0 |null|#2001 #A703.5  95,4|null|#A703.6 #1489|null|#774 a b|null|#287 #A701.3 |#774 #A701.3 |null|#1869|"
			+ "#416 #A1221 #1330|null|", messages.toString());

		ActionEdit a = start(703);
		// %total in arg 7 saves, but %Total first brings up a #696 dialog, and only the second
		// Back saves.
		a.argEdits[7].setText("%Total");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertEquals("#696", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// The saved action comes back in the "actisss" bundle; its arg 4, never typed into, holds
		// a generated key of 32 lower-case hex digits.
		String key = new TaskAction(new DataPack(shadowOf(a).getResultIntent().getBundleExtra("actisss"))).getStringArg(4).getValue();
		assertTrue(key, key.matches("[0-9a-f]{32}"));
	}
}
