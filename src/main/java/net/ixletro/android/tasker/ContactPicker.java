package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;

/** Picks a contact with the platform's contact picker and writes one of its details into a field. */
public class ContactPicker
{
	private static final String TAG = "ContactPicker";
	/**
	 * This must differ from the activity's other request codes, because isContactRequest only
	 * compares this number.
	 */
	private static final int REQUEST_CODE = 70;

	/** Starts the picker for a result; false if there is none. The flag (false at every call) chooses nothing here. */
	public static boolean pick(Activity a, EditText target, boolean flag)
	{
		try
		{
			a.startActivityForResult(new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI), REQUEST_CODE);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			DebugLog.warn(TAG, "pick: " + e.getMessage());
			return false;
		}
	}

	public static boolean isContactRequest(int requestCode)
	{
		return requestCode == REQUEST_CODE;
	}

	/**
	 * Writes the picked contact's name (mode 0), phone number (1) or email address (2) into
	 * target; false if it could not be read. A cancelled pick changes nothing. The flag (true at
	 * every call) chooses nothing here.
	 */
	public static boolean handleResult(int requestCode, int resultCode, Intent data, ContentResolver cr, EditText target, int mode, boolean flag)
	{
		if (resultCode != Activity.RESULT_OK)
			return true;
		Uri contact = (data == null) ? null : data.getData();
		// Without a returned contact URI there is nothing to read.
		if (contact == null)
			return false;

		String value;
		if (mode == 0)
			value = AppUtil.queryColumn(cr, contact, Contacts.DISPLAY_NAME);
		else
		{
			Cursor c = cr.query(mode == 1 ? Phone.CONTENT_URI : Email.CONTENT_URI, new String[] { mode == 1 ? Phone.NUMBER : Email.ADDRESS },
					Phone.CONTACT_ID + "=?", new String[] { String.valueOf(ContentUris.parseId(contact)) }, null);
			// Only the first row is used when the contact has several numbers or addresses.
			value = (c != null && c.moveToFirst()) ? c.getString(0) : null;
			if (c != null)
				c.close();
		}
		if (value == null)
			return false;
		AppUtil.setEditText(target, value);
		return true;
	}
}
