package net.ixletro.android.tasker;

import android.content.res.Resources;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The cameras through android.hardware.Camera; a setting's value is stored as its index in ActionSpecs' arrays. */
public class CameraProxy
{
	/** The first camera facing back (0) or front (1), -1 when there is none. */
	public static int getCameraIndex(int facing)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Cameras are scanned in index order, so the lowest matching index wins.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				return i;
		}
		return -1;
	}

	/** null when the camera cannot be opened. */
	public static Camera open(int index, String tag, String where)
	{
		try
		{
			// Camera.open throws RuntimeException when it cannot connect, and that becomes null
			// here.
			return Camera.open(index);
		}
		catch (RuntimeException e)
		{
			DebugLog.error(tag, where + ": open camera " + index + ": " + e);
			return null;
		}
	}

	/** "WIDTHxHEIGHT" from smallest to largest; null without a camera. */
	public static String[] getPictureSizes(Camera camera, boolean release)
	{
		if (camera == null)
			return null;
		// The list is copied so that sorting leaves the parameters' own list alone.
		List<Camera.Size> sizes = new ArrayList<Camera.Size>(camera.getParameters().getSupportedPictureSizes());
		Collections.sort(sizes, new Comparator<Camera.Size>()
		{
			@Override
			public int compare(Camera.Size a, Camera.Size b)
			{
				// Sizes are ordered by pixel count, so 640x480 (307200) comes before 1280x720
				// (921600); equal areas keep their reported order.
				return Integer.compare(a.width * a.height, b.width * b.height);
			}
		});
		String[] names = new String[sizes.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = sizes.get(i).width + "x" + sizes.get(i).height;
		// The camera is released only after its sizes are read, and the caller must not use it
		// again once release is true.
		if (release)
			camera.release();
		return names;
	}

	/** The supported size written as size is, in any case and spacing; null when none. */
	public static String findPictureSize(String size, String[] sizes)
	{
		for (String supported : sizes)
			if (supported.equalsIgnoreCase(size.replace(" ", "")))
				return supported;
		return null;
	}

	/** The camera's values for the setting, a list of its own; null when unsupported or no camera. */
	public static List getSupportedValues(CameraSetting setting, Camera camera, boolean release)
	{
		if (camera == null)
			return null;
		Camera.Parameters params = camera.getParameters();
		// Any setting other than Flash, Focus and Scene reads white balance.
		List<String> values = setting == CameraSetting.Flash ? params.getSupportedFlashModes()
				: setting == CameraSetting.Focus ? params.getSupportedFocusModes()
				: setting == CameraSetting.Scene ? params.getSupportedSceneModes() : params.getSupportedWhiteBalance();
		if (release)
			camera.release();
		return values == null ? null : new ArrayList<String>(values);
	}

	/** The labels of the values that the arrays know, in the values' order. */
	public static List getLabels(Resources res, List values, String[] labels, String[] allValues)
	{
		List<String> result = new ArrayList<String>();
		for (Object value : values)
		{
			// Values the arrays do not know are dropped, so the result can be shorter than values.
			int index = Arrays.asList(allValues).indexOf(value);
			if (index != -1)
				result.add(labels[index]);
		}
		return result;
	}

	/** The stored value (index in the arrays) of a label of one of ActionSpecs' camera value arrays; -1 for none. */
	public static int getValueForLabel(Resources res, String label, String[] values)
	{
		String[][] pairs = { ActionSpecs.SCENE_VALUES, ActionSpecs.SCENE_LABELS, ActionSpecs.WHITE_BALANCE_VALUES,
				ActionSpecs.WHITE_BALANCE_LABELS, ActionSpecs.FLASH_VALUES, ActionSpecs.FLASH_LABELS,
				ActionSpecs.FOCUS_VALUES, ActionSpecs.FOCUS_LABELS };
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i] == values)
				return AppUtil.indexOf(label, pairs[i + 1]);
		return -1;
	}
}
