/*
 * A small round indicator view that paints one filled circle, white or grey, depending on a flag
 * set from outside.
 */
package com.talleto.pricloud.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One page dot of the guide pager: white when its page is shown, grey otherwise.
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean selected;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSelected(boolean isSelected) {
        selected = isSelected;
        // invalidate() asks for a redraw, so the new colour appears on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(selected ? 0xFFFFFFFF : 0xFF9E9E9E);
        // The radius is half the shorter side, so a 20×10 view draws a circle of radius 5 centred
        // at (10, 5).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
