/*
 * Drives the torch controller and the components that trigger it: pattern parsing and blink
 * counts, the accessibility service's event handling, the phone-state, SMS, package-added and boot
 * broadcasts, and the new-app reminder notification that opens a searched list. The torch state is
 * read by reflection from the controller's private camera, and the timing is sampled in real time
 * while the blinking runs on its own thread. Each test resets the singletons and reports a camera
 * flash, because the controller checks for that feature.
 */
package com.brivazo.tool.blinkyflash.ui;

import static com.brivazo.tool.blinkyflash.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.brivazo.tool.blinkyflash.BlinkyLedActivity;
import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.service.NotificationListenerService;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The torch, and the events that start and stop it. */
@RunWith(RobolectricTestRunner.class)
public class FlashingTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    private static FlashController flash() {
        // The controller is a singleton, so every call returns the instance that newProcess
        // allowed to be created afresh for this test.
        return FlashController.getInstance(null, app());
    }

    private static boolean torchOn() throws Exception {
        Field f = FlashController.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(flash());
        // The torch counts as lit only when a camera is open, previewing and set to torch mode, so
        // a released camera reads as off.
        return camera != null && shadowOf(camera).isPreviewing()
                && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /** Watches the torch for a while: how often it lit, and for how long each time in ms. */
    private static long[] watchTorch(long millis) throws Exception {
        // seen[0] holds the number of flashes and seen[1..7] the on times, which leaves room for
        // seven completed flashes.
        long[] seen = new long[8];
        int flashes = 0;
        long litAt = 0;
        boolean wasOn = false;
        // The torch is sampled every 2 ms. A flash still lit when the window ends is not counted,
        // and a flash already lit at the start counts from the first sample.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(2)) {
            boolean on = torchOn();
            if (on && !wasOn) {
                litAt = System.currentTimeMillis();
            } else if (!on && wasOn) {
                seen[1 + flashes++] = System.currentTimeMillis() - litAt;
            }
            wasOn = on;
        }
        seen[0] = flashes;
        return seen;
    }

    private static Notification serviceNotification() {
        // 999 is the id of the notification the service posts while it is flashing.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
    }

    @Test
    public void aPatternBlinksTheTorchCountTimesForItsDurations() throws Exception {
        // Count 3, 150 ms on and 100 ms off takes about 750 ms, well inside the 1200 ms window.
        // The 140 to 240 ms band allows for sampling delay and scheduling.
        flash().setPattern("3-150-100");
        long[] seen = watchTorch(1200);
        assertEquals(3, seen[0]);
        for (int i = 1; i <= 3; i++) {
            assertTrue("lit " + seen[i] + " ms", seen[i] >= 140 && seen[i] < 240);
        }
    }

    @Test
    public void blinkTotalZeroStopsTheBlinking() throws Exception {
        flash().setPattern("20-100-100");
        // setPattern lights the torch straight away, without waiting for a first off period.
        assertTrue(torchOn());
        flash().setBlinkTotal(0);
        // At most the flash already lit may finish once blinkTotal is set to 0.
        assertTrue(watchTorch(600)[0] <= 1);
    }

    @Test
    public void withoutAFlashAnErrorDialogShows() throws Exception {
        // Turning the feature off before the controller is first made lets it see that there is no
        // flash when it is built with the activity.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        BlinkyLedActivity activity = start(null).get();
        flash();
        assertEquals(activity.getString(R.string.TEXT_ERROR_MESSAGE),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void patternCountIsCountTimesOnOffPairs() {
        String[] patterns = {"3-200-100", "2-300-100-50", "x-100-100", "4"};
        // The expected totals: "3-200-100" gives 3, "2-300-100-50" also gives 3, and a non-numeric
        // count or a count with no durations gives 0.
        int[] totals = {3, 3, 0, 0};
        for (int i = 0; i < patterns.length; i++) {
            flash().setPattern(patterns[i]);
            assertEquals(patterns[i], totals[i], flash().blinkTotal);
            // Each pattern starts blinking, so the total is reset before the next one is set.
            flash().setBlinkTotal(0);
        }
    }

    private static AccessibilityEvent event(int type, String packageName, String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        if (text != null) {
            event.getText().add(text);
        }
        return event;
    }

    @Test
    public void theAccessibilityServiceBlinksForAnEnabledAppAndClicksControlIt() throws Exception {
        ServiceInfo info = app().getPackageManager().getServiceInfo(
                new ComponentName(app(), NotificationListenerService.class), PackageManager.GET_META_DATA);
        // The manifest must guard the service with the bind permission and point its metadata at
        // the accessibility configuration.
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", info.permission);
        assertEquals(R.xml.accessibility_service, info.metaData.getInt("android.accessibilityservice"));

        // The 2000 ms on time keeps the torch lit long enough to be checked right after the event.
        store("Zeta", "com.zeta", true, "1-2000-100");
        NotificationListenerService service = Robolectric.setupService(NotificationListenerService.class);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "com.zeta", null));
        assertEquals("1-2000-100", flash().pattern);
        assertTrue(torchOn());

        // Click events are matched by the button's text, whatever package they come from: the
        // test-flash text gives a single blink and the send-notification text stops the blinking.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, "x", app().getString(R.string.TEXT_TEST_FLASH)));
        assertEquals(1, flash().blinkTotal);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, "x", app().getString(R.string.TEXT_SEND_NOTIFICATION)));
        assertEquals(0, flash().blinkTotal);
        assertNull(serviceNotification());
        // A notification event from the app's own package leaves the service notification posted.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, app().getPackageName(), null));
        assertNotNull(serviceNotification());
    }

    @Test
    public void onlyAnEnabledEntryWithAPatternBlinks() {
        NotificationListenerService service = Robolectric.setupService(NotificationListenerService.class);
        // An enabled entry with an empty pattern, a disabled entry and a disabled PHONE entry must
        // all leave the controller without a pattern and post nothing.
        store("Zeta", "com.zeta", true, "");
        store("Alpha", "com.alpha", false, "1-100-100");
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "com.zeta", null));
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "com.alpha", null));
        store("Incoming calls", "PHONE", false, "1-100-100");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(flash().pattern);
        assertNull(serviceNotification());
    }

    private static void phoneState(String state) {
        app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        // The idle delivers the broadcast to the manifest receiver before the caller asserts.
        idle(0);
    }

    @Test
    public void ringingBlinksOffHookStopsAndAMissedCallBlinksAgain() {
        store("Incoming calls", "PHONE", true, "2-100-100");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals("2-100-100", flash().pattern);
        // The total equals the pattern's count of 2.
        assertEquals(2, flash().blinkTotal);
        assertNotNull(serviceNotification());

        // Answering stops the blinking and removes the notification, and a later IDLE does not
        // count as a missed call.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(0, flash().blinkTotal);
        assertNull(serviceNotification());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(0, flash().blinkTotal);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        flash().setBlinkTotal(0);
        // An IDLE right after RINGING without an answer counts as a missed call and blinks the
        // pattern again.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(2, flash().blinkTotal);
        // A second IDLE with no ring before it does nothing.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(0, flash().blinkTotal);
    }

    @Test
    public void anSmsBlinksTheSmsPattern() {
        store("Incoming SMS", "SMS", true, "1-300-100");
        // The broadcast has no message extras, so any SMS_RECEIVED starts the SMS pattern.
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idle(0);
        assertEquals("1-300-100", flash().pattern);
        assertNotNull(serviceNotification());
    }

    /** Robolectric registers manifest receivers by action alone, without the "package" scheme: the
     *  receiver it registered for PACKAGE_ADDED gets the broadcast as Android sends it. */
    private static void packageAdded(String packageName, String label) {
        install(packageName, label, 0);
        // The package name travels in the data URI, as on a real install.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // Every receiver found for the action is called directly with the intent carrying the URI.
        for (BroadcastReceiver receiver : shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED))) {
            receiver.onReceive(app(), added);
        }
    }

    /** Taps the new-app reminder: the main screen it opens, with the list loaded. */
    private static ActivityController<BlinkyLedActivity> tapReminder() {
        // 998 is the id of the new-app reminder, and its saved intent is what a tap would start.
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(998);
        return start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static String searchQuery(BlinkyLedActivity activity) {
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        return search.getQuery().toString();
    }

    @Test
    public void aNewAppIsRemindedAndItsNotificationOpensTheListSearchedForIt() {
        packageAdded("com.zeta", "Zeta");
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(998);
        // The title is the package label followed by " (new)".
        assertEquals("Zeta (new)", shadowOf(notification).getContentTitle().toString());
        BlinkyLedActivity activity = tapReminder().get();
        assertEquals("Zeta", searchQuery(activity));
        assertEquals(Arrays.asList("Zeta"), names((ListView) activity.findViewById(R.id.lvApp)));
    }

    @Test
    public void aLaterReminderOpensTheListSearchedForItsOwnApp() {
        packageAdded("com.zeta", "Zeta");
        // The first screen is destroyed, so the second reminder has to carry its own app name and
        // not reuse the first one.
        tapReminder().pause().stop().destroy();
        packageAdded("com.photo", "Photo Lab");
        assertEquals("Photo Lab", searchQuery(tapReminder().get()));
    }

    @Test
    public void aReminderTappedWhileTheMainScreenIsKeptOpensAWorkingSecondScreen() {
        // The first screen stays alive but stopped, so the reminder opens a second instance that
        // has to load and filter its own list.
        start(null).pause().stop();
        packageAdded("com.tool", "Tool Four");
        BlinkyLedActivity second = tapReminder().get();
        assertEquals("Tool Four", searchQuery(second));
        assertEquals(Arrays.asList("Tool Four"), names((ListView) second.findViewById(R.id.lvApp)));
    }

    @Test
    public void noReminderWhenTheSettingIsOff() {
        // The setting lives in the shared preferences named after the package, and here it is
        // turned off before the package arrives.
        com.brivazo.tool.blinkyflash.app.AppContext.getInstance().saveRemindNewApps(
                app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE), false);
        packageAdded("com.zeta", "Zeta");
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void bootStartsTheService() {
        // A boot broadcast makes the receiver start the accessibility service class.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(NotificationListenerService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
