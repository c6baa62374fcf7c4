/*
 * Hosts an EventPagerFragment for one track. It reads the track id from the launching intent's
 * extras, colours the action bar, and adds the fragment only on first creation.
 */
package com.telrivik.android.app.events.list;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.telrivik.android.App;
import com.telrivik.android.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackActivity extends ActionBarActivity implements
        EventPagerFragment.OnSearchListener {

    public static final String KEY_ID_TRACK = "KEY_ID_TRACK";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track);

        // Setting ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sets the starting bar colour. In builds that are not custom, setBackgroundColor replaces
        // it once the fragment has read the track row.
        if (getResources().getBoolean(R.bool.c_custom_app)) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.c_actionbar)));
        } else {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.c_first_color)));
        }

        // Skipped on recreation, since the fragment manager restores the existing fragment.
        // Favorites and search are off, so a non-zero id sends the fragment down its track branch.
        if (getIntent().getExtras() != null && savedInstanceState == null) {

            // Create the list fragment and add it as our sole content.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.trackContentContainer,
                            EventPagerFragment.newInstance(getIntent().getExtras().getLong(
                                    EventPagerFragment.KEY_ID_TRACK, 0), false, false, null))
                    .commit();
        }

        // Sends a screen-view hit to analytics on every creation, including recreation.
        Tracker t = App.getGaTracker();
        t.setScreenName("Android: Schedule TrackView");
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    /**
     * Does nothing in custom builds. EventPagerFragment calls it with the colour parsed from the
     * track row, or with the action bar colour when the track has no row.
     */
    public void setBackgroundColor(int track_color) {
        // The same int, used as an ARGB colour, paints both the content container and the action
        // bar.
        if (!getResources().getBoolean(R.bool.c_custom_app)) {
            findViewById(R.id.trackContentContainer).setBackgroundColor(track_color);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(track_color));
        }
    }

    /**
     * Left empty: the fragment enables its search menu only for a MainActivity host, so no search
     * bar appears here.
     */
    @Override
    public void onSearch(String query) {

    }
}
