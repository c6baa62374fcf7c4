/*
 * Shows products from the content provider in a grid and opens a details screen for the tapped
 * one. When the activity is created, the provider is queried directly. If it has rows, the adapter
 * is built and a CursorLoader takes over delivering cursors. If it is empty, JSON is fetched
 * through Model, each product is inserted, and the provider is queried again. The view fields set
 * in onCreateView must exist before onActivityCreated, the network callbacks and the loader
 * callbacks use them.
 */
package com.telrivik.android.app.products.list;

import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telrivik.android.App;
import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.app.products.details.ProductDetailsActivity;
import com.telrivik.android.app.products.details.ProductDetailsFragment;
import com.telrivik.android.app.sponsors.Model;
import com.telrivik.android.privider.TelrivikContract.ProductsEntry;
import com.telrivik.android.utils.api.OnDataFailureListener;
import com.telrivik.android.utils.api.OnDataReceivedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private GridView mListView;
    private ViewStub mEmptyView;
    private ViewStub mProgressBar;

    /**
     * Stays null until setAdapter finds at least one row. The loader is started only after it is
     * assigned, so onLoadFinished always has an adapter.
     */
    private ProductListCursorAdapter mAdapter;


    public ProductListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_product_list,
                container,
                false);

        // products list
        mListView = (GridView) rootView.findViewById(R.id.productList);

        // list empty view
        mEmptyView = (ViewStub) rootView.findViewById(R.id.empty);
        mProgressBar = (ViewStub) rootView.findViewById(R.id.emptyProgress);
        // The progress stub stays visible until setAdapter succeeds or either network callback
        // hides it.
        mProgressBar.setVisibility(View.VISIBLE);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                Cursor product = mAdapter.getItem(position);

                // id_product is read from the clicked row as a string and passed under
                // ProductDetailsFragment.KEY_ID_PRODUCT.
                intent.putExtra(ProductDetailsFragment.KEY_ID_PRODUCT, product.getString(product.getColumnIndex("id_product")));

                startActivity(intent);
            }
        });

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Tracker t = App.getGaTracker();
        t.setScreenName("Android: Products List");
        t.send(new HitBuilders.AppViewBuilder().build());

        ((MainActivity) getActivity()).setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // set adapter
        if (!setAdapter()) {
            // get data
            getProductsData();
        }
    }


    /**
     * Returns true only when the provider holds one or more rows. A zero-row cursor is closed here
     * and false is returned, so callers choose between fetching and showing the empty view.
     */
    private boolean setAdapter() {
        Cursor cProducts = getActivity().getContentResolver().query(ProductsEntry.CONTENT_URI, null, null, null, null);
        if (cProducts != null && cProducts.getCount() > 0) {
            // initial adapter
            mAdapter = new ProductListCursorAdapter(getActivity(), cProducts);
            mListView.setAdapter(mAdapter);

            mProgressBar.setVisibility(View.GONE);
            // Loader id 0 with no arguments. Its cursors reach the adapter through onLoadFinished
            // and replace the one queried just above.
            getLoaderManager().initLoader(0, null, this);
            return true;
        }
        if (cProducts != null) {
            cProducts.close();
        }

        return false;
    }


    private void getProductsData() {

        // The products come from getSponsors. Both listeners below run later and touch the views
        // captured from onCreateView.
        Model model = new Model(getActivity());
        OnDataReceivedListener<String> onProductsReceived = new OnDataReceivedListener<String>() {
            @Override
            public void onDataReceived(String data) {

                mProgressBar.setVisibility(View.GONE);

                try {
                    JSONArray jsonProducts = new JSONArray(data);
                    for (int i = 0; i < jsonProducts.length(); i++) {
                        addProduct(jsonProducts.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. Control still falls through to the
                    // re-query, so products stored before the failure are shown.
                    e.printStackTrace();
                }

                // Re-reads the provider after the inserts, which a malformed product may have cut
                // short. The empty view appears only if nothing was stored.
                if (!setAdapter()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        // Network failure shows the empty view without querying the provider.
        OnDataFailureListener onSponsorsFailed = new OnDataFailureListener() {
            @Override
            public void onFailure(com.telrivik.android.utils.api.Error error) {
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        };

        model.getSponsors(
                onProductsReceived,
                onSponsorsFailed);
    }


    /**
     * Stores the columns that the grid and the details screen read. A product without id_product,
     * name or image_original_size throws JSONException. That ends the whole loop in
     * onDataReceived, and rows inserted before it stay in the provider.
     */
    private void addProduct(JSONObject product) throws JSONException {
        ContentValues values = new ContentValues();
        // Stored as a number. A missing or non-numeric id throws and ends the insert loop.
        values.put("id_product", product.getLong("id_product"));
        values.put("name", product.getString("name"));
        for (String column : new String[] {"title", "description", "website", "gallery", "image_url"}) {
            // optString yields an empty string for an absent key, so a product without "website"
            // stores "" rather than null.
            values.put(column, product.optString(column));
        }

        JSONObject imageSize = product.getJSONObject("image_original_size");
        if (imageSize != null) {
            values.put("image_width", imageSize.getInt("width"));
            values.put("image_height", imageSize.getInt("height"));
        }

        // Each product is inserted as its own row. Nothing here checks for an id already stored.
        getActivity().getContentResolver().insert(ProductsEntry.CONTENT_URI, values);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Same URI, projection and selection as the direct query in setAdapter, so the loader
        // returns the same rows plus later changes.
        return new CursorLoader(getActivity(), ProductsEntry.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the empty view on every delivery, whatever the row count.
        mEmptyView.setVisibility(View.GONE);
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
