/*
 * Builds a list builder's rows on demand from the ListBuilder, which owns the items; the adapter
 * keeps no copy, so counts and contents always come from it. Each row is made fresh, numbered from
 * 1, and half transparent while the ListScrollHelper drags its item. In Build mode a row's clicks
 * go to the ItemListener, and its long press and touches go to the helper.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The rows of a list builder: an item's icon and its action; in Build mode a long press drags the item. */
public class ListBuilderAdapter extends BaseAdapter
{
	/**
	 * Receives clicks on a row by position: a text click to edit the item, an icon click to pick
	 * its icon.
	 */
	public interface ItemListener
	{
		void onEditItem(int position);

		void onIconClick(int position);
	}

	private final Context context;
	private final ListBuilder builder;
	private final ListScrollHelper helper;
	private final ListMode mode;
	private ItemListener listener;

	ListBuilderAdapter(Context c, ListBuilder builder, ListScrollHelper helper, ListMode mode)
	{
		context = c;
		this.builder = builder;
		this.helper = helper;
		this.mode = mode;
	}

	void setItemListener(ItemListener l)
	{
		listener = l;
	}

	@Override
	public int getCount()
	{
		return builder.size();
	}

	@Override
	public Object getItem(int position)
	{
		return builder.getAction(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions serve as ids, so an item's id changes when it moves or when an item before it
		// is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is built on every call; convertView is ignored.
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(AppUtil.dpToPx(55));
		ImageView icon = new ImageView(context);
		ImageArg image = builder.getIcon(position);
		// A missing icon, an empty one, or one whose preview is null all fall back to the theme's
		// iconIcon drawable.
		Drawable d = (image == null || image.isEmpty()) ? null : image.getPreview(context);
		if (d == null)
			icon.setImageResource(ThemeUtil.getResourceId(context, R.attr.iconIcon));
		else
			icon.setImageDrawable(d);
		row.addView(icon, AppUtil.dpToPx(48), AppUtil.dpToPx(48));

		TextView text = new TextView(context);
		TaskAction action = builder.getAction(position);
		// A label wins over the name; an unset item with a null action shows only its number, e.g.
		// "3. ".
		text.setText((position + 1) + ". " + (action == null ? "" : action.hasLabel() ? action.getLabel() : action.getName()));
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		// getDragPosition is -1 when nothing is dragged, so no row matches and none is dimmed
		// then.
		row.setAlpha(position == helper.getDragPosition() ? 0.5f : 1);

		// The listener is read at click time, so it may be set after the rows are made but must be
		// non-null before a click.
		if (mode == ListMode.Build)
		{
			icon.setOnClickListener(v -> listener.onIconClick(position));
			text.setOnClickListener(v -> listener.onEditItem(position));
			// startDrag returns true, which consumes the long press so no click follows it.
			text.setOnLongClickListener(v -> helper.startDrag(position));
			// The helper returns false when nothing is dragged, which leaves the normal click and
			// long press handling to run.
			text.setOnTouchListener((v, event) -> helper.onTouch(event));
		}
		return row;
	}
}
