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
	static final String EXTRA_TITLE = "title";

	/** The address of a page: a web address as it is, else a page of the app's help. */
	static String getPageUrl(Context c, String page)
	{
		if (page.startsWith("http:") || page.startsWith("https:") || page.startsWith("file:"))
			return page;
		return "file:///android_asset/" + (page.startsWith("help/") ? page : "help/" + page);
	}

	/** titleId: a string for the title, -1 for the app's name. */
	public static void show(Context c, String page, int titleId, HelpKind kind)
	{
		Intent i = new Intent(c, HTMLView.class)
			.putExtra(EXTRA_PAGE, page)
			.putExtra(EXTRA_TITLE, titleId);
		if (!(c instanceof android.app.Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int titleId = getIntent().getIntExtra(EXTRA_TITLE, -1);
		if (titleId != -1)
			setTitle(StringRes.get(this, titleId));
		WebView view = new WebView(this);
		setContentView(view);
		view.loadUrl(getPageUrl(this, getIntent().getStringExtra(EXTRA_PAGE)));
	}

	/** The folder of a language's file on external storage; null without storage, and for English, which the app holds. */
	public static File getLanguageDir(String lang)
	{
		String path = AppUtil.resolveFilePath("Tasker/lang/" + lang);
		return (path == null || lang.equals("en")) ? null : new File(path);
	}

	public static String getLanguageFileName(Resources res, String lang)
	{
		return res.getString(R.string.app_name).toLowerCase() + "-" + lang + ".po";
	}

	public static String getLanguageCode(Resources res, int pos)
	{
		return res.getStringArray(R.array.languages_short)[pos];
	}

	/** The position of lang among the app's languages; a language it lacks gets the first (English). */
	public static int getLanguageIndex(Resources res, String lang)
	{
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
		if (dm == null || dir == null || !(dir.isDirectory() || dir.mkdirs()))
			return false;
		String name = getLanguageFileName(c.getResources(), lang);
		final long id = dm.enqueue(new DownloadManager.Request(Uri.parse(c.getString(R.string.lang_base_url) + name))
			.setDestinationUri(Uri.fromFile(new File(dir, name))));
		final Context app = c.getApplicationContext();
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id)
				{
					app.unregisterReceiver(this);
					app.sendBroadcast(new Intent(StringRes.get(app, 1765)).setPackage(app.getPackageName()));
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		return true;
	}

	public static ProgressDialog showDownloadProgress(Context c)
	{
		return ProgressDialog.show(c, null, c.getString(R.string.lang_downloading), true);
	}
}
