/*
 * The transformation changes only what is displayed; the text itself keeps the letters as typed.
 */
package com.cymenia.cloudparking.ui.viewutli;

import android.text.method.ReplacementTransformationMethod;

/** Shows the letters typed as capitals (plates are upper case). */
public class EdtAllCapitalInput extends ReplacementTransformationMethod {
    /**
     * The two arrays pair by index, a with A and so on, so only ASCII letters change.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
