/*
 * Robolectric tests of the action editor's general behaviour: picking a new action, showing and
 * saving arg values, variable toggles and step buttons, run mode, menu items, rotation, and the
 * checks applied before an action is handed back. Back is the save path: the back key either
 * finishes with RESULT_OK and the packed action under "actisss", or keeps the editor open and
 * shows a toast, which refusal() returns. New actions are opened by code under "actionindex", with
 * string extra pairs such as "raf" passed through preset. Stored ones are packed under "aci", with
 * their task position in "actioncode".
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionEditTest
{
	/**
	 * Returns the controller so a test can pause or recreate the activity.
	 */
	private static ActivityController<ActionEdit> launch(Intent i)
	{
		return Robolectric.buildActivity(ActionEdit.class, i).setup();
	}

	private static ActionEdit start(Intent i)
	{
		return launch(i).get();
	}

	/** A new action of the code, as the task editor asks for one. */
	private static ActionEdit preset(int code, String... extras)
	{
		Intent i = new Intent().putExtra("actionindex", code);
		// Extras come in key/value pairs; an odd count would index past the end.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return start(i);
	}

	/** A stored action at position 2 of its task. */
	private static Intent stored(TaskAction action)
	{
		return new Intent().putExtra("aci", action.pack(0).toBundle()).putExtra("actioncode", 2);
	}

	/** Back; the action handed back, or null when the edit goes on. */
	private static TaskAction back(ActionEdit a)
	{
		// Only an accepted edit sets RESULT_OK; otherwise there is no action to unpack.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (shadowOf(a).getResultCode() != Activity.RESULT_OK)
			return null;
		return new TaskAction(new DataPack(shadowOf(a).getResultIntent().getBundleExtra("actisss")));
	}

	/** The error that Back shows; the edit goes on. */
	private static String refusal(ActionEdit a)
	{
		// Fails the test if Back accepted the action.
		assertNull(back(a));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the item of the open action picker that shows the label. */
	private static void pick(String label)
	{
		// The picker dialog's content holds its ListView as first child; items are matched by
		// equals, and the idle runs the work the click posts.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ListView list = (ListView) content.getChildAt(0);
		for (int p = 0; p < list.getCount(); p++)
			if (list.getItemAtPosition(p).equals(label))
			{
				list.performItemClick(null, p, p);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no " + label);
	}

	private static boolean shown(View v)
	{
		// isShown also needs every ancestor visible and the view attached to a window.
		return v.isShown();
	}

	@Test
	public void newActionIsPickedAndShowsItsRows()
	{
		// "actioncode" -1 opens the picker; a category is picked first, then the action, after
		// which the dialog closes.
		ActionEdit a = start(new Intent().putExtra("actioncode", -1));
		pick("#70");
		pick("#A552");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(552, a.action.getCode());
		assertTrue(shown(a.contentScroller));
		// Code 552 shows a text field with lookup, a spinner, a seek bar with a maximum of 600
		// shown in seconds, and a checkbox, while row 4 stays hidden.
		assertEquals("#A552.0", a.argLabels[0].getText().toString());
		assertTrue(shown(a.argEdits[0]) && shown(a.argLookupButtons[0]));
		assertTrue(shown(a.argSpinners[1]));
		assertEquals("#A552.1.2", a.argSpinners[1].getAdapter().getItem(2));
		assertTrue(shown(a.argSeekBars[2]) && shown(a.argPlusButtons[2]));
		assertEquals(600, a.argSeekBars[2].getMax());
		assertEquals("0s", a.argValues[2].getText().toString());
		assertTrue(shown(a.argCheckBoxes[3]));
		assertFalse(shown(a.argRows[4]));

		ActionEdit images = preset(188);
		assertTrue(shown(images.argEdits[0]) && shown(images.argAppLayouts[1]) && shown(images.argVarToggles[1]));
		ActionEdit apps = preset(443);
		assertFalse(shown(apps.argAppLayouts[2]));
		// For code 443, checkbox 1 swaps arg 2's text field for the app picker.
		apps.argCheckBoxes[1].performClick();
		assertTrue(shown(apps.argAppLayouts[2]) && !shown(apps.argEdits[2]));

		ActionEdit cancelled = start(new Intent().putExtra("actioncode", -1));
		// Cancelling the picker for a new action finishes the editor.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void presetAndStoredActionsShowTheirValuesAndComeBackUnchanged()
	{
		ActionEdit p = preset(116);
		assertEquals("80", p.argEdits[1].getText().toString());
		TaskAction made = back(p);
		assertEquals(80, made.getIntArg(1).getValue());
		// A new action comes back with "actionindex" -1, and a stored one with its position, here
		// 2.
		assertEquals(-1, shadowOf(p).getResultIntent().getIntExtra("actionindex", 0));

		TaskAction stored = new TaskAction(552);
		stored.setStringArg(0, "Tidy");
		stored.setIntArg(1, 2);
		stored.setIntArg(2, 30);
		stored.setBoolArg(3, true);
		stored.setLabel("Here");
		stored.setStopOnError(false);
		stored.setCondition(new String[] { "%num", "<", "3" });
		ActionEdit a = start(stored(stored));
		assertEquals("Tidy", a.argEdits[0].getText().toString());
		assertEquals(2, a.argSpinners[1].getSelectedItemPosition());
		assertEquals(30, a.argSeekBars[2].getProgress());
		assertTrue(a.argCheckBoxes[3].isChecked());
		assertEquals("Here", a.labelEdit.getText().toString());
		// Comparing packed text checks that every arg, the label, stop-on-error and the condition
		// all come back unchanged.
		assertEquals(stored.pack(0).toText(0), back(a).pack(0).toText(0));
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("actionindex", -1));
	}

	@Test
	public void editedValuesGoIntoTheSavedAction()
	{
		ActionEdit a = preset(552);
		a.argEdits[0].setText("Tidy");
		a.argSpinners[1].setSelection(1);
		a.argCheckBoxes[3].performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.argSeekBars[2].setProgress(45);
		a.findViewById(R.id.label_checkbox).performClick();
		a.labelEdit.setText("Here");
		((CheckBox) a.findViewById(R.id.continue_on_error_checkbox)).setChecked(true);
		a.findViewById(R.id.condition_checkbox).performClick();
		((EditText) a.findViewById(R.id.condition_left)).setText("%num");
		((EditText) a.findViewById(R.id.condition_right)).setText("3");
		shadowOf(Looper.getMainLooper()).idle();
		TaskAction saved = back(a);
		assertTrue(a.isFinishing());
		assertEquals("Tidy", saved.getStringArg(0).getValue());
		assertEquals(1, saved.getIntArg(1).getValue());
		assertEquals(45, saved.getIntArg(2).getValue());
		assertTrue(saved.getBoolArg(3).getValue());
		assertEquals("Here", saved.getLabel());
		assertFalse(saved.isStopOnError());
		assertArrayEquals(new String[] { "%num", "~", "3" }, saved.getCondition());
	}

	@Test
	public void variableTogglesStepButtonsAndVolumePreview()
	{
		ActionEdit a = preset(30);
		// For code 30 the plus button steps seek bar 0 by 100, shown as "100ms", and minus steps
		// it back to 0.
		a.argPlusButtons[0].performClick();
		assertEquals(100, a.argSeekBars[0].getProgress());
		assertEquals("100ms", a.argValues[0].getText().toString());
		a.argMinusButtons[0].performClick();
		assertEquals(0, a.argSeekBars[0].getProgress());
		// The variable toggle swaps arg 1's seek bar for a text field prefilled with "%".
		a.argVarToggles[1].performClick();
		assertTrue(shown(a.argEdits[1]) && !shown(a.argSeekBars[1]));
		assertEquals("%", a.argEdits[1].getText().toString());
		a.argEdits[1].setText("%secs");
		assertEquals("%secs", back(a).getIntArg(1).getVariable());

		ActionEdit image = preset(188);
		image.argVarToggles[1].performClick();
		image.argEdits[1].setText("%icon");
		assertEquals("%icon", back(image).getImageArg(1).getVariable());

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		// For code 450 the seek bar starts at the current music volume; plus changes the stream
		// volume at once as a preview, and pausing restores 4.
		ActivityController<ActionEdit> c = launch(new Intent().putExtra("actionindex", 450));
		ActionEdit volume = c.get();
		assertEquals(4, volume.argSeekBars[0].getProgress());
		volume.argPlusButtons[0].performClick();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		c.pause();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** The actions that the run mode hands to the engine. */
	private static ArrayList<Bundle> ran()
	{
		Intent i;
		// Drains the started services and returns the "acts" list of the first one that has it, or
		// null; drained intents are gone, so each call sees only later starts.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (i.hasExtra("acts"))
				return i.getParcelableArrayListExtra("acts");
		return null;
	}

	@Test
	public void runModeHandsTheActionToTheEngineUnlessThePolicyRefusesIt() throws Exception
	{
		// With "raf" "UI", Back finishes and hands the action to the engine as a service start.
		ActionEdit a = preset(30, "raf", "UI");
		a.argSeekBars[1].setProgress(5);
		back(a);
		assertTrue(a.isFinishing());
		assertEquals(5, new TaskAction(new DataPack(ran().get(0))).getIntArg(1).getValue());

		Context app = RuntimeEnvironment.getApplication();
		Bundle restricted = new Bundle();
		restricted.putBoolean("restricted", true);
		// Under this restriction, codes 139, 133 and 138 are refused with a toast and nothing is
		// started.
		shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setApplicationRestrictions(app.getPackageName(), restricted);
		for (int code : new int[] { 139, 133, 138 })
		{
			ActionEdit refused = preset(code, "raf", "Exe");
			refused.argEdits[1].setText("1");
			back(refused);
			assertEquals("#384 #A" + code, ShadowToast.getTextOfLatestToast());
			assertNull(ran());
		}
		// Task Busy is stored with "b:run" true, so code 159 naming it is refused while Idle
		// passes.
		Files.write(new File(app.getFilesDir(), DataStores.FILE).toPath(),
			"{\"P:tasks\":[{\"i:id\":1,\"s:name\":\"Busy\",\"b:run\":true},{\"i:id\":2,\"s:name\":\"Idle\"}]}".getBytes());
		ActionEdit busy = preset(159, "raf", "Exe");
		busy.argEdits[0].setText("Busy");
		back(busy);
		assertEquals("#384 #A159", ShadowToast.getTextOfLatestToast());
		assertNull(ran());
		ActionEdit idle = preset(159, "raf", "Exe");
		idle.argEdits[0].setText("Idle");
		back(idle);
		assertEquals(159, new TaskAction(new DataPack(ran().get(0))).getCode());
	}

	@Test
	public void menuReopensThePickerCancelsShowsHelpAndPromptsForAccess()
	{
		ActionEdit a = preset(30);
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Menu item 7777 is offered for code 30 but not for code 1221.
		assertNotNull(menu.findItem(7777));
		RoboMenu pluginMenu = new RoboMenu(a);
		preset(1221).onCreateOptionsMenu(pluginMenu);
		assertNull(pluginMenu.findItem(7777));
		// Item 8 reopens the picker; cancelling it keeps the editor open, and picking "#A35"
		// switches the code.
		a.onOptionsItemSelected(new RoboMenuItem(8));
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		assertTrue(shown(a.contentScroller));
		a.onOptionsItemSelected(new RoboMenuItem(8));
		pick("#A35");
		assertEquals(35, a.action.getCode());

		// Item 7777 opens HTMLView on the help page of the current code, 35.
		a.onOptionsItemSelected(new RoboMenuItem(7777));
		Intent help = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(HTMLView.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getExtras().toString().contains("help/ah_a35.html"));

		// Item 6 finishes without RESULT_OK.
		a.onOptionsItemSelected(new RoboMenuItem(6));
		assertTrue(a.isFinishing());
		assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		Context app = RuntimeEnvironment.getApplication();
		// With the write-settings op denied, Back on codes 16 and 312 shows a prompt; its positive
		// button asks for access, and the returning result finishes the editor with the action.
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
			.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
		for (int code : new int[] { 16, 312 })
		{
			ActionEdit p = preset(code);
			assertNull(back(p));
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent asked = shadowOf(p).getNextStartedActivityForResult().intent;
			shadowOf(p).receiveResult(asked, Activity.RESULT_OK, null);
			assertEquals(code, new TaskAction(new DataPack(shadowOf(p).getResultIntent().getBundleExtra("actisss"))).getCode());
		}
	}

	@Test
	public void rotationKeepsTheEdit()
	{
		ActivityController<ActionEdit> c = launch(new Intent().putExtra("actionindex", 30));
		c.get().argSeekBars[0].setProgress(100);
		c.get().argVarToggles[1].performClick();
		c.get().argEdits[1].setText("%secs");
		// Recreating keeps the seek value, the toggle state and the variable text.
		c.recreate();
		ActionEdit a = c.get();
		assertTrue(shown(a.argEdits[1]) && !shown(a.argSeekBars[1]));
		TaskAction saved = back(a);
		assertEquals(100, saved.getIntArg(0).getValue());
		assertEquals("%secs", saved.getIntArg(1).getVariable());
	}

	/** The error Back shows for the text typed into arg argNo of a new action of the code. */
	private static String refusal(int code, int argNo, String text)
	{
		ActionEdit a = preset(code);
		a.argEdits[argNo].setText(text);
		return refusal(a);
	}

	@Test
	public void intFieldsTakeNumbersInRangeOrVariables()
	{
		// Arg 0 of code 116 takes 0 to 100 inclusive; out-of-range, non-numeric and empty text
		// each give their own toast.
		assertEquals("#A116.0 : #1296 (0-100)", refusal(116, 0, "101"));
		assertEquals("#A116.0 : #1296 (0-100)", refusal(116, 0, "-1"));
		assertEquals("#A116.0 :#153", refusal(116, 0, "ten"));
		assertEquals("#596 #A116.0 ", refusal(116, 0, ""));

		ActionEdit a = preset(116);
		a.argEdits[0].setText("100");
		a.argEdits[1].setText("%level");
		TaskAction saved = back(a);
		assertEquals(100, saved.getIntArg(0).getValue());
		assertEquals("%level", saved.getIntArg(1).getVariable());
		// Untouched, code 193 saves 0, and code 188 is accepted.
		assertEquals(0, back(preset(193)).getIntArg(0).getValue());
		assertNotNull(back(preset(188)));
	}

	@Test
	public void requiredStringsMustBeFilled()
	{
		// Code 41's arg 0 is always required, but code 105's arg 0 is required only once checkbox
		// 1 is checked.
		assertEquals("#1286 #A41.0 ", refusal(preset(41)));
		ActionEdit optional = preset(105);
		assertNotNull(back(optional));
		ActionEdit checked = preset(105);
		checked.argCheckBoxes[1].setChecked(true);
		assertEquals("#1286 #A105.0 ", refusal(checked));
	}

	@Test
	public void variablesMustBeValidNames()
	{
		ActionEdit seek = preset(30);
		seek.argSeekBars[0].setProgress(1);
		seek.argVarToggles[1].performClick();
		// Toggled to a variable, arg 1 keeps only the "%" prefill, which is refused as a name.
		assertEquals("#671 #A30.1 ", refusal(seek));
		assertEquals("#774 abc", refusal(592, 0, "abc"));
		assertEquals("#469", refusal(592, 0, "%TIME"));
		assertEquals("#653 #A592.0 ", refusal(592, 0, "%Total"));
		assertEquals("#671 total", refusal(549, 0, "total"));
		// Code 590 accepts "%Total" normally, but the same value is refused in "raf" "UI" mode.
		ActionEdit global = preset(590);
		global.argEdits[0].setText("%Total");
		assertEquals("%Total", back(global).getStringArg(0).getValue());
		ActionEdit ui = preset(590, "raf", "UI");
		ui.argEdits[0].setText("%Total");
		assertEquals("#653 #A590.0 ", refusal(ui));

		ActionEdit condition = preset(41);
		condition.findViewById(R.id.condition_checkbox).performClick();
		((EditText) condition.findViewById(R.id.condition_left)).setText("%x");
		((EditText) condition.findViewById(R.id.condition_right)).setText("1");
		// A condition whose left side is "%x" is refused with a toast naming it.
		assertEquals("#671 %x", refusal(condition));
	}

	@Test
	public void labelOfCode300IsRequiredAndUnique()
	{
		ArrayList<String> labels = new ArrayList<String>(Arrays.asList("Top", "End"));
		// "lbl" lists the task's existing labels; code 300 needs a label, and one that is already
		// used is refused.
		ActionEdit a = start(new Intent().putExtra("actionindex", 300).putStringArrayListExtra("lbl", labels));
		assertTrue(shown(a.labelEdit));
		assertEquals("#219 #1044", refusal(a));
		a.labelEdit.setText("Top");
		assertEquals("#1341 Top", refusal(a));
		a.labelEdit.setText("Mid");
		assertEquals("Mid", back(a).getLabel());

		TaskAction own = new TaskAction(300);
		own.setLabel("Top");
		// A stored action may keep its own label even though it appears in the list.
		assertEquals("Top", back(start(stored(own).putStringArrayListExtra("lbl", labels))).getLabel());
	}

	@Test
	public void codeSpecificChecks()
	{
		// Code 30 left untouched is refused, as is code 35 with a wait of 1.
		assertEquals("#96", refusal(preset(30)));
		ActionEdit wait = preset(35);
		wait.argSeekBars[0].setProgress(1);
		assertEquals("#716", refusal(wait));
		ActionEdit range = preset(545);
		range.argEdits[1].setText("5");
		range.argEdits[2].setText("5");
		// Code 545 refuses equal values in args 1 and 2.
		assertEquals("#517", refusal(range));
		assertEquals("#1097", refusal(preset(119)));
		assertEquals("#597: 16/", refusal(567, 0, "16/"));
		// A jump at position 3 of 6 actions refuses target 3 and, with its own toast, target 6.
		ActionEdit jump = start(new Intent().putExtra("actionindex", 135).putExtra("actioncode", 3).putExtra("noa", 6));
		jump.argSeekBars[1].setProgress(3);
		assertEquals("#1926 #A135.1 ", refusal(jump));
		jump.argSeekBars[1].setProgress(6);
		assertEquals("#622 #A135.1 ", refusal(jump));
	}

	@Test
	public void uiValuesAreConvertedIntoTheAction()
	{
		ActionEdit mask = preset(820);
		// The spinner position is saved as the int arg.
		mask.argSpinners[0].setSelection(2);
		assertEquals(2, back(mask).getIntArg(0).getValue());
		ActionEdit wav = preset(699);
		wav.argEdits[0].setText("Hello");
		wav.argEdits[2].setText(" speech ");
		// The text is trimmed and ".wav" is appended.
		assertEquals("speech.wav", back(wav).getStringArg(2).getValue());
		ActionEdit path = preset(131);
		path.argEdits[0].setText("js//cat.js/");
		// Doubled slashes collapse and the trailing slash is dropped.
		assertEquals("js/cat.js", back(path).getStringArg(0).getValue());
		ActionEdit bool = preset(332);
		bool.argSpinners[0].setSelection(1);
		assertTrue(back(bool).getBoolArg(0).getValue());
		ActionEdit untrimmed = preset(547);
		untrimmed.argEdits[0].setText(" a ");
		untrimmed.argEdits[1].setText(" b ");
		TaskAction spaced = back(untrimmed);
		// Only arg 0 is trimmed; arg 1 keeps its spaces.
		assertEquals("a", spaced.getStringArg(0).getValue());
		assertEquals(" b ", spaced.getStringArg(1).getValue());
		ActionEdit zoom = preset(64);
		zoom.argSpinners[2].setSelection(MapAction.SetZoom.ordinal());
		// The idle lets the zoom row show after the spinner change, and progress 9 is saved as
		// "10".
		shadowOf(Looper.getMainLooper()).idle();
		zoom.argSeekBars[3].setProgress(9);
		assertEquals("10", back(zoom).getStringArg(3).getValue());
	}

	@Test
	public void everyArgTypeSurvivesThePackRoundTrip()
	{
		TaskAction app = new TaskAction(443);
		app.setStringArg(0, "x");
		app.setBoolArg(1, true);
		app.setAppArg(2, "com.example.app", "com.example.app.Main", "App");
		TaskAction image = new TaskAction(188);
		image.setIntArg(0, 7);
		image.getImageArg(1).setPath("pics/cat.png");
		TaskAction variable = new TaskAction(30);
		variable.getIntArg(0).setVariable("%wait");
		for (int k = 1; k < 5; k++)
			variable.setIntArg(k, k);
		TaskAction bool = new TaskAction(332);
		bool.setBoolArg(0, true);
		// One action for each arg kind (app, image path, variable int, bool) must come back with
		// the same packed text.
		for (TaskAction action : new TaskAction[] { app, image, variable, bool })
			assertEquals(action.pack(0).toText(0), back(start(stored(action))).pack(0).toText(0));
	}
}
