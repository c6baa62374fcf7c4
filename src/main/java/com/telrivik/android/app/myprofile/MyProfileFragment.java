/*
 * Shows the profile start screen with an e-mail registration button and hands screen changes to
 * the host activity through FragmentManagerListener. When the user is logged in, it replaces
 * itself at once with UserProfileDetailsFragment.
 */
package com.telrivik.android.app.myprofile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.user.User;
import com.telrivik.android.user.UserProfileDetailsFragment;
import com.telrivik.android.user.UserRegistrationMail;
import com.telrivik.android.utils.interfaces.FragmentManagerListener;

/**
 * The My profile section: a logged-in user gets the profile screen, anyone else a button that
 * opens the e-mail registration.
 */
public class MyProfileFragment extends Fragment {

    private FragmentManagerListener mFMListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements FragmentManagerListener.
        mFMListener = (FragmentManagerListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile_start, container, false);
        view.findViewById(R.id.registerWithEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on the back stack, so back returns to this start screen.
                mFMListener.replaceWithFragmentAndAddToBS(new UserRegistrationMail());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        if (User.isLogged(getActivity())) {
            // A plain replace without a back-stack entry, so back does not lead from the profile
            // to the start screen.
            mFMListener.replaceWithFragment(new UserProfileDetailsFragment());
        }
    }
}
