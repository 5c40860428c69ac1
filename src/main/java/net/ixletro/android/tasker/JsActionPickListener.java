package net.ixletro.android.tasker;

/** Inserts the pick at the cursor of the arg's field. */
class JsActionPickListener extends CollectionPickListener
{
	JsActionPickListener(ActionEdit activity, int argNo)
	{
		super(activity, argNo);
	}

	@Override
	public void onPicked(int index, String item)
	{
		// Inserts at the cursor rather than replacing the field's text.
		HasArgsEdit.insertText(activity.argEdits[argNo], item);
	}
}
