package net.ixletro.android.tasker;

/** Inserts the picked library at the cursor of the arg's field, as a JS action pick does. */
class JsLibraryPickListener extends JsActionPickListener
{
	JsLibraryPickListener(ActionEdit activity, int argNo)
	{
		// Adds nothing to JsActionPickListener, so a library pick behaves exactly as a JS action
		// pick.
		super(activity, argNo);
	}
}
