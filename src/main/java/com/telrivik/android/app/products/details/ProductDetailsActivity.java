/*
 * Hosts ProductDetailsFragment for the product id passed in the launching intent. It gives the
 * action bar a solid color drawable whose alpha callers can change through setActionBarBgAlpha,
 * and its up button returns to the parent activity declared for this one.
 */
package com.telrivik.android.app.products.details;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.telrivik.android.R;

public class ProductDetailsActivity extends ActionBarActivity {

    /**
     * Kept as a field so that setActionBarBgAlpha changes the same drawable the action bar draws.
     */
    private Drawable mActionBarBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_details);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {

            // The intent extra uses the fragment's own argument key, so both sides share one
            // constant.
            String intentProduct = getIntent().getStringExtra(ProductDetailsFragment.KEY_ID_PRODUCT);
            ProductDetailsFragment fragment = ProductDetailsFragment.create(intentProduct);
            getSupportFragmentManager().beginTransaction().add(R.id.sponsorDetailsFragmentContainer, fragment).commit();
        }

        mActionBarBg = new ColorDrawable(getResources().getColor(R.color.c_event_default));
        getSupportActionBar().setBackgroundDrawable(mActionBarBg);
        getSupportActionBar().setTitle(getString(R.string.c_products));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Below Jelly Bean MR1, the callback sets the drawable as the background again each time
        // it invalidates itself, so an alpha change reaches the action bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mActionBarBg.setCallback(new Drawable.Callback() {
                @Override
                public void invalidateDrawable(Drawable drawable) {
                    getSupportActionBar().setBackgroundDrawable(drawable);
                }

                @Override
                public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
                }

                @Override
                public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity and reports the item as handled; any other item goes
                // to the superclass.
                NavUtils.navigateUpFromSameTask(this);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    /**
     * pAlpha follows Drawable.setAlpha, from 0 (transparent) to 255 (opaque); mActionBarBg is only
     * set in onCreate, so this must not run before it.
     */
    public void setActionBarBgAlpha(int pAlpha) {
        mActionBarBg.setAlpha(pAlpha);
    }


}
