/*
 * Hosts the main screen: a three-tab pager (applications, test, help) under a toolbar with a
 * navigation drawer, plus a search box and two checkable options whose state is kept in the app's
 * private SharedPreferences. Pages report visibility through onFragmentShow and onFragmentHide,
 * which show or hide the search and system-apps items and can submit an app name from the
 * launching intent as a search query. Dialogs report back through onActionDone by numeric id,
 * which either finishes the activity or starts the runtime permission request. StartApp ads are
 * loaded on create and on back press, and an interstitial is shown on alternate resumes.
 */
package com.brivazo.tool.blinkyflash;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivazo.tool.blinkyflash.adapter.MainPagerAdapter;
import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.callback.FragmentCallback;
import com.brivazo.tool.blinkyflash.model.MainTab;
import com.brivazo.tool.blinkyflash.task.TaskListener;
import com.brivazo.tool.blinkyflash.task.TaskResult;
import com.brivazo.tool.blinkyflash.ui.AppActions;
import com.brivazo.tool.blinkyflash.ui.PermissionHelper;
import com.brivazo.tool.blinkyflash.ui.StringUtil;
import com.brivazo.tool.blinkyflash.ui.DeviceInfo;
import com.brivazo.tool.blinkyflash.ui.DialogUtils;
import com.rey.material.widget.TabPageIndicator;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

public class BlinkyLedActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        FragmentCallback, TaskListener {
    /**
     * Private preferences file named after the package; read when the menu is built and written
     * when either checkable option toggles. It is assigned in onCreate, so it is null before then.
     */
    SharedPreferences sharedPreferences;

    private CustomViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private MainPagerAdapter pagerAdapter;

    private MenuItem searchMenuItem;
    private MenuItem settingsMenuItem;
    private MenuItem reminderMenuItem;

    /**
     * App name from the launching intent's extras; null when there are no extras or the key is
     * absent.
     */
    private String notificationAppName;

    /**
     * Order matters: onRequestPermissionsResult reads grantResults by index, so index 0 is camera,
     * 1 phone state and 2 SMS.
     */
    private String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS
    };

    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
    /**
     * Set true by adapter listener once a native ad arrives and never reset here; passed to the
     * exit dialog together with nativeAd.
     */
    private boolean nativeAdReceived = false;
    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            nativeAdReceived = true;
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {

        }
    };

    /**
     * One ad per request with its image downloaded automatically; the same preferences object is
     * reused by the loadAd calls in onCreate and onBackPressed.
     */
    NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
            .setAdsNumber(1)
            .setAutoBitmapDownload(true)
            .setPrimaryImageSize(4);

    private SearchView searchView = null;

    /**
     * Page order; the search listener fetches fragment 0 and casts it to AppListFragment, so
     * APPLICATIONS must stay first.
     */
    private MainTab[] tabs = new MainTab[]{MainTab.APPLICATIONS, MainTab.TEST, MainTab.HELP};
    /**
     * Counts onResume calls over the activity's life; its parity decides when the interstitial
     * shows.
     */
    int resumeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with the AppContext singleton first, ahead of the SDK, layout
        // and pager setup below.
        AppContext.getInstance().setContext(this);

        /**
         * Start app
         */
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // Starts fetching a native ad during creation so nativeAdReceived can already be true by
        // the first back press.
        nativeAd.loadAd(nativeAdPreferences, adListener);

        sharedPreferences = getSharedPreferences(DeviceInfo.getPackageName(), Context.MODE_PRIVATE);

        setContentView(R.layout.activity_blinky_led);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        viewPager = (CustomViewPager) findViewById(R.id.main_vp);
        pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), tabs, this);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabIndicator = (TabPageIndicator) findViewById(R.id.main_tpi);
        // Bound after setAdapter so the indicator has the adapter's pages to show.
        tabIndicator.setViewPager(viewPager);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            notificationAppName = extras.getString("EXAMPLE_NOTIFICATION_NEW_APP_NAME");
        }

        // On Android 6.0 and later this may open an explanation dialog; the actual request waits
        // until that dialog reports action 2.
        checkPermissions();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back first closes an open drawer; otherwise it shows the exit dialog instead of
        // finishing. The activity only finishes when onActionDone receives id 0, which calls the
        // default back handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // Requests another native ad on each back press, reusing the same preferences and
            // listener.
            nativeAd.loadAd(nativeAdPreferences, adListener);

            DialogUtils.showExitDialog(this, 0, 1, null, nativeAd, nativeAdReceived);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blinky_led, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        settingsMenuItem = menu.findItem(R.id.action_settings);
        // Check marks are restored from preferences every time the menu is built, so they show the
        // stored values rather than the menu resource's defaults.
        settingsMenuItem.setChecked(AppContext.getInstance().loadShowSystemApps(sharedPreferences));
        reminderMenuItem = menu.findItem(R.id.action_settings_enable_reminder);
        reminderMenuItem.setChecked(AppContext.getInstance().loadRemindNewApps(sharedPreferences));

        // Below Honeycomb searchView stays null and only a toast is shown, so none of the search
        // listeners are attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            // The cast requires the menu resource to declare the support SearchView as this item's
            // action view; any other class throws ClassCastException.
            searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submission is left to the SearchView's default handling; filtering already
                    // happens while typing.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke against page 0; when getFragment returns null the
                    // text is ignored.
                    AppListFragment appListFragment = (AppListFragment) pagerAdapter.getFragment(0);

                    if (appListFragment != null) {
                        appListFragment.filterApps(newText);
                    }

                    // Returning false leaves the SearchView's default behavior in place.
                    return false;
                }
            });

            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inner edit field is looked up in the activity's view tree by the
                    // appcompat id search_src_text.
                    EditText searchTextView = (EditText) BlinkyLedActivity.this.findViewById(R.id.search_src_text);

                    // Clearing the text sends an empty string through onQueryTextChange to
                    // filterApps; the search then collapses both as a view and as a menu item.
                    searchTextView.setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    searchMenuItem.collapseActionView();
                }
            });
        } else {
            Toast.makeText(this, getResources().getString(R.string.TEXT_OS_NOT_SUPPORTED), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        int id = item.getItemId();
        boolean result = true;

        if (id == R.id.action_settings) {
            // Checkable menu items don't toggle themselves, so the check is flipped here first.
            // Example: unchecked to checked saves true and calls refreshApplications(true). When
            // pagerAdapter is null the check mark still flips but nothing is saved or refreshed.
            item.setChecked(!item.isChecked());

            if (pagerAdapter != null) {
                AppContext.getInstance().saveShowSystemApps(sharedPreferences, item.isChecked());
                pagerAdapter.refreshApplications(item.isChecked());
            }
        } else if (id == R.id.action_settings_enable_reminder) {
            item.setChecked(!item.isChecked());
            // The reminder option is only persisted; in this activity it is read back only when
            // the menu is rebuilt.
            AppContext.getInstance().saveRemindNewApps(sharedPreferences, item.isChecked());
        } else {
            // Unhandled ids fall back to the default handling, and its result is returned.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each entry hands off to a static helper; unknown ids do nothing, but the drawer still
        // closes and returning true marks the item as selected.
        if (id == R.id.nav_feedback) {
            AppActions.sendFeedback();
        } else if (id == R.id.nav_rate) {
            AppActions.rateApp();
        } else if (id == R.id.nav_share) {
            AppActions.shareApp();
        } else if (id == R.id.nav_privacy_policy) {
            DialogUtils.showPrivacyPolicy();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onFragmentShow(Fragment fragment) {
        // Search and the system-apps option appear only while the app list page is shown, and
        // leaving that page collapses an open search. Both items are null until
        // onCreateOptionsMenu has run, so calls before then change nothing.
        if (fragment != null) {
            boolean isAppListFragment = (fragment instanceof AppListFragment);

            if (searchMenuItem != null && settingsMenuItem != null) {
                if (!isAppListFragment) {
                    searchMenuItem.collapseActionView();
                }

                searchMenuItem.setVisible(isAppListFragment);
                settingsMenuItem.setVisible(isAppListFragment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The resume is forwarded to the interstitial on every call, whatever the count.
        startAppAd.onResume();

        // Show an interstitial on every second resume
        resumeCount ++;
        // Example: resumeCount 1 skips, 2 shows the ad and loads the next one, 3 skips, 4 shows
        // again.
        if (resumeCount % 2 == 0) {
            startAppAd.showAd();
            startAppAd.loadAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forwards the pause to the interstitial, mirroring onResume.
        startAppAd.onPause();
    }

    @Override
    public void onFragmentHide(Fragment fragment) {
        if (fragment instanceof AppListFragment) {
            // Runs only when the app list page is hidden, a name came from the intent and the menu
            // exists. Search expands and the name is submitted, which also filters the list
            // through onQueryTextChange. notificationAppName is not cleared, so this repeats each
            // time the page is hidden.
            if (!StringUtil.isEmpty(notificationAppName) && searchMenuItem != null && searchView != null) {
                searchMenuItem.expandActionView();
                searchView.setQuery(notificationAppName, true);
            }
        }
    }

    /**
     * Task results are ignored by this activity.
     */
    @Override
    public void onResultSuccess(TaskResult result) {

    }

    @Override
    public void onResultError(TaskResult result) {

    }

    @Override
    public void onActionDone(int actionId, Object object) {
        // Dialog action ids: 0 runs the default back handling, which finishes the activity; 1 is
        // ignored; 2 confirms the explanation from checkPermissions and requests all three
        // permissions under request code 9. Any other id, such as the 3 used by the denial
        // dialogs, has no effect.
        if (actionId == 0) {
            super.onBackPressed();
        } else if (actionId == 1) {
            // Do nothing
        } else if (actionId == 2) {
            PermissionHelper.requestPermissions(this, requiredPermissions, 9);
        }
    }

    @Override
    public void onActionDoneWithView(int actionId, Object object, View view) {

    }

    private void checkPermissions() {
        // Runtime permissions exist only from Android 6.0 (M); on older versions they are granted
        // at install, so nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.hasPermissions(this, requiredPermissions, 9)) {
                DialogUtils.showAlertDialog(this,
                        StringUtil.getString(R.string.TEXT_PERMISSION_EXPLAIN),
                        StringUtil.getString(R.string.TEXT_PERMISSION_EXPLAIN_DETAIL),
                        2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 9 is handled. Results are checked in requiredPermissions order and
        // only the first denial gets a dialog: if camera and SMS are both denied, only the camera
        // message appears. An empty result array, as when the request is interrupted, shows
        // nothing.
        switch (requestCode) {
            case 9: {
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        DialogUtils.showAlertDialog(this,
                                StringUtil.getString(R.string.TEXT_CONFIRM_ACCESSIBILITY),
                                StringUtil.getString(R.string.TEXT_PERMISSION_REVOKE_CAMERA),
                                3);
                    } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        DialogUtils.showAlertDialog(this,
                                StringUtil.getString(R.string.TEXT_CONFIRM_ACCESSIBILITY),
                                StringUtil.getString(R.string.TEXT_PERMISSION_REVOKE_PHONE_STATE),
                                3);
                    } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                        DialogUtils.showAlertDialog(this,
                                StringUtil.getString(R.string.TEXT_CONFIRM_ACCESSIBILITY),
                                StringUtil.getString(R.string.TEXT_PERMISSION_REVOKE_RECEIVE_SMS),
                                3);
                    }
                }

                break;
            }
        }
    }
}
