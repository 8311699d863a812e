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
 * 自定义红外按键: a key button (label from android:text); a long press swaps it for a field to
 * rename the key (the screen handles the Done action) unless proLongClick prohibited that.
 */
public class InfraredKeyEdit extends FrameLayout {
	public Button button;
	public EditText editText;

	public InfraredKeyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
		button = new Button(context);
		button.setText(a.getText(0));
		// the key's own background (learned or not) shows through
		button.setBackground(null);
		a.recycle();
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setVisibility(GONE);
		addView(button);
		addView(editText);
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

	/** Prohibits renaming by long press (the remote in control mode). */
	public void proLongClick() {
		button.setOnLongClickListener(null);
		button.setLongClickable(false);
	}

	public void setText(CharSequence text) {
		button.setText(text);
	}
}
