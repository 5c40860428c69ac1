package net.ixletro.android.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears that a language download ended: closes its progress dialog and refreshes the download button. */
public class LanguageDownloadReceiver extends BroadcastReceiver
{
	private final Settings settings;

	public LanguageDownloadReceiver(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Both steps run on every broadcast; the intent's contents are not looked at.
		settings.releaseDialogs();
		settings.updateLanguageDownloadButton();
	}
}
