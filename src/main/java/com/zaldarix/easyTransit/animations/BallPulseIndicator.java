/*
 * Draws three dots in a row that pulse between full size and 30%, staggered so the pulse runs left
 * to right. startAnimation starts one endless animator per dot. Each animator writes its dot's
 * factor into scales and asks the host view to redraw. draw reads scales on every frame and places
 * the dots centred in the view.
 */
package com.zaldarix.easyTransit.animations;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BallPulseIndicator extends BaseIndicatorController {

    private float[] scales = new float[] {1.0f, 1.0f, 1.0f};

    @Override
    public void startAnimation() {

        // Start offsets in milliseconds: dot 0 begins 120 ms in and each later dot 120 ms after
        // the one before.
        int[] delays = new int[] {120, 240, 360};

        for (int i = 0; i < 3; i++) {
            final int index = i;

            // Shrinks to 30% and back over 750 ms, without end.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (Float) animation.getAnimatedValue();
                    invalidateView();
                }
            });
            scaleAnim.start();
        }

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Six radii plus two 4 px gaps fill the shorter side. For a 100x100 view the radius is
        // (100-8)/6 = 15.33, x = 50-(30.67+4) = 15.33, and the centres fall at 15.33, 50 and
        // 84.67, so the middle dot sits at the view's centre.
        float radius = (Math.min(getViewWidth(), getViewHeight()) - circleSpacing * 2) / 6;
        float x = getViewWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getViewHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + (circleSpacing * i);
            canvas.translate(translateX, y);
            // Scaling after the translate shrinks each dot around its own centre, not around the
            // canvas origin.
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }
}
