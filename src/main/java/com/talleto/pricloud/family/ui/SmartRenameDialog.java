/*
 * Dialog for entering a new name, optionally pre-filled with setEtname and titled with setTitle
 * before it is first shown. Confirm trims the input and then either shows a toast for an empty
 * name or passes the name to the listener; the dialog stays open in both cases. Cancel dismisses.
 */
package com.talleto.pricloud.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.R;

public class SmartRenameDialog extends Dialog {

    private Context mContext;

    private EditText et_rename;
    private Button btn_confirm;
    private Button btn_cancel;
    private TextView tv_title;

    private OnConfirmClickListener mConfirmClickListener;

    private String rename;
    private String title;
    private String etName;

    public SmartRenameDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_rename);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        et_rename = (EditText) findViewById(R.id.et_dialog_rename);
    }

    private void initData() {
        if (title != null) {
            tv_title.setText(title);
        }
        if (etName != null) {
            et_rename.setText(etName);
        }
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm neither validates the input nor reacts.
                if (mConfirmClickListener != null) {
                    rename = et_rename.getText().toString().trim();
                    // Whitespace-only input trims to empty and is rejected; for example, "  "
                    // shows the toast instead of reaching the listener.
                    if (TextUtils.isEmpty(rename)) {
                        Toast.makeText(mContext, "设备名不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        mConfirmClickListener.onConfirmClick(rename);
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument only stores the text for
     * tv_title, which is applied in onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Pre-fill text for the edit field; it appears only if set before the dialog is created.
     */
    public void setEtname(String name) {
        this.etName = name;
    }

    public void setConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        public void onConfirmClick(String name);
    }
}
