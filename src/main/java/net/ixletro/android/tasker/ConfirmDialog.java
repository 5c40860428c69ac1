package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question. The listener hears BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
 */
public class ConfirmDialog
{
	private final AlertDialog.Builder builder;

	private ConfirmDialog(AlertDialog.Builder builder)
	{
		this.builder = builder;
	}

	/**
	 * neutralLabelId: a third button's label, -1 for none; noteId: a note shown under the
	 * message, 0 for none.
	 */
	public static ConfirmDialog create(Context c, DialogInterface.OnClickListener listener, int titleId, String message,
			int okLabelId, int noLabelId, int neutralLabelId, int noteId)
	{
		if (noteId != 0)
			message = message + "\n\n" + StringRes.get(c, noteId);
		AlertDialog.Builder b = new AlertDialog.Builder(c)
			.setTitle(StringRes.get(c, titleId))
			.setMessage(message)
			.setPositiveButton(StringRes.get(c, okLabelId), listener)
			.setNegativeButton(StringRes.get(c, noLabelId), listener)
			.setCancelable(false);
		// Here -1 means no neutral button, while noteId uses 0 for none.
		if (neutralLabelId != -1)
			b.setNeutralButton(StringRes.get(c, neutralLabelId), listener);
		return new ConfirmDialog(b);
	}

	public void show(Activity a)
	{
		// builder.show() creates a new dialog on each call.
		builder.show();
	}
}
