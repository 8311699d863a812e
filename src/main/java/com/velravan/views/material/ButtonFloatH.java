package com.velravan.views.material;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round call button showing an icon; an ImageButton, so it can be used as an ImageView too.
 */
public class ButtonFloatH extends ImageButton {
    public ButtonFloatH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
