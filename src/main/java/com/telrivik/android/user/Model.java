/*
 * Builds request parameters for the user's account calls and sends each one with
 * API.with(context).query to a named endpoint. The calls cover tokens, login and registration,
 * reading and updating the profile, avatar upload and activation-code reminders. Most requests
 * read the conference id, stored as a long under KEY_ID_CONFERENCE in the default shared
 * preferences, and send "0" when none is stored. Profile edits also read the stored "token", email
 * and activation code. Every request hands its response to handleCallback, which turns the
 * asynchronous string result into exactly one call on either the success listener or the failure
 * listener.
 */
package com.telrivik.android.user;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telrivik.android.R;
import com.telrivik.android.utils.api.API;
import com.telrivik.android.utils.api.OnDataFailureListener;
import com.telrivik.android.utils.api.OnDataReceivedListener;
import com.koushikdutta.async.future.FutureCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no request state between calls, so every method reads preferences again when it builds its
 * parameters.
 */
public class Model {

    /**
     * Used for the default shared preferences, the API client and the error string resource.
     */
    protected Context mContext;

    public Model(Context context) {
        mContext = context;
    }

    /** Fetches user's access token. **/
    public void getToken(final String email, final String password, final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        // The anonymous HashMap initializer runs right away, so the conference id is read when
        // this method is called. The password argument is sent under the activation_code key.
        Map<String, String> params = new HashMap<String, String>() {
            {
                // Concatenating with "" turns the long into decimal text; a missing key gives 0,
                // so "0" is sent.
                put("id_conference", ""+ PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0));
                put("email", email);
                put("activation_code", password);
            }
        };
        API.with(mContext)
                .query("SimpleAPI/getToken", params, handleCallback(onReceive, onFail));
    }

    /**
     * Same endpoint as getToken but with only the conference id and no credentials.
     * User.storeNewToken uses it after logout to get a token not tied to a user.
     */
    public void getNewToken(final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("id_conference", ""+ PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0));
            }
        };
        API.with(mContext)
                .query("SimpleAPI/getToken", params, handleCallback(onReceive, onFail));
    }

    /**
     * Sends the caller's map as given; no conference id or token is added here.
     */
    public void uploadLinkedinProfile(Map<String, String> params, final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        API.with(mContext)
                .query("dmsUsers/updateAndLogin", params, handleCallback(onReceive, onFail));
    }

    /** Fetches a user profile.  **/
    public void getUserProfile(String id_user, String token, final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        // Besides the id and token, asks for images sized 300 by 300 through the
        // images_conf[width] and images_conf[height] keys.
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("id_conference", ""+ PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0));
                put("id_user", id_user);
                put("token", token);
                put("images_conf[width]", "300");
                put("images_conf[height]", "300");
            }
        };

        API.with(mContext)
                .query("dmsUsers/getOneById", params, handleCallback(onReceive, onFail));
    }

    /** Updates a user profile.  **/
    public void updateProfile(final String firstname, final String lastname, final String position, final String description, final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        // The token, email and activation code come from preferences, not from arguments. When a
        // key is missing an empty string is sent for it.
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("token", PreferenceManager.getDefaultSharedPreferences(mContext).getString("token", ""));
                put("id_conference", ""+ PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0));
                put("firstname", firstname);
                put("lastname", lastname);
                put("company_position", position);
                put("description", description);
                put("email", PreferenceManager.getDefaultSharedPreferences(mContext).getString(User.PROFILE_EMAIL, ""));
                put("activation_code", PreferenceManager.getDefaultSharedPreferences(mContext).getString(User.PROFILE_ACTIVATIONCODE, ""));
            }
        };

        API.with(mContext)
                .query("dmsUsers/updateAndLogin", params, handleCallback(onReceive, onFail));
    }

    /** Uploads a user avatar. **/
    public void uploadPhoto(final String file, final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail){

        // The file argument is sent as it is as the file_content value; no encoding happens here.
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("token", PreferenceManager.getDefaultSharedPreferences(mContext).getString("token", ""));
                put("file_content", file);
            }
        };

        API.with(mContext)
                .query("dmsUsers/uploadAvatar", params, handleCallback(onReceive, onFail));

    }

    /** Request a user password. In case the user forgot it. **/
    public void remindPassword(final String email, final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("id_conference", ""+ PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0));
                put("email", email);
            }
        };

        API.with(mContext)
                .query("dmsUsers/getActivationCode", params, handleCallback(onReceive, onFail));
    }

    /** Registers the user by sending user's email and event code. **/
    public void registerNewUser(final String email, final String activation_code, final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        // Uses the same endpoint as updateProfile and uploadLinkedinProfile, with only the
        // conference id and the credentials.
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("id_conference", "" + PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0));
                put("email", email);
                put("activation_code", activation_code);
            }
        };
        Log.d("updateAndLogin", email + PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0)) ;
        API.with(mContext)
                .query("dmsUsers/updateAndLogin", params, handleCallback(onReceive, onFail));
    }

    /**
     * Both listeners must be non-null, since each outcome calls one of them with no null check.
     */
    protected FutureCallback<String> handleCallback (final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        return new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The null test comes first so that contains and equals never run on null. An
                // exception, an empty body, or a body holding "Not found" anywhere all end up as
                // the same Error: code 404 with the event-code error text, whatever the real
                // cause.
                if(result == null || e != null || result.contains("Not found") || result.equals("")) {
                    onFail.onFailure(new com.telrivik.android.utils.api.Error(404, mContext.getString(R.string.c_lc_eventcode_error)));
                } else {
                    // The raw response string is passed on unparsed; the listener does any JSON
                    // parsing, as storeNewToken does.
                    onReceive.onDataReceived(result);
                }
            }
        };
    }
}
