/*
 * Every field is read from and written to one DataPack under short keys. pack returns that same
 * pack, so setter changes show in it. A missing key gives a default: display type 0, full screen
 * allowed and project 0.
 */
package net.ixletro.android.tasker;

import java.util.ArrayList;
import java.util.List;

/** A scene: its name, its display type, whether it may show full screen, its project and elements. */
public class Scene
{
	private final DataPack data;

	public Scene()
	{
		this(new DataPack().putString("name", ""));
	}

	Scene(DataPack data)
	{
		this.data = data;
	}

	public DataPack pack(int flags)
	{
		return data;
	}

	public String getName()
	{
		return data.getString("name");
	}

	public void setName(String name)
	{
		data.putString("name", name);
	}

	public SceneDisplayType getDisplayType()
	{
		// The stored int is a SceneDisplayType ordinal, so reordering that enum changes what
		// stored scenes mean; a value out of range throws.
		return SceneDisplayType.values()[data.getInt("type", 0)];
	}

	public void setDisplayType(SceneDisplayType type)
	{
		data.putInt("type", type.ordinal());
	}

	public boolean canShowFullScreen()
	{
		return data.getBoolean("fs", true);
	}

	int getProject()
	{
		return data.getInt("pr", 0);
	}

	public List<SceneElement> getElements()
	{
		List<SceneElement> elements = new ArrayList<SceneElement>();
		for (DataPack pack : data.getPacks("els"))
		{
			// fromPack gives null for a pack with an unknown element type, and such packs are
			// skipped.
			SceneElement element = SceneElement.fromPack(pack);
			if (element != null)
				elements.add(element);
		}
		return elements;
	}

	public static boolean isDialogType(SceneDisplayType type)
	{
		return type == SceneDisplayType.Dialog;
	}

	public static boolean isFullScreenType(SceneDisplayType type)
	{
		return type == SceneDisplayType.FullScreen;
	}
}
