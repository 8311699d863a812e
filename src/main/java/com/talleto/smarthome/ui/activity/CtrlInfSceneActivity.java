/*
 * Lists the scenes stored on one infrared gateway and triggers a scene when its tile is tapped.
 * initData reads the Infrared extra and calls getData. getData sends a scene-list request, either
 * straight to the gateway on the LAN or through the forwarding server at Configs.ddnsIp, and
 * starts a timeout. UDP replies arrive as ReceiveData events through EventBus; onEventMainThread
 * strips the forwarding header when needed and routes scene-list replies to dealSceneData and
 * scene-control replies to controlSceneData. Both post to MyHander, which closes the loading
 * dialog, toasts, disarms the timeout and redraws the grid.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.ui.adapter.ControlSceneAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.Elec;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableGridView;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CtrlInfSceneActivity extends SHBaseActivity {
    private final String TAG = "CtrlInfSceneActivity";

    private RelativeLayout left_rl;
    private TextView txtTitle;
    private CtrlInfSceneActivity instance;

    private final static int HANDLER_MSG_HIDE_PROMPT = 10;
    private final static int HANDLER_MSG_LOAD_SCENE = 20;
    private final static int HANDLER_MSG_CTRL_SCENE_SUCCESS = 30;
    private MyHander mHandler;

    private List<Scene> mScenes;
    private RefreshableGridView refreshableGridView;
    private GridView gridControlScene;
    private LoadingDialog mLoadingDialog;
    private ControlSceneAdapter mControlSceneAdapter;

    private Infrared mInfrared;

    /** 红外发送工具类 **/
    public static UDPProtocol udpProtocol;

    /**
     * One flag per reply packet of the current scene-list request. The array is sized from the
     * first accepted packet's count and reset to null by clearData; packet index n maps to slot n
     * - 1.
     */
    private boolean[] receiveSecenePacket; // 接收到的情景包次数,包的index从1开始
    private boolean finishRecSecene; // 是否接收所有的情景包完毕

    /**
     * Replaced on each getData call after the previous thread is interrupted; MyHander disarms it
     * whenever a message 10 arrives.
     */
    private TimeoutThread mTimeoutThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.control_scene);

        // 初始化EventBus
        EventBus.getDefault().register(instance);

        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlScene = (GridView) findViewById(R.id.gridControlScene);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pulling to refresh sends the scene request again through getData, which clears the
        // current list first.
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                // 当listview开始刷新时,回调该方法
                try {
                    getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);

        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                // 当listview开始刷新时,回调该方法
                try {
                    getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);

        gridControlScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 发送情景
                mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.dev_controling), true);
                // Closed when controlSceneData posts a result; no timeout is started for this
                // request.
                mLoadingDialog.showDialog();

                // Non-LAN gateways are reached through the forwarding server on port 9888, with
                // the gateway IP and port inside the packet; LAN gateways get the packet directly
                // on Configs.port. The scene ID string parses back to an int because dealSceneData
                // built it from one.
                if (!mInfrared.isLan()) {
                    UHomeServiceImpl.sendUDPData(
                            Configs.ddnsIp,
                            9888,
                            udpProtocol.openScene(mInfrared.getGatewayIP(), mInfrared.getPort(), Configs.password,
                                    Integer.valueOf(mScenes.get(position).getSceneID()), 0));
                } else {
                    UHomeServiceImpl.sendUDPData(
                            mInfrared.getGatewayIP(),
                            Configs.port,
                            udpProtocol.openScene(Configs.password, Integer.valueOf(mScenes.get(position).getSceneID()),
                                    0));
                }
            }
        });
    }

    @Override
    public void initData() {
        // The caller must pass an Infrared under "infrared", as CtrlHostActivity does; its isLan
        // flag picks the send path for every request on this screen.
        mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");

        mHandler = new MyHander();
        // The field is static, so the most recently created screen sets the protocol object that
        // all instances share.
        udpProtocol = new UDPProtocol();

        mScenes = new ArrayList<Scene>();
        mControlSceneAdapter = new ControlSceneAdapter(instance, mScenes);
        gridControlScene.setAdapter(mControlSceneAdapter);

        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
        mLoadingDialog.showDialog();

        getData();
    }

    /**
     * 清除数据
     */
    @Override
    public void clearData() {
        // Nulling the packet flags makes the next scene reply size them afresh from its own packet
        // count.
        receiveSecenePacket = null;
        finishRecSecene = false;
        mScenes.clear();
    }

    /**
     * 获取情景
     */
    private void getData() {
        clearData();
        if (mInfrared.isLan()) {
            System.out.println("局域网发送搜索情景包");
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
                    udpProtocol.getSceneList(Configs.password, 0, 0));
        } else {
            System.out.println("转发发送搜索情景包");
            UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.getSceneList(
                    mInfrared.getGatewayIP(), mInfrared.getPort(), Configs.password, 0, 0));
        }

        // If the list is not complete before the timeout, the get_scene_fail text is toasted
        // through message 10.
        startTimeOutThread(
                3000,
                getResString(com.cymenia.smarthome.R.string.get_scene_fail));
    }

    /**
     * 启动超时线程
     *
     * @param time
     * @param msg
     */
    public void startTimeOutThread(int time, final String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        // When time runs out, the callback posts message 10 with msg, which closes the dialog,
        // shows the text and ends the refresh.
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                // 提示超时
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
                        .sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反初始化EventBus
        EventBus.getDefault().unregister(instance);
    }

    /**
     * 接收服务进程接收到的UDP包
     *
     * @param recData
     */
    public void onEventMainThread(ReceiveData recData) {
        // EventBus calls this on the main thread for each ReceiveData posted, so each packet is
        // filtered by type and command before use.
        byte[] buff = recData.getData();
        if (buff == null) {
            return;
        }

        if (!mInfrared.isLan()) {
            // Forwarded packets carry a 20-byte outer header; requiring 40 bytes leaves at least a
            // 20-byte inner header after stripping. For example, a 108-byte forwarded packet
            // becomes 88 bytes.
            if (buff.length < 40) {
                return;
            }
            // 转发数据需要剔除2层IP
            int tempLen = buff.length - 20;
            byte[] buffDDNS = new byte[tempLen];
            System.arraycopy(buff, 20, buffDDNS, 0, buffDDNS.length);
            // In the inner header, offset 8 holds the packet type, 12 the tag and 16 the command.
            int type = ByteConvert.getInt(buffDDNS, 8);
            int cmd = ByteConvert.getInt(buffDDNS, 16);
            int tag = ByteConvert.getInt(buffDDNS, 12);
            if (type == PackType.TP_ELECTRIC.getValue()) {
                if (cmd == Elec.ElEC_RETSCENCE.getValue()) {
                    // 处理情景包
                    dealSceneData(buffDDNS, tag);
                } else if (cmd == Elec.ELEC_RETACTISCENE.getValue()) {
                    // 处理控制情景模式包
                    controlSceneData(buffDDNS);
                }
            }
        } else {
            // LAN packets have no outer header, so the same offsets are read from the start; 20
            // bytes covers the header through the command field.
            if (buff.length < 20) {
                return;
            }
            int type = ByteConvert.getInt(buff, 8);
            int cmd = ByteConvert.getInt(buff, 16);
            int tag = ByteConvert.getInt(buff, 12);
            if (type == PackType.TP_ELECTRIC.getValue()) {
                if (cmd == Elec.ElEC_RETSCENCE.getValue()) {
                    // 处理情景包
                    dealSceneData(buff, tag);
                } else if (cmd == Elec.ELEC_RETACTISCENE.getValue()) {
                    // 处理控制情景模式包
                    controlSceneData(buff);
                }
            }
        }
    }

    /**
     * 回复的情景包
     *
     * @param receiveData
     */
    private synchronized void dealSceneData(byte[] receiveData, int tag) {
        System.out.println("收到情景回包");
        short packetCnt = 0;
        short packetIdx = 0;
        int sceneCnt = 0;

        // 28 bytes covers the header plus the packet count (bytes 20–21), the packet index (22–23)
        // and the scene count (24–27).
        if (receiveData.length < 28) {
            return;
        }

        packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);
        packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
        sceneCnt = ByteConvert.getInt(receiveData, 24);

        Log.v(TAG, "packetCnt=" + packetCnt + " packetIdx="
                + packetIdx + " sceneCnt=" + sceneCnt);

        // Packets reporting no scenes or no packets are ignored, so an empty scene list never
        // completes and the request ends by timeout.
        if (sceneCnt <= 0 || packetCnt <= 0) {
            return;
        }

        // Only the first accepted packet sizes the array; later packets with a different count are
        // still checked against that first size.
        if (receiveSecenePacket == null) {
            receiveSecenePacket = new boolean[packetCnt];
        }
        if (packetIdx < 1 || packetIdx > receiveSecenePacket.length) {
            return;
        }
        // A repeated packet is dropped, so retransmissions don't add duplicate scenes.
        if (receiveSecenePacket[packetIdx - 1]) {
            // 收到过该包
            return;
        }
        receiveSecenePacket[packetIdx - 1] = true;

        // Each scene entry is 20 bytes after the 28-byte prefix: a 4-byte ID, then a 16-byte GBK
        // name. The claimed count is capped to what the buffer holds; for example, an 88-byte
        // packet claiming 5 scenes yields (88 - 28) / 20 = 3.
        int maxSceneCnt = (receiveData.length - 28) / 20;
        if (sceneCnt > maxSceneCnt) {
            sceneCnt = maxSceneCnt;
        }

        for (int i = 0; i < sceneCnt; i++) {
            try {
                // Scene i starts at offset 28 + i * 20; the ID is read there and the name 4 bytes
                // further on, with padding trimmed.
                Scene scene = new Scene();
                // 获取情景ID
                scene.setSceneID(String.valueOf(ByteConvert.getInt(receiveData, 20 + 8 + i * 20)));
                // 获取情景名称
                scene.setSceneName(new String(receiveData, 24 + 8 + i * 20, 16, "GBK").trim());
                System.out.println("-----------情景模式---------------" + scene.getSceneName());

                mScenes.add(scene);
            } catch (Exception e) {
                // A failing entry is skipped and the remaining entries are still read.
                e.printStackTrace();
            }
        }

        receiveSecenePacket[packetIdx - 1] = true;
        // The list is complete only when every packet slot is set; for example, with 3 packets,
        // receiving 1 and 3 waits for 2, and the grid is redrawn only after all have arrived.
        boolean finish = true;
        for (boolean flag : receiveSecenePacket) {
            if (!flag) {
                finish = flag;
                break;
            }
        }
        finishRecSecene = finish;
        if (finishRecSecene) {
            // 提示
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
            // 刷新列表
            mHandler.obtainMessage(HANDLER_MSG_LOAD_SCENE).sendToTarget();
        }
    }

    /**
     * 处理控制情景模式包
     *
     * @param receiveData
     */
    private synchronized void controlSceneData(byte[] receiveData) {
        System.out.println("收到情景控制包");
        if (receiveData.length < 24) {
            return;
        }
        // 提示
        int status = ByteConvert.getInt(receiveData, 20); // 接收成功失败标志：0是接收成功；-1 密码错误;-2 空调或这场景不存在

        // Statuses other than 0, -1 and -2 post nothing, so the dialog opened by the tap stays up.
        switch (status) {
            case 0:
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.cao_zuo_cheng_gong)).sendToTarget();
                break;
            case -1:
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.infrared_pwd_wrong)).sendToTarget();
                break;
            case -2:
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.have_no_senece)).sendToTarget();
                break;
        }
    }

    /**
     * Created on the main thread in initData, so its messages run on the UI thread alongside the
     * EventBus callbacks.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {// 接收到消息后处理
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // Message 10 comes from replies and from the timeout alike; mTimeoutThread is
                    // not null here, because getData, called from initData, creates it before any
                    // reply can arrive.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (null != msg.obj) {// 显示msg的内容
                        String errorMsg = (String) msg.obj;

                        PromptTool.showToast(errorMsg);
                    }

                    // 取消Timeout
                    mTimeoutThread.setTimeOut(false);

                    refreshableGridView.finishRefreshing();

                    break;
                case HANDLER_MSG_LOAD_SCENE:
                    // Redraws the grid with the scenes that dealSceneData appended to mScenes.
                    mControlSceneAdapter.notifyDataSetChanged();

                    refreshableGridView.finishRefreshing();

                    break;
            }
        }
    }
}
