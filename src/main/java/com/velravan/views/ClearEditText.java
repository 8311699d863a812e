/*
 * A plain EditText subclass that adds no behaviour; its one constructor is the layout-inflation
 * form.
 */
package com.velravan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of AppBar.
 */
public class ClearEditText extends EditText {
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
