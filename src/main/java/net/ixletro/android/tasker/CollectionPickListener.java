package net.ixletro.android.tasker;

/** Writes the picked entry into an arg's field. */
class CollectionPickListener implements ListDialog.PickListener
{
	final ActionEdit activity;
	final int argNo;

	CollectionPickListener(ActionEdit activity, int argNo)
	{
		this.activity = activity;
		// argNo is fixed here, so a later change of the edited arg does not move the pick.
		this.argNo = argNo;
	}

	@Override
	public void onPicked(int index, String item)
	{
		AppUtil.setEditText(activity.argEdits[argNo], item);
	}
}
