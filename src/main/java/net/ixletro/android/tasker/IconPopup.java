/*
 * Collects (index, iconId) pairs through addItem, then show lists them in a ListPopupWindow under
 * the anchor, one icon image per row. A tap dismisses the popup and passes both values to the
 * listener set by setListener, so items and the listener must be in place before the user taps.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** A popup list of icons under an anchor view; reports the one picked. */
public class IconPopup
{
	public interface Listener
	{
		void onIconPicked(int index, int iconId);
	}

	private final Context context;
	private final View anchor;
	/**
	 * Each entry is {index, iconId}; index is the caller's own number, handed back unchanged
	 * rather than the row's position.
	 */
	private final List<int[]> items = new ArrayList<int[]>();
	private Listener listener;

	public IconPopup(Context c, View anchor)
	{
		context = c;
		this.anchor = anchor;
	}

	public void addItem(int index, int iconId)
	{
		items.add(new int[] { index, iconId });
	}

	public IconPopup setListener(Listener l)
	{
		listener = l;
		return this;
	}

	public void show()
	{
		final ListPopupWindow popup = new ListPopupWindow(context);
		popup.setAnchorView(anchor);
		popup.setContentWidth(AppUtil.dpToPx(64));
		popup.setAdapter(new ArrayAdapter<int[]>(context, 0, items)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A new ImageView is built for every row; convertView is not reused.
				ImageView v = new ImageView(context);
				v.setImageResource(getItem(position)[1]);
				v.setMinimumHeight(AppUtil.dpToPx(48));
				return v;
			}
		});
		popup.setOnItemClickListener((parent, view, position, id) ->
		{
			popup.dismiss();
			// position counts rows in the order addItem added them.
			listener.onIconPicked(items.get(position)[0], items.get(position)[1]);
		});
		popup.show();
	}
}
