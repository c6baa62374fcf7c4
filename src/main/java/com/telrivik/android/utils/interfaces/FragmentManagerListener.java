package com.telrivik.android.utils.interfaces;

import android.support.v4.app.Fragment;

/**
 * Lets a fragment ask its host activity to change the screen's content.
 */
public interface FragmentManagerListener {
    void replaceWithFragment(Fragment fragment);

    void replaceWithFragmentAndAddToBS(Fragment fragment);

    void onLogOut();
}
