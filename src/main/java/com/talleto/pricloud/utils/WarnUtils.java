package com.talleto.pricloud.utils;

import android.content.DialogInterface;

public class WarnUtils {

    /** A dialog button's click listener. */
    public interface OnClickListener extends DialogInterface.OnClickListener {
    }
}
