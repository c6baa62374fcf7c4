/*
 * Shows a dialog with two choices and reports the one picked to its target fragment. The caller
 * must set that target, and it must implement OnAddTypeSelectedListener.
 */
package com.telrivik.android.app.myprofile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.telrivik.android.R;
import com.telrivik.android.user.UserProfileDetailsFragment.AddTypes;

/**
 * Asks where the profile photo comes from and hands the answer to the target fragment.
 */
public class MyProfilePhotoDialogFragment extends DialogFragment {

    public interface OnAddTypeSelectedListener {
        /**
         * Receives one of the AddTypes constants.
         */
        void onAddTypeSelected(int addType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of this array fixes the mapping below: index 0 gives TYPE_PHOTO and any other
        // index gives TYPE_GALLERY.
        String[] choices = {getString(R.string.photo_take), getString(R.string.photo_choose)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.profile_photo)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnAddTypeSelectedListener) getTargetFragment())
                                .onAddTypeSelected(which == 0 ? AddTypes.TYPE_PHOTO : AddTypes.TYPE_GALLERY);
                    }
                })
                .create();
    }
}
