/*
 * Shows the signed-in user's profile from default SharedPreferences, lets the user edit name,
 * headline and description, and lets them replace the photo with a camera shot or a gallery pick.
 * onCreate starts a server refresh that rewrites the stored profile and then refills the views.
 * Saving sends the text fields and, if a new photo path is held, the photo as two separate
 * requests through one Model. mCurrentPhotoPath is the shared state: createImageFile or
 * getPhotoNameAndPath set it, display and upload read it, and it is kept across recreation through
 * the saved-instance Bundle.
 */
package com.telrivik.android.user;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.app.myprofile.MyProfileFragment;
import com.telrivik.android.app.myprofile.MyProfilePhotoDialogFragment;
import com.telrivik.android.utils.AssetsLoader;
import com.telrivik.android.utils.Utils;
import com.telrivik.android.utils.api.Error;
import com.telrivik.android.utils.api.OnDataFailureListener;
import com.telrivik.android.utils.api.OnDataReceivedListener;
import com.telrivik.android.utils.interfaces.FragmentManagerListener;
import com.telrivik.android.utils.views.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User Profile Edit Fragment
 */
public class UserProfileDetailsFragment extends Fragment implements OnDataFailureListener, OnDataReceivedListener<String>, MyProfilePhotoDialogFragment.OnAddTypeSelectedListener {

    /**
     * The two request codes tell the camera result from the gallery result in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 100;
    private static final int REQUEST_SELECT_PHOTO = 200;

    /**
     * Bundle key for mCurrentPhotoPath. Without it, a camera result delivered after the fragment
     * is recreated would find the path empty.
     */
    private static final String KEY_CURRENT_PHOTO_PATH = "key_current_photo_path";

    /**
     * Request code passed to the photo dialog through setTargetFragment.
     */
    private static final int REQUEST_CHOOSE_ADD_TYPE = 4;

    /**
     * Values matched in onAddTypeSelected. Any other value does nothing.
     */
    public interface AddTypes {
        int TYPE_PHOTO = 1;
        int TYPE_GALLERY = 2;
    }

    /**
     * Holds a "file:" or "content:" URI string for a photo not yet uploaded, or "" when there is
     * none.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Recomputed from scratch on each fillProfilePhoto call.
     */
    private String mPhotoUrl = "";

    private TextView mFirstName;
    private TextView mLastName;
    private TextView mDescription;
    private TextView mPosition;
    public Button mSaveBtn;

    private RoundedImageView mPhoto;

    /**
     * Set in onAttach. doLogout uses it to report the logout and swap this fragment out.
     */
    public FragmentManagerListener mFMListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentManagerListener. Otherwise the cast fails
            // and is rethrown with the activity's name in the message.
            mFMListener = (FragmentManagerListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" musi implementować FragmentManagerListener człowieniu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_myprofile, container, false);
        // createViews must run before fillProfile, which writes into the fields it sets.
        createViews(view);
        fillProfile();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the photo on every resume. After a camera or gallery result, this shows the new
        // local picture again.
        fillProfilePhoto();
    }

    private void fillProfilePhoto() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // Resetting first means a URL from an earlier call never leaks into this one.
        mPhotoUrl = "";

        // Priority is the local new photo, then PROFILE_IMAGE_URL, then LINKEDIN_PHOTO_URL. Each
        // later match overwrites the earlier one.
        if (!prefs.getString(User.PROFILE_IMAGE_URL, "").isEmpty()) {
            mPhotoUrl = prefs.getString(User.PROFILE_IMAGE_URL, "");
        } else if (!prefs.getString(User.LINKEDIN_PHOTO_URL, "").isEmpty()) {
            mPhotoUrl = prefs.getString(User.LINKEDIN_PHOTO_URL, "");
        }

        if (mCurrentPhotoPath != null && mCurrentPhotoPath.length() > 0) {
            mPhotoUrl = mCurrentPhotoPath;
        }

        // Values of five characters or fewer show the default drawable.
        if(mPhotoUrl.length() > 5) {
            // A value with no "http" in it, such as "file:/storage/Pictures/JPEG_12345.jpg", goes
            // to Picasso. Values that contain "http" go to AssetsLoader's image loader.
            if(mPhotoUrl.indexOf("http") == -1) {
                Picasso.with(getActivity()).load(mPhotoUrl).into(mPhoto);
            }else {
                AssetsLoader.getImageLoader(getActivity()).DisplayImage(mPhotoUrl, mPhoto);
            }
        }else {
            mPhoto.setImageDrawable(getResources().getDrawable(R.drawable.profile_photo));
        }
    }

    /**
     * Binds the layout's views to the fields. Every later method that touches a view depends on
     * this having run.
     */
    public void createViews(ViewGroup view) {
        mFirstName = (TextView)view.findViewById(R.id.firstName);
        mLastName = (TextView)view.findViewById(R.id.lastName);
        mDescription = (TextView)view.findViewById(R.id.description);
        mPosition = (TextView)view.findViewById(R.id.position);
        mSaveBtn = (Button)view.findViewById(R.id.saveProfile);
        mPhoto = (RoundedImageView)view.findViewById(R.id.photo);
    }

    private void fillProfile() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Each stored value passes through Utils.parseText. Missing keys give "".
        mFirstName.setText(Utils.parseText(prefs.getString(User.PROFILE_FIRSTNAME, "")));
        mLastName.setText(Utils.parseText(prefs.getString(User.PROFILE_LASTNAME, "")));
        mPosition.setText(Utils.parseText(prefs.getString(User.PROFILE_HEADLINE, "")));
        mDescription.setText(Utils.parseText(prefs.getString(User.PROFILE_DESCRIPTION, "")));
        // The photo is refilled too, so a refresh from the server also updates the picture.
        fillProfilePhoto();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity)getActivity()).setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // Listeners are attached here, after onCreateView has bound the views.
        attachEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if(resultCode == Activity.RESULT_OK) {
                    // mCurrentPhotoPath was set by createImageFile before the camera started, so
                    // it already names the file the camera wrote.
                    if(mCurrentPhotoPath != null) {
                        setPhotoFromURI(Uri.parse(mCurrentPhotoPath));
                    }
                }else if(resultCode == Activity.RESULT_CANCELED) {
                    // No picture was written to the file that createImageFile named.
                    mCurrentPhotoPath = "";
                    Toast.makeText(getActivity(), getResources().getString(R.string.photo_capture_cancelled), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_SELECT_PHOTO:
                if(resultCode == Activity.RESULT_OK) {
                    // The picked image URI is turned into mCurrentPhotoPath before it is
                    // displayed.
                    Uri selectedImage = data.getData();
                    getPhotoNameAndPath(selectedImage);
                    if(mCurrentPhotoPath != null) {
                        setPhotoFromURI(Uri.parse(mCurrentPhotoPath));
                    }
                }else if(resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.photo_capture_cancelled), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows the picture at once. The upload waits until the user saves.
     */
    private void setPhotoFromURI(Uri uri) {
        Picasso.with(getActivity()).load(uri).into(mPhoto);
    }

    private void getPhotoNameAndPath(Uri selectedImage) {
        // The raw URI string is the fallback for when MediaStore gives no file path.
        mCurrentPhotoPath = selectedImage.toString();

        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        // Asks for the DATA column, which can hold the image's file-system path.
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                String picturePath = cursor.getString(columnIndex);
                if (picturePath != null) {
                    // A real file path replaces the URI string. A null column value keeps the URI.
                    mCurrentPhotoPath = picturePath;
                }
            }
            cursor.close();
        }

        if(!mCurrentPhotoPath.startsWith("file:") && !mCurrentPhotoPath.startsWith("content:")) {
            mCurrentPhotoPath = "file:" + mCurrentPhotoPath;
        }
    }

    private void attachEvents() {
        mPhoto.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The child FragmentManager hosts the dialog, and setTargetFragment points
                        // it back at this fragment, which implements its
                        // OnAddTypeSelectedListener.
                        FragmentManager fm = getChildFragmentManager();
                        MyProfilePhotoDialogFragment addDialogFragment = new MyProfilePhotoDialogFragment();
                        addDialogFragment.setTargetFragment(UserProfileDetailsFragment.this, REQUEST_CHOOSE_ADD_TYPE);
                        addDialogFragment.show(fm, "");
                    }
                }
        );
        mSaveBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Jesli ma imie i nazwisko to wysyłamy, w innym razie zadajemy uzupełnienia
                        if (mFirstName.getText().toString().length() > 0 && mLastName.getText().toString().length() > 0) {
                            updateProfile();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_toast_add_profile_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void updateProfile() {
        Model model = new Model(this.getActivity());

        // The text update reports to this fragment's own onDataReceived and onFailure.
        model.updateProfile(
                mFirstName.getText().toString(),
                mLastName.getText().toString(),
                mPosition.getText().toString(),
                mDescription.getText().toString(),
                this,
                this
        );

        // Only a photo picked or shot since the last upload is sent.
        if(!mCurrentPhotoPath.isEmpty()) {
            ExifInterface exif;
            try {
                // A "file:/path" string parses with scheme "file", and getPath gives "/path" for
                // ExifInterface.
                Uri photoUri = Uri.parse(mCurrentPhotoPath);
                if ("content".equals(photoUri.getScheme())) {
                    // A content URI names no file, so the EXIF data is read from its stream.
                    InputStream photoStream = getActivity().getContentResolver().openInputStream(photoUri);
                    // The stream is closed only after the EXIF data has been read from it.
                    exif = new ExifInterface(photoStream);
                    photoStream.close();
                } else {
                    exif = new ExifInterface(photoUri.getPath());
                }
                // When the file has no orientation tag, ORIENTATION_NORMAL is used. The orientation
                // is passed on so the encoded image can be rotated upright.
                String encImage = Utils.encodeAndRotate(getActivity(), mCurrentPhotoPath, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                OnDataReceivedListener<String> listener = new OnDataReceivedListener<String>() {
                    @Override
                    public void onDataReceived(String data) {
                        Toast.makeText(getActivity(), getString(R.string.profile_photo_upload_success), Toast.LENGTH_SHORT).show();
                        // The uploaded photo is now the server's, so later saves don't send it again.
                        mCurrentPhotoPath = "";
                        // Reloads the profile from the server so the stored image URL points to
                        // the uploaded photo.
                        refreshProfile();
                    }
                };

                OnDataFailureListener f = new OnDataFailureListener() {
                    @Override
                    public void onFailure(Error error) {
                        Toast.makeText(getActivity(), getString(R.string.profile_photo_upload_failed), Toast.LENGTH_SHORT).show();
                    }
                };

                // Runs at the same time as the text update. Each request has its own toast on
                // success or failure.
                model.uploadPhoto(encImage, listener, f);
            } catch (IOException e) {
                // Failing to open the photo or read its EXIF data stops the upload, but the text
                // update already sent still goes ahead.
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.profile_photo_upload_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Error error) {
        Toast.makeText(getActivity(), getString(R.string.profile_update_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataReceived(String data) {
        // store the submitted profile data in preferences
        Toast.makeText(getActivity(), getString(R.string.profile_update_success), Toast.LENGTH_SHORT).show();

        // The stored texts are those the views hold when the response arrives, not values parsed
        // from the response.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit()
                .putString(User.PROFILE_FIRSTNAME, mFirstName.getText().toString())
                .putString(User.PROFILE_LASTNAME, mLastName.getText().toString())
                .putString(User.PROFILE_HEADLINE, mPosition.getText().toString())
                .putString(User.PROFILE_DESCRIPTION, mDescription.getText().toString())
                .apply();
    }

    public void refreshProfile() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The user id and "token" come from preferences. Missing keys are sent as "".
        String userId = prefs.getString(User.PROFILE_ID, "");
        String token = prefs.getString("token", "");

        Model model = new Model(getActivity());

        model.getUserProfile(userId, token, new OnDataReceivedListener<String>() {

            @Override
            public void onDataReceived(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // All seven values are read inside one chain before apply. If any key is
                    // missing, getString throws JSONException and nothing is stored.
                    preferences.edit()
                            .putString(User.PROFILE_FIRSTNAME, json.getString("firstname"))
                            .putString(User.PROFILE_LASTNAME, json.getString("lastname"))
                            .putString(User.PROFILE_HEADLINE, json.getString("headline"))
                            .putString(User.PROFILE_DESCRIPTION, json.getString("description"))
                            .putString(User.PROFILE_COMPANY_NAME, json.getString("company_name"))
                            .putString(User.PROFILE_COMPANY_POSITION, json.getString("company_position"))
                            .putString(User.PROFILE_IMAGE_URL, json.getString("image_url"))
                            .apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the views show whatever preferences already
                // held.
                fillProfile();
            }
        }, new OnDataFailureListener() {

            @Override
            public void onFailure(Error error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.profile_update_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void actionAfterSave() {

    }

    @Override
    public void onAddTypeSelected(int addType) {
        // Called with the choice made in the photo dialog.
        switch (addType) {
            case AddTypes.TYPE_PHOTO:
                startCamera();
                break;
            case AddTypes.TYPE_GALLERY:
                openGallery();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            // Restores a path saved before recreation so a pending camera result can still find
            // its file.
            mCurrentPhotoPath = savedInstanceState.getString(KEY_CURRENT_PHOTO_PATH, "");
        }

        setHasOptionsMenu(true);
        // Starts the server refresh as the fragment is created, before any view exists.
        refreshProfile();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty path is saved. An absent key restores as "".
        if(mCurrentPhotoPath.length() > 0) {
            outState.putString(KEY_CURRENT_PHOTO_PATH, mCurrentPhotoPath);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The logout item exists only when this resource flag is true.
        if(getResources().getBoolean(R.bool.c_show_profile_logout)) {
            inflater.inflate(R.menu.social, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.logout) {
            // doLogout is handed to User.showLogoutAlert as a Runnable rather than called here.
            User.showLogoutAlert(getActivity(), new Runnable() {
                @Override
                public void run() {
                    doLogout();
                }
            });
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Order matters: user data is cleared first, then the listener is told, and then this fragment
     * is replaced with MyProfileFragment.
     */
    private void doLogout() {
        User.logout(getActivity());
        mFMListener.onLogOut();
        mFMListener.replaceWithFragment(new MyProfileFragment());
    }

    private void openGallery() {
        // Picks from external images. The result returns to onActivityResult under
        // REQUEST_SELECT_PHOTO.
        Intent getPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getPictureIntent.setType("image/*");
        startActivityForResult(getPictureIntent, REQUEST_SELECT_PHOTO);
    }

    private void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, nothing happens and no message is shown.
        if(takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photo = null;
            try {
                photo = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(photo != null) {
                // The camera writes into the file named here instead of returning a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }else {
                Toast.makeText(getActivity(), getResources().getString(R.string.photo_capture_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the target File in the public Pictures directory but does not create it on disk. It
     * also sets mCurrentPhotoPath as a side effect, before the camera starts.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        long timeStamp = System.currentTimeMillis();
        // A timestamp of 12345 gives "JPEG_12345.jpg".
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName);
        // Remember the file: path of the new photo
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

}
