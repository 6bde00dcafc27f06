/*
 * Checks the main screen's toolbar, the three tabs and the drawer, and that a search still filters
 * the app list after the activity is recreated. Each test resets the singletons through newProcess
 * before it starts the launcher activity.
 */
package com.brivazo.tool.blinkyflash;

import static com.brivazo.tool.blinkyflash.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void mainScreenShowsToolbarAndThreeTabs() {
        BlinkyLedActivity activity = start(null).get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        // The tab strip's texts are read in view order, so this also pins the order of the tabs.
        assertEquals(Arrays.asList("APPLICATIONS", "TEST", "HELP"), texts(activity.findViewById(R.id.main_tpi)));
        // The pager starts on the first page, the app list.
        assertEquals(0, ((CustomViewPager) activity.findViewById(R.id.main_vp)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.nav_view));
    }

    @Test
    public void afterARecreationTheRestoredListPageIsSearched() {
        // recreate builds a new activity instance, which has to load its list again, so the test
        // waits on the new instance and not the old one.
        ActivityController<BlinkyLedActivity> controller = start(null).recreate();
        BlinkyLedActivity activity = controller.get();
        ListView list = waitForList(activity);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("sms", false);
        assertEquals(Arrays.asList("Incoming SMS"), names(list));
    }
}
