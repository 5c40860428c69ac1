/*
 * Keeps typed values in a Bundle behind chainable put methods and plain getters, and turns it into
 * JSON text and back. toJson walks the bundle's keys, prefixing each with a type letter and
 * recursing into nested bundles and lists of bundles. fromJson reads the letter back to pick the
 * Bundle put method and strips the prefix. Both throw JSONException, which the text constructor
 * and toText rethrow as IllegalArgumentException.
 */
package net.ixletro.android.tasker;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Typed keys and values backed by a Bundle. The text form is JSON whose keys carry the value's
 * type before a colon: s string, i int, l long, b boolean, a string array, p pack, P list of packs.
 * Values of other types are left out of the text form.
 */
public class DataPack
{
	private final Bundle bundle;

	public DataPack()
	{
		this(new Bundle());
	}

	public DataPack(Bundle bundle)
	{
		this.bundle = bundle;
	}

	/** From the text form; IllegalArgumentException when the text is not one. */
	public DataPack(String text)
	{
		try
		{
			// Malformed JSON and fromJson's bad-key error both arrive as JSONException and leave
			// as IllegalArgumentException with the same message.
			bundle = fromJson(new JSONObject(text));
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public Bundle toBundle()
	{
		return bundle;
	}

	/** The text form; indent spaces per level, 0 for one line. */
	public String toText(int indent)
	{
		try
		{
			JSONObject json = toJson(bundle);
			// An indent of 0 or below selects JSONObject's single-line form; an indent of 2 nests
			// each level two more spaces.
			return (indent > 0) ? json.toString(indent) : json.toString();
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public boolean has(String key)
	{
		return bundle.containsKey(key);
	}

	public DataPack remove(String key)
	{
		bundle.remove(key);
		return this;
	}

	public String getString(String key)
	{
		return bundle.getString(key);
	}

	public int getInt(String key, int def)
	{
		return bundle.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def)
	{
		return bundle.getBoolean(key, def);
	}

	public String[] getStringArray(String key)
	{
		return bundle.getStringArray(key);
	}

	/** The pack under key, null if none. */
	public DataPack getPack(String key)
	{
		Bundle b = bundle.getBundle(key);
		// Bundle.getBundle gives null for a missing key or for a value of another type.
		return (b == null) ? null : new DataPack(b);
	}

	/** The packs listed under key, none if absent. */
	public List<DataPack> getPacks(String key)
	{
		List<DataPack> packs = new ArrayList<DataPack>();
		// A missing key gives null here, and the result is then an empty list, never null.
		ArrayList<Bundle> list = bundle.getParcelableArrayList(key);
		if (list != null)
			for (Bundle b : list)
				packs.add(new DataPack(b));
		return packs;
	}

	public DataPack putString(String key, String value)
	{
		bundle.putString(key, value);
		return this;
	}

	public DataPack putInt(String key, int value)
	{
		bundle.putInt(key, value);
		return this;
	}

	public DataPack putBoolean(String key, boolean value)
	{
		bundle.putBoolean(key, value);
		return this;
	}

	public DataPack putStringArray(String key, String[] value)
	{
		bundle.putStringArray(key, value);
		return this;
	}

	public DataPack putPack(String key, DataPack value)
	{
		bundle.putBundle(key, value.bundle);
		return this;
	}

	public DataPack putPacks(String key, List<DataPack> packs)
	{
		ArrayList<Bundle> list = new ArrayList<Bundle>();
		for (DataPack p : packs)
			list.add(p.bundle);
		bundle.putParcelableArrayList(key, list);
		return this;
	}

	private static JSONObject toJson(Bundle b) throws JSONException
	{
		JSONObject json = new JSONObject();
		for (String key : b.keySet())
		{
			Object v = b.get(key);
			// Tested in this order. A value of any other type, such as a double or an int array,
			// gets no entry, so it is lost on a round trip through text.
			if (v instanceof String)
				json.put("s:" + key, v);
			else if (v instanceof Integer)
				json.put("i:" + key, v);
			else if (v instanceof Long)
				json.put("l:" + key, v);
			else if (v instanceof Boolean)
				json.put("b:" + key, v);
			else if (v instanceof String[])
			{
				JSONArray a = new JSONArray();
				for (String s : (String[]) v)
					a.put(s);
				json.put("a:" + key, a);
			}
			else if (v instanceof Bundle)
				json.put("p:" + key, toJson((Bundle) v));
			else if (v instanceof ArrayList)
			{
				JSONArray a = new JSONArray();
				// Only Bundle elements are kept, so an ArrayList of strings becomes an empty "P:"
				// array and reads back as an empty list.
				for (Object o : (ArrayList) v)
					if (o instanceof Bundle)
						a.put(toJson((Bundle) o));
				json.put("P:" + key, a);
			}
		}
		return json;
	}

	private static Bundle fromJson(JSONObject json) throws JSONException
	{
		Bundle b = new Bundle();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); )
		{
			String typedKey = keys.next();
			// Only the first character chooses the type and the first two are dropped: "i:count"
			// puts an int under key "count".
			String key = typedKey.substring(2);
			switch (typedKey.charAt(0))
			{
			case 's':
				b.putString(key, json.getString(typedKey));
				break;
			case 'i':
				b.putInt(key, json.getInt(typedKey));
				break;
			case 'l':
				b.putLong(key, json.getLong(typedKey));
				break;
			case 'b':
				b.putBoolean(key, json.getBoolean(typedKey));
				break;
			case 'a':
			{
				JSONArray a = json.getJSONArray(typedKey);
				String[] strings = new String[a.length()];
				for (int i = 0; i < strings.length; i++)
					strings[i] = a.getString(i);
				b.putStringArray(key, strings);
				break;
			}
			case 'p':
				b.putBundle(key, fromJson(json.getJSONObject(typedKey)));
				break;
			case 'P':
			{
				JSONArray a = json.getJSONArray(typedKey);
				ArrayList<Bundle> list = new ArrayList<Bundle>();
				// Each array element must be a JSON object; anything else makes getJSONObject
				// throw JSONException and aborts the whole parse.
				for (int i = 0; i < a.length(); i++)
					list.add(fromJson(a.getJSONObject(i)));
				b.putParcelableArrayList(key, list);
				break;
			}
			default:
				// An unknown letter, as in "x:key", rejects the whole text rather than skipping
				// the entry.
				throw new JSONException("bad key " + typedKey);
			}
		}
		return b;
	}
}
