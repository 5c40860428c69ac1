package net.ixletro.android.tasker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of a task: its code, its args as the action table lays them out for the code, a label,
 * whether an error stops the task, and a condition: left side, operator and right side, or null
 * for none. A list-builder action keeps its list in a pack of its own.
 */
public class TaskAction
{
	private final int code;
	private final DataPack[] args;
	private String label;
	private boolean stopOnError = true;
	private String[] condition;
	private DataPack listData = new DataPack();
	private ListBuilder listBuilder;
	private ActionExtraHolder extraHolder;
	private boolean[] warnings;

	public TaskAction(int code)
	{
		this.code = code;
		// The arg count is fixed by the code; every arg starts as an empty pack.
		args = new DataPack[ActionSpecs.getArgCount(code)];
		for (int i = 0; i < args.length; i++)
			args[i] = new DataPack();
	}

	public TaskAction(DataPack pack)
	{
		// A pack without a code gives -1.
		this(pack.getInt("code", -1));
		List<DataPack> stored = pack.getPacks("args");
		// Stored args beyond the table's count are dropped; missing ones stay empty. e.g. 3 stored
		// for a 5-arg code leaves args 3 and 4 empty.
		for (int i = 0; i < args.length && i < stored.size(); i++)
			args[i] = stored.get(i);
		label = pack.getString("label");
		stopOnError = pack.getBoolean("se", true);
		condition = pack.getStringArray("cond");
		if (pack.has("list"))
			listData = pack.getPack("list");
	}

	/** The action as a new pack; no flags are defined, callers pass 0. */
	public DataPack pack(int flags)
	{
		List<DataPack> packs = new ArrayList<DataPack>();
		for (DataPack arg : args)
			packs.add(new DataPack(new Bundle(arg.toBundle())));
		DataPack pack = new DataPack().putInt("code", code).putBoolean("se", stopOnError).putPacks("args", packs);
		// An empty list is left out; reading the pack back then starts a fresh empty one.
		if (!listData.toBundle().isEmpty())
			pack.putPack("list", new DataPack(new Bundle(listData.toBundle())));
		// A null label or condition writes no key and reads back as null.
		if (label != null)
			pack.putString("label", label);
		if (condition != null)
			pack.putStringArray("cond", condition);
		return pack;
	}

	public int getCode()
	{
		return code;
	}

	/** A plugin action is named by its plugin's label while it is installed, any other by the table. */
	public String getName()
	{
		// Only plugin codes look up a plugin; without the application the table name is used.
		Context app = ActionSpecs.isPluginAction(code) ? AppUtil.getApplication() : null;
		ResolveInfo plugin = (app == null) ? null : PluginHelper.findPlugin(app, PluginType.Action, code);
		return (plugin == null) ? ActionSpecs.getName(code) : plugin.loadLabel(app.getPackageManager()).toString();
	}

	/** The anchor of the action's help page, null for plugins, which have none. */
	public String getHelpAnchor()
	{
		// e.g. code 47 gives "a47".
		return ActionSpecs.isPluginAction(code) ? null : "a" + code;
	}

	public int getArgCount()
	{
		return args.length;
	}

	/** 0 int, 1 string, 2 app, 3 bool, 4 image, 5 plugin settings. */
	public int getArgType(int argNo)
	{
		return ActionSpecs.getArgType(code, argNo);
	}

	public String getArgLabel(Resources res, int argNo)
	{
		return ActionSpecs.getArgLabel(code, argNo);
	}

	public boolean hasLabel()
	{
		return label != null && label.length() > 0;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public boolean isStopOnError()
	{
		return stopOnError;
	}

	public void setStopOnError(boolean stop)
	{
		stopOnError = stop;
	}

	public String[] getCondition()
	{
		return condition;
	}

	public void setCondition(String[] condition)
	{
		this.condition = condition;
	}

	public void setExtraHolder(ActionExtraHolder holder)
	{
		extraHolder = holder;
	}

	public IntArg getIntArg(int argNo)
	{
		// Each getter gives a new wrapper over the arg's own pack, so writing through it changes
		// the action.
		return new IntArg(args[argNo]);
	}

	public StringArg getStringArg(int argNo)
	{
		return new StringArg(args[argNo]);
	}

	public AppArg getAppArg(int argNo)
	{
		return new AppArg(args[argNo]);
	}

	public BoolArg getBoolArg(int argNo)
	{
		return new BoolArg(args[argNo]);
	}

	public ImageArg getImageArg(int argNo)
	{
		return new ImageArg(args[argNo]);
	}

	public PluginArg getPluginArg(int argNo)
	{
		return new PluginArg(args[argNo]);
	}

	public void setIntArg(int argNo, int value)
	{
		getIntArg(argNo).setValue(value);
	}

	public void setStringArg(int argNo, String value)
	{
		getStringArg(argNo).setValue(value);
	}

	public void setBoolArg(int argNo, boolean value)
	{
		getBoolArg(argNo).setValue(value);
	}

	/** A bool shown as a two-option spinner: option 1 is true. */
	public void setBoolArgIndex(int argNo, int index)
	{
		// Index 0 and any index other than 1 give false.
		setBoolArg(argNo, index == 1);
	}

	public void setAppArg(int argNo, String packageName, String className, String label)
	{
		getAppArg(argNo).set(packageName, className, label);
	}

	public void setImageArg(int argNo, ImageArg image)
	{
		// The image's pack becomes the arg itself, so later changes to that image change this
		// action.
		args[argNo] = image.data;
	}

	public void setBundleArg(int argNo, Bundle bundle)
	{
		getPluginArg(argNo).setBundle(bundle);
	}

	/**
	 * Marks the args that point at what is missing: an app that is not installed, a scene that
	 * neither the store, the scene being edited (sceneName) nor the built-ins have.
	 */
	public void checkArgs(PackageManager pm, DataStore store, String sceneName, Object unused)
	{
		// Rebuilt on each check; before the first check, argHasWarning is false for all args.
		warnings = new boolean[args.length];
		for (int i = 0; i < args.length; i++)
		{
			if (getArgType(i) == 2)
				warnings[i] = getAppArg(i).isSet() && getAppArg(i).getIcon(pm) == null;
			else if (ActionSpecs.getArgFormat(code, i).equals("sname"))
			{
				String scene = getStringArg(i).getValue();
				// An empty name, one with a variable, the scene being edited, a stored scene or a
				// built-in is not marked.
				warnings[i] = scene.length() > 0 && !VariableUtil.containsVariable(scene) && !scene.equals(sceneName)
						&& !store.hasScene(scene) && !SceneNames.isBuiltIn(scene);
			}
		}
	}

	public boolean argHasWarning(int argNo)
	{
		return warnings != null && warnings[argNo];
	}

	/** The list of a list-builder action; null until initListBuilder. */
	public ListBuilder getListBuilder()
	{
		return listBuilder;
	}

	public void initListBuilder(Context c, ListBuilderStyle style)
	{
		// The builder works on listData itself, so its edits reach pack(). Calling again replaces
		// the builder.
		listBuilder = new ListBuilder(listData, style);
	}
}
