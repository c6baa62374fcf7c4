/*
 * Shows the event schedule as a ViewPager with one page per row returned by the events content
 * provider, filtered by track, by favorites or by a name search according to the fragment
 * arguments. onActivityCreated reads those arguments and the "tracks" JSON saved in preferences.
 * When a MainActivity hosts it, the fragment also puts a track spinner in the action bar.
 * setAdapter then queries the provider, collects each row's start_date into mDays and hands them
 * to EventsPagerAdapter. A search bar in the action bar forwards typed text to the host's
 * OnSearchListener, and closing it swaps in a fresh unfiltered instance of this fragment.
 */
package com.telrivik.android.app.events.list;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telrivik.android.App;
import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.privider.TelrivikContract;
import com.telrivik.android.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPagerFragment extends Fragment {

    /**
     * Argument keys for newInstance. KEY_ID_TRACK is the same string TrackActivity reads, so it
     * also serves as the intent extra key when the spinner opens a track.
     */
    public static final String KEY_ID_TRACK = "KEY_ID_TRACK", KEY_SHOW_FAVORITES = "KEY_SHOW_FAVORITES",
            KEY_SHOW_SEARCH = "KEY_SHOW_SEARCH", KEY_SEARCH_STRING = "KEY_SEARCH_STRING";
    private ViewPager mPager;
    /**
     * Zero means no track filter; setAdapter takes the track branch only for a non-zero id.
     */
    private long mTrackId = 0;
    private ViewStub mProgressBarVS;
    /**
     * Holds one start_date string per cursor row, or the single placeholder "tutorial" when the
     * query returns no rows; the pager gets exactly one page per entry.
     */
    private String[] mDays;
    private ArrayList<String> mTracks;
    /**
     * Stays an empty array when the preference does not parse, and an empty array keeps
     * configureMenu and the onResume spinner reset from running.
     */
    private JSONArray mTracksArray;
    private LocalOnNavigationItemSelected mLocalOnNavigationListener;
    /**
     * Makes the navigation listener skip the first callback it receives, whatever its position.
     */
    private boolean first_selection = true;
    private TrackSpinnerCursorAdapter mSpinnerAdapter;
    boolean mShowFavorites;
    private EventsPagerAdapter mAdapter;
    /**
     * Search flag and text come from the arguments and are cleared by closeSearchBar; setAdapter
     * builds the search query from them.
     */
    private boolean mSearch;
    private String mSearchString;

    /**
     * Builds the argument bundle. A track_id of 0 selects the full or favorites list, and
     * search_string is wrapped into a LIKE pattern only when show_search is true.
     */
    public static EventPagerFragment newInstance(long track_id, boolean show_favorites, boolean show_search,
            String search_string) {
        Bundle b = new Bundle();

        b.putLong(KEY_ID_TRACK, track_id);
        b.putBoolean(KEY_SHOW_FAVORITES, show_favorites);
        b.putBoolean(KEY_SHOW_SEARCH, show_search);
        b.putString(KEY_SEARCH_STRING, search_string);

        EventPagerFragment fragment = new EventPagerFragment();
        fragment.setArguments(b);
        return fragment;
    }


    // Search feature

    private Drawable mIconOpenSearch;

    private Drawable mIconCloseSearch;

    private MenuItem mSearchAction;

    /**
     * Toggled by the search menu item; onOptionsItemSelected uses it to choose between opening and
     * closing the bar.
     */
    private boolean mSearchOpened;

    private EditText mSearchEt;

    private String mSearchQuery;

    private OnSearchListener mListener;

    private int mSearchCursor;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Add search menu item
        if (getResources().getBoolean(R.bool.c_search_events)) {
            // The search item appears only when the c_search_events flag is set. onCreateView also
            // enables the options menu only for a MainActivity host, so other hosts never show it.
            inflater.inflate(R.menu.search, menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The same menu item both opens and closes the bar, depending on mSearchOpened.
        if (item.getItemId() == R.id.search && this.getActivity() != null) {
            if (mSearchOpened) {
                closeSearchBar();
            } else {
                openSearchBar();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // updateOpenBar, openSearchBar and closeSearchBar all call setIcon on the item stored
        // here, so they depend on this method having run first.
        mSearchAction = menu.findItem(R.id.search);
        // An instance created with search on starts with the bar marked open, so the next tap on
        // the item closes it and resets the list.
        if (mSearch)
            updateOpenBar();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Unlike openSearchBar, this inflates no layout and attaches no watcher; it only shows
     * whatever custom view the action bar already holds and sets the close icon.
     */
    private void updateOpenBar() {

        Log.d("new_search", "updateOpenBar");

        // Open search bar
        mSearchOpened = true;

        // Change search icon accordingly
        mSearchAction.setIcon(mIconCloseSearch);

        // Open ActionBar with search
        android.support.v7.app.ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void openSearchBar() {

        // Set custom view on action bar.
        android.support.v7.app.ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // Every open inflates a fresh custom view and attaches a new SearchWatcher, so earlier
        // EditText instances are discarded.
        actionBar.setCustomView(R.layout.layout_search);

        // Search edit text field setup.
        mSearchEt = (EditText) actionBar.getCustomView().findViewById(R.id.searchET);
        mSearchEt.addTextChangedListener(new SearchWatcher());

        // Focus view
        mSearchEt.requestFocus();

        // Open keyboard focusing on edit text widget
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEt, InputMethodManager.SHOW_IMPLICIT);

        // Change search icon accordingly
        mSearchAction.setIcon(mIconCloseSearch);

        // Mark search bar as opened
        mSearchOpened = true;

    }

    /**
     * Forwards the query to the host activity; what happens next depends wholly on the host, and
     * TrackActivity's handler is empty.
     */
    private void performSearch(String query) {
        mListener.onSearch(query);
    }

    /**
     * mSearchEt stays null when the bar was only marked open by updateOpenBar, and the focus and
     * keyboard steps are then skipped.
     */
    private void closeSearchBar() {

        if (mSearchEt != null) {

            // Remove focus from edit text widget
            mSearchEt.clearFocus();

            // Hide keyboard
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        }


        // Hide custom view from action bar.
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);

        // Close search bar
        mSearchOpened = false;

        // Change search icon accordingly
        mSearchAction.setIcon(mIconOpenSearch);

        // Clearing these keeps a later setAdapter call from reusing the old search.
        mSearch = false;
        mSearchString = null;

        // Reset cursor
        resetCursor();
    }

    /**
     * Rather than requerying, this replaces the whole fragment in R.id.contentContainer with a new
     * instance that has no track, favorites or search filter.
     */
    private void resetCursor() {
        Fragment eventListFragment = newInstance(0, false, false, null);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, eventListFragment).commit();
    }

    /**
     * Watches for text entered and, once the query is longer than two characters, passes it
     * to the listener after a short delay.
     */
    private class SearchWatcher implements TextWatcher {
        /**
         * The Handler is bound to the thread that builds the watcher, so each delayed search runs
         * on that thread.
         */
        private final Handler mHandler = new Handler();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delayed runnable reads this field when it fires, not when it was posted, so it
            // always searches the latest text.
            mSearchQuery = s.toString();

            // Each keystroke cancels the search still waiting, so only the text that stays for 150
            // ms is searched, and only when it has three or more characters.
            mHandler.removeCallbacksAndMessages(null);
            // Deleting back to two characters still cancels any pending search. For example, if
            // "abc" was posted and "ab" follows within 150 ms, no search runs.
            if (s.length() > 2) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performSearch(mSearchQuery);
                    }
                }, 150);
            }


        }

        @Override
        public void afterTextChanged(Editable s) {}

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events_pager, container, false);

        if (getActivity() instanceof MainActivity && getResources().getBoolean(R.bool.c_search_events)) {
            setHasOptionsMenu(true);
        }

        // Configure ViewPager
        mPager = (ViewPager) view.findViewById(R.id.eventListPager);

        // Get progressBar ViewStub
        mProgressBarVS = (ViewStub) view.findViewById(R.id.emptyProgress);
        // The progress stub stays visible until setAdapter obtains a cursor and hides it.
        mProgressBarVS.setVisibility(View.VISIBLE);

        // Search Stuff
        mIconOpenSearch = getResources().getDrawable(R.drawable.ic_search);
        // Set up the search close icon
        mIconCloseSearch = getResources().getDrawable(R.drawable.ic_message_cancel);

        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnSearchListener, otherwise this cast throws ClassCastException
        // when the fragment attaches.
        mListener = (OnSearchListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedinstanceState) {
        super.onActivityCreated(savedinstanceState);


        Tracker t = App.getGaTracker();
        t.setScreenName("Android: Schedule List");
        t.send(new HitBuilders.AppViewBuilder().build());

        mTracksArray = new JSONArray();
        try {
            // If the stored value does not parse, the exception is only logged and the empty array
            // assigned above is kept.
            mTracksArray = new JSONArray(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("tracks", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read fragment arguments
        if (getArguments() != null) {
            // Missing arguments fall back to the full, unsearched list.
            mTrackId = getArguments().getLong(KEY_ID_TRACK, 0);
            mShowFavorites = getArguments().getBoolean(KEY_SHOW_FAVORITES, false);

            mSearch = getArguments().getBoolean(KEY_SHOW_SEARCH, false);
            mSearchString = getArguments().getString(KEY_SEARCH_STRING, null);
        }

        // Setting Menu
        if (this.getActivity() != null && this.getActivity() instanceof MainActivity
                && mTracksArray.length() > 0 && !mShowFavorites) {
            // The spinner is built only for a MainActivity host that has stored tracks and is not
            // showing favorites.
            configureMenu();
        }

        // This must follow the argument reads, because setAdapter branches on mTrackId,
        // mShowFavorites and mSearch.
        setAdapter();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Jumps to today's page when the current time falls inside the conference window and a page
     * holds today's date, as the favorites or a track may leave days out.
     */
    private void updateListColumn() {
        // Today counts only when the current time lies strictly between the two stored conference
        // timestamps. Outside that window, or when today is not among the pages, the pager stays
        // on its current page.
        Time cur_time = new Time();
        cur_time.setToNow();

        long start_time =
                Utils.getTimeStamp(PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getString("KEY_CONFERENCE_START_DATE", ""));
        long end_time =
                Utils.getTimeStamp(PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getString("KEY_CONFERENCE_END_DATE", ""));

        long current_time = cur_time.toMillis(false);

        if (current_time > start_time && current_time < end_time) {
            // Matching is exact string equality, so today is found only if the start_date values
            // are plain yyyy-MM-dd strings. If today is the third entry, page index 2 is shown;
            // "tutorial" never matches.
            int current_day = Arrays.asList(mDays).indexOf(new SimpleDateFormat("yyyy-MM-dd").format(new Date(current_time)));
            if (current_day >= 0) {
                mPager.setCurrentItem(current_day, true);
            }
        }
    }

    @Override
    public void onResume() {
        // After a pause, for example when returning from TrackActivity, the spinner goes back to
        // its first entry. If that selection reaches the listener, position 0 starts nothing.
        super.onResume();

        // Setting menu if fragment has been paused
        if (this.getActivity() != null && this.getActivity() instanceof MainActivity
                && mTracksArray.length() > 0 && !mShowFavorites && mSpinnerAdapter != null) {

            int navigation_mode = ((MainActivity) this.getActivity()).getNavigationMode();

            if (navigation_mode == ActionBar.NAVIGATION_MODE_LIST) {
                ((MainActivity) this.getActivity()).getSupportActionBar().setSelectedNavigationItem(0);
                mSpinnerAdapter.setSelectedItemPosition(0);
                mSpinnerAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Spinner entries are JSON strings. Position 0 is a synthetic all-tracks entry with id 0 and
     * the first colour, followed by each stored track.
     */
    private void configureMenu() {
        ActionBarActivity aba = (ActionBarActivity) this.getActivity();
        android.support.v7.app.ActionBar mActionBar = aba.getSupportActionBar();

        // Setting title
        mActionBar.setTitle("");

        ((MainActivity) this.getActivity()).setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);


        mTracks = new ArrayList<String>();
        JSONObject temp_track = new JSONObject();

        try {
            temp_track.put("id_track", 0);
            temp_track.put("track_name", getResources().getString(R.string.all_tracks));
            temp_track.put("track_color", getResources().getColor(R.color.c_first_color));

            // Added before the loop so that it is always at position 0, which onResume and the
            // listener treat as no filter.
            mTracks.add(temp_track.toString());

            for (int i = 0; i < mTracksArray.length(); i++) {

                JSONObject jsonTrack = mTracksArray.getJSONObject(i);

                // Stored tracks with id 0 are skipped so that they do not duplicate the synthetic
                // entry. A track without id_track makes getInt throw, and the catch ends the loop,
                // keeping only the tracks added so far.
                if (jsonTrack.getInt("id_track") != 0)
                    mTracks.add(jsonTrack.toString());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The listener later uses this adapter's getItemId value as the track id it passes to
        // TrackActivity.
        mSpinnerAdapter = new TrackSpinnerCursorAdapter(getActivity(), mTracks);

        if (mLocalOnNavigationListener == null) {
            mLocalOnNavigationListener = new LocalOnNavigationItemSelected();
        }
        ((ActionBarActivity) this.getActivity()).getSupportActionBar().setListNavigationCallbacks(
                mSpinnerAdapter, mLocalOnNavigationListener);

        mSpinnerAdapter.setSelectedItemPosition(0);
        mSpinnerAdapter.notifyDataSetChanged();


    }

    class LocalOnNavigationItemSelected implements android.support.v7.app.ActionBar.OnNavigationListener {

        @Override
        public boolean onNavigationItemSelected(int i, long l) {
            // The first callback is ignored whatever its position. Later picks of position 0 do
            // nothing, because this fragment already shows all tracks.
            if (first_selection) {
                first_selection = false;
            } else {
                if (i != 0) {
                    Tracker t = App.getGaTracker();
                    t.send(new HitBuilders.EventBuilder().setCategory("Android")
                            .setAction("Change Track Action").setLabel("Schedule").build());

                    mSpinnerAdapter.setSelectedItemPosition(i);
                    mSpinnerAdapter.notifyDataSetChanged();

                    // TrackActivity reads this extra and builds its own EventPagerFragment for
                    // that track.
                    Intent intent = new Intent(getActivity(), TrackActivity.class);
                    intent.putExtra(KEY_ID_TRACK, mSpinnerAdapter.getItemId(i));
                    startActivity(intent);
                }
            }
            return true;
        }
    }

    /**
     * Set list to fragment from current cursor
     * 
     * @return true if a cursor was obtained and the pager was set up
     */
    private boolean setAdapter() {

        // Exactly one branch runs: a non-zero track id; otherwise the full list, optionally
        // narrowed by search; otherwise favorites.
        Cursor cursor = null;
        if (mTrackId != 0) {

            // SUBGROUP EVENTS LIST
            cursor =
                    getActivity().getContentResolver().query(TelrivikContract.EventsDaysEntry.CONTENT_URI, null,
                            "events.id_track LIKE ? ",
                            new String[] {String.valueOf(mTrackId)}, null);

            // A non-zero track id requires a TrackActivity host, because both colour branches
            // below cast the activity to it.
            Cursor cursor_track =
                    this.getActivity()
                            .getContentResolver()
                            .query(TelrivikContract.TracksEntry.CONTENT_URI, null,
                                    "id_track LIKE ?",
                                    new String[] {String.valueOf(mTrackId)}, null);

            // Reading track_color below needs a matching track row; without one the action bar
            // colour is used. The colour string is parsed as a decimal int.
            if (!getResources().getBoolean(R.bool.c_custom_app) && cursor_track.moveToFirst()) {
                ((TrackActivity) this.getActivity()).setBackgroundColor(Integer.parseInt(cursor_track
                        .getString(cursor_track.getColumnIndex("track_color"))));
            } else {
                ((TrackActivity) this.getActivity()).setBackgroundColor(getResources().getColor(
                        R.color.c_actionbar));
            }
            cursor_track.close();


        } else if (!mShowFavorites) {
            // FULL LIST
            cursor =
                    getActivity().getContentResolver().query(TelrivikContract.EventsDaysEntry.CONTENT_URI, null,
                            null, null, null);
            // The unfiltered cursor is closed before being replaced. With mSearchString "key", the
            // pattern "%key%" matches any name containing it, and the results are ordered by
            // start_date.
            if (mSearch) {
                cursor.close();
                cursor =
                        getActivity().getContentResolver().query(
                                TelrivikContract.EventsDaysEntry.CONTENT_URI,
                                null,
                                "name LIKE ?",
                                new String[] {"%" + mSearchString + "%"},
                                "start_date");

            }

        } else {
            // MY-LIST
            cursor =
                    getActivity().getContentResolver().query(
                            TelrivikContract.EventsDaysEntry.CONTENT_URI,
                            new String[] {"start_date"},
                            "is_favorite LIKE ? ",
                            new String[] {String.valueOf(1)}, null);
        }

        // A null cursor returns false and leaves the progress indicator and the existing pager
        // adapter untouched.
        if (cursor != null) {

            if (cursor.getCount() > 0) {

                // Pages follow rows one to one, and each row's start_date becomes a page key.
                mDays = new String[cursor.getCount()];
                int iterator = 0;

                while (cursor.moveToNext()) {
                    mDays[iterator++] = cursor.getString(cursor
                            .getColumnIndex("start_date"));
                }

            } else {
                // The placeholder gives a single page, and EventsPagerAdapter gives it an empty
                // title.
                mDays = new String[] {"tutorial"};
            }
            cursor.close();

            // Each call builds a new adapter from the current fields. Pages are nested fragments,
            // so they use the child fragment manager.
            mAdapter =
                    new EventsPagerAdapter(getChildFragmentManager(), mDays, this.mTrackId,
                            mShowFavorites, mSearch, mSearchString);
            mPager.setAdapter(mAdapter);

            // Hide ProgressBar
            mProgressBarVS.setVisibility(View.GONE);

            // Runs after the adapter is set, so that the page for today exists when it is
            // selected.
            updateListColumn();

            return true;

        } else {
            return false;
        }
    }

    /**
     * Reloads the pager and its lists.
     */
    public void refreshPager() {
        // Re-runs the provider query with the current track, favorites and search fields; the
        // success flag is ignored.
        setAdapter();
    }

    /**
     * Every host activity must implement this, as onAttach casts the activity to it.
     */
    public interface OnSearchListener {
        public void onSearch(String query);
    }
}
