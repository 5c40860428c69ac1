/*
 * The constructor registers the adapter with the pager, and addTab makes it each tab's listener,
 * so a selected tab moves the pager and a selected page moves the tab. The pager inflates pages
 * into the pages array when it needs them. finishUpdate waits until every slot is filled and
 * Settings has its prefs, then runs load once. release clears the activity, settings and pager;
 * tab and page callbacks use these without checks, so none may arrive after it.
 */
package net.ixletro.android.tasker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

/**
 * The four pages of Settings, one per action bar tab; tabs and swipes stay in step. Once all
 * pages are in the pager and Settings has its prefs, their views are bound and loaded.
 */
public class TabPagerAdapter extends PagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener
{
	private Activity activity;
	private Settings settings;
	private ViewPager pager;
	/**
	 * One slot per Settings layout; a slot stays null until the pager instantiates that page.
	 */
	private final ScrollView[] pages = new ScrollView[Settings.settingsLayoutIds.length];
	private boolean loaded;

	public TabPagerAdapter(Activity activity, Settings settings, ViewPager pager)
	{
		this.activity = activity;
		this.settings = settings;
		this.pager = pager;
		pager.setAdapter(this);
		pager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab)
	{
		tab.setTabListener(this);
		activity.getActionBar().addTab(tab);
	}

	@Override
	public int getCount()
	{
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ScrollView sv = (ScrollView) activity.getLayoutInflater().inflate(Settings.settingsLayoutIds[position], container, false);
		container.addView(sv);
		// finishUpdate counts a page as ready once it is stored here.
		pages[position] = sv;
		return sv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
		// finishUpdate runs after every pager update, and this guard keeps load to at most one run
		// that waits for prefs. If the prefs come later, load waits for the next update.
		if (loaded || settings == null || settings.prefs == null)
			return;
		for (ScrollView sv : pages)
			if (sv == null)
				return;
		// Set before loading, so the guard above holds from this point on.
		loaded = true;
		load();
	}

	/** The binds and loads that Settings leaves to its pages, in the order they need. */
	private void load()
	{
		Settings s = settings;
		// These steps run on every page before anything else, because the beginner-mode hiding at
		// the end works on the hideable views collected here.
		for (ScrollView sv : pages)
		{
			s.setLabelTexts(sv);
			s.bindHelpButtons(sv);
			Settings.collectHideableViews(s, sv);
		}
		s.applyDividerColor();
		Settings.bindUiViews(s, pages[0]);
		s.loadDisplaySettings();
		s.bindGeneralViews();
		s.loadTimingSettings();
		s.bindSeekers();
		s.loadMonitorSettings();
		s.bindUpdateViews();
		s.loadUpdateSettings();
		for (ScrollView sv : pages)
			s.bindCheckBoxes(sv);
		s.loadCheckBoxes();

		// The positions after loading become the starting values; the spinner listeners are
		// attached only after this.
		s.initialOrientation = s.orientationSpinner.getSelectedItemPosition();
		s.initialLanguage = s.langSpinner.getSelectedItemPosition();
		s.initialChangeTrack = s.changeTrackSpinner.getSelectedItemPosition();
		s.initialCustomPulldown = s.customPulldownSpinner.getSelectedItemPosition();
		s.initialDragMode = s.dragModeSpinner.getSelectedItemPosition();
		s.initialTheme = s.themeSpinner.getSelectedItemPosition();
		for (Spinner sp : new Spinner[] { s.customPulldownSpinner, s.changeTrackSpinner, s.dragModeSpinner, s.themeSpinner,
				s.orientationSpinner, s.langSpinner })
			sp.setOnItemSelectedListener(s);
		s.addTextWatchers();

		if (Settings.isBeginnerMode(s.prefs))
			for (View v : s.hideableViews)
				if (v != null)
					v.setVisibility(View.GONE);
		// loading is no change: the text size seeker's first progress sets a flag
		Settings.changedFlags = 0;
	}

	public void release()
	{
		activity = null;
		settings = null;
		pager = null;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// The tab position is used directly as the page index, so tabs must be added in page
		// order.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		activity.getActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
