package net.ixletro.android.tasker;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

/** An element of a scene: its name, its type and the rest of its spec, kept in one pack. */
public class SceneElement
{
	private final DataPack data;

	private SceneElement(DataPack data)
	{
		this.data = data;
	}

	/** The element a pack holds, null when it names no element type. */
	public static SceneElement fromPack(DataPack pack)
	{
		// A pack with no "type" matches nothing and gives null.
		for (ElementType type : ElementType.values())
			if (type.name().equals(pack.getString("type")))
				return new SceneElement(pack);
		return null;
	}

	public static SceneElement createDefault(Context c, ElementType type)
	{
		// The new element's name is its type's name.
		return new SceneElement(new DataPack().putString("name", type.name()).putString("type", type.name()));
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

	public ElementType getType()
	{
		// Throws on a type that names no ElementType; fromPack and createDefault never make one.
		return ElementType.valueOf(data.getString("type"));
	}

	/** The element's text, "" for none. */
	public String getText()
	{
		String text = data.getString("text");
		return (text == null) ? "" : text;
	}

	public void setText(String text)
	{
		data.putString("text", text);
	}

	/** The types code 69 can make. */
	public static ElementType[] getEditableTypes()
	{
		return ElementType.values();
	}

	/** The scene element actions that work on elements of a type. */
	public static int[] getActionCodes(ElementType type)
	{
		// IMAGE elements lack only code 51.
		return (type == ElementType.IMAGE) ? new int[] { 65, 67, 69 } : new int[] { 51, 65, 67, 69 };
	}

	public static Set<ElementType> getElementTypes(int code)
	{
		Set<ElementType> types = new HashSet<ElementType>();
		for (ElementType type : ElementType.values())
			if (AppUtil.indexOf(code, getActionCodes(type)) != -1)
				types.add(type);
		return types;
	}

	public static String getTypeName(Resources res, ElementType type)
	{
		// Token by ordinal, e.g. "#E2" for the third type; reordering ElementType changes it.
		return "#E" + type.ordinal();
	}
}
