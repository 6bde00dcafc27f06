/*
 * A ViewPager that does not page when a drag starts on a material Slider or Switch: canScroll
 * reports those widgets as scrollable, so the touch stays with the widget.
 */
package com.brivazo.tool.blinkyflash;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Sliders and switches count as scrollable so the pager leaves their drags to them
        return super.canScroll(v, checkV, dx, x, y) || (checkV && isInteractiveWidget(v));
    }

    /**
     * Matches Slider and Switch instances, including subclasses; every other view is left to
     * ViewPager's own check.
     */
    protected boolean isInteractiveWidget(View v) {
        if (v instanceof Slider || v instanceof Switch) {
            return true;
        }

        return false;
    }
}
