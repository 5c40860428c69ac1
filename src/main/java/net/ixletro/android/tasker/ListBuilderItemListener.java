package net.ixletro.android.tasker;

/** A list builder item: its action is edited in a nested editor (request 5), its icon picked (request 4). */
class ListBuilderItemListener implements ListBuilderAdapter.ItemListener
{
	private final ActionEdit activity;

	ListBuilderItemListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onEditItem(int position)
	{
		// Here editingArgNo records the item's position, not an arg number.
		activity.editingArgNo = position;
		activity.editSubAction(position, activity.action.getListBuilder().getAction(position));
	}

	@Override
	public void onIconClick(int position)
	{
		activity.editingArgNo = position;
		activity.startingActivity = true;
		activity.startActivityForResult(ImageSelect.createIntent(activity, 36), 4);
	}
}
