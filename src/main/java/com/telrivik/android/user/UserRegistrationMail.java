/*
 * Registers a user by email and password, then opens the profile screen. onCreateView inflates the
 * layout and binds the views, and onActivityCreated attaches the listeners, so the views exist
 * before any listener uses them. The register button works only while the policy checkbox is
 * ticked; a click checks the input and then asks Model to register. The fragment itself receives
 * the result: on success it stores the new user id, email and password in the default shared
 * preferences, fetches a token if none is stored, and then hands the profile fragment to the host
 * set in onAttach.
 */
package com.telrivik.android.user;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.app.policy.PrivacyPolicyActivity;
import com.telrivik.android.utils.api.Error;
import com.telrivik.android.utils.api.OnDataFailureListener;
import com.telrivik.android.utils.api.OnDataReceivedListener;
import com.telrivik.android.utils.interfaces.FragmentManagerListener;
import com.telrivik.android.utils.views.ClearableEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces because registerUser passes this fragment as the success and
 * failure callback of registerNewUser.
 */
public class UserRegistrationMail extends Fragment implements OnDataFailureListener, OnDataReceivedListener<String> {
	/**
	 * Read in onCreateView, so a change must happen before the view is created; any replacement
	 * layout must contain every id createViews looks up, or a null view throws on first use.
	 */
	public int mLayoutResource = R.layout.fragment_myprofile_register;
	private ClearableEditText mEmailAddress;
	private ClearableEditText mPassword;
	private ClearableEditText mRepassword;
	private CheckBox mPolicyCheckbox;
	private Button mRegisterBtn;
	private TextView mHelloTV;
	private TextView mPrivacyLinkTV;
	private String mPrivacy;

	/**
	 * Set from the host activity in onAttach; registrationComplete calls it.
	 */
	public FragmentManagerListener mFMListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		ViewGroup view = (ViewGroup) inflater.inflate(mLayoutResource, container, false);
		createViews(view);
		return view;
	}

	/**
	 * Wyszukanie widoków i zapieranie zmiennym.
	 *
	 * @param view Widok ViewGroup wstawiony w kontener.
	 */
	private void createViews(ViewGroup view) {
		mEmailAddress = (ClearableEditText) view.findViewById(R.id.emailAddress);

		mPassword = (ClearableEditText) view.findViewById(R.id.password);
		mPassword.setTransformationMethod(new PasswordTransformationMethod());

		mRepassword = (ClearableEditText) view.findViewById(R.id.passwordRecap);
		mRepassword.setTransformationMethod(new PasswordTransformationMethod());

		mPolicyCheckbox = (CheckBox) view.findViewById(R.id.policy);
		mPrivacyLinkTV = (TextView) view.findViewById(R.id.privacyPolicy);
		mRegisterBtn = (Button) view.findViewById(R.id.register);
		mHelloTV = (TextView) view.findViewById(R.id.helloText);

		// The button starts disabled and dimmed to 0.4 alpha; only the checkbox listener enables
		// it.
		mRegisterBtn.setEnabled(false);
		mRegisterBtn.setAlpha(0.4f);

		// Enlarges the greeting's first word, the text before the first space, to 32 dp; for a
		// string "Hi there" the span covers characters 0 to 2. A string with no space is enlarged
		// whole.
		String hello_span = getResources().getString(R.string.profile_register_with_email).split(" ")[0];
		SpannableString ss = new SpannableString(getResources().getString(R.string.profile_register_with_email));
		ss.setSpan(new AbsoluteSizeSpan(32, true), 0, hello_span.length(), 0);
		mHelloTV.setText(ss);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails unless the host implements FragmentManagerListener; the new exception adds the
			// activity's text to the message.
			mFMListener = (FragmentManagerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " musi implementować FragmentManagerListener człowieniu");
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity) getActivity()).setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		attachEvents();
	}

	/**
	 * Kliknięcia na elementy fragmentu.
	 */
	private void attachEvents() {
		mPrivacyLinkTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPrivacyPolicy();
			}
		});

		mPolicyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// The enabled state and the alpha both follow the checkbox, so unticking it
				// disables the button again.
				mRegisterBtn.setEnabled(b);
				if (b)
					mRegisterBtn.setAlpha(1f);
				else {
					mRegisterBtn.setAlpha(0.4f);
				}
			}
		});

		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The email must be longer than 3 characters: "a@b" is rejected and "a@bc"
				// accepted, with no other format check. The passwords need only be equal, so two
				// empty fields pass.
				if (mEmailAddress.getText().toString().length() > 3) {
					if (mPassword.getText().toString().equals(mRepassword.getText().toString())) {
						registerUser();
					} else {
						Toast.makeText(getActivity(), getString(R.string.error_toast_password_incorrect), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), getString(R.string.error_toast_email_missing), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}


	/**
	 * Wywołanie Activity wyświetlającego politykę prywatności.
	 */
	private void showPrivacyPolicy() {
		Intent showPrivacyPolicy = new Intent(getActivity(), PrivacyPolicyActivity.class);
		showPrivacyPolicy.putExtra(PrivacyPolicyActivity.BUNDLE_TEXT_TITLE, getResources().getString(R.string.c_privacy_policy_toolbar));
		showPrivacyPolicy.putExtra(PrivacyPolicyActivity.BUNDLE_TEXT_FILENAME, getResources().getString(R.string.c_privacy_policy_file));
		startActivity(showPrivacyPolicy);
	}

	/**
	 * Start procesu rejestracji.
	 */
	private void registerUser() {
		// A new Model is built for each request, using the host activity as context.
		Model model = new Model(getActivity());
		model.registerNewUser(mEmailAddress.getText().toString(), mPassword.getText().toString(), this, this);
	}

	/**
	 * Zwracanie błędów z procesu rejestracji.
	 *
	 * @param error Błąd.
	 */
	@Override
	public void onFailure(Error error) {
		// The same toast is shown whatever the error holds.
		Toast.makeText(getActivity(), getString(R.string.error_toast_registration_failed), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Zwração danych z procesu rejestracji.
	 *
	 * @param data Dane zwrócone.
	 */
	@Override
	public void onDataReceived(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// An empty id_user means the server refused, and its "text" is shown. A reply without
			// these keys throws JSONException, which is only printed, so the user gets no message.
			if (json.getString("id_user").isEmpty()) {
				Toast.makeText(getActivity(), json.getString("text"), Toast.LENGTH_SHORT).show();
			} else {
				// The password is stored under the activation-code key; getToken sends the same
				// value as its acode.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				prefs.edit()
						.putString(User.PROFILE_ID, json.getString("id_user"))
						.putString(User.PROFILE_EMAIL, mEmailAddress.getText().toString())
						.putString(User.PROFILE_ACTIVATIONCODE, mPassword.getText().toString())
						.apply();

				// An already stored token skips the token request.
				if (!prefs.getString(User.PROFILE_TOKEN, "").isEmpty()) {
					Log.d("UserReg", "Token is not empty");
					registrationComplete();
				} else {
					getToken(mEmailAddress.getText().toString(), mPassword.getText().toString()); // zdobywanie nowego Tokenu
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Próba zdobycia Tokenu.
	 *
	 * @param login  String z adresem e-mail użytkownika.
	 * @param acode String z kodem aktywacji.
	 */
	private void getToken(String login, String acode) {
		// Requests a token with the email as login and the password as activation code.
		Model model = new Model(getActivity());
		model.getToken(login, acode, new OnDataReceivedListener<String>() {
			@Override
			public void onDataReceived(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// The token from the reply is saved before registrationComplete runs. A reply
					// without "token" is only printed, so the screen stays open.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					prefs.edit()
							.putString(User.PROFILE_TOKEN, json.getString("token"))
							.apply();
					registrationComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new OnDataFailureListener() {
			@Override
			public void onFailure(Error error) {
				// Without a token the registration is not done, so the keys stored for it go.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
						.remove(User.PROFILE_ID)
						.remove(User.PROFILE_EMAIL)
						.remove(User.PROFILE_ACTIVATIONCODE)
						.apply();
				// Reuses the fragment's own failure toast.
				UserRegistrationMail.this.onFailure(error);
			}
		});
	}

	/**
	 * Jeśli rejestracja przebiegła bez błędów, to otworzy się ekran "mój profil".
	 */
	public void registrationComplete() {
		// Needs mFMListener, so onAttach must have run; the host decides how the new
		// UserProfileDetailsFragment is shown.
		mFMListener.replaceWithFragmentAndAddToBS(new UserProfileDetailsFragment());
	}
}
