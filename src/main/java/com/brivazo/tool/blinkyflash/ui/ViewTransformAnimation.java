/*
 * Applies translation, scale and rotation to a View by installing a zero-length Animation whose
 * fillAfter keeps its Transformation on every draw. attachTo keeps one instance per view in a weak
 * map. Each setter records the view's current bounds, changes a field, then invalidates the parent
 * over the union of the old and new bounds. The same applyTransform builds both the drawn matrix
 * and the one used for bounds, so both agree on where the view appears.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

    /**
     * Build.VERSION.SDK is the API level as a string; true means below Honeycomb.
     */
    public static final boolean isLegacySdk =
            Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    private float alpha = 1.0F;

    private float pivotX;

    private float pivotY;

    private float rotationX;

    private float rotationY;

    private float rotationZ;

    private float scaleX = 1.0F;

    private float scaleY = 1.0F;

    private float translationX;

    private float translationY;

    private boolean hasPivot;

    private final Camera camera = new Camera();

    private final RectF bounds = new RectF();

    private final RectF tmpBounds = new RectF();

    private final Matrix matrix = new Matrix();

    private final WeakReference<View> viewRef;

    /**
     * Weak keys let views be collected without unregistering, and each instance holds its view
     * only weakly as well.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> animators =
            new WeakHashMap<View, ViewTransformAnimation>();

    public static ViewTransformAnimation attachTo(View view) {
        ViewTransformAnimation anim = animators.get(view);
        // A cached instance is reused only while it is still the view's current animation. If
        // something replaced it, a new one is created and installed.
        if (anim == null || anim != view.getAnimation()) {
            anim = new ViewTransformAnimation(view);
            animators.put(view, anim);
        }
        return anim;
    }

    private ViewTransformAnimation(View view) {
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            // Old bounds must be captured before the field changes, so the repaint also covers the
            // area the view is leaving.
            refreshBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            refreshBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    public float getX() {
        View v = viewRef.get();
        return v == null ? 0.0F : v.getLeft() + translationX;
    }

    public void setX(float x) {
        View v = viewRef.get();
        if (v != null) {
            // Converts an absolute position into a translation from the layout position; for left
            // 40 and x 100 the translation becomes 60.
            setTranslationX(x - v.getLeft());
        }
    }

    public float getY() {
        View v = viewRef.get();
        return v == null ? 0.0F : v.getTop() + translationY;
    }

    public void setY(float y) {
        View v = viewRef.get();
        if (v != null) {
            setTranslationY(y - v.getTop());
        }
    }

    private void refreshBounds() {
        View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    private void invalidateBounds() {
        View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            RectF tmp = tmpBounds;
            computeBounds(tmp, view);
            // floor and ceil round outward, so partially covered pixels are repainted too.
            tmp.union(bounds);
            ((View) view.getParent())
                    .invalidate((int) Math.floor(tmp.left),
                            (int) Math.floor(tmp.top),
                            (int) Math.ceil(tmp.right),
                            (int) Math.ceil(tmp.bottom));
        }
    }

    private void computeBounds(RectF tmp, View view) {
        tmp.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        applyTransform(matrix, view);
        matrix.mapRect(tmp);
        tmp.offset(view.getLeft(), view.getTop());
        // Swapping edges keeps left ≤ right and top ≤ bottom for the union and invalidation.
        if (tmp.right < tmp.left) {
            float f = tmp.right;
            tmp.right = tmp.left;
            tmp.left = f;
        }
        if (tmp.bottom < tmp.top) {
            float f = tmp.top;
            tmp.top = tmp.bottom;
            tmp.bottom = f;
        }
    }

    private void applyTransform(Matrix matrix, View view) {
        float w = view.getWidth();
        float h = view.getHeight();
        float cx = hasPivot ? pivotX : w / 2.0F;
        float cy = hasPivot ? pivotY : h / 2.0F;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if (rotationX != 0.0F || rotationY != 0.0F || rotationZ != 0.0F) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Pre- and post-translating by the pivot makes the rotation turn around the pivot
            // instead of the view's origin.
            matrix.preTranslate(-cx, -cy);
            matrix.postTranslate(cx, cy);
        }
        float sx = this.scaleX;
        float sy = this.scaleY;
        if (sx != 1.0f || sy != 1.0f) {
            matrix.postScale(sx, sy);
            // Shifting by -(cx/w)(sx·w - w), which is -cx(sx - 1), keeps the pivot fixed. With w
            // 100, cx 50 and sx 2, the pivot scales to 100 and moves back by 50.
            matrix.postTranslate(-(cx / w) * (sx * w - w), -(cy / h)
                    * (sy * h - h));
        }
        // Translation comes last, so it is neither scaled nor rotated.
        matrix.postTranslate(this.translationX, this.translationY);
    }

    @Override
    protected void applyTransformation(float it, Transformation tr) {
        View view = viewRef.get();
        if (view != null) {
            tr.setAlpha(alpha);
            applyTransform(tr.getMatrix(), view);
        }
    }

}
