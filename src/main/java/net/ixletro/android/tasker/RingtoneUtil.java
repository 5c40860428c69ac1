package net.ixletro.android.tasker;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

/** Ringtones by title, as ringtone args hold them. */
public class RingtoneUtil
{
	/** The ringtone of the type with that title, null if there is none. */
	public static Uri findRingtone(Context c, int type, String name)
	{
		RingtoneManager manager = new RingtoneManager(c);
		manager.setType(type);
		Uri uri = null;
		Cursor cursor = manager.getCursor();
		// Exact, case-sensitive title match; the first match wins and ends the scan. name must not
		// be null.
		while (uri == null && cursor.moveToNext())
			if (name.equals(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)))
				uri = manager.getRingtoneUri(cursor.getPosition());
		// Closed even when nothing matched.
		cursor.close();
		return uri;
	}

	/** The title of a ringtone; no uri means silent, named "Silent" when silentName is set, else null. */
	public static String getRingtoneName(Context c, int type, Uri uri, boolean silentName)
	{
		if (uri == null)
			return silentName ? "Silent" : null;
		// The title column of the uri's own row.
		return AppUtil.queryColumn(c.getContentResolver(), uri, MediaStore.MediaColumns.TITLE);
	}

	/** The title of the type's default ringtone, null if it has none. */
	public static String getDefaultRingtoneName(Context c, int type)
	{
		// With no default set, the uri is null, and silentName false makes that null.
		return getRingtoneName(c, type, RingtoneManager.getActualDefaultRingtoneUri(c, type), false);
	}
}
