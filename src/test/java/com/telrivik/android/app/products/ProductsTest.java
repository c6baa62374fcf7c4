/*
 * Robolectric tests of the products section and product details. Opening Products from the menu
 * loads the product list from the stub server, stores it in the products table and fills a grid. A
 * later visit without the server still shows the stored rows, and without any data an empty-view
 * text appears. Tapping a cell starts ProductDetailsActivity, which the tests build from the
 * recorded intent to check its texts, gallery, website link and Up parent. Only tests that need
 * the server start it, and the @After hook stops it when the field is still set.
 */
package com.telrivik.android.app.products;

import static com.telrivik.android.TestUtil.startServer;
import static com.telrivik.android.TestUtil.texts;
import static com.telrivik.android.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telrivik.android.R;
import com.telrivik.android.app.MainActivity;
import com.telrivik.android.app.products.details.ProductDetailsActivity;
import com.telrivik.android.privider.TelrivikContract.ProductsEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    private ConferenceServer server;

    /**
     * The field stays null in tests that never start the server, or that stop it and clear the
     * field themselves.
     */
    @After
    public void stopConferenceServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static GridView openProducts(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.nav_products);
        // Waits for the grid to be in the activity's view tree before it is returned.
        waitFor(() -> activity.findViewById(R.id.productList) != null);
        return (GridView) activity.findViewById(R.id.productList);
    }

    /** Opens Products and waits for the grid's three products. */
    private static GridView openFilledGrid(MainActivity activity) {
        GridView grid = openProducts(activity);
        // Three child cells means all three products have been laid out, not just that an adapter
        // was set.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        return grid;
    }

    private static int storedProducts(MainActivity activity) {
        // Counts every row of the products table, queried with no projection or selection.
        Cursor products = activity.getContentResolver().query(ProductsEntry.CONTENT_URI, null, null, null, null);
        return products.getCount();
    }

    @Test
    public void productsAreFetchedStoredAndShownThenReadFromTheProvider() throws Exception {
        server = startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = openFilledGrid(activity);
        assertEquals(Arrays.asList("Conference Pass", "Workshop Kit", "Recordings"), texts(grid, R.id.productCellName));
        assertEquals(3, storedProducts(activity));
        // The server is stopped before leaving and coming back. The second grid can then only be
        // filled from the provider, and the stored count stays at 3.
        server.stop();
        server = null;

        shadowOf(activity).clickMenuItem(R.id.nav_schedule);
        openFilledGrid(activity);
        assertEquals(3, storedProducts(activity));
    }

    @Test
    public void serverFailureShowsTheEmptyView() {
        // No server is started here, so the request fails, the adapter stays null and an id-less
        // TextView with the empty text shows under contentContainer.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = openProducts(activity);
        View content = activity.findViewById(R.id.contentContainer);
        waitFor(() -> texts(content, View.NO_ID).contains("No products to show."));
        assertEquals(null, grid.getAdapter());
    }

    @Test
    public void tappingAProductOpensItsDetails() throws Exception {
        server = startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = openFilledGrid(activity);
        // Clicks the first cell, passing its adapter item id as a real click would.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // The details load after the activity starts, so this waits until a name has been set.
        waitFor(() -> ((TextView) details.findViewById(R.id.productName)).getText().length() > 0);
        assertEquals("Conference Pass", ((TextView) details.findViewById(R.id.productName)).getText().toString());
        assertEquals("Entry to every talk, workshop and the evening events.",
                ((TextView) details.findViewById(R.id.conferenceDescription)).getText().toString());
        assertEquals("Website: http://localhost/pass",
                ((TextView) details.findViewById(R.id.productWebsite)).getText().toString());
        // The gallery pager holds three images for this product.
        assertEquals(3, ((ViewPager) details.findViewById(R.id.productGalleryVP)).getAdapter().getCount());

        // The website button starts ACTION_VIEW with the product's URL as data.
        details.findViewById(R.id.productWWW).performClick();
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/pass", browser.getDataString());

        // Up navigates to the manifest's parent; the host here starts nothing for it.
        shadowOf(details).clickMenuItem(android.R.id.home);
        // Checks only the parent intent that NavUtils resolves from the manifest.
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(details).getComponent().getClassName());
    }

    @Test
    public void unknownProductShowsTheEmptyView() {
        // No product with id "99" exists. The details fragment shows the empty text and leaves the
        // name blank.
        Intent intent = new Intent().putExtra("KEY_ID_PRODUCT", "99");
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        waitFor(() -> texts(details.findViewById(R.id.sponsorDetailsFragmentContainer), View.NO_ID)
                .contains("No products to show."));
        assertEquals("", ((TextView) details.findViewById(R.id.productName)).getText().toString());
    }
}
