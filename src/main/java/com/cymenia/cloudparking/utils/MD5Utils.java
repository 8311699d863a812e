package com.cymenia.cloudparking.utils;

import com.talleto.pricloud.utils.MD5;

public class MD5Utils {
    /** The MD5 of the text as 32 lower-case hex digits (the app's MD5). */
    public static String MD5(String text) {
        return MD5.getMd5(text);
    }
}
