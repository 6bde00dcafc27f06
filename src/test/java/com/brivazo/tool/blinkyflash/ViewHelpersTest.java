/*
 * Checks small view helpers on plain activities at xhdpi: setting and reading a view's position,
 * the grey background of a disabled AnimatedLayout, dp-to-pixel rounding, offsets summed up to the
 * content view, and the custom pager letting sliders and switches keep horizontal drags.
 */
package com.brivazo.tool.blinkyflash;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.brivazo.tool.blinkyflash.customview.AnimatedLayout;
import com.brivazo.tool.blinkyflash.customview.Slider;
import com.brivazo.tool.blinkyflash.ui.DialogUtils;
import com.brivazo.tool.blinkyflash.ui.ViewPositions;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** View positions, the greyed-out layout, dp and offsets, and the pager leaving drags to controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewHelpersTest {

    @Test
    public void positionsAreSetAndReadBack() {
        // The activity is built but never set up, because it only serves as a Context.
        View view = new View(Robolectric.buildActivity(Activity.class).get());
        ViewPositions.setX(view, 12f);
        ViewPositions.setY(view, 34f);
        assertEquals(12f, ViewPositions.getX(view), 0f);
        assertEquals(34f, ViewPositions.getY(view), 0f);
    }

    @Test
    public void aDisabledLayoutTurnsGrey() {
        AnimatedLayout layout = new AnimatedLayout(Robolectric.buildActivity(Activity.class).get(), null);
        layout.setEnabled(false);
        // Disabling the layout swaps its background for a plain ColorDrawable of #E2E2E2.
        assertEquals(Color.parseColor("#E2E2E2"), ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void dpConvertAndOffsetsAddUpToTheContentView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // At xhdpi the density is 2, so 10.5 dp is 21 px.
        assertEquals(21, DialogUtils.dpToPx(10.5f, activity.getResources()));
        FrameLayout outer = new FrameLayout(activity);
        View inner = new View(activity);
        outer.addView(inner);
        activity.setContentView(outer);
        // The outer frame sits at (5, 7) inside the content view, and the inner view at (10, 20)
        // inside the frame.
        outer.layout(5, 7, 105, 107);
        inner.layout(10, 20, 30, 40);
        View content = activity.findViewById(android.R.id.content);
        // The top offset adds every top from the view up to and including the content view:
        // content top + 7 + 20. The left offset below works the same way: content left + 5 + 10.
        assertEquals(content.getTop() + 7 + 20, DialogUtils.getTopOffset(inner));
        assertEquals(content.getLeft() + 5 + 10, DialogUtils.getLeftOffset(inner));
    }

    @Test
    public void thePagerLeavesSliderAndSwitchDragsToThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CustomViewPager pager = new CustomViewPager(activity);
        // canScroll takes the view, whether to check the view itself, dx, and the touch x and y.
        // True means the child takes the drag, so the pager does not page.
        assertTrue(pager.canScroll(new Slider(activity, null), true, 5, 1, 1));
        assertTrue(pager.canScroll(new Switch(activity), true, 5, 1, 1));
        assertFalse(pager.canScroll(new View(activity), true, 5, 1, 1));
    }
}
