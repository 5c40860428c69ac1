/*
 * When an engine is picked, stores its package on the ActionEdit and starts that engine's
 * CHECK_TTS_DATA activity for result with request code 50.
 */
package net.ixletro.android.tasker;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/** Asks the picked speech engine for its voices (request 50). */
class TtsEngineSelectListener implements ListDialog.PickListener
{
	private final ActionEdit activity;

	TtsEngineSelectListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPicked(int index, String item)
	{
		ResolveInfo engine = (ResolveInfo) ActionEdit.ttsEngines.get(index);
		// Kept so that the later voice pick can put it before the voice name.
		activity.ttsEnginePackage = engine.activityInfo.packageName;
		activity.startingActivity = true;
		activity.startActivityForResult(new Intent("android.speech.tts.engine.CHECK_TTS_DATA")
			.setClassName(engine.activityInfo.packageName, engine.activityInfo.name), 50);
	}
}
