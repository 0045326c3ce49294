/*
 * Hosts the timetable in a ViewPager of nine OrarioFragment pages so the week can be swiped in a
 * circle. Pages 1 to 7 are Monday to Sunday, and pages 0 and 8 are extra Sunday and Monday pages.
 * When a swipe settles on one of those two, the pager jumps without animation to the matching real
 * page. currentPage, updated by onPageSelected, drives the action bar title through SetActionBar,
 * which converts page numbers to Calendar day numbers for get_day.
 */
package com.pelverel.schoolmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public class OrarioPageViewer extends Fragment {

	/**
	 * Pager position from 0 to 8; onPageSelected keeps it current.
	 */
	public int currentPage;

	int nroParti = 1;

	SharedPreferences prefs;
	SharedPreferences.Editor prefs_editor;

	ActionBar actionBar;

	public MyDatabase db;
	Cursor cursore;

	private ViewPager mPager;
	private MyAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MainActivity main = (MainActivity) getActivity();
		actionBar = main.actionBar;

		View rootView = inflater.inflate(R.layout.gestione_voti_page_viewer, container, false);

		mAdapter = new MyAdapter(getChildFragmentManager(), this);
		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);


		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		Calendar a = Calendar.getInstance();
		a.set(now.year, now.month, now.monthDay);
		// Converts Calendar numbering (Sunday 1) to page numbering (Monday 1): Sunday gives 0,
		// which becomes page 7, and Wednesday's 4 gives page 3.
		int Giorno = a.get(Calendar.DAY_OF_WEEK) - 1;
		if(Giorno == 0) Giorno = 7;

		// Jumps straight to today's page with no scroll animation. The listener below is not set
		// yet, so the page is recorded here.
		mPager.setCurrentItem(Giorno, false);
		currentPage = Giorno;

		SetActionBar(Giorno);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// Waiting for the idle state lets the swipe onto an extra page finish before the
				// silent jump, so page 0 becomes Sunday's page 7 and page 8 becomes Monday's page
				// 1.
				if (state == ViewPager.SCROLL_STATE_IDLE) {

					// pages 0 and 8 are copies used to wrap around the week
					if (currentPage == 0)
						mPager.setCurrentItem(7, false);
					else if (currentPage == 8)
						mPager.setCurrentItem(1, false);
					SetActionBar(currentPage);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;

			}
		});

		prefs = getActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
		prefs_editor = prefs.edit();

		return rootView;
	}
	
    /**
     * Page number plus one gives the Calendar day, except page 7, which is Sunday (1); page 3, for
     * example, shows get_day(4), Wednesday. Pages 0 and 8 leave the title as it is.
     */
    public void SetActionBar(int a) {
        if(a == 1) actionBar.setTitle(get_day(2));
        else if(a == 2) actionBar.setTitle(get_day(3));
        else if(a == 3) actionBar.setTitle(get_day(4));
        else if(a == 4) actionBar.setTitle(get_day(5));
        else if(a == 5) actionBar.setTitle(get_day(6));
        else if(a == 6) actionBar.setTitle(get_day(7));
        else if(a == 7) actionBar.setTitle(get_day(1));
    }

    public String get_day(int Giorno) {

        if (Giorno == 1)
            return getString(R.string.domenica);
        else if (Giorno == 2)
            return getString(R.string.lunedi);
        else if (Giorno == 3)
            return getString(R.string.martedi);
        else if (Giorno == 4)
            return getString(R.string.mercoledi);
        else if (Giorno == 5)
            return getString(R.string.giovedi);
        else if (Giorno == 6)
            return getString(R.string.venerdi);
        else
            return getString(R.string.sabato);

    }
	
	/**
	 * Converts dp to pixels with the display density and compares the result to the screen width;
	 * at density 2, 300 dp needs at least 600 pixels.
	 */
	protected boolean canFit(int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
		return getResources().getDisplayMetrics().widthPixels >= px;
	}

	public void onResume() {

		super.onResume();

	}

	/**
	 * True only when the package manager finds the named package; otherwise the lookup throws
	 * NameNotFoundException, which gives false.
	 */
	public boolean Premium() {
		PackageManager pm = getActivity().getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo("com.pelverel.schoolmarkprokey",
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public class MyAdapter extends FragmentStatePagerAdapter {

		/**
		 * Builds all nine pages up front, each with a "giorno" argument in Calendar numbering; the
		 * two Monday and two Sunday instances are separate fragments for the same day.
		 */
		public MyAdapter(FragmentManager fm, OrarioPageViewer orarioPageViewer) {
			super(fm);
			Bundle result = new Bundle();
			result.putInt("giorno", 2);
			lun1 = new OrarioFragment();
			lun1.setArguments(result);

			Bundle result1 = new Bundle();
			result1.putInt("giorno", 2);
			lun = new OrarioFragment();
			lun.setArguments(result1);

			Bundle result2 = new Bundle();
			result2.putInt("giorno", 3);
			mar = new OrarioFragment();
			mar.setArguments(result2);

			Bundle result3 = new Bundle();
			result3.putInt("giorno", 4);
			mer = new OrarioFragment();
			mer.setArguments(result3);

			Bundle result4 = new Bundle();
			result4.putInt("giorno", 5);
			gio = new OrarioFragment();
			gio.setArguments(result4);

			Bundle result5 = new Bundle();
			result5.putInt("giorno", 6);
			ven = new OrarioFragment();
			ven.setArguments(result5);

			Bundle result6 = new Bundle();
			result6.putInt("giorno", 7);
			sab = new OrarioFragment();
			sab.setArguments(result6);

			Bundle result7 = new Bundle();
			result7.putInt("giorno", 1);
			dom = new OrarioFragment();
			dom.setArguments(result7);

			Bundle result8 = new Bundle();
			result8.putInt("giorno", 1);
			dom1 = new OrarioFragment();
			dom1.setArguments(result8);

		}

		public OrarioFragment lun1;
		public OrarioFragment lun;
		public OrarioFragment mar;
		public OrarioFragment mer;
		public OrarioFragment gio;
		public OrarioFragment ven;
		public OrarioFragment sab;
		public OrarioFragment dom;
		public OrarioFragment dom1;

		@Override
		public int getCount() {
			return 9;
		}

		/**
		 * Returns the prebuilt instance for each position; any position outside 0 to 8 falls back
		 * to the Monday page.
		 */
		@Override
		public Fragment getItem(int position) {

			switch (position) {
			case 0:
				return dom1;
			case 1:
				return lun;
			case 2:
				return mar;
			case 3:
				return mer;
			case 4:
				return gio;
			case 5:
				return ven;
			case 6:
				return sab;
			case 7:
				return dom;
			case 8:
				return lun1;
			}

			return lun;
		}


	}

}
