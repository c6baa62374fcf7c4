/*
 * Supplies one EventListFragment per entry of a day array to a ViewPager, passing the same track,
 * favorites and search settings to every page. Each page title is built from its yyyy-MM-dd entry:
 * the weekday name, a comma and a line break, then the day, short month and year.
 */
package com.telrivik.android.app.events.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventsPagerAdapter extends FragmentPagerAdapter {

    private String[] mDays;
    private long mTrackId;
    private boolean mShowFavorites;
    private boolean mShowSearch;
    private String mSearchString;

    public EventsPagerAdapter(FragmentManager fm, String[] days, long track_id,
            boolean show_favorites, boolean show_search, String search_string) {
        super(fm);
        mDays = days;
        mTrackId = track_id;
        mShowFavorites = show_favorites;

        mShowSearch = show_search;
        mSearchString = search_string;
    }

    @Override
    public Fragment getItem(int position) {

        // Only the day string differs between pages. The filter values are the ones held when the
        // page is first created.
        return EventListFragment.create(mDays[position], mTrackId, mShowFavorites, mShowSearch,
                mSearchString);
    }

    @Override
    public int getCount() {
        return mDays.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        CharSequence s = "";

        // The "tutorial" placeholder page gets an empty title instead of a parsed date.
        if (!mDays[position].equals("tutorial"))
            s = getWeekDay(mDays[position]) + ", \n" + getFormattedDate(mDays[position]);

        return s;
    }

    /**
     * Returns the full weekday name in the default locale, or an empty string if start_date is not
     * in yyyy-MM-dd form.
     */
    private String getWeekDay(String start_date) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");

        String s = "";
        try {
            cal.setTime(sdf.parse(start_date));
            s = sdf2.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;

    }

    private String getFormattedDate(String start_date) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // For example, the entry for the fourth day of a month gives "4", the short month name and
        // the four-digit year; a parse failure gives an empty string.
        SimpleDateFormat sdf2 = new SimpleDateFormat("d LLL yyyy");

        String s = "";
        try {
            cal.setTime(sdf.parse(start_date));
            s = sdf2.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Only replaces the stored values; the pager shows them after notifyDataSetChanged is called.
     */
    public void update(String[] days, long track_id, boolean show_favorites,
            boolean show_search, String search_string) {
        mDays = days;
        mTrackId = track_id;
        mShowFavorites = show_favorites;

        mShowSearch = show_search;
        mSearchString = search_string;
    }
}
