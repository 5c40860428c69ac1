/*
 * Robolectric tests that drive the action editor for actions with their own editors: Java
 * reflection pickers, JavaScript test runs, camera-driven rows, cpufreq-backed choices, plugin
 * configuration, scene pickers and the list builder. Tests open the activity with an Intent that
 * carries a new action's code under "actionindex", or a packed stored action under "aci". They
 * then work the editor's public arg widget arrays and save through the home item, unpacking the
 * result from "actisss". Device state (camera info and the "cpu.root" property) is set by helpers
 * inside a test and cleared after every test. Dialog helpers read the latest alert dialog's
 * ListView and click a row chosen by its text.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionEditSpecialTest
{
	/**
	 * Camera info and system properties belong to the whole process, so without this a later test
	 * would see a camera or cpu folder it never set up.
	 */
	@After
	public void clearDevice()
	{
		ShadowCamera.clearCameraInfo();
		System.clearProperty("cpu.root");
	}

	private static ActionEdit start(Intent i)
	{
		// setup() runs create, start and resume, so the arg rows exist before the test touches
		// them.
		return Robolectric.buildActivity(ActionEdit.class, i).setup().get();
	}

	private static ActionEdit start(int code)
	{
		// A new, unsaved action of the given code.
		return start(new Intent().putExtra("actionindex", code));
	}

	/** An action of the code with the given string args (null: left unset). */
	private static TaskAction act(int code, String... args)
	{
		// Index i of args becomes string arg i, so act(664, null, "x") leaves arg 0 unset and sets
		// arg 1 to "x".
		TaskAction action = new TaskAction(code);
		for (int i = 0; i < args.length; i++)
			if (args[i] != null)
				action.setStringArg(i, args[i]);
		return action;
	}

	/** A stored action, as a task's editor opens it. */
	private static ActionEdit open(TaskAction action)
	{
		// The packed action goes under "aci", with "actioncode" 0, which the other test file
		// treats as the action's position in its task.
		return start(new Intent().putExtra("aci", action.pack(0).toBundle()).putExtra("actioncode", 0));
	}

	/** Saves through the home item; null when the save was refused. */
	private static TaskAction save(ActionEdit a)
	{
		// Home is the save path: on success the activity finishes with the packed action under
		// "actisss", and on refusal it stays open, so isFinishing tells the two apart.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent result = shadowOf(a).getResultIntent();
		return a.isFinishing() ? new TaskAction(new DataPack(result.getBundleExtra("actisss"))) : null;
	}

	private static String toast()
	{
		// Null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(ActionEdit a, int argNo)
	{
		return a.argEdits[argNo].getText().toString();
	}

	private static boolean shown(ActionEdit a, int argNo)
	{
		// Checks only the row's own visibility, not its parents'.
		return a.argRows[argNo].getVisibility() == View.VISIBLE;
	}

	/** The rows of the latest list dialog, "item description". */
	private static List<String> rows()
	{
		// Each row view is built by the adapter and its two texts are joined with a space and
		// trimmed, so a row with an empty description reads as just its item, such as "640x480".
		ListView list = list((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			rows.add((((TextView) row.findViewById(android.R.id.text1)).getText() + " "
					+ ((TextView) row.findViewById(android.R.id.text2)).getText()).trim());
		}
		return rows;
	}

	private static ListView list(ViewGroup g)
	{
		// Only direct children are searched, and the result is null when none is a ListView.
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof ListView)
				return (ListView) g.getChildAt(i);
		return null;
	}

	/** Picks the first row of the latest list dialog that starts with the text. */
	private static void pick(String start)
	{
		List<String> rows = rows();
		int i = 0;
		// The loop has no bound: when no row matches, rows.get throws and the test fails; the
		// first match wins, so pick("PI") takes the first row starting with "PI".
		while (!rows.get(i).startsWith(start))
			i++;
		ListView list = list((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
		// A null view is enough; the position is also passed as the row id.
		list.performItemClick(null, i, i);
	}

	/** What a row's label adds to the arg's name; "-" for a hidden row. */
	private static String label(ActionEdit a, int argNo)
	{
		// The regex strips the leading "#A<code>.<digit>" and one optional space, so "#A664.0
		// {int}" gives "{int}"; it matches a single digit after the dot, which covers args 0 to 9.
		return shown(a, argNo) ? a.argLabels[argNo].getText().toString().replaceAll("^#A\\d+\\.\\d ?", "") : "-";
	}

	private static void idle()
	{
		// Runs the tasks posted to the main looper, such as spinner callbacks and dialogs shown
		// from posted work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void javaFunctionFollowsReflection()
	{
		// Each "jos" entry is "name:class", and the action button on arg 1 lists those names along
		// with a context entry.
		ActionEdit a = start(new Intent().putExtra("actionindex", 664).putExtra("jos", new String[] { "list:java.util.ArrayList" }));
		a.argActionButtons[1].performClick();
		assertEquals("[list java.util.ArrayList, CONTEXT Context]", rows().toString());
		// The lookup on arg 1 lists classes, and the lookup on arg 2 then lists the chosen class's
		// methods.
		a.argLookupButtons[1].performClick();
		pick("Math java.lang");
		assertEquals("java.lang.Math", text(a, 1));
		a.argLookupButtons[2].performClick();
		pick("max (int, int) {int}");
		assertEquals("max(int, int) {int}", text(a, 2));
		// After max(int, int) is picked, arg 0's label shows the return type, args 3 and 4 show
		// the parameter types, and arg 5 is hidden because there is no third parameter.
		assertEquals("{int} (int) (int) -", label(a, 0) + " " + label(a, 3) + " " + label(a, 4) + " " + label(a, 5));
		// Help on arg 2 opens the reference page for the chosen method.
		a.argHelpButtons[2].performClick();
		assertEquals("https://docs.oracle.com/en/java/javase/17/docs/api/java.base/java/lang/Math.html#max(int,int)",
				shadowOf(a).getNextStartedActivity().getDataString());

		// Code 39 with a class in arg 1 offers its fields with their types, and picking one
		// appends it to the class name.
		ActionEdit field = open(act(39, null, "java.lang.Math"));
		field.argLookupButtons[1].performClick();
		assertTrue(rows().contains("PI double"));
		pick("PI");
		assertEquals("java.lang.Math.PI", text(field, 1));
	}

	/** The stored call's signature steers the result and parameter rows; help follows the class; a call that is no function is refused (623). */
	@Test
	public void javaCallSignatures()
	{
		// Each case holds the class, the stored call and the expected labels of args 0, 3 and 4; a
		// void call and a bare name without parentheses both leave all three rows hidden.
		String[][] cases = { { "java.lang.String", "valueOf(java.lang.Object) {java.lang.String}", "{String} (Object) -" },
			{ "java.util.ArrayList", "get(int) {Object}", "{Object} (int) -" }, { "java.util.ArrayList", "clear() {void}", "- - -" },
			{ "java.lang.String", "length", "- - -" } };
		for (String[] c : cases)
		{
			ActionEdit a = open(act(664, null, c[0], c[1]));
			assertEquals(c[1], c[2], label(a, 0) + " " + label(a, 3) + " " + label(a, 4));
		}
		ActionEdit a = open(act(664, null, "android.app.Notification.Builder", "new"));
		// For a nested class the help page keeps the "Outer.Inner" form, while help on the "new"
		// call only shows a toast.
		a.argHelpButtons[1].performClick();
		assertEquals("https://developer.android.com/reference/android/app/Notification.Builder", shadowOf(a).getNextStartedActivity().getDataString());
		a.argHelpButtons[2].performClick();
		assertEquals("#1198", toast());
		// An expression in place of a call is refused on save, and the toast names arg 2.
		a.argEdits[2].setText("1 + 2");
		assertNull(save(a));
		assertEquals("#623 #A664.2", toast().trim());
	}

	@Test
	public void javaScriptRunsAndFileOpens() throws Exception
	{
		// For code 129 the action button on arg 0 runs the script off the main thread and reports
		// the result as a toast, which is why awaitToast polls.
		ActionEdit a = start(129);
		a.argEdits[0].setText("6 * 7");
		a.argActionButtons[0].performClick();
		assertEquals("42", awaitToast());
		a.argEdits[0].setText("6 *");
		a.argActionButtons[0].performClick();
		// A syntax error comes back as a toast whose message names the script source.
		assertTrue(awaitToast().contains("(script#1)"));
		File lib = File.createTempFile("lib", ".js");
		Files.write(lib.toPath(), "function six() { return 6; }".getBytes());
		// Arg 1 names a library file that is loaded before the script, so six() resolves.
		a.argEdits[1].setText(lib.getPath());
		a.argEdits[0].setText("six() * 7");
		a.argActionButtons[0].performClick();
		assertEquals("42", awaitToast());

		ActionEdit file = start(131);
		file.argEdits[0].setText("/sdcard/a.js");
		// For code 131 the action button hands the file to a viewer through a file URI with the
		// JavaScript MIME type.
		file.argActionButtons[0].performClick();
		Intent editor = shadowOf(file).getNextStartedActivity();
		assertEquals("file:///sdcard/a.js", editor.getDataString());
		assertEquals("text/javascript", editor.getType());
	}

	/** The toast the script test run shows, once its thread is done. */
	private static String awaitToast() throws InterruptedException
	{
		// Resetting first means an older toast can't be taken for the new result.
		ShadowToast.reset();
		// Polls at most 800 times at 25 ms, about 20 s, idling the main looper each round so a
		// toast posted from the script thread gets shown; returns null if none came.
		for (int i = 0; i < 800 && toast() == null; i++)
		{
			Thread.sleep(25);
			idle();
		}
		return toast();
	}

	private static void camera()
	{
		// Registers a single back-facing camera at id 0.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		// Opens it to set "whitebalance-values" to two entries, then releases it so the editor can
		// open the camera itself.
		Camera camera = Camera.open(0);
		camera.getParameters().set("whitebalance-values", "daylight,auto");
		camera.release();
	}

	@Test
	public void cameraRowsFollowTheCamera()
	{
		camera();
		ActionEdit a = start(101);
		// With only one camera registered, the camera choice spinner is disabled.
		assertFalse(a.argSpinners[0].isEnabled());
		// Arg 5 starts at "800x600", and its lookup lists the supported sizes.
		assertEquals("800x600", text(a, 5));
		a.argLookupButtons[5].performClick();
		assertEquals("[320x240, 640x480, 800x600]", rows().toString());
		pick("640x480");
		assertFalse(shown(a, 6));
		// Spinners 7 and 8 offer only what the camera reports: 2 and 3 entries.
		assertEquals(2, a.argSpinners[7].getCount());
		assertEquals(3, a.argSpinners[8].getCount());
		a.argSpinners[7].setSelection(1);
		a.argSpinners[8].setSelection(2);
		a.argEdits[1].setText("photo.jpg");
		TaskAction t = save(a);
		// The saved file name loses its ".jpg" extension.
		assertEquals("photo", t.getStringArg(1).getValue());
		assertEquals("640x480", t.getStringArg(5).getValue());
		// Spinners are not saved as positions: position 1 on arg 7 saves 4 and position 2 on arg 8
		// saves 2, while hidden arg 6 saves 0.
		assertEquals(4, t.getIntArg(7).getValue());
		assertEquals(2, t.getIntArg(8).getValue());
		assertEquals(0, t.getIntArg(6).getValue());
	}

	/** Stored values are found again by their labels among what the camera supports; unsupported ones fall back. */
	@Test
	public void cameraValuesMapThroughLabels()
	{
		camera();
		// Stored values 3, 4, 1 and 2 go into args 6 to 9.
		TaskAction stored = act(101, null, "p");
		stored.setIntArg(6, 3);
		stored.setIntArg(7, 4);
		stored.setIntArg(8, 1);
		stored.setIntArg(9, 2);
		ActionEdit a = open(stored);
		// Value 4 on arg 7 is found at position 1, the reverse of the mapping the previous test
		// saved; arg 8's value 1 selects its label "#A101.8.1", and arg 9's value 2 is not
		// offered, so it falls back to the "#A101.9.0" entry.
		assertEquals(1, a.argSpinners[7].getSelectedItemPosition());
		assertEquals("#A101.8.1", a.argSpinners[8].getSelectedItem());
		assertEquals("#A101.9.0", a.argSpinners[9].getSelectedItem());
		// On save, arg 6 goes back to 0, args 7 and 8 keep 4 and 1, and arg 9 saves the fallback
		// 0.
		TaskAction t = save(a);
		assertEquals("[0, 4, 1, 0]", "[" + t.getIntArg(6).getValue() + ", " + t.getIntArg(7).getValue() + ", "
				+ t.getIntArg(8).getValue() + ", " + t.getIntArg(9).getValue() + "]");
	}

	/** A cpufreq folder with cpu0..cpu(count-1); frequencies listed, or only a range when list is null. */
	private static void cpus(int count, String list) throws Exception
	{
		// Each call makes a fresh temp folder; every file is written with a trailing newline as
		// sysfs does, and a null list leaves scaling_available_frequencies absent.
		File root = Files.createTempDirectory("cpu").toFile();
		for (int i = 0; i < count; i++)
		{
			File dir = new File(root, "cpu" + i + "/cpufreq");
			dir.mkdirs();
			String[][] files = { { "scaling_available_governors", "ondemand performance" }, { "scaling_governor", "ondemand" },
				{ "scaling_min_freq", "300000" }, { "scaling_max_freq", "900000" }, { "cpuinfo_min_freq", "300000" },
				{ "cpuinfo_max_freq", "900000" }, { "scaling_available_frequencies", list } };
			for (String[] f : files)
				if (f[1] != null)
					Files.write(new File(dir, f[0]).toPath(), (f[1] + "\n").getBytes());
		}
		// The editor is pointed at this folder as its cpufreq root; clearDevice removes the
		// property afterwards.
		System.setProperty("cpu.root", root.getPath());
	}

	@Test
	public void cpuOffersTheKernelsValues() throws Exception
	{
		cpus(2, "300000 600000 900000");
		// For code 915 with two cpus, row 0 is shown, and args 1 to 3 start from cpu0's governor,
		// minimum and maximum.
		ActionEdit a = start(915);
		assertTrue(shown(a, 0));
		assertEquals("ondemand 300000 900000", text(a, 1) + " " + text(a, 2) + " " + text(a, 3));
		a.argLookupButtons[1].performClick();
		assertEquals("[ondemand, performance]", rows().toString());
		pick("performance");
		a.argLookupButtons[2].performClick();
		pick("600000");
		// Setting the maximum to 300000, below the picked minimum of 600000, is refused; raising
		// it to 900000 then saves the governor as a string and both frequencies as ints.
		a.argEdits[3].setText("300000");
		assertNull(save(a));
		assertEquals("#517", toast());
		a.argEdits[3].setText("900000");
		TaskAction t = save(a);
		assertEquals("performance 600000 900000", t.getStringArg(1).getValue() + " " + t.getIntArg(2).getValue() + " " + t.getIntArg(3).getValue());
	}

	/** Governor and frequencies are checked against the files; with no frequency list, against the hardware's range. */
	@Test
	public void cpuChecksValidity() throws Exception
	{
		cpus(1, null);
		// With a single cpu, row 0 is hidden.
		ActionEdit a = start(915);
		assertFalse(shown(a, 0));
		// Each case gives a governor, a minimum and the expected toast: an unknown governor, a
		// "%gov" variable that passes as a governor but with 200000 below the 300000 hardware
		// minimum, and "%a-b", which is refused as a name.
		String[][] cases = { { "turbo", "300000", "#1840 #760 turbo" }, { "%gov", "200000", "#1840 #525 200000" }, { "%a-b", "300000", "#671 %a-b" } };
		for (String[] c : cases)
		{
			a.argEdits[1].setText(c[0]);
			a.argEdits[2].setText(c[1]);
			assertNull(c[0], save(a));
			assertEquals(c[2], toast());
		}
		a.argEdits[1].setText("ondemand");
		// Without a frequency list, 450000 passes because it lies inside 300000 to 900000, even
		// though it is no listed step.
		a.argEdits[2].setText("450000");
		assertEquals(450000, save(a).getIntArg(2).getValue());
	}

	/**
	 * The settings key a plugin uses to ask for a timeout, given in milliseconds.
	 */
	private static final String TIMEOUT = "net.ixletro.android.tasker.extras.REQUESTED_TIMEOUT";

	/** A plugin that the package manager knows; its action code. */
	private static int plugin()
	{
		// Registers an activity that answers PluginHelper.ACTION_EDIT, and returns the action code
		// PluginHelper derives from how it resolves.
		ComponentName edit = new ComponentName("com.example.plugin", "com.example.plugin.Edit");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(edit);
		try
		{
			pm.addIntentFilterForActivity(edit, new IntentFilter(PluginHelper.ACTION_EDIT));
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
		// get(0) relies on this being the only edit activity that resolves.
		return PluginHelper.getCode(RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(new Intent(PluginHelper.ACTION_EDIT), 0).get(0));
	}

	/** The plugin's edit activity, opened by the configure button, returns the settings. */
	private static void configure(ActionEdit a, Bundle settings)
	{
		// The configure button on arg 0 starts the plugin's edit activity, and the test feeds back
		// RESULT_OK with the settings bundle and a blurb, as a plugin would.
		a.argConfigButtons[0].performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("com.example.plugin.Edit", edit.getComponent().getClassName());
		shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra(PluginHelper.EXTRA_BUNDLE, settings)
				.putExtra(PluginHelper.EXTRA_BLURB, "Say hi"));
	}

	@Test
	public void pluginIsConfiguredByItsActivity()
	{
		int code = plugin();
		// "actioncode" -1 opens the action picker; the loop clicks the category "#150" and then
		// the plugin's entry.
		ActionEdit a = start(new Intent().putExtra("actioncode", -1));
		ListView picker = (ListView) ((ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		for (String label : new String[] { "#150", "com.example.plugin.Edit" })
			for (int p = 0; p < picker.getCount(); p++)
				if (picker.getItemAtPosition(p).equals(label))
					picker.performItemClick(null, p, p);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(code, a.action.getCode());
		assertEquals("com.example.plugin.Edit", a.getActionBar().getSubtitle());
		assertFalse(shown(a, 1) || shown(a, 2));
		// An unconfigured plugin is refused on save.
		assertNull(save(a));
		assertEquals("#10", toast());
		Bundle settings = new Bundle();
		settings.putString("text", "hi");
		// 90500 ms is shown as "90s" and saved as 90 in int arg 3, so the milliseconds are divided
		// by 1000 and rounded down.
		settings.putInt(TIMEOUT, 90500);
		configure(a, settings);
		assertEquals("Say hi", a.argValues[0].getText().toString());
		assertEquals("90s", a.argValues[3].getText().toString());
		TaskAction t = save(a);
		assertEquals("hi", t.getPluginArg(0).getBundle().getString("text"));
		// The timeout key is removed from the stored bundle, and the blurb becomes arg 0's text.
		assertFalse(t.getPluginArg(0).getBundle().containsKey(TIMEOUT));
		assertEquals("Say hi 90", t.getPluginArg(0).getBlurb() + " " + t.getIntArg(3).getValue());
	}

	/** A requested timeout is clamped to the arg's range and only fills an unset or zero one; bad settings are refused. */
	@Test
	public void pluginTimeoutIsClamped()
	{
		ActionEdit a = start(plugin());
		Bundle settings = new Bundle();
		// 5,000,000 ms is 5000 s, which is clamped to 3600.
		settings.putInt(TIMEOUT, 5000000);
		configure(a, settings);
		assertEquals(3600, a.action.getIntArg(3).getValue());
		assertTrue(a.argValues[3].getText().toString().startsWith("#590"));
		// 2000 ms does not replace 3600, because the arg is already set and nonzero.
		settings.putInt(TIMEOUT, 2000);
		configure(a, settings);
		assertEquals(3600, a.action.getIntArg(3).getValue());
		configure(a, new Bundle());
		assertTrue(a.argValues[3].getText().toString().startsWith("#1363"));
		// A double in the settings is refused with a toast.
		settings.putDouble("bad", 1.5);
		configure(a, settings);
		assertEquals("#633", toast());
	}

	/** Scene Main (a dialog) with a button, an image and a text field; scene Big (full screen) that may not show full screen. */
	private static void scenes() throws Exception
	{
		// Single quotes are swapped for double quotes before writing; "i:type" 1 is the dialog
		// scene, and 3 with "b:fs" false is the full-screen scene that may not show full screen.
		String main = "{'s:name':'Main','i:type':1,'P:els':[{'s:name':'Ok','s:type':'BUTTON'},{'s:name':'Logo','s:type':'IMAGE'},"
				+ "{'s:name':'Input','s:type':'TEXTEDIT'}]}";
		String big = "{'s:name':'Big','i:type':3,'b:fs':false,'P:els':[{'s:name':'T','s:type':'TEXT'}]}";
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), DataStores.FILE).toPath(),
				("{'P:scenes':[" + main + "," + big + "]}").replace('\'', '"').getBytes());
	}

	@Test
	public void scenePickersAndElementEdit() throws Exception
	{
		scenes();
		ActionEdit edit = start(69);
		edit.argEdits[0].setText("Source");
		// The config button on arg 3 starts SceneEditElement, which the test runs itself and whose
		// result it hands back to the editor.
		edit.argConfigButtons[3].performClick();
		Intent sent = shadowOf(edit).getNextStartedActivity();
		SceneEditElement e = Robolectric.buildActivity(SceneEditElement.class, sent).setup().get();
		((TextView) e.findViewById(R.id.element_name)).setText("Go");
		e.findViewById(R.id.element_ok).performClick();
		shadowOf(edit).receiveResult(sent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		// Arg 3 stores the edited element as packed text.
		SceneElement made = SceneElement.fromPack(new DataPack(save(edit).getStringArg(3).getValue()));
		assertEquals("Go BUTTON", made.getName() + " " + made.getType());
	}

	/** Element types must suit the action (1892), names must match (634, wildcards for 65); display types steer code 47. */
	@Test
	public void sceneRules() throws Exception
	{
		scenes();
		// An IMAGE element is refused for code 51, and a name with no match is refused for code
		// 67.
		assertNull(save(open(act(51, "Main", "Logo"))));
		assertEquals("#1892 #E1", toast());
		assertNull(save(open(act(67, "Main", "Nope"))));
		assertEquals("#634 Main Nope", toast());
		// With code 65 a wildcard must match at least one element: "X*" matches none, and "L*"
		// matches Logo.
		assertNull(save(open(act(65, "Main", "X*"))));
		assertEquals("#634 Main X*", toast());
		assertNotNull(save(open(act(65, "Main", "L*"))));
		assertFalse(shown(open(act(51, "Main", "Ok")), 4));

		// For code 47 the display spinner starts from the scene's type: position 1 for the dialog
		// scene Main and 2 for Big.
		ActionEdit a = open(act(47, "Main"));
		assertEquals(1, a.argSpinners[1].getSelectedItemPosition());
		assertFalse(shown(a, 2) || shown(a, 3));
		// The switch to position 0 runs through posted work, hence the idle; it shows rows 2 and 4
		// and opens a message dialog.
		a.argSpinners[1].setSelection(0);
		idle();
		assertTrue(shown(a, 2) && shown(a, 4));
		assertEquals("#1932", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		a.argCheckBoxes[5].setChecked(true);
		assertNull(save(a));
		assertEquals("#1050", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ActionEdit big = open(act(47, "Big"));
		assertEquals(2, big.argSpinners[1].getSelectedItemPosition());
		// Position 3 hides row 4 and is refused on save for this scene.
		big.argSpinners[1].setSelection(3);
		idle();
		assertFalse(shown(big, 4));
		assertNull(save(big));
		assertEquals("#1267", toast());
	}

	@Test
	public void listBuilderAddsEditsMovesAndRemoves()
	{
		// An empty list is refused.
		ActionEdit a = start(551);
		assertNull(save(a));
		assertEquals("#146", toast());
		// Each click on the new button appends an empty item.
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.button_new).performClick();
		item(a, 0).performClick();
		Intent sub = shadowOf(a).getNextStartedActivity();
		// Clicking item 0 opens a sub-editor with the item's index as "actioncode"; once it
		// returns code 42, a second click passes that action back in under "aci".
		assertEquals("0 1 None", sub.getIntExtra("actioncode", -1) + " " + sub.getIntExtra("noa", 0) + " " + sub.getStringExtra("raf"));
		shadowOf(a).receiveResult(sub, Activity.RESULT_OK, new Intent().putExtra("actisss", new TaskAction(42).pack(0).toBundle()));
		item(a, 0).performClick();
		assertEquals(42, new TaskAction(new DataPack(shadowOf(a).getNextStartedActivity().getBundleExtra("aci"))).getCode());

		// Dropping item 0 on item 1 moves it there, and dropping an item on the new button removes
		// it.
		drag(a, 0, item(a, 1));
		assertEquals("[null, 42, null]", codes(a));
		drag(a, 1, a.findViewById(R.id.button_new));
		assertEquals("[null, null]", codes(a));
		TaskAction t = save(a);
		// The saved action's list builder is rebuilt from its args and still holds 2 items.
		t.initListBuilder(a, ListBuilderStyle.Standard);
		assertEquals(2, t.getListBuilder().size());
	}

	private static TextView item(ActionEdit a, int position)
	{
		View root = a.getWindow().getDecorView();
		// The whole window is measured and laid out at 480x2000 so that item positions are real
		// before drags read them.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2000);
		// Child 1 of each item row is its TextView.
		return (TextView) ((ViewGroup) a.listBuilder.getChildAt(position)).getChildAt(1);
	}

	/** Long-presses item from and lifts the finger over the middle of the view. */
	private static void drag(ActionEdit a, int from, View to)
	{
		TextView text = item(a, from);
		// The long click starts the drag, and the ACTION_UP at the target's centre, in screen
		// coordinates, drops it.
		text.performLongClick();
		int[] at = new int[2];
		to.getLocationOnScreen(at);
		text.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
				at[0] + to.getWidth() / 2, at[1] + to.getHeight() / 2, 0));
	}

	private static String codes(ActionEdit a)
	{
		List<Integer> codes = new ArrayList<Integer>();
		for (int i = 0; i < a.action.getListBuilder().size(); i++)
			codes.add(a.action.getListBuilder().getAction(i) == null ? null : a.action.getListBuilder().getAction(i).getCode());
		return codes.toString();
	}
}
