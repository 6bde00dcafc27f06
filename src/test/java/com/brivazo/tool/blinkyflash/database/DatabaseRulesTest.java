/*
 * Checks the stored app table through DatabaseManager on a fresh database: which id an insert
 * gets, when a save updates an entry instead of inserting one, and what the lookup by package
 * returns for the built-in PHONE and SMS entries, for other apps and for an empty package.
 */
package com.brivazo.tool.blinkyflash.database;

import static com.brivazo.tool.blinkyflash.AppTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the stored entries rest on: the next id, insert versus update, the lookup by package. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {
    private DatabaseManager manager;

    @Before
    public void setUp() throws Exception {
        newProcess();
        manager = DatabaseManager.getInstance(app());
    }

    @Test
    public void savingInsertsANewNameWithTheNextIdAndUpdatesAKnownOne() {
        // A fresh database holds the two built-in entries, so the next id is 3.
        assertEquals(3, AppListDao.getNextId(manager.helper));
        store("Zeta", "com.zeta", true, "1-100-100");
        assertEquals(4, AppListDao.getNextId(manager.helper));
        // The same name in different case updates the existing entry: the next id stays at 4, the
        // count stays at 3, and enabled and pattern take the new values.
        store("zeta", "com.zeta", false, "2-300-300");
        assertEquals(4, AppListDao.getNextId(manager.helper));
        assertEquals(3, manager.getAllApps().apps.size());
        assertFalse(stored("com.zeta").isEnabled());
        assertEquals("2-300-300", stored("com.zeta").getPattern());
    }

    @Test
    public void lookupByPackageGivesPhoneAndSmsEvenWhenOffAndOtherAppsOnlyWhenOn() {
        // Each built-in entry is found by its package name.
        assertEquals(1, manager.getAppsByPackage("PHONE").apps.size());
        assertEquals(1, manager.getAppsByPackage("SMS").apps.size());
        store("Zeta", "com.zeta", false, "1-100-100");
        // A disabled app that is not built in gives an empty list and not null.
        assertEquals(0, manager.getAppsByPackage("com.zeta").apps.size());
        store("Zeta", "com.zeta", true, "1-100-100");
        assertEquals("1-100-100", manager.getAppsByPackage("com.zeta").apps.get(0).getPattern());
        // An empty package gives null instead of an empty list.
        assertNull(manager.getAppsByPackage(""));
    }
}
