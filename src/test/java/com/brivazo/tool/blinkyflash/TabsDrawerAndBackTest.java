/*
 * Exercises the Test and Help pages, the navigation drawer items, the back-key sequence and the
 * resume counter, all against one launcher activity started in setUp. Pages are reached by
 * switching the pager and then asking its adapter for the fragment's view, and drawer actions are
 * checked through the intents the activity starts. Back handling has an order: drawer first, then
 * an exit dialog, and only a confirmed exit finishes the activity.
 */
package com.brivazo.tool.blinkyflash;

import static com.brivazo.tool.blinkyflash.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivazo.tool.blinkyflash.adapter.MainPagerAdapter;
import com.brivazo.tool.blinkyflash.ui.DeviceInfo;
import com.rey.material.app.Dialog;
import com.rey.material.widget.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Test and Help tabs, the drawer, the back key and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class TabsDrawerAndBackTest {
    /**
     * setUp assigns both fields before each test, after the singletons have been reset.
     */
    private ActivityController<BlinkyLedActivity> controller;
    private BlinkyLedActivity activity;

    @Before
    public void setUp() throws Exception {
        newProcess();
        controller = start(null);
        activity = controller.get();
    }

    /**
     * The page's fragment view can be null until the pager has switched and the looper has run, so
     * the idle comes before the lookup.
     */
    private View tab(int position) {
        CustomViewPager pager = activity.findViewById(R.id.main_vp);
        pager.setCurrentItem(position);
        idle(0);
        return ((MainPagerAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void sendAsksForTheServiceWhileItIsOffThenShowsTheNotificationAndRemoveCancelsIt() {
        View test = tab(1);
        click(test.findViewById(R.id.btSend));
        // With the accessibility service not yet enabled, Send shows a toast and posts no
        // notification, and it leaves a rey dialog asking for the service.
        assertEquals(activity.getString(R.string.TEXT_SEND_TEXT_NOTIFICATION), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications()).size());
        click(reyDialog(activity).findViewById(Dialog.ACTION_POSITIVE));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // The enabled-services setting is a colon-separated list of component names. The app's
        // service is listed second, so the check has to find it anywhere in the list and not only
        // first.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + activity.getPackageName() + "/" + activity.getPackageName() + ".service.NotificationListenerService");
        click(test.findViewById(R.id.btSend));
        // 999 is the id of the notification that Send posts and Remove cancels.
        assertNotNull(shadowOf(notifications()).getNotification(999));
        click(test.findViewById(R.id.btRemove));
        assertNull(shadowOf(notifications()).getNotification(999));
    }

    /**
     * Each of the four images is checked by the resource id its drawable was created from, so the
     * drawables must come from the layout or from setImageResource.
     */
    private void assertImages(View help, int... drawables) {
        int[] views = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        for (int i = 0; i < 4; i++) {
            ImageView image = help.findViewById(views[i]);
            assertEquals(drawables[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void helpShowsTextAndImagesAndTenTapsShowTheToast() {
        View help = tab(2);
        View text = help.findViewById(R.id.tvHelp);
        assertEquals(activity.getString(R.string.TEXT_HELP), texts(text).get(0));
        assertImages(help, R.drawable.help_i, R.drawable.help_ii, R.drawable.help_iii, R.drawable.help_iv);
        // Nine taps give no toast and the tenth shows it, so the counter shows its toast only on
        // the tenth tap.
        for (int i = 0; i < 9; i++) {
            click(text);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        click(text);
        assertEquals("DEVUSER7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "vi")
    public void helpShowsTheVietnameseImagesUnderAViLocale() {
        assertImages(tab(2), R.drawable.help_i_vi, R.drawable.help_ii_vi, R.drawable.help_iii_vi, R.drawable.help_iv_vi);
    }

    /** Drawing lets the drawer's slide run, as the screen's frames do. */
    private void settle() {
        // Each round runs the looper and then draws into a 1x1 bitmap, and two rounds are enough
        // for the drawer's close slide to finish.
        for (int i = 0; i < 2; i++) {
            idle(0);
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private Intent drawerItem(int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation puts the drawer fully open at once, so only the close has to
        // be settled.
        drawer.openDrawer(Gravity.START, false);
        idle(0);
        // The activity's listener is called with the real menu item, which bypasses tapping the
        // menu view.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id));
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // getNextStartedActivity removes the intent it returns and gives null when no activity was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsMailRateShareAndShowThePolicyThenTheDrawerCloses() {
        Intent mail = drawerItem(R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(DeviceInfo.getDeviceSummary(), mail.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = drawerItem(R.id.nav_rate);
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        Intent share = drawerItem(R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));

        // The privacy item starts no activity and shows a dialog holding a WebView instead.
        assertNull(drawerItem(R.id.nav_privacy_policy));
        Dialog policy = reyDialog(activity);
        WebView page = policy.findViewById(R.id.wvPolicy);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        assertTrue(policy.findViewById(R.id.progressBarLoading) instanceof ProgressView);
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        idle(0);
        // The dialog asking for the accessibility service is already showing at startup, because
        // the service is off.
        Dialog accessibility = reyDialog(activity);
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The dialog is still the same one, so the first back only closed the drawer.
        assertSame(accessibility, reyDialog(activity));

        activity.onBackPressed();
        idle(0);
        Dialog exit = reyDialog(activity);
        assertTrue(texts(exit.getWindow().getDecorView()).contains(activity.getString(R.string.TEXT_HEADER_EXIT_APP)));
        // The exit dialog's ad image has no drawable here.
        assertNull(((ImageView) exit.findViewById(R.id.ivAds)).getDrawable());
        click(exit.findViewById(Dialog.ACTION_NEGATIVE));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle(0);
        click(reyDialog(activity).findViewById(Dialog.ACTION_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumesAreCountedForTheInterstitial() {
        // Setup resumes the activity once, and each further pause and resume adds one: 1 + 2 = 3.
        assertEquals(1, activity.resumeCount);
        controller.pause().resume().pause().resume();
        assertEquals(3, activity.resumeCount);
    }
}
