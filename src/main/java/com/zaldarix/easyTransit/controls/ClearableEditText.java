/*
 * Each constructor ends in init, which loads the platform close icon, gives it its intrinsic size
 * and adds a text watcher. updateClearIcon puts that icon in the right-hand compound-drawable slot
 * while the text is non-empty and takes it out when the text is empty, leaving the other three
 * slots as they were. onTouchEvent checks that slot by identity to decide whether a touch landed
 * on the icon.
 */
package com.zaldarix.easyTransit.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear control: while it holds text, a clear icon shows at its right end, and
 * touching the icon empties the text (which the text watchers hear like any other change).
 */
public class ClearableEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(),
                android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            // setCompoundDrawables draws each drawable at its own bounds, so without this the icon
            // would have zero size and never appear.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                    clearDrawable.getIntrinsicHeight());
        }
        // The super constructor has already applied any text from the XML attributes, so this call
        // makes the first state match that text.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    private boolean isClearIconShown() {
        // Slot 2 is the right-hand drawable. A null icon never counts as shown.
        return clearDrawable != null && getCompoundDrawables()[2] == clearDrawable;
    }

    private void updateClearIcon() {
        boolean show = getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom slots are passed back unchanged, so drawables set there are
        // kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    /**
     * A touch on the clear icon empties the text instead of moving the cursor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right-hand drawable area starts at the width minus the total right padding. For
        // example, with a width of 400 and a total right padding of 60, touches at x of 340 or
        // more hit the icon. Every action in that zone is consumed, so the cursor never moves
        // there.
        if (isClearIconShown() && event.getX() >= getWidth() - getTotalPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Clearing fires the watcher, which removes the icon again.
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
