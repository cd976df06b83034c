/*
 * Renders a text label inside a coloured bubble into a Bitmap, optionally turned by quarter turns.
 * The constructor inflates a layout whose first child is a RotationLayout holding the text view,
 * then applies the default style, which puts a white BubbleDrawable behind the container. Style,
 * colour and text calls change this one view tree in place, and makeIcon or makeBitmap then
 * measures, lays out and draws it, so each setting carries into later icons. getAnchorX and
 * getAnchorY report the anchor point adjusted for the same rotation.
 */
package com.zaldarix.easyTransit.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IconGenerator {

    private static final int STYLE_DEFAULT = 1;
    private final Context context;
    /**
     * Anchor as fractions of width and height before rotation: the horizontal centre and the
     * bottom edge.
     */
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private BubbleDrawable background;
    private ViewGroup container;
    private View contentView;
    private RotationLayout rotationLayout;
    /**
     * Number of quarter turns applied in makeBitmap; mapAnchor accepts only 0 to 3.
     */
    private int rotation;
    private TextView textView;

    /**
     * Creates a new IconGenerator with the default style.
     *
     * @param context the context for this IconGenerator
     */
    public IconGenerator(Context context) {
        this.context = context;
        background = new BubbleDrawable(this.context.getResources());
        container = (ViewGroup) LayoutInflater.from(this.context).inflate(2130968662, null);
        rotationLayout = (RotationLayout) container.getChildAt(0);
        textView = (TextView) rotationLayout.findViewById(R.id.text);
        contentView = textView;
        setStyle(STYLE_DEFAULT);
    }
    private float mapAnchor(float f1, float f2) {
        // Moves an anchor fraction as the icon turns. With the default anchor (0.5, 1.0) and
        // rotation 1, X becomes 1 - 1.0 = 0 and Y becomes 1 - 0.5 = 0.5, so the bottom centre of
        // the upright label becomes the left middle of the bitmap.
        switch (rotation) {
            case 0:
                return f1;
            case 1:
                return 1 - f2;
            case 2:
                return 1 - f1;
            case 3:
                return f2;
        }
        // Any rotation outside 0 to 3 ends here.
        throw new IllegalStateException();
    }


    private static int getBackgroundColor(int style) {
        switch (style) {
            // Styles 3 to 7 each get an opaque colour; 1, 2 and any unknown style fall back to
            // white.
            case 3:
                return 0xffcc0000;
            case 4:
                return 0xff0099cc;
            case 5:
                return 0xff669900;
            case 6:
                return 0xff9933cc;
            case 7:
                return 0xffff8800;
            case 1:
            case 2:
            default:
                return Color.WHITE;
        }
    }

    private static int getTextAppearanceId(int style) {
        switch (style) {
            case 3:
                return 2131296474;
            case 4:
            case 5:
            case 6:
                return 2131296473;
            case 7:
                return 2131296472;
            case 1:
            case 2:
            default:
                return 2131296471;
        }
    }

    public Bitmap makeBitmap() {
        // An unspecified size lets the container measure to its natural content size.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(measureSpec, measureSpec);

        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();

        container.layout(0, 0, width, height);

        // A quarter or three-quarter turn swaps the bitmap's sides, so 100 by 40 content gives a
        // 40 by 100 bitmap.
        if (rotation == 1 || rotation == 3) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bitmap);
        if (rotation != 0) {
            if (rotation == 1) {
                // Translating and then rotating maps content point (x, y) to (width - y, x); with
                // width 40, the 100 by 40 content stays inside the bitmap.
                canvas.translate(width, 0);
                canvas.rotate(90);
            } else if (rotation == 2) {
                canvas.rotate(180, width / 2, height / 2);
            } else {
                canvas.translate(0, height);
                canvas.rotate(270);
            }
        }

        container.draw(canvas);
        return bitmap;
    }

    public Bitmap makeIcon(String text) {
        if (textView != null) {
            textView.setText(text);
        }
        return makeBitmap();
    }


    public void setStyle(int style) {
        setBubbleColor(getBackgroundColor(style));
        setTextAppearance(context, getTextAppearanceId(style));
    }

    public void setTextAppearance(Context context, int resid) {
        if (textView != null) {
            textView.setTextAppearance(context, resid);
        }
    }

    public void setBackground(Drawable bg) {
        // The drawable's padding becomes the container padding so the content sits inside it; null
        // clears both.
        container.setBackgroundDrawable(bg);
        if (bg != null) {
            Rect padding = new Rect();
            bg.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    public float getAnchorX() {
        return mapAnchor(anchorX, anchorY);
    }

    public void setBubbleColor(int color) {
        background.setFillColor(color);
        // Setting the same BubbleDrawable again also refreshes the container padding.
        setBackground(background);
    }

    public float getAnchorY() {
        return mapAnchor(anchorY, anchorX);
    }
}
