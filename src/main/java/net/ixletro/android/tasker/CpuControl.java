package net.ixletro.android.tasker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * The kernel's cpufreq files (frequencies in kHz). Their folder is system property "cpu.root",
 * read at each use, default /sys/devices/system/cpu.
 */
public class CpuControl
{
	private static final String TAG = "CpuControl";

	public static int getCpuCount()
	{
		String[] names = root().list();
		int count = 0;
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].matches("cpu\\d+"))
				count++;
		return count;
	}

	public static String[] getGovernors(int cpu)
	{
		return readList(cpu, "scaling_available_governors");
	}

	public static String[] getFrequencies(int cpu)
	{
		return readList(cpu, "scaling_available_frequencies");
	}

	/** The current governor, "" when unknown. */
	public static String getGovernor(int cpu)
	{
		String governor = read(cpu, "scaling_governor");
		return governor == null ? "" : governor;
	}

	/** The current minimum, -1 when unknown. */
	public static int getMinFrequency(int cpu)
	{
		return readInt(cpu, "scaling_min_freq");
	}

	/** The current maximum, -1 when unknown. */
	public static int getMaxFrequency(int cpu)
	{
		return readInt(cpu, "scaling_max_freq");
	}

	public static boolean isValidGovernor(int cpu, String governor)
	{
		// An unreadable list is empty, so no governor is valid then.
		return Arrays.asList(getGovernors(cpu)).contains(governor);
	}

	/** One of the listed frequencies or, with no list, within the hardware's range. */
	public static boolean isValidFrequency(int cpu, int frequency)
	{
		String[] frequencies = getFrequencies(cpu);
		// A listed frequency must match exactly as text, for example 1200000 for 1.2 GHz.
		if (frequencies.length > 0)
			return Arrays.asList(frequencies).contains(String.valueOf(frequency));
		int min = readInt(cpu, "cpuinfo_min_freq");
		// An unreadable minimum rejects every frequency, and so does an unreadable maximum (-1).
		return min != -1 && frequency >= min && frequency <= readInt(cpu, "cpuinfo_max_freq");
	}

	private static File root()
	{
		// The property is read on each call, so changing "cpu.root" takes effect at once.
		return new File(System.getProperty("cpu.root", "/sys/devices/system/cpu"));
	}

	private static String[] readList(int cpu, String name)
	{
		String text = read(cpu, name);
		// The text is already trimmed, so splitting on whitespace yields no empty entries.
		return text == null || text.isEmpty() ? new String[0] : text.split("\\s+");
	}

	private static int readInt(int cpu, String name)
	{
		String text = read(cpu, name);
		Integer value = text == null ? null : AppUtil.parseInteger(text);
		return value == null ? -1 : value.intValue();
	}

	/** The trimmed first line of cpuN/cpufreq/name, null when unreadable. */
	private static String read(int cpu, String name)
	{
		File file = new File(root(), "cpu" + cpu + "/cpufreq/" + name);
		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			String line = reader.readLine();
			// An empty file reads as "" rather than null, so only I/O errors count as unreadable.
			return line == null ? "" : line.trim();
		}
		catch (IOException e)
		{
			DebugLog.warn(TAG, file + ": " + e);
			return null;
		}
	}
}
