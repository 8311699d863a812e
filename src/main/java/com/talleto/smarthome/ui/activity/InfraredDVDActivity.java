/*
 * Drives an infrared DVD remote screen that either sends learned keys to a gateway or teaches the
 * gateway new ones, depending on the isCtrl extra. onCreate registers with EventBus, binds views
 * and reads the Infrared entity, then asks the gateway for its learned key ids unless
 * Configs.keyState already holds some. Each button click goes either to control, which sends a key
 * only if it is learned, or to show60Dialog plus setInfra, which start learning a key. Gateway
 * replies arrive in onEventMainThread, which updates Configs.keyState and the state field and
 * posts messages to MyHander. MyHander is the one place that closes dialogs, shows toasts and
 * repaints buttons.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 红外DVD遥控界面：按键学习与控制
 */

public class InfraredDVDActivity extends SHBaseActivity implements View.OnClickListener {
    /**
     * onCreate sets this again to the same object. It serves as the Context for dialogs and as the
     * EventBus subscriber, so register and unregister receive the same object.
     */
    private InfraredDVDActivity instance = this;
    private RelativeLayout left_rl;
    /**
     * Static, and replaced from the intent extra on every initData. Its isLan flag decides whether
     * packets go straight to the gateway IP or through Configs.ddnsIp.
     */
    public static Infrared mInfrared;
    private Button btnRemoteID1, btnRemoteID2, btnRemoteID3, btnRemoteID4, btnRemoteID5, btnRemoteID6,
            btnRemoteID7, btnRemoteID8, btnRemoteID9, btnRemoteID10, btnRemoteID11, btnRemoteID12, btnRemoteID13,
            btnRemoteID14, btnRemoteID15, btnRemoteID16, btnRemoteID17, btnRemoteID18, btnRemoteID19,
            btnRemoteID20, btnRemoteID21, btnRemoteID22, btnRemoteID23;
    /**
     * Builds every request packet this screen sends. It is recreated in each initData.
     */
    public static UDPProtocol udpProtocol;
    private LoadingDialog mLoadingDialog;
    private MyHander mHandler;
    private TimeoutThread mTimeoutThread;
    /**
     * Message codes handled by MyHander. Every UI change from a reply, a timeout or the countdown
     * thread goes through these codes.
     */
    private final static int HANDLER_MSG_HIDE_PROMPT = 10;
    private final static int HANDLER_MSG_UPDATEVIEW = 20;
    private final static int HANDLER_MSG_QUIT_LEARNING = 30;
    private final static int HANDLER_MSG_SHOWTEXTIME = 40;
    /**
     * Status int read at offset 16 of the latest IR reply or clear-data reply. Each such packet
     * overwrites it.
     */
    private int state = 0;
    /**
     * Passed as the remote number in every setInfrared packet built here, both when learning and
     * when controlling.
     */
    private int telecontrollerNO = 4;
    /**
     * True while the learning dialog counts down. The countdown thread reads it. A state-2 reply,
     * a long press on cancel, a quit reply and onDestroy all clear it, which ends the countdown
     * loop.
     */
    private boolean isLearn = false;
    /**
     * Seconds left in the learning dialog. It starts at 60, the countdown thread decrements it and
     * HANDLER_MSG_SHOWTEXTIME displays it.
     */
    private int time;
    private TextView txtTime;
    private AlertDialog show60Dialog;
    /**
     * irName, irID and irType hold the key most recently sent by setInfra. The cancel button
     * reuses them, and a state-2 reply credits irID as learned.
     */
    private String irName;
    private int irID, irType;
    /**
     * Read from the intent. True gives control mode; false gives learning mode. It also decides
     * how an IR reply's state is read.
     */
    private boolean isCtrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = InfraredDVDActivity.this;
        setContentView(R.layout.infrared_dvd);
        //注册一个订阅者
        EventBus.getDefault().register(instance);
        // initView must run before setListener, which uses left_rl. initData runs last and creates
        // mHandler, which every reply, click and timeout path posts to.
        initView();
        setListener();
        initData();
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted ReceiveData. It decodes
     * the packet and hands all visible effects to mHandler.
     */
    public void onEventMainThread(ReceiveData recData) {
        System.out.println("---------------ConditionControl-onRecord--------------------");
        byte[] buff;
        byte[] recBytes = recData.getData();
        if (recBytes == null) {
            return;
        }
        // LAN packets are parsed as they are. Other packets carry 20 leading bytes that are
        // stripped first: a 48-byte packet becomes a 28-byte buff, and anything shorter than 20
        // bytes is dropped.
        if (mInfrared.isLan()) {
            buff = recBytes;
        } else {
            if (recBytes.length < 20) {
                return;
            }
            buff = new byte[recBytes.length - 20];
            System.arraycopy(recBytes, 20, buff, 0, buff.length);
        }
        // The fields read below lie at offsets 8, 12 and 16, each read as a 4-byte int, so at
        // least 20 bytes are needed.
        if (buff.length < 20) {
            return;
        }
        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        // Only packets whose type at offset 8 is TP_ZNBOX are handled. The command at offset 12
        // then picks the branch, and all other packets are ignored.
        if (type == PackType.TP_ZNBOX.getValue()) {
            if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
                state = ByteConvert.getInt(buff, 16);
                // In control mode, state 0 shows the success toast and state 1 the failure toast.
                // Both toasts also close the loading dialog through HIDE_PROMPT. Other values are
                // only stored.
                if (isCtrl) {
                    switch (state) {
                        case 0:
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_success)).sendToTarget();
                            break;
                        case 1:
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_fail)).sendToTarget();
                            break;
                    }
                } else {
                    // In learning mode, 2 marks the key as learned and repaints, 3 reports a
                    // failed learn, and 8 ends learning. Any other value is only stored.
                    if (state == 2) {
                        // irID is the key most recently passed to setInfra, so a learned reply is
                        // credited to the last button pressed in learning mode. The id is added
                        // only if it is not already present.
                        if (!Configs.keyState.contains(irID)) {
                            Configs.keyState.add(irID);
                        }
                        isLearn = false;
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.xue_xi_cheng_gong)).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
                    } else if (state == 3) {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.xue_xi_shi_bai)).sendToTarget();
                    } else if (state == 8) {
                        mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
                    }
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                // The count at offset 16 is capped by how many 4-byte ids actually follow the
                // 20-byte header. For example, a 32-byte buff claiming 5 keys gives min(5, 12/4) =
                // 3, so ids are read at offsets 20, 24 and 28.
                int keyCount = Math.min(ByteConvert.getInt(buff, 16), (buff.length - 20) / 4);
                if (keyCount > 0) {
                    // A non-empty cached list is merged without duplicates. A null or empty one is
                    // replaced by a new list holding exactly the received ids.
                    if (Configs.keyState != null && Configs.keyState.size() > 0) {
                        for (int i = 0; i < keyCount; i++) {
                            if (!Configs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20))) {
                                Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                                System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                            }
                        }
                    } else {
                        Configs.keyState = new ArrayList<>();
                        for (int i = 0; i < keyCount; i++) {
                            Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                            System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                        }
                    }
                } else {
                    // A zero count empties the list or creates an empty one, so later code finds a
                    // non-null list.
                    if (Configs.keyState != null && Configs.keyState.size() > 0) {
                        Configs.keyState.clear();
                    } else {
                        Configs.keyState = new ArrayList<>();
                    }
                }
                // HIDE_PROMPT with no text closes the loading dialog without a toast, and
                // UPDATEVIEW then repaints from the new list.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            } else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
                // A clear-data reply only stores its status; nothing on screen changes.
                state = ByteConvert.getInt(buff, 16);
            }
        }
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        btnRemoteID1 = (Button) findViewById(R.id.btnRemoteID1);
        btnRemoteID2 = (Button) findViewById(R.id.btnRemoteID2);
        btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
        btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
        btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
        btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
        btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
        btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
        btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
        btnRemoteID10 = (Button) findViewById(R.id.btnRemoteID10);
        btnRemoteID11 = (Button) findViewById(R.id.btnRemoteID11);
        btnRemoteID12 = (Button) findViewById(R.id.btnRemoteID12);
        btnRemoteID13 = (Button) findViewById(R.id.btnRemoteID13);
        btnRemoteID14 = (Button) findViewById(R.id.btnRemoteID14);
        btnRemoteID15 = (Button) findViewById(R.id.btnRemoteID15);
        btnRemoteID16 = (Button) findViewById(R.id.btnRemoteID16);
        btnRemoteID17 = (Button) findViewById(R.id.btnRemoteID17);
        btnRemoteID18 = (Button) findViewById(R.id.btnRemoteID18);
        btnRemoteID19 = (Button) findViewById(R.id.btnRemoteID19);
        btnRemoteID20 = (Button) findViewById(R.id.btnRemoteID20);
        btnRemoteID21 = (Button) findViewById(R.id.btnRemoteID21);
        btnRemoteID22 = (Button) findViewById(R.id.btnRemoteID22);
        btnRemoteID23 = (Button) findViewById(R.id.btnRemoteID23);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Walks Configs.keyState and gives each button whose key id is present its learned background.
     * Buttons whose ids are absent keep their current background, and an empty or null list
     * changes nothing.
     */
    private void updateView() {
        if (Configs.keyState == null || Configs.keyState.size() == 0) {
            return;
        } else {
            for (int i = 0; i < Configs.keyState.size(); i++) {
                // Key ids do not follow button numbering. For example, 94 belongs to btnRemoteID7
                // and 95 to btnRemoteID4, matching the ids onClick sends for those buttons.
                if (Configs.keyState.get(i) == 91) {
                    btnRemoteID1.setBackgroundResource(com.cymenia.smarthome.R.drawable.switch_on);
                } else if (Configs.keyState.get(i) == 92) {
                    btnRemoteID2.setBackgroundResource(com.cymenia.smarthome.R.drawable.mute);
                } else if (Configs.keyState.get(i) == 93) {
                    btnRemoteID3.setBackgroundResource(com.cymenia.smarthome.R.drawable.up);
                } else if (Configs.keyState.get(i) == 94) {
                    btnRemoteID7.setBackgroundResource(com.cymenia.smarthome.R.drawable.down);
                } else if (Configs.keyState.get(i) == 95) {
                    btnRemoteID4.setBackgroundResource(com.cymenia.smarthome.R.drawable.left);
                } else if (Configs.keyState.get(i) == 96) {
                    btnRemoteID6.setBackgroundResource(com.cymenia.smarthome.R.drawable.right);
                } else if (Configs.keyState.get(i) == 97) {
                    btnRemoteID5.setBackgroundResource(com.cymenia.smarthome.R.drawable.forbid);
                } else if (Configs.keyState.get(i) == 98) {
                    btnRemoteID8.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 99) {
                    btnRemoteID9.setBackgroundResource(com.cymenia.smarthome.R.drawable.volume_reduction);
                } else if (Configs.keyState.get(i) == 100) {
                    btnRemoteID10.setBackgroundResource(com.cymenia.smarthome.R.drawable.volume);
                } else if (Configs.keyState.get(i) == 101) {
                    btnRemoteID11.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 102) {
                    btnRemoteID12.setBackgroundResource(com.cymenia.smarthome.R.drawable.stop);
                } else if (Configs.keyState.get(i) == 103) {
                    btnRemoteID13.setBackgroundResource(com.cymenia.smarthome.R.drawable.play);
                } else if (Configs.keyState.get(i) == 104) {
                    btnRemoteID14.setBackgroundResource(com.cymenia.smarthome.R.drawable.reset);
                } else if (Configs.keyState.get(i) == 105) {
                    btnRemoteID15.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 106) {
                    btnRemoteID16.setBackgroundResource(com.cymenia.smarthome.R.drawable.previous);
                } else if (Configs.keyState.get(i) == 107) {
                    btnRemoteID17.setBackgroundResource(com.cymenia.smarthome.R.drawable.rewind);
                } else if (Configs.keyState.get(i) == 108) {
                    btnRemoteID18.setBackgroundResource(com.cymenia.smarthome.R.drawable.fast_forward);
                } else if (Configs.keyState.get(i) == 109) {
                    btnRemoteID19.setBackgroundResource(com.cymenia.smarthome.R.drawable.next);
                } else if (Configs.keyState.get(i) == 110) {
                    btnRemoteID20.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 111) {
                    btnRemoteID21.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 112) {
                    btnRemoteID22.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 113) {
                    btnRemoteID23.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                }
            }
        }
    }

    /**
     * Interrupts any running timeout thread, then starts a new one. Its callback posts HIDE_PROMPT
     * with msg, so the loading dialog closes and msg appears as a toast.
     */
    public void startTimeOutThread(int time, final String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    @Override
    public void initData() {
        // Requires a Serializable "infrared" extra. A missing "isCtrl" reads as false through
        // Bundle.getBoolean, which selects learning mode.
        Bundle data = instance.getIntent().getExtras();
        mInfrared = (Infrared) data.getSerializable("infrared");
        isCtrl = data.getBoolean("isCtrl");
        // Created on the main thread, so its messages run on the main looper. This lets the
        // countdown and timeout threads change views safely through it.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        // Runs only after mInfrared, mHandler and udpProtocol are set, since getKeyState uses all
        // three.
        getKeyState();
    }

    @Override
    public void onClick(View view) {
        // Each button stands for one fixed key id from 91 to 113. In control mode control sends it
        // with operate 0. Otherwise the learning dialog opens first and setInfra asks the gateway
        // to learn it.
        if (view.getId() == R.id.btnRemoteID1) {
            if (isCtrl) {
                control(0, 91, getResString(com.velravan.views.R.string.close), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.velravan.views.R.string.close), 91, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID2) {
            if (isCtrl) {
                control(0, 92, getResString(com.cymenia.smarthome.R.string.jin_yin), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.jin_yin), 92, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID3) {
            if (isCtrl) {
                control(0, 93, getResString(com.cymenia.smarthome.R.string.up), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.up), 93, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID4) {
            if (isCtrl) {
                control(0, 95, getResString(com.cymenia.smarthome.R.string.left), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.left), 95, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID5) {
            if (isCtrl) {
                control(0, 97, getResString(com.cymenia.smarthome.R.string.que_ding), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.que_ding), 97, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID6) {
            if (isCtrl) {
                control(0, 96, getResString(com.cymenia.smarthome.R.string.right), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.right), 96, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID7) {
            if (isCtrl) {
                control(0, 94, getResString(com.cymenia.smarthome.R.string.down), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.down), 94, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID8) {
            if (isCtrl) {
                control(0, 98, getResString(com.cymenia.smarthome.R.string.chu_cang), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.chu_cang), 98, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID9) {
            if (isCtrl) {
                control(0, 99, getResString(com.cymenia.smarthome.R.string.vol_jian), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.vol_jian), 99, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID10) {
            if (isCtrl) {
                control(0, 100, getResString(com.cymenia.smarthome.R.string.vol_jia), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.vol_jia), 100, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID11) {
            if (isCtrl) {
                control(0, 101, getResString(com.cymenia.smarthome.R.string.sheng_dao), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.sheng_dao), 101, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID12) {
            if (isCtrl) {
                control(0, 102, getResString(com.cymenia.smarthome.R.string.zan_ting), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.zan_ting), 102, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID13) {
            if (isCtrl) {
                control(0, 103, getResString(com.cymenia.smarthome.R.string.bo_fang), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.bo_fang), 103, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID14) {
            if (isCtrl) {
                control(0, 104, getResString(com.cymenia.smarthome.R.string.ting_zhi), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.ting_zhi), 104, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID15) {
            if (isCtrl) {
                control(0, 105, getResString(com.cymenia.smarthome.R.string.back), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.back), 105, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID16) {
            if (isCtrl) {
                control(0, 106, getResString(com.cymenia.smarthome.R.string.shang_yi_shou), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.shang_yi_shou), 106, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID17) {
            if (isCtrl) {
                control(0, 107, getResString(com.cymenia.smarthome.R.string.kuai_tui), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.kuai_tui), 107, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID18) {
            if (isCtrl) {
                control(0, 108, getResString(com.cymenia.smarthome.R.string.kuai_jin), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.kuai_jin), 108, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID19) {
            if (isCtrl) {
                control(0, 109, getResString(com.cymenia.smarthome.R.string.xia_yi_shou), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.xia_yi_shou), 109, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID20) {
            if (isCtrl) {
                control(0, 110, getResString(com.cymenia.smarthome.R.string.A), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.A), 110, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID21) {
            if (isCtrl) {
                control(0, 111, getResString(com.cymenia.smarthome.R.string.B), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.B), 111, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID22) {
            if (isCtrl) {
                control(0, 112, getResString(com.cymenia.smarthome.R.string.C), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.C), 112, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID23) {
            if (isCtrl) {
                control(0, 113, getResString(com.cymenia.smarthome.R.string.D), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getResString(com.cymenia.smarthome.R.string.D), 113, 0);
            }
        }
    }

    /**
     * Queries the gateway only when no learned ids are cached. With a cached list it just
     * repaints, since the ids in Configs.keyState outlive this screen.
     */
    private void getKeyState() {
        if (Configs.keyState == null || Configs.keyState.size() <= 0) {
            mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            // If no key list reply arrives within 3000 ms, the timeout closes the loading dialog
            // and shows the get_keystate text.
            startTimeOutThread(3 * 1000, getResString(com.cymenia.smarthome.R.string.get_keystate));//等待超时
            // A LAN request goes straight to the gateway IP on Configs.port. Otherwise it goes to
            // Configs.ddnsIp on port 9888 with the gateway's IP and port put inside the packet.
            if (mInfrared.isLan()) {
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getir(mInfrared.getGatewayID(), Configs.password));
            } else {
                UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), Configs.password));
            }
        } else {
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        }
    }

    /**
     * Stores the key so the cancel button and a later state-2 reply can use it. It then sends a
     * setInfrared packet with operate 2 straight to the gateway IP on Configs.port, whatever isLan
     * says.
     */
    private void setInfra(String irName, int irID, int irType) {
        this.irName = irName;
        this.irID = irID;
        this.irType = irType;
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, 2, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
    }

    /**
     * Shows the learning dialog and sets isLearn before setInfra sends, so the countdown is
     * running by the time a reply clears isLearn.
     */
    private void show60Dialog() {
        isLearn = true;
        View v = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null);
        show60Dialog = new AlertDialog.Builder(instance).create();
        show60Dialog.setView(v, 0, 0, 0, 0);
        show60Dialog.show();
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtTime = (TextView) v.findViewById(R.id.txtTime);
        time = 60;
        txtTime.setText("" + time);
        // Ticks once a second for at most 60 ticks, posting SHOWTEXTIME each time, and on the last
        // tick posts the timeout toast. It stops early once isLearn is false. For example, if
        // learning succeeds during the tenth second, the label stops at 50. The dialog is
        // dismissed once the loop ends.
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 60; i++) {
                        if (isLearn) {
                            sleep(1000);
                            time--;
                            mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
                            if (i == 59) {
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.learning_time_out)).sendToTarget();
                            }
                        } else {
                            break;
                        }
                    }
                    show60Dialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // A long press cancels only on the device: it clears isLearn and dismisses the dialog
        // without telling the gateway.
        btnCancel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                isLearn = false;
                show60Dialog.dismiss();
                return true;
            }
        });
        // A short press sends the current key again with operate 8 but leaves the dialog open. The
        // dialog then closes when a state-8 reply posts QUIT_LEARNING or when the countdown ends.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isLearn ends the countdown loop. Removing pending messages and unregistering
        // stop queued or late replies from touching views of the finished activity.
        isLearn = false;
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        if (show60Dialog != null) {
            show60Dialog.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(instance);
    }

    /**
     * Runs on the main thread and turns the message codes into view changes. It is the only place
     * that closes the loading dialog or shows toasts for replies.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String msgStr;
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // Closes the loading dialog, shows the text if one was attached, and calls
                    // setTimeOut(false) on the current timeout thread.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (msg.obj != null) {
                        msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_UPDATEVIEW:
                    updateView();
                    break;
                case HANDLER_MSG_QUIT_LEARNING:
                    // Acts only once a learning dialog has been created. It toasts, clears isLearn
                    // so the countdown thread stops, and dismisses the dialog.
                    if (show60Dialog != null) {
                        PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.quit_learning));
                        isLearn = false;
                        show60Dialog.dismiss();
                    }
                    break;
                case HANDLER_MSG_SHOWTEXTIME:
                    // time is written by the countdown thread and read here on the main thread.
                    txtTime.setText("" + time);
                    break;
            }
        }
    }

    /**
     * Nothing is sent unless irID is in the learned list; otherwise the user is told the key is
     * not learned yet. At most one packet is sent, even if irID appears more than once in the list.
     */
    private void control(int operate, int irID, String irName, int irType, int remoteID) {
        boolean isTrue = false;
        // With no list at all, the not-learned toast is shown through HIDE_PROMPT and nothing is
        // sent.
        if (Configs.keyState == null) {
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
        } else {
            for (int id : Configs.keyState) {
                if (id == irID) {
                    isTrue = true;
                    // Shows a loading dialog and arms a 3000 ms timeout that reports control_fail.
                    // A state-0 or state-1 reply normally closes the dialog first.
                    mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.dev_controling), false);
                    mLoadingDialog.showDialog();
                    startTimeOutThread(3 * 1000, getResString(com.cymenia.smarthome.R.string.control_fail));//等待超时
                    // Uses the same LAN-or-relay choice as getKeyState, passing the caller's
                    // operate, key and remote number.
                    if (mInfrared.isLan()) {
                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    } else {
                        UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), Configs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    }
                    break;
                }
            }
            if (!isTrue) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
            }
        }
    }
}
