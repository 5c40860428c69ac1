package net.ixletro.android.tasker;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;

/** Shows a help page of the app. */
public class HTMLView extends MyActivity
{
	static final String EXTRA_PAGE = "page";

	/** Every caller gives -1 for the title, so the page shows under the app's name. */
	public static void show(Context c, String page, int titleId, HelpKind kind)
	{
		// Only the page is passed on; titleId and kind do not reach the activity.
		c.startActivity(new Intent(c, HTMLView.class).putExtra(EXTRA_PAGE, page));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String page = getIntent().getStringExtra(EXTRA_PAGE);
		WebView view = new WebView(this);
		setContentView(view);
		view.loadUrl("file:///android_asset/" + (page.startsWith("help/") ? page : "help/" + page));
	}

	/** The folder of a language's file on external storage; null without storage, and for English, which the app holds. */
	public static File getLanguageDir(String lang)
	{
		String path = AppUtil.resolveFilePath("lang/" + lang);
		return (path == null || lang.equals("en")) ? null : new File(path);
	}

	public static String getLanguageFileName(Resources res, String lang)
	{
		// e.g. "de" gives "help-de.po".
		return "help-" + lang + ".po";
	}

	public static String getLanguageCode(Resources res, int pos)
	{
		// pos must lie within R.array.languages_short.
		return res.getStringArray(R.array.languages_short)[pos];
	}

	/** The position of lang among the app's languages; a language it lacks gets the first (English). */
	public static int getLanguageIndex(Resources res, String lang)
	{
		// A -1 from indexOf becomes 0.
		return Math.max(0, AppUtil.indexOf(lang, res.getStringArray(R.array.languages_short)));
	}

	/**
	 * Starts fetching a language's file (from the address in R.string.lang_base_url) into its
	 * folder; when it is done the app hears broadcast 1765. False if it could not start.
	 */
	public static boolean downloadLanguage(Context c, String lang)
	{
		DownloadManager dm = (DownloadManager) SystemUtil.getSystemService(c, Context.DOWNLOAD_SERVICE, "HTMLView", "downloadLanguage");
		File dir = getLanguageDir(lang);
		// Fails when the download service is missing, when there is no storage, for "en", or when
		// the folder cannot be made.
		if (dm == null || dir == null || !(dir.isDirectory() || dir.mkdirs()))
			return false;
		String name = getLanguageFileName(c.getResources(), lang);
		// The source is the base address followed by the file name. The file is saved under that
		// same name in the language folder.
		final long id = dm.enqueue(new DownloadManager.Request(Uri.parse(c.getString(R.string.lang_base_url) + name))
			.setDestinationUri(Uri.fromFile(new File(dir, name))));
		// The receiver goes on the application context so that it outlives the calling activity.
		final Context app = c.getApplicationContext();
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The completion broadcast comes for every download; only this id is acted on. The
				// receiver then unregisters, so it fires once.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id)
				{
					app.unregisterReceiver(this);
					// setPackage limits the broadcast to this app.
					app.sendBroadcast(new Intent(StringRes.get(app, 1765)).setPackage(app.getPackageName()));
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		return true;
	}

	public static ProgressDialog showDownloadProgress(Context c)
	{
		// An indeterminate progress dialog; the caller dismisses it.
		return ProgressDialog.show(c, null, c.getString(R.string.lang_downloading), true);
	}
}
