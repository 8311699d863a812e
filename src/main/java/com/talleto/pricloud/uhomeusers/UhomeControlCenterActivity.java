/*
 * Runs a full-screen control centre that fetches the user's equipment list from a remote service,
 * plays the video of the selected equipment and lets the user trigger scenes and switch appliances
 * for that equipment. Playback takes one of three paths, chosen in switchVideo: a ShowU9Video
 * renderer on the SurfaceView for TCP equipment, an OnvifClient whose RGB565 frames output() draws
 * onto the same surface for identify "33", and a TUTK P2P camera attached to the Monitor view for
 * identify "34". Before a new player starts, the others are torn down, and a worker thread waits
 * 800 ms. Scene, room and appliance lists come from one device query keyed by devID, and each list
 * is the backing list of an adapter, so the lists are only ever cleared and refilled in place.
 * Worker threads, timers and HTTP callbacks report to the UI thread through the static mHandler,
 * which initView must create before any request or player starts. Tapping the video toggles four
 * edge panels that slide in and out.
 */
package com.talleto.pricloud.uhomeusers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.adapter.ControlElectVideoListAdapter;
import com.talleto.pricloud.uhomeusers.adapter.RoomdevAdapter;
import com.talleto.pricloud.uhomeusers.adapter.SceneAdapter;
import com.talleto.pricloud.uhomeusers.adapter.SondevAdapter;
import com.talleto.pricloud.uhomeusers.base.BaseFragmentActivity;
import com.talleto.pricloud.uhomeusers.entity.EquipmentControl;
import com.talleto.pricloud.uhomeusers.entity.EquipmentControlInfo;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.uhomeusers.entity.SonDevInfo;
import com.talleto.pricloud.uhomeusers.entity.UhomeDeafultInfo;
import com.talleto.pricloud.uhomeusers.util.ActivityUtil;
import com.talleto.pricloud.uhomeusers.videotalk.OnvifClient;
import com.talleto.pricloud.ui.HorizontalListView;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Roomdev;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.Sondev;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.sample_iotcamera.CameraMainActivity;
import com.tutk.sample_iotcamera.MyCamera;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements IRegisterIOTCListener for the P2P camera's callbacks and SurfaceHolder.Callback for
 * the ONVIF surface holder. The activity is also passed to OnvifClient.setCallback so that
 * output() receives decoded frames.
 */
public class UhomeControlCenterActivity extends BaseFragmentActivity implements IRegisterIOTCListener, SurfaceHolder.Callback {

    private static final boolean AUTO_HIDE = false;
    private static final int AUTO_HIDE_DELAY_MILLIS = 10000;
    /**
     * Panel sizes and the animation time are read lazily by hide() and show(). A value of zero
     * means "not measured yet", so a zero reading is simply retried on the next toggle.
     */
    private int mControlsHeight;
    private int mControlsTopHeight;
    private int mControlsWidth;
    private int mShortAnimTime;
    private LinearLayout ll_control_elect_exit;
    private LinearLayout ll_control_elect_bottom_video;
    private LinearLayout ll_control_elect_bottom_terminal;
    private LinearLayout contorlP;
    private TextView tv_control_elect_name;
    private SurfaceView sv_control_elect;
    private CheckBox cb_control_elect_bottom_video;
    private CheckBox cb_control_elect_bottom_terminal;
    private ImageView imDefault;
    private Monitor monitor;
    private ListView lv_control_elect_left;
    private ListView lv_control_elect_right;
    private HorizontalListView hlv_control_elect_bottom;
    private ControlElectVideoListAdapter controlElectVideoListAdapter;
    private Dialog videoDialog;
    private SceneAdapter sceneAdapter;
    private RoomdevAdapter roomdevAdapter;
    private SondevAdapter sondevAdapter;
    private SurfaceHolder mSFH;
    private ShowU9Video showVideo;
    private MyCamera camera;
    /**
     * Static so that the static hidePict() can post to it. Each initView replaces it with a new
     * instance bound to the UI thread.
     */
    private static UhomeControlCenterActivity.mHandler mHandler;
    /**
     * Every equipment returned by GetEquimentList, in server order. switchVideo indexes into this
     * list through videoPosision.
     */
    private List<Equipment> allEquipments = new ArrayList<>();
    /**
     * The subset shown in the equipment dialog: all entries for the video button, or only
     * identifiers starting with "0000" for the terminal button. The dialog adapter holds this
     * exact list, so it is refilled in place rather than reassigned.
     */
    private List<Equipment> equipments = new ArrayList<>();
    private String seatid;//房间ID
    private String seatname;//房间名称
    private String devID;//设备ID
    private String devName;//设备名称
    private EquipmentControl devallinfo;
    private int displayW;
    private int displayH;
    /**
     * Last parsed device query reply, overwritten by both loadDevMode and loadSceneMode.
     */
    private EquipmentControlInfo mDevallinfo = new EquipmentControlInfo();
    private List<Scene> list_scene = new ArrayList<Scene>();//场景模式
    private List<Roomdev> list_roomdev = new ArrayList<Roomdev>();//房间ID
    /**
     * Every appliance of the current device. list_sondev is the filtered view of it for the
     * selected room and the supported device types.
     */
    private List<Sondev> alllist_sondev = new ArrayList<Sondev>();
    private List<Sondev> list_sondev = new ArrayList<Sondev>();//对应房间的智能家电
    /**
     * Index into allEquipments of the equipment switchVideo plays. It starts at 0, so the first
     * equipment plays after the list loads.
     */
    private int videoPosision = 0;
    private View controlsBottomView;
    private View controlsTopView;
    private View controlsLeftView;
    private View controlsRightView;
    EquipmentList equipmentList = new EquipmentList();
    Gson gson = new Gson();
    SonDevInfo sonDevInfo = new SonDevInfo();
    /**
     * Lock object guarding isPlaying, which the ONVIF frame callback sets and the StopActivity
     * timer task clears.
     */
    private Object synData = new Object();
    private boolean isPlaying = true;
    long currentTime;
    private OnvifClient onvif;
    /**
     * Drives the StopActivity watchdog for ONVIF playback. A new Timer is created on each
     * startOnvif, and it is cancelled before any player switch and on exit.
     */
    private Timer timerP = null;
    private EquipmentInfo equipInfo = null;
    private String ip = "";
    private int port = 8800;
    private String user = "";
    private String password = "";
    private String ipAddr = "";
    private String address = "";
    private float scaleWidth = 640, scaleHeight = 360;// 按照宽高比为16:9的比例选择分辨率
    private Bitmap videoBitmap;
    private ByteBuffer byteBuffer;
    private Canvas canvas = null;
    private int top = 0;
    private SurfaceHolder holder;//建立获取底层视频的surfaceHolder
    /**
     * mTempSrc holds the video bitmap's bounds and mTempDst the surface bounds. Both are created
     * in startOnvif, before message 1000 lets setWH fill mTempSrc.
     */
    private RectF mTempSrc = null, mTempDst = null;
    private Matrix matrix, mMatrix = null;
    /**
     * Results from OnvifClient.setUser and init. The -1 start value is the same value the code
     * treats as failure.
     */
    int initResult = -1;
    int setUserResult = -1;
    private Thread eThread;
    /**
     * Created on the UI thread, so mHideRunnable and therefore hide() run there.
     */
    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    public void setView() {
        // Full-screen mode is switched on before the layout is inflated, so the layout is measured
        // against the full-screen window.
        ActivityUtil.toggleFullScreen(this, true);
        setContentView(R.layout.activity_uhome_control_center);
    }

    @Override
    public void initView() {
        controlsBottomView = findViewById(R.id.ll_control_elect_bottom);
        controlsTopView = findViewById(R.id.ll_control_elect_top);
        controlsLeftView = findViewById(R.id.ll_control_elect_left);
        controlsRightView = findViewById(R.id.ll_control_elect_right);
        sv_control_elect = (SurfaceView) findViewById(R.id.sv_control_elect);
        tv_control_elect_name = (TextView) findViewById(R.id.tv_control_elect_name);
        lv_control_elect_left = (ListView) findViewById(R.id.lv_control_elect_left);
        lv_control_elect_right = (ListView) findViewById(R.id.lv_control_elect_right);
        hlv_control_elect_bottom = (HorizontalListView) findViewById(R.id.hlv_control_elect_bottom);
        ll_control_elect_bottom_video = (LinearLayout) findViewById(R.id.ll_control_elect_bottom_video);
        ll_control_elect_bottom_terminal = (LinearLayout) findViewById(R.id.ll_control_elect_bottom_terminal);
        ll_control_elect_exit = (LinearLayout) findViewById(R.id.ll_control_elect_exit);
        cb_control_elect_bottom_video = (CheckBox) findViewById(R.id.cb_control_elect_bottom_video);
        cb_control_elect_bottom_terminal = (CheckBox) findViewById(R.id.cb_control_elect_bottom_terminal);
        imDefault = (ImageView) findViewById(R.id.im_default);
        monitor = (Monitor) findViewById(R.id.monitor);
        // Must exist before initData starts any request, because every callback and worker thread
        // in this class posts to it.
        mHandler = new UhomeControlCenterActivity.mHandler();
        // hide() caches the panel sizes from their current layout, so it is scheduled shortly
        // after setup instead of being called immediately. If a size still reads zero, it is
        // measured again on the next toggle.
        delayedHide(100);
    }

    @Override
    public void initListener() {
        // The default image, the surface and the Monitor are the three views that can show video,
        // and a tap on any of them toggles the edge panels.
        imDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        sv_control_elect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Toggles only on ACTION_DOWN, and returns false so the Monitor still gets the touch for
        // its own handling.
        monitor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    toggle();
                }
                return false;
            }
        });
        //底部监控列表
        ll_control_elect_bottom_video.setOnClickListener(new View.OnClickListener() {
            // The row and its checkbox do the same work, so a tap anywhere on the button behaves
            // the same. Both check states are set explicitly because a CheckBox click would
            // otherwise just flip its own state.
            @Override
            public void onClick(View view) {
                cb_control_elect_bottom_terminal.setChecked(false);
                cb_control_elect_bottom_video.setChecked(true);
                equipments.clear();
                for (int i = 0; i < allEquipments.size(); i++) {
                    equipments.add(allEquipments.get(i));
                }
                showVideoDialog();
            }
        });
        cb_control_elect_bottom_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_control_elect_bottom_terminal.setChecked(false);
                cb_control_elect_bottom_video.setChecked(true);
                equipments.clear();
                for (int i = 0; i < allEquipments.size(); i++) {
                    equipments.add(allEquipments.get(i));
                }
                showVideoDialog();
            }
        });
        //底部终端列表
        cb_control_elect_bottom_terminal.setOnClickListener(new View.OnClickListener() {
            // Keeps only equipment whose identifier begins with "0000": indexOf == 0 accepts
            // "0000A1" but rejects "A0000" and "10000".
            @Override
            public void onClick(View view) {
                cb_control_elect_bottom_terminal.setChecked(true);
                cb_control_elect_bottom_video.setChecked(false);
                equipments.clear();
                for (int i = 0; i < allEquipments.size(); i++) {
                    if (allEquipments.get(i).getEquipmentIdentify().indexOf("0000") == 0) {
                        equipments.add(allEquipments.get(i));
                    }
                }
                showVideoDialog();
            }
        });
        ll_control_elect_bottom_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_control_elect_bottom_terminal.setChecked(true);
                cb_control_elect_bottom_video.setChecked(false);
                equipments.clear();
                for (int i = 0; i < allEquipments.size(); i++) {
                    if (allEquipments.get(i).getEquipmentIdentify().indexOf("0000") == 0) {
                        equipments.add(allEquipments.get(i));
                    }
                }
                showVideoDialog();
            }
        });

        //推出电控中心
        ll_control_elect_exit.setOnClickListener(new View.OnClickListener() {
            // Stops every kind of player that may be running before finishing: the ShowU9Video
            // renderer, the ONVIF watchdog and client, and the P2P camera. The camera is stopped
            // on channel 0 in listen, show, stop, disconnect order, and then the IOTC library is
            // uninitialised.
            @Override
            public void onClick(View view) {
                if (showVideo != null) {
                    showVideo.release();
                }
                if (timerP != null) {
                    timerP.cancel();
                }
                if (onvif != null) {
                    releaseOnvif();
                }
                if (camera != null) {
                    camera.unregisterIOTCListener(UhomeControlCenterActivity.this);
                    camera.stopListening(0);
                    camera.stopShow(0);
                    camera.stop(0);
                    camera.disconnect();
                    camera = null;
                    Camera.uninit();
                }
                finish();
            }
        });
        //左边场景模式
        lv_control_elect_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
                //控制场景模式
                GlobalTools.UhomeControlSence(token, list_scene.get(i).getSceneID(),list_scene.get(i).getSceneDevID(), new HttpRequestListener() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onResponse(Object response) {
                        try {
                            Type type = new TypeToken<UhomeDeafultInfo>() {
                            }.getType();
                            UhomeDeafultInfo result = gson.fromJson(response.toString(), type);
                            if ("0".equals(result.getResultCode())) {
                                mHandler.obtainMessage(mHandler.MSG_CONTROL_SCENE, i).sendToTarget();
                                showSuccessPrompt(getResString(R.string.kong_zhi_cheng_gong));
                            } else {
                                showInfoPrompt(getResString(R.string.kong_zhi_shi_bai));
                            }

                        } catch (Exception e) {
                            showErrorPrompt(getResString(R.string.kong_zhi_shi_bai));
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        showErrorPrompt(getResString(R.string.kong_zhi_shi_bai));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
        //右边房间列表
        lv_control_elect_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < list_roomdev.size(); j++) {
                    if (i == j) {
                        seatid = list_roomdev.get(j).getSeatid();
                        seatname = list_roomdev.get(j).getSeatname();
                    }
                }
                setHomeApplianceControl();
                mHandler.sendEmptyMessage(mHandler.MSG_SCENE);
            }
        });
        //底部智能家电列表
        hlv_control_elect_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                Sondev dev = list_sondev.get(i);
                if (dev.getStatus() != -2) {
                    if (dev.getStatus() > 0) {
                        switch (dev.getOp_deviceType()) {
                            case 0:
                            case 6:
                            case 9:
                            case 21:
                            case 22:
                            case 23:
                                updateControlElect(i, 0);//选中被调整为未选中
                                break;
                            case 7:
                            case 8:
                            case 10:
                            default:
                                break;
                        }
                    } else {
                        switch (dev.getOp_deviceType()) {
                            case 0:
                                updateControlElect(i, 100);//未选中被调整为选中
                                break;
                            case 6:
                            case 9:
                            case 21:
                            case 22:
                            case 23:
                                updateControlElect(i, 100);//未选中被调整为选中
                                break;
                            case 7:
                            case 8:
                            case 10:
                            default:
                                break;
                        }
                    }
                    sondevAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Cancelling the loading prompt during the first load closes the whole screen.
        showPrompt(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // mSFH tracks the live surface for the TCP renderer. It is null once the surface is
        // destroyed, and the renderer's worker thread checks that before building ShowU9Video.
        mSFH = sv_control_elect.getHolder();
        mSFH.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSFH = null;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSFH = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                mSFH = holder;
            }
        });
        // Each adapter wraps one of the field lists. All later loads mutate these same list
        // objects and then notify, so reassigning a list would detach it from its view.
        sceneAdapter = new SceneAdapter(this, list_scene);
        lv_control_elect_left.setAdapter(sceneAdapter);

        roomdevAdapter = new RoomdevAdapter(this, list_roomdev);
        lv_control_elect_right.setAdapter(roomdevAdapter);

        sondevAdapter = new SondevAdapter(this, list_sondev);
        hlv_control_elect_bottom.setAdapter(sondevAdapter);
        //获取所有智能家电
        getVideoInfo();
    }

    /**
     * Read when the activity object is constructed and used by every request in this class except
     * GetEquimentList, which reads the stored token again.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    private void getVideoInfo() {
        //获取远程token
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        //获取设备列表
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentList>() {
                    }.getType();
                    // Only a result code of "0" counts as success. The list is appended, not
                    // cleared, which relies on getVideoInfo being called once from initData.
                    equipmentList = gson.fromJson(response.toString(), type);
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> list = equipmentList.getData();
                        if (list != null) {
                            allEquipments.addAll(list);
                            // switchVideo runs first because, for TCP equipment, it sets devID
                            // synchronously, and loadSceneMode then queries that device.
                            switchVideo();//显示第一个设备
                            loadSceneMode();
                        }
                    } else {
                        showInfoPrompt(equipmentList.getMsg());
                    }
                } catch (Exception e) {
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
            }
        });
    }

    /**
     * Turns each property of a SOAP response into an Equipment. The result is null when the object
     * is null or has no properties, and a property that fails the cast or the Equipment
     * constructor is logged and skipped, so the list may be shorter than the property count.
     */
    public List<Equipment> getEquipments(SoapObject quipmentInfos) {
        List<Equipment> list = null;
        if (quipmentInfos != null) {
            int count = quipmentInfos.getPropertyCount();
            if (count > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    try {
                        SoapObject sobj = (SoapObject) quipmentInfos.getProperty(i);
                        Equipment equipment = new Equipment(sobj);
                        list.add(equipment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * 切换不同类型的视频
     */
    private void switchVideo() {
        if (allEquipments != null) {
            if (!allEquipments.isEmpty()) {
                // Equipment with type ID 4 is not played by this method.
                if (allEquipments.get(videoPosision).getEquipmentTypeID() != 4) {
                    final Equipment e = allEquipments.get(videoPosision);
                    final EquipmentInfo equ = new EquipmentInfo();
                    equ.setHouseId(e.getEquipmentHouseID());
                    equ.setIp(e.getEquipmentIP());
                    // A port that is not numeric throws NumberFormatException here, and the
                    // exception propagates to whoever called switchVideo.
                    equ.setPort(Integer.parseInt(e.getEquipmentPort()));
                    equ.setVideoPort(Integer.parseInt(e.getEquipmentPort1()));
                    equ.setUserName(e.getEquipmentName());
                    equ.setPwd(e.getEquipmentPWD());
                    equ.setType(e.getEquipmentPluginTag());
                    equ.setPwd(e.getEquipmentPWD());
                    Intent intent = new Intent();
                    intent.putExtra("equipInfo", equ);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                        showErrorPrompt(getResString(R.string.ban_ben_guo_di));
                    }

                    if ("UDP".equalsIgnoreCase(equ.getType())) {

                    } else if ("TCP".equalsIgnoreCase(equ.getType())) {
                        // devID selects the device for the scene, room and appliance queries.
                        // devName is the first part of the "device-room" title.
                        devID = e.getEquipmentHouseID();
                        devName = e.getEquipmentTerminal();
                        // Every other player is stopped before the renderer starts, because they
                        // share the surface and the screen area.
                        if (camera != null) {
                            camera.unregisterIOTCListener(this);
                            camera.stopListening(0);
                            camera.stopShow(0);
                            camera.stop(0);
                            camera.disconnect();
                            camera = null;
                            Camera.uninit();
                        }
                        if (timerP != null) {
                            timerP.cancel();
                        }
                        if (onvif != null) {
                            releaseOnvif();
                        }
                        if (monitor != null) {
                            monitor.setVisibility(View.GONE);
                        }
                        if (sv_control_elect != null) {
                            sv_control_elect.setVisibility(View.VISIBLE);
                        }
                        // Waits 800 ms off the UI thread before creating the renderer at the
                        // surface's current size. If the surface has been destroyed by then, no
                        // renderer is created.
                        new Thread() {
                            public void run() {
                                try {
                                    sleep(800);
                                    if (mSFH != null) {
                                        if (showVideo != null) {
                                            showVideo.release();
                                        }
                                        showVideo = new ShowU9Video(sv_control_elect.getWidth(), sv_control_elect.getHeight(), mSFH, equ, ShowU9Video.VIDEO_TYPE_REMOTE,
                                                new ShowU9Video.Callback() {
                                                    @Override
                                                    public void onExit(int msg) {
                                                        // Exit codes map to prompts, which go through
                                                        // sendHandlerPrompt. A hang-up by the other side or
                                                        // a failed connection instead shows the default
                                                        // image again through MSG_SHOW.
                                                        switch (msg) {
                                                            case ShowU9Video.CALL_TYPE_BUSY:
                                                                sendHandlerPrompt(getResString(R.string.zhong_kong_ji_zheng_mang));
                                                                break;
                                                            case ShowU9Video.CALL_TYPE_VALIDATE_FAILED:
                                                                sendHandlerPrompt(getResString(R.string.shi_pin_yan_zheng_cuo_wu));
                                                                break;
                                                            case ShowU9Video.CALL_TYPE_CONNECTION_REFUSED:
                                                                sendHandlerPrompt(getResString(R.string.ju_jue_lian_jie));
                                                                break;
                                                            case ShowU9Video.CALL_TYPE_DEVICE_OFF_LINE:
                                                                sendHandlerPrompt(getResString(R.string.she_bei_yi_tuo_ji));
                                                                break;
                                                            case ShowU9Video.CALL_TYPE_OTHER_HANG_UP:
                                                                mHandler.obtainMessage(mHandler.MSG_SHOW).sendToTarget();
                                                                break;
                                                            case ShowU9Video.CALL_TYPE_CONNECTION_FAILED:
                                                                mHandler.obtainMessage(mHandler.MSG_SHOW).sendToTarget();
                                                                break;
                                                        }
                                                    }
                                                    @Override
                                                    public void onMsg(int msg) {
                                                        switch (msg) {
                                                            case ShowU9Video.CALL_TYPE_SUCCESS:
                                                                showSuccessPrompt(getResString(R.string.cao_zuo_cheng_gong));
                                                                break;
                                                            case ShowU9Video.CALL_TYPE_SCREENSHOT_FAILED:
                                                                showInfoPrompt(getResString(R.string.pai_zhao_shi_bai));
                                                                break;
                                                            case ShowU9Video.CALL_TYPE_SCREENSHOT_SAVE:
                                                                showInfoPrompt(getResString(R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia));
                                                                break;
                                                        }
                                                    }
                                                });
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else if ("TC_F".equalsIgnoreCase(equ.getType()) || "TC_H3".equalsIgnoreCase(equ.getType())) {

                    } else {
                        // Identify "33" plays over ONVIF on the same SurfaceView, so the surface
                        // stays visible. The start is delayed by 800 ms on a worker thread.
                        if (e.getEquipmentIdentify().equals("33")) {
                            if (timerP != null) {
                                timerP.cancel();
                            }
                            if (onvif != null) {
                                releaseOnvif();
                            }
                            if (showVideo != null) {
                                showVideo.release();
                            }
                            if (camera != null) {
                                camera.unregisterIOTCListener(this);
                                camera.stopListening(0);
                                camera.stopShow(0);
                                camera.stop(0);
                                camera.disconnect();
                                camera = null;
                                Camera.uninit();
                            }
                            if (sv_control_elect != null) {
                                sv_control_elect.refreshDrawableState();
                                sv_control_elect.setVisibility(View.VISIBLE);
                            }
                            new Thread() {
                                public void run() {
                                    try {
                                        sleep(800);
                                        startOnvif(equ);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else if (e.getEquipmentIdentify().equals("34")) {
                            if (timerP != null) {
                                timerP.cancel();
                            }
                            if (onvif != null) {
                                releaseOnvif();
                            }
                            if (camera != null) {
                                camera.unregisterIOTCListener(this);
                                camera.stopListening(0);
                                camera.stopShow(0);
                                camera.stop(0);
                                camera.disconnect();
                                camera = null;
                                Camera.uninit();
                            }
                            if (sv_control_elect != null) {
                                sv_control_elect.setVisibility(View.GONE);
                            }
                            if (imDefault != null) {
                                imDefault.setVisibility(View.GONE);
                            }
                            monitor.setVisibility(View.VISIBLE);
                            if (showVideo != null) {
                                showVideo.release();
                            }
                            new Thread() {
                                public void run() {
                                    try {
                                        sleep(800);
                                        startP2P(e);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }.start();

                        } else {
                            sendHandlerPrompt(R.string.wu_fa_shi_bie);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a cancellable prompt, then sends the appliance's device ID, operate ID and the new
     * status, which is 0 or 100 from the list click handler. On result code "0", the row index and
     * status travel as arg1 and arg2 to MSG_CONTROL_ELECT, which stores the status on the UI
     * thread.
     */
    private void updateControlElect(final int i, final int status) {
        showPrompt(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hidePrompt();
            }
        });
        GlobalTools.ControlSonDev(token, list_sondev.get(i).getOp_DevID(), list_sondev.get(i).getOperate_id(), status, new HttpRequestListener() {
            @Override
            public void onResponse(Object response) {
                try {
                    hidePrompt();
                    Type type = new TypeToken<SonDevInfo>() {
                    }.getType();
                    sonDevInfo = gson.fromJson(response.toString(), type);
                    if ("0".equals(sonDevInfo.getResultCode())) {
                        mHandler.obtainMessage(mHandler.MSG_CONTROL_ELECT, i, status).sendToTarget();
                        showSuccessPrompt(getResString(R.string.kong_zhi_cheng_gong));
                    } else {
                        showInfoPrompt(getResString(R.string.kong_zhi_shi_bai));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showInfoPrompt(getResString(R.string.kong_zhi_shi_bai));
                }
            }
        });
    }

    /**
     * Static so the ONVIF worker can call it without an activity reference. It depends on initView
     * having created mHandler.
     */
    public static void hidePict() {
        mHandler.obtainMessage(mHandler.MSG_HIDE_LOAD).sendToTarget();
    }

    /**
     * Flips the edge panels according to the isShow flag, not according to the views' current
     * positions.
     */
    private void toggle() {
        if (isShow()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Schedules a call to hide() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * Starts false to match the delayed hide() scheduled from initView.
     */
    private boolean isShow = false;

    /**
     * 判断菜单是否显示
     */
    private boolean isShow() {
        return isShow;
    }

    /**
     * 隐藏菜单
     */
    private void hide() {
        // Hiding moves the bottom panel down by its height, the left panel off the left edge and
        // the right panel off the right edge, all relative to the panels' laid-out positions. At
        // the same time the top panel and the exit button return to their laid-out position and
        // full scale, and the exit button is made visible as the animation starts.
        isShow = false;
        if (mControlsHeight == 0) {
            mControlsHeight = controlsBottomView.getHeight();
        }
        if (mControlsTopHeight == 0) {
            mControlsTopHeight = controlsTopView.getHeight();
        }
        if (mControlsWidth == 0) {
            mControlsWidth = controlsLeftView.getWidth();
        }
        if (mShortAnimTime == 0) {
            mShortAnimTime = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
        }
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(controlsTopView,
                "translationY", 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(controlsBottomView,
                "translationY", mControlsHeight);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(controlsLeftView,
                "translationX", -mControlsWidth);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(controlsRightView,
                "translationX", mControlsWidth);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(ll_control_elect_exit,
                "scaleX", 1.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(ll_control_elect_exit,
                "scaleY", 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(mShortAnimTime);
        set.playTogether(animator1, animator2, animator3, animator4, animator5,
                animator6);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ll_control_elect_exit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 显示菜单
     */
    private void show() {
        // The inverse of hide(): the bottom, left and right panels return to offset 0, the top
        // panel moves up by its own height, and the exit button shrinks to zero scale and is set
        // to GONE when the animation ends.
        isShow = true;
        if (mControlsHeight == 0) {
            mControlsHeight = controlsBottomView.getHeight();
        }
        if (mControlsTopHeight == 0) {
            mControlsTopHeight = controlsTopView.getHeight();
        }
        if (mControlsWidth == 0) {
            mControlsWidth = controlsLeftView.getWidth();
        }
        if (mShortAnimTime == 0) {
            mShortAnimTime = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
        }
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(controlsTopView,
                "translationY", -mControlsTopHeight);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(controlsBottomView,
                "translationY", 0);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(controlsLeftView,
                "translationX", 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(controlsRightView,
                "translationX", 0);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(ll_control_elect_exit,
                "scaleX", 0.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(ll_control_elect_exit,
                "scaleY", 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(mShortAnimTime);
        set.playTogether(animator1, animator2, animator3, animator4, animator5,
                animator6);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ll_control_elect_exit.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 显示视频设备列表
     */
    private void showVideoDialog() {
        // The dialog is built once and reused, and its adapter is bound to the equipments list. On
        // later calls the same button closes the dialog if it is open; otherwise it reopens the
        // dialog and refreshes the adapter, because equipments was just refilled.
        if (videoDialog == null) {
            videoDialog = new Dialog(this, R.style.SimpleHUD_NotBackground);
            View v = getLayoutInflater().inflate(R.layout.dialog_control_elect_video_list, null);
            ListView lv_control_elect_video = (ListView) v.findViewById(R.id.lv_control_elect_video);
            controlElectVideoListAdapter = new ControlElectVideoListAdapter(this, equipments);
            lv_control_elect_video.setAdapter(controlElectVideoListAdapter);
            lv_control_elect_video.setItemsCanFocus(false);
            lv_control_elect_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final int position = i;
                    // switchVideo reads allEquipments, of which the terminal list is a part.
                    videoPosision = allEquipments.indexOf(equipments.get(position));
                    // The picked equipment is read from the filtered list, while switchVideo plays
                    // whatever videoPosision points to in the full list.
                    Equipment e = equipments.get(position);
                    hide();
                    showPrompt(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            hidePrompt();
                        }
                    });
                    switchVideo();
                    // For equipment that is not ONVIF or P2P, the scene data is reloaded. That
                    // load is asynchronous, so the title set here still uses the previous seatname
                    // until MSG_SCENE rewrites it.
                    if (!(e.getEquipmentIdentify().equals("33") || e.getEquipmentIdentify().equals("34"))) {
                        loadSceneMode();
                        if (seatname != null) {
                            tv_control_elect_name.setText(devName + "-" + seatname);
                        } else {
                            tv_control_elect_name.setText(R.string.she_bei_bu_zai_xian);
                        }
                    }
                    videoDialog.cancel();
                }
            });
            videoDialog.setCanceledOnTouchOutside(true);
            videoDialog.setContentView(v);
            videoDialog.show();
        } else {
            if (videoDialog.isShowing()) {
                videoDialog.cancel();
            } else {
                videoDialog.show();
                controlElectVideoListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 创建视频位图
     */
    private void setWH() {
        // Runs on the UI thread for message 1000. Any previous bitmap is recycled, and a new
        // RGB565 bitmap becomes the target that output() copies frames into. mTempSrc must already
        // exist, which startOnvif guarantees by creating it before the message is posted.
        if (videoBitmap != null && !videoBitmap.isRecycled()) {
            videoBitmap.recycle();
        }
        videoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        mTempSrc.set(0, 0, videoBitmap.getWidth(), videoBitmap.getHeight());
    }

    /**
     * 赋值list_sondev
     */
    private void setHomeApplianceControl() {
        // Rebuilds the room's appliance list from alllist_sondev, keeping entries whose seat ID
        // equals seatid and whose device type is 0, 6, 7, 8, 9, 10, 18, 21, 22 or 23. seatid must
        // be non-null here, because equals is called on it.
        list_sondev.clear();
        for (int i = 0; i < alllist_sondev.size(); i++) {
            if (seatid.equals(alllist_sondev.get(i).getOp_seatId())) {
                int type = alllist_sondev.get(i).getOp_deviceType();
                if (type == 0 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10 || type == 18 || type == 21 || type == 22 || type == 23) {
                    list_sondev.add(alllist_sondev.get(i));
                }
            }
        }
    }

    /**
     * 加载
     */
    private void loadDevMode() {
        // Reloads rooms and appliances but leaves list_scene untouched, so the scene selected by
        // MSG_CONTROL_SCENE stays marked. The adapters are notified right after the clear, so the
        // views never refer to rows that have been removed.
        list_roomdev.clear();
        alllist_sondev.clear();
        list_sondev.clear();
        roomdevAdapter.notifyDataSetChanged();
        sondevAdapter.notifyDataSetChanged();
        GlobalTools.SearchDevAllInfo(token, devID, new HttpRequestListener() {
            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentControlInfo>() {
                    }.getType();
                    mDevallinfo = gson.fromJson(response.toString(), type);
                    if ("0".equals(mDevallinfo.getResultCode())) {
                        hidePrompt();
                        List<Roomdev> roomdevs = mDevallinfo.getData().getRooms();
                        List<Sondev> sondevs = mDevallinfo.getData().getSons();
                        if (roomdevs != null) {
                            list_roomdev.addAll(roomdevs);
                            // The selection resets to the first room. If the room list is empty,
                            // get(0) throws, the catch logs it, and MSG_DEV is not sent.
                            seatid = list_roomdev.get(0).getSeatid();
                            seatname = list_roomdev.get(0).getSeatname();
                        }

                        if (sondevs != null) {
                            // Appliances already present, according to Sondev.equals, are not
                            // added twice.
                            for (Sondev sondev : sondevs) {
                                if (!alllist_sondev.contains(sondev))
                                    alllist_sondev.add(sondev);
                            }
                            setHomeApplianceControl();
                        }
                        // MSG_DEV is posted for both success and error codes, so the adapters and
                        // title are refreshed either way.
                        mHandler.obtainMessage(mHandler.MSG_DEV).sendToTarget();
                    } else {
                        sendHandlerPrompt(mDevallinfo.getMsg());
                        mHandler.obtainMessage(mHandler.MSG_DEV).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Full reload of scenes, rooms and appliances for devID, used after the equipment list loads
     * and after a dialog pick. All four lists are cleared and notified before the request, and the
     * loading prompt is hidden in onFinish whatever the outcome.
     */
    private void loadSceneMode() {
        list_scene.clear();
        list_roomdev.clear();
        alllist_sondev.clear();
        list_sondev.clear();
        sceneAdapter.notifyDataSetChanged();
        roomdevAdapter.notifyDataSetChanged();
        sondevAdapter.notifyDataSetChanged();
        GlobalTools.SearchDevAllInfo(token, devID, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentControlInfo>() {
                    }.getType();
                    mDevallinfo = gson.fromJson(response.toString(), type);
                    if ("0".equals(mDevallinfo.getResultCode())) {
                        hidePrompt();
                        List<Scene> scenes = mDevallinfo.getData().getScens();
                        List<Roomdev> roomdevs = mDevallinfo.getData().getRooms();
                        List<Sondev> sondevs = mDevallinfo.getData().getSons();

                        if (scenes != null) {
                            list_scene.addAll(scenes);
                        }

                        if (roomdevs != null) {
                            list_roomdev.addAll(roomdevs);
                            // As in loadDevMode, the first room becomes the selection. An empty
                            // room list throws here, and the catch logs it.
                            seatid = list_roomdev.get(0).getSeatid();
                            seatname = list_roomdev.get(0).getSeatname();
                        }

                        if (sondevs != null) {
                            alllist_sondev.addAll(sondevs);
                            setHomeApplianceControl();
                        }
                        // MSG_SCENE is posted for both success and error codes, so the title
                        // always reflects the current seatname, or shows the offline string when
                        // it is null.
                        mHandler.obtainMessage(mHandler.MSG_SCENE).sendToTarget();
                    } else {
                        sendHandlerPrompt(mDevallinfo.getMsg());
                        mHandler.obtainMessage(mHandler.MSG_SCENE).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                super.onFailure();
                ToastUtils.showLong(UhomeControlCenterActivity.this, "获取设备失败！");
            }
            @Override
            public void onFinish() {
                super.onFinish();
                hidePrompt();
            }
        });
    }

    /**
     * Created in initView on the UI thread, so every message is handled there. Worker threads and
     * HTTP callbacks send the constants below; 1000 has no constant.
     */
    private class mHandler extends Handler {

        private final int MSG_SCENE = 1;
        private final int MSG_CONTROL_SCENE = 2;
        private final int MSG_CONTROL_ELECT = 3;
        private final int MSG_DEV = 4;
        private final int MSG_HIDE_LOAD = 5;
        private final int MSG_P2P_FAIL = 6;
        private final int MSG_HIDE = 7;
        private final int MSG_SHOW = 8;
        private final int MSG_HIDE_ELECT = 9;

        private mHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCENE:
                    sceneAdapter.notifyDataSetChanged();
                    roomdevAdapter.notifyDataSetChanged();
                    sondevAdapter.notifyDataSetChanged();
                    if (seatname != null) {
                        tv_control_elect_name.setText(devName + "-" + seatname);
                    } else {
                        tv_control_elect_name.setText(R.string.she_bei_bu_zai_xian);
                    }
                    break;
                case MSG_CONTROL_SCENE:
                    // The position arrives boxed in msg.obj and is parsed back through its string
                    // form. After the loop, exactly the scene at that position is selected.
                    final int pos = Integer.parseInt("" + msg.obj);
                    for (int i = 0; i < list_scene.size(); i++) {
                        if (pos == i) {
                            list_scene.get(i).setSelected(true);
                        } else {
                            list_scene.get(i).setSelected(false);
                        }
                    }
                    sceneAdapter.notifyDataSetChanged();
                    //延时后重新加载设备信息
                    new Thread() {
                        public void run() {
                            try {
                                sleep(4000);
                                // The lists that loadDevMode clears back the views' adapters.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDevMode();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case MSG_CONTROL_ELECT:
                    // arg1 is the appliance row and arg2 the status the server accepted, 0 or 100.
                    list_sondev.get(msg.arg1).setStatus(msg.arg2);
                    sondevAdapter.notifyDataSetChanged();
                    break;
                case MSG_DEV:
                    roomdevAdapter.notifyDataSetChanged();
                    sondevAdapter.notifyDataSetChanged();
                    if (seatname != null) {
                        tv_control_elect_name.setText(devName + "-" + seatname);
                    } else {
                        tv_control_elect_name.setText(R.string.she_bei_bu_zai_xian);
                    }
                    break;
                case MSG_HIDE_LOAD:
                    hidePrompt();
                    if (imDefault != null) {
                        imDefault.setVisibility(View.GONE);
                    }
                    break;
                case MSG_P2P_FAIL:
                    showErrorPrompt(getResources().getString(R.string.lian_jie_shi_bai));
                    if (imDefault != null) {
                        imDefault.setVisibility(View.GONE);
                    }
                    break;
                case MSG_HIDE:
                    hidePrompt();
                    break;
                case MSG_SHOW:
                    if (imDefault != null) {
                        imDefault.setVisibility(View.VISIBLE);
                    }
                    break;
                // Posted after an ONVIF start fails: the empty surface is hidden and the default
                // image is shown in its place.
                case MSG_HIDE_ELECT:
                    if (sv_control_elect != null) {
                        sv_control_elect.setVisibility(View.GONE);
                    }
                    if (imDefault != null) {
                        imDefault.setVisibility(View.VISIBLE);
                    }
                    break;
                // Posted by the ONVIF worker once setUser succeeds, so the frame bitmap exists
                // before frames arrive.
                case 1000:
                    setWH();
                    break;
            }
        }
    }

    /*********OnVif************************************************/

    private void startOnvif(final EquipmentInfo equipment) {
        // Copies the equipment's address, port and credentials into fields for the worker thread.
        // It also registers this activity as the client's frame callback and as a callback on the
        // surface holder that output() draws to, and reads the display size.
        ip = equipment.getIp();
        port = equipment.getPort();
        user = equipment.getUserName();
        password = equipment.getPwd();
        timerP = new Timer();
        onvif = new OnvifClient();
        matrix = new Matrix();
        mTempSrc = new RectF();
        mTempDst = new RectF();
        mMatrix = new Matrix();
        onvif.setCallback(this);
        holder = sv_control_elect.getHolder();
        holder.addCallback(this);
        Display display = getWindowManager().getDefaultDisplay();
        displayW = display.getWidth();
        displayH = display.getHeight();
        new Thread() {
            public void run() {
                BufferedReader in = null;
                BufferedWriter out = null;
                Socket socket = null;
                // A value that is not a dotted IPv4 address is treated as a host name. The code
                // sends a plain HTTP GET to port 80 and keeps the last IPv4-looking text found in
                // any response line. If the request fails, the raw value is used; if no line
                // matches, address keeps its previous value.
                if (!checkIPAddress(ip)) {
                    // 非IP地址时，请求该主机并从响应中解析出IP地址
                    try {
                        socket = new Socket(ip, 80);
                        socket.setSoTimeout(10 * 1000);
                        out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        out.write("GET / HTTP/1.1 \n");
                        out.write("Host:" + ip + " \n");
                        out.write("Connection: Close \n");
                        out.write("\r\n");
                        out.flush();
                        String result = "";
                        while ((result = in.readLine()) != null) {
                            String regex = "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|[1-9])";
                            Pattern regexp = Pattern.compile(regex);
                            Matcher matcher = regexp.matcher(result);
                            if (matcher.find()) {
                                address = matcher.group();
                            }
                        }
                    } catch (Exception e) {
                        address = ip;
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                            if (socket != null) {
                                socket.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    address = ip;
                }

                ipAddr = "http://" + address + ":" + port
                        + "/onvif/device_service";

                setUserResult = onvif.setUser(ipAddr.trim(), user.trim(),
                        password.trim());// set user，user and password
                // Posting 1000 only after setUser succeeds means setWH runs, and the bitmap
                // exists, only for a client that accepted the credentials.
                if (setUserResult != -1) {
                    mHandler.obtainMessage(1000).sendToTarget();
                }
                initResult = onvif.init();
                if (initResult != -1) {
                    // Result 1 is the only success: the loading image is hidden and the watchdog
                    // is scheduled. Results 8 to 12 pick specific error strings, and anything
                    // else, including -1, gets the generic connection error. Every failure drops
                    // the client reference and hides the surface through hideElect.
                    switch (initResult) {
                        case 1:
                            hidePict();
                            timerP.schedule(new StopActivity(), 3 * 1000,
                                    (20 * 1000));// 开始计时，(3秒后，间隔20秒)
                            break;
                        case 8:
                            onvif = null;
                            showErrorPrompt(getResString(R.string.wu_chi_IP_she_xiang_qiang));
                            hideElect();
                            break;
                        case 9:
                            onvif = null;
                            showErrorPrompt(getResString(R.string.wang_luo_chu_cuo));
                            hideElect();
                            break;
                        case 10:
                            onvif = null;
                            showErrorPrompt(getResString(R.string.yong_hu_ming_huo_mi_ma_cuo_wu));
                            hideElect();
                            break;
                        case 11:
                            onvif = null;
                            showErrorPrompt(getResString(R.string.lian_jie_chu_cuo));
                            hideElect();
                            break;
                        case 12:
                            onvif = null;
                            showErrorPrompt(getResString(R.string.yong_hu_ming_huo_mi_ma_cuo_wu));
                            hideElect();
                            break;
                        default:
                            onvif = null;
                            showErrorPrompt(getResString(R.string.lian_jie_chu_cuo));
                            hideElect();
                            break;
                    }
                } else {
                    onvif = null;
                    showErrorPrompt(getResString(R.string.lian_jie_chu_cuo));
                    hideElect();
                }
            }
        }.start();
    }

    /**
     * ONVIF frames (RGB565, width x height) from the client: each marks the stream as playing and
     * is drawn centred on the surface.
     */
    @Override
    public void output(byte[] framebuff) {
        synchronized (synData) {
            // Marks the stream as alive for the watchdog. The lock pairs with the one in
            // StopActivity.
            isPlaying = true;
        }
        // Frames are dropped until setWH has created the bitmap. copyPixelsFromBuffer needs at
        // least width times height times 2 bytes for RGB565.
        if (videoBitmap != null) {
            byteBuffer = ByteBuffer.wrap(framebuff);
            videoBitmap.copyPixelsFromBuffer(byteBuffer);
            canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface is unavailable, and that frame is then
            // skipped.
            if (canvas != null) {
                mTempDst.set(0, 0, sv_control_elect.getMeasuredWidth(), sv_control_elect.getMeasuredHeight());
                // CENTER scales uniformly to fit and centres the result. For example, a 640x360
                // bitmap on a 1920x1200 surface scales by min(3, 3.33) = 3 to 1920x1080, leaving
                // 60 px above and below.
                mMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(videoBitmap, mMatrix, null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * These empty callbacks exist because startOnvif registers the activity as a
     * SurfaceHolder.Callback. output() calls lockCanvas directly rather than tracking the surface
     * through them.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    // 倒计时线程
    public class StopActivity extends TimerTask {
        /**
         * The first tick is 3 s after a successful init and then every 20 s. A tick that finds the
         * flag set clears it; the next tick releases the client if no frame has set the flag again
         * in the meantime. So, for example, a stream that stops just after a tick is released
         * about 40 s later.
         */
        public void run() {
            // 上个周期内未在播放则释放onvif，否则清除播放标记
            if (!isPlaying) {
                releaseOnvif();
                // The client is gone, so no later tick may release it again.
                cancel();
            } else {
                synchronized (synData) {
                    isPlaying = false;
                }
            }
        }
    }

    public void releaseOnvif() {
        // onvif must be non-null. The 800 ms sleep happens on the calling thread, after the client
        // reference has been dropped.
        try {
            onvif.release();
            onvif = null;
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {//监控画面
        // Runs for every P2P frame. Each frame posts MSG_HIDE, which removes the loading prompt on
        // the UI thread.
        mHandler.obtainMessage(mHandler.MSG_HIDE).sendToTarget();
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long timestamp, int videoFPS, int videoBPS, int onlineNum, int frameCount) {

    }

    @Override//监控链接结果
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {

    }

    private void startP2P(Equipment equipInfo) {
        // The terminal value is used as the camera UID and the name as its display name. The
        // camera is also added to CameraMainActivity's shared camera list.
        camera = new MyCamera(equipInfo.getEquipmentTerminal(), equipInfo.getEquipmentName(), "", equipInfo.getEquipmentPWD());
        CameraMainActivity.cameraList.add(camera);
        camera.registerIOTCListener(this);
        monitor.setFixXY(true);
        // The Monitor is bound to channel 0 before the library is initialised and the session is
        // connected. The session starts on channel 0 with the user name "admin" and the stored
        // password. The requests that follow use the AVIOCTRLDEFs structures named in each call.
        monitor.attachCamera(camera, 0);
        Camera.init();//初始化底层库
        camera.connect(camera.getUID());//指定设备的唯一识别号来连接设备
        camera.start(0, "admin", camera.getPassword());//连接指定的监控通道，并指定用户名和密码来进行登陆
        camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
                .parseContent());//请求音频输出格式
        camera.startShow(0, true);//true,代表显示，false代表不显示
        camera.sendIOCtrl(0, 802, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));
        // Watchdog: if the session is still not connected 15 s after start, MSG_P2P_FAIL shows the
        // connection error. If the camera field was set to null in the meantime by a switch or
        // exit, the NullPointerException is caught and logged instead.
        eThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                    if (!camera.isSessionConnected()) {
                        mHandler.obtainMessage(mHandler.MSG_P2P_FAIL).sendToTarget();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    System.out.println("空摄像头对象");
                    e.printStackTrace();
                }

            }
        });
        eThread.start();
    }

    /**
     * Routes the view change through the handler, because the ONVIF start runs on a worker thread.
     */
    private void hideElect() {
        mHandler.obtainMessage(mHandler.MSG_HIDE_ELECT).sendToTarget();
    }

    // 检查IP是否合法
    public boolean checkIPAddress(String IPAddress) {
        Pattern pa = Pattern
                .compile("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
        Matcher ma = pa.matcher(IPAddress);
        return ma.matches();
    }
}
