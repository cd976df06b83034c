/*
 * Custom view that hosts an indicator drawing, picked by an XML attribute and painted in an
 * attribute colour that defaults to white. Every constructor reads the attributes, builds a filled
 * anti-aliased paint and creates the indicator. The first onLayout starts the animation, and each
 * onDraw hands the canvas and paint to the indicator. onMeasure asks for 45dp in each direction
 * unless the parent's spec decides otherwise.
 */
package com.zaldarix.easyTransit.animations;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zaldarix.easyTransit.R;

public class LoadingIndicatorView extends View {

    BaseIndicatorController indicator;

    int indicatorType;

    Paint paint;
    int color;
    private boolean started;
    public LoadingIndicatorView(Context context) {
        super(context);
        // With null attrs, obtainStyledAttributes yields only defaults: type 0 and white.
        readAttributes (null, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes (attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes (attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr);
    }
    private int dpToPx (int dp) {
        // Scales by screen density and truncates; at density 2.0, 45dp gives 90 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST the smaller of the wanted size and the limit, and
     * UNSPECIFIED the wanted size; wanting 90 under AT_MOST 60 gives 60.
     */
    private int measureSize (int mayMinSize, int measureSpec) {

        int result;

        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);

        if (measureMode == MeasureSpec.EXACTLY) {
            result = measureSize;
        } else if (measureMode == MeasureSpec.AT_MOST) {
            result = Math.min(mayMinSize, measureSize);
        } else {
            result = mayMinSize;
        }

        return  result;

    }
    private void readAttributes (AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes (attrs, R.styleable.LoadingIndicatorView);
        indicatorType = typedArray.getInt (R.styleable.LoadingIndicatorView_indicator, 0);
        color = typedArray.getColor (R.styleable.LoadingIndicatorView_indicator_color, Color.WHITE);
        // The TypedArray goes back to a pool and must not be read after this call.
        typedArray.recycle ();

        paint = new Paint ();
        paint.setColor (color);
        paint.setStyle (Paint.Style.FILL);
        paint.setAntiAlias (true);
        createIndicator ();

    }

    private void createIndicator(){

        // Only type 0, the attribute's default, maps to an indicator: the ball pulse.
        switch (indicatorType){
            case 0:
                indicator = new BallPulseIndicator ();
                break;
        }
        indicator.setTarget (this);
    }
    void startIndicator(){
        indicator.startAnimation ();
    }

    void drawIndicator(Canvas canvas){
        indicator.draw (canvas, paint);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator (canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs on every layout pass; without the flag, each pass would start three more
        // endless animators.
        if (!started) {
            started = true;
            startIndicator();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 45dp is the wanted size for both width and height, so the view is square unless the
        // parent's specs override it.
        int dimen = dpToPx(45);
        int width = measureSize (dimen, widthMeasureSpec);
        int height = measureSize (dimen, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }




}
