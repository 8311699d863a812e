/*
 * Shows the smart-home home screen as an Activity: a three-cell grid whose cells open the
 * appliance control, video surveillance and security alarm screens. onCreate binds the views,
 * attaches the listeners and then fills the grid. Filling the grid also stores the saved token and
 * WebSocket URL in the static WSConfig fields and creates the shared IRHostManager in Configs if
 * none exists yet. The order of entries built in loadGrid decides which activity each grid
 * position launches.
 */
package com.talleto.smarthome.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talleto.pricloud.R;
import com.talleto.smarthome.model.GridAdapterModel;
import com.talleto.smarthome.ui.activity.CtrlHostActivity;
import com.talleto.smarthome.ui.activity.SecurityAlarmActivity;
import com.talleto.smarthome.ui.activity.VideoSurActivity;
import com.talleto.smarthome.ui.adapter.SmartHomeListAd;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.smarthome.ws.WSConfig;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeFragment extends SHBaseActivity {


    private View rootView;
    private GridView grid_SmartHome;
    private RelativeLayout left_rl;
    private SmartHomeFragment instance = this;
    private List<GridAdapterModel> modelLists;
    private GridView gridSmartHome;
    private SmartHomeListAd mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_smarthome);
        // initView must run before setListener, which dereferences left_rl and gridSmartHome;
        // initData then builds the list the adapter shows.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        instance = this;
        left_rl= (RelativeLayout) findViewById(R.id.left_rl);
        gridSmartHome = (GridView) findViewById(R.id.grid_SmartHome);
    }

    @Override
    public void setListener() {
        // The left header area calls the base class's finishAllActivity instead of a plain finish.
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAllActivity();
            }
        });

        gridSmartHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the add order in loadGrid: 0 is appliance control, 1 video
                // surveillance, 2 security alarm, and any other position does nothing. Reordering
                // loadGrid without this switch would open the wrong screen.
                switch (position) {
                    case 0:
                        Intent electronicControlIntent = new Intent(instance, CtrlHostActivity.class);
                        startActivity(electronicControlIntent);
                        break;
                    case 1:
                        Intent videoSurveillanceIntent = new Intent(instance, VideoSurActivity.class);
                        startActivity(videoSurveillanceIntent);
                        break;

                    case 2:
                        Intent securityAlarm = new Intent(instance, SecurityAlarmActivity.class);
                        startActivity(securityAlarm);
                        break;

                }
            }
        });
    }

    @Override
    public void initData() {
        loadGrid();
        mAdapter = new SmartHomeListAd(instance, modelLists);
        gridSmartHome.setAdapter(mAdapter);
        // Static values are set here, so WebSocket code reading WSConfig after this screen is
        // created sees the token stored under GlobalUtils.TOKEN and the default domain joined with
        // WS_PATH.
        WSConfig.WS_STOKEN_VALUE = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        WSConfig.WS_URL = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;
        // The IR host manager is created only once and kept in the static Configs field, so
        // returning to this screen reuses it.
        if (Configs.mIRHostManager == null){
            Configs.mIRHostManager = new IRHostManager(instance);
        }
    }

    /**
     * Builds a new list on each call, so entries never pile up; labels and icons come from the
     * com.cymenia.smarthome resources.
     */
    private void loadGrid() {
        modelLists = new ArrayList<GridAdapterModel>();
        //加入 电子控制的gridviewBean
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.jia_dian_kong_zhi), com.cymenia.smarthome.R.drawable.btn_intelligenthf_home_furnishing));
        //加入 视频监控的gridviewBean
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.video_surveillance), com.cymenia.smarthome.R.drawable.btn_intelligenthf_video_surveillance));
        //加入 安防报警的gridviewBean
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.security_alarm), com.cymenia.smarthome.R.drawable.btn_intelligenthf_alarm_record));

    }
    @Override
    public void onBackPressed() {
        // After the default back handling it also runs finishAllActivity, so Back behaves like the
        // left header button.
        super.onBackPressed();
        finishAllActivity();
    }

}
