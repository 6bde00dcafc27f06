/*
 * Starts the app under Robolectric with the real launcher intent, waits until the app list shows
 * rows, draws the whole window into a bitmap and writes it to target/screen.png. It uses no
 * helpers from AppTestSupport and resets no singletons, so it shows a first start as Android would
 * run it.
 */
package com.brivazo.tool.blinkyflash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: Android's part only. Robolectric creates MyApplication from the
 * manifest, the launcher intent starts BlinkyLedActivity, and once the app list has loaded the
 * screen is saved as a PNG. Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the merged manifest, so this fails if the activity loses
        // its launcher filter.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BlinkyLedActivity activity = Robolectric.buildActivity(BlinkyLedActivity.class, launch).setup().get();
        ListView list = activity.findViewById(R.id.lvApp);
        // idle runs only the tasks that are already due and does not move the clock on. The 20 ms
        // sleep gives the background load time to post its result, for at most about four seconds
        // in total.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // At xhdpi one dp is two pixels, so the 360 by 640 dp screen from the qualifiers gives a
        // bitmap of about 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw call render real pixels instead of the legacy
        // stubs.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module root.
        File out = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved: " + out);
    }
}
