/*
 * Offers two ways to add equipment: the infrared button opens InfraredAddActivity with no extras,
 * and the intelligent-terminal button opens EqAddModifyActivity. The back area only finishes the
 * activity, and initData loads nothing.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.base.SHBaseActivity;

public class EqAddGuideActivity extends SHBaseActivity{
    private RelativeLayout left_rl;
    private Button btnInfrared;
    private Button btnIntelligentTerminal;
    private EqAddGuideActivity instance = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_add_guide);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        btnInfrared = (Button) findViewById(R.id.btnInfrared);
        btnIntelligentTerminal = (Button) findViewById(R.id.btnIntelligentTerminal);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //红外添加流程
        btnInfrared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null bundle is passed, so InfraredAddActivity is started without any extras.
                gotoActivity(InfraredAddActivity.class, null);
            }
        });

        //智能终端添加流程
        btnIntelligentTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "equipment" key is put with a null value, so EqAddModifyActivity finds the
                // key in its extras but no Equipment object under it.
                Equipment equipment = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment",equipment);
                gotoActivity(EqAddModifyActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {

    }
}
