/*
 * Generic confirm/cancel dialog with an optional title, message, button labels and an underlined
 * help link. Callers set texts and listeners through the setters before the dialog is first shown,
 * because onCreate copies the stored fields into the views once. Later setter calls do not refresh
 * a dialog that has already been created. Each button forwards its click to its listener if one is
 * set and does not dismiss the dialog itself.
 */
package com.talleto.pricloud.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talleto.pricloud.R;

public class SmartDialog extends Dialog {

    private Button btn_confirm;
    private Button btn_cancel;
    private EditText et_rename;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_help;

    private String title;
    private String message;
    private String yesStr;
    private String noStr;

    private boolean isShowHelp;

    private OnConfirmClickListener mConfirmClickListener;// 确定按钮点击事件
    private OnCancelClickListener mCancelClickListener;// 取消按钮点击事件
    private OnHelpClickListener mHelpClickListener;// 帮助按钮点击事件

    public SmartDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        et_rename = (EditText) findViewById(R.id.et_dialog_rename);
        tv_help = (TextView) findViewById(R.id.tv_dialog_help);
    }

    private void initData() {
        // Null fields leave the layout's default text in place.
        if (title != null) {
            tv_title.setText(title);
        }
        if (message != null) {
            tv_message.setText(message);
        }
        if (yesStr != null) {
            btn_confirm.setText(yesStr);
        }
        if (noStr != null) {
            btn_cancel.setText(noStr);
        }
        // Help is made visible only here. The underline flag is added to the existing paint
        // flags.
        if (isShowHelp) {
            tv_help.setPaintFlags(tv_help.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_help.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onConfirmClick();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
            }
        });
        // Attached even when help is hidden; a hidden view receives no clicks.
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHelpClickListener != null) {
                    mHelpClickListener.onHelpClick();
                }
            }
        });

    }

    /**
     * Takes effect only if called before onCreate; this class never hides the help view again once
     * it is shown.
     */
    public void setShowHelp(boolean isShowHelp) {
        this.isShowHelp = isShowHelp;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) with a String parameter. A call with a String stores
     * the text here for tv_title instead of setting the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null or empty label keeps the earlier or default text. The listener is always replaced, so
     * passing null removes it.
     */
    public void setConfirmClickListener(String str, OnConfirmClickListener listener) {
        if (!TextUtils.isEmpty(str)) {
            yesStr = str;
        }
        mConfirmClickListener = listener;
    }

    /**
     * Same rule as the confirm setter, applied to the cancel button.
     */
    public void setCancelClickListener(String str, OnCancelClickListener listener) {
        if (!TextUtils.isEmpty(str)) {
            noStr = str;
        }
        mCancelClickListener = listener;
    }

    public void setHelpClickListener(OnHelpClickListener listener) {
        mHelpClickListener = listener;
    }

    public interface OnConfirmClickListener {
        public void onConfirmClick();
    }

    public interface OnCancelClickListener {
        public void onCancelClick();
    }

    public interface OnHelpClickListener {
        public void onHelpClick();
    }
}
