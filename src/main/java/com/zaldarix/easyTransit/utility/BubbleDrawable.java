/*
 * Draws a two-layer background from drawable resources, recolouring the back layer with a fill
 * colour and drawing the front layer over it untinted. Bounds go to both layers and padding comes
 * from the back layer only. Alpha and colour filter changes are not supported and throw
 * UnsupportedOperationException.
 */
package com.zaldarix.easyTransit.utility;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BubbleDrawable extends Drawable {

    private final Drawable backLayer;
    private final Drawable frontLayer;

    /**
     * White until setFillColor is called; a new colour shows on the next draw.
     */
    private int fillColor = Color.WHITE;

    public BubbleDrawable(Resources res) {
        backLayer = res.getDrawable(2130837591);
        frontLayer = res.getDrawable(2130837592);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public void draw(Canvas canvas) {
        backLayer.draw(canvas);
        // SRC_IN keeps the alpha of what is already on the canvas and replaces its colour, so the
        // back layer's shape takes fillColor; the front layer is drawn afterwards so it stays
        // untinted.
        canvas.drawColor(fillColor, PorterDuff.Mode.SRC_IN);
        frontLayer.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return backLayer.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        backLayer.setBounds(left, top, right, bottom);
        frontLayer.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        backLayer.setBounds(bounds);
        frontLayer.setBounds(bounds);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }
}
