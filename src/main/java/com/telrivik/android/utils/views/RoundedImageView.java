/*
 * Clips each draw to a circle centred in the view before the image is drawn. The radius is half
 * the smaller side, so a 200 by 100 view gets radius 50 at (100, 50).
 */
package com.telrivik.android.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle inside its bounds.
 */
public class RoundedImageView extends ImageView {

    private final Path mCircle = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
    }
}
