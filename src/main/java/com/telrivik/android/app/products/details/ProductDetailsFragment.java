/*
 * Shows one product's details. It looks the product up by id through the content resolver, keeps
 * the resulting cursor open on its first row, and fills the name, title, description, website link
 * and image gallery from its columns. onCreateView only binds views; onActivityCreated runs the
 * query and then calls the set methods, which all read the current cursor row. When nothing
 * matches, an empty-state stub is shown instead and no other view is filled.
 */
package com.telrivik.android.app.products.details;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivik.android.App;
import com.telrivik.android.R;
import com.telrivik.android.privider.TelrivikContract;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ProductDetailsFragment extends Fragment {

    /**
     * Key under which onSaveInstanceState stores the name container's top offset.
     */
    private static final String KEY_NAMEBAR_TRANSITION = "com.telrivik.android.oriflamecopenhagen2016.KEY_NAMEBAR_TRANSITION";
    /**
     * Argument key for the product id; the hosting activity also reads its intent extra under this
     * key.
     */
    public static final String KEY_ID_PRODUCT = "KEY_ID_PRODUCT";

    private LinearLayout mDescriptionHeaderLL;
    private LinearLayout mContactInfoHeaderLL;

    /**
     * Positioned on the first matching row in onActivityCreated and closed in onDestroyView.
     */
    private Cursor mProduct;
    private TextView mProductNameTV;
    private TextView mProductTitleTV;
    private TextView mProductDescriptionTV;

    private TextView mProductWebTV;
    private ImageButton mProductWebIB;
    private LinearLayout mNameContainer;
    private ViewPager mProductGalleryVP;
    private ViewStub mEmptyVS;




    /**
     * Use this factory rather than the empty constructor, so the id travels in the arguments
     * bundle, which the system keeps when it recreates the fragment.
     */
    public static ProductDetailsFragment create(String idProduct) {
        Bundle args = new Bundle();
        args.putString(KEY_ID_PRODUCT, idProduct);

        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment from saved
     * state.
     */
    public ProductDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);



        mDescriptionHeaderLL = (LinearLayout) view.findViewById(R.id.descriptionHeader);
        mContactInfoHeaderLL = (LinearLayout) view.findViewById(R.id.contactInfoHeader);
        mProductGalleryVP = (ViewPager) view.findViewById(R.id.productGalleryVP);
        mProductNameTV = (TextView) view.findViewById(R.id.productName);
        mProductTitleTV = (TextView) view.findViewById(R.id.productTitle);
        mProductDescriptionTV = (TextView) view.findViewById(R.id.conferenceDescription);
        mProductWebTV = (TextView) view.findViewById(R.id.productWebsite);
        mProductWebIB = (ImageButton) view.findViewById(R.id.productWWW);
        mNameContainer = (LinearLayout) view.findViewById(R.id.productNameContainer);
        mEmptyVS = (ViewStub) view.findViewById(R.id.empty);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records a screen view with the app's analytics tracker each time the activity is created
        // around this fragment.
        Tracker t = App.getGaTracker();
        t.setScreenName("Android: Product Details");
        t.send(new HitBuilders.AppViewBuilder().build());


        String id_product = getArguments().getString(KEY_ID_PRODUCT);
        // LIKE with an id that has no wildcard characters matches the whole id, ignoring ASCII
        // letter case; a null projection returns all columns.
        mProduct = getActivity().getContentResolver().query(TelrivikContract.ProductsEntry.CONTENT_URI
                , null
                , "id_product LIKE ?"
                , new String[]{id_product}
                , null);

        // Setting the stub visible inflates its layout. The early return leaves the detail views
        // unfilled, but mProduct stays set, so onDestroyView still closes it.
        if (mProduct == null || mProduct.getCount() == 0) {
            mEmptyVS.setVisibility(View.VISIBLE);
            return;
        }

        // Only the first matching row is shown, and every later read uses this position.
        mProduct.moveToFirst();

        setBasicInfo();

        setContactInfo();

        setSocialInfo();

        setGallery();

        if (savedInstanceState != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    private void setGallery() {
        String gallery_url = mProduct.getString(mProduct.getColumnIndex("gallery"));
        String gallery_cover_url = mProduct.getString(mProduct.getColumnIndex("image_url"));

        // The gallery appears when the gallery string is non-empty and is not the literal "false",
        // or when a cover URL exists. For example, gallery "false" with cover "x.jpg" still builds
        // the adapter and shows the pager.
        if ((gallery_url.length() > 0 && !gallery_url.equals("false")) || gallery_cover_url.length() > 0 ) {
            ProductGalleryImageAdapter adapter = new ProductGalleryImageAdapter(getActivity(), gallery_url, gallery_cover_url);
            mProductGalleryVP.setAdapter(adapter);
            mProductGalleryVP.setVisibility(ViewPager.VISIBLE);

            // keep the parent from stealing the gallery's swipe gestures
            mProductGalleryVP.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Asking the parent not to intercept lets horizontal swipes reach the pager;
                    // returning false leaves the event to the pager's own handling.
                    mProductGalleryVP.getParent().requestDisallowInterceptTouchEvent(true);

                    return false;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the container's current top position in pixels.
        outState.putInt(KEY_NAMEBAR_TRANSITION, mNameContainer.getTop());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a query that returned no cursor.
        if(mProduct != null) {
            mProduct.close();
        }
    }

    private void setSocialInfo() {
        int iColor = getActivity().getResources().getColor(R.color.c_social_icons_color);
        // Splits the resource color into 0-255 channels. For 0x804020, red is 0x800000 / 0xFFFF =
        // 128, green is 0x4000 / 0xFF = 64 and blue is 0x20 = 32.
        int red = (iColor & 0xFF0000) / 0xFFFF;
        int green = (iColor & 0xFF00) / 0xFF;
        int blue = iColor & 0xFF;

        // tints the icon with the social icons color, keeping its alpha
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};



        // Each color row has zeros for the input channels and the channel value as its offset, so
        // the input RGB is discarded and only the constant color remains.
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        // The button is hidden when the website is empty, but it still gets its tint and its click
        // listener.
        mProductWebIB.setVisibility(mProduct.getString(mProduct.getColumnIndex("website")).isEmpty() ? View.GONE : View.VISIBLE);
        Drawable drawable = mProductWebIB.getBackground();
        drawable.setColorFilter(colorFilter);
        // The tinted drawable is set again as the background so the button shows the filtered
        // version.
        mProductWebIB.setBackgroundDrawable(drawable);



        mProductWebIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the website at click time from the still-open cursor, which is why the
                // cursor is not closed until onDestroyView.
                String uri = mProduct.getString(mProduct.getColumnIndex("website"));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });

    }

    private void setBasicInfo() {
        // The name is shown as it is, even when empty; only the title and the description are
        // hidden when empty.
        mProductNameTV.setText(mProduct.getString(mProduct.getColumnIndex("name")));

        String title = mProduct.getString(mProduct.getColumnIndex("title"));

        //hide empty title
        if(title.isEmpty()){
            mProductTitleTV.setVisibility(View.GONE);
        } else {
            mProductTitleTV.setVisibility(View.VISIBLE);
            mProductTitleTV.setText(title);
        }

        mProductDescriptionTV.setText(mProduct.getString(mProduct.getColumnIndex("description")));
        mProductDescriptionTV.setVisibility(mProduct.getString(mProduct.getColumnIndex("description")).isEmpty() ? View.GONE : View.VISIBLE);
        // The description header follows the description's visibility, so an empty description
        // hides both.
        mDescriptionHeaderLL.setVisibility(mProductDescriptionTV.getVisibility());
    }

    private void setContactInfo() {

        // The website is inserted into the c_details_web_prefix string resource and the result is
        // parsed as HTML, so markup in the resource or in the value is rendered rather than shown
        // as text.
        mProductWebTV.setText(Html.fromHtml(getString(R.string.c_details_web_prefix, mProduct.getString(mProduct.getColumnIndex("website")))));
        mProductWebTV.setVisibility(mProduct.getString(mProduct.getColumnIndex("website")).isEmpty() ? View.GONE : View.VISIBLE);


        // The contact header is only ever hidden here, never shown, so it keeps its layout
        // visibility when a website exists.
        if (mProductWebTV.getVisibility() == View.GONE) {
            mContactInfoHeaderLL.setVisibility(View.GONE);
        }
    }

}
