/*
 * Shows an air-conditioner infrared remote panel in which each key stands for a numeric key ID,
 * learns keys through UDP requests to a gateway, and highlights the keys whose IDs are in the
 * shared Configs.keyState list. At start it reads an Infrared extra. It then either redraws at
 * once from a cached keyState or sends a key-state query under a loading dialog and a 3-second
 * timeout. Replies arrive as ReceiveData events on the main thread, update keyState, and post
 * messages to MyHander, which closes prompts, redraws, leaves learning, or refreshes the countdown
 * text. Pressing a key opens a 60-second dialog whose background thread counts down while isLearn
 * stays true.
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

public class InfraredAirActivity extends SHBaseActivity implements View.OnClickListener {

	private RelativeLayout left_rl;

	private MyHander mHandler;
	private LoadingDialog mLoadingDialog;
	private TimeoutThread mTimeoutThread;

	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;
	private static final int HANDLER_MSG_QUIT_LEARNING = 30;
	private static final int HANDLER_MSG_SHOWTEXTIME = 40;

	/**
	 * Serves as the Context and as the EventBus subscriber; onCreate sets it to this again before
	 * registering.
	 */
	private InfraredAirActivity instance = this;

	private Button btnRemoteID1 , btnRemoteID2, btnRemoteID3, btnRemoteID4, btnRemoteID5,
	btnRemoteID6, btnRemoteID7, btnRemoteID8, btnRemoteID9, btnRemoteID10,
	btnRemoteID11, btnRemoteID12, btnRemoteID13, btnRemoteID14, btnRemoteID15,
	btnRemoteID16, btnRemoteID17, btnRemoteID18, btnRemoteID19, btnRemoteID20,
	btnRefrigeration, btnHeating;

	/**
	 * Static, so every instance shares it; initData sets both fields, and setInfra and the cancel
	 * button read them to address the gateway.
	 */
	public static Infrared mInfrared;
	public static UDPProtocol udpProtocol;
	/**
	 * Last status int read at offset 16 of an IR reply or a clear reply; only the IR reply
	 * branches on it.
	 */
	private int state = 0;

	/**
	 * irID, irName and irType hold the key last sent by setInfra. A later success reply stores
	 * irID, and the cancel button resends all three.
	 */
	private int irID;
	private String irName;
	private int irType;
	/**
	 * Fixed at 1 and passed in every setInfrared request.
	 */
	private int telecontrollerNO = 1;

	/**
	 * Set true by show60Dialog. Set false on a success reply, on a long press of cancel, on a
	 * quit-learning message, and in onDestroy. The countdown thread polls it each second.
	 */
	private boolean isLearn = false;
	private TextView txtTime;
	private AlertDialog show60Dialog;
	/**
	 * Volatile because the countdown thread compares it with itself to learn whether it has been
	 * replaced or cancelled.
	 */
	private volatile Thread mCountdownThread;
	/**
	 * Seconds left in the learning dialog; the countdown thread decrements it and the handler
	 * displays it.
	 */
	private int time;

	/**
	 * Chooses the ID range for buttons 2–16: IDs 2–16 when it is 1, IDs 17–31 when it is 2.
	 */
	private int model = 1;			// 模式1制冷，2制热

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.infrared_air);
		// Registers before initData because getKeyState may send a query at once, and its reply
		// only reaches subscribers that are already registered.
		EventBus.getDefault().register(instance);
		initView();
		setListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(instance);
		isLearn = false;
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		// Copying and then clearing the field makes a running countdown fail its "mCountdownThread
		// != this" check, and the interrupt wakes it from sleep.
		Thread countdown = mCountdownThread;
		mCountdownThread = null;
		if (countdown != null) {
			countdown.interrupt();
		}
		// Drops pending messages so that no queued redraw or toast runs after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (show60Dialog != null) {
			show60Dialog.dismiss();
		}
	}

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);

		btnRefrigeration = (Button) findViewById(R.id.btnRefrigeration);
		btnHeating = (Button) findViewById(R.id.btnHeating);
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
	}

	@Override
	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * With a non-empty cached keyState, redraws through the handler and sends nothing. Otherwise
	 * it shows a loading dialog, arms a 3000 ms timeout, and sends the getir query. The
	 * CMD_ZNBOX_GET_IR_OK_REP reply fills keyState and closes the dialog.
	 */
	private void getKeyState(){

		if(Configs.keyState != null && Configs.keyState.size() > 0){
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			mLoadingDialog = new LoadingDialog(instance,
					getResString(R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3000,
					getResString(R.string.get_keystate));
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
					udpProtocol.getir(mInfrared.getGatewayID(), Configs.password));
		}
		
	}

	/**
	 * 开一个计时的线程
	 */
	public void startTimeOutThread(int time, String msg) {
		// Interrupting the previous timer keeps only the newest one able to fire; on expiry its
		// callback posts HIDE_PROMPT with msg, which closes the loading dialog and shows msg as a
		// toast.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				// 超时处理
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	@Override
	public void initData() {
		// Requires the launching intent to carry extras holding a Serializable "infrared"; without
		// extras, getExtras() returns null and this line throws.
		mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");

		// Created before getKeyState runs, because that method posts to mHandler.
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		getKeyState();
	}

	@Override
	public void onClick(View v) {
		// Tapping the mode already selected changes nothing but still redraws; switching modes
		// swaps the two backgrounds first so the highlight matches model.
		if(v.getId() == R.id.btnRefrigeration){			// 制冷
			if(model == 2){
				model = 1;
				btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration);
				btnHeating.setBackgroundResource(R.drawable.air_heating_no);
			}
			updateView();
		}else if(v.getId() == R.id.btnHeating){			// 制热
			if(model == 1){
				model = 2;
				btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration_no);
				btnHeating.setBackgroundResource(R.drawable.air_heating);
			}
			updateView();
		}else{
			// Every key other than the two mode buttons opens the learning dialog first, which
			// sets isLearn and starts the countdown, then sends the key ID. Button n (2–16) sends
			// n in mode 1 and n+15 in mode 2; for example btnRemoteID5 sends 5 or 20. Buttons
			// 17–20 send 32–35 in either mode, and button 1 sends 1.
			show60Dialog();
			if(v.getId() == R.id.btnRemoteID1){				// 关闭
				setInfra(getResString(R.string.close), 1, 0);
			}else if(v.getId() == R.id.btnRemoteID2){
				if(model == 1){
					setInfra(getResString(R.string.open_air_16), 2, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_16), 17, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID3){
				if(model == 1){
					setInfra(getResString(R.string.open_air_17), 3, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_17), 18, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID4){
				if(model == 1){
					setInfra(getResString(R.string.open_air_18), 4, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_18), 19, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID5){
				if(model == 1){
					setInfra(getResString(R.string.open_air_19), 5, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_19), 20, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID6){
				if(model == 1){
					setInfra(getResString(R.string.open_air_20), 6, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_20), 21, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID7){
				if(model == 1){
					setInfra(getResString(R.string.open_air_21), 7, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_21), 22, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID8){
				if(model == 1){
					setInfra(getResString(R.string.open_air_22), 8, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_22), 23, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID9){
				if(model == 1){
					setInfra(getResString(R.string.open_air_23), 9, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_23), 24, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID10){
				if(model == 1){
					setInfra(getResString(R.string.open_air_24), 10, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_24), 25, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID11){
				if(model == 1){
					setInfra(getResString(R.string.open_air_25), 11, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_25), 26, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID12){
				if(model == 1){
					setInfra(getResString(R.string.open_air_26), 12, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_26), 27, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID13){
				if(model == 1){
					setInfra(getResString(R.string.open_air_27), 13, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_27), 28, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID14){
				if(model == 1){
					setInfra(getResString(R.string.open_air_28), 14, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_28), 29, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID15){
				if(model == 1){
					setInfra(getResString(R.string.open_air_29), 15, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_29), 30, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID16){
				if(model == 1){
					setInfra(getResString(R.string.open_air_30), 16, 0);
				}else if(model == 2){
					setInfra(getResString(R.string.open_air_30), 31, 0);
				}
			}else if(v.getId() == R.id.btnRemoteID17){
				setInfra(getResString(R.string.sao_feng), 32, 0);
			}else if(v.getId() == R.id.btnRemoteID18){
				setInfra(getResString(R.string.feng_su), 33, 0);
			}else if(v.getId() == R.id.btnRemoteID19){
				setInfra(getResString(R.string.A), 34, 0);
			}else if(v.getId() == R.id.btnRemoteID20){
				setInfra(getResString(R.string.B), 35, 0);
			}
		}
	}
	

	/**
	 * Resets buttons 2–16 to custom_no, then marks custom each button whose ID, in the current
	 * mode, is in keyState. With keyState [3, 18, 33]: mode 1 lights btnRemoteID3 (ID 3) and
	 * btnRemoteID18 (ID 33). Mode 2 lights btnRemoteID3 through ID 18, plus btnRemoteID18.
	 */
	private void updateView(){
		btnRemoteID2.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID3.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID4.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID5.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID6.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID7.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID8.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID9.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID10.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID11.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID12.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID13.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID14.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID15.setBackgroundResource(R.drawable.custom_no);
		btnRemoteID16.setBackgroundResource(R.drawable.custom_no);

		// A null or empty list leaves buttons 2–16 in their reset state.
		if(Configs.keyState == null || Configs.keyState.size() == 0){
		}else{
			for(int i = 0; i < Configs.keyState.size(); i++){
				if(Configs.keyState.get(i) == 1){
					btnRemoteID1.setBackgroundResource(R.drawable.custom);
				}
				if(model == 1){									// 制冷
					if(Configs.keyState.get(i) == 2){
						btnRemoteID2.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 3){
						btnRemoteID3.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 4){
						btnRemoteID4.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 5){
						btnRemoteID5.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 6){
						btnRemoteID6.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 7){
						btnRemoteID7.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 8){
						btnRemoteID8.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 9){
						btnRemoteID9.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 10){
						btnRemoteID10.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 11){
						btnRemoteID11.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 12){
						btnRemoteID12.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 13){
						btnRemoteID13.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 14){
						btnRemoteID14.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 15){
						btnRemoteID15.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 16){
						btnRemoteID16.setBackgroundResource(R.drawable.custom);
					}
				}else if(model == 2){								// 制热
					if(Configs.keyState.get(i) == 17){
						btnRemoteID2.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 18){
						btnRemoteID3.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 19){
						btnRemoteID4.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 20){
						btnRemoteID5.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 21){
						btnRemoteID6.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 22){
						btnRemoteID7.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 23){
						btnRemoteID8.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 24){
						btnRemoteID9.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 25){
						btnRemoteID10.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 26){
						btnRemoteID11.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 27){
						btnRemoteID12.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 28){
						btnRemoteID13.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 29){
						btnRemoteID14.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 30){
						btnRemoteID15.setBackgroundResource(R.drawable.custom);
					}
					if(Configs.keyState.get(i) == 31){
						btnRemoteID16.setBackgroundResource(R.drawable.custom);
					}
				}
				if(Configs.keyState.get(i) == 32){
					btnRemoteID17.setBackgroundResource(R.drawable.custom);
				}
				if(Configs.keyState.get(i) == 33){
					btnRemoteID18.setBackgroundResource(R.drawable.custom);
				}
				if(Configs.keyState.get(i) == 34){
					btnRemoteID19.setBackgroundResource(R.drawable.custom);
				}
				if(Configs.keyState.get(i) == 35){
					btnRemoteID20.setBackgroundResource(R.drawable.custom);
				}
			}
		}
	}

    /**
     * The greenrobot EventBus method name onEventMainThread makes each posted ReceiveData arrive
     * on the UI thread, so views and handler messages are touched from there.
     */
    public void onEventMainThread(ReceiveData recData){
        System.out.println("---------------ConditionControl-onRecord--------------------");

        byte[] buff = recData.getData();
        // The header is read as ints at offsets 8, 12 and 16, which needs at least 20 bytes;
        // shorter packets are ignored.
        if(buff == null || buff.length < 20){
        	return;
        }
        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);

        // Only TP_ZNBOX packets are handled; any other type falls through with no effect.
        if(type == PackType.TP_ZNBOX.getValue()){
            if(cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()){
            	// State 2 adds the last sent irID once, ends learning, and posts the success toast
            	// and a redraw. State 8 posts HANDLER_MSG_QUIT_LEARNING. State 3 and any other
            	// value do nothing.
            	state = ByteConvert.getInt(buff, 16);
            	if(state == 2){
            		if (!Configs.keyState.contains(irID)) {
            			Configs.keyState.add(irID);			// 成功，保存下来
            		}
            		isLearn = false;
            		mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(R.string.xue_xi_cheng_gong)).sendToTarget();
            		mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            	} else if(state == 3){
            		
            	} else if(state == 8){
            		mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
            	}
            } else if(cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()){
            	// The offset-16 int is the claimed number of IDs. A value of zero or less clears
            	// keyState, or creates an empty list if it is null or empty.
            	if(ByteConvert.getInt(buff, 16) > 0){
            		// Clamps the count to the whole 4-byte entries after offset 20. For example, a
            		// claim of 5 in a 32-byte packet gives (32-20)/4 = 3, so IDs are read at
            		// offsets 20, 24 and 28.
            		int count = Math.min(ByteConvert.getInt(buff, 16), (buff.length - 20) / 4);
                	// A non-empty list is merged without adding duplicates. A null or empty list
                	// is replaced by a new one holding every received ID in packet order, repeats
                	// included.
                	if(Configs.keyState != null && Configs.keyState.size() > 0){
                		for(int i = 0; i < count; i ++){
                			if(!(Configs.keyState.contains(ByteConvert.getInt(buff, 20 + (i*4))))){
                    			Configs.keyState.add(ByteConvert.getInt(buff, 20 + (i*4)));
                    			System.out.println("收到：" + ByteConvert.getInt(buff, 20 + (i*4)));
                			}
                		}
                	}else{
                    	Configs.keyState = new ArrayList<Integer>();
                    	for(int i = 0; i < count; i ++){
                			Configs.keyState.add(ByteConvert.getInt(buff, 20 + (i*4)));
                			System.out.println("收到：" + ByteConvert.getInt(buff, 20 + (i*4)));
                		}
                	}
            	}else{
            		if(Configs.keyState != null && Configs.keyState.size() > 0){
            			Configs.keyState.clear();
            		}else{
            			Configs.keyState = new ArrayList<Integer>();
            		}
            	}
            	// HIDE_PROMPT without an obj closes the loading dialog and stops the timer from
            	// prompting, and shows no toast.
            	mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();			// 获取数据成功
        		mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            } else if(cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()){			// 清空irID
            	// A clear reply only records its status; neither the list nor the view changes.
            	state = ByteConvert.getInt(buff, 16);
            }
        }
    }


	/**
	 * Stores the key so a later success reply and the cancel button reuse the same ID, name and
	 * type. This request passes 2 as setInfrared's second argument; the cancel button sends 8 for
	 * the same key.
	 */
	private void setInfra(String irName, int irID, int irType) {
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
				udpProtocol.setInfrared(Configs.password, 2, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
	}
	
	
	
	/**
	 * Each call builds a new dialog and a new countdown thread. Assigning mCountdownThread makes
	 * any earlier thread exit at its next identity check.
	 */
	private void show60Dialog(){
		isLearn = true;
		View v = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null);
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();
		
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		
		txtTime = (TextView) v.findViewById(R.id.txtTime);
		time = 60;
		txtTime.setText(time + "");
		mCountdownThread = new Thread(){
			@Override
			public void run() {
		        try {
		        	// Runs at most 60 one-second steps while isLearn holds. Each step decrements
		        	// time and posts HANDLER_MSG_SHOWTEXTIME, and step i == 59 also posts the
		        	// learning_time_out toast. Once isLearn is false, the loop breaks and the
		        	// dialog is dismissed.
		        	for(int i = 0; i < 60; i ++){
		        		if(mCountdownThread != this){
		        			return;
		        		}
		        		if(isLearn){
			        		sleep(1000);
			        		// Checks again after the sleep, because onDestroy or a newer dialog
			        		// may have replaced this thread while it slept.
			        		if(mCountdownThread != this){
			        			return;
			        		}
			        		time --;
				            mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
				            if(i == 59){
				            	mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(R.string.learning_time_out)).sendToTarget();
				            }
		        		}else{
		        			break;
		        		}
		        	}
		        	show60Dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		mCountdownThread.start();
		
		// A long press ends learning locally and sends nothing to the gateway; the countdown loop
		// breaks on its next check.
		btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});
		
		// A short click only sends the exit request. The dialog stays open until a state-8 reply
		// posts HANDLER_MSG_QUIT_LEARNING or the countdown ends.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		// 退出学习模式
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
						udpProtocol.setInfrared(Configs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
			}
		});
	}
	
	

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates it, which is the main thread because initData runs from onCreate. Background threads
	 * post here to reach the views.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:
				// mLoadingDialog is still null when keyState was cached and no query was sent.
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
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
				// Does nothing until show60Dialog has created a dialog, so a quit reply that comes
				// first is ignored.
				if(show60Dialog != null){
					PromptTool.showToast(getResString(R.string.quit_learning));
					isLearn = false;
					show60Dialog.dismiss();
				}
				break;
			case HANDLER_MSG_SHOWTEXTIME:
				// Shows the time value that the countdown thread has just decremented.
				txtTime.setText(time + "");
				break;
			default:
				break;
			}
		}
	}

}
