/*
 * Drives a 29-key infrared remote screen for a set-top box that either learns key codes onto a
 * gateway or replays them, depending on the isCtrl extra. Button clicks go to onClick, which
 * either starts learning through show60Dialog and setInfra or sends a learned key through control.
 * Requests go out over UDP, and replies come back as ReceiveData events on onEventMainThread. That
 * method parses each packet, updates the shared Configs.keyState list of learned key ids and posts
 * work to MyHander, which runs all dialog, toast and view updates on the main thread. getKeyState
 * must run after mHandler and udpProtocol exist, which is why initData creates them first.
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

public class InfraredTopBoxActivity extends SHBaseActivity implements View.OnClickListener {
	/**
	 * Message codes for MyHander. HIDE_PROMPT closes the loading dialog and shows an optional
	 * toast, UPDATEVIEW repaints learned keys, QUIT_LEARNING closes the countdown dialog, and
	 * SHOWTEXTIME refreshes the countdown text.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 0x0a;
	private static final int HANDLER_MSG_UPDATEVIEW = 0x14;
	private static final int HANDLER_MSG_QUIT_LEARNING = 0x1e;
	private static final int HANDLER_MSG_SHOWTEXTIME = 0x28;
	/**
	 * 显示窗口的context
	 */
	private InfraredTopBoxActivity instance = this;
	private MyHander mHandler;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout left_rl;
	private Button btnRemoteID1;
	private Button btnRemoteID2;
	private Button btnRemoteID3;
	private Button btnRemoteID4;
	private Button btnRemoteID5;
	private Button btnRemoteID6;
	private Button btnRemoteID7;
	private Button btnRemoteID8;
	private Button btnRemoteID9;
	private Button btnRemoteID10;
	private Button btnRemoteID11;
	private Button btnRemoteID12;
	private Button btnRemoteID13;
	private Button btnRemoteID14;
	private Button btnRemoteID15;
	private Button btnRemoteID16;
	private Button btnRemoteID17;
	private Button btnRemoteID18;
	private Button btnRemoteID19;
	private Button btnRemoteID20;
	private Button btnRemoteID21;
	private Button btnRemoteID22;
	private Button btnRemoteID23;
	private Button btnRemoteID24;
	private Button btnRemoteID25;
	private Button btnRemoteID26;
	private Button btnRemoteID27;
	private Button btnRemoteID28;
	private Button btnRemoteID29;
	/**
	 * Last status word read at offset 16 of an infrared reply or a clear-data reply.
	 */
	private int state = 0;
	/**
	 * 红外遥控器配对号
	 */
	private int telecontrollerNO = 3;
	/**
	 * Name, id and type of the key last sent by setInfra. The learn-success branch of
	 * onEventMainThread and the cancel button in show60Dialog reuse these fields, so a newer
	 * setInfra call replaces what a pending reply will be credited to.
	 */
	private String irName;
	private int irID;
	private int irType;
	/**
	 * Static, so every instance of this screen shares the protocol object that the latest initData
	 * created.
	 */
	public static UDPProtocol udpProtocol;// udp协议
	private AlertDialog show60Dialog;
	/**
	 * True while a learning countdown runs. The countdown thread polls it before each one-second
	 * sleep, and cancel, a quit reply, a learn success and onDestroy clear it to stop that thread.
	 */
	private boolean isLearn = false;
	/**
	 * Selects the mode for every button: true replays learned keys through control, false learns
	 * them through show60Dialog and setInfra.
	 */
	private boolean isCtrl = false;
	private TimeoutThread mTimeoutThread;

	private TextView txtTime;
	private int time;
	/**
	 * Gateway description taken from the launching intent. Its isLan flag decides whether packets
	 * go straight to the gateway or through Configs.ddnsIp, and whether replies carry an extra
	 * 20-byte prefix.
	 */
	public static Infrared mInfrared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views, and the EventBus registration
		// comes before initData so that replies to the key-state request started there can be
		// delivered.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.infrared_topbox);
		instance = this;
		EventBus.getDefault().register(instance);
		initView();
		setListener();
		initData();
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
		btnRemoteID24 = (Button) findViewById(R.id.btnRemoteID24);
		btnRemoteID25 = (Button) findViewById(R.id.btnRemoteID25);
		btnRemoteID26 = (Button) findViewById(R.id.btnRemoteID26);
		btnRemoteID27 = (Button) findViewById(R.id.btnRemoteID27);
		btnRemoteID28 = (Button) findViewById(R.id.btnRemoteID28);
		btnRemoteID29 = (Button) findViewById(R.id.btnRemoteID29);
	}

	/**
	 * Marks each learned key id in Configs.keyState by giving its button a learned background. Ids
	 * 62 to 90 map one-to-one onto buttons 1 to 29, but not in order: 65 goes to button 7, 66 to
	 * button 4, 67 to button 6 and 68 to button 5. Any other id is ignored. Backgrounds are only
	 * ever set, never reset, so a key removed from the list keeps its look until the view is
	 * rebuilt.
	 */
	private void updateView() {
		if (Configs.keyState != null && Configs.keyState.size() != 0) {
			for (int i = 0; i < Configs.keyState.size(); i++) {
				if (Configs.keyState.get(i) == 62) {
					btnRemoteID1.setBackgroundResource(com.cymenia.smarthome.R.drawable.switch_on);
				} else if (Configs.keyState.get(i) == 63) {
					btnRemoteID2.setBackgroundResource(com.cymenia.smarthome.R.drawable.mute);
				} else if (Configs.keyState.get(i) == 64) {
					btnRemoteID3.setBackgroundResource(com.cymenia.smarthome.R.drawable.up);
				} else if (Configs.keyState.get(i) == 65) {
					btnRemoteID7.setBackgroundResource(com.cymenia.smarthome.R.drawable.down);
				} else if (Configs.keyState.get(i) == 66) {
					btnRemoteID4.setBackgroundResource(com.cymenia.smarthome.R.drawable.left);
				} else if (Configs.keyState.get(i) == 67) {
					btnRemoteID6.setBackgroundResource(com.cymenia.smarthome.R.drawable.right);
				} else if (Configs.keyState.get(i) == 68) {
					btnRemoteID5.setBackgroundResource(com.cymenia.smarthome.R.drawable.forbid);
				} else if (Configs.keyState.get(i) == 69) {
					btnRemoteID8.setBackgroundResource(com.cymenia.smarthome.R.drawable.channel_reduction);
				} else if (Configs.keyState.get(i) == 70) {
					btnRemoteID9.setBackgroundResource(com.cymenia.smarthome.R.drawable.channel_plus);
				} else if (Configs.keyState.get(i) == 71) {
					btnRemoteID10.setBackgroundResource(com.cymenia.smarthome.R.drawable.volume_reduction);
				} else if (Configs.keyState.get(i) == 72) {
					btnRemoteID11.setBackgroundResource(com.cymenia.smarthome.R.drawable.volume);
				} else if (Configs.keyState.get(i) == 73) {
					btnRemoteID12.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 74) {
					btnRemoteID13.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 75) {
					btnRemoteID14.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 76) {
					btnRemoteID15.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 77) {
					btnRemoteID16.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 78) {
					btnRemoteID17.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 79) {
					btnRemoteID18.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 80) {
					btnRemoteID19.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 81) {
					btnRemoteID20.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 82) {
					btnRemoteID21.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 83) {
					btnRemoteID22.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 84) {
					btnRemoteID23.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 85) {
					btnRemoteID24.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 86) {
					btnRemoteID25.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 87) {
					btnRemoteID26.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 88) {
					btnRemoteID27.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 89) {
					btnRemoteID28.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				} else if (Configs.keyState.get(i) == 90) {
					btnRemoteID29.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				}
			}
		}
	}

	@Override
	public void setListener() {
		// The back area only finishes the activity. Cleanup happens in onDestroy.
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Keeps at most one pending timeout by interrupting the previous TimeoutThread before starting
	 * a new one. When the new one fires, its callback posts HIDE_PROMPT with msg, which closes the
	 * loading dialog and shows msg as a toast. The true flag and the time in milliseconds are
	 * handed straight to TimeoutThread.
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

	/**
	 * 获取已学习的按键状态
	 */
	private void getKeyState() {
		// A non-empty cached list from an earlier screen is reused without asking the gateway.
		// Only a null or empty list triggers a network request, shown behind a loading dialog with
		// a 3000 ms timeout.
		if (Configs.keyState != null && Configs.keyState.size() > 0) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();

			startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.get_keystate));
			// On LAN the request goes directly to the gateway IP on Configs.port. Otherwise it
			// goes to Configs.ddnsIp port 9888, with the gateway IP and port inside the packet so
			// the relay can forward it.
			if (mInfrared.isLan()) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getir(mInfrared.getGatewayID(), Configs.password));
			} else {
				UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), Configs.password));
			}
		}

	}

	@Override
	public void initData() {
		// Expects the launching intent to carry a Serializable "infrared" and a boolean "isCtrl".
		// A missing isCtrl reads as false, which means learning mode.
		Bundle data = instance.getIntent().getExtras();
		mInfrared = (Infrared) data.getSerializable("infrared");
		isCtrl = data.getBoolean("isCtrl");

		// The no-argument Handler constructor binds to the looper of the calling thread. Because
		// this runs in onCreate, every message posted from the countdown or timeout threads is
		// handled on the main thread.
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		getKeyState();
	}

	/**
	 * EventBus calls this on the main thread for every ReceiveData posted while the activity is
	 * registered, including packets meant for other screens. Those are dropped by the type and
	 * command checks below.
	 */
	public void onEventMainThread(ReceiveData recData) {
		System.out.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff = null;
		// Remote replies carry a 20-byte prefix that is removed here. For example, a 44-byte
		// datagram becomes a 24-byte body, so the header offsets below are the same in both modes.
		if (mInfrared.isLan()) {
			buff = recData.getData();
		} else {
			if (recData.getData() == null || recData.getData().length < 20) {
				return;
			}
			buff = new byte[recData.getData().length - 20];
			System.arraycopy(recData.getData(), 20, buff, 0, buff.length);
		}
		// The body must hold at least 20 bytes, because type, command and status are read at
		// offsets 8, 12 and 16 and each read takes four bytes, the last ending at byte 19.
		if (buff == null || buff.length < 20) {
			return;
		}
		//第8-11个字节主类型
		int type = ByteConvert.getInt(buff, 8);

		//第12-15个字节命令字
		int cmd = ByteConvert.getInt(buff, 12);
		if (type == PackType.TP_ZNBOX.getValue()) {
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
				state = ByteConvert.getInt(buff, 16);
				// In control mode, status 0 reports success and status 1 reports failure. Any
				// other status posts nothing, so the loading dialog stays up until the timeout
				// from control fires.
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
					if (state == 2) {
						// The learned key is the irID stored by the last setInfra call, not a
						// value read from the packet. The id is added only if it is not already present.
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
				//已学习按键数，其后每4个字节一个按键号
				int keyCount = ByteConvert.getInt(buff, 16);
				// The reported count is capped at what the body can hold. For a 32-byte body the
				// cap is (32 - 20) / 4 = 3, so a reported count of 5 reads only the ids at offsets
				// 20, 24 and 28. A zero or negative count falls through to the branch that empties
				// the list.
				int maxKeyCount = (buff.length - 20) / 4;
				if (keyCount > maxKeyCount) {
					keyCount = maxKeyCount;
				}
				if (keyCount > 0) {
					// An existing list is merged into, not replaced. Ids already present are
					// skipped, so the list keeps one entry per id and keeps ids the gateway did
					// not report.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						for (int i = 0; i < keyCount; i++) {
							if (!Configs.keyState.contains(ByteConvert.getInt(buff, 20 + i * 4))) {
								Configs.keyState.add(ByteConvert.getInt(buff, 20 + i * 4));
								System.out.println("收到：" + ByteConvert.getInt(buff, 20 + i * 4));
							}
						}
					} else {
						Configs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < keyCount; i++) {
							Configs.keyState.add(ByteConvert.getInt(buff, 20 + i * 4));
							System.out.println("收到：" + ByteConvert.getInt(buff, 20 + i * 4));
						}
					}
				} else {
					// Zero learned keys leaves Configs.keyState as an empty, non-null list.
					// control therefore reports "not learned" through its search loop and not
					// through its null check.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						Configs.keyState.clear();
					} else {
						Configs.keyState = new ArrayList<Integer>();
					}
				}
				// Posted with no object, so the loading dialog closes without a toast, and the
				// view is repainted from the updated list.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			} else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
				// A clear-data reply only records its status. It does not touch Configs.keyState
				// or the view.
				state = ByteConvert.getInt(buff, 16);
			}
		}
	}


	/**
	 * Starts learning one key by sending operation code 2 with the remote number telecontrollerNO.
	 * This request always goes to the gateway IP on Configs.port, whatever the isLan flag says.
	 * The fields saved here are what a later success reply adds to Configs.keyState.
	 */
	private void setInfra(String irName, int irID, int irType) {
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, 2, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
	}

	@Override
	public void onClick(View view) {
		// Every button follows the same pattern with its own key id from 62 to 90 and a label
		// resource. Control mode sends operation 0 with type 0. Learning mode opens the countdown
		// dialog first and then sends the learn request with type 0. Ids must stay in step with
		// the mapping in updateView.
		if (view.getId() == R.id.btnRemoteID1) {
			if (isCtrl) {
				control(0, 62, getResString(com.velravan.views.R.string.close), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.velravan.views.R.string.close), 62, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID2) {
			if (isCtrl) {
				control(0, 63, getResString(com.cymenia.smarthome.R.string.jin_yin), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.jin_yin), 63, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID3) {
			if (isCtrl) {
				control(0, 64, getResString(com.cymenia.smarthome.R.string.up), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.up), 64, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID4) {
			if (isCtrl) {
				control(0, 66, getResString(com.cymenia.smarthome.R.string.left), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.left), 66, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID5) {
			if (isCtrl) {
				control(0, 68, getResString(com.cymenia.smarthome.R.string.que_ding), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.que_ding), 68, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID6) {
			if (isCtrl) {
				control(0, 67, getResString(com.cymenia.smarthome.R.string.right), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.right), 67, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID7) {
			if (isCtrl) {
				control(0, 65, getResString(com.cymenia.smarthome.R.string.down), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.down), 65, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID8) {
			if (isCtrl) {
				control(0, 69, getResString(com.cymenia.smarthome.R.string.ch_jian), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.ch_jian), 69, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID9) {
			if (isCtrl) {
				control(0, 70, getResString(com.cymenia.smarthome.R.string.ch_jia), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.ch_jia), 70, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID10) {
			if (isCtrl) {
				control(0, 71, getResString(com.cymenia.smarthome.R.string.vol_jian), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.vol_jian), 71, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID11) {
			if (isCtrl) {
				control(0, 72, getResString(com.cymenia.smarthome.R.string.vol_jia), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.vol_jia), 72, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID12) {
			if (isCtrl) {
				control(0, 73, getResString(com.cymenia.smarthome.R.string.shang_ye), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.shang_ye), 73, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID13) {
			if (isCtrl) {
				control(0, 74, getResString(com.cymenia.smarthome.R.string.xia_ye), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.xia_ye), 74, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID14) {
			if (isCtrl) {
				control(0, 75, getResString(com.cymenia.smarthome.R.string.zhu_ye), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.zhu_ye), 75, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID15) {
			if (isCtrl) {
				control(0, 76, getResString(com.cymenia.smarthome.R.string.back), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.back), 76, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID16) {
			if (isCtrl) {
				control(0, 77, getResString(com.cymenia.smarthome.R.string.one), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.one), 77, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID17) {
			if (isCtrl) {
				control(0, 78, getResString(com.cymenia.smarthome.R.string.two), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.two), 78, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID18) {
			if (isCtrl) {
				control(0, 79, getResString(com.cymenia.smarthome.R.string.three), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.three), 79, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID19) {
			if (isCtrl) {
				control(0, 80, getResString(com.cymenia.smarthome.R.string.four), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.four), 80, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID20) {
			if (isCtrl) {
				control(0, 81, getResString(com.cymenia.smarthome.R.string.five), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.five), 81, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID21) {
			if (isCtrl) {
				control(0, 82, getResString(com.cymenia.smarthome.R.string.six), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.six), 82, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID22) {
			if (isCtrl) {
				control(0, 83, getResString(com.cymenia.smarthome.R.string.seven), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.seven), 83, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID23) {
			if (isCtrl) {
				control(0, 84, getResString(com.cymenia.smarthome.R.string.eight), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.eight), 84, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID24) {
			if (isCtrl) {
				control(0, 85, getResString(com.cymenia.smarthome.R.string.nine), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.nine), 85, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID25) {
			if (isCtrl) {
				control(0, 86, getResString(com.cymenia.smarthome.R.string.zero), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.zero), 86, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID26) {
			if (isCtrl) {
				control(0, 87, getResString(com.cymenia.smarthome.R.string.A), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.A), 87, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID27) {
			if (isCtrl) {
				control(0, 88, getResString(com.cymenia.smarthome.R.string.B), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.B), 88, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID28) {
			if (isCtrl) {
				control(0, 89, getResString(com.cymenia.smarthome.R.string.C), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.C), 89, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID29) {
			if (isCtrl) {
				control(0, 90, getResString(com.cymenia.smarthome.R.string.D), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getResString(com.cymenia.smarthome.R.string.D), 90, 0);
			}
		}

	}

	/**
	 * Opens the 60-second learning dialog. A background thread counts down once per second,
	 * posting SHOWTEXTIME after each step, and after the 60th step it posts the timeout toast. The
	 * thread stops early once isLearn turns false, with up to one second of delay because the flag
	 * is checked before each sleep. In every case except an interrupt, the thread then dismisses
	 * the dialog.
	 */
	private void show60Dialog() {
		isLearn = true;
		View v = LayoutInflater.from(instance).inflate(
				R.layout.infrared_60_dialog, null);
		show60Dialog = new AlertDialog.Builder(
				instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtTime = (TextView) v.findViewById(R.id.txtTime);
		// time is shared with the countdown thread, which decrements it. The SHOWTEXTIME handler
		// then reads it on the main thread to redraw txtTime.
		time = 60;
		txtTime.setText(time + "");

		new Thread() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (!isLearn) {
							break;
						}
						sleep(1000);
						time--;
						mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
						if (i == 59) {
							mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.learning_time_out)).sendToTarget();
						}
					}
					show60Dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// 长按取消按钮后退出，返回到学习界面
		btnCancel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press closes the dialog and stops the countdown locally without telling
				// the gateway, unlike a short click.
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});

		// 点击后停止学习
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A short click does not close the dialog itself. It sends operation code 8 for
				// the last key passed to setInfra, and the dialog closes only when the gateway
				// answers with learning status 8 and QUIT_LEARNING runs.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, 8, irID,
						irName, telecontrollerNO, mInfrared.getGatewayID(), irType));

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Clearing isLearn ends the countdown thread's loop. Removing every pending handler
		// message keeps posts from the countdown or timeout threads from touching dialogs and
		// views after destruction.
		isLearn = false;
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		if (show60Dialog != null) {
			show60Dialog.dismiss();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		// Unregistering stops EventBus from delivering further packets to this destroyed instance.
		EventBus.getDefault().unregister(instance);
	}

	/**
	 * 红外遥控器控制
	 */
	private void control(int operate, int irID, String irName, int irType, int remoteID) {
		boolean isTrue = false;
		if (Configs.keyState == null) {
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
		} else {
			for (int id : Configs.keyState) {
				if (id == irID) {
					isTrue = true;
					mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.control_fail));
					// The same routing as getKeyState applies: direct to the gateway on LAN,
					// otherwise through Configs.ddnsIp port 9888 with the gateway address inside
					// the packet.
					if (mInfrared.isLan()) {
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, operate, irID,
								irName, remoteID, mInfrared.getGatewayID(), irType));
					} else {
						UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(),
								Configs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
					}
					break;
				}

			}
			if (!isTrue) {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
			}
		}

	}

	/**
	 * Every UI change caused by network replies or worker threads ends up here, on the thread that
	 * created the handler, which is the main thread.
	 */
	class MyHander extends Handler {
		public MyHander() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_MSG_HIDE_PROMPT:
					// Closing the loading dialog happens first, so every reply or timeout that
					// posts this message also removes the spinner started by getKeyState or
					// control. setTimeOut(false) is then called on the current TimeoutThread.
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
					// The toast and dismissal happen only if a countdown dialog was ever created.
					// Clearing isLearn also ends the countdown thread.
					if (show60Dialog != null) {
						PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.quit_learning));
						isLearn = false;
						show60Dialog.dismiss();
					}
					break;
				case HANDLER_MSG_SHOWTEXTIME:
					// Shows the value that the countdown thread last stored in time, for example
					// 59 after the first second.
					txtTime.setText(time + "");
					break;
				default:
					break;
			}

		}
	}
}
