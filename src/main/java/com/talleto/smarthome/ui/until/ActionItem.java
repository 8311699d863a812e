/*
 * Holds the title that TitlePopup lists; the Context argument is not kept.
 */
package com.talleto.smarthome.ui.until;

import android.content.Context;

/**
 * 标题栏弹出菜单的一项.
 */
public class ActionItem {
	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title) {
		mTitle = title;
	}
}
