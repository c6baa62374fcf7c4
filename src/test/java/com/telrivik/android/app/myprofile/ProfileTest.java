/*
 * Robolectric tests of registration, profile editing, photo upload and logout against the stub
 * conference server, which is started on port 8089 before each test and stopped after it. Setup
 * builds MainActivity and waits for the anonymous token the start fetches, so every test begins
 * with a token. The helpers drive the UI through the menu: open My profile, tap the e-mail
 * registration, fill the three fields and press register. registerThroughApp also accepts the
 * policy and waits for the profile details screen. Results are read from toasts, from the fragment
 * shown in contentContainer and from keys in the default shared preferences.
 */
package com.telrivik.android.app.myprofile;

import static com.telrivik.android.TestUtil.startServer;
import static com.telrivik.android.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.app.policy.PrivacyPolicyActivity;
import com.telrivik.android.user.Model;
import com.telrivik.android.user.User;
import com.telrivik.android.user.UserProfileDetailsFragment;
import com.telrivik.android.user.UserRegistrationMail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private ConferenceServer server;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // The server must be up before the activity starts, because the start sends the token
        // request to it.
        server = startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start fetches the anonymous token that the profile calls send.
        waitFor(() -> !User.getToken(activity).isEmpty());
    }

    @After
    public void stopConferenceServer() {
        // A test that stops the server itself sets this field to null, so it is not stopped a
        // second time here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Tests tell which screen is open by the type of the fragment in contentContainer.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private void waitForToast(String text) {
        // Only the latest toast counts. If the latest one already has this text, the wait returns
        // at once, so a repeated message needs another toast in between to be seen again.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void openRegistration() {
        shadowOf(activity).clickMenuItem(R.id.nav_my_profile);
        // The wait covers the fragment's view too, because the following activity.findViewById
        // only finds its buttons once the view is attached.
        waitFor(() -> shown() instanceof MyProfileFragment && shown().getView() != null);
        activity.findViewById(R.id.registerWithEmail).performClick();
        waitFor(() -> shown() instanceof UserRegistrationMail && shown().getView() != null);
    }

    /**
     * Sets all three fields each time, so a call never keeps values from an earlier attempt.
     */
    private void register(String email, String password, String recap) {
        ((EditText) activity.findViewById(R.id.emailAddress)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.passwordRecap)).setText(recap);
        // The button is only enabled after the policy has been accepted, as the first test shows.
        activity.findViewById(R.id.register).performClick();
    }

    /** Registers through the app and waits for the profile screen. */
    private void registerThroughApp(String email) {
        openRegistration();
        // Accepting the policy enables the register button; without it the click below would not
        // register.
        activity.findViewById(R.id.policy).performClick();
        register(email, "code1", "code1");
        waitFor(() -> shown() instanceof UserProfileDetailsFragment && shown().getView() != null);
    }

    /**
     * Works for EditText fields too, since EditText is a TextView.
     */
    private String field(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String pref(String key) {
        // A missing key reads as "", so "not empty" assertions mean the key was written.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");
    }

    @Test
    public void registrationChecksItsInputThenOpensTheProfile() {
        openRegistration();
        Button registerButton = (Button) activity.findViewById(R.id.register);
        // Register stays disabled until the policy checkbox is clicked.
        assertFalse(registerButton.isEnabled());
        activity.findViewById(R.id.policy).performClick();
        assertTrue(registerButton.isEnabled());

        // "a@b" is refused as an e-mail address, then differing passwords are refused, each with
        // its own toast.
        register("a@b", "code1", "code1");
        waitForToast("Enter your e-mail address.");
        register("ann@example.com", "code1", "code2");
        waitForToast("The passwords are not the same.");

        // A valid registration stores the e-mail, user id and token in the preferences and opens
        // the profile details.
        register("ann@example.com", "code1", "code1");
        waitFor(() -> shown() instanceof UserProfileDetailsFragment);
        assertTrue(User.isLogged(activity));
        assertEquals("ann@example.com", pref(User.PROFILE_EMAIL));
        assertFalse(pref(User.PROFILE_ID).isEmpty());
        assertFalse(pref(User.PROFILE_TOKEN).isEmpty());
    }

    @Test
    public void serverRefusalShowsItsTextAndFailureTheFailureToast() {
        List<Object> registered = new ArrayList<>();
        // Registers ann directly through Model with code1. Both callbacks add to the same list, so
        // the wait ends on success or failure. This gives the later "registered with another code"
        // case an existing account.
        new Model(activity).registerNewUser("ann@example.com", "code1", registered::add, registered::add);
        waitFor(() -> !registered.isEmpty());

        openRegistration();
        activity.findViewById(R.id.policy).performClick();
        // The code is changed while the registration is on its way, so the token request that
        // follows it fails.
        register("carl@example.com", "code1", "code1");
        ((EditText) activity.findViewById(R.id.password)).setText("code2");
        // After the failed token request the app stays on the registration screen and is not
        // logged in.
        waitForToast("Registration failed. Try again.");
        assertTrue(shown() instanceof UserRegistrationMail);
        assertFalse(User.isLogged(activity));

        // ann already exists with code1, so a different password brings back the server's refusal
        // text.
        register("ann@example.com", "other", "other");
        waitForToast("This e-mail address is registered with another code.");
        assertFalse(User.isLogged(activity));

        // With the server down the request fails with the generic toast. The field is nulled so
        // the @After hook skips the stop.
        server.stop();
        register("bob@example.com", "code1", "code1");
        waitForToast("Registration failed. Try again.");
        server = null;
    }

    @Test
    public void policyLinkOpensThePolicyText() {
        openRegistration();
        // The policy link starts PrivacyPolicyActivity, which is then built from the recorded
        // intent to check its title and text.
        activity.findViewById(R.id.privacyPolicy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals("Privacy policy", policy.getSupportActionBar().getTitle().toString());
        assertTrue(((TextView) policy.findViewById(R.id.policyText)).getText().toString()
                .startsWith("Privacy policy (placeholder)"));
    }

    @Test
    public void savingTheProfileUpdatesTheServerAndTheStoredKeys() throws Exception {
        // After registration, an empty first name makes save show the name toast instead of
        // sending anything.
        registerThroughApp("ann@example.com");

        ((EditText) activity.findViewById(R.id.firstName)).setText("");
        activity.findViewById(R.id.saveProfile).performClick();
        waitForToast("Enter your first and last name.");

        ((EditText) activity.findViewById(R.id.firstName)).setText("Ann");
        ((EditText) activity.findViewById(R.id.lastName)).setText("Lee");
        ((EditText) activity.findViewById(R.id.position)).setText("Engineer");
        // The position field is stored under PROFILE_HEADLINE, as the next assertions show.
        activity.findViewById(R.id.saveProfile).performClick();
        waitForToast("Profile saved.");
        assertEquals("Ann", pref(User.PROFILE_FIRSTNAME));
        assertEquals("Engineer", pref(User.PROFILE_HEADLINE));

        List<Object> profile = new ArrayList<>();
        // Reads the profile back from the server with the stored id and token. The first callback
        // value is expected to be the profile JSON text.
        new Model(activity).getUserProfile(pref(User.PROFILE_ID), User.getToken(activity), profile::add, profile::add);
        waitFor(() -> !profile.isEmpty());
        assertEquals("Lee", new JSONObject((String) profile.get(0)).getString("lastname"));

        // A new start of the section shows the stored and refreshed profile.
        shadowOf(activity).clickMenuItem(R.id.nav_my_profile);
        waitFor(() -> shown() instanceof UserProfileDetailsFragment && shown().getView() != null);
        assertEquals("Ann", field(R.id.firstName));
        assertEquals("Engineer", field(R.id.position));
    }

    /**
     * Taps the photo, waits for the chooser dialog and clicks an item. In these tests item 0
     * starts ACTION_IMAGE_CAPTURE and item 1 starts ACTION_PICK.
     */
    private void choosePhotoFrom(int item) {
        activity.findViewById(R.id.photo).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aPickedPhotoShowsAndSaveUploadsIt() throws Exception {
        registerThroughApp("ann@example.com");
        // The placeholder is kept so the wait below can detect the picked photo by a change of
        // drawable identity.
        Drawable placeholder = ((ImageView) activity.findViewById(R.id.photo)).getDrawable();

        choosePhotoFrom(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick with no data brings the no-photo toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        waitForToast("No photo was chosen.");

        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        choosePhotoFrom(1);
        pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.photo)).getDrawable() != placeholder);

        ((EditText) activity.findViewById(R.id.firstName)).setText("Ann");
        ((EditText) activity.findViewById(R.id.lastName)).setText("Lee");
        activity.findViewById(R.id.saveProfile).performClick();
        // Saving uploads the picked photo. The server's avatar URL then lands under
        // PROFILE_IMAGE_URL.
        waitFor(() -> pref(User.PROFILE_IMAGE_URL).startsWith("http://localhost:8089/avatars/"));
        assertNotEquals("", pref(User.PROFILE_IMAGE_URL));
    }

    @Test
    public void aCancelledCameraSendsNoPhotoAndAGalleryContentUriIsUploaded() throws Exception {
        registerThroughApp("ann@example.com");
        // Registers a resolvable camera activity, so ACTION_IMAGE_CAPTURE resolves in the test
        // package manager and the camera choice starts it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        choosePhotoFrom(0);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        waitForToast("No photo was chosen.");
        ((EditText) activity.findViewById(R.id.firstName)).setText("Ann");
        ((EditText) activity.findViewById(R.id.lastName)).setText("Lee");
        activity.findViewById(R.id.saveProfile).performClick();
        waitForToast("Profile saved.");
        // A cancelled capture leaves no photo, so saving sends none and no upload-failed toast
        // appears.
        assertFalse(ShadowToast.showedToast("The photo could not be uploaded."));

        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        choosePhotoFrom(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        // Saves without waiting for the preview; only the stored avatar URL is checked.
        activity.findViewById(R.id.saveProfile).performClick();
        waitFor(() -> pref(User.PROFILE_IMAGE_URL).startsWith("http://localhost:8089/avatars/"));
    }

    @Test
    public void logoutClearsTheProfileAndShowsMyProfile() {
        registerThroughApp("ann@example.com");
        String token = User.getToken(activity);

        // Logout asks for confirmation. The positive button clears the profile keys and shows My
        // profile again.
        shadowOf(activity).clickMenuItem(R.id.logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to log out?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shown() instanceof MyProfileFragment);
        assertFalse(User.isLogged(activity));
        assertEquals("", pref(User.PROFILE_ID));
        // Waits for a new token that differs from the registered user's, since logout leaves an
        // anonymous session.
        waitFor(() -> !User.getToken(activity).equals(token));
    }
}
