/*
 * Each item lives in three lists, names, icons and ids, which addItem grows together, so one
 * position indexes all three. The selection and the listener are only stored. Each call to show
 * builds a new modal popup from the lists as they are at that moment. After the popup is
 * dismissed, the chosen item's id and name go to the listener.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A list of named items with icons that pops up at an anchor view and reports the item chosen. */
public class PopupList
{
	public interface OnItemChosenListener
	{
		void onItemChosen(int id, String name);
	}

	private final Context context;
	private final View anchor;
	/**
	 * Kept in step with icons and ids, so position i in each list describes the same item.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<Drawable> icons = new ArrayList<Drawable>();
	private final List<Integer> ids = new ArrayList<Integer>();
	/**
	 * -1 means no item is marked, and it is also what indexOf gives for an id that is not in the
	 * list.
	 */
	private int selectedPosition = -1;
	private boolean scrollToSelected;
	private OnItemChosenListener listener;
	private TextUtils.TruncateAt ellipsize;

	public PopupList(Context context, View anchor)
	{
		this.context = context;
		this.anchor = anchor;
	}

	/** Only PopupIconPosition.Bottom is offered: the icon shows under the name. */
	public void addItem(String name, ImageArg icon, int id, PopupIconPosition position)
	{
		names.add(name);
		// The preview is drawn once, when the item is added, so later changes to the arg do not
		// reach the list.
		icons.add(icon.getPreview(context));
		ids.add(id);
	}

	public int getItemCount()
	{
		return names.size();
	}

	/** Marks the item with the given id (if selected) and, with scroll, shows it first. */
	public void setSelected(int id, boolean selected, boolean scroll)
	{
		// An unknown id gives -1, the same as no selection. With duplicate ids, indexOf marks the
		// first item that has the id.
		selectedPosition = selected ? ids.indexOf(id) : -1;
		scrollToSelected = scroll;
	}

	public PopupList setOnItemChosenListener(OnItemChosenListener listener)
	{
		this.listener = listener;
		return this;
	}

	public PopupList setEllipsize(TextUtils.TruncateAt ellipsize)
	{
		this.ellipsize = ellipsize;
		return this;
	}

	public void show()
	{
		final ListPopupWindow popup = new ListPopupWindow(context);
		popup.setAnchorView(anchor);
		popup.setModal(true);
		// The width is fixed, so a long name stays on one line and is cut as ellipsize says; a
		// null ellipsize leaves no ellipsis.
		popup.setContentWidth(AppUtil.dpToPx(240));
		popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setSingleLine();
				v.setEllipsize(ellipsize);
				// The fourth slot is the bottom drawable, which is where PopupIconPosition.Bottom
				// puts the icon.
				v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, icons.get(position));
				return v;
			}
		});
		popup.setOnItemClickListener((parent, view, position, id) ->
		{
			popup.dismiss();
			if (listener != null)
				listener.onItemChosen(ids.get(position), names.get(position));
		});
		popup.show();
		// ListPopupWindow has a list view only after show, so the check mark and the scroll must
		// come after it.
		if (selectedPosition != -1)
		{
			popup.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			popup.getListView().setItemChecked(selectedPosition, true);
			if (scrollToSelected)
				popup.setSelection(selectedPosition);
		}
	}
}
