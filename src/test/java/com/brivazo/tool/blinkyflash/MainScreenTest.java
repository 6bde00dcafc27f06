package com.brivazo.tool.blinkyflash;

import static com.brivazo.tool.blinkyflash.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(java.util.Arrays.asList("APPLICATIONS", "TEST", "HELP"), texts(activity.findViewById(R.id.main_tpi)));
        assertEquals(0, ((CustomViewPager) activity.findViewById(R.id.main_vp)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.nav_view));
    }
}
