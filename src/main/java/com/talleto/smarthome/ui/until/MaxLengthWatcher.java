package com.talleto.smarthome.ui.until;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText to at most maxLen characters by cutting what is typed beyond.
 */
public class MaxLengthWatcher implements TextWatcher {
	private final int maxLen;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLen) {
			s.delete(maxLen, s.length());
		}
	}
}
