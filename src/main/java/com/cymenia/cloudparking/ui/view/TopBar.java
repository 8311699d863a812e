/*
 * A compound view that inflates the top-bar layout into itself and caches its child views. Callers
 * switch between title mode and search-box mode by toggling visibility. The title and the text
 * field share one spot: showing either one makes the other INVISIBLE, while the buttons use GONE
 * and free their space. A single click listener serves all four buttons, so the caller tells them
 * apart by view id.
 */
package com.cymenia.cloudparking.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;

public class TopBar extends RelativeLayout {
    private ImageButton mImgBtnBack;
    private TextView mTxtTitle;
    private ImageButton mImgBtnSearch;
    private ClearEditText mEdt;
    private ImageButton mImgBtnMy;
    private Button mRightBtn;

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root discards the layout_* attributes of the layout's root
        // element; addView then attaches the content with the RelativeLayout's default parameters.
        View content = inflater.inflate(R.layout.include_cp_topbar, null);

        mTxtTitle = (TextView) getViewbyId(content, R.id.txt_topBar_title);
        mImgBtnBack = (ImageButton) getViewbyId(content, R.id.imgBtn_topBar_back);
        mImgBtnSearch = (ImageButton) getViewbyId(content, R.id.imgBtn_topBar_search);
        mEdt = (ClearEditText) getViewbyId(content, R.id.edt_topBar);
        mImgBtnMy = (ImageButton) getViewbyId(content, R.id.imgBtn_topBar_my);
        mRightBtn = (Button) getViewbyId(content, R.id.btn_topBar_right);

        this.addView(content);
    }

    /**
     * 通过id查找view
     *
     * @param view
     * @param id
     * @param <T>
     * @return
     */
    private <T extends View> T getViewbyId(View view, int id) {
        // The cast is unchecked, so a view of the wrong type for the id only fails with
        // ClassCastException where the caller assigns the result.
        T target = (T) view.findViewById(id);
        return target;
    }

    /**
     * 返回键,onclick中自定义
     */
    public void showBtnBack() {
        mImgBtnBack.setVisibility(VISIBLE);
    }

    public void hideBtnBack() {
        mImgBtnBack.setVisibility(GONE);
    }

    // 标题
    public void showTitle(Context context, int title) {
        // The font is loaded from assets again on every call; createFromAsset throws a
        // RuntimeException if the file is missing.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/title_font.otf");
        mTxtTitle.setTypeface(typeFace);
        mTxtTitle.setText(title);
        mEdt.setVisibility(View.INVISIBLE);
        mTxtTitle.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        mTxtTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches to search mode: hides the title and the search and "my" buttons, shows the text
     * field, and relabels the right button with the search string.
     */
    public void showSearchBox(){
        hideTitle();
        hideBtnSearch();
        hideBtnMy();
        showEdt();
        showRightBtn(R.string.search);
    }

    // 文本框
    public void showEdt() {
        mTxtTitle.setVisibility(View.INVISIBLE);
        mEdt.setVisibility(View.VISIBLE);
    }

    public void hideEdt() {
        mEdt.setVisibility(View.INVISIBLE);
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

    public void showRightBtn(int txtId) {
        mRightBtn.setText(txtId);
        mRightBtn.setVisibility(VISIBLE);
    }

    /**
     * Hides the same right button that showRightBtn shows and labels.
     */
    public void hideBtnConfirm() {
        mRightBtn.setVisibility(GONE);
    }

    public String getEdtText() {
        // Leading and trailing whitespace is removed, so input of only spaces comes back as an
        // empty string.
        return mEdt.getText().toString().trim();
    }

    /**
     * The same listener replaces any earlier one on the back, search, "my" and right buttons.
     */
    public void setOnclickListener(View.OnClickListener onclickListener) {
        mImgBtnBack.setOnClickListener(onclickListener);
        mImgBtnSearch.setOnClickListener(onclickListener);
        mImgBtnMy.setOnClickListener(onclickListener);
        mRightBtn.setOnClickListener(onclickListener);
    }
}
