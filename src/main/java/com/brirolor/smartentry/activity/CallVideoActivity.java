/*
 * Runs a video call with one door client, either dialed out for monitoring with the mic off or
 * received as a ringing incoming call. onCreate wakes the screen, listens for screen-off,
 * headset-plug and system-dialog broadcasts, and fills the presenter's call record from the
 * intent. It then binds the video containers and starts the call in initCall. mHandler carries
 * tips, the delayed finish and camera refresh or close requests, and a Home-key flag set by the
 * receiver makes onPause close the cameras and onResume refresh them. Each end path goes through
 * hangup, and onDestroy saves the record through the presenter before restoring sound settings.
 */
package com.brirolor.smartentry.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.reason.UcsReason;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.log.CustomLog;
import com.brirolor.global.base.BaseActivity;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.PhoneUtil;
import com.velravan.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 接收、拨打视频通话界面
 */
public class CallVideoActivity extends BaseActivity<CallInterface, CallPresenter> implements CallInterface, CloudCallListener {

    /**
     * Message codes for mHandler: REFRESH_ALL and CLOSE_ALL refresh or close all cameras through
     * CloudCall, FINISH closes the screen, and SHOW_TIPS sets mTipsTxt from msg.obj.
     */
    private static final int CLOSE_ALL = 10;
    private static final int FINISH = 12;
    private static final int REFRESH_ALL = 11;
    private static final int SHOW_TIPS = 13;

    private String mClient;
    private boolean isCallOut = true;//是否主动拨号，默认为主动拨号
    private TextView mTipsTxt;
    private ImageView mAnswerBtn;
    private ImageView mSpeakerBtn;
    private LinearLayout mRemoteLly;
    private LinearLayout mLocalLly;


    private AudioManager mAudioManager;// To set the Audio Mode
    private int sound;//记录系统声音设置
    private boolean open_headset = false;
    private boolean speakerPhoneState = false;
    /**
     * Set when a system-dialog broadcast carries reason "homekey"; onPause reads it to close the
     * cameras, and onResume reads it to refresh them and then clears it.
     */
    private boolean isDownHome = false;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case FINISH:
                    finish();
                    break;
                case SHOW_TIPS:
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
                case REFRESH_ALL:
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                    break;
                case CLOSE_ALL:
                    CloudCall.closeCamera(UCSCameraType.ALL);
                    break;
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        private final String SYS_KEY = "reason";
        private final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // Headset handling is live only after onAnswer sets open_headset; plugging in then
                // takes audio off the speaker, and unplugging puts it back if it had been on.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {  //接入耳机
                    speakerPhoneState = CloudCall.isSpeakerphoneOn();
                    CloudCall.setSpeakerphone(false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset) { //耳机拔出
                    if (speakerPhoneState) {
                        CloudCall.setSpeakerphone(true);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.v(TAG, "onReceive: screen off");
                hangup(null, null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // 监听home键，广播action
                String reason = intent.getStringExtra(SYS_KEY);
                // Only the reason "homekey" marks a Home press; other reasons and a missing extra
                // leave isDownHome unchanged.
                if (reason != null && reason.equals(SYS_HOME_KEY)) {
                    CustomLog.d(TAG, "onReceive: down home");
                    isDownHome = true;
                }
            }
        }
    };

    /**
     * Both state callbacks only log around the base behavior; no call state is written to or read
     * from the bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: ");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags and wakeAndUnlock(true) are applied before super.onCreate so the call screen can
        // show over the lock screen; onDestroy pairs this with wakeAndUnlock(false).
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        PhoneUtil.wakeAndUnlock(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // getIntentExtras must run before initCall, which branches on isCallOut and dials mClient,
        // and initViews must bind mTipsTxt and the video containers first.
        registerBroadcastReceiver();
        getIntentExtras();
        initViews();
        initCall();
    }

    @Override
    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void getIntentExtras() {
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        // Fills the presenter's call record as soon as the intent is read: start time now,
        // direction, house ID, door client and the video flag; GlobalUtils.house must be set
        // before this screen opens, or getID throws.
        mPresenter.getRecord().setStart_time(TimeUtil.getCurrentTime());
        mPresenter.getRecord().setCallOut(isCallOut);
        mPresenter.getRecord().setUid(GlobalUtils.house.getID());
        mPresenter.getRecord().setDoor_client(mClient);
        mPresenter.getRecord().setVideo(true);
    }

    @Override
    public void initViews() {
        mLocalLly = $(R.id.lly_call_local);
        mRemoteLly = $(R.id.lly_call_remote);
        mTipsTxt = $(R.id.txt_call_tips);
        mAnswerBtn = $(R.id.btn_call_answer);
        mSpeakerBtn = $(R.id.btn_call_speaker);
    }

    private void initCall() {
        CloudCallService.addCloudCallListener(this);
        try {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Any exception here, including a missing setting, leaves sound at 0; mAudioManager is
            // assigned first, so the speaker call below can still use it.
            sound = Settings.System.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            if (sound == 1) {
                Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The system speaker is switched off before CloudCall sets up video in the remote and
        // local containers.
        mAudioManager.setSpeakerphoneOn(false);
        CloudCall.initVideoCall(this, mRemoteLly, mLocalLly);
        // Outgoing calls get a 90 timeout, dial as video with the house ID, keep the mic off and
        // are marked answered at dial time. Incoming calls ring on the speaker, get a 180 timeout
        // and queue a camera refresh one second later.
        if (isCallOut) {//主动呼出
            mPresenter.setTimeOut(mHandler, 90);
            mTipsTxt.setText(strFormat(R.string.monitoring_door_name, mPresenter.getDoorName(mClient)));
            CloudCall.dial(this, CallType.VIDEO, mClient, GlobalUtils.house.getID());
            CloudCall.setMic(false);
            mPresenter.getRecord().setAnswer(true);
        } else {//被动接收呼叫
            CloudCall.setSpeakerphone(true);
            CloudCall.startRinging(true);
            mPresenter.setTimeOut(mHandler, 180);
            mTipsTxt.setText(strFormat(R.string.door_name_request_a_call, mPresenter.getDoorName(mClient)));
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);//刷新画面
        }
    }

    @Override
    public void onXmlClick(View v) {
        if (v.getId() == R.id.btn_call_answer) {
            // For an incoming call this answers, shows the calling tip and marks the record
            // answered; for an outgoing one it only turns the microphone on.
            if (!isCallOut) {
                CloudCall.answer();
                mTipsTxt.setText(strFormat(R.string.calling_door_name, mPresenter.getDoorName(mClient)));
                mPresenter.getRecord().setAnswer(true);
            } else {
                CloudCall.setMic(true);
            }
            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_call_speaker) {
            // The state is toggled and then read back, so the toast shows what CloudCall reports
            // after the change.
            CloudCall.setSpeakerphone(!CloudCall.isSpeakerphoneOn());//打开/关闭扬声器
            showMsg(CloudCall.isSpeakerphoneOn() ? R.string.speaker_on : R.string.speaker_off);
        } else if (v.getId() == R.id.btn_call_unlock) {
            mPresenter.unlock(mPresenter.getDoorNum(mClient));
        } else if (v.getId() == R.id.btn_call_hangup) {
            Log.d(TAG, "onXmlClick: hangup");
            hangup(null, null);
        }
    }

    @Override
    public void onNetworkDisable() {
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onResume() {
        // isDownHome is cleared on every resume, so each Home press gives one refresh, 1000 ms
        // after returning, to match the close queued in onPause.
        if (isDownHome) {
            CustomLog.d(TAG, "onResume: isDownHome " + isDownHome);
            //延迟1000ms后刷新画面
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        isDownHome = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only a pause caused by the Home key queues CLOSE_ALL; other pauses leave the cameras
        // alone.
        if (isDownHome) {
            CustomLog.d(TAG, "onPause: isDownHome " + isDownHome);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timeout is removed and the record is added before hangup, so the record keeps the
        // fields set in getIntentExtras, initCall and the answer click.
        CloudCallService.removeCloudCallListener(this);
        mPresenter.removeTimeOut(mHandler);
        mPresenter.addRecord();
        Log.d(TAG, "onDestroy: hangup");
        hangup(null, null);
        unregisterReceiver(mReceiver);
        if (sound == 1) {//恢复系统声音设置
            Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
            mAudioManager.loadSoundEffects();
        }
        PhoneUtil.wakeAndUnlock(this, false);
        super.onDestroy();
    }

    /**
     * 挂断、finish
     */
    @Override
    public void hangup(Integer tipsId, Integer reason) {
        // Stops both ringing calls and hangs up, then picks the tip: a given tipsId overrides any
        // reason. Example: reason 300220 shows door_is_no_answer, and the screen closes 1500 ms
        // later.
        CloudCall.stopCallRinging();
        CloudCall.stopRinging();
        CloudCall.hangUp();
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        if (tipsId == null) {
            if (reason == null) {
                msg.obj = getStrById(R.string.call_ended);
            } else {
                switch (reason) {
                    case 300212:
                    case 300213:
                        msg.obj = getStrById(R.string.door_is_busy);
                        break;
                    case 300214:
                        msg.obj = getStrById(R.string.door_is_outline);
                        break;
                    case 300220:
                    case 300221:
                        msg.obj = getStrById(R.string.door_is_no_answer);
                        break;
                    default:
                        msg.obj = getStrById(R.string.call_ended);
                        break;
                }
            }
        } else {
            msg.obj = getStrById(tipsId);
        }
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected CallPresenter createPresenter() {
        return new CallPresenter();
    }

    @Override
    public void onDialFailed(String client, UcsReason ucsReason) {
        Log.d(TAG, "onDialFailed: hangup " + ucsReason.getReason());
        // No tipsId is passed, so hangup chooses the tip from the reason code.
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onHangUp(String client, UcsReason ucsReason) {
        Log.d(TAG, "onHangUp: hangup " + ucsReason.getReason());
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onAlerting(String client) {
        // For outgoing calls only, once the far end is alerting, the video is refreshed at once
        // and the mic stays off for monitoring.
        if (isCallOut) {//主动呼出
            mHandler.sendEmptyMessage(REFRESH_ALL);//刷新视频画面
            CloudCall.setMic(false);//开启监听
        }
    }

    @Override
    public void onAnswer(String client) {
        // Shows the calling tip through the handler, plays through the speaker, stops both ringing
        // calls and turns on headset handling; if isOpenVideoPreview returns false, a camera
        // refresh is queued for one second later.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS, strFormat(R.string.calling_door_name, mPresenter.getDoorName(mClient))));
        CloudCall.setSpeakerphone(true);
        CloudCall.stopCallRinging();
        CloudCall.stopRinging();
        open_headset = true;

        if (!CloudCall.isOpenVideoPreview(this)) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
    }

    @Override
    public void onIncomingCall(String callId, String callType, String from, String nickName, String userData) {
        //no op
    }

    /**
     * The remaining listener callbacks are not used by this screen.
     */
    @Override
    public void onNetWorkState(int netType) {

    }

    @Override
    public void onDTMF(int dtmf) {

    }

    @Override
    public void onCameraCapture(String storagePath) {

    }

    @Override
    public void singlePass(int i) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

    }

    @Override
    public void onUserState(ArrayList<UcsStatus> arrayList) {

    }

    @Override
    public void connectionSuccess() {
    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {

    }
}
