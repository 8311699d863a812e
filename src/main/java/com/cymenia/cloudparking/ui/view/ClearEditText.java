package com.cymenia.cloudparking.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The top bar's search box: the app's ClearEditText. */
public class ClearEditText extends com.velravan.views.ClearEditText {
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
