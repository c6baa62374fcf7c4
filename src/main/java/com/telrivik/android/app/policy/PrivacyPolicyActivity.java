/*
 * Reads both extras from the launching intent. The title goes to the action bar, and the named
 * asset file, read whole as UTF-8, goes into the policyText view.
 */
package com.telrivik.android.app.policy;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.telrivik.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows a title in the action bar and the text of an asset file, both given as extras.
 */
public class PrivacyPolicyActivity extends ActionBarActivity {

    public static final String BUNDLE_TEXT_TITLE = "BUNDLE_TEXT_TITLE";
    public static final String BUNDLE_TEXT_FILENAME = "BUNDLE_TEXT_FILENAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getSupportActionBar().setTitle(getIntent().getStringExtra(BUNDLE_TEXT_TITLE));

        try {
            InputStream policy = getAssets().open(getIntent().getStringExtra(BUNDLE_TEXT_FILENAME));
            ((TextView) findViewById(R.id.policyText)).setText(new Scanner(policy, "UTF-8").useDelimiter("\\A").next());
            policy.close();
        } catch (IOException e) {
            // On a read error the text view keeps the text from its layout.
            e.printStackTrace();
        }
    }
}
