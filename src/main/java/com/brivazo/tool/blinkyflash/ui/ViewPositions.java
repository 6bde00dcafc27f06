/*
 * Reads and writes a view's X and Y position, sending each call to
 * ViewTransformAnimation.attachTo(view) when ViewTransformAnimation.isLegacySdk is set and to the
 * View's own getX, setX, getY and setY otherwise. Callers use these four methods without checking
 * the flag themselves.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.view.View;

public final class ViewPositions {

    /**
     * The flag is read on every call, so all four methods follow whichever path it selects at that
     * moment.
     */
    public static float getX(View view) {
        if (ViewTransformAnimation.isLegacySdk) {
            return ViewTransformAnimation.attachTo(view).getX();
        } else {
            return PlatformViewPosition.getX(view);
        }
    }

    public static void setX(View view, float x) {
        if (ViewTransformAnimation.isLegacySdk) {
            ViewTransformAnimation.attachTo(view).setX(x);
        } else {
            PlatformViewPosition.setX(view, x);
        }
    }

    public static float getY(View view) {
        if (ViewTransformAnimation.isLegacySdk) {
            return ViewTransformAnimation.attachTo(view).getY();
        } else {
            return PlatformViewPosition.getY(view);
        }
    }

    public static void setY(View view, float y) {
        if (ViewTransformAnimation.isLegacySdk) {
            ViewTransformAnimation.attachTo(view).setY(y);
        } else {
            PlatformViewPosition.setY(view, y);
        }
    }

    /**
     * Holds the direct View position calls used when isLegacySdk is false.
     */
    private static final class PlatformViewPosition {

        static float getX(View view) {
            return view.getX();
        }

        static void setX(View view, float x) {
            view.setX(x);
        }

        static float getY(View view) {
            return view.getY();
        }

        static void setY(View view, float y) {
            view.setY(y);
        }
    }
}
