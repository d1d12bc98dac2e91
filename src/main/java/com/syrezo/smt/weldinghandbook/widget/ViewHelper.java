package com.syrezo.smt.weldinghandbook.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Utility class for view processing.
 */
public final class ViewHelper {

    /**
     * Resets the view's alpha, scale, translation, rotation and pivot, and
     * clears the interpolator of its animator.
     *
     * @param view
     *            The view to reset.
     */
    public static void clear(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0f);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setRotation(view, 0f);
        ViewCompat.setRotationY(view, 0f);
        ViewCompat.setRotationX(view, 0f);
        // The pivot is the centre of the measured size in whole pixels, so a width of 101 gives
        // 50. An unmeasured view gets 0.
        view.setPivotY(view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Clearing the interpolator keeps a later animation from inheriting one set earlier.
        ViewCompat.animate(view).setInterpolator(null);
    }
}
