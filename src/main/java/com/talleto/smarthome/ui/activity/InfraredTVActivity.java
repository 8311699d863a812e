/*
 * Shows a 26-key infrared TV remote and drives a gateway over UDP, either learning each key's IR
 * code or replaying codes already learned, depending on the isCtrl intent extra. On start it fills
 * the shared Configs.keyState list of learned key ids, from cache or by asking the gateway, and
 * marks the matching buttons. Replies arrive through EventBus in onEventMainThread, which parses
 * the packet and posts what-codes to MyHander; MyHander updates dialogs, toasts and buttons on the
 * main thread. Loading dialogs are paired with a TimeoutThread whose callback posts the same
 * hide-prompt message as a real reply, so whichever comes first closes the dialog.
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
 * 功能描述:红外遥控器
 */

public class InfraredTVActivity extends SHBaseActivity implements View.OnClickListener {
	private RelativeLayout left_rl;
	/**
	 * What-codes for MyHander: 10 closes the loading dialog and shows an optional toast, 20
	 * redraws learned keys, 30 closes the learning dialog, 40 refreshes the countdown text.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;
	private static final int HANDLER_MSG_QUIT_LEARNING = 30;
	private static final int HANDLER_MSG_SHOWTEXTIME = 40;
	/**
	 * Each button stands for one key id in the range 36 to 61 (0x24 to 0x3D); onClick sends that
	 * id and updateView maps it back to the same button.
	 */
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

	/**
	 * Reassigned in onCreate and used as the Context and EventBus subscriber throughout.
	 */
	private InfraredTVActivity instance = this;
	/**
	 * Static, so it is replaced by whichever instance of this activity last ran initData; every
	 * send reads gateway IP, port, id and isLan from it.
	 */
	public static Infrared mInfrared;
	/**
	 * 网络通信接口对象
	 */
	public static UDPProtocol udpProtocol;
	/**
	 * Replaced on each request, so only the latest loading dialog is closed by the hide-prompt
	 * message.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Last status word read from offset 16 of an IR reply or clear reply; only the IR reply path
	 * acts on it.
	 */
	private int state = 0x00;
	/**
	 * Created in initData on the UI thread, so its messages are handled on the main looper even
	 * when posted from the countdown or timeout threads.
	 */
	private MyHander mHandler;
	/**
	 * 遥控器编号 "2"从2开始
	 */
	private int telecontrollerNO = 2;
	/**
	 * 红外编号
	 */
	private int irID;
	/**
	 * 红外名称
	 */
	private String irName;
	/**
	 * 红外类型
	 */
	private int irType;
	/**
	 * 超时计时线程
	 */
	private TimeoutThread mTimeoutThread;

	/**
	 * Null until the first learn click; the quit-learning handler checks this before dismissing.
	 */
	private AlertDialog show60Dialog;

	private TextView txtTime;

	/**
	 * Seconds left in the learning countdown, decremented on the countdown thread and read by
	 * MyHander when it refreshes txtTime.
	 */
	private int time;
	/**
	 * 是否正在学习
	 */
	private boolean isLearn = false;
	/**
	 * 是否在控制状态
	 */
	private boolean isCtrl = false;

	/**
	 * EventBus registration comes before initData, because initData may send the key-state request
	 * and its reply must find this subscriber.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.infrared_tv);
		EventBus.getDefault().register(instance);
		// initView must run first: setListener uses left_rl and updateView uses the button fields.
		initView();
		setListener();
		initData();
	}
	/**
	 * Only the back area is wired here; finishing the activity leads to onDestroy, which
	 * unregisters from EventBus.
	 */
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
	 * The launching intent must carry extras with a serializable "infrared" entry; isCtrl reads as
	 * false when absent, which selects learning mode.
	 */
	@Override
	public void initData() {
		Bundle data = instance.getIntent().getExtras();
		mInfrared = (Infrared) data.getSerializable("infrared");
		isCtrl = data.getBoolean("isCtrl");
		// The handler must exist before getKeyState, since both its branches post to it or start a
		// timeout whose callback does.
		mHandler = new MyHander();

		udpProtocol = new UDPProtocol();
		getKeyState();
	}
	/**
	 * When the cached list is non-empty, no packet is sent and the view is just redrawn; otherwise
	 * a loading dialog and a 3000 ms timeout cover the gateway query, whose reply is handled by
	 * the CMD_ZNBOX_GET_IR_OK_REP branch.
	 */
	private void getKeyState() {
		if (Configs.keyState != null && Configs.keyState.size() > 0) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			mLoadingDialog = new LoadingDialog(instance,
					getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.get_keystate));
			// LAN gateways are addressed directly at their IP and Configs.port; otherwise the
			// request goes to Configs.ddnsIp on port 9888 with the gateway IP and port inside the
			// packet.
			if (mInfrared.isLan()) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
						udpProtocol.getir(mInfrared.getGatewayID(), Configs.password));
			} else {
				UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.getir(
						mInfrared.getGatewayIP(), mInfrared.getPort(),
						mInfrared.getGatewayID(), Configs.password));
			}
		}
	}
	/**
	 * Only sets backgrounds for ids present in the list; buttons with no learned id keep the
	 * background given by the layout.
	 */
	private void updateView() {
		if(Configs.keyState==null){
			return;
		}
		if(Configs.keyState.size()==0){
			return;
		}
		for (int i = 0; i < Configs.keyState.size(); i++) {
			// Example: key id 36 (0x24, sent by btnRemoteID1) gives btnRemoteID1 the switch_on
			// drawable, and id 39 (0x27) maps to btnRemoteID7, matching the order used in onClick.
			if (Configs.keyState.get(i) == 36) {
				btnRemoteID1.setBackgroundResource(com.cymenia.smarthome.R.drawable.switch_on);
			} else if (Configs.keyState.get(i) == 37) {
				btnRemoteID2.setBackgroundResource(com.cymenia.smarthome.R.drawable.mute);
			} else if (Configs.keyState.get(i) == 38) {
				btnRemoteID3.setBackgroundResource(com.cymenia.smarthome.R.drawable.up);
			} else if (Configs.keyState.get(i) == 39) {
				btnRemoteID7.setBackgroundResource(com.cymenia.smarthome.R.drawable.down);
			} else if (Configs.keyState.get(i) == 40) {
				btnRemoteID4.setBackgroundResource(com.cymenia.smarthome.R.drawable.left);
			} else if (Configs.keyState.get(i) == 41) {
				btnRemoteID6.setBackgroundResource(com.cymenia.smarthome.R.drawable.right);
			} else if (Configs.keyState.get(i) == 42) {
				btnRemoteID5.setBackgroundResource(com.cymenia.smarthome.R.drawable.forbid);
			} else if (Configs.keyState.get(i) == 43) {
				btnRemoteID8.setBackgroundResource(com.cymenia.smarthome.R.drawable.channel_reduction);
			} else if (Configs.keyState.get(i) == 44) {
				btnRemoteID9.setBackgroundResource(com.cymenia.smarthome.R.drawable.channel_plus);
			} else if (Configs.keyState.get(i) == 45) {
				btnRemoteID10.setBackgroundResource(com.cymenia.smarthome.R.drawable.volume_reduction);
			} else if (Configs.keyState.get(i) == 46) {
				btnRemoteID11.setBackgroundResource(com.cymenia.smarthome.R.drawable.volume);
			} else if (Configs.keyState.get(i) == 47) {
				btnRemoteID12.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 48) {
				btnRemoteID13.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 49) {
				btnRemoteID14.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 50) {
				btnRemoteID15.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 51) {
				btnRemoteID16.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 52) {
				btnRemoteID17.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 53) {
				btnRemoteID18.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 54) {
				btnRemoteID19.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 55) {
				btnRemoteID20.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 56) {
				btnRemoteID21.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 57) {
				btnRemoteID22.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 58) {
				btnRemoteID23.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 59) {
				btnRemoteID24.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 60) {
				btnRemoteID25.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 61) {
				btnRemoteID26.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			}
		}
	}
	/**
	 * Looks up every button from the infrared_tv layout; a missing id would leave a null field and
	 * fail later in updateView.
	 */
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

	}

	/**
	 * Called on the main thread for every ReceiveData posted to EventBus, so packets meant for
	 * other screens also arrive here and are filtered by length, type and cmd.
	 */
	public void onEventMainThread(ReceiveData recData) {
		System.out
				.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff;
		if (mInfrared.isLan()) {
			buff = recData.getData();
		} else {
			if (recData.getData().length < 20) {
				return;
			}
			buff = new byte[recData.getData().length - 20];
			System.arraycopy(recData.getData(), 20, buff, 0, buff.length);
		}
		// Offsets 8 and 12 are read as ints, so at least 16 bytes are needed; the type's own
		// branch then needs 20 bytes to read offset 16.
		if (buff.length < 16) {
			return;
		}
		int type = ByteConvert.getInt(buff, 8);
		int cmd = ByteConvert.getInt(buff, 12);
		if (type == PackType.TP_ZNBOX.getValue()) {
			if (buff.length < 20) {
				return;
			}
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {// 操作返回
				state = ByteConvert.getInt(buff, 16);
				// In control mode only states 0 and 1 produce a toast; any other state leaves the
				// loading dialog for the timeout to close.
				if (isCtrl) {
					switch (state) {
					case 0x00:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_success)).sendToTarget();// 控制成功
						break;
					case 0x01:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_fail)).sendToTarget();// 控制失败
						break;
					}
				} else {
					if (state == 0x02) {// 学习成功
						// irID is the one stored by the latest setInfra call, so this reply is
						// credited to that key. The id is added only if it is not already present.
						if (!Configs.keyState.contains(irID)) {
							Configs.keyState.add(irID);
						}
						isLearn = false;
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getResString(com.cymenia.smarthome.R.string.xue_xi_cheng_gong)).sendToTarget();
						mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
					} else if (state == 0x03) {// 学习失败
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getResString(com.cymenia.smarthome.R.string.xue_xi_shi_bai)).sendToTarget();
					} else if (state == 0x08) {// 退出学习
						mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING)
								.sendToTarget();
					}
				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {// 获取红外命令回执
				// Each key id is a 4-byte int after offset 20, so the count is clamped to what
				// fits: a 32-byte payload reporting 5 keys gives (32-20)/4 = 3 ids read.
				int keyCount = ByteConvert.getInt(buff, 16);
				if (keyCount > (buff.length - 20) / 4) {
					keyCount = (buff.length - 20) / 4;
				}
				// Tests the raw count, not the clamped one, so a count of zero or below clears the
				// local list instead of adding ids.
				if (ByteConvert.getInt(buff, 16) > 0) {
					// When ids are already cached, only new ones are appended, so repeated queries
					// do not create duplicates.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						for (int i = 0; i < keyCount; i++) {
							if (!Configs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20))) {
								Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
								System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
							}
						}
					} else {
						// A null or empty list is replaced by a new one holding the reported ids
						// in packet order.
						Configs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < keyCount; i++) {
							Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
							System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
						}
					}
				}
				else {//清空本地数据
					// Clears in place when the list has entries, so holders of the same list
					// object see the empty state.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						Configs.keyState.clear();
					}else {
						Configs.keyState = new ArrayList<Integer>();
					}
				}
				// Posted whether ids were added or cleared, ending the loading dialog started by
				// getKeyState and redrawing the buttons.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			} else if (cmd==Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {// 清除命令回执
				state = ByteConvert.getInt(buff, 16);
			}
		}
	}

	// 学习60S对话框
	private void show60Dialog() {
		// Sets isLearn first so the countdown thread and the learn reply see learning as active;
		// the dialog shows 60 and counts down once per second.
		isLearn = true;
		View v = LayoutInflater.from(instance).inflate(
				R.layout.infrared_60_dialog, null);
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtTime = (TextView) v.findViewById(R.id.txtTime);
		time = 60;
		txtTime.setText(time+"");
		// Background countdown: each pass sleeps one second, decrements time and asks MyHander to
		// show it; it stops early once isLearn turns false after a success, a quit reply or a long
		// press.
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (!isLearn) {
							break;
						}
						sleep(1000);
						time--;
						mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME)
								.sendToTarget();
						// On the 60th pass, about 60 seconds after start, a learning-timeout toast
						// is posted before the dialog is dismissed.
						if (i == 59) {
							mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
									getResString(com.cymenia.smarthome.R.string.learning_time_out)).sendToTarget();
						}
					}
					show60Dialog.dismiss();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
		// Long press ends learning locally only: it sends no packet and the countdown loop exits
		// on its next check.
		btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});
		// Short press sends operate 0x08 with the key data stored by setInfra; the dialog closes
		// only when the gateway replies with state 0x08, handled by HANDLER_MSG_QUIT_LEARNING.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(),
						Configs.port,
						udpProtocol.setInfrared(Configs.password, 0x08,
								irID, irName, telecontrollerNO,
								mInfrared.getGatewayID(), irType));
			}
		});
	}

	/**
	 * Stores name, id and type before sending, so the learn reply and the cancel button act on
	 * this key. This packet always goes to the gateway IP on Configs.port, with no relay branch.
	 */
	private void setInfra(int operate,String irName,int irID,int irType) {
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
				udpProtocol.setInfrared(Configs.password, operate,
						irID, irName, telecontrollerNO,
						mInfrared.getGatewayID(), irType));
		}

	/**
	 * Only one timeout runs at a time: any earlier thread is interrupted before the new one
	 * starts. When it fires, msg is posted as a hide-prompt message, so expiry looks like a failed
	 * reply with that text.
	 */
	public void startTimeOutThread(int time, final String msg) {
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}
	/**
	 * Every key follows the same pattern: in control mode it calls control with operate 0x00 and
	 * the key's id; in learning mode it opens the countdown dialog and sends operate 0x02 through
	 * setInfra. The type is 0x00 and the remote number is telecontrollerNO for all keys.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnRemoteID1) {
			if (isCtrl) {
				control(0x00,0x24,getResString(com.velravan.views.R.string.close),0x00,telecontrollerNO);

			}else {
				// The dialog opens before the packet is sent, so isLearn is already true if the
				// gateway answers quickly.
				show60Dialog();
				setInfra(0x02,getResString(com.velravan.views.R.string.close),0x24,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID2) {
			if (isCtrl) {
				control(0x00,0x25,getResString(com.cymenia.smarthome.R.string.jin_yin),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.jin_yin),0x25,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID3) {
			if (isCtrl) {
				control(0x00,0x26,getResString(com.cymenia.smarthome.R.string.up),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.up),0x26,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID4) {
			if (isCtrl) {
				control(0x00,0x28,getResString(com.cymenia.smarthome.R.string.left),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.left),0x28,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID5) {
			if (isCtrl) {
				control(0x00,0x2A,getResString(com.cymenia.smarthome.R.string.que_ding),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.que_ding),0x2A,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID6) {
			if (isCtrl) {
				control(0x00,0x29,getResString(com.cymenia.smarthome.R.string.right),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.right),0x29,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID7) {
			if (isCtrl) {
				control(0x00,0x27,getResString(com.cymenia.smarthome.R.string.down),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.down),0x27,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID8) {
			if (isCtrl) {
				control(0x00,0x2B,getResString(com.cymenia.smarthome.R.string.ch_jian),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.ch_jian),0x2B,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID9) {
			if (isCtrl) {
				control(0x00,0x2C,getResString(com.cymenia.smarthome.R.string.ch_jia),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.ch_jia),0x2C,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID10) {
			if (isCtrl) {
				control(0x00,0x2D,getResString(com.cymenia.smarthome.R.string.vol_jian),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.vol_jian),0x2D,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID11) {
			if (isCtrl) {
				control(0x00,0x2E,getResString(com.cymenia.smarthome.R.string.vol_jia),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.vol_jia),0x2E,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID12) {
			if (isCtrl) {
				control(0x00,0x2F,getResString(com.cymenia.smarthome.R.string.one),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.one),0x2F,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID13) {
			if (isCtrl) {
				control(0x00,0x30,getResString(com.cymenia.smarthome.R.string.two),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.two),0x30,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID14) {
			if (isCtrl) {
				control(0x00,0x31,getResString(com.cymenia.smarthome.R.string.three),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.three),0x31,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID15) {
			if (isCtrl) {
				control(0x00,0x32,getResString(com.cymenia.smarthome.R.string.four),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.four),0x32,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID16) {
			if (isCtrl) {
				control(0x00,0x33,getResString(com.cymenia.smarthome.R.string.five),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.five),0x33,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID17) {
			if (isCtrl) {
				control(0x00,0x34,getResString(com.cymenia.smarthome.R.string.six),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.six),0x34,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID18) {
			if (isCtrl) {
				control(0x00,0x35,getResString(com.cymenia.smarthome.R.string.seven),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.seven),0x35,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID19) {
			if (isCtrl) {
				control(0x00,0x36,getResString(com.cymenia.smarthome.R.string.eight),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.eight),0x36,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID20) {
			if (isCtrl) {
				control(0x00,0x37,getResString(com.cymenia.smarthome.R.string.nine),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.nine),0x37,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID21) {
			if (isCtrl) {
				control(0x00,0x38,getResString(com.cymenia.smarthome.R.string.zero),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.zero),0x38,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID22) {
			if (isCtrl) {
				control(0x00,0x39,getResString(com.cymenia.smarthome.R.string.back),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.back),0x39,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID23) {
			if (isCtrl) {
				control(0x00,0x3A,getResString(com.cymenia.smarthome.R.string.A),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.A),0x3A,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID24) {
			if (isCtrl) {
				control(0x00,0x3B,getResString(com.cymenia.smarthome.R.string.B),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.B),0x3B,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID25) {
			if (isCtrl) {
				control(0x00,0x3C,getResString(com.cymenia.smarthome.R.string.C),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.C),0x3C,0x00);
			}
		}else if (view.getId() == R.id.btnRemoteID26) {
			if (isCtrl) {
				control(0x00,0x3D,getResString(com.cymenia.smarthome.R.string.D),0x00,telecontrollerNO);

			}else {
				show60Dialog();
				setInfra(0x02,getResString(com.cymenia.smarthome.R.string.D),0x3D,0x00);
			}
		}
	}

	/**
	 * Unregistering stops EventBus from delivering replies to this finished instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(instance);
	}

	/**
	 * ID匹配成功后，启动执行
	 * @param operate：操作类型 00=控制 02=学习
	 * @param irID：红外编号
	 * @param irName：红外名称
	 * @param irType：红外类型
	 * @param remoteID：遥控器编号 "2"从2开始
	 */
	private void control(int operate,int irID,String irName,int irType,int remoteID){
		// Sends only when irID appears in Configs.keyState; a null list, or no match, gives the
		// not-learned toast without any packet.
		boolean isTrue = false;
		if (Configs.keyState==null) {
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
		}else {
			// The loop keeps going after a match, so each equal entry in the list triggers its own
			// dialog, timeout and send.
			for (int id : Configs.keyState) {
				if (id==irID) {
					isTrue = true;
					mLoadingDialog = new LoadingDialog(instance,
							getResString(com.cymenia.smarthome.R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					// If no control reply closes the dialog within 3000 ms, the timeout shows the
					// control-failure text.
					startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.control_fail));
					// Same routing as getKeyState: direct to the gateway on the LAN, otherwise
					// through Configs.ddnsIp port 9888 with the gateway address inside the packet.
					if (mInfrared.isLan()) {
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
								Configs.port, udpProtocol.setInfrared(
										Configs.password, operate, irID, irName, remoteID,
												mInfrared.getGatewayID(), irType));
					} else {
						UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol
								.setInfrared(mInfrared.getGatewayIP(),
										mInfrared.getPort(), Configs.password, operate, irID, irName, remoteID,
								mInfrared.getGatewayID(), irType));
					}
				}
			}
			// isTrue records whether any entry matched.
			if (!isTrue) {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
			}
		}
	}



	/**
	 * Inner class, so it reads and changes the activity's dialogs, flags and text view; every UI
	 * change posted from background threads or reply parsing passes through here.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shared by replies, timeouts and the countdown: closes the latest loading dialog,
			// shows the text if one was attached, and passes false to the current timeout thread's
			// setTimeOut.
			case HANDLER_MSG_HIDE_PROMPT:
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
			// Clearing isLearn also stops the countdown thread on its next pass.
			case HANDLER_MSG_QUIT_LEARNING:
				if (show60Dialog != null) {
					PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.quit_learning));
					isLearn = false;
					show60Dialog.dismiss();
				}
				break;
			// Shows the value the countdown thread last wrote to time.
			case HANDLER_MSG_SHOWTEXTIME:
				txtTime.setText(time + "");
				break;
			}
		};
	}

}
