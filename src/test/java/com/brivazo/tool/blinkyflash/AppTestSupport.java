package com.brivazo.tool.blinkyflash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.database.DatabaseHelper;
import com.brivazo.tool.blinkyflash.database.DatabaseManager;
import com.brivazo.tool.blinkyflash.ui.FlashController;
import com.brivazo.tool.blinkyflash.ui.NotificationHelper;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.lang.reflect.Field;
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

    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AppContext.class, NotificationHelper.class, FlashController.class,
                DatabaseManager.class, AppListFragment.class, TestFragment.class, HelpFragment.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(DatabaseHelper.class, "DATABASE_PATH",
                app().getDatabasePath("FlashLightNotification.db").getAbsolutePath());
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the launcher activity as Android does and waits for the app list. */
    public static ActivityController<BlinkyLedActivity> start(Intent intent) {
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
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            idle(20);
        }
        return list;
    }

    /** Lets background threads run, then the main looper. */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                dialog = (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return dialog;
    }

    public static void click(Dialog dialog, int action) {
        dialog.findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
