package net.ixletro.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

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
}
