/*
 * Base for indicator drawings, giving subclasses the size of the host view and a way to ask it to
 * redraw. setTarget must be called before getViewWidth, getViewHeight or invalidateView, because
 * each of them uses the stored view.
 */
package com.zaldarix.easyTransit.animations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseIndicatorController {

    private View view;

    public void setTarget(View view) {
        this.view = view;
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    public void invalidateView() {
        // postInvalidate may be called off the UI thread, as animator callbacks do.
        view.postInvalidate();
    }

    public abstract void startAnimation();

    public abstract void draw(Canvas canvas, Paint paint);

}
