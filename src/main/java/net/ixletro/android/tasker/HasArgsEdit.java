package net.ixletro.android.tasker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The base of an editor of something with args (ActionEdit): it builds the arg rows, each with
 * the views that any arg type needs (the subclass shows the ones its arg uses), the footer with
 * the condition and the variable and Java buttons, and the menu.
 */
public abstract class HasArgsEdit extends MyActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Menu item ids. The cancel item uses 6, which handleMenuItem passes to the superclass.
	 */
	private static final int MENU_SCREEN_HELP = 9;
	private static final int MENU_INDEX = 10;
	/** Views per row that get an id of their own, for the state kept over a restart. */
	private static final int[] ROW_VIEW_IDS = {
		R.id.arg_edit, R.id.arg_spinner, R.id.arg_seek, R.id.arg_checkbox
	};

	/**
	 * The per-arg views, indexed by arg number. All arrays are count long once createArgViews has
	 * run, and null before that.
	 */
	EditText[] argEdits;
	TextView[] argLabels;
	TextView[] argValues;
	SeekBar[] argSeekBars;
	Spinner[] argSpinners;
	CheckBox[] argCheckBoxes;
	ImageView[] argActionButtons;
	ImageView[] argIcons;
	ImageView[] argLookupButtons;
	View[] argWarnings;
	View[] argVarPickButtons;
	View[] argAppLayouts;
	View[] argPlusButtons;
	View[] argMinusButtons;
	View[] argVarToggles;
	View[] argConfigButtons;
	View[] argHelpButtons;
	View[] argRows;
	/**
	 * Whether an arg's field holds a variable name rather than a value.
	 */
	boolean[] argIsVariable;
	/** The arg (or list item) that a picker writes into, -1 for none. */
	int editingArgNo = -1;
	/** True while an activity started from here is in front. */
	boolean startingActivity;
	boolean actionPicked;
	Dialog dialog;
	SharedPreferences prefs;
	Resources res;
	File photoFile;
	View varButton;
	View javaButton;
	/** What the variable lists are about; null for the global ones. */
	String varContext;

	private MyScrollView scrollView;
	private View footer;
	private Button extraButton;
	private int extraButtonHint;
	private CheckBox conditionCheckBox;
	private EditText conditionLeft;
	private Spinner conditionOperator;
	private EditText conditionRight;
	/** The last selection of each arg spinner that the spinner listener knows of. */
	private int[] spinnerPositions;

	public abstract DataStore getDataStore();

	/** Starts the activity (the subclass calls no onCreate of its own) and sets its layout. */
	void createLayout(Bundle savedInstanceState, int layoutId)
	{
		// The subclass calls this from its onCreate in place of super.onCreate. It must run before
		// anything here touches a view, since the view fields are found here.
		super.onCreate(savedInstanceState);
		prefs = AppUtil.getPrefs(this);
		res = getResources();
		setContentView(layoutId);
		ActionBarHelper.setup(this, true);
		footer = findViewById(R.id.footer);
		varButton = findViewById(R.id.button_var);
		javaButton = findViewById(R.id.button_java);
		extraButton = (Button) findViewById(R.id.button_extra);
		conditionCheckBox = (CheckBox) findViewById(R.id.condition_checkbox);
		conditionLeft = (EditText) findViewById(R.id.condition_left);
		conditionOperator = (Spinner) findViewById(R.id.condition_operator);
		conditionRight = (EditText) findViewById(R.id.condition_right);
	}

	void initCommonViews(boolean withCondition)
	{
		// Built from the same array that showCondition searches, so positions and operator texts
		// agree.
		conditionOperator.setAdapter(AppUtil.makeArrayAdapter(this, R.array.condition_operators));
		for (View v : new View[] { varButton, javaButton, extraButton, conditionCheckBox })
			v.setOnClickListener(this);
		// With the condition layout hidden, the checkbox still decides hasCondition.
		findViewById(R.id.condition_layout).setVisibility(withCondition ? View.VISIBLE : View.GONE);
		showConditionFields();
	}

	void setScrollView(MyScrollView view)
	{
		scrollView = view;
	}

	/** Adds count arg rows to the layout; their views that keep state get ids from firstId on. */
	void createArgViews(int count, int firstId)
	{
		argEdits = new EditText[count];
		argLabels = new TextView[count];
		argValues = new TextView[count];
		argSeekBars = new SeekBar[count];
		argSpinners = new Spinner[count];
		argCheckBoxes = new CheckBox[count];
		argActionButtons = new ImageView[count];
		argIcons = new ImageView[count];
		argLookupButtons = new ImageView[count];
		argWarnings = new View[count];
		argVarPickButtons = new View[count];
		argAppLayouts = new View[count];
		argPlusButtons = new View[count];
		argMinusButtons = new View[count];
		argVarToggles = new View[count];
		argConfigButtons = new View[count];
		argHelpButtons = new View[count];
		argRows = new View[count];
		argIsVariable = new boolean[count];
		// Each spinner's known position starts at 0.
		spinnerPositions = new int[count];

		ViewGroup container = (ViewGroup) findViewById(R.id.arg_container);
		for (int i = 0; i < count; i++)
		{
			// Not attached while inflating; addView below adds the row.
			View row = getLayoutInflater().inflate(R.layout.arg_row, container, false);
			argEdits[i] = (EditText) row.findViewById(R.id.arg_edit);
			argLabels[i] = (TextView) row.findViewById(R.id.arg_label);
			argValues[i] = (TextView) row.findViewById(R.id.arg_value);
			argSeekBars[i] = (SeekBar) row.findViewById(R.id.arg_seek);
			argSpinners[i] = (Spinner) row.findViewById(R.id.arg_spinner);
			argCheckBoxes[i] = (CheckBox) row.findViewById(R.id.arg_checkbox);
			argActionButtons[i] = (ImageView) row.findViewById(R.id.arg_action);
			argIcons[i] = (ImageView) row.findViewById(R.id.arg_icon);
			argLookupButtons[i] = (ImageView) row.findViewById(R.id.arg_lookup);
			argWarnings[i] = row.findViewById(R.id.arg_warning);
			argVarPickButtons[i] = row.findViewById(R.id.arg_var_pick);
			argAppLayouts[i] = row.findViewById(R.id.arg_app);
			argPlusButtons[i] = row.findViewById(R.id.arg_plus);
			argMinusButtons[i] = row.findViewById(R.id.arg_minus);
			argVarToggles[i] = row.findViewById(R.id.arg_var_toggle);
			argConfigButtons[i] = row.findViewById(R.id.arg_config);
			argHelpButtons[i] = row.findViewById(R.id.arg_help);
			argRows[i] = row;
			for (int k = 0; k < ROW_VIEW_IDS.length; k++)
				row.findViewById(ROW_VIEW_IDS[k]).setId(firstId + i * ROW_VIEW_IDS.length + k);
			for (View v : new View[] { argIcons[i], argLookupButtons[i], argVarPickButtons[i] })
				v.setOnClickListener(this);
			argSeekBars[i].setOnSeekBarChangeListener(this);
			// Rows start hidden; the subclass shows those that its args use.
			row.setVisibility(View.GONE);
			container.addView(row);
		}
	}

	void setSpinner(int argNo, String[] labels, int selected)
	{
		argSpinners[argNo].setAdapter(AppUtil.makeLabelAdapter(this, labels));
		// a choice that is not among the labels shows the first one
		argSpinners[argNo].setSelection(selected >= 0 && selected < labels.length ? selected : 0, false);
		// Recorded so the listener can tell this selection apart from a user's choice.
		spinnerPositions[argNo] = argSpinners[argNo].getSelectedItemPosition();
	}

	void setSpinner(int argNo, int arrayId, int selected)
	{
		setSpinner(argNo, StringRes.getArray(this, arrayId), selected);
	}

	int getSelectedOptionIndex(int argNo)
	{
		return argSpinners[argNo].getSelectedItemPosition();
	}

	/**
	 * The listener hears the choices made on the spinners of the first count args; a selection
	 * that setSpinner made is not passed on.
	 */
	void setSpinnerListener(final AdapterView.OnItemSelectedListener listener, int count)
	{
		for (int i = 0; i < count; i++)
		{
			final int argNo = i;
			argSpinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
				{
					// Spinners also report selections made in code or at layout. A position equal
					// to the recorded one is dropped.
					if (spinnerPositions[argNo] != pos)
					{
						spinnerPositions[argNo] = pos;
						listener.onItemSelected(parent, view, pos, id);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					// Nothing-selected is always passed on.
					listener.onNothingSelected(parent);
				}
			});
		}
	}

	void setExtraButton(boolean show, int labelId, int descriptionId)
	{
		extraButton.setVisibility(show ? View.VISIBLE : View.GONE);
		extraButton.setText(StringRes.get(this, labelId));
		extraButton.setContentDescription(StringRes.get(this, descriptionId));
	}

	/** The hint shown when the extra button is pressed. */
	void setExtraButtonHint(int hintId)
	{
		extraButtonHint = hintId;
	}

	void setFooterVisibility(int visibility)
	{
		footer.setVisibility(visibility);
	}

	void setEditLines(int argNo, int lines)
	{
		// The field grows from one line up to the given number of lines.
		argEdits[argNo].setMinLines(1);
		argEdits[argNo].setMaxLines(lines);
	}

	/** The arg's label names the control that the row now shows. */
	void finishArgLayout(int argNo)
	{
		// The first visible control in this order is the one the label names.
		for (View v : new View[] { argEdits[argNo], argSpinners[argNo], argSeekBars[argNo], argCheckBoxes[argNo] })
			if (v.getVisibility() == View.VISIBLE)
			{
				argLabels[argNo].setLabelFor(v.getId());
				break;
			}
	}

	/**
	 * After all rows are laid out: they show from the top, and the variable button shows while
	 * there is a text field for it.
	 */
	void updateLayout()
	{
		// The condition's fields count as text fields for the variable button.
		boolean edits = conditionCheckBox.isChecked();
		for (int i = 0; i < argRows.length; i++)
			edits |= argRows[i].getVisibility() == View.VISIBLE && argEdits[i].getVisibility() == View.VISIBLE;
		varButton.setVisibility(edits ? View.VISIBLE : View.GONE);
		// Back to the top, since showing or hiding rows changes the height.
		scrollView.scrollTo(0, 0);
	}

	void configureForAction(TaskAction action)
	{
		int code = action.getCode();
		// Only these action codes get the Java button.
		boolean java = code == 39 || code == 664 || code == 665 || code == 877;
		javaButton.setVisibility(java ? View.VISIBLE : View.GONE);
		showCondition(action);
	}

	boolean isBeginnerMode()
	{
		return prefs.getBoolean("beginnerMode", false);
	}

	View getFocusView(TaskAction action)
	{
		// The focused view anywhere in the window, or null if none has focus.
		return getWindow().getDecorView().findFocus();
	}

	boolean hasTextFocus(View view)
	{
		return view instanceof EditText;
	}

	/** Handles the views outside the arg rows; true if the view is one of them. */
	boolean handleFooterClick(View view, TaskAction action)
	{
		if (view == extraButton)
		{
			// The extra button turns the condition on and shows its hint.
			conditionCheckBox.setChecked(true);
			showConditionFields();
			HintUtil.showTip(this, extraButtonHint);
		}
		else if (view == conditionCheckBox)
			showConditionFields();
		else
			return view == varButton || view == javaButton;
		return true;
	}

	// --- variables

	/** Switches an int, image or zoom arg between value and variable; gives the text it showed. */
	String toggleVariable(TaskAction action, int argNo)
	{
		// Read before the toggle, so afterVariableToggle can put the text back.
		String previous = argEdits[argNo].getText().toString();
		argIsVariable[argNo] = !argIsVariable[argNo];
		// Leaving variable mode empties the arg: a type 4 arg through its image arg, a type 1 arg
		// by setting an empty string.
		if (!argIsVariable[argNo])
		{
			int type = action.getArgType(argNo);
			if (type == 4)
				action.getImageArg(argNo).clear();
			else if (type == 1)
				action.setStringArg(argNo, "");
		}
		return previous;
	}

	/** Back to variable, the variable that was typed before comes back. */
	void afterVariableToggle(TaskAction action, int argNo, String previous)
	{
		if (argIsVariable[argNo])
		{
			// Only text that starts with % is put back.
			if (previous.startsWith("%"))
				AppUtil.setEditText(argEdits[argNo], previous);
			argEdits[argNo].requestFocus();
		}
	}

	private void showAsVariable(int argNo, String variable)
	{
		// A variable name fits one line, and the value's input filters are dropped.
		argEdits[argNo].setLines(1);
		argEdits[argNo].setFilters(new InputFilter[0]);
		SystemUtil.setInputType(argEdits[argNo], 524289);
		// A new variable starts as "%" so the user can go on typing.
		AppUtil.setEditText(argEdits[argNo], variable == null ? "%" : variable);
	}

	void showIntArgAsVariable(IntArg arg, int argNo)
	{
		showAsVariable(argNo, arg.isVariable() ? arg.getVariable() : null);
	}

	/** An image arg that holds a variable is shown as one; true if it is. */
	boolean showImageArgAsVariable(ImageArg arg, int argNo)
	{
		// Once set, the flag stays on even if the arg holds no variable; only toggleVariable
		// clears it.
		if (arg.isVariable())
			argIsVariable[argNo] = true;
		if (argIsVariable[argNo])
			showAsVariable(argNo, arg.getVariable());
		return argIsVariable[argNo];
	}

	void saveIntArgVariable(TaskAction action, int argNo)
	{
		action.getIntArg(argNo).setVariable(AppUtil.getText(argEdits[argNo]));
	}

	/** An image arg keeps the pickers' results; only a variable comes from its field. */
	void saveImageArg(TaskAction action, int argNo)
	{
		if (argIsVariable[argNo])
			action.getImageArg(argNo).setVariable(AppUtil.getText(argEdits[argNo]));
	}

	/** Shows the image of an image arg; false if it cannot be drawn, when its name is shown instead. */
	boolean showImageArgValue(TaskAction action, int argNo)
	{
		ImageArg image = action.getImageArg(argNo);
		// An empty image is not drawn, and getPreview may give null for an image that cannot be
		// drawn.
		Drawable d = image.isEmpty() ? null : image.getPreview(this);
		if (d == null)
			argIcons[argNo].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconIcon));
		else
			argIcons[argNo].setImageDrawable(d);
		argValues[argNo].setText(image.isEmpty() ? "" : image.getName());
		// True for an empty image too, since there is nothing to draw.
		return image.isEmpty() || d != null;
	}

	/** A scene arg shows its name (set by the caller) beside the scene image, which picks another. */
	void setSceneArgView(DataStore store, int argNo, Scene scene)
	{
		argIcons[argNo].setImageResource(R.drawable.arg_scene);
	}

	boolean validateArgVariable(int argNo, String label)
	{
		// Checked only in variable mode; the error (671) names the arg's label.
		if (argIsVariable[argNo] && !VariableUtil.isValidName(AppUtil.getText(argEdits[argNo])))
			return AppUtil.showError(this, 671, label);
		return true;
	}

	void showVariableDialog(int titleId, boolean canBuild, TaskAction action, VariablePickListener listener)
	{
		// A null varContext lists the global variables.
		ListDialog d = ListDialog.create(this, listener, titleId).setItems(VariableUtil.getVariables(this, varContext));
		if (canBuild)
			d.enableBuild();
		d.show(this);
	}

	// --- the condition

	private void showConditionFields()
	{
		int vis = conditionCheckBox.isChecked() ? View.VISIBLE : View.GONE;
		for (View v : new View[] { conditionLeft, conditionOperator, conditionRight })
			v.setVisibility(vis);
	}

	private void showCondition(TaskAction action)
	{
		// c holds left side, operator and right side, in the order buildCondition makes them.
		String[] c = action.getCondition();
		conditionCheckBox.setChecked(c != null);
		if (c != null)
		{
			conditionLeft.setText(c[0]);
			// An operator that is not in the list selects the first.
			conditionOperator.setSelection(Math.max(0, AppUtil.indexOf(c[1], res.getStringArray(R.array.condition_operators))));
			conditionRight.setText(c[2]);
		}
		showConditionFields();
	}

	boolean hasCondition()
	{
		return conditionCheckBox.isChecked();
	}

	/** The condition as left side, operator and right side; null for none. */
	String[] buildCondition()
	{
		if (!hasCondition())
			return null;
		return new String[] { AppUtil.getText(conditionLeft), (String) conditionOperator.getSelectedItem(), AppUtil.getText(conditionRight) };
	}

	/** False (with an error shown, if showErrors) if a side is missing or names no valid variable. */
	boolean validateCondition(boolean allowEmptyRight, boolean showErrors)
	{
		String left = AppUtil.getText(conditionLeft);
		String right = AppUtil.getText(conditionRight);
		// The left side may never be empty; the right may be empty only if allowEmptyRight.
		if (left.length() == 0 || right.length() == 0 && !allowEmptyRight)
			return showErrors && AppUtil.showError(this, R.string.condition_incomplete);
		for (String side : new String[] { left, right })
			if (side.startsWith("%") && !VariableUtil.isValidReference(side))
				return showErrors && AppUtil.showError(this, 671, side);
		return true;
	}

	// --- pickers

	void pickFile(int argNo, FilePickType type, String extension)
	{
		// Remembered so that the result of request 7 goes into this arg.
		editingArgNo = argNo;
		startingActivity = true;
		startActivityForResult(FileSelect.createIntent(this, type, extension), 7);
	}

	/** The picked path goes into the edited arg's field, at the cursor if insert. */
	void insertPickedPath(String path, String format, boolean insert)
	{
		// Formats "f" and "d" get a normalised path; any other format takes it as it came. format
		// must not be null.
		if (format.equals("f") || format.equals("d"))
			path = AppUtil.normalisePath(path);
		if (insert)
			insertText(argEdits[editingArgNo], path);
		else
			AppUtil.setEditText(argEdits[editingArgNo], path);
	}

	/** Puts text in place of the field's selection (at its cursor). */
	static void insertText(EditText e, String text)
	{
		// Without a cursor the selection is -1; max(0, …) turns that into an insert at the start.
		e.getText().replace(Math.max(0, e.getSelectionStart()), Math.max(0, e.getSelectionEnd()), text);
	}

	void pickLanguage(final int argNo)
	{
		final String[] codes = Locale.getISOLanguages();
		String[] names = new String[codes.length];
		// Names show in the device's language, while the field receives the language code.
		for (int i = 0; i < codes.length; i++)
			names[i] = new Locale(codes[i]).getDisplayLanguage();
		ListDialog.create(this, (index, item) -> AppUtil.setEditText(argEdits[argNo], codes[index]), R.string.pick_language)
			.setItems(names).setDescriptions(codes).show(this);
	}

	void pickTask(ListDialog.PickListener listener, DataStore store)
	{
		List<String> names = store.getTaskNames(false);
		// With no named tasks, a warning shows instead of an empty list.
		if (names.isEmpty())
			AppUtil.showWarning(this, 1287);
		else
			ListDialog.create(this, listener, 1228).setItems(names).show(this);
	}

	void showPreview(Drawable preview)
	{
		ImageView view = new ImageView(this);
		view.setImageDrawable(preview);
		// OK only closes the preview.
		new AlertDialog.Builder(this).setView(view).setPositiveButton(R.string.button_label_ok, null).show();
	}

	// --- menu

	boolean buildOptionsMenu(Menu menu, int cancelLabelId, int helpLabelId)
	{
		menu.add(Menu.NONE, 6, Menu.NONE, StringRes.get(this, cancelLabelId));
		menu.add(Menu.NONE, MENU_SCREEN_HELP, Menu.NONE, StringRes.get(this, helpLabelId));
		menu.add(Menu.NONE, MENU_INDEX, Menu.NONE, R.string.menu_index);
		return true;
	}

	boolean handleMenuItem(MenuItem item, String indexPage, String screenPage)
	{
		// Any other id, cancel (6) among them, goes to the superclass.
		if (item.getItemId() != MENU_SCREEN_HELP && item.getItemId() != MENU_INDEX)
			return super.onOptionsItemSelected(item);
		// Marked as started from here before the help page opens.
		startingActivity = true;
		HTMLView.show(this, item.getItemId() == MENU_INDEX ? indexPage : screenPage, -1, HelpKind.Inform);
		return true;
	}

	String getHelpFile(String prefix, String anchor)
	{
		// e.g. prefix "ah" and anchor "x" give "help/ah_x.html"; HTMLView leaves a help/ prefix as
		// it is.
		return "help/" + prefix + "_" + anchor + ".html";
	}
}
