/*
 * Custom top bar that inflates the app_bar layout into itself and keeps references to its title,
 * edit box and buttons. Callers switch modes by calling show and hide methods. The title and the
 * edit box share one slot: showing either one makes the other INVISIBLE, which keeps its space.
 * The back, search and "my" image buttons and the right text button use GONE instead, and
 * setOnclickListener gives all four the same listener, so the callback must tell them apart by
 * view id.
 */
package com.velravan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppBar extends RelativeLayout {
	private TextView mTxtTitle;
	private ImageButton mImgBtnBack;
	private ImageButton mImgBtnSearch;
	private ImageButton mImgBtnMy;
	private Button mRightBtn;
	private ClearEditText mEdt;

	public AppBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AppBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null root, the layout_ attributes on app_bar's root are dropped, and addView
		// below attaches it with default layout params.
		View content = inflater.inflate(R.layout.app_bar, null);
		mTxtTitle = (TextView) getViewbyId(content, R.id.txt_appBar_title);
		mImgBtnBack = (ImageButton) getViewbyId(content, R.id.imgBtn_appBar_back);
		mImgBtnSearch = (ImageButton) getViewbyId(content, R.id.imgBtn_appBar_search);
		mEdt = (ClearEditText) getViewbyId(content, R.id.edt_appBar);
		mImgBtnMy = (ImageButton) getViewbyId(content, R.id.imgBtn_appBar_my);
		mRightBtn = (Button) getViewbyId(content, R.id.btn_appBar_right);

		addView(content);
	}

	/**
	 * The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
	 * caller's assignment, and an id that is not found yields null.
	 */
	private <T extends View> T getViewbyId(View parent, int id) {
		View view = parent.findViewById(id);
		return (T) view;
	}

	public void showBtnBack() {
		mImgBtnBack.setVisibility(VISIBLE);
	}

	public void hideBtnBack() {
		mImgBtnBack.setVisibility(GONE);
	}
	
	public void showTitle(int strId) {
		mTxtTitle.setText(strId);
		mEdt.setVisibility(INVISIBLE);
		mTxtTitle.setVisibility(VISIBLE);
	}

	public void hideTitle(){
		mTxtTitle.setVisibility(INVISIBLE);
	}
	
	/**
	 * Search mode hides the title and the search and "my" buttons, shows the edit box, and
	 * relabels the right button with R.string.search. Returning to the title needs showTitle plus
	 * the matching show calls.
	 */
	public void showSearchBox() {
		hideTitle();
		hideBtnSearch();
		hideBtnMy();
		showEdt();
		showRightBtn(R.string.search);
	}

	public void showEdt() {
		mTxtTitle.setVisibility(INVISIBLE);
		mEdt.setVisibility(VISIBLE);
	}
	
	public void hideEdt() {
		mEdt.setVisibility(INVISIBLE);
	}

	public void showBtnSearch() {
		mImgBtnSearch.setVisibility(VISIBLE);
	}
	
	public void hideBtnSearch() {
		mImgBtnSearch.setVisibility(GONE);
	}
	
	public void showBtnMy() {
		mImgBtnMy.setVisibility(VISIBLE);
	}
	
	public void hideBtnMy() {
		mImgBtnMy.setVisibility(GONE);
	}

	public void showRightBtn(int id) {
		mRightBtn.setText(id);
		mRightBtn.setVisibility(VISIBLE);
	}
	
	/**
	 * Hides the single right button whatever label it currently has.
	 */
	public void hideBtnConfirm() {
		mRightBtn.setVisibility(GONE);
	}
	
	public String getEdtText() {
		return mEdt.getText().toString().trim();
	}
	
	/**
	 * The edit box is not given this listener; only the four buttons are.
	 */
	public void setOnclickListener(OnClickListener onclickListener) {
		mImgBtnBack.setOnClickListener(onclickListener);
		mImgBtnSearch.setOnClickListener(onclickListener);
		mImgBtnMy.setOnClickListener(onclickListener);
		mRightBtn.setOnClickListener(onclickListener);
	}
}
