package net.ixletro.android.tasker;

/** Shows the result of a test run of a script (code 129) and ends the run. */
class JsResultListener implements JsInterpreter.ResultListener
{
	private final ActionEdit activity;

	/** argNo: the arg that holds the script. */
	JsResultListener(ActionEdit activity, int argNo)
	{
		this.activity = activity;
	}

	@Override
	public void onJsResult(boolean ok, String text)
	{
		if (ok)
			AppUtil.showInfoText(activity, text);
		else
			AppUtil.showErrorText(activity, text);
		// The run ends once the text is shown, whether the script succeeded or failed.
		activity.stopJsi();
	}
}
