package net.ixletro.android.tasker;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks an action: first its category, then the action in it. The picked code is -1 until an
 * action is picked; Back in a category goes back to the categories.
 */
public class ActionPickerDialog extends Dialog
{
	/**
	 * Category to its codes, in the order the table first names each category, which is the order
	 * the category list shows.
	 */
	private final Map<Integer, List<Integer>> categories = new LinkedHashMap<Integer, List<Integer>>();
	/** The installed plugins' labels by their codes; they join the plugin actions' category. */
	private final Map<Integer, String> pluginLabels = new HashMap<Integer, String>();
	private final ListView list;
	private List<Integer> shown;
	private boolean showsCategories;
	/**
	 * -1 marks nothing; picked stays -1 unless an action is tapped, which is how a cancel is told
	 * apart.
	 */
	private int selected = -1;
	private int picked = -1;

	public ActionPickerDialog(Context c)
	{
		super(c);
		list = new ListView(c);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// In the category list a tap opens that category; inside a category it picks the action
		// and dismisses, which fires the dismiss listener.
		list.setOnItemClickListener((parent, view, position, id) -> {
			if (showsCategories)
				showCategory(shown.get(position));
			else
			{
				picked = shown.get(position);
				dismiss();
			}
		});
		setContentView(list);
	}

	/** The action to mark as the current one. */
	void setSelected(int code)
	{
		selected = code;
	}

	/** forRun: the action is to run at once rather than be stored; it lists the same actions. */
	void setup(boolean fromStart, boolean forRun)
	{
		setup(fromStart, forRun, -1);
	}

	/** Opens on the given category unless fromStart. */
	void setup(boolean fromStart, boolean forRun, int category)
	{
		// The maps are filled and never cleared, so setup runs once per dialog.
		for (String name : ActionSpecs.getActionNames())
		{
			int code = ActionSpecs.getCodeForName(name);
			Integer cat = ActionSpecs.getCategory(code);
			if (!categories.containsKey(cat))
				categories.put(cat, new ArrayList<Integer>());
			categories.get(cat).add(code);
		}
		for (ResolveInfo plugin : PluginHelper.getPlugins(getContext(), PluginType.Action))
		{
			int code = PluginHelper.getCode(plugin);
			pluginLabels.put(code, plugin.loadLabel(getContext().getPackageManager()).toString());
			// Plugins join the category of code 1221, which is always a key here since 1221 is in
			// the table.
			categories.get(ActionSpecs.getCategory(1221)).add(code);
		}
		// A category that has no actions, such as -1, falls back to the category list.
		if (fromStart || !categories.containsKey(category))
			showCategories();
		else
			showCategory(category);
	}

	int getPickedCode()
	{
		return picked;
	}

	private void showCategories()
	{
		showsCategories = true;
		setTitle(StringRes.get(getContext(), 416));
		// Mark -1, so no category is checked.
		show(new ArrayList<Integer>(categories.keySet()), -1);
	}

	private void showCategory(int category)
	{
		showsCategories = false;
		setTitle(StringRes.get(getContext(), category));
		show(categories.get(category), selected);
	}

	private void show(List<Integer> ids, int mark)
	{
		shown = ids;
		String[] labels = new String[ids.size()];
		// Categories show their label string; actions show the plugin's label when they are one,
		// else their name token.
		for (int i = 0; i < labels.length; i++)
			labels[i] = showsCategories ? StringRes.get(getContext(), ids.get(i)) : (pluginLabels.containsKey(ids.get(i)) ? pluginLabels.get(ids.get(i)) : ActionSpecs.getName(ids.get(i)));
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, labels));
		// The selected action is checked and scrolled to only when it is in the category shown.
		int index = ids.indexOf(mark);
		if (index != -1)
		{
			list.setItemChecked(index, true);
			list.setSelection(index);
		}
	}

	@Override
	public void onBackPressed()
	{
		// At the top level Back cancels the dialog; inside a category it goes back to the list.
		if (showsCategories)
			super.onBackPressed();
		else
			showCategories();
	}
}
