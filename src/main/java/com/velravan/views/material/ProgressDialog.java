/*
 * Builds a titleless dialog whose whole content is a centred vertical column made in code: a
 * tinted indeterminate wheel and an optional line of text.
 */
package com.velravan.views.material;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinning wheel in the given colour and the message below it (none when null).
 */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context, String msg, int color) {
        super(context);
        // The no-title feature has to be requested before setContentView; Android refuses window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(context);
        // SRC_IN keeps the wheel's shape but paints it entirely in the given colour.
        bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        layout.addView(bar);
        if (msg != null) {
            TextView text = new TextView(context);
            text.setText(msg);
            layout.addView(text);
        }
        setContentView(layout);
    }
}
