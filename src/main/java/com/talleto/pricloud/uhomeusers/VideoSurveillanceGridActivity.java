/*
 * Shows the user's video devices in a grid loaded from the server and opens a viewer matched to
 * the tapped device. onCreate builds the views, starts the first load, and only then wires the
 * listeners. The load callback appends parsed devices to the equipments list, which the adapter
 * shows and the click handler indexes by grid position. Pull-to-refresh empties that list before
 * loading again. A tapped device is copied into an EquipmentInfo and sent to a viewer activity
 * chosen by its plugin type or identify code. UDP devices are the exception: their IP is saved to
 * preferences and UDPService is bound briefly to start registration.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.adapter.VideoSurveillanceGridAdapter;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.uhomeusers.service.UDPService;
import com.talleto.pricloud.uhomeusers.videotalk.IServicesBinder;
import com.talleto.pricloud.uhomeusers.videotalk.LocalShowVideo;
import com.talleto.pricloud.ui.LoadingDialog;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.tutk.sample_iotcamera.LiveviewActivity;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoSurveillanceGridActivity extends Activity{
    private LinearLayout ll_title_left;
    private TextView tv_title_mid, tv_title_right;
    private LinearLayout ll_title_right;

    private GridView gv_video;
    private VideoSurveillanceGridAdapter videoSurveillanceListAdapter;
    private SwipeRefreshLayout srl_video;
    private LinearLayout emptyView;
    private LoadingDialog loadingdialog;

    /**
     * Holds the most recently parsed server response; each load replaces it.
     */
    EquipmentList equipmentList = new EquipmentList();
    Gson gson = new Gson();

    /**
     * Backing list for the grid, passed to the adapter at creation and indexed by item clicks;
     * loadEquipments only appends to it and refresh clears it first, so grid position n is
     * expected to be equipments.get(n).
     */
    private List<Equipment> equipments = new ArrayList<Equipment>();

    /** Starts the extension registration once UDPService is bound. */
    private final ServiceConnection registerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((IServicesBinder) service).startExtensionRegisterThread();
            // Unbinding at once makes this a one-shot bind, so each UDP tap binds again and the
            // registration call is the only work done through the binder.
            unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_surveillance_grid);

        loadingdialog = new LoadingDialog(this);


        // initview must run before loadEquipments, because the load callbacks use the adapter and
        // srl_video it creates; loadingdialog is created above for the same reason.
        initview();
        loadEquipments();

        initListener();
    }

    private void initview() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"
                + "title_font.otf"); //title所用字体
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_mid = (TextView)findViewById(R.id.tv_title_mid);
        tv_title_mid.setText("视频监控");
        tv_title_mid.setTypeface(tf);
        // The title's right entry opens the device management of these devices.
        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setVisibility(View.VISIBLE);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoSurveillanceGridActivity.this, EquimentListActivity.class));
            }
        });
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("设备管理");
        srl_video = (SwipeRefreshLayout) findViewById(R.id.srl_video);

        gv_video = (GridView) findViewById(R.id.gv_video);
        // The adapter receives the same list instance that later loads and refreshes change.
        videoSurveillanceListAdapter = new VideoSurveillanceGridAdapter(this, equipments);
        gv_video.setAdapter(videoSurveillanceListAdapter);
    }

    private void initListener() {

        srl_video.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing is required because onResponse appends with addAll; without it, each
                // refresh would list every device twice, then three times, and so on.
                equipments.clear();
                // Pushing the emptied list at once keeps the grid from showing rows that no longer
                // exist in equipments while the request runs.
                videoSurveillanceListAdapter.setDataList(equipments);
                loadEquipments();
            }
        });

        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position is used directly as an index into equipments, relying on the
                // grid showing that list in its own order.
                Equipment equipment = equipments.get(position);

                EquipmentInfo videoInfo = new EquipmentInfo();
                videoInfo.setHouseId(equipment.getEquipmentHouseID());
                videoInfo.setIp(equipment.getEquipmentIP());
                // Both port strings must be decimal integers: Integer.parseInt throws
                // NumberFormatException on null, empty or non-numeric text, and nothing in this
                // handler catches it.
                videoInfo.setPort(Integer.parseInt(equipment.getEquipmentPort()));
                videoInfo.setVideoPort(Integer.parseInt(equipment.getEquipmentPort1()));
                videoInfo.setUserName(equipment.getEquipmentName());
                videoInfo.setPwd(equipment.getEquipmentPWD());
                videoInfo.setType(equipment.getEquipmentPluginTag());

                Intent intent = new Intent();

                intent.putExtra("equipInfo", videoInfo);
                boolean isSupport = true; // 判断当前设备版本是否支持,这里是版本低的不支持 显示提示即可
                Toast toast = null;
                // Below API level 8 the device is marked unsupported and a toast is shown; only
                // the TC_F, TC_H3, "33" and "34" branches check isSupport, so UDP and TCP devices
                // still proceed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    isSupport = false;
                    ToastUtils.showLong(VideoSurveillanceGridActivity.this, R.string.ban_ben_guo_di);
                }
                // Branches are tried in order and the first match wins: the plugin type is
                // compared case-insensitively against UDP, TCP, TC_F and TC_H3 before the identify
                // code is checked, so a device with type "tcp" and identify "33" opens
                // LocalShowVideo, not OnvifVideo.
                if ("UDP".equalsIgnoreCase(videoInfo.getType())) {
                    // A U9 UDP device is the indoor unit whose calls this phone answers as an
                    // extension: UDPService registers with the address kept as "remoteIp".
                    getSharedPreferences("login", MODE_PRIVATE).edit().putString("remoteIp", videoInfo.getIp()).apply();
                    // No activity is opened for UDP devices; the bind is asynchronous, and
                    // registration begins later in registerConnection.onServiceConnected.
                    bindService(new Intent(VideoSurveillanceGridActivity.this, UDPService.class), registerConnection, BIND_AUTO_CREATE);

                } else if ("TCP".equalsIgnoreCase(videoInfo.getType())) {
                    intent.setClass(VideoSurveillanceGridActivity.this, LocalShowVideo.class);
                    intent.putExtra("videoType", LocalShowVideo.VIDEO_TYPE_REMOTE);
                    startActivity(intent);  //调用监控类
                } else if ("TC_F".equalsIgnoreCase(videoInfo.getType())) {
                    if (isSupport) {
                        intent.setClass(VideoSurveillanceGridActivity.this, EasynFVideoCamera.class);
                        startActivity(intent);
                    } else {
                        if (toast != null)
                            toast.show();
                    }
                } else if ("TC_H3".equalsIgnoreCase(videoInfo.getType())) {
                    if (isSupport) {
                        intent.setClass(VideoSurveillanceGridActivity.this, EasynHVideoCamera.class);
                        startActivity(intent);
                    } else {
                        if (toast != null)
                            toast.show();
                    }
                } else if (equipment.getEquipmentIdentify().equals("33")) {
                    if (isSupport) {
                        intent.setClass(VideoSurveillanceGridActivity.this, OnvifVideo.class);
                        startActivity(intent);
                    } else {
                        if (toast != null)
                            toast.show();
                    }
                } else if (equipment.getEquipmentIdentify().equals("34")) {
                    if (isSupport) {
                        intent.setClass(VideoSurveillanceGridActivity.this, LiveviewActivity.class);
                        // Unlike the other branches, this one passes the whole Equipment under
                        // "H3P2P" in addition to the equipInfo extra.
                        intent.putExtra("H3P2P", equipment);
                        startActivity(intent);
                    } else {
                        if (toast != null)
                            toast.show();
                    }
                } else {
                    // A device matching neither a known type nor identify code "33" or "34" only
                    // gets the unrecognized-device toast.
                    ToastUtils.showLong(VideoSurveillanceGridActivity.this, R.string.wu_fa_shi_bie);
                }
            }
        });
    }


    private void loadEquipments(){
        // The token is read from SPUtils on every load, so a refresh uses whatever token is stored
        // at that moment.
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is dismissed in onFinish, which also stops the
                // pull-to-refresh indicator.
                loadingdialog.show();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentList>(){}.getType();
                    equipmentList = (EquipmentList)gson.fromJson(response.toString(),type);
                    // Only result code "0" is treated as success, and any other code toasts the
                    // server's message. On success, a non-empty data list is appended and pushed
                    // to the adapter, an empty one toasts that there are no devices, and a null
                    // one changes nothing.
                    if("0".equals(equipmentList.getResultCode())){
                        List<Equipment> datas = equipmentList.getData();
                        if( datas != null){
                            if(datas.size() > 0){
                                equipments.addAll(datas);
                                videoSurveillanceListAdapter.setDataList(equipments);
                            }else{
                                ToastUtils.showLong(VideoSurveillanceGridActivity.this, "暂无设备！");
                            }
                        }
                    }else{
                        ToastUtils.showLong(VideoSurveillanceGridActivity.this, equipmentList.getMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingdialog.dismiss();
                // Stopping the indicator here covers both the first load from onCreate, where none
                // is showing, and loads started by a pull.
                srl_video.setRefreshing(false);
            }
        });
    }
}
