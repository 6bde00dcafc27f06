/*
 * Robolectric tests that start the main activity through the AppTestSupport helpers and drive it
 * as a user would. Before each test three packages are installed: Zeta and Alpha as ordinary apps,
 * and Sys with FLAG_SYSTEM. Some tests seed stored entries with store before startApp. startApp
 * fills the activity and list fields that the other helpers read, so it must come first. A
 * newProcess call followed by startApp is how tests check that a setting or pattern holds at the
 * next start. The last test sorts ApplicationInfo entries with the fragment's comparator directly,
 * without the UI.
 */
package com.brivazo.tool.blinkyflash;

import static com.brivazo.tool.blinkyflash.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.tool.blinkyflash.customview.Slider;
import com.rey.material.app.Dialog;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission prompt, the app list, its settings and search, and the pattern dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Null until startApp runs; menu, namesAfterLoad and tapSwitch read it.
     */
    private BlinkyLedActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        newProcess();
        install("com.zeta", "Zeta", 0);
        install("com.alpha", "Alpha", 0);
        // Sys carries FLAG_SYSTEM. The default list omits it, and with system apps shown the list
        // holds only the phone, SMS and Sys rows.
        install("com.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
    }

    private void startApp() {
        activity = start(null).get();
        list = activity.findViewById(R.id.lvApp);
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private List<String> namesAfterLoad() {
        // Polls while the adapter is empty, for at most 100 rounds of idle(20). If nothing arrives
        // it returns the empty names and the caller's assertion fails.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            idle(20);
        }
        return names(list);
    }

    @Test
    public void permissionPromptExplainsThenRequestsTheThreePermissions() {
        startApp();
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.TEXT_PERMISSION_EXPLAIN_DETAIL), shadowOf(explain).getMessage().toString());
        // The negative button leads on to the request, as the next checks show.
        click(explain.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The same request code 9 is fed back in the next test's results.
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void onlyTheFirstDeniedPermissionGetsADialog() {
        startApp();
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        // Each row adds one grant from the left, so the first denied index moves from 0 to 1 to 2.
        // The dialog text follows: camera, then phone state, then SMS.
        int[][] results = {{d, d, d}, {g, d, d}, {g, g, d}};
        int[] messages = {R.string.TEXT_PERMISSION_REVOKE_CAMERA, R.string.TEXT_PERMISSION_REVOKE_PHONE_STATE,
                R.string.TEXT_PERMISSION_REVOKE_RECEIVE_SMS};
        for (int i = 0; i < results.length; i++) {
            // The three names are null, so the results are matched by position alone.
            activity.onRequestPermissionsResult(9, new String[3], results[i]);
            assertEquals(activity.getString(messages[i]),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // With all three granted no new dialog appears, so the latest dialog is still the one from
        // the last round.
        activity.onRequestPermissionsResult(9, new String[3], new int[]{g, g, g});
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void listShowsStoredEntriesFirstThenEnabledAppsThenTheRestByName() {
        // A pattern string is a count followed by item values, joined by dashes; here the count is
        // 1 with items 200 and 1000. It is the same string stored when enabling without edits and
        // on fallback.
        store("Zeta", "com.zeta", true, "1-200-1000");
        startApp();
        // The phone and SMS rows lead, stored-enabled Zeta comes next, then the rest by name, with
        // Alpha before Notification Flash. Sys is hidden.
        assertEquals(Arrays.asList("Incoming calls", "Incoming SMS", "Zeta", "Alpha", "Notification Flash"), names(list));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarLoading).getVisibility());
        assertTrue(((CheckBox) row(list, "Zeta").findViewById(R.id.switchEnable)).isChecked());
        ImageView phoneIcon = row(list, "Incoming calls").findViewById(R.id.ivIcon);
        assertEquals(android.R.drawable.sym_action_call, shadowOf(phoneIcon.getDrawable()).getCreatedFromResId());
        ImageView smsIcon = row(list, "Incoming SMS").findViewById(R.id.ivIcon);
        assertEquals(android.R.drawable.sym_action_chat, shadowOf(smsIcon.getDrawable()).getCreatedFromResId());

        // Startup also opens a confirm dialog about accessibility; its positive button opens the
        // system accessibility settings.
        Dialog accessibility = reyDialog(activity);
        assertTrue(texts(accessibility.getWindow().getDecorView()).contains(activity.getString(R.string.TEXT_CONFIRM_ACCESSIBILITY)));
        click(accessibility.findViewById(Dialog.ACTION_POSITIVE));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void showSystemAppsFlipsIsSavedReloadsAndIsReadBackAtTheNextStart() throws Exception {
        startApp();
        MenuItem item = menu().findItem(R.id.action_settings);
        // Show system apps starts off. Selecting the item flips the check and reloads the list,
        // which is why namesAfterLoad waits.
        assertFalse(item.isChecked());
        activity.onOptionsItemSelected(item);
        assertTrue(item.isChecked());
        assertEquals(Arrays.asList("Incoming calls", "Incoming SMS", "Sys"), namesAfterLoad());

        newProcess();
        startApp();
        assertTrue(menu().findItem(R.id.action_settings).isChecked());
        // Read without polling: at the next start the saved flag already applies to the first
        // load.
        assertEquals(Arrays.asList("Incoming calls", "Incoming SMS", "Sys"), names(list));
    }

    @Test
    public void remindNewAppsFlipsIsSavedAndIsReadBackAtTheNextStart() throws Exception {
        startApp();
        MenuItem item = menu().findItem(R.id.action_settings_enable_reminder);
        // The reminder setting starts on, unlike show system apps.
        assertTrue(item.isChecked());
        activity.onOptionsItemSelected(item);
        assertFalse(item.isChecked());

        newProcess();
        startApp();
        assertFalse(menu().findItem(R.id.action_settings_enable_reminder).isChecked());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndTheCloseButtonClearsAndCollapses() {
        startApp();
        MenuItem search = menu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // Matching ignores case, so "zET" keeps only Zeta.
        searchView.setQuery("zET", false);
        assertEquals(Arrays.asList("Zeta"), names(list));
        searchView.setQuery("", false);
        // An empty query restores all five rows.
        assertEquals(5, names(list).size());
        searchView.setQuery("sms", false);
        // The close button both clears the query and collapses the view, and the full list
        // returns.
        click(searchView.findViewById(R.id.search_close_btn));
        assertEquals("", searchView.getQuery().toString());
        assertFalse(search.isActionViewExpanded());
        assertEquals(5, names(list).size());
    }

    @Test
    public void searchAndSettingsHideOnTheTestAndHelpTabs() {
        startApp();
        CustomViewPager pager = activity.findViewById(R.id.main_vp);
        // Tabs 1 and 2 hide search and settings. idle(0) lets the page change reach the menu
        // before each check.
        for (int tab = 1; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            idle(0);
            assertFalse(menu().findItem(R.id.action_search).isVisible());
            assertFalse(menu().findItem(R.id.action_settings).isVisible());
        }
        pager.setCurrentItem(0);
        idle(0);
        assertTrue(menu().findItem(R.id.action_search).isVisible());
        assertTrue(menu().findItem(R.id.action_settings).isVisible());
    }

    /**
     * Clicks a row's switch and returns the dialog that opens: the enable editor for an app that
     * is off, or a disable confirm for one that is on.
     */
    private Dialog tapSwitch(String name) {
        click(row(list, name).findViewById(R.id.switchEnable));
        return reyDialog(activity);
    }

    @Test
    public void enablingStoresThePatternAndMovesTheRowUpAcrossARestart() throws Exception {
        startApp();
        Dialog enable = tapSwitch("Zeta");
        assertTrue(texts(enable.getWindow().getDecorView()).contains("Zeta"));
        click(enable.findViewById(Dialog.ACTION_POSITIVE));
        idle(200);
        // Once enabled, Zeta moves from last place, after Notification Flash, to right after the
        // SMS row.
        assertEquals(Arrays.asList("Incoming calls", "Incoming SMS", "Zeta", "Alpha", "Notification Flash"), names(list));
        assertTrue(stored("com.zeta").isEnabled());
        // With no edits, enabling stores the default pattern.
        assertEquals("1-200-1000", stored("com.zeta").getPattern());

        newProcess();
        startApp();
        assertTrue(((CheckBox) row(list, "Zeta").findViewById(R.id.switchEnable)).isChecked());
    }

    @Test
    public void cancellingTheEnableDialogLeavesTheAppOff() {
        startApp();
        click(tapSwitch("Alpha").findViewById(Dialog.ACTION_NEGATIVE));
        idle(200);
        // Cancel leaves the switch off and stores nothing.
        assertFalse(((CheckBox) row(list, "Alpha").findViewById(R.id.switchEnable)).isChecked());
        assertNull(stored("com.alpha"));
    }

    @Test
    public void disablingAsksFirstAndOkSavesIt() {
        store("Zeta", "com.zeta", true, "1-200-1000");
        startApp();
        Dialog confirm = tapSwitch("Zeta");
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(activity.getString(R.string.TEXT_DISABLE_NOTIFICATION)));
        // Cancelling the confirm keeps the row enabled.
        click(confirm.findViewById(Dialog.ACTION_NEGATIVE));
        assertTrue(((CheckBox) row(list, "Zeta").findViewById(R.id.switchEnable)).isChecked());

        click(tapSwitch("Zeta").findViewById(Dialog.ACTION_POSITIVE));
        idle(200);
        // Disabling keeps the stored entry with enabled set to false and moves Zeta to the end,
        // after Notification Flash by name.
        assertEquals(Arrays.asList("Incoming calls", "Incoming SMS", "Alpha", "Notification Flash", "Zeta"), names(list));
        assertFalse(stored("com.zeta").isEnabled());
    }

    @Test
    public void tappingAnEnabledRowEditsItsStoredPattern() {
        store("Zeta", "com.zeta", true, "3-200-100-400");
        startApp();
        click(row(list, "Zeta"));
        Dialog edit = reyDialog(activity);
        // The leading count is split off: "3-200-100-400" shows "200-100-400" in the editor and 3
        // on the times slider.
        assertEquals("200-100-400", ((TextView) edit.findViewById(R.id.tvPattern)).getText().toString());
        Slider times = edit.findViewById(R.id.slTimes);
        assertEquals(3, times.getValue());
        times.setValue(4);
        click(edit.findViewById(Dialog.ACTION_POSITIVE));
        idle(200);
        // Saving joins the new count to the unchanged items: 4, then 200-100-400.
        assertEquals("4-200-100-400", stored("com.zeta").getPattern());
    }

    @Test
    public void anUnreadableStoredPatternFallsBackToTheDefault() {
        store("Zeta", "com.zeta", true, "x-300");
        startApp();
        click(row(list, "Zeta"));
        Dialog edit = reyDialog(activity);
        // For "x-300" the editor shows no items, and saving stores the default pattern instead.
        assertEquals("", ((TextView) edit.findViewById(R.id.tvPattern)).getText().toString());
        click(edit.findViewById(Dialog.ACTION_POSITIVE));
        idle(200);
        assertEquals("1-200-1000", stored("com.zeta").getPattern());
    }

    @Test
    public void patternEditorAddsClearsCountsAndTestsTheFlash() throws Exception {
        // Declares a camera flash before start, for the test flash button.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        startApp();
        Dialog enable = tapSwitch("Alpha");
        Slider item = enable.findViewById(R.id.slPatternItem);
        TextView pattern = enable.findViewById(R.id.tvPattern);
        Slider times = enable.findViewById(R.id.slTimes);
        // Defaults: the item slider sits at 100 within 1 to 200, and the times slider at 1 within
        // 1 to 20.
        assertEquals(Arrays.asList(100, 1, 200, 1, 1, 20), Arrays.asList(item.getValue(), item.getMinValue(),
                item.getMaxValue(), times.getValue(), times.getMinValue(), times.getMaxValue()));
        click(enable.findViewById(R.id.btClear));
        assertEquals("", pattern.getText().toString());
        item.setValue(50);
        click(enable.findViewById(R.id.btAddItem));
        item.setValue(5);
        click(enable.findViewById(R.id.btAddItem));
        // Each slider step is worth 10: 50 adds 500 and 5 adds 50, appended in that order.
        assertEquals("500-50", pattern.getText().toString());
        times.setValue(3);
        click(enable.findViewById(R.id.btTestFlash));
        // Reads the flash controller's private pattern field by reflection. Test flash uses the
        // count 3 and the current items, giving 3-500-50.
        Object flash = com.brivazo.tool.blinkyflash.ui.FlashController.getInstance(null, app());
        java.lang.reflect.Field f = flash.getClass().getDeclaredField("pattern");
        f.setAccessible(true);
        assertEquals("3-500-50", f.get(flash));
        click(enable.findViewById(Dialog.ACTION_POSITIVE));
        idle(200);
        assertEquals("3-500-50", stored("com.alpha").getPattern());
    }

    @Test
    public void addRefusesItemsOutside10To2000() {
        startApp();
        Dialog enable = tapSwitch("Alpha");
        Slider item = enable.findViewById(R.id.slPatternItem);
        TextView pattern = enable.findViewById(R.id.tvPattern);
        click(enable.findViewById(R.id.btClear));
        // setMin and setMax widen the slider past its 1 to 200 range to reach values the editor
        // must refuse.
        item.setMin(0);
        item.setValue(0);
        click(enable.findViewById(R.id.btAddItem));
        // 0 steps gives 0, which is under the minimum of 10, so a toast appears and nothing is
        // added.
        assertEquals("Min 10 - Max 2000", ShadowToast.getTextOfLatestToast());
        item.setMax(300);
        item.setValue(201);
        click(enable.findViewById(R.id.btAddItem));
        // 201 steps gives 2010, which is over 2000, so the pattern stays empty.
        assertEquals("", pattern.getText().toString());
        item.setValue(200);
        click(enable.findViewById(R.id.btAddItem));
        item.setValue(1);
        click(enable.findViewById(R.id.btAddItem));
        // Both bounds are accepted: 200 steps gives 2000 and 1 step gives 10.
        assertEquals("2000-10", pattern.getText().toString());
    }

    @Test
    public void aTaskWithoutAListenerLoadsWithoutCrashing() {
        startApp();
        com.brivazo.tool.blinkyflash.task.TaskRequest request = new com.brivazo.tool.blinkyflash.task.TaskRequest();
        // Runs action 1 with an empty Bundle and no listener set; the list must still hold its
        // five rows afterward.
        request.setAction(1);
        request.setExtras(new android.os.Bundle());
        com.brivazo.tool.blinkyflash.task.TaskRunner.getInstance().runRequest(request);
        idle(300);
        assertEquals(5, list.getAdapter().getCount());
    }

    /**
     * The comparator sees only name, packageName and enabled on these entries.
     */
    private static ApplicationInfo entry(String name, String packageName, boolean enabled) {
        ApplicationInfo info = new ApplicationInfo();
        info.name = name;
        info.packageName = packageName;
        info.enabled = enabled;
        return info;
    }

    @Test
    public void orderIsPhoneSmsThenEnabledThenDisabledEachByCaseSensitiveName() {
        // The package names PHONE and SMS mark the two special rows, whatever their display names.
        List<ApplicationInfo> apps = new ArrayList<>(Arrays.asList(entry("apple", "a", false), entry("Zoo", "z", true),
                entry("Texts", "SMS", false), entry("Bar", "b", true), entry("Calls", "PHONE", false), entry("Yak", "y", false)));
        Collections.sort(apps, AppListFragment.getInstance().appComparator);
        List<String> order = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            order.add(app.name);
        }
        // Calls and Texts lead, then enabled Bar before Zoo, then disabled Yak before apple. The
        // case-sensitive compare puts uppercase 'Y' (89) before lowercase 'a' (97).
        assertEquals(Arrays.asList("Calls", "Texts", "Bar", "Zoo", "Yak", "apple"), order);
    }
}
