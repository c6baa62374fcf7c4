/*
 * Queries the events content URI for one day and binds each row to an item_event view through a
 * SimpleCursorAdapter. create() stores the day and the filters under EventPagerFragment's keys,
 * and onActivityCreated reads them back to build the WHERE clause and its argument list in step.
 */
package com.telrivik.android.app.events.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrivik.android.R;
import com.telrivik.android.privider.TelrivikContract.EventsEntry;

import java.util.ArrayList;

/**
 * Lists the events of one day, narrowed as EventPagerFragment narrows its days. The "tutorial"
 * day has no events and shows the hint of the empty view instead.
 */
public class EventListFragment extends ListFragment {

    private static final String KEY_DAY = "KEY_DAY";

    public static EventListFragment create(String day, long trackId, boolean showFavorites,
            boolean showSearch, String searchString) {
        Bundle b = new Bundle();
        b.putString(KEY_DAY, day);
        b.putLong(EventPagerFragment.KEY_ID_TRACK, trackId);
        b.putBoolean(EventPagerFragment.KEY_SHOW_FAVORITES, showFavorites);
        b.putBoolean(EventPagerFragment.KEY_SHOW_SEARCH, showSearch);
        b.putString(EventPagerFragment.KEY_SEARCH_STRING, searchString);

        EventListFragment fragment = new EventListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ListFragment with its own layout must hold a ListView whose id is android:id/list.
        return inflater.inflate(R.layout.fragment_event_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        String day = args.getString(KEY_DAY);
        if ("tutorial".equals(day)) {
            return;
        }

        // Each clause with a ? adds its value right after it, so the argument list stays in
        // placeholder order. With track 3, favourites on and search "ke", the clauses are day = ?,
        // track = ?, favourite = 1 and name LIKE ?, joined by AND, and the values are the day, "3"
        // and "%ke%".
        String selection = EventsEntry.EVENT_STARTDATE + " = ?";
        ArrayList<String> values = new ArrayList<String>();
        values.add(day);
        long trackId = args.getLong(EventPagerFragment.KEY_ID_TRACK);
        // A track id of 0 adds no track clause, so the list covers every track.
        if (trackId != 0) {
            selection += " AND " + EventsEntry.ID_TRACK + " = ?";
            values.add(String.valueOf(trackId));
        }
        if (args.getBoolean(EventPagerFragment.KEY_SHOW_FAVORITES)) {
            selection += " AND " + EventsEntry.IS_FAVORITE + " = 1";
        }
        if (args.getBoolean(EventPagerFragment.KEY_SHOW_SEARCH)) {
            selection += " AND " + EventsEntry.EVENT_NAME + " LIKE ?";
            // The % on both sides matches the query anywhere in the name.
            values.add("%" + args.getString(EventPagerFragment.KEY_SEARCH_STRING) + "%");
        }

        // Times are the HH:mm part of "yyyy-MM-dd HH:mm:ss".
        Cursor events = getActivity().getContentResolver().query(EventsEntry.CONTENT_URI,
                new String[] {EventsEntry._ID, EventsEntry.EVENT_NAME,
                        "substr(start_datetime, 12, 5) || ' - ' || substr(end_datetime, 12, 5) AS event_time",
                        EventsEntry.ROOM_NAME},
                selection, values.toArray(new String[values.size()]), EventsEntry.EVENT_STARTDATETIME);

        // The adapter needs the _id column selected above, and event_time is the alias built in
        // the query; a start at 10:30:00 and an end at 11:15:00 show as "10:30 - 11:15". Flags 0
        // register no content observer, so rows changed later appear only when the list is built
        // again.
        setListAdapter(new SimpleCursorAdapter(getActivity(), R.layout.item_event, events,
                new String[] {EventsEntry.EVENT_NAME, "event_time", EventsEntry.ROOM_NAME},
                new int[] {R.id.eventName, R.id.eventTime, R.id.eventRoom}, 0));
    }
}
