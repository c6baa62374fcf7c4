/*
 * Robolectric tests of the schedule screens. Before each test, four events over two days and two
 * tracks are written through the content provider, and the same tracks are stored as JSON in the
 * default shared preferences. The schedule helper finds the pager fragment in a given container
 * and visits every page of its event pager. For each page it waits for the page's child fragment
 * and renders the day as the page title followed by the visible event names. Tests build
 * MainActivity or TrackActivity and compare these renderings for the full list, no events, one
 * track, search and favourites.
 */
package com.telrivik.android.app.events.list;

import static com.telrivik.android.TestUtil.texts;
import static com.telrivik.android.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.privider.TelrivikContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * An opaque ARGB int. It is negative as a Java int (-1754827), so the JSON built in
     * storeSchedule carries that signed decimal. The same constant is used when storing track 1
     * and when checking the track screen's background, so both sides compare the same value.
     */
    private static final int MAIN_STAGE_COLOR = 0xFFE53935;

    @Before
    public void storeSchedule() {
        Context context = RuntimeEnvironment.getApplication();
        // Tracks go in before events, which refer to them through id_track.
        addTrack(context, 1, "Main stage", MAIN_STAGE_COLOR);
        addTrack(context, 2, "Workshops", 0xFF43A047);
        // The last argument is the favourite flag. Only Keynote and Closing are favourites, which
        // is what the my-schedule test expects. Track 1 holds Keynote and Keys to testing, one
        // event on each day.
        addEvent(context, "Keynote", "2026-03-07", "09:00", "10:00", 1, 1);
        addEvent(context, "Android workshop", "2026-03-07", "11:00", "12:30", 2, 0);
        addEvent(context, "Keys to testing", "2026-03-08", "10:00", "11:00", 1, 0);
        addEvent(context, "Closing", "2026-03-08", "16:00", "17:00", 2, 1);
        // commit() writes synchronously, so the "tracks" string is present before any activity in
        // the test reads it. The colours are appended as plain ints, for example
        // "track_color":-1754827 for the main stage.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tracks",
                "[{\"id_track\":1,\"track_name\":\"Main stage\",\"track_color\":" + MAIN_STAGE_COLOR + "},"
                        + "{\"id_track\":2,\"track_name\":\"Workshops\",\"track_color\":" + 0xFF43A047 + "}]").commit();
    }

    private static void addTrack(Context context, int id, String name, int color) {
        ContentValues values = new ContentValues();
        values.put("id_track", id);
        values.put("track_name", name);
        values.put("track_color", color);
        context.getContentResolver().insert(TelrivikContract.TracksEntry.CONTENT_URI, values);
    }

    private static void addEvent(Context context, String name, String day, String start, String end,
            int track, int favorite) {
        ContentValues values = new ContentValues();
        // The id comes from the name's hashCode, so each name maps to the same id in every run
        // without a counter.
        values.put("id_event", name.hashCode());
        values.put("name", name);
        values.put("start_date", day);
        // Builds "yyyy-MM-dd HH:mm:ss" text. For example, "2026-03-07" + " " + "09:00" + ":00"
        // gives "2026-03-07 09:00:00".
        values.put("start_datetime", day + " " + start + ":00");
        values.put("end_datetime", day + " " + end + ":00");
        // The room follows the track number, so a track-2 event shows "Room 2", as the first test
        // asserts.
        values.put("room_name", "Room " + track);
        values.put("id_track", track);
        values.put("is_favorite", favorite);
        context.getContentResolver().insert(TelrivikContract.EventsEntry.CONTENT_URI, values);
    }

    /** The page titles and, for each day, the names of its event rows. */
    private static List<String> schedule(FragmentActivity activity, int container) {
        Fragment pagerFragment = activity.getSupportFragmentManager().findFragmentById(container);
        // The loop below needs the adapter's page count, so this waits until the fragment's view
        // exists and the pager has an adapter.
        waitFor(() -> pagerFragment.getView() != null
                && ((ViewPager) pagerFragment.getView().findViewById(R.id.eventListPager)).getAdapter() != null);
        ViewPager pager = (ViewPager) pagerFragment.getView().findViewById(R.id.eventListPager);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Selects each page without animation. The page fragment is then looked up by its
            // "android:switcher:<pager id>:<position>" tag, and the code waits until the child
            // fragment manager holds it.
            pager.setCurrentItem(i, false);
            String tag = "android:switcher:" + R.id.eventListPager + ":" + i;
            waitFor(() -> pagerFragment.getChildFragmentManager().findFragmentByTag(tag) != null);
            View page = pagerFragment.getChildFragmentManager().findFragmentByTag(tag).getView();
            // Each entry is the title, a space, then the List.toString of the visible names. Day
            // one gives "Saturday, \n7 Mar 2026 [Keynote, Android workshop]", and an empty title
            // with no rows gives " []".
            days.add(pager.getAdapter().getPageTitle(i) + " " + texts(page, R.id.eventName));
        }
        return days;
    }

    private static List<String> schedule(MainActivity activity) {
        return schedule(activity, R.id.contentContainer);
    }

    @Test
    public void schedulePagesListEachDaysEvents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Arrays.asList("Saturday, \n7 Mar 2026 [Keynote, Android workshop]",
                "Sunday, \n8 Mar 2026 [Keys to testing, Closing]"), schedule(activity));
        // Page 0 is selected again because the schedule helper leaves the pager on the last page.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.eventListPager);
        pager.setCurrentItem(0, false);
        View firstDay = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.eventListPager + ":0").getView();
        // Times render as "HH:mm - HH:mm" and rooms as stored, both in row order.
        assertEquals(Arrays.asList("09:00 - 10:00", "11:00 - 12:30"), texts(firstDay, R.id.eventTime));
        assertEquals(Arrays.asList("Room 1", "Room 2"), texts(firstDay, R.id.eventRoom));
    }

    @Test
    public void withoutEventsOneTutorialPageShowsTheHint() {
        // All events are removed before the activity starts. The pager then has a single page with
        // an empty title, no event rows and one visible android.R.id.empty view.
        RuntimeEnvironment.getApplication().getContentResolver().delete(TelrivikContract.EventsEntry.CONTENT_URI, null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Arrays.asList(" []"), schedule(activity));
        assertEquals(1, texts(activity.findViewById(R.id.eventListPager), android.R.id.empty).size());
    }

    @Test
    public void choosingATrackOpensItsEventsInItsColour() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        schedule(activity);

        // Navigation item 1 leads to track id 1, as the asserted extra shows. The new activity is
        // only recorded by the shadow, so the test waits for it and then builds it itself.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getLongExtra(EventPagerFragment.KEY_ID_TRACK, 0));

        // Built from the captured intent, the track screen lists only track-1 events in
        // trackContentContainer and paints that container in the track's stored colour.
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Saturday, \n7 Mar 2026 [Keynote]", "Sunday, \n8 Mar 2026 [Keys to testing]"),
                schedule(track, R.id.trackContentContainer));
        assertEquals(MAIN_STAGE_COLOR,
                ((ColorDrawable) track.findViewById(R.id.trackContentContainer).getBackground()).getColor());

        // A track with no stored row gets the action bar's colour.
        TrackActivity unknown = Robolectric.buildActivity(TrackActivity.class,
                new Intent(activity, TrackActivity.class).putExtra(EventPagerFragment.KEY_ID_TRACK, 9L)).setup().get();
        assertEquals(Arrays.asList(" []"), schedule(unknown, R.id.trackContentContainer));
        assertEquals(unknown.getResources().getColor(R.color.c_actionbar),
                ((ColorDrawable) unknown.findViewById(R.id.trackContentContainer).getBackground()).getColor());
    }

    @Test
    public void searchShowsMatchingEventsAndClosingRestoresAll() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        schedule(activity);

        // The first click opens the search field in the action bar's custom view. "Key" matches
        // Keynote and Keys to testing but not the other two names.
        activity.findViewById(R.id.search).performClick();
        EditText field = (EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.searchET);
        field.setText("Key");
        // Search mode shows in the KEY_SHOW_SEARCH argument of the fragment in contentContainer.
        // The wait ensures that the helper reads the filtered pager.
        waitFor(() -> isSearch(activity));
        assertEquals(Arrays.asList("Saturday, \n7 Mar 2026 [Keynote]", "Sunday, \n8 Mar 2026 [Keys to testing]"),
                schedule(activity));

        // A second click on the same search item closes search and brings back every event.
        activity.findViewById(R.id.search).performClick();
        waitFor(() -> !isSearch(activity));
        assertEquals(Arrays.asList("Saturday, \n7 Mar 2026 [Keynote, Android workshop]",
                "Sunday, \n8 Mar 2026 [Keys to testing, Closing]"), schedule(activity));
    }

    /**
     * Assumes the container holds a fragment with arguments; otherwise the call throws.
     */
    private static boolean isSearch(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getArguments()
                .getBoolean(EventPagerFragment.KEY_SHOW_SEARCH);
    }

    @Test
    public void myScheduleShowsOnlyFavourites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to my schedule through the navigation menu item.
        shadowOf(activity).clickMenuItem(R.id.nav_my_schedule);

        // "[Keynote]" only matches when Keynote is the sole name on day one, since the full list
        // renders as "[Keynote, Android workshop]". The whole helper is re-run on each poll until
        // the favourites list is shown.
        waitFor(() -> schedule(activity).get(0).contains("[Keynote]"));
        assertEquals(Arrays.asList("Saturday, \n7 Mar 2026 [Keynote]", "Sunday, \n8 Mar 2026 [Closing]"),
                schedule(activity));
    }
}
