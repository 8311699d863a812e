/*
 * A single step whose back header closes it and whose next button sets RESULT_OK, then moves on to
 * WifiConnectionActivity with wifi_type set to 1.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talleto.pricloud.R;
import com.talleto.smarthome.ui.base.SHBaseActivity;

public class InfraredAddActivity extends SHBaseActivity {

    private InfraredAddActivity instance = this;
    private RelativeLayout left_rl;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.infrared_add);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) this.findViewById(R.id.left_rl);
        btnNext = (Button) this.findViewById(R.id.btnNext);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page that started this step for a result reloads its gateways when this step
                // closes, after the gateway has been added (or the user came back).
                setResult(RESULT_OK);
                // The result is set before navigating, so it is already in place whenever this
                // activity finishes. The wifi_type extra passes 1 to the next screen.
                Bundle data = new Bundle();
                data.putInt("wifi_type", 1);
                gotoActivity(WifiConnectionActivity.class, data);
            }
        });
    }

    /**
     * Left empty because this step has nothing to load; onCreate still calls it to keep the shared
     * initView, setListener, initData order.
     */
    @Override
    public void initData() {
    }
}
