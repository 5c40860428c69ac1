/*
 * An activity that edits one task action. It picks an action code, shows one row for each argument
 * according to that argument's type, and fills each row from the TaskAction. On save it checks the
 * rows, writes them back, and then either returns the packed action to the caller or runs it at
 * once. onCreate builds the action and draws it with refreshActionState, updateArgViews and
 * setupListBuilder; clicks, spinners, seek bars and text watchers redraw dependent rows through
 * updateArgViews(argNo). Pickers record their target row in editingArgNo, and their results arrive
 * in onActivityResult or a listener. trySave calls validateUIValues, setActionFromUI and
 * completeEdit in that order.
 */
package net.ixletro.android.tasker;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * It is the TextWatcher for argument edits 3 and 6, the selection listener for the argument
 * spinners, and the drop listener for dragging list builder entries. editingArgNo,
 * startingActivity and the per-row view arrays come from HasArgsEdit.
 */
public class ActionEdit
extends HasArgsEdit
implements TextWatcher, AdapterView.OnItemSelectedListener, DropTargetListener
{
    final static String TAG = "ActionEdit";

    /**
     * Engine activities that answer the TTS data check intent. The field is static, so one query
     * serves every instance until onDestroy clears it. checkTtsEngines fills it lazily.
     */
    static List ttsEngines = null;
    /**
     * Voices reported by the chosen engine's data check. The list is set to null whenever the
     * engine chooser opens, and it is kept across instance state under the key ttsv.
     */
    private static ArrayList ttsVoices = null;
    /**
     * Index of the picked voice, where -1 means none. It is reset when the engine chooser opens
     * and saved in instance state under ttse.
     */
    static int ttsVoiceIndex = -1;

    /**
     * Package of the engine being checked. The request 50 result handler compares it with one
     * engine package before it accepts a fail code as usable.
     */
    String ttsEnginePackage;
    private CheckBox continueOnErrorCheckBox;
    private LinearLayout continueOnErrorLayout;
    EditText labelEdit;
    private CheckBox labelCheckBox;
    private LinearLayout labelLayout;
    /**
     * Gives the drag position that onDrop removes or moves, and handles scrolling for the list
     * builder. onDestroy destroys it.
     */
    ListScrollHelper listScrollHelper;
    /**
     * The scroll view holding the whole form. It is hidden while the action picker is open, and
     * onActionSelected shows it again.
     */
    MyScrollView contentScroller;
    private LinearLayout listBuilderLayout;
    private ImageButton newButton;
    ListView listBuilder;
    /**
     * The action being edited. It is null until one is picked or unpacked, and most methods assume
     * it is set.
     */
    TaskAction action;
    /**
     * Position of the action in its task, read from the actioncode extra, where -1 means none. It
     * is shown as a 1-based prefix in the subtitle and is returned with the result.
     */
    private int actionIndex;
    /**
     * Intent extras, or the copy restored from instance state. onSaveInstanceState writes the
     * packed action back into it, so a restore rebuilds the same action and not a fresh one.
     */
    private Bundle extras;
    /**
     * Java object names mapped to class names, parsed from the jos extra. It stays null when the
     * extra is absent, and the Java pickers check for that.
     */
    private HashMap javaObjects = null;
    /**
     * Opened lazily by getSelectedCamera and kept until releaseCamera, which runs on pause and
     * when the camera choice of action 101 changes.
     */
    private Camera camera = null;
    /**
     * The running script interpreter, or null. While it is set, a second run is refused and the
     * run button of row 0 stays hidden.
     */
    private JsInterpreter jsInterpreter = null;
    /**
     * Scene open in the calling editor. Element lookups for this scene read sceneElements, whose
     * entries are name::dvd::type strings, instead of the data store.
     */
    private String sceneName = null;
    private ArrayList sceneElements = null;
    /**
     * Scene names passed in the dsn extra. Scene element validation treats them as known sources
     * and skips the element existence checks for them.
     */
    private ArrayList dataSourceNames = null;
    /**
     * Set by onUserLeaveHint in run mode, so the next onPause finishes the screen and starts
     * execution.
     */
    private boolean finishOnPause = false;
    /**
     * Stream volume saved before the seek bar previews changed it, where -1 means nothing is
     * saved. Only the first save is kept, so a restore goes back to the volume from before all
     * previews.
     */
    private int savedStreamVolume = -1;
    /**
     * None means the action is edited and returned to the caller; UI and Exe mean it is run when
     * done. Exe also makes getDataStore use the run data.
     */
    RunMode runMode = RunMode.None;
    /**
     * Labels of the task's actions, from the lbl extra. They feed the goto label picker, the
     * duplicate label check of code 300 and the goto target warning.
     */
    private List labels = null;
    /**
     * The label the action had when editing started, so that keeping it does not count as a
     * duplicate of itself.
     */
    private String initialLabel = null;
    /**
     * Number of actions in the task, from the noa extra. A goto target at or past it is rejected.
     * It starts at 99 until onCreate reads the extra.
     */
    private int numActions = 99;

    /**
     * Wires the list builder for actions that use one: it sets the heading, builds the adapter in
     * build mode, attaches drag scrolling and item clicks, and turns the scroll view's nesting
     * workaround on. For other actions the workaround is turned off. Visibility is recomputed in
     * both cases.
     */
    final void setupListBuilder()
    {
        if (isListBuilderAction())
        {
            // Codes 551 and 157 get one heading string, and every other list builder action gets
            // the other.
            AppUtil.setViewText(this, R.id.list_builder_label,
                    action != null && (action.getCode() == 551 || action.getCode() == 157) ? 496 : 383);
            action.initListBuilder(this, ListBuilderStyle.Standard);
            action.getListBuilder().setSelectionMode(SelectionMode.Single);
            ListBuilder builder = action.getListBuilder();
            // This replaces the mode set two lines up: only code 551 allows a single selection,
            // and the others allow none.
            builder.setSelectionMode(action.getCode() == 551 ? SelectionMode.Single : SelectionMode.None);
            listBuilder.setAdapter(builder.createAdapter(this, listScrollHelper, ListMode.Build, null));
            listScrollHelper.attach(this, listBuilder);
            ((ListBuilderAdapter) listBuilder.getAdapter()).setItemListener(new ListBuilderItemListener(this));
            contentScroller.setNestingWorkaround(true);
        }
        else
        {
            contentScroller.setNestingWorkaround(false);
        }
        updateListBuilderVisibility();
    }

    /**
     * Redraws after the list builder's items change. It refreshes the list data, recomputes the
     * list's visibility, and redraws the linked argument row if the code has one.
     */
    final void reloadAction()
    {
        action.getListBuilder().refresh();
        updateListBuilderVisibility();
        refreshDependentArg();
    }

    /**
     * Frees the camera and clears the field, so the next getSelectedCamera opens the camera for
     * the facing chosen now.
     */
    private void releaseCamera()
    {
        if (camera != null)
        {
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the cached camera, or opens the camera whose facing is chosen in spinner 0. When no
     * camera has that facing it logs a warning and returns null, and the next call tries again.
     */
    private Camera getSelectedCamera()
    {
        if (camera == null)
        {
            DebugLog.log(TAG, "get selected cam");
            int selected = getSelectedOptionIndex(0);
            // Option 0 asks for the back camera; any other option asks for the front one.
            int index = CameraProxy.getCameraIndex(selected != 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
            if (index == -1)
            {
                DebugLog.warn(TAG, "couldn't get cam index for tasker index " + selected);
            }
            else
            {
                camera = CameraProxy.open(index, TAG, "getSelectedCamera");
            }
            DebugLog.log(TAG, "get sel done");
        }
        else
        {
            DebugLog.log(TAG, "return existing cam");
        }
        return camera;
    }

    /**
     * Stops the running script and shows the run button of row 0 again; the onClick branch for
     * code 129 hid that button when the script started.
     */
    final void stopJsi()
    {
        DebugLog.log(TAG, "stop JSI");

        if (jsInterpreter == null)
            DebugLog.warn(TAG, "stopJSI: null");
        else
        {
            jsInterpreter._stop();
            jsInterpreter = null;
        }
        argActionButtons[0].setVisibility(View.VISIBLE);
    }

    /**
     * Decided by option 0. For code 133, updateArgViews hides row 1 or row 2 by this value, and
     * validateUIValues skips the number check of code 133 while it is on.
     */
    private boolean usesSecondaryMode()
    {
        return ActionSpecs.usesSecondaryMode(getSelectedOptionIndex(0));
    }

    /**
     * Lists the cached TTS engines by app label and puts a bracketed lower-case placeholder in
     * place of an empty label. TtsEngineSelectListener handles the choice. ttsEngines must have
     * been filled by checkTtsEngines first.
     */
    private void showEngineChooser()
    {
        String[] items = new String[ttsEngines.size()];

        for (int i = 0; i < items.length; i++)
        {
            items[i] = getPackageManager().getApplicationLabel(((ResolveInfo) ttsEngines.get(i)).activityInfo.applicationInfo).toString();
            if (TextUtils.isEmpty(items[i]))
                items[i] = "<" + StringRes.get(this, 1321, new Object[0]).toLowerCase() + ">";
        }

        ListDialog.create(this, new TtsEngineSelectListener(this), 385).setItems(items).show(this);
    }

    // a variable in the scene name field is taken as the scene being edited
    private String getSceneNameArg()
    {
        String name = AppUtil.getText(argEdits[0]);
        // With sceneName "Main", a field holding "%s1" gives "Main" and a field holding "Other"
        // gives "Other". Without a caller scene, a variable is returned as typed.
        return name.startsWith("%") && sceneName != null ? sceneName : name;
    }

    /**
     * Opens the picker with the current code preselected and its category shown, or opens a fresh
     * picker when there is no action. The form is hidden until onActionSelected shows it again.
     * editingArgNo decides whether the pick replaces the action or only fills a row.
     */
    private void showActionPicker()
    {
        ActionPickerDialog dlg = new ActionPickerDialog(this);
        actionPicked = false;
        if (action == null)
            dlg.setup(true, runMode != RunMode.None);
        else
        {
            dlg.setSelected(action.getCode());
            dlg.setup(false, runMode != RunMode.None, ActionSpecs.getCategory(action.getCode()));
        }
        dlg.setOnDismissListener(new ActionPickerDismissListener(this, dlg));
        dlg.setOnCancelListener(new ActionPickerCancelListener(this));
        contentScroller.setVisibility(View.INVISIBLE);
        dlg.show();
        this.dialog = dlg;
    }

    /**
     * Finds which argument row owns the given edit by comparing it with the first getArgCount
     * edits. It returns -1 for a null edit, when there is no action, or when no row matches.
     */
    int getArgIndex(EditText text)
    {
        if (action != null && text != null)
        {
            for (int i = 0; i < action.getArgCount(); i++)
            {
                if (text.equals(argEdits[i]))
                    return i;
            }
        }
        return -1;
    }

    private List getElementNames(String sceneName)
    {
        return getElementNames(sceneName, action.getCode());
    }

    /**
     * Returns the names of the scene's elements whose type supports actionCode, or all names when
     * actionCode is -1. For the caller's scene it parses sceneElements; other scenes go to the
     * data store, and an unknown scene gives an empty list.
     */
    private List getElementNames(String sceneName, int actionCode)
    {
        List elements;

        if (this.sceneName != null && this.sceneName.equals(sceneName))
        {
            elements = new ArrayList();

            for (String st : (ArrayList<String>) this.sceneElements)
            {
                // For example, "Title::dvd::TEXTEDIT" gives the name "Title" in parts[0] and the
                // type name "TEXTEDIT" in parts[1], which ElementType.valueOf turns into the enum.
                String[] parts = st.split("::dvd::");

                if (actionCode == -1)
                {
                    elements.add(parts[0]);
                    continue;
                }

                int[] compatibleActionCodes = SceneElement.getActionCodes(ElementType.valueOf(parts[1]));

                for (int compatibleCode : compatibleActionCodes)
                {
                    if (compatibleCode == actionCode)
                    {
                        elements.add(parts[0]);
                        break;
                    }
                }
            }
        }
        else
        {
            DataStore da = getDataStore();
            elements = da.hasScene(sceneName) ? da.getElementNames(sceneName, actionCode) : new ArrayList();
        }

        return elements;
    }

    /**
     * Lets the user pick one entry into row argNo. An empty collection shows the warning when
     * emptyMessageRes is set; otherwise an empty dialog opens.
     */
    private void showStringPicker(int argNo, int titleRes, Collection entries, int emptyMessageRes)
    {
        editingArgNo = argNo;

        if (entries.size() == 0 && emptyMessageRes != -1)
            AppUtil.showWarning(this, emptyMessageRes, new Object[0]);
        else
        {
            ListDialog dlg = ListDialog.create(this, new CollectionPickListener(this, argNo), titleRes);

            // Only the exact classes List, ArrayList and LinkedList go in as lists. Any other
            // collection, such as the map key set from getCalendars, is cast to Set.
            if (entries.getClass() != List.class &&
                    entries.getClass() != ArrayList.class &&
                    entries.getClass() != LinkedList.class)
                dlg.setItems((Set) entries);
            else
                dlg.setItems((List) entries);
            dlg.show(this);
        }
    }

    /**
     * Lists Java object names, each with its short class name. Global names from javaObjects come
     * first in map order, then the registry names sorted together with the non-global javaObjects,
     * then the built-in objects when includeBuiltIns is set. An empty list shows a toast instead.
     */
    private void showJavaObjectPicker(int titleRes, int argNo, boolean includeBuiltIns)
    {
        ObjectRegistry registry = JavaSupport.registry;
        int javaObjectCount = javaObjects == null ? 0 : javaObjects.size();
        List objectNames = registry.getNames();

        String[] builtInObjects;
        if (includeBuiltIns)
            builtInObjects = JavaSupport.getBuiltInObjectNames();
        else
            builtInObjects = new String[0];

        // Titles are sized for all three groups, but globals are left out of the object list.
        String[] titles = new String[javaObjectCount + objectNames.size() + builtInObjects.length];
        String[] descriptions = new String[titles.length];

        int labelIndex = 0;

        // Each entry of javaObjects goes into exactly one of two places, so the titles array sized
        // above is filled exactly.
        if (javaObjects != null)
        {
            for (Map.Entry entry : (Set<Map.Entry>) javaObjects.entrySet())
            {
                if (VariableUtil.isGlobal((String) entry.getKey()))
                {
                    titles[labelIndex] = (String) entry.getKey();
                    descriptions[labelIndex] = JavaSupport.shortClassName((String) entry.getValue());
                    labelIndex++;
                    continue;
                }
                // Non-global objects are joined to their class as "name\nclass", so they sort
                // among the registry names and are split apart again below.
                objectNames.add(entry.getKey() + "\n" + entry.getValue());
            }
        }

        Collections.sort(objectNames);

        for (int i = 0; i < objectNames.size(); i++)
        {
            String baseName = (String) objectNames.get(i);
            String classDescr;
            // An entry with a newline came from javaObjects and carries its class. A plain
            // registry name looks its class up, and gets an empty description when none is found.
            if (baseName.contains("\n"))
            {
                String[] parts = baseName.split("\\n");
                baseName = parts[0];
                classDescr = parts[1];
            }
            else
            {
                Class clazz = registry.getObjectClass((String) objectNames.get(i));
                if (clazz != null)
                    classDescr = JavaSupport.shortClassName(clazz.getName());
                else
                    classDescr = "";
            }
            titles[labelIndex] = baseName;
            descriptions[labelIndex] = classDescr;
            labelIndex++;
        }

        Class[] extraClasses = JavaSupport.getBuiltInObjectClasses();
        for (int k = 0; k < builtInObjects.length; k++)
        {
            titles[labelIndex] = builtInObjects[k];
            descriptions[labelIndex] = JavaSupport.shortClassName(extraClasses[k].getName());
            labelIndex++;
        }

        // Zero titles means there are no registry names, no objects and no built-ins to offer.
        if (titles.length == 0)
            AppUtil.showToast(this, 1198, new Object[0]);
        else
            ListDialog.create(this, new JavaObjectPickListener(this, titles, argNo), 1465).setItems(titles).setDescriptions(descriptions).show(this);
    }

    private void showStringPicker(int argNo, int titleRes, String[] entries, int emptyMessageRes)
    {
        showStringPickerWithBuilder(argNo, titleRes, entries, emptyMessageRes, false);
    }

    /**
     * Array form of the string picker. canBuild turns on the dialog's build mode, which the sl4a
     * script lookup uses.
     */
    private void showStringPickerWithBuilder(int argNo, int titleRes, String[] entries, int emptyMessageRes, boolean canBuild)
    {
        editingArgNo = argNo;
        if (entries.length == 0 && emptyMessageRes != -1)
            AppUtil.showWarning(this, emptyMessageRes, new Object[0]);
        else
        {
            ListDialog dlg = ListDialog.create(this, new StringPickListener(this, argNo), titleRes);
            dlg.setItems(entries);
            if (canBuild)
                dlg.enableBuild();
            dlg.show(this);
        }
    }

    /**
     * Lists every class name that JavaSupport knows, split into simple name and package, and draws
     * in red those that ClassLookup cannot find. The pick is written into target by
     * JavaClassPickListener.
     */
    private void showClassPicker(EditText target, boolean showContext)
    {
        String[] classes = JavaSupport.getClassNames(this);

        List classNames = new ArrayList();
        List packageNames = new ArrayList();
        int[] colours = new int[classes.length];
        int colourPlainText = ThemeUtil.getColour(this, android.R.attr.textColorPrimary);
        int colourBadClass = ThemeUtil.getColour(this, R.attr.colourRed);

        int i = 0;

        for (String fullClassName : classes)
        {
            // "a.b.C" gives class "C" and package "a.b".
            int boundary = fullClassName.lastIndexOf('.');
            classNames.add(fullClassName.substring(boundary + 1, fullClassName.length()));
            packageNames.add(fullClassName.substring(0, boundary));
            String[] parts = JavaSupport.splitClassName(fullClassName);
            colours[i] = ClassLookup.find(parts[0]) == null ? colourBadClass : colourPlainText;
            i++;
        }

        if (classNames.size() == 0)
            AppUtil.showToast(this, 1198, new Object[0]);
        else
            ListDialog.create(this, new JavaClassPickListener(this, packageNames, classNames, false, target), 1151)
                    .setHeader(691).setItems(classNames).setDescriptions(packageNames).setColours(colours).show(this);
    }

    /**
     * Lists the functions of the class named in className. An entry named like the class is shown
     * as "new", and its signature uses the class's constructor template when one exists. Entries
     * whose flag has bit 0 clear are drawn red, and the chosen name goes into destination.
     */
    private void showFunctionPicker(String className, EditText destination)
    {
        List methodNames = new ArrayList();
        List flags = new ArrayList();
        List returnTypes = new ArrayList();
        List paramLists = new ArrayList();

        ClassInfo classInfo = JavaSupport.lookupClass(this, className, LookupMode.Both,
                null, null, null, javaObjects, "listFuncs");

        JavaSupport.listFunctions(classInfo, methodNames, returnTypes, paramLists, flags);

        int colourPlainText = ThemeUtil.getColour(this, android.R.attr.textColorPrimary);
        int colourBadClass = ThemeUtil.getColour(this, R.attr.colourRed);

        if (methodNames.isEmpty())
            AppUtil.showToast(this, 1198, new Object[0]);
        else
        {
            String[] signatures = new String[methodNames.size()];
            int[] colours = new int[methodNames.size()];

            for (int i = 0; i < methodNames.size(); i++)
            {
                String newConstructorTemplate;

                // For example, for class "File" the method entry "File" is renamed "new" before
                // the list is shown.
                if (((String) methodNames.get(i)).equals(classInfo.className))
                {
                    methodNames.set(i, "new");
                    if (classInfo.constructorTemplate != null)
                        newConstructorTemplate = JavaSupport.shortClassName(classInfo.constructorTemplate);
                    else
                        newConstructorTemplate = null;
                }
                else
                    newConstructorTemplate = null;

                signatures[i] = JavaSupport.formatSignature((Class) returnTypes.get(i), (List) paramLists.get(i), newConstructorTemplate);
                // Bit 0 of the flag chooses normal colour, otherwise red.
                colours[i] = (((Integer) flags.get(i)).intValue() & 1) > 0 ? colourPlainText : colourBadClass;
            }

            ListDialog.create(this, new JavaFunctionPickListener(this, methodNames, signatures, destination), 1596)
                    .setItems(methodNames).setDescriptions(signatures).setColours(colours).show(this);
        }
    }

    /**
     * Opens a nested ActionEdit for one list builder entry under request code 5. The entry index
     * travels as actioncode, noa is 1, and the run mode is None, so the child returns its action
     * and does not run it.
     */
    void editSubAction(int index, TaskAction subAction)
    {
        Intent intent = new Intent(this, ActionEdit.class);
        intent.putExtra("raf", RunMode.None.toString());
        intent.putExtra("actioncode", index);
        intent.putExtra("noa", 1);
        if (subAction != null)
        {
            // Codes from 1000 up are checked as plugin actions. If the plugin is not installed, an
            // error is shown and nothing opens.
            if (subAction.getCode() >= 1000 && !PluginHelper.isInstalled(PluginType.Action, subAction.getCode()))
            {
                AppUtil.showError(this, 1307, new Object[0]);
                return;
            }
            intent.putExtra("aci", subAction.pack(0).toBundle());
        }
        // Set before the launch, so that onPause in run mode does not finish this screen while the
        // child is on top.
        startingActivity = true;
        startActivityForResult(intent, 5);
    }

    /**
     * Saves the stream volume before a preview changes it, or puts it back. Only codes with an
     * audio stream act. A save is skipped while one is held, so repeated slider moves keep the
     * first value; a restore sets the volume back and clears the field to -1, so later restores do
     * nothing.
     */
    private void saveRestoreStream(boolean save, int actionCode)
    {
        int stream = ActionSpecs.getAudioStream(actionCode);

        if (stream != -1)
        {
            AudioManager am = (AudioManager) SystemUtil.getSystemService(this, "audio", TAG, "saveRestoreStream");
            if (am != null)
            {
                if (save)
                {
                    if (savedStreamVolume == -1)
                        savedStreamVolume = am.getStreamVolume(stream);
                }
                else if (savedStreamVolume != -1)
                {
                    AppUtil.prepareStreamChange(this, stream);
                    am.setStreamVolume(stream, savedStreamVolume, 0);
                    savedStreamVolume = -1;
                }
            }
        }
    }

    /**
     * Checks one CPU frequency field. A %-name must be a valid variable name; other text must have
     * parsed to an integer and be a frequency that this CPU supports. The result of the error
     * helper becomes the return value, which callers treat as failure.
     */
    private boolean validateFrequencyArg(int cpu, String text, Integer frequency)
    {
        boolean valid = true;

        if (text.startsWith("%"))
        {
            if (!VariableUtil.isValidName(text))
                valid = AppUtil.showError(this, 671, new Object[]{text});
        }
        else if (frequency == null)
            valid = AppUtil.showErrorText(this, text + ": " + StringRes.get(this, 153, new Object[0]), new Object[0]);
        else if (!CpuControl.isValidFrequency(cpu, frequency.intValue()))
            valid = AppUtil.showError(this, 1840, new Object[]{StringRes.get(this, 525, new Object[0]), text});

        return valid;
    }

    /**
     * Gets the names from the sticky broadcast of the query action. Registering a null receiver
     * returns the sticky intent without listening. withGroup keeps only "group/name" keys and
     * shows them as "group / name"; otherwise only keys with no slash are kept. The list is
     * sorted, and empty when there is no sticky intent.
     */
    private List getIntentExtraNames(boolean withGroup)
    {
        List extraNames = new ArrayList();
        Intent sticky = registerReceiver(null, new IntentFilter("net.ixletro.android.zoom.ACTION_QUERY_NAMES"));

        if (sticky != null)
        {
            Bundle names = sticky.getExtras();
            if (names != null)
            {
                for (String key : names.keySet())
                {
                    // For example, with withGroup set the key "Home/Clock" becomes "Home / Clock",
                    // and the key "Clock" is dropped.
                    if (withGroup && key.contains("/"))
                    {
                        extraNames.add(key.replaceFirst("/", " / "));
                        continue;
                    }
                    if (!withGroup && !key.contains("/"))
                        extraNames.add(key);
                }
            }
        }
        Collections.sort(extraNames);
        return extraNames;
    }

    /**
     * Returns an element's type, or null. For the caller's scene it walks sceneElements until a
     * name matches and returns null when the list runs out. Other scenes need both the scene and
     * the element to exist in the data store.
     */
    private ElementType lookupElementType(String sceneName, String elementName)
    {
        if (this.sceneName != null && this.sceneName.equals(sceneName))
        {
            Iterator iterator = sceneElements.iterator();
            String[] parts;
            do
            {
                if (!iterator.hasNext())
                    return null;
                parts = ((String) iterator.next()).split("::dvd::");
            }
            while (!parts[0].equals(elementName));
            return ElementType.valueOf(parts[1]);
        }

        DataStore da = getDataStore();
        return da.hasScene(sceneName) && da.hasElement(sceneName, elementName, false) ? da.getElementType(sceneName, elementName) : null;
    }

    /**
     * Starts an activity for a result with startingActivity set, and clears it again if the start
     * throws. A SecurityException shows a fixed message; any other exception shows its text.
     */
    private void launchForResult(Intent intent, int requestCode)
    {
        startingActivity = true;
        try
        {
            startActivityForResult(intent, requestCode);
        }
        catch (SecurityException e)
        {
            startingActivity = false;
            AppUtil.showError(this, 1749, new Object[0]);
        }
        catch (Exception e)
        {
            startingActivity = false;
            AppUtil.showErrorText(this, e.toString(), new Object[0]);
        }
    }

    /**
     * Lists the fields of the class or object named in className, each with its short type name,
     * and writes the pick into target. If the lookup resolves no class, nothing is listed and a
     * toast is shown.
     */
    private void showFieldPicker(String className, EditText target)
    {
        List fieldNames = new LinkedList();
        List fieldTypes = new LinkedList();

        ClassInfo classInfo = JavaSupport.lookupClass(this, className, LookupMode.Both,
                null, null, null, javaObjects, "lookupFields");

        if (classInfo.className != null)
            JavaSupport.listFields(classInfo, fieldNames, fieldTypes);

        if (fieldNames.isEmpty())
            AppUtil.showToast(this, 1198, new Object[0]);
        else
        {
            String[] typeNames = new String[fieldNames.size()];
            for (int i = 0; i < typeNames.length; i++)
                typeNames[i] = JavaSupport.shortClassName(((Class) fieldTypes.get(i)).getName());

            ListDialog.create(this, new JavaFieldPickListener(this, target), 1086).setItems(fieldNames).setDescriptions(typeNames).show(this);
        }
    }

    /**
     * With title 1712 it lists the elements that fit this action in the scene from row 0. Any
     * other title lists the scene names, with the action's suggested names for this row put in
     * front when they are missing.
     */
    private void showSceneItemPicker(int argNo, int titleRes)
    {
        ListDialog dlg = ListDialog.create(this, new SceneItemPickListener(this, argNo, titleRes), titleRes);

        if (titleRes == 1712)
        {
            dlg.setItems(getElementNames(getSceneNameArg()));
        }
        else
        {
            List sceneList = getSceneNames();

            for (String scene : ActionSpecs.getSuggestedNames(action.getCode(), argNo))
            {
                // The suggestion is tested by its raw name but inserted by its display name, and
                // each one goes to position 0, so later suggestions end up above earlier ones.
                if (scene != null && !sceneList.contains(scene))
                    sceneList.add(0, SceneNames.getDisplayName(this, scene));
            }
            dlg.setItems(sceneList);
        }

        dlg.show(this);
    }

    /**
     * Handles the action picker's result. If editingArgNo is set, the code's name goes into that
     * row; otherwise the action is replaced by a fresh one of the picked code and the form is
     * rebuilt. Codes 38 and 40 are saved at once and keep the form hidden. A code of -1 means
     * nothing was picked, and only the form is shown again.
     */
    void onActionSelected(int actionCode)
    {
        boolean showContent = true;

        if (actionCode != -1)
        {
            if (editingArgNo != -1)
            {
                argEdits[editingArgNo].setText(ActionSpecs.getName(actionCode));
            }
            else
            {
                if (action != null)
                    saveRestoreStream(false, action.getCode());

                action = new TaskAction(actionCode);

                if (actionCode != 38 && actionCode != 40)
                {
                    invalidateOptionsMenu();
                    // Sets argIsVariable from the new action's int arguments, so the rows below
                    // draw as seek bars or edits to match.
                    refreshActionState();

                    if (actionCode == 35 || actionCode == 37)
                        action.setExtraHolder(new ActionExtraHolder(new ActionExtraData()));
                    else if (actionCode == 130)
                    {
                        // Code 130 starts with int argument 1 as a variable. The flag is set to
                        // match, so the row draws as an edit and not as a seek bar.
                        argIsVariable[1] = true;
                        action.getIntArg(1).setVariable("%priority");
                    }
                    else if (actionCode == 256)
                        HintUtil.showHint(this, 1, 218, 1);
                    else if (actionCode == 915)
                        HintUtil.showHint(this, 1, 510, 1);
                    else if (actionCode == 450)
                        HintUtil.showTip(this, 881);
                    else if (actionCode == 95 || actionCode == 97)
                        HintUtil.showTip(this, 1304);
                    else if (actionCode == 433)
                        HintUtil.showTip(this, 497);
                    else if (actionCode == 150)
                        HintUtil.showHint(this, 1, 957, 1);
                    else if (actionCode == 3877)
                        HintUtil.showHint(this, 1, 1908, 1);
                    else if (actionCode == 3155)
                        HintUtil.showTip(this, 246);
                    else if (actionCode == 1221)
                        HintUtil.showHint(this, 1, 1467, 1);
                    else if (actionCode == 42)
                        HintUtil.showHint(this, 1, 636, 1);
                    else if (actionCode == 444)
                        HintUtil.showHint(this, 1, 1850, 1);
                    else if (ActionSpecs.needsSetupHint(actionCode))
                        HintUtil.showTip(this, 1185);

                    // -1 redraws every row. Then the list builder and the per-code support, such
                    // as Java setup for 664, are prepared for the new code.
                    updateArgViews(-1);
                    setupListBuilder();
                    prepareActionSupport();

                    // an app argument first: go straight to the app picker
                    if (action.getArgCount() > 0 && action.getArgType(0) == 2)
                    {
                        // Row 0 is the target of the app picker's result, which arrives under
                        // request code 6.
                        editingArgNo = 0;
                        // Code 20 asks the app picker for each activity and for package names.
                        launchForResult(AppSelect.createIntent(true, action.getCode() == 20, false, false, action.getCode() == 20, true, null, null), 6);
                    }
                }
                else
                {
                    trySave();
                    showContent = false;
                }
            }
        }

        if (showContent)
            contentScroller.setVisibility(View.VISIBLE);
    }

    void onListItemAdded()
    {
        action.getListBuilder().addNewItem();
        reloadAction();
        contentScroller.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Runs the action check again and redraws row argNo only if its warning state changed. It
     * returns true when it redrew, so callers redraw the row themselves when it returns false.
     */
    final boolean recheckArg(int argNo)
    {
        boolean changed = false;

        if (action != null)
        {
            boolean warningBefore = action.argHasWarning(argNo);

            checkAction();

            if (warningBefore != action.argHasWarning(argNo))
            {
                updateArgViews(argNo);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Opens the picker behind a row's lookup button. Code 156 uses an icon popup, code 915 a
     * frequency list for rows past 1, and the rest choose by the row's format string, with a last
     * group for row 1 of codes 342 to 347. Pickers that answer later set editingArgNo first.
     */
    private void showArgLookup(int argNo)
    {
        int code = action.getCode();

        argEdits[argNo].requestFocus();

        // The icon popup is anchored on the lookup button. This branch does not return, so the
        // format checks below run as well.
        if (code == 156)
        {
            editingArgNo = argNo;
            ImageView anchor = argLookupButtons[argNo];
            EditText text = argEdits[argNo];
            IconPopup popup = new IconPopup(this, anchor);
            int[] iconIds = IconSet.getIconIds();
            for (int i = 0; i < iconIds.length; i++)
                popup.addItem(i, iconIds[i]);
            popup.setListener(new IconPickListener(this, text)).show();
        }
        else if (code == 915)
        {
            // Only rows 2 and up return early; rows 0 and 1 of code 915 go on to the format
            // checks.
            if (argNo > 1)
            {
                editingArgNo = argNo;
                ListDialog.create(this, new CpuFrequencyPickListener(this), 880).setItems(CpuControl.getFrequencies(getSelectedOptionIndex(0))).show(this);
                return;
            }
        }
        else if (code == 135 && argNo == 2)
        {
            // Row 2 of code 135 offers the task's labels and then also goes on to the format
            // checks below.
            showStringPicker(argNo, 1463, labels, -1);
        }

        // A format with no branch below, on a row other than 1, opens nothing.
        String format = ActionSpecs.getArgFormat(code, argNo);

        // The picked image comes back under request 55 as the result's data string, which is
        // written into the row.
        if (format.equals("iuri"))
        {
            editingArgNo = argNo;
            launchForResult(new Intent("net.ixletro.android.zoom.ACTION_IMAGE_SELECT"), 55);
        }
        else if (format.equals("zelem"))
            showStringPicker(argNo, 725, getIntentExtraNames(true), 621);
        else if (format.equals("js"))
            ListDialog.create(this, new JsActionPickListener(this, argNo), 1596).setItems(JsInterpreter._getImplementedActionDefinitions()).show(this);
        else if (format.equals("jsl"))
            ListDialog.create(this, new JsLibraryPickListener(this, argNo), 229).setItems(JsInterpreter.getLibraryLabels()).show(this);
        else if (format.equals("jfu"))
            showFunctionPicker(AppUtil.getText(argEdits[1]), argEdits[argNo]);
        else if (format.equals("jc"))
            showClassPicker(argEdits[argNo], false);
        else if (format.equals("jp"))
            showFieldPicker(AppUtil.getText(argEdits[argNo]), argEdits[argNo]);
        else if (format.equals("sname"))
        {
            if (getSceneNames().isEmpty())
                AppUtil.showWarning(this, 1352, new Object[0]);
            else
                showSceneItemPicker(argNo, 1243);
        }
        else if (format.equals("sename"))
        {
            // The scene is resolved as in getSceneNameArg. A null list is reported as an unknown
            // scene, and an empty list as a scene with no element that fits this action.
            String scene = getSceneNameArg();
            List values = getElementNames(scene);
            if (values == null)
                AppUtil.showWarning(this, 268, new Object[]{scene});
            else if (values.isEmpty())
                AppUtil.showWarning(this, 161, new Object[]{scene});
            else
                showSceneItemPicker(argNo, 1712);
        }
        else if (format.equals("psize"))
        {
            // Picture sizes come from the camera whose facing is chosen in option 0. With no such
            // camera, no dialog opens.
            Camera cam = getSelectedCamera();
            if (cam != null)
                showStringPicker(argNo, 970, CameraProxy.getPictureSizes(cam, false), 1127);
        }
        else if (format.equals("zwidg"))
            showStringPicker(argNo, 255, getIntentExtraNames(false), 669);
        else if (format.equals("cpug"))
        {
            int selected = getSelectedOptionIndex(0);
            showStringPicker(argNo, 1065, CpuControl.getGovernors(selected), -1);
        }
        else if (format.equals("f"))
        {
            startingActivity = true;
            // Code 422 restricts the file picker to ".zip" files; the other file rows take any
            // file.
            pickFile(argNo, FilePickType.File, code == 422 ? ".zip" : null);
        }
        else if (format.equals("col"))
        {
            editingArgNo = argNo;
            String current = AppUtil.getText(argEdits[editingArgNo]);
            // An empty field starts the colour picker at opaque black; otherwise the field's
            // colour is parsed.
            int colour = ColourUtil.parse(current.length() == 0 ? "#FF000000" : current);
            ColourPickerDialog.create(this, new ColourPickListener(this), colour).show(this);
        }
        else if (format.equals("b"))
        {
            editingArgNo = argNo;
            // The gallery result comes back under request 53, where the file path is read from the
            // _data column.
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            launchForResult(intent, 53);
        }
        else if (format.equals("ctit"))
            showStringPicker(argNo, 1802, CalendarUtil.getTitles(getContentResolver(), getCalendarName()), 1437);
        else if (format.equals("cloc"))
            showStringPicker(argNo, 1312, CalendarUtil.getLocations(getContentResolver(), getCalendarName()), 247);
        else if (format.equals("tz"))
        {
            List zones = new ArrayList();
            // Ids in the Etc/ group lose the prefix, so "Etc/GMT+2" becomes "GMT+2". An id that
            // would end up empty is skipped.
            for (String id : TimeZone.getAvailableIDs())
            {
                if (id.startsWith("Etc/"))
                    id = id.substring(4);
                if (id.length() > 0)
                    zones.add(id);
            }
            showStringPicker(argNo, 1194, zones, -1);
        }
        else if (format.equals("ccal"))
            showStringPicker(argNo, 1343, CalendarUtil.getCalendars(getContentResolver(), -1, true, true).keySet(), 391);
        else if (format.equals("r"))
        {
            // Offers the names of the files in sl4a/scripts on external storage, with build mode
            // on. A missing folder and an empty folder show different errors.
            File dir = new File(Environment.getExternalStorageDirectory(), "sl4a/scripts");
            if (dir.exists() && dir.isDirectory())
            {
                File[] files = dir.listFiles();
                if (files != null && files.length != 0)
                {
                    String[] names = new String[files.length];
                    for (int i = 0; i < files.length; i++)
                        names[i] = files[i].getName();
                    showStringPickerWithBuilder(argNo, 7, names, -1, true);
                }
                else
                    AppUtil.showError(this, 1520, new Object[0]);
            }
            else
                AppUtil.showError(this, 530, new Object[0]);
        }
        else if (format.equals("mime"))
            showStringPicker(argNo, 659, StringRes.getArray(this, 91), -1);
        else if (format.equals("act"))
        {
            editingArgNo = argNo;
            showActionPicker();
        }
        else if (format.equals("d"))
        {
            startingActivity = true;
            pickFile(argNo, FilePickType.Dir, null);
        }
        else if (format.equals("i"))
        {
            // Image names and built-in icon names are merged and sorted into one list.
            List images = ImageSelect.getImageNames(false, false);
            for (String name : IconNames.getBuiltIn())
                images.add(name);
            Collections.sort(images);
            showStringPicker(argNo, 1209, images, -1);
        }
        else if (format.equals("rtn"))
        {
            editingArgNo = argNo;
            // The ringtone type comes from option 0. The picker offers silent but not the default
            // entry, and the result arrives under request 52.
            int type = ActionSpecs.getRingtoneType(getSelectedOptionIndex(0));
            Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
            intent.putExtra("android.intent.extra.ringtone.TYPE", type);
            intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
            intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", false);
            launchForResult(intent, 52);
        }
        else if (format.equals("a"))
            showStringPicker(argNo, 1228, TaskerAppWidgetConfigure.getTaskNames(this, false), 1287);
        else if (format.equals("at"))
            showStringPicker(argNo, 1228, TaskerAppWidgetConfigure.getTaskNames(this, true), 1287);
        else if (format.equals("l"))
        {
            // Choosing an engine forgets the voices and the voice index of any earlier engine.
            if (checkTtsEngines())
            {
                ttsVoiceIndex = -1;
                ttsVoices = null;
                showEngineChooser();
            }
        }
        else if (format.equals("la"))
            pickLanguage(argNo);
        else if (format.equals("p") || format.equals("pv"))
        {
            // The row and the launch flag are set only when ContactPicker.pick returns true.
            if (ContactPicker.pick(this, argEdits[argNo], false))
            {
                editingArgNo = argNo;
                startingActivity = true;
            }
        }
        else if (format.equals("prof"))
            showJavaObjectPicker(1465, argNo, false);
        else if (format.equals("m"))
        {
            editingArgNo = argNo;
            // Code 552 uses a playlist listener and the other codes use a task name listener; both
            // write into row argNo.
            pickTask(action.getCode() == 552 ? new PlaylistPickListener(this, argNo) : new TaskNamePickListener(this, argNo), getDataStore());
        }
        else if (argNo == 1)
        {
            // In row 1 of codes 342 to 347, the picker depends on the test type chosen in option
            // 0.
            int selected = getSelectedOptionIndex(0);
            if (code == 346)
            {
                if (ContactPicker.pick(this, argEdits[argNo], false))
                {
                    editingArgNo = argNo;
                    startingActivity = true;
                }
            }
            else if (code == 343)
            {
                startingActivity = true;
                pickFile(argNo, FilePickType.File, null);
            }
            else if (code == 344)
            {
                // Only the package tests pick an app. The package name of the result is written
                // into the field by the request 6 handler.
                switch (AppTestType.fromIndex(selected))
                {
                case PackageVersion:
                case PackageVersionLabel:
                case PackageName:
                    editingArgNo = argNo;
                    launchForResult(AppSelect.createIntent(true, false, false, false, true, true, null, null), 6);
                    break;
                default:
                    break;
                }
            }
            else if (code == 347)
            {
                // Each test type opens its own name list: task names, action names, state names or
                // event names.
                switch (TaskerTestType.fromIndex(selected))
                {
                case TimerRemaining:
                    showStringPicker(argNo, 1228, TaskerAppWidgetConfigure.getTaskNames(this, true), 1287);
                    break;
                case ActionAvailable:
                    editingArgNo = argNo;
                    ListDialog.createWithTitle(new ActionCodePickListener(this), StringRes.get(this, 616, new Object[]{""})).setItems(ActionSpecs.getActionNames()).show(this);
                    break;
                case StateAvailable:
                    editingArgNo = argNo;
                    ListDialog.createWithTitle(new StateCodePickListener(this, argNo), StringRes.get(this, 505, new Object[]{""})).setItems(StateSpecs.getNames()).show(this);
                    break;
                case EventAvailable:
                    editingArgNo = argNo;
                    ListDialog.createWithTitle(new EventCodePickListener(this, argNo), StringRes.get(this, 1640, new Object[]{""})).setItems(EventSpecs.getNames()).show(this);
                    break;
                default:
                    break;
                }
            }
            else if (code == 342)
            {
                startingActivity = true;
                pickFile(argNo, FilePickType.File, null);
            }
            else if (code == 345)
                showVariablePicker(1027);
        }
    }

    /**
     * Draws rows from the action. With -1 it also sets up the label and continue-on-error controls
     * and the subtitle, draws every argument row, hides the unused rows up to 10 and sets the
     * footer. With a row number it redraws only that row. Each row starts from the defaults below,
     * the type switch turns on its widgets, a chain of code rules may hide the row, and all
     * visibilities are applied at the end.
     */
    final void updateArgViews(int onlyArgNo)
    {
        int actionCode = action.getCode();

        if (onlyArgNo == -1)
        {
            // Continue-on-error appears only in edit mode and for codes that support it. Beginners
            // see it only when the action already continues on error.
            if (runMode == RunMode.None && ActionSpecs.canContinueOnError(actionCode) && (!isBeginnerMode() || !action.isStopOnError()))
            {
                continueOnErrorLayout.setVisibility(View.VISIBLE);
                continueOnErrorCheckBox.setChecked(!action.isStopOnError());
            }
            else
                continueOnErrorLayout.setVisibility(View.GONE);

            // Code 300 always shows its label edit, without the checkbox and without the optional
            // hint, because validateUIValues requires a label for it.
            boolean isPause = (actionCode == 300);

            labelEdit.setHint(isPause ? "" : StringRes.get(this, 468, new Object[0]));

            // Beginners see the label row only when the action already has a label or is code 300.
            if (runMode == RunMode.None && (!isBeginnerMode() || action.hasLabel() || isPause))
            {
                boolean labelVisible = isPause || action.hasLabel();

                labelCheckBox.setVisibility(isPause ? View.GONE : View.VISIBLE);

                if (action.hasLabel())
                    labelEdit.setText(action.getLabel());

                labelEdit.setVisibility(labelVisible ? View.VISIBLE : View.GONE);
                labelCheckBox.setChecked(labelVisible);
                labelLayout.setVisibility(View.VISIBLE);
            }
            else
                labelLayout.setVisibility(View.GONE);

            String title;
            if (actionCode == 35)
            {
                title = StringRes.get(this, 1905, new Object[0]);
                setExtraButton(true, 1385, 1205);
                setExtraButtonHint(534);
            }
            else if (actionCode == 37)
            {
                title = action.getName();
                setExtraButton(true, 1385, 1205);
                setExtraButtonHint(277);
            }
            else
            {
                title = action.getName();
                setExtraButton(false, 1385, 1205);
                setExtraButtonHint(1251);
            }

            // For example, actionIndex 2 with the title T gives the subtitle "3. T"; with
            // actionIndex -1 the title is shown alone.
            String label = (actionIndex >= 0) ? (String.valueOf(actionIndex + 1) + ". " + title) : title;
            getActionBar().setSubtitle(label);
            configureForAction(action);
        }

        // parameter types of the current Java call, filled on first use
        String[] javaParamTypes = null;

        int argNo, stopIndex;

        // In the single-row case the loop runs once, from onlyArgNo up to but not including
        // onlyArgNo+1.
        if (onlyArgNo == -1)
        {
            stopIndex = action.getArgCount();
            argNo = 0;
        }
        else
        {
            stopIndex = onlyArgNo + 1;
            argNo = onlyArgNo;
        }

        for (; argNo < stopIndex; argNo++)
        {
            // Defaults: the row and its label are shown and every widget is hidden. The type cases
            // below turn on only what they need.
            int disprWords = View.GONE;
            int disprVarToggle = View.GONE;
            int disprRow = View.VISIBLE;
            int disprActionBtn = View.GONE;
            boolean showOptionalHint = false;
            int disprHelp = View.GONE;
            int disprEdit = View.GONE;
            int disprProg = View.GONE;
            int disprChk = View.GONE;
            int disprLabel = View.VISIBLE;
            int disprConfig = View.GONE;
            int disprSpin = View.GONE;
            int disprLookupArrow = View.GONE;
            int disprAppLayout = View.GONE;
            boolean spinEnabled = true;

            // In a single-row redraw past the argument count, the row keeps its place but its
            // label is hidden.
            if (argNo < action.getArgCount())
            {
                // Row 3 of code 64 is labelled by what the map action needs, and row 1 of code 185
                // gets its own label while option 0 is 0.
                String s = isPointArg(argNo) ? StringRes.get(this, 987, new Object[0])
                        : isMarkerArg(argNo) ? StringRes.get(this, 1623, new Object[0])
                        : actionCode == 185 && argNo == 1 && getSelectedOptionIndex(0) == 0 ? StringRes.get(this, 1362, new Object[0])
                        : action.getArgLabel(getResources(), argNo);
                argLabels[argNo].setText(s);

                // Argument types as read below: 0 int, 1 string, 2 app, 3 bool, 4 image, 5 plugin.
                // Type 6 draws nothing.
                switch (action.getArgType(argNo))
                {
                case 0:
                {
                    IntArg argInfo = action.getIntArg(argNo);
                    boolean hasValue = argInfo.hasValue();
                    int value;
                    if (hasValue)
                        value = argInfo.getValue();
                    else
                        value = ActionSpecs.getDefaultIntValue(actionCode, argNo);

                    // An int argument with options becomes a spinner; without options it becomes a
                    // seek bar or a number edit.
                    String[] options = ActionSpecs.getArgOptions(getResources(), actionCode, argNo, action);

                    if (options != null)
                    {
                        // A code 47 action with no stored value takes the type of the scene named
                        // in row 0, when that scene exists.
                        if (actionCode == 47 && argNo == 1 && !hasValue)
                        {
                            String name = AppUtil.getText(argEdits[0]);
                            DataStore dataStore = getDataStore();
                            if (dataStore.hasScene(name))
                                value = SceneMode.fromType(dataStore.getSceneType(name)).ordinal();
                        }
                        else if (actionCode == 101 && argNo != 0)
                        {
                            if (!hasValue)
                                value = 0;
                            // Read the label before options is replaced; value indexes the static
                            // option list here.
                            String selected = options[value];
                            // Rows 6 to 9 of code 101 offer only the values the selected camera
                            // supports, sorted and turned into labels. If the camera supports
                            // none, the row is hidden.
                            if (argNo == 8)
                            {
                                List values = CameraProxy.getSupportedValues(CameraSetting.Flash, getSelectedCamera(), false);
                                if (AppUtil.isEmpty(values))
                                    disprRow = View.GONE;
                                else
                                {
                                    Collections.sort(values);
                                    options = AppUtil.toStringArray(CameraProxy.getLabels(res, values, ActionSpecs.FLASH_LABELS, ActionSpecs.FLASH_VALUES));
                                    disprRow = View.VISIBLE;
                                }
                            }
                            else if (argNo == 9)
                            {
                                List values = CameraProxy.getSupportedValues(CameraSetting.Focus, getSelectedCamera(), false);
                                if (AppUtil.isEmpty(values))
                                    disprRow = View.GONE;
                                else
                                {
                                    Collections.sort(values);
                                    options = AppUtil.toStringArray(CameraProxy.getLabels(res, values, ActionSpecs.FOCUS_LABELS, ActionSpecs.FOCUS_VALUES));
                                    disprRow = View.VISIBLE;
                                }
                            }
                            else if (argNo == 7)
                            {
                                List values = CameraProxy.getSupportedValues(CameraSetting.White, getSelectedCamera(), false);
                                if (AppUtil.isEmpty(values))
                                    disprRow = View.GONE;
                                else
                                {
                                    Collections.sort(values);
                                    options = AppUtil.toStringArray(CameraProxy.getLabels(res, values, ActionSpecs.WHITE_BALANCE_LABELS, ActionSpecs.WHITE_BALANCE_VALUES));
                                    disprRow = View.VISIBLE;
                                }
                            }
                            else if (argNo == 6)
                            {
                                List values = CameraProxy.getSupportedValues(CameraSetting.Scene, getSelectedCamera(), false);
                                if (AppUtil.isEmpty(values))
                                    disprRow = View.GONE;
                                else
                                {
                                    Collections.sort(values);
                                    options = AppUtil.toStringArray(CameraProxy.getLabels(res, values, ActionSpecs.SCENE_LABELS, ActionSpecs.SCENE_VALUES));
                                    disprRow = View.VISIBLE;
                                }
                            }
                            else
                                disprRow = View.VISIBLE;

                            // The old label is looked up in the new list. For example, if the
                            // stored value named the second static option and the camera's list
                            // puts that label first, value becomes 0.
                            value = AppUtil.indexOf(selected, options);
                        }

                        // Code 820 keeps two bits in one int and shows them as one of four spinner
                        // entries: bit 0 alone gives 1, bit 1 alone gives 2, both give 3 and
                        // neither gives 0. setActionFromUI stores the entry index back, which is
                        // the same bit pattern.
                        if (actionCode == 820)
                            setSpinner(0, 59, (value & 1) > 0 ? ((value & 2) > 0 ? 3 : 1) : ((value & 2) > 0 ? 2 : 0));
                        else
                            setSpinner(argNo, options, value);

                        // If only one camera facing exists, the facing spinner is set to it and
                        // disabled. If neither exists, it is only disabled.
                        if (actionCode == 101 && argNo == 0)
                        {
                            int frontIndex = CameraProxy.getCameraIndex(Camera.CameraInfo.CAMERA_FACING_FRONT);
                            int rearIndex = CameraProxy.getCameraIndex(Camera.CameraInfo.CAMERA_FACING_BACK);
                            boolean hasFront = frontIndex != -1;
                            boolean hasRear = rearIndex != -1;

                            DebugLog.log(TAG, "camera: front index : " + frontIndex + " rear: " + rearIndex);

                            if (hasFront && hasRear)
                                spinEnabled = true;
                            else
                            {
                                if (hasRear)
                                    argSpinners[argNo].setSelection(0, false);
                                else if (hasFront)
                                    argSpinners[argNo].setSelection(1, false);
                                spinEnabled = false;
                            }
                        }

                        disprSpin = View.VISIBLE;
                    }
                    else if (ActionSpecs.isSeekArg(actionCode, argNo))
                    {
                        // The variable toggle shows in edit mode. Beginners see it only when the
                        // argument already holds a variable.
                        if (runMode == RunMode.None && (!isBeginnerMode() || argInfo.isVariable()))
                            disprVarToggle = View.VISIBLE;
                        else
                            disprVarToggle = View.GONE;

                        if (argIsVariable[argNo])
                        {
                            showIntArgAsVariable(argInfo, argNo);
                            disprEdit = View.VISIBLE;
                        }
                        else
                        {
                            int max = ActionSpecs.getMaxValue(actionCode, argNo);

                            // Row 2 of code 67 ranges over every element of the scene in row 0,
                            // and a stored value above that count is lowered to it.
                            if (actionCode == 67 && argNo == 2)
                            {
                                max = getElementNames(AppUtil.getText(argEdits[0]), -1).size();
                                if (value > max)
                                    value = max;
                            }
                            else if (ActionSpecs.getAudioStream(actionCode) != -1 && argNo == 0)
                            {
                                // Volume rows use the stream's real maximum, and start at its
                                // current volume when the argument is unset.
                                AudioManager audioManager = (AudioManager) SystemUtil.getSystemService(this, "audio", TAG, "suia");

                                if (audioManager == null)
                                {
                                    AppUtil.showError(this, 122, new Object[0]);
                                    max = 0;
                                }
                                else
                                {
                                    int stream = ActionSpecs.getAudioStream(actionCode);
                                    max = audioManager.getStreamMaxVolume(stream);
                                    if (!hasValue)
                                        value = audioManager.getStreamVolume(stream);
                                }
                            }
                            else if (actionCode == 999)
                            {
                                // Code 999 uses the highest index of the table named in row 0. An
                                // unknown table (-1) or a higher index falls back to 255.
                                max = ValueTable.getMaxIndex(AppUtil.getText(argEdits[0]));
                                if (max == -1 || max > 255)
                                    max = 255;
                            }
                            else if (actionCode == 130 && !hasValue)
                                value = 5;
                            else if (actionCode == 810 && !hasValue)
                            {
                                // With no stored brightness, the row starts at the system
                                // brightness setting; if that setting is missing, it keeps the
                                // default.
                                ContentResolver resolver = getContentResolver();
                                if (resolver != null)
                                {
                                    try
                                    {
                                        value = android.provider.Settings.System.getInt(resolver, "screen_brightness");
                                    }
                                    catch (android.provider.Settings.SettingNotFoundException e)
                                    {
                                    }
                                }
                            }

                            // The bar runs from 0 to max-min and shows value-min. For example, min
                            // 1, max 10 and value 4 give setMax(9) and progress 3.
                            // Integer.MIN_VALUE means there is no minimum, and then the progress
                            // is the raw value.
                            int min = ActionSpecs.getMinValue(actionCode, argNo);
                            argSeekBars[argNo].setMax(max - min);
                            argSeekBars[argNo].setProgress(min == Integer.MIN_VALUE ? value : value - min);

                            String valueText = Integer.toString(value);

                            // Plugin timeouts show a word in place of 0 and in place of the plugin
                            // maximum.
                            if (ActionSpecs.isPluginAction(action.getCode()))
                            {
                                if (value == 0)
                                    valueText = StringRes.get(this, 1363, new Object[0]);
                                else if (value == PluginHelper.getMaxTimeout())
                                    valueText = StringRes.get(this, 590, new Object[0]);
                            }

                            // Code 47 and codes with a linked argument build their text in
                            // onProgressChanged, so it is called as if the user had moved the bar.
                            if (actionCode != 47 && !ActionSpecs.hasLinkedArg(actionCode))
                            {
                                String units = ActionSpecs.getUnits(actionCode, argNo);
                                if (units != null)
                                    valueText = valueText + units;
                                argValues[argNo].setText(valueText);
                            }
                            else
                                onProgressChanged(argSeekBars[argNo], value - min, true);

                            disprProg = View.VISIBLE;
                            disprWords = View.VISIBLE;
                        }
                    }
                    else
                    {
                        // A plain int edit is one line with at most 40 characters. Codes 794 and
                        // 795 get a digits-only keyboard.
                        argEdits[argNo].setLines(1);
                        argEdits[argNo].setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});

                        if (actionCode != 794 && actionCode != 795)
                            SystemUtil.setInputType(argEdits[argNo], 12290);
                        else
                            SystemUtil.setInputType(argEdits[argNo], InputType.TYPE_CLASS_NUMBER);

                        if (actionCode == 915)
                            disprLookupArrow = View.VISIBLE;
                        else
                            disprLookupArrow = View.GONE;

                        IntArg textArg = action.getIntArg(argNo);
                        // For code 188 an empty field is allowed, so the hint reads optional and a
                        // stored 0 shows as a blank field.
                        showOptionalHint = (actionCode == 188);

                        // Order of precedence: a variable, then a stored value, then per-code
                        // defaults (0 for row 6 of code 60, the CPU's min frequency for row 2 or
                        // max frequency otherwise for 915, 80 for 116 and 118), and otherwise a
                        // blank field.
                        if (textArg.isVariable())
                            argEdits[argNo].setText(textArg.getVariable());
                        else if (textArg.hasValue())
                        {
                            if (actionCode == 188 && textArg.getValue() == 0)
                                argEdits[argNo].setText("");
                            else
                                argEdits[argNo].setText(Integer.toString(textArg.getValue()));
                        }
                        else if (actionCode == 60 && argNo == 6)
                            argEdits[argNo].setText("0");
                        else if (actionCode == 915)
                        {
                            if (argNo == 2)
                                argEdits[argNo].setText(String.valueOf(CpuControl.getMinFrequency(getSelectedOptionIndex(0))));
                            else
                                argEdits[argNo].setText(String.valueOf(CpuControl.getMaxFrequency(getSelectedOptionIndex(0))));
                        }
                        else if (actionCode == 118 || actionCode == 116)
                            argEdits[argNo].setText("80");
                        else
                            argEdits[argNo].setText("");

                        disprEdit = View.VISIBLE;
                    }
                    break;
                }

                case 1:
                {
                    String format = ActionSpecs.getArgFormat(actionCode, argNo);
                    StringArg stringArg = action.getStringArg(argNo);

                    // A scene argument resolves to the stored scene, to a scene made from the
                    // name, or to the action's default scene. The row shows the display name,
                    // while the edit keeps the real name for saving.
                    if (ActionSpecs.isSceneArg(actionCode, argNo))
                    {
                        DataStore ds = getDataStore();
                        Scene sc = null;

                        if (stringArg.hasValue())
                        {
                            String name = stringArg.getValue();
                            if (ds.hasScene(name))
                                sc = ds.getScene(name);
                            else
                                sc = ActionSpecs.createScene(this, name);
                        }
                        if (sc == null)
                            sc = ActionSpecs.createDefaultScene(this, actionCode, argNo);

                        ActionSpecs.prepareScene(this, getDataStore(), sc, action, argNo, null);

                        argValues[argNo].setText(SceneNames.getDisplayName(this, sc.getName()));
                        argEdits[argNo].setText(sc.getName());
                        setSceneArgView(ds, argNo, sc);

                        disprWords = View.VISIBLE;
                        disprAppLayout = View.VISIBLE;
                        break;
                    }

                    String d = stringArg.getValue();

                    showOptionalHint = !ActionSpecs.isRequired(actionCode, argNo);

                    // For row 5 of code 101, an empty size takes the last supported size. A size
                    // the camera lacks gives a warning, unless the text contains a variable.
                    if (actionCode == 101 && argNo == 5)
                    {
                        String[] supportedSizes = CameraProxy.getPictureSizes(getSelectedCamera(), false);

                        if (!AppUtil.isEmpty(supportedSizes))
                        {
                            if (TextUtils.isEmpty(d))
                                d = supportedSizes[supportedSizes.length - 1];
                            else if (CameraProxy.findPictureSize(d, supportedSizes) == null && !VariableUtil.containsVariable(d))
                                AppUtil.showWarning(this, 1900, new Object[0]);
                        }
                    }

                    // The zoom row of code 64 is a seek bar from 1 to 21, stored one above its
                    // progress. Empty text means 15, and non-numeric text turns the row into a
                    // variable. For example, "8" gives progress 7.
                    if (isZoomArg(argNo))
                    {
                        Integer zoom;
                        if (TextUtils.isEmpty(d))
                            zoom = 15;
                        else
                        {
                            zoom = AppUtil.parseInteger(d);
                            if (zoom == null)
                                argIsVariable[argNo] = true;
                        }

                        if (argIsVariable[argNo])
                        {
                            // When the row is a variable but its text does not start with %, a
                            // lone % replaces the text.
                            if (!d.startsWith("%"))
                                d = "%";
                            argEdits[argNo].setLines(1);
                            SystemUtil.setInputType(argEdits[argNo], 524289);
                            AppUtil.setEditText(argEdits[argNo], d);
                            disprEdit = View.VISIBLE;
                        }
                        else
                        {
                            if (zoom == null)
                                zoom = 15;
                            argSeekBars[argNo].setMax(20);
                            argSeekBars[argNo].setProgress(zoom.intValue() - 1);
                            argValues[argNo].setText(String.valueOf(zoom));
                            disprProg = View.VISIBLE;
                            disprWords = View.VISIBLE;
                        }
                        disprVarToggle = View.VISIBLE;
                        break;
                    }

                    // Code 999 picks a table name from a spinner. A stored name that is not found
                    // selects the first table.
                    if (actionCode == 999)
                    {
                        int selId = AppUtil.indexOf(d, ValueTable.getNames());
                        String[] names = ValueTable.getNames();
                        if (selId == -1)
                            selId = 0;
                        setSpinner(argNo, names, selId);
                        disprSpin = View.VISIBLE;
                        break;
                    }

                    // The default text input type and typeface; the format branches below replace
                    // them.
                    int inputType = 524289;
                    Typeface typeface = Typeface.DEFAULT;

                    if (format.equals("c") || format.equals("p"))
                        inputType = InputType.TYPE_CLASS_PHONE;
                    else if (format.equals("w") || format.equals("a") || format.equals("at") || format.equals("m"))
                        inputType = 532481;
                    else if (format.equals("let"))
                        inputType = 528385;
                    else if (format.equals("var") || format.equals("uvar"))
                    {
                        // Variable rows start with % unless they are optional, except for row 1 of
                        // codes 415 and 416.
                        if (d.length() == 0 && !showOptionalHint && (actionCode != 415 && actionCode != 416 || argNo != 1))
                            d = "%";
                    }
                    else if (format.equals("sename") && TextUtils.isEmpty(d))
                    {
                        // preselect the only element of a fitting type
                        Set wantedTypes = SceneElement.getElementTypes(actionCode);
                        Set matching = new HashSet();
                        String scene = AppUtil.getText(argEdits[0]);
                        List elementNames = getElementNames(scene);
                        if (elementNames != null)
                        {
                            for (String element : (List<String>) elementNames)
                            {
                                ElementType type = lookupElementType(scene, element);
                                if (type != null && wantedTypes.contains(type))
                                    matching.add(element);
                            }
                            // A name is filled in only when exactly one element matches; zero
                            // matches or several leave the field empty.
                            if (matching.size() == 1)
                                d = (String) matching.iterator().next();
                        }
                        inputType = 532481;
                    }
                    else if (format.equals("sname"))
                    {
                        // An empty scene field takes the caller's scene if it is listed, or
                        // otherwise the only scene when exactly one exists.
                        if (TextUtils.isEmpty(d))
                        {
                            List names = getSceneNames();
                            if (sceneName != null && names.contains(sceneName))
                                d = sceneName;
                            else
                                d = names.size() == 1 ? (String) names.get(0) : d;
                        }
                        inputType = 532481;
                    }
                    else if (actionCode == 457 && TextUtils.isEmpty(d))
                    {
                        // An empty row for code 457 takes the name of the default ringtone for the
                        // chosen type, or "Silent" when there is none.
                        inputType = 532481;
                        d = RingtoneUtil.getDefaultRingtoneName(this, ActionSpecs.getRingtoneType(getSelectedOptionIndex(0)));
                        if (d == null)
                            d = "Silent";
                    }
                    else if (format.equals("cpug"))
                    {
                        if (TextUtils.isEmpty(d))
                            d = CpuControl.getGovernor(getSelectedOptionIndex(0));
                    }
                    else if (format.equals("s"))
                        inputType = 540673;
                    else if (format.equals("pp"))
                        inputType = 524417;

                    // These formats show the lookup arrow, and pressing it runs showArgLookup for
                    // the row.
                    if (format.equals("col") || format.equals("zelem") || format.equals("zwidg") || format.equals("act")
                            || format.equals("a") || format.equals("at") || format.equals("p") || format.equals("pv")
                            || format.equals("f") || format.equals("d") || format.equals("m") || format.equals("i")
                            || format.equals("b") || format.equals("l") || format.equals("la") || format.equals("r")
                            || format.equals("mime") || format.equals("prof") || format.equals("rtn")
                            || format.equals("cloc") || format.equals("ctit") || format.equals("ccal")
                            || format.equals("tz") || format.equals("iuri") || format.equals("cpug")
                            || format.equals("cpuf") || format.equals("sname") || format.equals("sename")
                            || format.equals("psize") || format.equals("js") || format.equals("jsl")
                            || format.equals("score") || format.equals("jfu") || format.equals("jc")
                            || format.equals("jp"))
                        disprLookupArrow = View.VISIBLE;
                    else
                        disprLookupArrow = View.GONE;

                    // The help button appears only on rows 1 and 2 of code 664, where onClick
                    // opens class or method documentation.
                    disprHelp = actionCode == 664 && (argNo == 1 || argNo == 2) ? View.VISIBLE : View.GONE;

                    // These rows get the coffee-icon action button. For 664, 665, 877 rows 4 to 6
                    // and 39 row 1, onClick opens the Java object picker.
                    if (actionCode == 37 || (actionCode == 39 && argNo == 1)
                            || (actionCode == 877 && (argNo == 4 || argNo == 5 || argNo == 6))
                            || (actionCode == 664 && (argNo == 1 || argNo == 0 || (argNo >= 3 && argNo <= 9)))
                            || (actionCode == 665 && argNo == 1))
                    {
                        argActionButtons[argNo].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconCoffee));
                        disprActionBtn = View.VISIBLE;
                    }
                    else if (format.equals("score"))
                    {
                        // Score rows get a test button, a monospace font and their own input type.
                        argActionButtons[argNo].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconTestTask));
                        typeface = Typeface.MONOSPACE;
                        inputType = 528385;
                        disprActionBtn = View.VISIBLE;
                    }
                    else if (format.equals("js"))
                    {
                        argActionButtons[argNo].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconTestTask));
                        argEdits[argNo].setGravity(51);
                        inputType = 524433;
                        disprActionBtn = View.VISIBLE;
                    }
                    else if (actionCode == 131 && argNo == 0)
                    {
                        // Row 0 of code 131 gets a folder-icon button; onClick opens the named
                        // file in an external viewer.
                        disprActionBtn = View.VISIBLE;
                        argActionButtons[argNo].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconDir));
                    }

                    // The row 1 tests of codes 342 to 347 always show the lookup arrow, except for
                    // code 344, where it depends on the test type. Code 347 also takes its
                    // keyboard type from the test type.
                    if (actionCode == 347 && argNo == 1)
                    {
                        inputType = TaskerTestType.getInputType(getSelectedOptionIndex(0));
                        disprLookupArrow = View.VISIBLE;
                    }
                    else if (actionCode == 342 && argNo == 1)
                        disprLookupArrow = View.VISIBLE;
                    else if (actionCode == 343 && argNo == 1)
                        disprLookupArrow = View.VISIBLE;
                    else if (actionCode == 344 && argNo == 1)
                        disprLookupArrow = AppTestType.hasNoPicker(AppTestType.fromIndex(getSelectedOptionIndex(0))) ? View.GONE : View.VISIBLE;
                    else if (actionCode == 346 && argNo == 1)
                        disprLookupArrow = View.VISIBLE;
                    else if (actionCode == 135 && argNo == 2 && labels != null && labels.size() > 0)
                        disprLookupArrow = View.VISIBLE;
                    else if (TextUtils.isEmpty(d) && (actionCode == 559 && argNo == 1 || actionCode == 699 && argNo == 1))
                        d = "default:default";

                    // The config button on row 3 of code 69 opens the scene element editor.
                    disprConfig = actionCode == 69 && argNo == 3 ? View.VISIBLE : View.GONE;

                    // Rows with more than one line get the multi-line flag before the line count
                    // is applied.
                    int lines = ActionSpecs.getLineCount(actionCode, argNo);
                    if (lines > 1)
                        inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                    super.setEditLines(argNo, lines);

                    // Row 0 of code 15 is limited to 8 characters only while the stored text is
                    // shorter, since the filter would also cut text set into the field.
                    if (actionCode == 15 && argNo == 0 && (d == null || d.length() < 8))
                        argEdits[argNo].setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

                    argEdits[argNo].setText(d);
                    SystemUtil.setInputType(argEdits[argNo], inputType);
                    argEdits[argNo].setTypeface(typeface);
                    AppUtil.moveCursorToEnd(argEdits[argNo]);

                    disprEdit = View.VISIBLE;
                    break;
                }

                case 2:
                {
                    // A set app shows its label and icon. An unset app shows a warning icon,
                    // except row 2 of code 443, which may stay empty and shows a plain icon.
                    AppArg appArg = action.getAppArg(argNo);
                    Drawable draw = null;
                    if (appArg.isSet())
                    {
                        disprWords = View.VISIBLE;
                        argValues[argNo].setText(appArg.getLabel());
                        draw = appArg.getIcon(getPackageManager());
                    }
                    else if (action.getCode() == 443 && argNo == 2)
                    {
                        draw = ThemeUtil.getDrawable(this, R.attr.iconIcon);
                    }

                    if (draw == null)
                        argIcons[argNo].setImageResource(R.drawable.cust_warning);
                    else
                        argIcons[argNo].setImageDrawable(draw);

                    disprAppLayout = View.VISIBLE;
                    break;
                }

                case 3:
                {
                    BoolArg boolArg = action.getBoolArg(argNo);

                    // A bool spinner stores an index, and an unset one selects 0. A checkbox uses
                    // the per-code default when unset.
                    if (ActionSpecs.isBoolSpinner(actionCode, argNo))
                    {
                        setSpinner(argNo, ActionSpecs.getBoolSpinnerOptions(actionCode, argNo), boolArg.hasValue() ? boolArg.getIndex() : 0);
                        disprSpin = View.VISIBLE;
                    }
                    else
                    {
                        argCheckBoxes[argNo].setChecked(boolArg.hasValue() ? boolArg.getValue() : ActionSpecs.getDefaultBool(actionCode, argNo));
                        disprChk = View.VISIBLE;
                    }
                    break;
                }

                case 4:
                {
                    // Every image row except those of code 138 has a variable toggle. When the
                    // image is not a variable, the toggle is hidden again for beginners and in run
                    // mode.
                    if (actionCode != 138)
                        disprVarToggle = View.VISIBLE;
                    else
                        disprVarToggle = View.GONE;

                    ImageArg imageArg = action.getImageArg(argNo);

                    if (showImageArgAsVariable(imageArg, argNo))
                    {
                        disprEdit = View.VISIBLE;
                        break;
                    }

                    disprVarToggle = !isBeginnerMode() && runMode == RunMode.None ? disprVarToggle : View.GONE;

                    // An empty row 8 of code 60 gets a default icon before it is drawn.
                    if (actionCode == 60 && argNo == 8 && imageArg.isEmpty())
                        imageArg.setResource(getResources(), ThemeUtil.getResourceId(this, R.attr.iconPlace));

                    // When the image value is drawn and it is an icon, the action button appears;
                    // onClick then shows a preview for it.
                    if (showImageArgValue(action, argNo))
                    {
                        if (imageArg.hasIcon())
                            disprActionBtn = View.VISIBLE;
                    }
                    else
                        disprWords = View.VISIBLE;

                    disprAppLayout = View.VISIBLE;
                    break;
                }

                case 5:
                {
                    // The plugin's blurb is coloured by validity. Row 0 of a plugin action gets
                    // the config button, which launches the plugin editor under request 51.
                    PluginArg pluginArg = action.getPluginArg(argNo);
                    argValues[argNo].setText(pluginArg.getBlurb());
                    PluginHelper.setValidityColour(argValues[argNo], pluginArg.isValid());
                    disprWords = View.VISIBLE;

                    if (ActionSpecs.isPluginAction(actionCode) && argNo == 0)
                        disprConfig = View.VISIBLE;
                    break;
                }

                case 6:
                    break;

                default:
                    DebugLog.error(TAG, "setUIFromAction: bad arg type");
                    break;
                }
            }
            else
            {
                disprLabel = View.GONE;
            }

            // The variable pick button goes with the edit, except on the rows listed here.
            int disprVarPick = actionCode == 15 && argNo == 1 || actionCode == 131 && (argNo == 1 || argNo == 0)
                    || actionCode == 129 && argNo == 1 || actionCode == 664 && argNo == 2 ? View.GONE : disprEdit;

            // The chain of rules that hide a row. Because they are joined with else-if, at most
            // one rule applies to each row. Plugin actions always hide rows 1 and 2.
            if (ActionSpecs.isPluginAction(actionCode))
            {
                if (argNo == 1 || argNo == 2)
                    disprRow = View.GONE;
            }
            else if (actionCode == 51 && argNo == 4)
            {
                // Row 4 of code 51 shows only for text edit elements. It stays visible while the
                // element's type is unknown.
                String scene = getSceneNameArg();
                String element = AppUtil.getText(argEdits[1]);
                if (scene != null && element != null)
                {
                    ElementType type = lookupElementType(scene, element);
                    if (type != null && type != ElementType.TEXTEDIT)
                        disprRow = View.GONE;
                }
            }
            else if ((actionCode == 536 && argNo == 5 || actionCode == 523 && argNo == 5 || actionCode == 525 && argNo == 6)
                    && !Features.hasExtendedNotifications())
                disprRow = View.GONE;
            else if (actionCode == 60 && (argNo == 4 || argNo == 5) && AppUtil.isRestrictedDevice())
                disprRow = View.GONE;
            else if (actionCode == 123 && argNo == 5)
                disprRow = View.GONE;
            else if (actionCode == 133)
            {
                boolean secondary = usesSecondaryMode();
                if (secondary && argNo == 1 || !secondary && argNo == 2)
                    disprRow = View.GONE;
            }
            else if (actionCode == 111 && argNo == 0 && AppUtil.getSdkVersion() >= Build.VERSION_CODES.KITKAT)
            {
                // From KitKat on, row 0 of code 111 is hidden and cleared, so no stale text is
                // saved.
                disprRow = View.GONE;
                AppUtil.setEditText(argEdits[argNo], "");
            }
            else if (actionCode == 41 && argNo == 2 && !ActionSpecs.hasTelephony(this))
                disprRow = View.GONE;
            else if (actionCode == 810 && argNo == 3 && AppUtil.getSdkVersion() >= Build.VERSION_CODES.KITKAT)
            {
                // From KitKat on, row 3 of code 810 is hidden and unticked, so it saves false.
                disprRow = View.GONE;
                argCheckBoxes[argNo].setChecked(false);
            }
            else if (argNo == 1 && ArgDependency.isDependent(actionCode) && !ArgDependency.isArgUsed(actionCode, getSelectedOptionIndex(0)))
                disprRow = View.GONE;
            else if (actionCode == 185 && argNo == 1 && getSelectedOptionIndex(0) == 4)
                disprRow = View.GONE;
            else if (actionCode == 442 && argNo == 1 && getSelectedOptionIndex(0) == 0)
                disprRow = View.GONE;
            else if (actionCode == 559 && argNo == 6 && AppUtil.getSdkVersion() <= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                disprRow = View.GONE;
            else if (actionCode == 53 && argNo == 3)
            {
                // Row 3 of code 53 shows only for the Find and LoadURL web view modes in spinner
                // 2.
                WebViewMode mode = WebViewMode.values()[getSelectedOptionIndex(2)];
                if (mode != WebViewMode.Find && mode != WebViewMode.LoadURL)
                    disprRow = View.GONE;
            }
            else if (actionCode == 60 && AppUtil.getText(argEdits[3]).length() == 0 && (argNo == 4 || argNo == 5))
                disprRow = View.GONE;
            else if (actionCode == 60 && argNo == 7)
            {
                // Row 7 of code 60 shows only when row 6 holds a non-zero number. afterTextChanged
                // redraws it as row 6 changes.
                Integer nTimeout = AppUtil.parseInteger(AppUtil.getText(argEdits[6]));
                if (nTimeout == null || nTimeout.intValue() == 0)
                    disprRow = View.GONE;
            }
            else if (actionCode == 598 && argNo == 7 && !argCheckBoxes[6].isChecked())
                disprRow = View.GONE;
            else if (actionCode == 443 && argNo == 2 && !argCheckBoxes[1].isChecked())
                disprRow = View.GONE;
            else if (actionCode == 15 && argNo == 0)
            {
                // The row follows the stored bool 4, which the checkbox click writes before it
                // redraws row 0.
                if (action.getBoolArg(4).getValue())
                    disprRow = View.GONE;
            }
            else if (actionCode == 64 && argNo == 3)
            {
                // Row 3 of code 64 shows only for the map actions that move to a marker or point,
                // or set the zoom.
                MapAction mapAction = MapAction.values()[getSelectedOptionIndex(2)];
                if (mapAction != MapAction.MoveToMarker && mapAction != MapAction.MoveToMarkerAnimated && mapAction != MapAction.MoveToPoint
                        && mapAction != MapAction.MoveToPointAnimated && mapAction != MapAction.SetZoom)
                    disprRow = View.GONE;
            }
            else if (actionCode == 135)
            {
                if (!ActionSpecs.isGotoArgShown(getSelectedOptionIndex(0), argNo))
                    disprRow = View.GONE;
            }
            else if (actionCode == 47)
            {
                // For code 47, a dialog type hides rows 2 and 3, and a full screen type hides row
                // 4.
                if (argNo == 2 || argNo == 3)
                {
                    if (Scene.isDialogType(SceneDisplayType.values()[getSelectedOptionIndex(1)]))
                        disprRow = View.GONE;
                }
                else if (argNo == 4 && Scene.isFullScreenType(SceneDisplayType.values()[getSelectedOptionIndex(1)]))
                    disprRow = View.GONE;
            }
            else if (actionCode == 119)
            {
                // Code 119 option 0 decides the rows: row 4 shows only with option 0, row 1 is
                // hidden with option 1, and row 3 is hidden with option 2.
                int selected = getSelectedOptionIndex(0);
                if (argNo == 4)
                {
                    if (selected != 0)
                        disprRow = View.GONE;
                }
                else if (argNo == 1)
                {
                    if (selected == 1)
                        disprRow = View.GONE;
                }
                else if (argNo == 3 && selected == 2)
                    disprRow = View.GONE;
            }
            else if (actionCode == 444 && argNo == 1 && getSelectedOptionIndex(0) != 1)
                disprRow = View.GONE;
            else if (actionCode == 643 && argNo == 1 && getSelectedOptionIndex(0) != 0)
                disprRow = View.GONE;
            else if (actionCode == 664)
            {
                // Code 664 reads the call from the stored argument 2, not from the field. Row 0
                // adds the call's return type to its label and is hidden when the type is unknown.
                // Rows 3 to 9 are the call's parameters in order; for example, two parameters show
                // rows 3 and 4 and hide rows 5 to 9.
                String call = action.getStringArg(2).getValue();
                if (argNo == 0)
                {
                    String returnType = null;
                    String[] parts = JavaSupport.parseCall(call);
                    if (parts != null)
                        returnType = JavaSupport.getReturnType(parts[1], false);
                    if (JavaSupport.isKnownType(returnType))
                        argLabels[argNo].append(" " + JavaSupport.formatReturnType(JavaSupport.shortClassName(returnType)));
                    else
                        disprRow = View.GONE;
                }
                else if (argNo >= 3 && argNo <= 9)
                {
                    // The parameter types are parsed once per call of this method and reused for
                    // the remaining rows.
                    if (javaParamTypes == null)
                    {
                        javaParamTypes = null;
                        String[] parts = JavaSupport.parseCall(call);
                        if (parts != null)
                            javaParamTypes = JavaSupport.getParameterTypes(parts[1], false);
                    }
                    if (javaParamTypes != null)
                    {
                        int paramIndex = argNo - 3;
                        if (paramIndex >= javaParamTypes.length)
                            disprRow = View.GONE;
                        else
                            argLabels[argNo].append(" " + JavaSupport.formatParameterType(JavaSupport.shortClassName(javaParamTypes[paramIndex])));
                    }
                    else
                        disprRow = View.GONE;
                }
            }
            else if (argNo == 0 && actionCode == 915 && CpuControl.getCpuCount() < 2)
                disprRow = View.GONE;

            // Visibilities are applied last, so each rule above only has to set a value. A
            // spinner's enabled state is applied only when it shows.
            argWarnings[argNo].setVisibility(action.argHasWarning(argNo) ? View.VISIBLE : View.GONE);
            argLabels[argNo].setVisibility(disprLabel);
            argValues[argNo].setVisibility(disprWords);
            argEdits[argNo].setVisibility(disprEdit);
            argVarPickButtons[argNo].setVisibility(disprVarPick);
            argEdits[argNo].setHint(showOptionalHint ? StringRes.get(this, 468, new Object[0]) : "");
            argAppLayouts[argNo].setVisibility(disprAppLayout);
            argActionButtons[argNo].setVisibility(disprActionBtn);
            argCheckBoxes[argNo].setVisibility(disprChk);
            argSpinners[argNo].setVisibility(disprSpin);
            if (disprSpin == View.VISIBLE)
                argSpinners[argNo].setEnabled(spinEnabled);
            argSeekBars[argNo].setVisibility(disprProg);
            argPlusButtons[argNo].setVisibility(disprProg);
            argMinusButtons[argNo].setVisibility(disprProg);
            argVarToggles[argNo].setVisibility(disprVarToggle);
            argLookupButtons[argNo].setVisibility(disprLookupArrow);
            argConfigButtons[argNo].setVisibility(disprConfig);
            argHelpButtons[argNo].setVisibility(disprHelp);
            argRows[argNo].setVisibility(disprRow);
            finishArgLayout(argNo);
        }

        // In a full redraw, argNo now equals the argument count, so the rows from there up to 10
        // are hidden. The footer shows only in edit mode and not for codes 300, 40 and 38.
        if (onlyArgNo == -1)
        {
            for (; argNo < 10; argNo++)
                argRows[argNo].setVisibility(View.GONE);

            int currentActionCode;
            if (action == null)
                currentActionCode = -1;
            else
                currentActionCode = action.getCode();

            super.setFooterVisibility(currentActionCode != 300 && currentActionCode != 40 && currentActionCode != 38 && runMode == RunMode.None
                    ? View.VISIBLE : View.GONE);
            updateLayout();
        }
    }

    /**
     * Row 3 of code 64 holds a marker, a point or a zoom, as decided by the map action in spinner
     * 2.
     */
    private boolean isMapPositionArg(int argNo)
    {
        return action.getCode() == 64 && argNo == 3;
    }

    /**
     * Only code 664 needs setup: it initialises Java support.
     */
    final void prepareActionSupport()
    {
        if (action != null)
        {
            switch (action.getCode())
            {
            case 664:
                JavaSupport.init(this);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The map position row holds a marker name unless the map action moves to a point or sets the
     * zoom.
     */
    private boolean isMarkerArg(int argNo)
    {
        return isMapPositionArg(argNo) && !isPointArg(argNo) && !isZoomArg(argNo);
    }

    /**
     * Marks arguments with warnings using the package manager, the data store and the caller's
     * scene name. updateArgViews shows the marks.
     */
    private void checkAction()
    {
        if (action != null)
            action.checkArgs(getPackageManager(), getDataStore(), sceneName, null);
    }

    /**
     * True when row 3 of code 64 is set to move to a point, with or without animation.
     */
    private boolean isPointArg(int argNo)
    {
        boolean ok = false;
        if (isMapPositionArg(argNo))
        {
            int selected = getSelectedOptionIndex(2);
            if (selected == MapAction.MoveToPoint.ordinal() || selected == MapAction.MoveToPointAnimated.ordinal())
                ok = true;
        }
        return ok;
    }

    /**
     * Finishes the edit. In edit mode it returns the packed action and actionIndex to the caller.
     * In run mode it runs the action and finishes, unless restricted execution blocks it.
     */
    final void completeEdit()
    {
        if (runMode != RunMode.None)
        {
            boolean run;

            // Under restriction, codes 139, 133 and 138 never run, and code 159 does not run while
            // any task with the named task's ids is running.
            if (ExecutionPolicy.isRestricted(this))
            {
                int code = action.getCode();

                if (code == 139 || code == 133 || code == 138)
                    run = false;
                else if (code == 159)
                {
                    String taskName = action.getStringArg(0).getValue();
                    DataStore runData = DataStores.getRunData(this);
                    run = true;
                    Iterator iterator = runData.getTaskIds(taskName).iterator();
                    while (iterator.hasNext())
                    {
                        if (runData.isTaskRunning(((Integer) iterator.next()).intValue()))
                        {
                            run = false;
                            break;
                        }
                    }
                }
                else
                    run = true;

                if (!run)
                    AppUtil.showError(this, 384, new Object[]{ActionSpecs.getName(code)});
            }
            else
                run = true;

            if (run)
            {
                // The last argument is true only in UI run mode.
                ExecuteService.runActions(this, new TaskAction[]{action}, TaskerAppWidgetConfigure.getExecutionOptions(this), runMode == RunMode.UI);
                finishAndExecute();
            }
        }
        else
        {
            // The caller reads the action from actisss and its position from actionindex.
            Intent intent = new Intent();
            intent.putExtra("actisss", action.pack(0).toBundle());
            intent.putExtra("actionindex", actionIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The zoom row is row 3 of code 64 with the SetZoom map action chosen.
     */
    private boolean isZoomArg(int argNo)
    {
        return isMapPositionArg(argNo) && getSelectedOptionIndex(2) == MapAction.SetZoom.ordinal();
    }

    /**
     * Copies every row back into the action: the label (null when unticked), stop-on-error, the
     * condition, and then each argument by type. Run it after validateUIValues, because text that
     * does not parse is stored as a variable name. App and plugin arguments are skipped, because
     * their result handlers set them directly.
     */
    private void setActionFromUI()
    {
        int code = action.getCode();

        if (labelCheckBox.isChecked())
            action.setLabel(AppUtil.getText(labelEdit));
        else
            action.setLabel(null);

        // A hidden continue-on-error row means the action stops on error.
        action.setStopOnError(continueOnErrorLayout.getVisibility() != View.VISIBLE || !continueOnErrorCheckBox.isChecked());
        action.setCondition(buildCondition());

        for (int argNo = 0; argNo < action.getArgCount(); argNo++)
        {
            switch (action.getArgType(argNo))
            {
            case 0:
            {
                if (argIsVariable[argNo])
                {
                    saveIntArgVariable(action, argNo);
                    break;
                }

                // Integer.MAX_VALUE marks that no new number was read, for example when the text
                // became a variable, so the stored value stays unchanged.
                int value = Integer.MAX_VALUE;

                // The spinner index of code 820 is its bit pattern, so indexes 1 to 3 map to
                // themselves and any other index to 0.
                if (code == 820)
                {
                    switch (getSelectedOptionIndex(argNo))
                    {
                    case 1:
                        value = 1;
                        break;
                    case 2:
                        value = 2;
                        break;
                    case 3:
                        value = 3;
                        break;
                    default:
                        value = 0;
                        break;
                    }
                }
                else if (code == 101 && (argNo == 6 || argNo == 8 || argNo == 7 || argNo == 9))
                {
                    // Hidden camera rows store 0, and a label that is not found (-1) also becomes
                    // 0.
                    if (argRows[argNo].getVisibility() == View.GONE)
                        value = 0;
                    else if (argNo == 9)
                        value = CameraProxy.getValueForLabel(res, (String) argSpinners[argNo].getSelectedItem(), ActionSpecs.FOCUS_VALUES);
                    else if (argNo == 8)
                        value = CameraProxy.getValueForLabel(res, (String) argSpinners[argNo].getSelectedItem(), ActionSpecs.FLASH_VALUES);
                    else if (argNo == 6)
                        value = CameraProxy.getValueForLabel(res, (String) argSpinners[argNo].getSelectedItem(), ActionSpecs.SCENE_VALUES);
                    else if (argNo == 7)
                        value = CameraProxy.getValueForLabel(res, (String) argSpinners[argNo].getSelectedItem(), ActionSpecs.WHITE_BALANCE_VALUES);

                    if (value == -1)
                        value = 0;
                }
                else if (ActionSpecs.getArgOptions(getResources(), code, argNo, action) != null)
                    value = getSelectedOptionIndex(argNo);
                else if (ActionSpecs.isSeekArg(code, argNo))
                {
                    // The seek position is turned back into a value: progress 3 with min 1 stores
                    // 4.
                    value = argSeekBars[argNo].getProgress();
                    int min = ActionSpecs.getMinValue(code, argNo);
                    if (min > Integer.MIN_VALUE)
                        value += min;
                }
                else
                {
                    // Empty text stores 0. Non-numeric text is kept as the argument's variable
                    // name, and the stored number is left unchanged.
                    String text = AppUtil.getText(argEdits[argNo]);
                    if (text.length() == 0)
                        value = 0;
                    else
                    {
                        Integer parsed = AppUtil.parseInteger(text);
                        if (parsed == null)
                            action.getIntArg(argNo).setVariable(text);
                        else
                            value = parsed;
                    }
                }

                if (value != Integer.MAX_VALUE)
                    action.setIntArg(argNo, value);
                break;
            }

            case 1:
            {
                String value;

                // Code 999 saves the selected table name, and a zoom row saves its progress plus
                // 1, or its text when it is a variable.
                if (code == 999)
                    value = (String) argSpinners[argNo].getSelectedItem();
                else if (isZoomArg(argNo))
                {
                    if (!argIsVariable[argNo])
                        value = String.valueOf(argSeekBars[argNo].getProgress() + 1);
                    else
                        value = AppUtil.getText(argEdits[argNo]);
                }
                else if (code == 51 && argNo == 3 || code == 547 && argNo == 1 || code == 598 && (argNo == 1 || argNo == 7))
                    value = argEdits[argNo].getText().toString();
                else
                    value = AppUtil.getText(argEdits[argNo]);

                String format = ActionSpecs.getArgFormat(code, argNo);

                // Row 2 of code 699 gets ".wav" added when missing, so "note" becomes "note.wav".
                // An empty "k" row gets a generated key. File and folder paths are cleaned, except
                // row 2 of code 116.
                if (code == 699 && argNo == 2)
                {
                    if (!AppUtil.getExtension(value, false).equals("wav"))
                        value = value + ".wav";
                }
                else if (format.equals("k") && value.length() == 0)
                    value = KeyUtil.generateKey();
                else if ((format.equals("d") || format.equals("f")) && (code != 116 || argNo != 2))
                    value = AppUtil.cleanPath(value, true);

                action.setStringArg(argNo, value);
                break;
            }

            case 2:
            case 5:
                break;

            case 3:
                // A bool spinner saves its index; a checkbox saves its tick.
                if (ActionSpecs.isBoolSpinner(code, argNo))
                {
                    action.setBoolArgIndex(argNo, getSelectedOptionIndex(argNo));
                    break;
                }
                action.setBoolArg(argNo, argCheckBoxes[argNo].isChecked());
                break;

            case 4:
                saveImageArg(action, argNo);
                break;

            default:
                DebugLog.error(TAG, "setActionFromUI: bad arg type");
                break;
            }
        }
    }

    /**
     * The listener created here handles the picked variable.
     */
    protected void showVariablePicker(int code)
    {
        VariablePickListener listener = new VariablePickListener(this, code);
        super.showVariableDialog(code, false, action, listener);
    }

    /**
     * Checks the rows before a save and returns false after showing the first problem. Action-wide
     * checks come first, then per-row checks by argument type, then cross-row checks for scene
     * elements and some codes; last, a global variable hint may show. Warnings do not stop the
     * save. A NullPointerException anywhere becomes one generic error.
     */
    private boolean validateUIValues()
    {
        boolean valid;

        try
        {
            // Row holding the other target for codes 250 and 111. It is changed to 1 for code 250.
            int otherArg = 2;
            int code = action.getCode();
            String label = AppUtil.getText(labelEdit);

            // Code 551 needs at least one list entry. Code 300 needs a label that no other action
            // in the task already uses.
            if (code == 551)
            {
                if (listBuilder.getCount() == 0)
                    return AppUtil.showError(this, 146, new Object[0]);
            }
            else if (code == 300)
            {
                if (label.length() == 0)
                    return AppUtil.showError(this, 219, new Object[]{StringRes.get(this, 1044, new Object[0])});
                // The action's own starting label does not count as a clash, so an unchanged label
                // passes.
                if (labels != null && labels.contains(label) && (initialLabel == null || !initialLabel.equals(label)))
                    return AppUtil.showError(this, 1341, new Object[]{label});
            }

            // A condition, if set, must validate. Without one, codes 35 and 37 fail, since the
            // error helper's false result sets valid to false. Next, code 406 rejects a non-zero
            // row 1 together with a ticked row 2, and code 812 rejects row 0 below 7 with rows 1
            // and 2 at zero and no variables.
            if (hasCondition() ? !super.validateCondition(false, true)
                    : (code == 35 || code == 37) && !AppUtil.showError(this, 716, new Object[0]))
                valid = false;
            else if (code == 406 && argSeekBars[1].getProgress() > 0 && argCheckBoxes[2].isChecked())
                valid = AppUtil.showError(this, 903, new Object[0]);
            else if (code == 812 && argSeekBars[0].getProgress() < 7 && argSeekBars[1].getProgress() == 0 && argSeekBars[2].getProgress() == 0
                    && !argIsVariable[0] && !argIsVariable[1] && !argIsVariable[2])
                valid = AppUtil.showError(this, 181, new Object[0]);
            else
            {
                // Codes 35 and 30 need at least one of the first five seek bars off zero, or one
                // of them set as a variable.
                if (code == 35 || code == 30)
                {
                    boolean anySet = false;
                    for (int i = 0; i < 5; i++)
                    {
                        if (argSeekBars[i].getProgress() != 0 || argIsVariable[i])
                        {
                            anySet = true;
                            break;
                        }
                    }
                    if (!anySet)
                        return AppUtil.showError(this, 96, new Object[0]);
                }

                // Code 119 needs exactly one of rows 1 and 2. Row 1 is not allowed with option 1,
                // and a row 3 count above 1 is not allowed with option 2 or together with row 1.
                if (code == 119)
                {
                    String first = AppUtil.getText(argEdits[1]);
                    String second = AppUtil.getText(argEdits[2]);
                    boolean hasFirst = !TextUtils.isEmpty(first);
                    boolean hasSecond = !TextUtils.isEmpty(second);

                    if (!hasFirst && !hasSecond || hasFirst && hasSecond)
                        return AppUtil.showError(this, 1097, new Object[0]);

                    int selected = getSelectedOptionIndex(0);
                    if (hasFirst && selected == 1)
                        return AppUtil.showError(this, 543, new Object[0]);

                    // The stored count is one above the progress, so only a progress above 0
                    // counts as more than 1.
                    if (!argIsVariable[3] && argSeekBars[3].getProgress() + 1 > 1)
                    {
                        if (selected == 2)
                            return AppUtil.showError(this, 1544, new Object[0]);
                        if (hasFirst)
                            return AppUtil.showError(this, 1199, new Object[0]);
                    }
                }

                // Set when a uvar row names a global variable. The hint is shown once after all
                // rows pass.
                boolean showGlobalHint = false;

                for (int argNo = 0; argNo < action.getArgCount(); argNo++)
                {
                    // Error messages are prefixed with the row's label followed by a space.
                    String argLabel = AppUtil.getText(argLabels[argNo]) + " ";
                    EditText edit = argEdits[argNo];
                    String text = AppUtil.getText(edit);

                    switch (action.getArgType(argNo))
                    {
                    case 0:
                    {
                        int value = Integer.MAX_VALUE;

                        if (ActionSpecs.isSeekArg(code, argNo))
                        {
                            if (!validateArgVariable(argNo, argLabel))
                                return false;

                            // For the goto of code 135 with option 0, the target must be below
                            // numActions and must not be this action's own position.
                            if (code == 135 && getSelectedOptionIndex(0) == 0 && argNo == 1)
                            {
                                int progress = argSeekBars[argNo].getProgress();
                                if (progress >= numActions)
                                    return AppUtil.showError(this, 622, new Object[]{argLabel});
                                if (progress == actionIndex)
                                    return AppUtil.showError(this, 1926, new Object[]{argLabel});
                            }
                            else
                            {
                                value = argSeekBars[argNo].getProgress();
                                int min = ActionSpecs.getMinValue(code, argNo);
                                if (min > Integer.MIN_VALUE)
                                    value += min;
                            }
                        }
                        else
                        {
                            // Spinner rows need no check, because the spinner holds a valid index.
                            if (ActionSpecs.getArgOptions(getResources(), code, argNo, action) != null)
                                break;

                            // Codes 888 and 890 skip this check, and so does code 133 in secondary
                            // mode. Empty text counts as 0 for 193, is allowed for 188 and is an
                            // error elsewhere. A valid variable name passes without a range check.
                            if (code != 888 && code != 890)
                            {
                                if (code != 133 || !usesSecondaryMode())
                                {
                                    if (edit.length() == 0)
                                    {
                                        if (code == 193)
                                            value = 0;
                                        else if (code != 188)
                                            return AppUtil.showError(this, 596, new Object[]{argLabel});
                                    }
                                    else
                                    {
                                        String entered = AppUtil.getText(edit);
                                        if (!VariableUtil.isValidName(entered))
                                        {
                                            Integer parsed = AppUtil.parseInteger(entered);
                                            if (parsed == null)
                                                return AppUtil.showErrorText(this, argLabel + ":" + StringRes.get(this, 153, new Object[0]), new Object[0]);
                                            value = parsed;
                                        }
                                    }
                                }
                            }
                            else
                                value = Integer.MAX_VALUE;
                        }

                        // For example, min 0, max 100 and an entry of 150 fail with the message
                        // suffix "(0-100)".
                        if (value != Integer.MAX_VALUE)
                        {
                            int max = ActionSpecs.getMaxValue(code, argNo);
                            int min = ActionSpecs.getMinValue(code, argNo);
                            if (value >= min && value <= max)
                                break;
                            return AppUtil.showErrorText(this,
                                    argLabel + ": " + StringRes.get(this, 1296, new Object[0]) + " (" + min + "-" + max + ")",
                                    new Object[0]);
                        }
                        break;
                    }

                    case 1:
                    {
                        String value = AppUtil.getText(edit);

                        if (code != 999)
                        {
                            // A zoom row that is a variable must hold a valid variable name.
                            if (isZoomArg(argNo))
                            {
                                if (argIsVariable[argNo] && !VariableUtil.isValidName(text))
                                    return AppUtil.showError(this, 671, new Object[]{argLabel});
                            }
                            else if (!isMarkerArg(argNo) && (code != 135 || getSelectedOptionIndex(0) == 1)
                                    && (code != 105 || argNo != 0 || argCheckBoxes[1].isChecked()))
                            {
                                // Empty text fails only for rows that are required and visible, so
                                // rows hidden by updateArgViews may stay empty.
                                if (edit.length() == 0)
                                {
                                    if (ActionSpecs.isRequired(code, argNo) && argRows[argNo].getVisibility() == View.VISIBLE)
                                        return AppUtil.showError(this, 1286, new Object[]{argLabel});
                                }
                                else
                                {
                                    // For the label goto of code 135, the target may not be this
                                    // action's own label.
                                    if (code == 135 && getSelectedOptionIndex(0) == 1 && AppUtil.getText(labelEdit).equals(value))
                                        return AppUtil.showError(this, 1926, new Object[]{argLabel});

                                    // A scene argument naming a stored scene is checked by
                                    // ActionSpecs, and any problem is shown. A name that is not
                                    // stored goes on to the format checks.
                                    if (ActionSpecs.isSceneArg(code, argNo) && getDataStore().hasScene(value))
                                    {
                                        ValidationProblem problem = ActionSpecs.validateScene(getResources(), code, argNo, getDataStore().getScene(value));
                                        if (problem != null)
                                        {
                                            problem.show(this);
                                            return false;
                                        }
                                    }
                                    else
                                    {
                                        // Per-format checks. A %-value must be a valid variable
                                        // name or reference, and literal values must parse or
                                        // exist.
                                        String format = ActionSpecs.getArgFormat(code, argNo);

                                        if (format.equals("rtn"))
                                        {
                                            if (value.startsWith("%"))
                                            {
                                                if (!VariableUtil.isValidName(value))
                                                    return AppUtil.showError(this, 671, new Object[]{argLabel});
                                            }
                                            else if (value.length() > 0)
                                            {
                                                int selected = getSelectedOptionIndex(0);
                                                // "Silent" is always accepted. Other names must
                                                // exist as ringtones of the type chosen in option 0.
                                                if (!value.equals("Silent") && RingtoneUtil.findRingtone(this, ActionSpecs.getRingtoneType(selected), value) == null)
                                                    return AppUtil.showError(this, 983, new Object[]{StringRes.getArray(this, 88)[selected], value});
                                            }
                                        }
                                        else if (format.equals("pv"))
                                        {
                                            if (value.startsWith("%") && !VariableUtil.isValidReference(value))
                                                return AppUtil.showError(this, 671, new Object[]{argLabel});
                                        }
                                        else if (format.equals("latlong"))
                                        {
                                            if (!VariableUtil.isValidName(value) && LatLong.parse(value) == null)
                                                return AppUtil.showError(this, 2001, new Object[]{argLabel, value});
                                        }
                                        else if (format.equals("c"))
                                        {
                                            if (value.length() == 0 || !TextUtils.isDigitsOnly(value))
                                                return AppUtil.showError(this, 596, new Object[]{argLabel});
                                        }
                                        else if (format.equals("v"))
                                        {
                                            if (ActionSpecs.parseValue(value) == null && !VariableUtil.isValidName(value))
                                                return AppUtil.showErrorText(this, argLabel + StringRes.get(this, 1489, new Object[0]), new Object[0]);
                                        }
                                        else if (format.equals("jfu"))
                                        {
                                            if (!JavaSupport.isValidFunction(value))
                                                return AppUtil.showError(this, 623, new Object[]{argLabel});
                                        }
                                        else if (format.equals("col"))
                                        {
                                            if (value.startsWith("%"))
                                            {
                                                if (!VariableUtil.isValidReference(value))
                                                    return AppUtil.showError(this, 774, new Object[]{argLabel});
                                            }
                                            else if (!ColourUtil.isValid(value))
                                                return AppUtil.showErrorText(this, StringRes.get(this, 287, new Object[0]), new Object[]{argLabel});
                                        }
                                        else if (format.equals("sname"))
                                        {
                                            if (value.startsWith("%"))
                                            {
                                                if (!VariableUtil.isValidName(value))
                                                    return AppUtil.showError(this, 671, new Object[]{argLabel});
                                            }
                                            else if (!(sceneName != null && sceneName.equals(value) || getDataStore().hasScene(value) || SceneNames.isBuiltIn(value)))
                                                return AppUtil.showError(this, 268, new Object[]{value});
                                        }
                                        else if (format.equals("act"))
                                        {
                                            // The action name must map to a code, and that code
                                            // must not be one that ActionSpecs blocks as an
                                            // argument.
                                            int namedCode = ActionSpecs.getCodeForName(value);
                                            if (namedCode == -1)
                                                return AppUtil.showError(this, 1869, new Object[0]);
                                            if (ActionSpecs.isBlockedAsArg(namedCode))
                                                return AppUtil.showErrorText(this,
                                                        StringRes.get(this, 416, new Object[0]).toLowerCase() + " " + value
                                                        + " " + StringRes.get(this, 1330, new Object[0]), new Object[0]);
                                        }
                                        else if (code != 415 && code != 416 || argNo != 1 || value.startsWith("%"))
                                        {
                                            // Row 1 of codes 415 and 416 gets here only with
                                            // %-text; other text in that row must be an integer,
                                            // which the last branch checks. Row 8 of code 877
                                            // needs row 7 filled when it has text.
                                            if (code == 877 && argNo == 8)
                                            {
                                                if (value.length() > 0 && AppUtil.getText(argEdits[7]).length() == 0)
                                                    return AppUtil.showErrorText(this, argLabel + ": " + StringRes.get(this, 367, new Object[0]), new Object[0]);
                                            }
                                            else if (code == 109)
                                            {
                                                // For code 109, anything that is not a content URI
                                                // or a jpg, jpeg or png path, in lower or upper
                                                // case, gets a warning but still passes.
                                                if (!value.startsWith("content://") && !value.endsWith(".jpg")
                                                        && !value.endsWith(".png") && !value.endsWith(".jpeg")
                                                        && !value.endsWith(".JPG") && !value.endsWith(".PNG")
                                                        && !value.endsWith(".JPEG"))
                                                    AppUtil.showWarning(this, 1561, new Object[0]);
                                            }
                                            else if (format.equals("var") || format.equals("uvar"))
                                            {
                                                // Code 549 needs a %-name unless its checkbox 1 is
                                                // ticked.
                                                if (code == 549)
                                                {
                                                    if (!argCheckBoxes[1].isChecked() && !value.startsWith("%"))
                                                        return AppUtil.showError(this, 671, new Object[]{value});
                                                }
                                                else
                                                {
                                                    // A read-only variable is rejected, except for 590,
                                                    // 598 with box 6 clear, 596 with row 2 filled and
                                                    // 597 with row 4 filled.
                                                    if (VariableUtil.isReadOnly(value) && code != 590
                                                            && (code != 598 || argCheckBoxes[6].isChecked())
                                                            && (code != 596 || TextUtils.isEmpty(AppUtil.getText(argEdits[2])))
                                                            && (code != 597 || TextUtils.isEmpty(AppUtil.getText(argEdits[4]))))
                                                        return AppUtil.showError(this, 469, new Object[0]);

                                                    // The value must be a valid name. A valid reference
                                                    // is enough only for codes that do not need a local
                                                    // variable, and never for 592.
                                                    if (!VariableUtil.isValidName(value) && (!VariableUtil.isValidReference(value) || ActionSpecs.needsLocalVariable(code) || code == 592))
                                                        return AppUtil.showError(this, 774, new Object[]{value});

                                                    // Global variables are refused in UI run mode. A
                                                    // uvar row only triggers the hint; category 120
                                                    // codes other than 590 refuse them.
                                                    if (VariableUtil.isGlobal(value))
                                                    {
                                                        if (runMode == RunMode.UI)
                                                            return AppUtil.showError(this, 653, new Object[]{argLabel});
                                                        if (format.equals("uvar"))
                                                            showGlobalHint = true;
                                                        else if (code != 590 && ActionSpecs.getCategory(code) == 120)
                                                            return AppUtil.showError(this, 653, new Object[]{argLabel});
                                                    }
                                                }
                                            }
                                        }
                                        else if (AppUtil.parseInteger(value) == null)
                                            return AppUtil.showErrorText(this, argLabel + ":" + StringRes.get(this, 153, new Object[0]), new Object[0]);
                                    }
                                }
                            }
                        }

                        // A trailing ".jpg" on row 1 of code 101 is removed from the field with a
                        // note, so "pic.jpg" becomes "pic".
                        if (code == 101 && argNo == 1)
                        {
                            String fileName = AppUtil.getText(edit);
                            if (fileName.endsWith(".jpg"))
                            {
                                AppUtil.showInfoText(this, argLabel + StringRes.get(this, 479, new Object[0]), new Object[0]);
                                edit.setText(fileName.substring(0, fileName.length() - 4));
                            }
                        }
                        break;
                    }

                    case 2:
                        // Every app row must be set, except row 2 of code 443.
                        if (!action.getAppArg(argNo).isSet() && (action.getCode() != 443 || argNo != 2))
                            return AppUtil.showErrorText(this, argLabel + StringRes.get(this, 1129, new Object[0]), new Object[0]);
                        break;

                    case 3:
                        // Code 47 with box 5 ticked and the Overlay display type shows a dialog
                        // and fails.
                        if (code == 47 && argNo == 5 && argCheckBoxes[argNo].isChecked() && getSelectedOptionIndex(1) == SceneDisplayType.Overlay.ordinal())
                        {
                            SystemUtil.showDialog(this, 422, 1050);
                            return false;
                        }
                        break;

                    case 4:
                        break;

                    case 5:
                        // A plugin argument must be configured before the action can be saved.
                        if (!action.getPluginArg(argNo).isConfigured())
                            return AppUtil.showError(this, 10, new Object[0]);
                        break;

                    case 6:
                        break;

                    default:
                        DebugLog.error(TAG, "validateUIValues: code: " + action.getCode() + ": arg " + argNo + ": bad arg type: "
                                + action.getArgType(argNo));
                        break;
                    }
                }

                // For scene element actions, a scene or element name holding a variable is only
                // checked for form when it starts with one. Literal names must exist. Code 65
                // matches the element as a wildcard against the scene's names; other codes need a
                // known type that supports the code.
                if (ActionSpecs.isSceneElementAction(code))
                {
                    String scene = AppUtil.getText(argEdits[0]);
                    String element = AppUtil.getText(argEdits[1]);

                    if (VariableUtil.containsVariable(scene))
                    {
                        if (VariableUtil.startsWithVariable(scene) && !VariableUtil.isValidReference(scene))
                            return AppUtil.showError(this, 476, new Object[]{StringRes.get(this, 1650, new Object[0])});
                    }
                    else if (VariableUtil.containsVariable(element))
                    {
                        if (VariableUtil.startsWithVariable(element) && !VariableUtil.isValidReference(element))
                            return AppUtil.showError(this, 476, new Object[]{StringRes.get(this, 662, new Object[0])});
                    }
                    else
                    {
                        DataStore dataStore = getDataStore();
                        // A scene counts as a known source when it is in dataSourceNames or a
                        // stored code 69 action uses it as argument 0. For such scenes a missing
                        // element is allowed.
                        boolean knownSource = dataSourceNames != null && dataSourceNames.contains(scene) || dataStore.hasActionWithArg(69, 0, scene);

                        if (code == 65)
                        {
                            if (!knownSource)
                            {
                                boolean matched = false;
                                Iterator iterator = getElementNames(scene).iterator();
                                while (iterator.hasNext())
                                {
                                    if (WildcardMatch.matches(element, (String) iterator.next()))
                                    {
                                        matched = true;
                                        break;
                                    }
                                }
                                if (!matched)
                                    return AppUtil.showError(this, 634, new Object[]{scene, element});
                            }
                        }
                        else if (code != 69)
                        {
                            // Code 69 skips this check.
                            ElementType type = lookupElementType(scene, element);
                            if (type == null)
                            {
                                if (!knownSource)
                                    return AppUtil.showError(this, 634, new Object[]{scene, element});
                            }
                            else if (AppUtil.indexOf(code, SceneElement.getActionCodes(type)) == -1)
                                return AppUtil.showError(this, 1892, new Object[]{SceneElement.getTypeName(res, type)});
                        }
                    }
                }

                // For code 47, a full screen display type needs a scene that can be shown full
                // screen, when that scene is stored.
                if (code == 47)
                {
                    String name = AppUtil.getText(argEdits[0]);
                    if (Scene.isFullScreenType(SceneDisplayType.values()[getSelectedOptionIndex(1)]))
                    {
                        DataStore dataStore = getDataStore();
                        if (dataStore.hasScene(name) && !dataStore.canShowFullScreen(name))
                            return AppUtil.showError(this, 1267, new Object[0]);
                    }
                }
                else if ((code == 250 || code == 111) && AppUtil.getSdkVersion() >= Build.VERSION_CODES.KITKAT)
                {
                    // From KitKat on, row 0 and the other target cannot both be filled: row 1 for
                    // code 250, or rows 2 and 3 for code 111.
                    String other = null;
                    if (code == 250)
                        otherArg = 1;
                    else
                        other = AppUtil.getText(argEdits[3]);

                    String first = AppUtil.getText(argEdits[0]);
                    boolean hasOther = AppUtil.getText(argEdits[otherArg]).length() > 0 || !TextUtils.isEmpty(other);

                    if (first.length() > 0 && hasOther)
                        return AppUtil.showError(this, 166,
                                new Object[]{StringRes.get(this, 474, new Object[0]), StringRes.get(this, 1527, new Object[0])});
                }
                else if (code == 915)
                {
                    // The governor and both frequencies are checked for the CPU chosen in option
                    // 0, and the minimum may not exceed the maximum, for example 1200000 against
                    // 800000.
                    int cpu = getSelectedOptionIndex(0);
                    String governor = AppUtil.getText(argEdits[1]);
                    String minText = AppUtil.getText(argEdits[2]);
                    String maxText = AppUtil.getText(argEdits[3]);
                    Integer minFreq = AppUtil.parseInteger(minText);
                    Integer maxFreq = AppUtil.parseInteger(maxText);

                    if (governor.startsWith("%"))
                    {
                        if (!VariableUtil.isValidName(governor))
                            return AppUtil.showError(this, 671, new Object[]{governor});
                    }
                    else if (!CpuControl.isValidGovernor(cpu, governor))
                        return AppUtil.showError(this, 1840, new Object[]{StringRes.get(this, 760, new Object[0]), governor});

                    if (!validateFrequencyArg(cpu, minText, minFreq))
                        return false;
                    if (!validateFrequencyArg(cpu, maxText, maxFreq))
                        return false;
                    if (minFreq != null && maxFreq != null && minFreq.intValue() > maxFreq.intValue())
                        return AppUtil.showError(this, 517, new Object[0]);
                }
                else if (code == 545)
                {
                    // Code 545 needs "from" below "to" when both parse; equal values fail.
                    Integer from = AppUtil.parseInteger(AppUtil.getText(argEdits[1]));
                    Integer to = AppUtil.parseInteger(AppUtil.getText(argEdits[2]));
                    if (from != null && to != null && from.intValue() >= to.intValue())
                        return AppUtil.showError(this, 517, new Object[0]);
                }
                else if (code == 420)
                {
                    // Multi-line text in row 0 of code 420 needs row 3 filled.
                    if (AppUtil.getText(argEdits[0]).contains("\n") && AppUtil.getText(argEdits[3]).length() == 0)
                        return AppUtil.showError(this, 219, new Object[]{StringRes.get(this, 977, new Object[0])});
                }
                else if (code == 567)
                {
                    String ratio = AppUtil.getText(argEdits[0]);
                    if (ratio.length() > 0)
                    {
                        // For example, "16/9" and "16" pass, while "16/", "/9" and "1/2/3" fail.
                        // Each part may also be a variable name.
                        String[] parts = ratio.split(Pattern.quote("/"));
                        if (ratio.endsWith("/") || ratio.startsWith("/") || parts.length <= 0 || parts.length > 2)
                            return AppUtil.showErrorText(this, StringRes.get(this, 597, new Object[0]) + ": " + ratio, new Object[0]);

                        for (int i = 0; i < parts.length; i++)
                        {
                            String part = parts[i].trim();
                            if (TextUtils.isEmpty(part) || AppUtil.parseInteger(part) == null && !VariableUtil.isValidName(part))
                                return AppUtil.showErrorText(this, StringRes.get(this, 597, new Object[0]) + ": " + part, new Object[0]);
                        }
                    }
                }
                else if (code == 135 && getSelectedOptionIndex(0) == 1)
                {
                    // A goto label not found among the task's labels only gives a warning.
                    String target = AppUtil.getText(argEdits[2]);
                    if (labels == null || !labels.contains(target))
                        AppUtil.showWarning(this, 1211, new Object[]{target});
                }

                // If the global hint is actually shown, the save stops once so the user sees it; a
                // repeat save goes through when the hint does not show again.
                valid = !showGlobalHint || !HintUtil.showHint(this, 1, 696, 1);
            }
        }
        catch (NullPointerException e)
        {
            valid = AppUtil.showErrorText(this, "data validation error, please contact the developer to fix", new Object[0]);
        }

        return valid;
    }

    /**
     * Checks the rows, copies them into the action, and then completes the edit, unless code 16
     * lacks device admin or code 312 lacks settings access; in those cases a confirm dialog takes
     * over. It returns true only when completeEdit ran.
     */
    final boolean trySave()
    {
        boolean done = false;

        if (validateUIValues())
        {
            setActionFromUI();

            // The action is already updated here, so the confirm listeners can go on with it.
            if (action != null && action.getCode() == 16 && !MyDeviceAdminReceiver.isAdmin(this))
            {
                ConfirmDialog.create(this, new DeviceAdminPromptListener(this), 1447, StringRes.get(this, 1069, new Object[0]),
                        R.string.button_label_ok, R.string.button_label_no, -1, 0).show(this);
            }
            else if (action != null && action.getCode() == 312 && !SettingsAccess.isGranted())
            {
                ConfirmDialog.create(this, new SettingsPromptListener(this), 8, StringRes.get(this, 802, new Object[0]),
                        R.string.button_label_ok, R.string.button_label_no, -1, 0).show(this);
            }
            else
            {
                completeEdit();
                done = true;
            }
        }
        return done;
    }

    /**
     * For code 69, opens the element editor under request 60. It passes the element packed in row
     * 3, or a default element of the spinner's type when row 3 is empty; the result writes the
     * packed text back into row 3.
     */
    private void editSceneElement()
    {
        if (action.getCode() == 69)
        {
            String spec = AppUtil.getText(argEdits[3]);
            SceneElement element = null;
            int selected = getSelectedOptionIndex(1);
            // Spinner 1 indexes the editable element types.
            ElementType selectedType = SceneElement.getEditableTypes()[selected];

            if (spec.length() > 0)
            {
                try
                {
                    element = SceneElement.fromPack(new DataPack(spec));
                }
                catch (Exception e)
                {
                    AppUtil.showErrorText(this, "oops: " + e.toString(), new Object[0]);
                }

                if (element == null)
                    AppUtil.showErrorText(this, "oops", new Object[0]);
                else if (element.getType() != selectedType)
                {
                    ElementType[] types = SceneElement.getEditableTypes();
                    int index;
                    // The empty loop leaves index at the element's type position, or at
                    // types.length when the type is not editable. The spinner then follows the
                    // packed element.
                    for (index = 0; index < types.length && types[index] != element.getType(); index++)
                    {
                    }
                    argSpinners[1].setSelection(index, false);
                }
            }
            else
                element = SceneElement.createDefault(this, selectedType);

            if (element != null)
            {
                // An empty scene goes along with the element; the flags are passed as given.
                startActivityForResult(new Intent(this, SceneEditElement.class).putExtra("el", element.pack(0).toBundle())
                        .putExtra("sc", new Scene().pack(0).toBundle()).putExtra("flags", 264), 60);
            }
        }
    }

    /**
     * Sets argIsVariable for each argument: true only for int arguments that hold a variable.
     */
    final void refreshActionState()
    {
        for (int i = 0; i < action.getArgCount(); i++)
            argIsVariable[i] = action.getArgType(i) == 0 && action.getIntArg(i).isVariable();
    }

    private String getCalendarName()
    {
        return AppUtil.getText(argEdits[1]);
    }

    /**
     * Makes sure the execution service is started, then finishes the screen.
     */
    final void finishAndExecute()
    {
        ExecuteService.startIfNeeded(this);
        finish();
    }

    /**
     * Stored scene names in alphabetical order. The caller's scene is added and the list sorted
     * again when it is not stored yet.
     */
    private List getSceneNames()
    {
        List sceneNames = getDataStore().getSceneNames(-2, SortOrder.Alpha, true);

        if (sceneName != null && !sceneNames.contains(sceneName))
        {
            sceneNames.add(0, sceneName);
            AppUtil.sortNames(sceneNames);
        }

        return sceneNames;
    }

    /**
     * Queries the engines once and caches them in the static list. It shows a warning and returns
     * false when none are found.
     */
    final boolean checkTtsEngines()
    {
        if (ttsEngines == null)
            ttsEngines = getPackageManager().queryIntentActivities(new Intent("android.speech.tts.engine.CHECK_TTS_DATA"), 0);

        boolean found;
        if (!AppUtil.isEmpty(ttsEngines))
            found = true;
        else
            found = false;

        if (!found)
            AppUtil.showWarning(this, 432, new Object[0]);

        return found;
    }

    /**
     * Redraws the row linked to this code, if there is one, for example after a checkbox or a list
     * change that it depends on.
     */
    final void refreshDependentArg()
    {
        if (action != null)
        {
            int code = action.getCode();
            if (ActionSpecs.hasLinkedArg(code))
                updateArgViews(ActionSpecs.getLinkedArg(code));
        }
    }

    /**
     * For list builder actions the section shows, the list height is set from 55 dp, and the list
     * itself hides while it is empty. Other actions hide the whole section.
     */
    private void updateListBuilderVisibility()
    {
        int visibility = View.VISIBLE;

        if (isListBuilderAction())
        {
            AppUtil.setListHeight(listBuilder, AppUtil.dpToPx(55));
            listBuilder.setVisibility(listBuilder.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
        else
            visibility = View.GONE;

        listBuilderLayout.setVisibility(visibility);
    }

    /**
     * Codes 551 and 157 always use the list builder. Other codes use it when ActionSpecs allows it
     * and the feature is present.
     */
    private boolean isListBuilderAction()
    {
        boolean result = false;

        if (action != null)
        {
            int actionType = action.getCode();
            if (actionType == 551 || actionType == 157 || ActionSpecs.supportsListBuilder(actionType) && Features.hasListBuilder())
                result = true;
        }
        return result;
    }

    /**
     * Exe mode works on the run data; the other modes work on the edit data.
     */
    @Override
    public final DataStore getDataStore()
    {
        return runMode == RunMode.Exe ? DataStores.getRunData(this) : DataStores.getEditData(this);
    }

    /**
     * Dropping on the bin removes the dragged entry; dropping on a position moves it there. A
     * position of -1 elsewhere does nothing.
     */
    @Override
    public final void onDrop(DropTarget target, int position)
    {
        if (target == DropTarget.DropBin)
        {
            action.getListBuilder().removeItem(listScrollHelper.getDragPosition());
            reloadAction();
        }
        else if (position != -1)
        {
            action.getListBuilder().moveItem(listScrollHelper.getDragPosition(), position);
            reloadAction();
        }
    }

    /**
     * Only rows 3 and 6 have this watcher. For code 60 their text decides whether rows 4, 5 and 7
     * show.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (action != null && action.getCode() == 60)
        {
            updateArgViews(4);
            updateArgViews(5);
            updateArgViews(7);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Routes results by request code. Most of them write into row editingArgNo, which was set
     * before the launch. startingActivity is cleared at the end, unless a new launch followed, as
     * in the TTS install path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean keepStarting = false;

        // Request 61 completes the edit whatever the result.
        if (requestCode == 61)
        {
            completeEdit();
        }
        else if (requestCode == 60)
        {
            // The element editor returns the element packed as a bundle, which is written into row
            // 3 as packed text.
            if (resultCode == RESULT_OK && data.hasExtra("el"))
            {
                Bundle bundleExtra = data.getBundleExtra("el");
                if (bundleExtra == null)
                    DebugLog.warn(TAG, "no result bundle");
                else
                {
                    SceneElement element = SceneElement.fromPack(new DataPack(bundleExtra));
                    AppUtil.setEditText(argEdits[3], element.pack(0).toText(0));
                }
            }
        }
        else if (requestCode == 6)
        {
            if (resultCode == RESULT_OK)
            {
                // An app row stores the app and is redrawn if recheckArg did not already redraw
                // it. Row 1 of code 344 gets the package name, and any other row sets an image
                // argument from the app.
                AppSelection selection = new AppSelection(new DataPack(data.getBundleExtra("ssc")));

                if (action.getArgType(editingArgNo) == 2)
                {
                    action.setAppArg(editingArgNo, selection.getPackageName(), selection.getClassName(), selection.getLabel());
                    if (!recheckArg(editingArgNo))
                        updateArgViews(editingArgNo);
                    if (action.getCode() == 18)
                        HintUtil.showHint(this, 1, 1907, 1);
                }
                else if (action.getCode() == 344 && editingArgNo == 1)
                {
                    AppUtil.setEditText(argEdits[editingArgNo], selection.getPackageName());
                }
                else
                {
                    action.getImageArg(editingArgNo).setApp(selection.getPackageName(), selection.getClassName());
                    showImageArgValue(action, editingArgNo);
                }
            }
        }
        else if (requestCode == 7)
        {
            // A picked path is inserted according to the row's format. Row 0 of code 420 passes
            // true.
            if (resultCode == RESULT_OK)
                insertPickedPath(data.getExtras().getString("path"), ActionSpecs.getArgFormat(action.getCode(), editingArgNo),
                        action.getCode() == 420 && editingArgNo == 0);
        }
        else if (requestCode == 59)
        {
            HintUtil.showTip(this, 1805);
        }
        else if (requestCode == 56)
        {
            if (resultCode == RESULT_OK)
                SystemUtil.showDialog(this, 422, 12);
        }
        else if (requestCode == 5)
        {
            if (resultCode == RESULT_OK)
            {
                // The sub action goes to entry editingArgNo. replace is false only when this is a
                // list builder action that ActionSpecs also lists.
                Bundle bundleExtra = data.getBundleExtra("actisss");
                if (bundleExtra == null)
                    DebugLog.error(TAG, "oar: null action bundle");
                else
                {
                    TaskAction subAction = new TaskAction(new DataPack(bundleExtra));
                    boolean replace = !isListBuilderAction() || !ActionSpecs.supportsListBuilder(action.getCode());
                    action.getListBuilder().setAction(getDataStore(), getPackageManager(), editingArgNo, subAction, replace);
                    checkAction();
                }
            }
        }
        else if (requestCode == 3)
        {
            if (resultCode == RESULT_OK)
            {
                // Request 3 stores the photo path in the image argument.
                action.getImageArg(editingArgNo).setPath(photoFile.getPath());
                updateArgViews(editingArgNo);
            }
        }
        else if (requestCode == 55)
        {
            if (resultCode == RESULT_OK)
            {
                // A null data string writes an empty field.
                String dataString = data.getDataString();
                String uri = dataString == null ? "" : dataString;
                argEdits[editingArgNo].setText(uri);
            }
        }
        else if (requestCode != 58 && requestCode != 4)
        {
            // Requests 58 and 4 skip this block and reach the last branch.
            if (requestCode == 53)
            {
                if (resultCode == RESULT_OK)
                {
                    String path = null;
                    if (data == null)
                        DebugLog.warn(TAG, "imageSelectResult: no data intent");
                    else
                        path = AppUtil.queryColumn(getContentResolver(), data.getData(), "_data");

                    if (path == null)
                        AppUtil.showError(this, 1841, new Object[0]);
                    else
                    {
                        String normalised = AppUtil.normalisePath(path);
                        argEdits[editingArgNo].setText(normalised);
                        action.setStringArg(editingArgNo, normalised);
                        refreshDependentArg();
                    }
                }
            }
            else if (ContactPicker.isContactRequest(requestCode))
            {
                int code = action.getCode();
                // Contact pick mode: codes 95 and 99 use 2; codes 41, 250 and 111 use 1; all
                // others use 0.
                int pickMode = code != 95 && code != 99 ? (code != 41 && code != 250 && code != 111 ? 0 : 1) : 2;
                if (!ContactPicker.handleResult(requestCode, resultCode, data, getContentResolver(), argEdits[editingArgNo], pickMode, true))
                    AppUtil.showWarning(this, 1508, new Object[0]);
            }
            else if (requestCode == 52)
            {
                if (resultCode == RESULT_OK)
                {
                    // The ringtone name is resolved for the type chosen in option 0. A null name
                    // writes an empty field.
                    String name = RingtoneUtil.getRingtoneName(this, ActionSpecs.getRingtoneType(getSelectedOptionIndex(0)),
                            (Uri) data.getExtras().get("android.intent.extra.ringtone.PICKED_URI"), true);
                    String text = name == null ? "" : name;
                    argEdits[editingArgNo].setText(text);
                }
            }
            else if (requestCode == 51)
            {
                // Plugin result. A requested timeout fills row 3 only when row 3 is not a variable
                // and is unset or 0; the value is converted from ms to s and clamped. For example,
                // 45000 ms with a range of 0 to 60 gives 45, and 90000 gives 60. Without the key,
                // row 3 is set to 0.
                editingArgNo = 0;

                if (resultCode == RESULT_OK)
                {
                    Bundle bundle = PluginHelper.getResultBundle(data);
                    if (bundle != null)
                    {
                        if (PluginHelper.isValidResultBundle(bundle))
                        {
                            if (bundle.containsKey("net.ixletro.android.tasker.extras.REQUESTED_TIMEOUT"))
                            {
                                IntArg timeoutArg = action.getIntArg(3);
                                if (!argIsVariable[3] && (!timeoutArg.hasValue() || timeoutArg.getValue() == 0))
                                {
                                    int min = ActionSpecs.getMinValue(action.getCode(), 3);
                                    int max = ActionSpecs.getMaxValue(action.getCode(), 3);
                                    int requestedMs = (Integer) BundleUtil.getValue(bundle,
                                            "net.ixletro.android.tasker.extras.REQUESTED_TIMEOUT", Integer.class,
                                            "getRequestedTimeout");
                                    int timeout = requestedMs / 1000;
                                    if (timeout < min)
                                        timeout = min;
                                    else if (timeout > max)
                                        timeout = max;
                                    DebugLog.log(TAG, "timeout req " + requestedMs + "ms min: " + min + "s max " + max + "s used: " + timeout + "s");
                                    action.setIntArg(3, timeout);
                                }
                                // The key is dropped before the bundle is stored as argument 0.
                                bundle.remove("net.ixletro.android.tasker.extras.REQUESTED_TIMEOUT");
                            }
                            else
                                action.setIntArg(3, 0);

                            action.setBundleArg(0, bundle);
                            PluginHelper.updateFromBundle(action, action.getCode(), PluginType.Action);
                            updateArgViews(-1);
                        }
                        else
                            AppUtil.showError(this, 633, new Object[0]);
                    }
                }
                else if (resultCode == RESULT_CANCELED)
                    DebugLog.log(TAG, "Cancelled");
                else
                    DebugLog.log(TAG, "R: " + resultCode);
            }
            else if (requestCode == 50)
            {
                // Success here means a pass, or a fail from the com.svox.classic engine; only missing
                // data leads to the install flow, any other result is reported with its code.
                if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS && (ttsEnginePackage == null || !ttsEnginePackage.equals("com.svox.classic") || resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL))
                {
                    if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA)
                    {
                        AppUtil.showInfo(this, 1704, new Object[0]);
                        launchForResult(new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"), 57);
                        keepStarting = startingActivity;
                    }
                    else
                        AppUtil.showErrorText(this, StringRes.get(this, 1099, new Object[0]) + ": " + resultCode, new Object[0]);
                }
                else if (data == null)
                    AppUtil.showError(this, 311, new Object[0]);
                else if (data.getExtras() == null)
                    AppUtil.showError(this, 688, new Object[0]);
                else
                {
                    // Voices come from availableVoices, or when that gives none, from
                    // dataFilesInfo without duplicates. None found shows an error; otherwise row 1
                    // is redrawn and a voice list opens for it.
                    if (data.hasExtra("availableVoices"))
                    {
                        DebugLog.log(TAG, "try get voices from EXTRA_AVAILABLE_VOICES");
                        ttsVoices = data.getStringArrayListExtra("availableVoices");
                    }

                    if (AppUtil.isEmpty(ttsVoices))
                    {
                        DebugLog.log(TAG, "no voices so far...");
                        if (data.hasExtra("dataFilesInfo"))
                        {
                            DebugLog.log(TAG, "try get voices from EXTRA_VOICE_DATA_FILES_INFO");
                            String[] files = data.getStringArrayExtra("dataFilesInfo");
                            if (!AppUtil.isEmpty(files))
                            {
                                DebugLog.log(TAG, "array empty");
                                ttsVoices = new ArrayList();
                                for (String file : files)
                                {
                                    DebugLog.log(TAG, "found file: " + file);
                                    if (!ttsVoices.contains(file))
                                        ttsVoices.add(file);
                                }
                            }
                        }
                    }

                    if (AppUtil.isEmpty(ttsVoices))
                        AppUtil.showError(this, 737, new Object[0]);
                    else
                    {
                        updateArgViews(1);
                        editingArgNo = 1;
                        ListDialog.create(this, new TtsVoiceSelectListener(this), 1233).setItems(ttsVoices).show(this);
                    }
                }
            }
        }
        else if (resultCode == RESULT_OK)
        {
            // Image results need an action and a target row. Request 58 sets or clears the row's
            // image, while request 4 sets the icon of list builder entry editingArgNo.
            if (action == null)
                DebugLog.error(TAG, "oar: icon select: no action");
            else if (editingArgNo == -1)
                DebugLog.error(TAG, "oar: icon select: no editingArgNo");
            else
            {
                ImageArg image = ImageSelect.getResult(data);
                if (requestCode == 58)
                {
                    if (image == null)
                        action.getImageArg(editingArgNo).clear();
                    else
                        action.setImageArg(editingArgNo, image);
                    updateArgViews(editingArgNo);
                }
                else
                    action.getListBuilder().setIcon(getPackageManager(), editingArgNo, image);
            }
        }

        // Cleared unless the TTS install launch just set it again, so onPause in run mode stays
        // held while that child is open.
        startingActivity = keepStarting;
    }

    @Override
    public void onClick(View view)
    {
        // Footer clicks go to the base class first. The var and java buttons then open their
        // pickers.
        if (super.handleFooterClick(view, this.action))
        {
            if (varButton.equals(view))
                showVariablePicker(1027);
            else if (javaButton.equals(view))
                showJavaObjectPicker(1465, -1, false);
        }
        else
        {
            // Otherwise the view is matched against each of the 10 rows' widgets in turn.
            for (int argNo = 0; argNo < 10; argNo++)
            {
                if (view == argHelpButtons[argNo])
                {
                    editingArgNo = argNo;

                    if (this.action.getCode() == 664)
                    {
                        // Help for code 664: row 1 opens the class page, or the general page when
                        // empty; row 2 opens the method page. A class that cannot be resolved
                        // shows a toast.
                        boolean isMethodArg = argNo == 2;

                        if (isMethodArg || argNo == 1)
                        {
                            String className = AppUtil.getText(argEdits[1]);
                            String helpUrl;

                            if (className.isEmpty())
                                helpUrl = JavaSupport.getClassHelpUrl(null);
                            else
                            {
                                String resolved = JavaSupport.lookupClass(this, className, LookupMode.Both, null, null, null, javaObjects, "lookupHelp").className;
                                if (resolved == null)
                                {
                                    AppUtil.showToast(this, 1198, new Object[0]);
                                    helpUrl = null;
                                }
                                else if (isMethodArg)
                                {
                                    String method = AppUtil.getText(argEdits[argNo]);
                                    // Method names that start with assign or new get a toast and
                                    // no page.
                                    if (!method.startsWith("assign") && !method.startsWith("new"))
                                        helpUrl = JavaSupport.getMethodHelpUrl(resolved, method);
                                    else
                                    {
                                        AppUtil.showToast(this, 1198, new Object[0]);
                                        helpUrl = null;
                                    }
                                }
                                else
                                    helpUrl = JavaSupport.getClassHelpUrl(resolved);
                            }

                            if (helpUrl != null)
                                launchForResult(JavaSupport.getBrowseIntent(helpUrl), 57);
                        }
                    }
                }
                else if (view == argActionButtons[argNo])
                {
                    editingArgNo = argNo;

                    // Code 156 checks and copies the rows, then runs the action at once without
                    // saving.
                    if (this.action.getCode() == 156)
                    {
                        if (validateUIValues())
                        {
                            setActionFromUI();
                            ExecuteService.runActions(this, new TaskAction[]{this.action}, TaskerAppWidgetConfigure.getExecutionOptions(this), true);
                        }
                    }
                    else if (this.action.getCode() == 664)
                        showJavaObjectPicker(1465, argNo, argNo != 0);
                    else if (this.action.getCode() == 665)
                        showJavaObjectPicker(1465, argNo, false);
                    else if (this.action.getCode() == 877 && (argNo == 4 || argNo == 5 || argNo == 6))
                        showJavaObjectPicker(1465, argNo, false);
                    else if (this.action.getCode() == 39 && argNo == 1)
                        showJavaObjectPicker(1465, argNo, false);
                    else if (this.action.getCode() == 129)
                    {
                        String script = AppUtil.getText(argEdits[editingArgNo]);
                        String libraries = AppUtil.getText(argEdits[1]);
                        boolean autoExit = argCheckBoxes[2].isChecked();

                        // Only one script runs at a time. The run button is hidden while it runs,
                        // and stopJsi shows it again.
                        if (jsInterpreter != null)
                            DebugLog.warn(TAG, "jsi not null");
                        else if (script.length() > 0)
                        {
                            jsInterpreter = JsInterpreter.runPureScript(this, 50000, null, 100, autoExit, script, libraries, new Bundle(), new JsResultListener(this, editingArgNo));
                            if (jsInterpreter != null)
                                argActionButtons[0].setVisibility(View.INVISIBLE);
                        }
                    }
                    else if (this.action.getCode() == 131)
                    {
                        // Code 131 opens the named script file in an external viewer. The result
                        // returns under 59 and shows a tip.
                        String fileName = AppUtil.getText(argEdits[0]);
                        if (fileName.length() == 0)
                            AppUtil.showError(this, 1722, new Object[0]);
                        else
                        {
                            String path = AppUtil.resolveFilePath(fileName);
                            if (path == null)
                                AppUtil.showError(this, 823, new Object[0]);
                            else
                            {
                                File file = new File(path);
                                try
                                {
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setDataAndType(Uri.fromFile(file), "text/javascript");
                                    startActivityForResult(intent, 59);
                                }
                                catch (Exception e)
                                {
                                    AppUtil.showErrorText(this, "no editor", new Object[0]);
                                }
                            }
                        }
                    }
                    else
                        showPreview(this.action.getImageArg(argNo).getPreview(this));
                }
                else if (view == argIcons[argNo])
                {
                    // An app icon opens the app picker, limited to a filtered list for code 252. A
                    // scene icon opens the scene picker, and an image icon opens image select with
                    // flags built from the code and run mode.
                    if (this.action.getArgType(argNo) == 2)
                    {
                        editingArgNo = argNo;
                        boolean showPackages = this.action.getCode() == 20;
                        boolean listActivities = this.action.getCode() == 20;
                        ArrayList onlyPackages = null;
                        if (this.action.getCode() == 252)
                            onlyPackages = AppLists.getFilteredApps(getPackageManager());
                        launchForResult(AppSelect.createIntent(true, listActivities, false, false, showPackages, true, onlyPackages, null), 6);
                    }
                    else if (this.action.getArgType(argNo) == 1)
                        showSceneItemPicker(argNo, 1243);
                    else if (this.action.getArgType(argNo) == 4)
                    {
                        editingArgNo = argNo;
                        int code = this.action.getCode();
                        int flags = 4;
                        if (code != 138)
                            flags = 36;
                        if (runMode == RunMode.None && code != 138)
                            flags |= 8;
                        if (code != 525 && code != 538 && code != 536 && code != 523 && code != 138)
                        {
                            if (code != 188)
                                flags |= 0x80;
                            flags |= 0x53;
                        }
                        launchForResult(ImageSelect.createIntent(this, flags), 58);
                    }
                }
                else if (view == argLookupButtons[argNo])
                    showArgLookup(argNo);
                else if (view == argVarPickButtons[argNo])
                {
                    // Code 664 and uvar rows use picker code 888 and need a variable to exist;
                    // other rows use 1027.
                    VariableUtil.prepareEdit(argEdits[argNo]);
                    String format = ActionSpecs.getArgFormat(this.action.getCode(), argNo);
                    if (this.action.getCode() != 664 && !format.equals("uvar"))
                        showVariablePicker(1027);
                    else if (VariableUtil.getVariables(this, varContext).isEmpty())
                        AppUtil.showToast(this, 186, new Object[0]);
                    else
                        showVariablePicker(888);
                }
                else if (view == argPlusButtons[argNo])
                {
                    // Plus and minus move the bar by the code's step, then run onProgressChanged
                    // as a user move so the text and any volume preview follow.
                    argSeekBars[argNo].incrementProgressBy(ActionSpecs.getStep(this.action.getCode(), argNo));
                    onProgressChanged(argSeekBars[argNo], argSeekBars[argNo].getProgress(), true);
                }
                else if (view == argMinusButtons[argNo])
                {
                    argSeekBars[argNo].incrementProgressBy(0 - ActionSpecs.getStep(this.action.getCode(), argNo));
                    onProgressChanged(argSeekBars[argNo], argSeekBars[argNo].getProgress(), true);
                }
                else if (view.equals(argConfigButtons[argNo]))
                {
                    // editingArgNo is 0 because the plugin result handler writes row 0. Actions
                    // that are not plugins open the scene element editor.
                    editingArgNo = 0;
                    if (ActionSpecs.isPluginAction(this.action.getCode()))
                    {
                        Intent intent = PluginHelper.getEditIntent(this, PluginType.Action, this.action.getPluginArg(0), this.action.getCode(),
                                VariableUtil.getVariables(this, varContext));
                        if (intent != null)
                            launchForResult(intent, 51);
                    }
                    else
                        editSceneElement();
                }
                else if (view == argVarToggles[argNo])
                {
                    // The previous value returned by the toggle is passed on, so the follow-up can
                    // restore or carry it over.
                    String previous = toggleVariable(this.action, argNo);
                    updateArgViews(argNo);
                    afterVariableToggle(this.action, argNo, previous);
                }
                else if (view == argCheckBoxes[argNo])
                {
                    int code = this.action.getCode();

                    // Codes with a linked row store the tick first, so the linked row draws from
                    // it.
                    if (ActionSpecs.getLinkedArg(code) != -1)
                    {
                        this.action.setBoolArg(argNo, argCheckBoxes[argNo].isChecked());
                        refreshDependentArg();
                    }

                    if (code == 47 && argNo == 5 && !argCheckBoxes[argNo].isChecked())
                        HintUtil.showHint(this, 1, 1148, 1);
                    else if (code == 15 && argNo == 4)
                    {
                        this.action.setBoolArg(4, argCheckBoxes[4].isChecked());
                        updateArgViews(0);
                    }
                    else if (code == 810 && argNo == 1)
                        HintUtil.showHint(this, 1, 1736, 1);
                    else if (code == 443 && argNo == 1)
                        updateArgViews(2);
                    else if (code == 598 && argNo == 6)
                        updateArgViews(7);
                    else if (code == 41 && !AppUtil.hasPackageFeature(getPackageManager(), "sms"))
                        HintUtil.showHint(this, 1, 1470, 1);
                    else if ((code == 18 && argNo == 1 || code == 412 && argNo == 3 || code == 123 && argNo == 2
                            || code == 406 && argNo == 2 || code == 404 && argNo == 2 || code == 405 && argNo == 2
                            || code == 400 && argNo == 2 || code == 409 && argNo == 2 || code == 408 && argNo == 2)
                            && !RootUtil.haveRoot(this))
                    {
                        // These boxes need root. Without it they are unticked again and an error
                        // is shown.
                        argCheckBoxes[argNo].setChecked(false);
                        AppUtil.showError(this, 906, new Object[0]);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The linked row is redrawn, and the action bar is hidden and shown around its refresh so
        // the bar updates for the new configuration.
        super.onConfigurationChanged(newConfig);
        refreshDependentArg();
        getActionBar().hide();
        ActionBarHelper.refresh(this, true);
        getActionBar().show();
        invalidateOptionsMenu();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout and the shared views come first, because every findViewById below depends on
        // them.
        super.createLayout(savedInstanceState, R.layout.actionedit);

        setExtraButton(false, 1385, 1205);

        listScrollHelper = new ListScrollHelper();

        labelEdit = (EditText) findViewById(R.id.label_edittext);

        labelCheckBox = (CheckBox) findViewById(R.id.label_checkbox);
        labelCheckBox.setOnCheckedChangeListener(new LabelCheckListener(this));

        labelLayout = (LinearLayout) findViewById(R.id.label_layout);

        initCommonViews(true);

        ((TextView) findViewById(R.id.word_label)).setText(StringRes.get(this, 1044, new Object[0]) + " ");

        continueOnErrorCheckBox = (CheckBox) findViewById(R.id.continue_on_error_checkbox);
        continueOnErrorLayout = (LinearLayout) findViewById(R.id.continue_on_error_layout);
        AppUtil.setViewText(this, R.id.continue_on_error_label, 320);

        listBuilderLayout = (LinearLayout) findViewById(R.id.list_builder_layout);

        listBuilder = (ListView) findViewById(R.id.list_builder);
        listBuilder.setOnTouchListener(new ListBuilderTouchListener(this));

        newButton = (ImageButton) findViewById(R.id.button_new);

        if (newButton != null)
            newButton.setOnClickListener(new NewButtonClickListener(this));

        contentScroller = (MyScrollView) findViewById(R.id.content_scroller);
        setScrollView(contentScroller);

        // Creates the 10 argument rows. Every later loop over rows assumes this count.
        createArgViews(10, 90111);

        for (int argNo = 0; argNo < 10; argNo++)
        {
            argHelpButtons[argNo].setOnClickListener(this);
            argPlusButtons[argNo].setOnClickListener(this);
            argMinusButtons[argNo].setOnClickListener(this);
            argVarToggles[argNo].setOnClickListener(this);
            argCheckBoxes[argNo].setOnClickListener(this);
            argActionButtons[argNo].setOnClickListener(this);
            argConfigButtons[argNo].setOnClickListener(this);
        }

        // Only rows 3 and 6 are watched; see afterTextChanged.
        argEdits[3].addTextChangedListener(this);
        argEdits[6].addTextChangedListener(this);

        // A restore reads the extras saved by onSaveInstanceState, along with the initial label
        // and the TTS voice state.
        if (savedInstanceState == null)
            extras = getIntent().getExtras();
        else
        {
            extras = savedInstanceState.getBundle("savedState");

            initialLabel = savedInstanceState.getString("ilabel");

            if (savedInstanceState.containsKey("ttsv"))
                ttsVoices = savedInstanceState.getStringArrayList("ttsv");

            if (savedInstanceState.containsKey("ttse"))
                ttsVoiceIndex = savedInstanceState.getInt("ttse");
        }

        // The actioncode extra holds the position, and the actionindex extra holds a preset action
        // code.
        actionIndex = extras.getInt("actioncode", -1);

        setTitle(StringRes.get(this, 1396, new Object[0]));

        if (extras.containsKey("raf"))
            runMode = RunMode.valueOf(extras.getString("raf"));

        // A missing noa extra gives 0 here.
        labels = extras.getStringArrayList("lbl");
        numActions = extras.getInt("noa");

        if (extras.containsKey("sc"))
        {
            sceneName = extras.getString("sc");
            sceneElements = extras.getStringArrayList("el");
        }

        if (extras.containsKey("dsn"))
            dataSourceNames = extras.getStringArrayList("dsn");

        if (extras.containsKey("jos"))
            javaObjects = JavaSupport.parseObjectMap(extras.getStringArray("jos"));

        Bundle actionStorage = extras.getBundle("aci");

        int newActionCode = extras.getInt("actionindex", -1);

        // There are three starts. A preset code builds a fresh action. With no stored action, a
        // first start opens the picker and a restore waits with no action. Otherwise the stored
        // action is unpacked, checked and drawn.
        if (newActionCode != -1)
        {
            action = new TaskAction(newActionCode);
            refreshActionState();
            updateArgViews(-1);
            setupListBuilder();
        }
        else if (actionStorage == null)
        {
            if (savedInstanceState == null)
            {
                editingArgNo = -1;
                showActionPicker();
            }
        }
        else
        {
            action = new TaskAction(new DataPack(actionStorage));

            // Only on a first start; a restore keeps the saved ilabel.
            if (savedInstanceState == null)
                initialLabel = action.hasLabel() ? action.getLabel() : null;

            checkAction();
            refreshActionState();
            updateArgViews(-1);
            setupListBuilder();

            int code = action.getCode();

            // Code 551 shows its own hint only when no intro hint was shown.
            boolean noIntroHintShown = ActionSpecs.hasIntroHint(code) ? !HintUtil.showHint(this, 1, 999, 1) : true;
            if (noIntroHintShown && code == 551)
                HintUtil.showHint(this, 0, 551, 2);

            prepareActionSupport();
        }

        listScrollHelper.init(listBuilder, newButton, false,
                findViewById(R.id.scroll_up_indicator_lb),
                findViewById(R.id.scroll_down_indicator_lb),
                contentScroller,
                this);

        super.setSpinnerListener(this, 3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m)
    {
        // Item 8 reopens the action picker. The help item is added only when the action has a help
        // anchor.
        ActionBarHelper.addItem(this, 8, 416, m);

        if (action != null && action.getHelpAnchor() != null)
            ActionBarHelper.addHelpItem(this, 7777, m);

        return super.buildOptionsMenu(m, 15, 1622);
    }

    @Override
    public void onDestroy()
    {
        // References are cleared after the base teardown. The static TTS lists are cleared too, so
        // the next instance queries the engines again.
        super.onDestroy();

        if (listScrollHelper != null)
        {
            listScrollHelper.destroy();
            listScrollHelper = null;
        }

        newButton = null;
        ttsEngines = null;
        ttsVoices = null;
        camera = null;
        jsInterpreter = null;
        continueOnErrorLayout = null;
        continueOnErrorCheckBox = null;
        labelEdit = null;
        labelLayout = null;
        contentScroller = null;
        listBuilderLayout = null;
        listBuilder = null;
        sceneElements = null;
        action = null;
        extras = null;
        labels = null;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        // Finds which argument spinner changed; argNo is -1 when it is none of this action's.
        int code = action.getCode();

        int argNo = 0;
        while (true)
        {
            if (argNo >= action.getArgCount())
            {
                argNo = -1;
                break;
            }
            if (parent.equals(argSpinners[argNo]))
                break;
            argNo++;
        }

        // Changing the element type of code 69 clears the packed element in row 3.
        if (code == 69 && argNo == 1)
            AppUtil.setEditText(argEdits[3], "");
        else if (ArgDependency.isDependent(code) && pos == 0)
            updateArgViews(1);

        if (code == 457 || code == 192)
        {
            // A ringtone name that does not exist for the new type is cleared. For code 192, the
            // type also sets spinner 2: types 4, 2 and 1 select positions 4, 5 and 2.
            if (argNo == 0)
            {
                String current = AppUtil.getText(argEdits[1]);
                if (current.length() > 0 && RingtoneUtil.findRingtone(this, ActionSpecs.getRingtoneType(pos), current) == null)
                {
                    action.setStringArg(1, "");
                    updateArgViews(1);
                }

                if (code == 192)
                {
                    int type = ActionSpecs.getRingtoneType(pos);
                    int newPos = -1;
                    if (type == 4)
                        newPos = 4;
                    else if (type == 2)
                        newPos = 5;
                    else if (type == 1)
                        newPos = 2;
                    else
                        DebugLog.error(TAG, "unexpected ringtone type " + type);

                    if (newPos != -1)
                        argSpinners[2].setSelection(newPos, true);
                }
            }
        }
        else if (code == 101)
        {
            // A new camera facing releases the old camera, so the redraw of rows 5 to 9 asks the
            // new camera.
            if (argNo == 0)
            {
                releaseCamera();
                updateArgViews(6);
                updateArgViews(8);
                updateArgViews(9);
                updateArgViews(7);
                updateArgViews(5);
            }
        }
        else if (code == 53)
            updateArgViews(3);
        else if (code == 185)
            updateArgViews(1);
        else if (code == 64)
            updateArgViews(3);
        else if (code == 135)
        {
            updateArgViews(1);
            updateArgViews(2);
        }
        else if (code == 47)
        {
            // The display type is stored before rows 2 to 4 are redrawn. An Overlay with blocking
            // elements in a stored scene shows a dialog.
            action.setIntArg(1, getSelectedOptionIndex(1));
            updateArgViews(2);
            updateArgViews(3);
            updateArgViews(4);

            if (action.getCode() == 47)
            {
                String name = AppUtil.getText(argEdits[0]);
                if (SceneDisplayType.values()[getSelectedOptionIndex(1)] == SceneDisplayType.Overlay)
                {
                    DataStore dataStore = getDataStore();
                    if (dataStore.hasScene(name) && dataStore.hasBlockingElements(name))
                        SystemUtil.showDialog(this, 422, 1932);
                }
            }
        }
        else if (code == 119)
        {
            updateArgViews(1);
            updateArgViews(4);
            updateArgViews(3);
        }
        else if (code == 999)
        {
            // A new table resets row 1 to 0 before redrawing it.
            action.setIntArg(1, 0);
            updateArgViews(1);
        }
        else if (code == 552)
        {
            // The position is stored first so the linked row draws from it.
            action.setIntArg(1, pos);
            refreshDependentArg();
        }
        else if (code == 133 && argNo == 0)
        {
            // The mode is stored first, since usesSecondaryMode decides whether row 1 or row 2 is
            // hidden.
            action.setIntArg(0, pos);
            updateArgViews(2);
            updateArgViews(1);
        }
        else if (code == 559)
        {
            if (pos != 3)
                HintUtil.showHint(this, 1, 1579, 1);
        }
        else if (code == 444 || code == 442)
            updateArgViews(1);
        else if (ArgDependency.isDependent(code))
            updateArgViews(1);
        else if (code == 643 && pos == 0)
            updateArgViews(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back saves. If the save fails, the key is consumed and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!trySave())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
        // Item 6 leaves without saving; in run mode it finishes through finishAndExecute.
        case 6:
            if (runMode != RunMode.None)
            {
                finishAndExecute();
                break;
            }
            finish();
            break;

        case 8:
            // editingArgNo of -1 makes the pick replace the action rather than fill a row.
            editingArgNo = -1;
            showActionPicker();
            break;

        case 7777:
            // Code 915 opens a fixed help page; the other codes open their anchor in the ah help
            // file.
            if (action.getHelpAnchor() != null)
            {
                startingActivity = true;
                if (action.getCode() == 915)
                {
                    HTMLView.show(this, "cpu.html", -1, HelpKind.Inform);
                    break;
                }
                HTMLView.show(this, getHelpFile("ah", action.getHelpAnchor()), -1, HelpKind.Inform);
            }
            break;

        case android.R.id.home:
            // Home saves like back. If the save fails, the errors show and the screen stays.
            trySave();
            break;

        default:
            handled = handleMenuItem(item, "help/ah_index.html", "activity_actionedit.html");
            break;
        }

        return handled;
    }

    @Override
    protected void onPause()
    {
        // Releases the camera, stops a running script and puts back any previewed volume. In run
        // mode it finishes when the user left or the screen is finishing, but not while a launched
        // child is on top.
        DebugLog.log(TAG, "onpause");

        super.onPause();

        releaseCamera();

        if (jsInterpreter != null)
            stopJsi();

        if (action != null)
            saveRestoreStream(false, action.getCode());

        if (runMode != RunMode.None && !startingActivity && (finishOnPause || isFinishing()))
            finishAndExecute();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progressValue, boolean fromUser)
    {
        // Only user moves, or calls made as if from the user, update the text and the volume.
        if (fromUser)
        {
            bar.requestFocus();

            if (argSeekBars == null)
                DebugLog.error(TAG, "onProgressChanged: null seekers");
            else if (argValues == null)
                DebugLog.error(TAG, "onProgressChanged: null seekers");
            else if (action == null)
                DebugLog.error(TAG, "onProgressChanged: null action");
            else
            {
                for (int argNo = 0; argNo < action.getArgCount(); argNo++)
                {
                    if (argSeekBars[argNo] == null)
                        DebugLog.error(TAG, "onProgressChanged: null seeker index " + argNo);
                    else if (argValues[argNo] == null)
                        DebugLog.error(TAG, "onProgressChanged: null text view index " + argNo);
                    else if (bar.equals(argSeekBars[argNo]))
                    {
                        int code = action.getCode();
                        String units = ActionSpecs.getUnits(code, argNo);
                        int progress = bar.getProgress();

                        int min;
                        // The zoom row uses min 1, so progress 0 shows 1.
                        if (isZoomArg(argNo))
                            min = 1;
                        else
                            min = ActionSpecs.getMinValue(code, argNo);

                        if (min > Integer.MIN_VALUE)
                            progress += min;

                        boolean isArg2 = argNo == 2;

                        String text;
                        // Codes with a linked row show a word at 600. Plugin rows show words at 0
                        // and at the maximum. Otherwise the number is shown.
                        if (ActionSpecs.getLinkedArg(code) != -1 && progressValue + min == 600)
                            text = StringRes.get(this, 590, new Object[0]);
                        else if (ActionSpecs.isPluginAction(code))
                        {
                            if (progressValue == 0)
                                text = StringRes.get(this, 1363, new Object[0]);
                            else if (progressValue + min == ActionSpecs.getMaxValue(code, argNo))
                                text = StringRes.get(this, 590, new Object[0]);
                            else
                                text = Integer.toString(progress);
                        }
                        else if (code == 47 && (argNo == 3 || isArg2))
                        {
                            // For code 47 rows 2 and 3, 100, 0 and 200 each have a word, and
                            // values between them take the word for their side of 100.
                            text = StringRes.get(this,
                                    progress == 100 ? 276
                                    : progress == 0 ? (isArg2 ? 39 : 136)
                                    : progress == 200 ? (isArg2 ? 1137 : 1018)
                                    : progress < 100 ? (isArg2 ? 39 : 1103) : (isArg2 ? 1137 : 958), new Object[0]);
                        }
                        else
                            text = Integer.toString(progress);

                        String label = units != null ? text + units : text;
                        argValues[argNo].setText(label);

                        // For volume codes, the first move saves the stream volume, then the
                        // stream is set to the shown value with a sound. onPause restores it.
                        int stream = ActionSpecs.getAudioStream(code);
                        if (stream != -1)
                        {
                            AudioManager audioManager = (AudioManager) SystemUtil.getSystemService(this, "audio", TAG, "opc");
                            if (audioManager != null)
                            {
                                saveRestoreStream(true, code);
                                AppUtil.prepareStreamChange(this, stream);
                                audioManager.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The base state is saved first.
        super.onSaveInstanceState(outState);

        DebugLog.log(TAG, "OSIS");

        if (action != null)
        {
            // The rows are copied into the action first, so unsaved edits survive the restore.
            setActionFromUI();
            extras.putBundle("aci", action.pack(0).toBundle());
            // the preset code is made: the restore takes the stored action
            extras.remove("actionindex");
        }

        // The position is kept in the extras, where onCreate reads actionIndex.
        extras.putInt("actioncode", actionIndex);

        if (sceneName != null)
        {
            outState.putString("sc", sceneName);
            outState.putStringArrayList("el", sceneElements);
        }

        if (dataSourceNames != null)
            outState.putStringArrayList("dsn", dataSourceNames);

        outState.putString("raf", runMode.toString());
        outState.putBundle("savedState", extras);
        outState.putString("ilabel", initialLabel);
        outState.putStringArrayList("ttsv", ttsVoices);
        outState.putInt("ttse", ttsVoiceIndex);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar)
    {
        // A focused text field loses focus when a seek bar drag starts.
        View focused = getFocusView(action);
        if (hasTextFocus(focused))
            focused.clearFocus();
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();

        // In run mode, leaving marks the next onPause to finish, unless a launched child caused
        // the leave.
        if (runMode != RunMode.None && !startingActivity)
            finishOnPause = true;
    }
}
