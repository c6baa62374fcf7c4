/*
 * Hosts the app's sections in one content container and swaps them with fragment transactions. The
 * options menu builds a new fragment for the chosen entry, resets the action bar to standard
 * navigation and replaces the container's content. The schedule's search callback and the
 * FragmentManagerListener methods called by child fragments use the same container. Sections
 * picked from the menu replace the content without a back-stack entry.
 * replaceWithFragmentAndAddToBS lets back return to the previous screen, and onLogOut empties
 * those entries again.
 */
package com.telrivik.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telrivik.android.R;
import com.telrivik.android.app.events.list.EventPagerFragment;
import com.telrivik.android.app.myprofile.MyProfileFragment;
import com.telrivik.android.app.products.list.ProductListFragment;
import com.telrivik.android.user.User;
import com.telrivik.android.utils.interfaces.FragmentManagerListener;

/**
 * The start screen. Its content container holds one section at a time: the schedule, my schedule,
 * the products or my profile, chosen from the options menu.
 */
public class MainActivity extends ActionBarActivity implements EventPagerFragment.OnSearchListener,
        FragmentManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs only on a first start: after recreation the fragment manager restores the shown
        // fragment itself, and replacing it here would throw it away for a fresh schedule.
        if (savedInstanceState == null) {
            replaceWithFragment(EventPagerFragment.newInstance(0, false, false, null));
        }

        // The profile calls send the "token" preference, so a fresh install fetches an anonymous
        // one through the same call as User.logout.
        if (User.getToken(this).isEmpty()) {
            User.storeNewToken(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment section;
        switch (item.getItemId()) {
            case R.id.nav_schedule:
                section = EventPagerFragment.newInstance(0, false, false, null);
                break;
            // My schedule differs from the schedule only in passing true as the second argument.
            case R.id.nav_my_schedule:
                section = EventPagerFragment.newInstance(0, true, false, null);
                break;
            case R.id.nav_products:
                section = new ProductListFragment();
                break;
            case R.id.nav_my_profile:
                section = new MyProfileFragment();
                break;
            // Items without a case go to the base class, and the section stays as it is.
            default:
                return super.onOptionsItemSelected(item);
        }
        // The schedule puts its track list back when it is shown.
        setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        replaceWithFragment(section);
        return true;
    }

    public void setNavigationMode(int mode) {
        getSupportActionBar().setNavigationMode(mode);
    }

    public int getNavigationMode() {
        return getSupportActionBar().getNavigationMode();
    }

    @Override
    public void onSearch(String query) {
        // Opens a fresh schedule with the third argument set to true and the query as the last,
        // without a back-stack entry.
        replaceWithFragment(EventPagerFragment.newInstance(0, false, true, query));
    }

    @Override
    public void replaceWithFragment(Fragment fragment) {
        // commit() schedules the replacement on a later pass of the main thread rather than
        // running it before this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
    }

    @Override
    public void replaceWithFragmentAndAddToBS(Fragment fragment) {
        // addToBackStack(null) records the transaction without a name, so the back key undoes it
        // and shows the previous fragment again.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onLogOut() {
        // With a null name and the inclusive flag, every back-stack entry is popped, so back
        // cannot return into screens added with replaceWithFragmentAndAddToBS.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
