package net.ixletro.android.tasker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Calendars and their events, through the calendar provider. */
public class CalendarUtil
{
	/**
	 * The calendars' display names and their ids. The other arguments (-1, true, true at the only
	 * call) choose nothing here.
	 */
	public static Map<String, Long> getCalendars(ContentResolver cr, int account, boolean visible, boolean synced)
	{
		// The TreeMap keeps the display names in sorted order.
		Map<String, Long> calendars = new TreeMap<String, Long>();
		// Names are the keys, so calendars that share a display name keep only the last id read.
		Cursor c = cr.query(Calendars.CONTENT_URI, new String[] { Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME }, null, null, null);
		if (c != null)
		{
			while (c.moveToNext())
				calendars.put(c.getString(1), c.getLong(0));
			c.close();
		}
		return calendars;
	}

	/** The titles of the events of a calendar (of all calendars for ""), sorted, each once. */
	public static String[] getTitles(ContentResolver cr, String calendar)
	{
		return getEventValues(cr, calendar, Events.TITLE);
	}

	/**
	 * The locations, found the same way as getTitles.
	 */
	public static String[] getLocations(ContentResolver cr, String calendar)
	{
		return getEventValues(cr, calendar, Events.EVENT_LOCATION);
	}

	private static String[] getEventValues(ContentResolver cr, String calendar, String column)
	{
		Set<String> values = new TreeSet<String>();
		// An empty name means every calendar, so no selection is passed.
		boolean all = calendar.length() == 0;
		Cursor c = cr.query(Events.CONTENT_URI, new String[] { column }, all ? null : Events.CALENDAR_DISPLAY_NAME + "=?",
				all ? null : new String[] { calendar }, null);
		if (c != null)
		{
			// Null and empty values are skipped, and the TreeSet sorts the rest and drops
			// duplicates.
			while (c.moveToNext())
				if (c.getString(0) != null && c.getString(0).length() > 0)
					values.add(c.getString(0));
			c.close();
		}
		return values.toArray(new String[values.size()]);
	}
}
