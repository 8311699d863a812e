/*
 * Lets the user pick one of two options and keeps the choice. It is written as "isPressRoom" in
 * the "cfg" preferences and copied into the static Configs.isPressRoom, so the two stay equal. The
 * group listener is registered before initData checks the saved button, so opening the screen also
 * writes the stored value back and syncs Configs.
 */
package com.talleto.smarthome.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talleto.pricloud.R;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.Configs;

public class IndividuationActivity extends SHBaseActivity {

    private IndividuationActivity instance = this;
    private RelativeLayout left_rl;
    private RadioGroup groupInd;
    private RadioButton RBtnPressRoom;
    private RadioButton RBtnByList;
    private SharedPreferences sp;
    private boolean isPressRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.individuation);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) this.findViewById(R.id.left_rl);
        groupInd = (RadioGroup) this.findViewById(R.id.groupInd);
        RBtnPressRoom = (RadioButton) this.findViewById(R.id.RBtnPressRoom);
        RBtnByList = (RadioButton) this.findViewById(R.id.RBtnByList);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        groupInd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // commit writes synchronously, so the value is saved before Configs changes. A
                // checkedId that matches neither button commits nothing.
                SharedPreferences.Editor editor = sp.edit();
                if (checkedId == RBtnPressRoom.getId()) {
                    editor.putBoolean("isPressRoom", true);
                    editor.commit();
                    Configs.isPressRoom = true;
                } else if (checkedId == RBtnByList.getId()) {
                    editor.putBoolean("isPressRoom", false);
                    editor.commit();
                    Configs.isPressRoom = false;
                }
            }
        });
    }

    @Override
    public void initData() {
        // sp must be assigned before setChecked below, because setChecked fires the group
        // listener, which uses sp. Mode 0 is MODE_PRIVATE.
        sp = instance.getSharedPreferences("cfg", 0);
        // A missing key defaults to true, so with nothing saved yet RBtnPressRoom starts checked.
        isPressRoom = sp.getBoolean("isPressRoom", true);
        if (isPressRoom) {
            RBtnPressRoom.setChecked(true);
        } else {
            RBtnByList.setChecked(true);
        }
    }
}
