/*
 * Starts the app's conference server through TestUtil and fills the content provider and the
 * "tracks" preference from stubs/events.json. It then builds the package's launcher activity with
 * Robolectric, waits until an event name appears and prints the visible texts of its window.
 */
package com.telrivik.android;

import static com.telrivik.android.TestUtil.waitFor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivik.android.privider.TelrivikContract;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * The app's start under Robolectric, its host here (README: "Start"): runs the conference server's
 * replacement, stores the schedule of stubs/events.json through the provider, launches the
 * manifest's launcher activity and prints what its screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try {
            TestUtil.startServer();
        } catch (BindException alreadyRunning) {
            // A BindException means the port is taken, and the run goes on against the server that
            // holds it.
            System.out.println("Using the conference server already running on its port.");
        }
        Context context = RuntimeEnvironment.getApplication();
        storeSchedule(context);

        // Resolves the launcher activity from the manifest, so the run follows whichever activity
        // is declared there rather than a fixed class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Waits through TestUtil.waitFor until at least one eventName text is in the view tree, so
        // the print shows a loaded list.
        waitFor(() -> !TestUtil.texts(activity.getWindow().getDecorView(), R.id.eventName).isEmpty());
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void storeSchedule(Context context) throws IOException, org.json.JSONException {
        // The path is relative to the working directory of the test run.
        JSONObject schedule = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/events.json")), "UTF-8"));
        store(context, TelrivikContract.TracksEntry.CONTENT_URI, schedule.getJSONArray("tracks"));
        store(context, TelrivikContract.EventsEntry.CONTENT_URI, schedule.getJSONArray("events"));
        // The tracks array is also stored as one JSON string under "tracks", and commit() writes
        // it before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("tracks", schedule.getJSONArray("tracks").toString()).commit();
    }

    private static void store(Context context, android.net.Uri uri, JSONArray rows) throws org.json.JSONException {
        for (int i = 0; i < rows.length(); i++) {
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is stored as a string, whatever its JSON type, and each key is used
                // as a column name as it stands.
                values.put(key, rows.getJSONObject(i).getString(key));
            }
            context.getContentResolver().insert(uri, values);
        }
    }

    /** Prints the shown texts of the view tree, indented by depth. */
    private static void print(View view, String indent) {
        // An invisible or gone view hides its whole subtree, so none of it prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each ViewGroup level adds one space of indent.
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof TextView ? "" : " "));
            }
        }
    }
}
