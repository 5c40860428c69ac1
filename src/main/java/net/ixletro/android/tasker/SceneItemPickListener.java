package net.ixletro.android.tasker;

/** A picked scene (title 1243) or element (1712); a scene arg is redrawn with its scene. */
class SceneItemPickListener extends CollectionPickListener
{
	private final int titleId;

	SceneItemPickListener(ActionEdit activity, int argNo, int titleId)
	{
		super(activity, argNo);
		this.titleId = titleId;
	}

	@Override
	public void onPicked(int index, String item)
	{
		// a built-in scene is listed under its shown name
		if (titleId == 1243)
			for (String name : SceneNames.BUILT_IN)
				if (SceneNames.getDisplayName(activity, name).equals(item))
					item = name;
		// Only a scene picked for a scene arg is stored as is and redrawn; every other pick goes
		// to the shared handler.
		if (titleId == 1243 && ActionSpecs.isSceneArg(activity.action.getCode(), argNo))
		{
			activity.action.setStringArg(argNo, item);
			activity.updateArgViews(argNo);
		}
		else
			super.onPicked(index, item);
	}
}
