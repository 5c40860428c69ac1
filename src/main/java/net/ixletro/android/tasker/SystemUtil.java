package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class SystemUtil
{
	/** A system service by name, or null (logged with the caller's tag and place) if there is none. */
	public static Object getSystemService(Context c, String name, String tag, String where)
	{
		Object service = null;
		try
		{
			// Any exception becomes a null result.
			service = c.getSystemService(name);
		}
		catch (Exception e)
		{
			DebugLog.error(tag, where + ": " + name + ": " + e);
		}
		// A null result is logged as well, so a thrown lookup logs twice.
		if (service == null)
			DebugLog.error(tag, where + ": no service " + name);
		return service;
	}

	/** Sets the input type and keeps the view's typeface, which a password type would change. */
	public static void setInputType(EditText e, int type)
	{
		// Read before the type changes and set back after.
		android.graphics.Typeface tf = e.getTypeface();
		e.setInputType(type);
		e.setTypeface(tf);
	}

	/**
	 * Title and message may be resource ids or hidden numbers. The only button, OK, just closes
	 * the dialog.
	 */
	public static void showDialog(Activity a, int titleId, int messageId)
	{
		new AlertDialog.Builder(a)
			.setTitle(StringRes.get(a, titleId))
			.setMessage(StringRes.get(a, messageId))
			.setPositiveButton(R.string.button_label_ok, null)
			.show();
	}
}
