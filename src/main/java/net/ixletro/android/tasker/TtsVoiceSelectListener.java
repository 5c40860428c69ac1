package net.ixletro.android.tasker;

/** The picked voice goes into the arg as engine:voice. */
class TtsVoiceSelectListener implements ListDialog.PickListener
{
	private final ActionEdit activity;

	TtsVoiceSelectListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPicked(int index, String item)
	{
		ActionEdit.ttsVoiceIndex = index;
		// For example, engine com.example.tts and voice deu-DEU give "com.example.tts:deu-DEU".
		AppUtil.setEditText(activity.argEdits[activity.editingArgNo], activity.ttsEnginePackage + ":" + item);
	}
}
