/*
 * Helpers shared by the Robolectric tests: resetting the app's static singletons, starting the
 * launcher activity and waiting for its app list, running background work and the main looper,
 * reading list rows and view texts, and faking installed or stored apps. Call newProcess first in
 * each test, before anything reaches a singleton, so that every later helper builds fresh
 * instances against the current test's application. The list helpers (names, row) only see rows
 * that are laid out as child views, and most actions end with idle so that the looper has run
 * before anything is asserted.
 */
package com.brivazo.tool.blinkyflash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.database.DatabaseHelper;
import com.brivazo.tool.blinkyflash.database.DatabaseManager;
import com.brivazo.tool.blinkyflash.model.AppInfoList;
import com.brivazo.tool.blinkyflash.task.TaskRequest;
import com.brivazo.tool.blinkyflash.task.TaskResult;
import com.brivazo.tool.blinkyflash.ui.FlashController;
import com.brivazo.tool.blinkyflash.ui.NotificationHelper;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app keeps singletons in static fields, which outlive one Robolectric test: each test starts
 * from fresh ones, as a new process would.
 */
public final class AppTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The loop clears each class's static instance field, so the next getInstance call builds a
     * new object bound to this test's application. It then points the database helper at this
     * application's own database path, so that no file is left over from an earlier test.
     */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AppContext.class, NotificationHelper.class, FlashController.class,
                DatabaseManager.class, AppListFragment.class, TestFragment.class, HelpFragment.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(DatabaseHelper.class, "DATABASE_PATH",
                app().getDatabasePath("FlashLightNotification.db").getAbsolutePath());
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField only searches the class itself and not its superclasses. A renamed or
        // missing field throws NoSuchFieldException, and a null receiver works only because the
        // field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the launcher activity as Android does and waits for the app list. */
    public static ActivityController<BlinkyLedActivity> start(Intent intent) {
        // A null intent means the real launcher intent for this package, the same one a home
        // screen would send.
        if (intent == null) {
            intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        }
        ActivityController<BlinkyLedActivity> controller =
                Robolectric.buildActivity(BlinkyLedActivity.class, intent).setup();
        waitForList(controller.get());
        return controller;
    }

    public static ListView waitForList(BlinkyLedActivity activity) {
        ListView list = activity.findViewById(R.id.lvApp);
        // This runs at most 250 rounds of a 20 ms sleep plus one second of looper time. It stops
        // once an adapter is set and at least one row is laid out, and it returns the list even if
        // the list is still empty.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            idle(20);
        }
        return list;
    }

    /** Lets background threads run, then the main looper, including delayed clicks and frames. */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // idleFor moves the paused main looper's clock on by one second and runs everything due in
        // that time. This includes delayed posts such as click ripples and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The names of the rows the list shows, in order. */
    public static List<String> names(ListView list) {
        // Idling first lets a pending filter or layout pass finish, so the child views match the
        // current query.
        idle(0);
        List<String> names = new ArrayList<>();
        // Only rows currently laid out as children are read, not every adapter item, so off-screen
        // entries are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    public static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                return row;
            }
        }
        // The failure message lists the visible names, which makes it easy to see which row was
        // expected and what was shown.
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    /** An installed app, as the package manager reports it. */
    public static void install(String packageName, String label, int flags) {
        // Flags go straight into ApplicationInfo.flags, so a caller can pass FLAG_SYSTEM, for
        // example, to make the package look like a system app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Stores an app the way the app's save task does. */
    public static void store(String name, String packageName, boolean enabled, String pattern) {
        // The save path reads its fields from an ApplicationInfo: name, packageName and enabled
        // keep their meaning, while sourceDir carries the blink pattern string such as
        // "1-100-100".
        ApplicationInfo info = new ApplicationInfo();
        info.name = name;
        info.packageName = packageName;
        info.enabled = enabled;
        info.sourceDir = pattern;
        TaskRequest request = new TaskRequest();
        request.setPayload(info);
        TaskResult result = new TaskResult();
        result.setRequest(request);
        // saveApp takes the info back out of the result's request payload, so the TaskRequest and
        // TaskResult wrapping must match what the save task builds.
        DatabaseManager.getInstance(app()).saveApp(result);
    }

    /** The stored row of a package, enabled or not, or null. */
    public static AppInfoList.AppInfo stored(String packageName) {
        // This is a linear scan over every stored entry, disabled ones included, and the first
        // entry whose package matches is returned.
        for (AppInfoList.AppInfo info : DatabaseManager.getInstance(app()).getAllApps().apps) {
            if (packageName.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The view tree is walked depth first in pre-order, so a container's own text would come
     * before its children's, in child order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The rey dialog shown last, or null. */
    public static Dialog reyDialog(BlinkyLedActivity activity) {
        Dialog dialog = null;
        // The last DialogFragment in the manager's list that has a dialog wins, so a dialog opened
        // later replaces an earlier one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                dialog = (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return dialog;
    }

    public static void click(View view) {
        // The idle lets the click's posted work and any dialog or toast it shows appear before the
        // caller asserts.
        view.performClick();
        idle(0);
    }
}
