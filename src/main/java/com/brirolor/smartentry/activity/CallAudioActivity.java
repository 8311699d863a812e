/*
 * Shows a voice-call screen for one door client. onCreate wakes the screen, listens for screen-off
 * and headset-plug broadcasts and reads the client and call direction from the intent. initCall
 * then turns system sound effects off, starts a timeout and starts ringing on the speaker. Clicks
 * go through onXmlClick to answer, switch the speaker, unlock the door through the presenter or
 * hang up. Each end path (the hang-up button, screen off, dial failure, remote hang-up and
 * onDestroy) goes through hangup, which stops ringing, posts a tip to mHandler and queues FINISH
 * 1.5 seconds later.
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
import android.widget.TextView;

import com.reason.UcsReason;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.global.base.BaseActivity;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;
import com.velravan.utils.PhoneUtil;
import com.velravan.views.material.ButtonFloatH;

import java.util.ArrayList;

/**
 * 接受、拨打语音通话界面
 */
public class CallAudioActivity extends BaseActivity<CallInterface, CallPresenter> implements CallInterface, CloudCallListener {

    /**
     * Message codes for mHandler: FINISH closes the screen and SHOW_TIPS puts msg.obj into
     * mTipsTxt, so tip updates and the delayed close both run on the handler's thread.
     */
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;

    private String mClient;
    /**
     * getIntentExtras overwrites this, and a missing "is_call_out" extra gives false, so the true
     * default only holds until onCreate reads the intent.
     */
    private boolean isCallOut = true;//是否主动拨号，默认为主动拨号
    private TextView mTipsTxt;
    private ButtonFloatH mAnswerBtn;
    private ButtonFloatH mSpeakerBtn;

    private AudioManager mAudioManager;// To set the Audio Mode
    /**
     * Holds the SOUND_EFFECTS_ENABLED value read in initCall; when it is 1 the setting is switched
     * off for the call and switched back on in onDestroy, and it stays 0 if the setting could not
     * be read.
     */
    private int sound;//记录系统声音设置
    /**
     * open_headset gates all headset-plug handling in mReceiver; speakerPhoneState remembers
     * whether the speaker was on when a headset went in, so unplugging can turn it back on.
     */
    private boolean open_headset = false;
    private boolean speakerPhoneState = false;

    /**
     * Created on the activity's thread; dispatchMessage runs the base dispatch first and then acts
     * on msg.what.
     */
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
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra is 1 when a headset is plugged in (save the speaker state and
                // take audio off the speaker) and 0 when it is pulled out (turn the speaker back
                // on only if it had been on); both branches do nothing unless open_headset is
                // true.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {  //接入耳机
                    speakerPhoneState = CloudCall.isSpeakerphoneOn();
                    CloudCall.setSpeakerphone(false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset) { //耳机拔出
                    if (speakerPhoneState) {
                        CloudCall.setSpeakerphone(true);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // The screen going off ends the call the same way as the hang-up button.
                Log.v(TAG, "onReceive: screen off");
                hangup(null, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags and wakeAndUnlock(true) are applied before super.onCreate so the call screen can
        // show over the lock screen; onDestroy pairs this with wakeAndUnlock(false).
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        PhoneUtil.wakeAndUnlock(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // Order matters: initCall writes to mTipsTxt and uses mClient, so views and intent extras
        // must be in place first.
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
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void getIntentExtras() {
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
    }

    @Override
    public void initViews() {
        mTipsTxt = $(R.id.txt_call_tips);
        mAnswerBtn = $(R.id.btn_call_answer);
        mSpeakerBtn = $(R.id.btn_call_speaker);
    }

    private void initCall() {
        CloudCallService.addCloudCallListener(this);
        try {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // getInt without a default throws SettingNotFoundException when the key is absent; the
            // catch then leaves sound at 0, so onDestroy restores nothing.
            sound = Settings.System.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            if (sound == 1) {
                Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Arms the presenter timeout of 180 on mHandler; this screen rings on the speaker whatever
        // isCallOut says.
        mPresenter.setTimeOut(mHandler, 180);
        mTipsTxt.setText(strFormat(R.string.door_name_request_a_call, mPresenter.getDoorName(mClient)));
        CloudCall.setSpeakerphone(true);
        CloudCall.startRinging(true);
    }

    @Override
    public void onXmlClick(View v) {
        if (v.getId() == R.id.btn_call_answer) {
            // For an incoming call the answer button answers and shows the calling tip, and for an
            // outgoing one it only turns the microphone on; either way the answer button is
            // swapped for the speaker button, whose icon follows the current speaker state.
            if (!isCallOut) {
                CloudCall.answer();
                mTipsTxt.setText(strFormat(R.string.calling_door_name, mPresenter.getDoorName(mClient)));
            } else {
                CloudCall.setMic(true);
            }
            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            mSpeakerBtn.setDrawableIcon(getResources().getDrawable(CloudCall.isSpeakerphoneOn()?R.drawable.ic_speaker_on:R.drawable.ic_speaker_off));
        } else if (v.getId() == R.id.btn_call_speaker) {
            // The state is toggled and then read back, so the toast and icon show what CloudCall
            // reports after the change.
            CloudCall.setSpeakerphone(!CloudCall.isSpeakerphoneOn());//打开/关闭扬声器
            showMsg(CloudCall.isSpeakerphoneOn()?R.string.speaker_on:R.string.speaker_off);
            mSpeakerBtn.setDrawableIcon(getResources().getDrawable(CloudCall.isSpeakerphoneOn()?R.drawable.ic_speaker_on:R.drawable.ic_speaker_off));
        } else if (v.getId() == R.id.btn_call_unlock) {
            // The presenter turns the client into a door number and unlocks that door; the call
            // stays open.
            mPresenter.unlock(mPresenter.getDoorNum(mClient));
        } else if (v.getId() == R.id.btn_call_hangup) {
            Log.v(TAG, "onXmlClick: hp");
            hangup(null, null);
        }
    }

    @Override
    public void onNetworkDisable() {
        // Shows the network tip at once and closes the screen 1.5 seconds later, without going
        // through hangup.
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onDestroy() {
        CloudCallService.removeCloudCallListener(this);
        Log.v(TAG, "onDestroy: hp");
        // hangup runs here even if the call already ended, so leaving by back or by the delayed
        // FINISH both end the call.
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
        // Stops both ringing calls and hangs up, then picks the tip: an explicit tipsId wins, and
        // with no tipsId a null reason or an unlisted code shows call_ended. Example: onHangUp
        // with reason 300214 shows door_is_outline, then FINISH closes the screen after 1500 ms.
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
        Log.v(TAG, "onDialFailed: hp");
        // No tipsId is passed, so hangup chooses the tip from the reason code.
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onHangUp(String client, UcsReason ucsReason) {
        Log.v(TAG, "onHangUp: hp");
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onAlerting(String client) {
        //no op
    }

    @Override
    public void onAnswer(String client) {
        // Once answered, the volume keys control the voice-call stream, and the speaker turned on
        // in initCall is turned off.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        CloudCall.setSpeakerphone(false);//关闭扬声器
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
