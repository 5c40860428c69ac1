package net.ixletro.android.tasker;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The user's tasks, scenes and projects, read from FILE in the app's files folder, a DataPack in
 * its text form; no file is an empty store. The engine that runs tasks keeps the file; the editors
 * and the run both read it.
 */
public class DataStores
{
	static final String FILE = "userdata.json";

	/**
	 * Edit and run data are read the same way; each call parses the file again and gives a
	 * separate store.
	 */
	public static DataStore getEditData(Context c)
	{
		return read(c);
	}

	public static DataStore getRunData(Context c)
	{
		return read(c);
	}

	private static DataStore read(Context c)
	{
		File file = new File(c.getFilesDir(), FILE);
		DataPack data = new DataPack();
		// With no file, data stays the empty pack. A read or parse failure is logged and also
		// leaves it empty.
		if (file.exists())
		{
			try
			{
				data = new DataPack(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			}
			catch (IOException | IllegalArgumentException e)
			{
				DebugLog.error("DataStores", FILE + ": " + e);
			}
		}
		return new DataStore(data);
	}
}
