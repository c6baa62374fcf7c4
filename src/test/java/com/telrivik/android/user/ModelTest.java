package com.telrivik.android.user;

import static com.telrivik.android.TestUtil.startServer;
import static com.telrivik.android.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.telrivik.android.utils.api.Error;
import com.telrivik.android.utils.api.OnDataFailureListener;
import com.telrivik.android.utils.api.OnDataReceivedListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Model model = new Model(context);
    private final List<Object> results = new ArrayList<>();
    private final OnDataReceivedListener<String> onReceive = results::add;
    private final OnDataFailureListener onFail = results::add;
    private ConferenceServer server;

    @Before
    public void startConferenceServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopConferenceServer() {
        server.stop();
    }

    private JSONObject body() throws Exception {
        waitFor(() -> !results.isEmpty());
        return new JSONObject((String) results.remove(0));
    }

    private Error failure() {
        waitFor(() -> !results.isEmpty());
        return (Error) results.remove(0);
    }

    @Test
    public void eachCallPostsItsParametersAndHandsOnTheBody() throws Exception {
        model.registerNewUser("ann@example.com", "code1", onReceive, onFail);
        String id = body().getString("id_user");
        assertFalse(id.isEmpty());

        model.getToken("ann@example.com", "code1", onReceive, onFail);
        assertFalse(body().getString("token").isEmpty());

        model.getNewToken(onReceive, onFail);
        String token = body().getString("token");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", token)
                .putString(User.PROFILE_EMAIL, "ann@example.com").putString(User.PROFILE_ACTIVATIONCODE, "code1").commit();

        model.updateProfile("Ann", "Lee", "Engineer", "Hi", onReceive, onFail);
        assertEquals("Lee", body().getString("lastname"));

        model.uploadPhoto("/9j/2wBDAAEBAQ==", onReceive, onFail);
        assertTrue(body().getString("image_url").startsWith("http://localhost:8089/avatars/"));

        Map<String, String> linkedin = new HashMap<>();
        linkedin.put("email", "ann@example.com");
        linkedin.put("activation_code", "code1");
        linkedin.put("linked_in", "ann-lee");
        model.uploadLinkedinProfile(linkedin, onReceive, onFail);
        assertEquals("ann-lee", body().getString("linked_in"));

        model.getUserProfile(id, token, onReceive, onFail);
        JSONObject profile = body();
        assertEquals("Ann", profile.getString("firstname"));
        assertEquals("Engineer", profile.getString("company_position"));

        model.remindPassword("ann@example.com", onReceive, onFail);
        assertTrue(body().getString("text").contains("ann@example.com"));
    }

    @Test
    public void notFoundAndRefusedConnectionReachOnFailAs404() {
        model.getToken("nobody@example.com", "x", onReceive, onFail);
        assertEquals(404, failure().code);

        model.getUserProfile("", "", onReceive, onFail);
        assertEquals(404, failure().code);

        server.stop();
        model.getNewToken(onReceive, onFail);
        Error refused = failure();
        assertEquals(404, refused.code);
        assertEquals("Wrong e-mail or event code.", refused.message);
    }
}
