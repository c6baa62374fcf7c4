/*
 * Keeps a clear icon in the end compound-drawable slot exactly while the field holds text.
 * updateClearIcon runs at construction and on every text change, and onTouchEvent empties the
 * field on a release over the icon, which in turn hides the icon.
 */
package com.telrivik.android.utils.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearableEditText extends EditText {

    private final Drawable mClearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws a drawable only once its bounds are set, so the intrinsic
        // size is applied here.
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the start, top and bottom drawables and changes only the end slot.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the icon's width to the left of the right padding: with width 400,
        // padding 16 and icon 48, any x of 336 or more clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
