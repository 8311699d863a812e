/*
 * Dialog where the user picks one area icon from a grid, edits a name, then confirms. initData
 * builds one SmartAreaInfo per entry of the constant icon arrays. A tap marks exactly one item
 * selected and copies its name into the text field. The confirm button reports the trimmed text
 * and the selected index to the registered listener and leaves dismissal to it; cancel dismisses.
 */
package com.talleto.pricloud.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.constant.SmartConstants;
import com.talleto.pricloud.family.adapter.SmartAreaAdapter;
import com.talleto.pricloud.family.entity.SmartAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class SmartAreaDialog extends Dialog {

    private Context mContext;
    private Button btn_confirm;
    private Button btn_cancel;
    private GridView gv;
    private EditText et_name;
    private List<SmartAreaInfo> list;
    private SmartAreaInfo areaInfo;
    private SmartAreaAdapter adapter;
    private String name;

    private OnConfirmClickListener mConfirmClickListener;


    public SmartAreaDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_area);

        initView();
        initData();
        initEvent();
    }


    private void initView() {
        et_name = (EditText) findViewById(R.id.et_dialog_name);
        gv = (GridView) findViewById(R.id.gv_dialog_area);
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
    }

    private void initData() {
        list = new ArrayList<>();
        areaInfo = new SmartAreaInfo();
        // The three constant arrays are read at the same index, so the normal and selected icon
        // arrays must be at least as long as the name array.
        for (int i = 0; i < SmartConstants.AREA_ICON_NAME.length; i++) {
            list.add(new SmartAreaInfo(SmartConstants.AREA_ICON_NAME[i], SmartConstants.AREA_ICON_NORMAL[i], SmartConstants.AREA_ICON_SELECTED[i], false));
        }
        adapter = new SmartAreaAdapter(mContext, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: the tapped item becomes selected and every other item is
                // cleared. For example, tapping position 2 selects only item 2 and fills the name
                // field with its name, which the user may then edit.
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).setSelected(true);
                        et_name.setText(list.get(i).getName());
                    } else {
                        list.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing, and the dialog stays open in either
                // case.
                if (mConfirmClickListener != null) {
                    int position = -1;
                    name = et_name.getText().toString().trim();
                    // Records the selected index, or -1 if no item was tapped; the click handler
                    // keeps at most one item selected.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            position = i;
                        }
                    }
                    // The name may be empty; no check is made before it is passed on.
                    mConfirmClickListener.onConfirmClick(name, position);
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
     * The listener is read on each confirm click, so it can be set before or after the dialog is
     * shown.
     */
    public void setConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        public void onConfirmClick(String name, int position);
    }
}
