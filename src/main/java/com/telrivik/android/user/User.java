/*
 * Defines the shared-preference keys for stored profile and LinkedIn data, plus static helpers for
 * the session. logout deletes the local users rows, sends an analytics view, cancels the message
 * alarm and removes the profile and LinkedIn keys. It then calls storeNewToken, which asks Model
 * for a token without user credentials and saves it under the plain "token" key. isLogged decides
 * from the stored credential keys whether someone is logged in, and getToken reads the saved token
 * back.
 */
package com.telrivik.android.user;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telrivik.android.App;
import com.telrivik.android.R;
import com.telrivik.android.app.messages.AlarmReceiver;
import com.telrivik.android.privider.TelrivikContract;
import com.telrivik.android.utils.api.OnDataFailureListener;
import com.telrivik.android.utils.api.OnDataReceivedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preference keys and helpers for the stored user attributes.
 ***/
public class User {

    /**
     * Stored values are looked up by these exact strings, so changing one leaves existing data
     * under the old key unreachable.
     */
    public static final String PROFILE_FIRSTNAME =     "com.telrivik.android.oriflamecopenhagen2016.PROFILE_FIRSTNAME";
    public static final String PROFILE_LASTNAME = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_LASTNAME";
    public static final String PROFILE_HEADLINE = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_HEADLINE";
    public static final String PROFILE_DESCRIPTION = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_DESCRIPTION";
    public static final String PROFILE_ACTIVATIONCODE = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_ACTIVATIONCODE";
    public static final String PROFILE_IMAGE_URL = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_IMAGE_URL";
    public static final String PROFILE_EMAIL = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_EMAIL";
    public static final String PROFILE_ID = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_ID";
    public static final String PROFILE_UPL = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_UPL";
    public static final String PROFILE_PHONE = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_PHONE";
    public static final String PROFILE_COUNTRY_NAME = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_COUNTRY_NAME";
    public static final String PROFILE_COUNTRY_CODE = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_COUNTRY_CODE";
    public static final String PROFILE_EDUCATION = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_EDUCATION";
    public static final String PROFILE_COMPANY_NAME = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_COMPANY_NAME";
    public static final String PROFILE_COMPANY_POSITION = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_COMPANY_POSITION";
    public static final String PROFILE_OFFICE = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_OFFICE";
    /**
     * The string value is spelled differently from the constant name; preferences are matched on
     * the string, so it must stay as it is for saved data to be found.
     */
    public static final String PROFILE_EXPERIENCE = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_EXPIRIENCE";
    public static final String PROFILE_LOGIN = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_LOGIN";
    public static final String PROFILE_TOKEN = "com.telrivik.android.oriflamecopenhagen2016.PROFILE_TOKEN";

    public static final String LINKEDIN_NAME = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_NAME";
    public static final String LINKEDIN_LASTNAME = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_LASTNAME";
    public static final String LINKEDIN_EMAIL = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_EMAIL";
    public static final String LINKEDIN_ID = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_ID";
    public static final String LINKEDIN_COMPANY_NAME = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_COMPANY_NAME";
    public static final String LINKEDIN_COMPANY_POSITION = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_COMPANY_POSITION";
    public static final String LINKEDIN_HEADLINE = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_HEADLINE";
    public static final String LINKEDIN_DESCRIPTION = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_DESCRIPTION";
    /**
     * The value ends in LINKEDIN_URL rather than the constant's name; the string is the key that
     * is actually stored.
     */
    public static final String LINKEDIN_PHOTO_URL = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_URL";
    public static final String LINKEDIN_EXPERIENCE = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_EXPERIENCE";
    public static final String LINKEDIN_EDUCATION = "com.telrivik.android.oriflamecopenhagen2016.LINKEDIN_EDUCATION";

    /**
     * A comma-separated field selector for the LinkedIn profile request; "::(original)" is a
     * sub-selection applied to picture-urls.
     */
    public static final String LINKEDIN_FIELDS = "id,first-name,last-name,headline,picture-urls::(original),public-profile-url,email-address,positions,educations,summary";


    /**
     * Only the positive button runs onConfirm, on the UI thread when clicked; the negative button
     * just closes the dialog. onConfirm must not be null.
     */
    public static void showLogoutAlert(final Context context, final Runnable onConfirm) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.c_logout_confirm))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Runs a fixed order of steps: local database rows, analytics hit, alarm cancellation,
     * preference removal, and finally an asynchronous token request.
     */
    public static void logout(final Context context) {

        // Check if an authorised user exists in local database
        Cursor users = context.getContentResolver().query(TelrivikContract.UsersEntry.CONTENT_URI, null, null, null, null);
        // If the cursor has rows, a delete with no selection removes every row in the users table.
        if (users.getCount() > 0)
            //Delete users from local db
            context.getContentResolver().delete(TelrivikContract.UsersEntry.CONTENT_URI, null, null);
        // The cursor is closed after the delete, on both paths.
        users.close();

        // GA: Logout trek
        Tracker t = App.getGaTracker();
        // setScreenName stays set on the shared tracker, so later hits also carry this screen name
        // until something else sets it.
        t.setScreenName("Android: Logout");
        t.send(new HitBuilders.AppViewBuilder().build());

        // Cancel message timer
        Intent intentstop = new Intent(context, AlarmReceiver.class);
        // cancel only matches an alarm whose PendingIntent has the same receiver component and the
        // same request code, so these must match the ones used when the alarm was scheduled.
        PendingIntent senderstop = PendingIntent.getBroadcast(context,
                666666, intentstop, 0);
        AlarmManager alarmManagerstop = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManagerstop.cancel(senderstop);

        // Only the keys listed below are removed. The "token" key stays and is overwritten only if
        // storeNewToken succeeds. apply() writes in the background and does not block.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //clearing old user and linkedin data from prefs
        preferences.edit()
                .remove("easy_linked_in_access_token")
                .remove(User.PROFILE_FIRSTNAME)
                .remove(User.PROFILE_LASTNAME)
                .remove(User.PROFILE_HEADLINE)
                .remove(User.PROFILE_DESCRIPTION)
                .remove(User.PROFILE_ACTIVATIONCODE)
                .remove(User.PROFILE_IMAGE_URL)
                .remove(User.PROFILE_EMAIL)
                .remove(User.PROFILE_ID)
                .remove(User.LINKEDIN_NAME)
                .remove(User.LINKEDIN_LASTNAME)
                .remove(User.LINKEDIN_EMAIL)
                .remove(User.LINKEDIN_ID)
                .remove(User.LINKEDIN_COMPANY_NAME)
                .remove(User.LINKEDIN_COMPANY_POSITION)
                .remove(User.LINKEDIN_HEADLINE)
                .remove(User.LINKEDIN_DESCRIPTION)
                .remove(User.LINKEDIN_PHOTO_URL)
                .remove(User.LINKEDIN_EXPERIENCE)
                .remove(User.LINKEDIN_EDUCATION)
                .remove("CONTEST_HAS_USER_ANSWERED")
                .apply();

        // Call for new token
        // Runs after the preferences are cleared, so later requests use a token that is not tied
        // to the old user.
        storeNewToken(context);
    }

    /**
     * Fetches a token that is not tied to a user and stores it under "token".
     */
    public static void storeNewToken(final Context context) {
        // A fresh Model per call; the request is asynchronous, so this method returns before any
        // token is stored.
        Model model = new Model(context);
        // The failure listener does nothing, so on a failed request the previously stored token
        // stays in place.
        model.getNewToken(new OnDataReceivedListener<String>() {
            @Override
            public void onDataReceived(String data) {
                try {
                    // Expects a JSON object with a string field "token". Invalid JSON or a missing
                    // field throws JSONException, which is caught, and nothing is stored.
                    String token = new JSONObject(data).getString("token");
                    // commit() writes synchronously on the callback thread.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", token).commit();
                    Log.d("User getNewToken", token);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new OnDataFailureListener() {
            @Override
            public void onFailure(com.telrivik.android.utils.api.Error error) {
            }
        });
    }

    /**
     * Returns true in two cases: a non-empty activation code together with an email, or a
     * non-empty LinkedIn id together with a profile id. For example, a LinkedIn id with an empty
     * PROFILE_ID gives false. logout removes all four keys, so this returns false afterwards.
     */
    public static Boolean isLogged(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean logged = false;
        if (!pref.getString(User.PROFILE_ACTIVATIONCODE, "").isEmpty() && !pref.getString(User.PROFILE_EMAIL, "").isEmpty()) {
            logged = true;
        }
        else if (!pref.getString(User.LINKEDIN_ID, "").isEmpty() && !pref.getString(User.PROFILE_ID, "").isEmpty()) {
            logged = true;
        }

        return logged;
    }

    /** Returns current user token. Empty if none is stored. **/
    public static String getToken(Context context) {
        // Reads the plain "token" key, not PROFILE_TOKEN; after logout this holds the token
        // fetched by storeNewToken.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
    }
}
