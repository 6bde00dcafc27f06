/*
 * Supplies the main screen's tab fragments, one per MainTab entry, creating each on first request
 * and keeping it in pages. The constructor reads the support fragment manager's private
 * active-fragment table by reflection and places any existing AppListFragment, TestFragment or
 * HelpFragment into its tab's slot, so the adapter refers to the fragments the manager already
 * holds. setPrimaryItem tracks the visible fragment and reports changes to the listener, and
 * refreshApplications reloads the list when that fragment is the app list.
 */
package com.brivazo.tool.blinkyflash.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brivazo.tool.blinkyflash.AppListFragment;
import com.brivazo.tool.blinkyflash.HelpFragment;
import com.brivazo.tool.blinkyflash.TestFragment;
import com.brivazo.tool.blinkyflash.callback.FragmentCallback;
import com.brivazo.tool.blinkyflash.model.MainTab;

import java.lang.reflect.Field;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Null when the lookup in the static block fails; the constructor's get then throws, the
     * exception is caught and all slots start empty.
     */
    private static final Field activeField;

    MainTab[] pageTypes;
    Fragment[] pages;
    FragmentCallback listener;
    Fragment currentFragment;

    // Looks up the fragment manager's list of active fragments by reflection
    static {
        Field f = null;
        try {
            Class<?> fragmentManagerClass = Class
                    .forName("android.support.v4.app.FragmentManagerImpl");
            f = fragmentManagerClass.getDeclaredField("mActive");
            f.setAccessible(true);
        } catch (Exception e) {
        }
        activeField = f;
    }

    public MainPagerAdapter(FragmentManager fm, MainTab[] p, FragmentCallback la) {
        super(fm);
        listener = la;
        pageTypes = p;
        // One slot per tab, so getCount equals the number of tabs.
        pages = new Fragment[pageTypes.length];
        // Fragments the manager already holds are put back into their tab slots, so getItem
        // returns them instead of new ones.
        try {
            // A table of another type fails the cast and is caught as well, leaving the slots
            // empty.
            @SuppressWarnings("unchecked")
            SparseArray<Fragment> fragments = (SparseArray<Fragment>) activeField
                    .get(fm);
            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment f = fragments.valueAt(i);
                    if (f instanceof AppListFragment) {
                        registerPage(MainTab.APPLICATIONS, f);
                    } else if (f instanceof TestFragment) {
                        registerPage(MainTab.TEST, f);
                    }else if (f instanceof HelpFragment) {
                        registerPage(MainTab.HELP, f);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fills only the first slot whose tab type matches; with duplicate tab types, later slots stay
     * empty until getItem creates them.
     */
    private void registerPage(MainTab t, Fragment f) {
        for (int i = 0; i < pageTypes.length; i++) {
            if (pageTypes[i] == t) {
                pages[i] = f;
                break;
            }
        }
    }

    @Override
    public Fragment getItem(int pos) {
        if (pages[pos] == null) {
            switch (pageTypes[pos]) {
                case APPLICATIONS:
                    pages[pos] = new AppListFragment();
                    ((AppListFragment) pages[pos]).setListener(listener);
                    break;
                case TEST:
                    pages[pos] = new TestFragment();
                    break;
                case HELP:
                    pages[pos] = new HelpFragment();
                    break;
                default:
                    break;
            }
        }
        return pages[pos];
    }

    /**
     * The page at pos, or null until getItem has filled its slot.
     */
    public Fragment getFragment(int pos) {
        return pages[pos];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is MainTab's toString, upper-cased.
        return pageTypes[position].toString().toUpperCase();
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    // Remembers the given page fragment and reports it to the listener when it changes
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // setPrimaryItem is called repeatedly for the same page, so the identity check limits
        // callbacks to real changes; with no listener currentFragment is never set and
        // refreshApplications does nothing.
        if (currentFragment != object && listener != null) {
            currentFragment = (Fragment) object;
            listener.onFragmentShow(currentFragment);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Reloads only when the page last reported as shown is the app list, passing the flag to
     * loadApps.
     */
    public void refreshApplications(boolean showSystemApps) {
        if (currentFragment != null) {
            if (currentFragment instanceof AppListFragment) {
                ((AppListFragment) currentFragment).loadApps(showSystemApps);
            }
        }
    }

}
