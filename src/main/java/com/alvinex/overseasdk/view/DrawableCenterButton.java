/*
 * Draws a button whose left compound drawable, drawable padding and text are centered together as
 * one block. The three constructors only pass through to AppCompatButton, so inflation and styling
 * work as for a plain button. All centering happens in onDraw, which shifts the canvas before the
 * superclass paints.
 */
package com.alvinex.overseasdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class DrawableCenterButton extends androidx.appcompat.widget.AppCompatButton {
    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Shifts by half the free width; e.g. width 300, text 100, drawable 24 and padding
                // 8 give a body of 132 and a shift of (300 − 132) / 2 = 84 pixels.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
