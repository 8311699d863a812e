package com.talleto.smarthome.ui.until;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 自定义红外按键: a key button (label from android:text) and, once proLongClick is on, a long
 * press that swaps it for a field to rename the key (the screen handles the Done action).
 */
public class InfraredKeyEdit extends FrameLayout {
	public Button button;
	public EditText editText;

	public InfraredKeyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
		button = new Button(context);
		button.setText(a.getText(0));
		a.recycle();
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setVisibility(GONE);
		addView(button);
		addView(editText);
	}

	/** A long press on the key opens its name for editing. */
	public void proLongClick() {
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				editText.setText(button.getText());
				editText.setVisibility(VISIBLE);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				button.setVisibility(GONE);
				return true;
			}
		});
	}

	public void setText(CharSequence text) {
		button.setText(text);
	}
}
