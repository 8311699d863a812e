/*
 * Shows the devices and infrared remotes behind one gateway and sends control commands to them
 * over UDP. If the gateway is on the LAN, requests go straight to its IP at Configs.port.
 * Otherwise a background thread resolves the relay host, asks it for the gateway's address, and
 * sends later requests through the relay on port 9888. Replies arrive as EventBus ReceiveData
 * events on the main thread. onEventMainThread routes them by type and command to parsers that
 * fill list_room and lanDevInfos, and MyHander chains the next request, refreshes the list or
 * reports the result. The loading dialog and timeout thread bound each request round, while the
 * static instance and mInfrared let other screens reach this activity's state.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.RoomInfo;
import com.talleto.smarthome.ui.adapter.ElecticadapterLan;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.Elec;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.talleto.smarthome.ui.until.TimeoutThread;
import com.talleto.smarthome.ws.WSConfig;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CtrlInfraredActivity extends SHBaseActivity {

	private final String TAG = "CtrlInfraredActivity";

	/**
	 * Holds the live activity so the static _control can forward to it; onDestroy clears it only
	 * while it still points to that activity.
	 */
	private static CtrlInfraredActivity instance;

	/**
	 * Handler message codes. HIDE_PROMPT may carry a toast string in obj, and MSG_CONTOL_RS
	 * carries a devID/status Bundle built by dealDevInfoData.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;

	private static final int HANDLER_MSG_LOAD_DATA = 20;

	private static final int MSG_CONTOL_RS = 50;

	private static final int MSG_CONTROL = 30;

	private static final int MSG_GET_ROOM = 40;

	private TimeoutThread mTimeoutThread;

	/**
	 * Recreated in every initData call, so it belongs to the most recent instance of this screen.
	 */
	public static UDPProtocol udpProtocol;

	private RelativeLayout left_rl;

	private RelativeLayout right_rl;

	private RefreshableView refreshableView;

	private ListView listControldev;

	/**
	 * The adapter is built around this empty list, but HANDLER_MSG_LOAD_DATA later hands it
	 * lanDevInfos.
	 */
	private List<DevInfo> mDevInfos;

	/**
	 * Does nothing when no instance is alive, so calls made after onDestroy are dropped.
	 */
	public static void _control(DevInfo devInfo, int status) {

		if (instance != null)
			instance.control(devInfo, status);
	}

	/**
	 * One flag per expected packet index. The array is sized by packetCnt from the first accepted
	 * packet of a round, and null means no packet has been accepted yet. clearData and control
	 * reset it.
	 */
	private boolean[] receiveRoomPacket;
	private boolean[] receiveDevPacket;

	// 是否接收完返回包
	private boolean finishRecRoom;
	/**
	 * Becomes true only when every flag in receiveDevPacket is set; it is reset together with the
	 * flags.
	 */
	private boolean finishRecDev;

	private MyHander mHandler;

	private ElecticadapterLan mElecticadapterLan;

	/**
	 * Read from the "infrared" extra in initData and passed to the child screens. In relay mode,
	 * the TP_GETUSERIP reply overwrites its gateway IP and port, and later relay requests reuse
	 * them.
	 */
	public static Infrared mInfrared;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance must be set before register, because register is given instance rather than
		// this.
		instance = this;
		setContentView(R.layout.control_dev);
		// The bus calls onEventMainThread on the main thread, which is why the parsers can touch
		// views and lists directly; onDestroy must unregister.
		EventBus.getDefault().register(instance);
		// Views are found before listeners are attached. initData runs last because it creates
		// mHandler and the adapter, which the replies to its first request need.
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_ListView);
		listControldev = (ListView) findViewById(R.id.listControldev);
	}

	@Override
	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Pulling to refresh reruns getData, which clears everything collected so far and starts a
		// new request round with a new timeout.
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					getData();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);

		listControldev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each child screen gets the shared mInfrared plus isCtrl=true.
				Bundle data = new Bundle();
				data.putSerializable("infrared", mInfrared);
				data.putBoolean("isCtrl", true);
					// Branches on the device code of the tapped row in lanDevInfos. Codes 1–5 open
					// a remote-control screen; 7 and 10 open the percentage dialog; 8 and 23 open
					// the air-conditioner dialog; 18 opens the TV dialog. Any other code does
					// nothing.
					switch (lanDevInfos.get(position).getDevCode()) {
						case 1:
							// 空调
							gotoActivity(InfraredAirCtrlActivity.class, data);
							break;
						case 2:
							// 电视
							gotoActivity(InfraredTVActivity.class, data);
							break;
						case 3:
							// 机顶盒
							gotoActivity(InfraredTopBoxActivity.class, data);
							break;
						case 4:
							// DVD
							gotoActivity(InfraredDVDActivity.class, data);
							break;
						case 5:
							// 自定义设备
							if (lanDevInfos.get(position).getDevId() == 5) {
								gotoActivity(InfraredCustom1Activity.class, data);
							} else if (lanDevInfos.get(position).getDevId() == 6) {
								gotoActivity(InfraredCustom2Activity.class, data);
							}
							break;
						case 7:
							// 窗帘
							adjust_percentage(lanDevInfos.get(position));
							break;
						case 8:
							// 空调
							adjust_condinationer(lanDevInfos.get(position));
							break;
						case 10:
							// 窗帘
							adjust_percentage(lanDevInfos.get(position));
							break;
						case 18:
							// 电视
							adjust_tv(lanDevInfos.get(position));
							break;
						case 23:
							// 空调
							adjust_condinationer(lanDevInfos.get(position));
							break;
						default:
							break;
					}

			}
		});

		right_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putSerializable("infrared", mInfrared);
				// The scene screen gets only the infrared extra, without isCtrl.
				gotoActivity(CtrlInfSceneActivity.class, data);
			}
		});
	}

	/**
	 * A status of -2 shows an offline toast instead of the dialog. Otherwise the slider starts at
	 * the status, the arrows move it by 10 (SeekBar clamps to its range), and Confirm sends the
	 * slider value through control. Example: status 40, two taps on up → 60, Confirm sends status
	 * 60.
	 */
	public void adjust_percentage(final DevInfo devInfo) {
		int air_pro = devInfo.getStatus();
		if (air_pro == -2) {
			PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
		} else {
			LayoutInflater inflaterDl = LayoutInflater.from(instance);
			View v = inflaterDl.inflate(R.layout.control_adjust_percent_dialog, null);
			final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
			alertDialog.setView(v, 0, 0, 0, 0);
			alertDialog.show();
			TextView txtView = (TextView) v.findViewById(R.id.txtView);
			Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
			Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
			final TextView curtain_status = (TextView) v.findViewById(R.id.curtain_status);
			SeekBar seekbar_curtain = (SeekBar) v.findViewById(R.id.seekbar_curtain);
			ImageView img_up = (ImageView) v.findViewById(R.id.img_up);
			ImageView img_down = (ImageView) v.findViewById(R.id.img_down);
			txtView.setText(devInfo.getDevName());

			seekbar_curtain.setProgress(air_pro);
			curtain_status.setText(air_pro + "%");

			// The label reads OFF for 0 and shows a percentage otherwise.
			if (air_pro == -2) {
				curtain_status.setText("OFF");
			} else if (air_pro == 0) {
				curtain_status.setText("OFF");
			} else {
				curtain_status.setText(air_pro + "%");
			}

			seekbar_curtain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// setProgress also fires this callback, so the label follows arrow taps as
					// well as drags.
					curtain_status.setText(progress + "%");
				}
			});

			img_up.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int value = seekbar_curtain.getProgress() + 10;
					seekbar_curtain.setProgress(value);
				}
			});

			img_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int value = seekbar_curtain.getProgress() - 10;
					seekbar_curtain.setProgress(value);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					control(devInfo, seekbar_curtain.getProgress());
				}
			});
		}
	}

	@Override
	public void initData() {
		// Needs a launching intent whose extras contain a Serializable Infrared under "infrared".
		mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		mDevInfos = new ArrayList<DevInfo>();
		mElecticadapterLan = new ElecticadapterLan(instance, mDevInfos);
		listControldev.setAdapter(mElecticadapterLan);

		// The dialog stays open until HANDLER_MSG_HIDE_PROMPT, which dealirData posts on success
		// and the timeout posts on failure.
		mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
		mLoadingDialog.showDialog();
		getData();

	}

	private List<RoomInfo> list_room = new ArrayList<RoomInfo>();

	/**
	 * Starts a request round. clearData runs first so a refresh does not mix old and new packets.
	 * LAN mode sends the device-list and learned-key requests directly. Relay mode only asks the
	 * relay where the gateway is; the TP_GETUSERIP reply in onEventMainThread sends the real
	 * requests.
	 */
	private void getData() {
		clearData();
		if (mInfrared.isLan()) {
			System.out.println("发送搜索房间和设备包");
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
					udpProtocol.getDeviceList(Configs.password, 0, mInfrared.getGatewayID(), 0));
			System.out.println("获取已学习按键包");
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
					udpProtocol.getir(mInfrared.getGatewayID(), Configs.password));
		} else {


			// Runs on its own thread because the DNS lookup blocks. The resolved address is stored
			// in Configs.ddnsIp, where every later relay send reads it.
			new Thread() {
				@Override
				public void run() {
					try {
						// The host of DEFAULT_DOMAIN is resolved; the relay runs there.
						Configs.ddnsIp = InetAddress.getByName(
								Uri.parse(WSConfig.DEFAULT_DOMAIN).getHost()).getHostAddress();

						System.out.println("解析的域名ip为：----》" + Configs.ddnsIp);

						UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888,
								udpProtocol.queryTerminal(mInfrared.getGatewayID()));
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}

				}
			}.start();
		}
		// The 8-second timer starts in both modes. If no remote-list reply ends the round first,
		// it posts HIDE_PROMPT with the failure text.
		startTimeOutThread(8000, getResString(com.cymenia.smarthome.R.string.get_infrared_dev_fail));
	}

	/**
	 * Rows shown in the list and indexed by item clicks. dealDevData adds devices and dealirData
	 * adds remotes, each skipping names that are empty and entries the list already contains.
	 */
	private List<DevInfo> lanDevInfos = new ArrayList<DevInfo>();

	// 接收返回包走这里
	public void onEventMainThread(ReceiveData recData) {
		byte[] buff = recData.getData();
		// Every packet needs the 20-byte header: int type at 8, tag or subcommand at 12, command
		// or count at 16.
		if (buff == null || buff.length < 20)
			return;
		// 这里先判断pkgType
		if (ByteConvert.getInt(buff, 8) == PackType.TP_GETUSERIP.getValue() && buff.length >= 36) {
			try {
				int onlineState = ByteConvert.getInt(buff, 32);
				byte[] ipByte = new byte[4];
				System.arraycopy(buff, 24, ipByte, 0, 4);
				InetAddress netAddress = InetAddress.getByAddress(ipByte);
				String targetIP = netAddress.getHostAddress();
				int targetPort = ByteConvert.getInt(buff, 28);
				System.out.println("ip为-->" + targetIP + "端口为-->" + targetPort + "是否在线：" + onlineState);
				mInfrared.setGatewayIP(targetIP);
				mInfrared.setPort(targetPort);
				// UDP转发
				System.out.println("转发发送搜索房间和设备包");
				UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888,
						udpProtocol.getDeviceList(mInfrared.getGatewayIP(), mInfrared.getPort(),
								Configs.password, 0, mInfrared.getGatewayID(), 0));
				System.out.println("转发获取已学习按键包");
				UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888,
						udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(),
								mInfrared.getGatewayID(), Configs.password));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}

		if (!mInfrared.isLan()) {
			// DDNS逻辑
			if (buff.length < 40)
				return;
			byte[] buffDDNS = new byte[buff.length - 20];
			System.arraycopy(buff, 20, buffDDNS, 0, buffDDNS.length);
			int type = ByteConvert.getInt(buffDDNS, 8);
			int cmd = ByteConvert.getInt(buffDDNS, 16);
			int tag = ByteConvert.getInt(buffDDNS, 12);
			if (type == PackType.TP_ELECTRIC.getValue()) {
				if (cmd == Elec.ELEC_RETROOM.getValue()) {
					dealRoomData(buffDDNS, tag);
				} else if (cmd == Elec.ELEC_RETDEVICE.getValue()) {
					dealDevData(buffDDNS, tag);
				} else if (cmd == Elec.ELEC_RETSTATUS.getValue()) {
					dealDevInfoData(buffDDNS);
				}
			} else if (type == PackType.TP_ZNBOX.getValue()) {
				// For TP_ZNBOX packets, the word at offset 12 is the subcommand instead of a tag.
				int verCmd = ByteConvert.getInt(buffDDNS, 12);
				// 处理接收到的红外数据包
				if (verCmd == Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP.getValue()) {
					dealirData(buffDDNS);
				} else if (verCmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
					// The key count at 16 is capped by the number of whole 4-byte entries after
					// the header. Example: count 10 in a 36-byte inner packet → min(10, 4) = 4
					// keys read.
					int keyCnt = Math.min(ByteConvert.getInt(buffDDNS, 16), (buffDDNS.length - 20) / 4);
					// A positive count adds keys, skipping ones already in a non-empty list. A
					// count of zero or less empties the list.
					if (ByteConvert.getInt(buffDDNS, 16) > 0) {
						if (mInfrared.getKeyState() != null && mInfrared.getKeyState().size() > 0) {
							for (int i = 0; i < keyCnt; i++) {
								if (!mInfrared.getKeyState().contains(ByteConvert.getInt(buffDDNS, i * 4 + 20))) {
									mInfrared.getKeyState().add(ByteConvert.getInt(buffDDNS, i * 4 + 20));
									System.out.println("收到：" + ByteConvert.getInt(buffDDNS, i * 4 + 20));
								}
							}
						} else {
							for (int i = 0; i < keyCnt; i++) {
								mInfrared.getKeyState().add(ByteConvert.getInt(buffDDNS, i * 4 + 20));
								System.out.println("收到：" + ByteConvert.getInt(buffDDNS, i * 4 + 20));
							}
						}
					} else {
						if (mInfrared.getKeyState() != null && mInfrared.getKeyState().size() > 0) {
							mInfrared.getKeyState().clear();
						}
					}
				}
			}
		}else {
			//局域网逻辑
			int type = ByteConvert.getInt(buff, 8);
			int cmd = ByteConvert.getInt(buff, 16);
			int tag = ByteConvert.getInt(buff, 12);
			if (type == PackType.TP_ELECTRIC.getValue()) {
				if (cmd == Elec.ELEC_RETROOM.getValue()) {
					dealRoomData(buff, tag);
				} else if (cmd == Elec.ELEC_RETDEVICE.getValue()) {
					dealDevData(buff, tag);
				} else if (cmd == Elec.ELEC_RETSTATUS.getValue()) {
					dealDevInfoData(buff);
				}
			} else if (type == PackType.TP_ZNBOX.getValue()) {
				int verCmd = ByteConvert.getInt(buff, 12);
				// 处理接收到的红外数据包
				if (verCmd == Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP.getValue()) {
					dealirData(buff);
				} else if (verCmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
					int keyCnt = Math.min(ByteConvert.getInt(buff, 16), (buff.length - 20) / 4);
					if (ByteConvert.getInt(buff, 16) > 0) {
						if (mInfrared.getKeyState() != null && mInfrared.getKeyState().size() > 0) {
							for (int i = 0; i < keyCnt; i++) {
								if (!mInfrared.getKeyState().contains(ByteConvert.getInt(buff, i * 4 + 20))) {
									mInfrared.getKeyState().add(ByteConvert.getInt(buff, i * 4 + 20));
									System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
								}
							}
						} else {
							for (int i = 0; i < keyCnt; i++) {
								mInfrared.getKeyState().add(ByteConvert.getInt(buff, i * 4 + 20));
								System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
							}
						}
					} else {
						if (mInfrared.getKeyState() != null && mInfrared.getKeyState().size() > 0) {
							mInfrared.getKeyState().clear();
						}
					}
				}
			}
		}
	}

	@Override
	public void clearData() {
		receiveRoomPacket = null;
		receiveDevPacket = null;
		finishRecRoom = false;
		finishRecDev = false;
		list_room.clear();
		lanDevInfos.clear();

	}

	/**
	 * 开始超时计时线程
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
	 * Room reply layout: short packetCnt at 20–21, 1-based short packetIdx at 22–23, int roomCnt
	 * at 24, then 20-byte records from 28 (int id, 16-byte GBK name). A packet whose index is out
	 * of range or already flagged is dropped, as is one whose roomCnt is -1.
	 */
	private synchronized void dealRoomData(byte[] receiveData, int tag) {

		System.out.println("收到房间回包");
		if (receiveData.length < 28)
			return;
		short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);

		short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
		Log.d(TAG, "room data packetCnt " + packetCnt + " packetIdx " + packetIdx);

		if (packetCnt < packetIdx || packetIdx < 1)
			return;
		if (receiveRoomPacket == null) {
			// The array size comes from the first accepted packet; packetCnt in later packets is
			// only checked against their own index.
			receiveRoomPacket = new boolean[packetCnt];
		} else {
			if (packetIdx > receiveRoomPacket.length || receiveRoomPacket[packetIdx - 1])
				return;
		}

		int roomCnt = ByteConvert.getInt(receiveData, 24);
		System.out.println("-----roomCnt------" + roomCnt);
		if (roomCnt == -1)
			return;
		// Caps the count at the whole records present. Example: a 88-byte packet gives (88-28)/20
		// = 3 rooms at most.
		roomCnt = Math.min(roomCnt, (receiveData.length - 28) / 20);

		for (int i = 0; i < roomCnt; ++i) {
			try {
				RoomInfo room = new RoomInfo();
				room.setRoomId(String.valueOf(ByteConvert.getInt(receiveData, i * 20 + 28)));
				// 房间名字
				room.setRoomName(new String(receiveData, i * 20 + 32, 16, "GBK").trim());
				// 网关ID
				room.setDevNum(mInfrared.getGatewayID());
				System.out.println("-----------房间名称--------------" + room.getRoomName());
				list_room.add(room);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The packet is flagged only after its records are parsed. Example: with packetCnt 3 and
		// packets 1 and 3 received, the flags are [T,F,T]; packet 2 completes the set.
		receiveRoomPacket[packetIdx - 1] = true;
		boolean finish = true;
		for (boolean flag : receiveRoomPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishRecRoom = finish;
		if (finishRecRoom) {
			// The remote-list request is sent only from here, so it waits until every room packet
			// of the round has been accepted.
			mHandler.obtainMessage(MSG_GET_ROOM).sendToTarget();
		}

	}

	/**
	 * Device records are 32 bytes from offset 28: id, unit and code ints at +0/+4/+8, a 16-byte
	 * GBK name at +12, a short room id at +28 and a short status at +30. Example: record i=1
	 * starts at 60, so its code is read at 68 and its status at 90–91.
	 */
	private synchronized void dealDevData(byte[] receiveData, int tag) {

		System.out.println("收到设备回包");
		if (receiveData.length < 28)
			return;
		short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);

		short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
		Log.d(TAG, "device data [ packetCnt " + packetCnt + " packetIdx " + packetIdx);

		if (packetCnt < packetIdx || packetIdx < 1)
			return;
		if (receiveDevPacket == null) {
			receiveDevPacket = new boolean[packetCnt];
		} else {
			if (packetIdx > receiveDevPacket.length || receiveDevPacket[packetIdx - 1])
				return;
		}

		int devCnt = ByteConvert.getInt(receiveData, 24);
		System.out.println("-----devCnt------" + devCnt);
		if (devCnt == -1)
			return;
		devCnt = Math.min(devCnt, (receiveData.length - 28) / 32);

		for (int i = 0; i < devCnt; ++i) {
			try {
				DevInfo dev = new DevInfo();
				dev.setDevId(ByteConvert.getInt(receiveData, i * 32 + 28));
				dev.setDevUnit(ByteConvert.getInt(receiveData, i * 32 + 32));
				dev.setDevCode(ByteConvert.getInt(receiveData, i * 32 + 36));
				dev.setDevName(new String(receiveData, i * 32 + 40, 16, "GBK").trim());
				dev.setRoomId(ByteConvert.getShort(receiveData[i * 32 + 56], receiveData[i * 32 + 57]));
				dev.setStatus(ByteConvert.getShort(receiveData[i * 32 + 58], receiveData[i * 32 + 59]));
				dev.setDevNum(mInfrared.getGatewayID());
				// Devices with codes 11 through 17 are left out of the list.
				if (dev.getDevCode() != 11
						&& dev.getDevCode() != 12
						&& dev.getDevCode() != 13
						&& dev.getDevCode() != 14
						&& dev.getDevCode() != 15
						&& dev.getDevCode() != 16
						&& dev.getDevCode() != 17) {
					if (!lanDevInfos.contains(dev) && !dev.getDevName().equals(""))
						lanDevInfos.add(dev);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Rebuilds each room's device list from scratch from everything collected so far, matching
		// room ids with equals.
		for (RoomInfo roomInfo : list_room) {
			List<DevInfo> devInfos = new ArrayList<DevInfo>();
			for (DevInfo devInfo : lanDevInfos) {
				if (roomInfo.getRoomId().equals(devInfo.getRoomId())) {
					devInfos.add(devInfo);
				}
			}
			roomInfo.setDevs(devInfos);
		}
		receiveDevPacket[packetIdx - 1] = true;
		boolean finish = true;
		for (boolean flag : receiveDevPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		// Device packets post no message; the list is displayed only after dealirData runs.
		finishRecDev = finish;
	}

	/**
	 * Control reply: device id int at 20 and status int at 28, so 32 bytes are required. The
	 * Bundle is attached as data, which is what MSG_CONTOL_RS reads.
	 */
	private synchronized void dealDevInfoData(byte[] receiveData) {

		System.out.println("收到操作设备包");
		if (receiveData.length < 32)
			return;

		int devID = ByteConvert.getInt(receiveData, 20);
		int status = ByteConvert.getInt(receiveData, 28);
		Bundle bundle = new Bundle();
		bundle.putInt("devID", devID);
		bundle.putInt("status", status);
		Message handlermsg = mHandler.obtainMessage(MSG_CONTOL_RS, bundle);
		handlermsg.setData(bundle);
		handlermsg.sendToTarget();
	}

	/**
	 * Remote records are 28 bytes from offset 20: id int, code int at +4, 16-byte GBK name at +8.
	 * The count at 16 is capped by the whole records present; e.g. a 76-byte packet gives
	 * (76-20)/28 = 2.
	 */
	private synchronized void dealirData(byte[] receiveData) {
		System.out.println("收到红外遥控器回包");
		int remoteCnt = Math.min(ByteConvert.getInt(receiveData, 16), (receiveData.length - 20) / 28);

		if (remoteCnt > 0) {
			for (int i = 0; i < remoteCnt; ++i) {
				try {
					DevInfo dev = new DevInfo();
					dev.setDevId(ByteConvert.getInt(receiveData, i * 28 + 20));
					dev.setDevCode(ByteConvert.getInt(receiveData, i * 28 + 24));
					dev.setDevName(new String(receiveData, i * 28 + 28, 16, "GBK").trim());
					// Remotes have no room field in the packet, so each is placed in room 1 with
					// status 100.
					dev.setRoomId(1);
					dev.setStatus(100);
					dev.setDevNum(mInfrared.getGatewayID());
					if (!lanDevInfos.contains(dev) && !dev.getDevName().equals("")) {
						lanDevInfos.add(dev);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Rooms that already have a list get the new matches appended without duplicates;
			// rooms without one get a new list.
			for (RoomInfo roomInfo : list_room) {
				if (roomInfo.getDevs() != null) {
					for (DevInfo devInfo : lanDevInfos) {
						if (roomInfo.getRoomId().equals(devInfo.getRoomId())) {
							if (!roomInfo.getDevs().contains(devInfo)) {
								roomInfo.getDevs().add(devInfo);
							}
						}
					}
				} else {
					List<DevInfo> devInfos = new ArrayList<DevInfo>();
					for (DevInfo devInfo : lanDevInfos) {
						if (roomInfo.getRoomId().equals(devInfo.getRoomId())) {
							devInfos.add(devInfo);
						}
					}
					roomInfo.setDevs(devInfos);
				}
			}

			for (DevInfo devInfo : lanDevInfos) {
				System.out.println("devInfo-->ID:-->" + devInfo.getDevId());
				System.out.println("devInfo-->Code:-->" + devInfo.getDevCode());
				System.out.println("devInfo-->name:-->" + devInfo.getDevName());
			}

		}
		// Both messages are posted even when no remotes came back, which closes the dialog and
		// ends the loading round.
		mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
		mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the bus from delivering replies to a destroyed activity. instance is cleared only
		// if a newer instance has not already replaced it.
		EventBus.getDefault().unregister(this);
		if (instance == this)
			instance = null;
	}


	/**
	 * Clears the packet flags so a later list reply starts a new round. LAN mode sends the command
	 * to the gateway; relay mode wraps it with the gateway IP and port stored in mInfrared. A
	 * 2-second timer reports failure unless a status reply posts HIDE_PROMPT first.
	 */
	public void control(DevInfo devInfo, int status) {
		receiveRoomPacket = null;
		finishRecRoom = false;
		finishRecDev = false;
		receiveDevPacket = null;

		if (mInfrared.isLan()) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
					udpProtocol.ctlDevice(Configs.password, devInfo.getDevId(), devInfo.getDevUnit(),
							mInfrared.getGatewayID(), status, 0));
		} else {
			UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888,
					udpProtocol.ctlDevice(mInfrared.getGatewayIP(), mInfrared.getPort(),
							Configs.password, devInfo.getDevId(), devInfo.getDevUnit(),
							mInfrared.getGatewayID(), status, 0));
		}

		mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.dev_controling), false);
		mLoadingDialog.showDialog();
		startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.control_fail));
	}

	/**
	 * 空调控制对话框
	 */
	public void adjust_condinationer(final DevInfo devInfo) {
		final int air_pro = devInfo.getStatus();
		if (air_pro == -2) {
			PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
		} else {
			LayoutInflater inflaterDl = LayoutInflater.from(instance);
			View v = inflaterDl.inflate(R.layout.control_condinationer_dialog, null);
			final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
			alertDialog.setView(v, 0, 0, 0, 0);
			alertDialog.show();
			TextView txtView = (TextView) v.findViewById(R.id.txtView);
			Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
			Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
			final ImageView btn_air_no = (ImageView) v.findViewById(R.id.btn_air_no);
			final ImageView btn_air_off = (ImageView) v.findViewById(R.id.btn_air_off);
			final TextView txton = (TextView) v.findViewById(R.id.txton);
			final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);
			final ImageView air_up = (ImageView) v.findViewById(R.id.img_up);
			final ImageView air_down = (ImageView) v.findViewById(R.id.img_down);
			final SeekBar seekbar_air = (SeekBar) v.findViewById(R.id.seekbar_air);
			final TextView air_status = (TextView) v.findViewById(R.id.air_status);
			final RelativeLayout rloSwitch = (RelativeLayout) v.findViewById(R.id.rloSwitch);
			final TextView txtZhiLen = (TextView) v.findViewById(R.id.txtZhiLen);
			final TextView txtZhiRe = (TextView) v.findViewById(R.id.txtZhiRe);
			final TextView txtMoShi = (TextView) v.findViewById(R.id.txtMoShi);
			txtView.setText(getResString(com.cymenia.smarthome.R.string.kong_tiao));

			txtZhiLen.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_len);
					txtZhiRe.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.yellow_bg));
					txtZhiLen.setBackgroundColor(instance.getResources().getColor(
							com.cymenia.smarthome.R.color.myselft_shenfen_rz));
					// moshi is an activity field, so the mode picked here is the base that Confirm
					// adds.
					moshi = 15;
				}
			});
			txtZhiRe.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_re);
					txtZhiRe.setBackgroundColor(instance.getResources().getColor(
							com.cymenia.smarthome.R.color.myselft_shenfen_rz));
					txtZhiLen.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.yellow_bg));
					moshi = 30;
				}
			});

			if (air_pro > 0) {
				btn_air_no.setVisibility(View.VISIBLE);
				btn_air_off.setVisibility(View.GONE);
			} else {
				btn_air_no.setVisibility(View.GONE);
				btn_air_off.setVisibility(View.VISIBLE);
			}
			// Statuses above 30 are taken as heating. Example: status 41 → label 41-15 = 26°C, and
			// the slider starts at 41-1-30 = 10.
			if (air_pro > 30) {
				txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_re);
				txtZhiRe.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.myselft_shenfen_rz));
				txtZhiLen.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.yellow_bg));
				moshi = 30;
				if (air_pro == -2) {
					air_status.setText(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian);
				} else {
					air_status.setText((air_pro - 15) + "°C");
				}
			} else {
				txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_len);
				txtZhiRe.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.yellow_bg));
				txtZhiLen.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.myselft_shenfen_rz));
				moshi = 15;
				if (air_pro == -2) {
					air_status.setText("0℃");
				}
				// In cooling mode the label shows the status itself, and a status of 0 is shown as
				// 16℃.
				if (air_pro == 0) {
					air_status.setText("16℃");
				} else {
					air_status.setText(air_pro + "℃");
				}
			}
			// The slider starts at status minus one minus the mode base. A status of 0 gives -16,
			// which SeekBar clamps to 0.
			seekbar_air.setProgress(air_pro - 1 - moshi);
			if (air_pro == -2) {
				air_status.setText("0℃");
			}

			// Toggling the switch also resets the slider: off sets progress 0 (16℃) and on sets
			// progress 10 (26℃).
			rloSwitch.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (btn_air_no.getVisibility() == View.VISIBLE) {
						btn_air_no.setVisibility(View.GONE);
						btn_air_off.setVisibility(View.VISIBLE);
						air_status.setText("16℃");
						seekbar_air.setProgress(0);
					} else {
						btn_air_off.setVisibility(View.GONE);
						btn_air_no.setVisibility(View.VISIBLE);
						air_status.setText("26℃");
						seekbar_air.setProgress(10);
					}
				}
			});

			txton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					btn_air_no.setVisibility(View.VISIBLE);
					btn_air_off.setVisibility(View.GONE);

				}
			});

			txtoff.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					btn_air_no.setVisibility(View.GONE);
					btn_air_off.setVisibility(View.VISIBLE);

				}
			});

			seekbar_air.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					air_status.setText((progress + 16) + "℃");
				}
			});

			air_up.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The arrows stop at 16 going up and at 1 going down. Dragging is limited only
					// by the slider's own maximum.
					if (seekbar_air.getProgress() < 16) {
						int value = seekbar_air.getProgress() + 1;
						seekbar_air.setProgress(value);
					}
				}
			});

			air_down.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (seekbar_air.getProgress() > 1) {
						int value = seekbar_air.getProgress() - 1;
						seekbar_air.setProgress(value);
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					// Whether the on image is visible decides between the computed status and 0.
					if (btn_air_no.getVisibility() == View.VISIBLE) {
						control(devInfo, seekbar_air.getProgress() + 1 + moshi);
					} else {
						control(devInfo, 0);
					}
				}
			});
		}
	}

	/**
	 * A status of -2 shows an offline toast. Otherwise each key sends a fixed status code through
	 * control, but only while the on image is visible; when it is hidden, the key shows a prompt
	 * to switch the device on first.
	 */
	public void adjust_tv(final DevInfo devInfo) {
		final int tv_pro = devInfo.getStatus();
		if (tv_pro == -2) {
			PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
		} else {
			LayoutInflater inflaterDl = LayoutInflater.from(instance);
			View v = inflaterDl.inflate(R.layout.control_tv_dialog, null);
			final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
			alertDialog.setView(v, 0, 0, 0, 0);
			alertDialog.show();
			TextView txtView = (TextView) v.findViewById(R.id.txtView);
			Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
			Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
			final RelativeLayout rloSwitch = (RelativeLayout) v.findViewById(R.id.rloSwitch);
			final ImageView btn_TV_no = (ImageView) v.findViewById(R.id.btn_TV_no);
			final ImageView btn_TV_off = (ImageView) v.findViewById(R.id.btn_TV_off);
			final TextView txton = (TextView) v.findViewById(R.id.txton);
			final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);
			final ImageView channel_up = (ImageView) v.findViewById(R.id.channel_up);
			final ImageView channel_down = (ImageView) v.findViewById(R.id.channel_down);
			final ImageView sound_up = (ImageView) v.findViewById(R.id.sound_up);
			final ImageView sound_down = (ImageView) v.findViewById(R.id.sound_down);
			final ImageView imgSilence = (ImageView) v.findViewById(R.id.imgSilence);

			imgSilence.setBackgroundResource(com.cymenia.smarthome.R.drawable.sound);
			txtView.setText(getResString(com.cymenia.smarthome.R.string.dian_shi));

			channel_up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(devInfo, 27);
					} else {
						PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});

			channel_down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(devInfo, 28);
					} else {
						PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});

			sound_up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(devInfo, 29);
					} else {
						PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});

			sound_down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(devInfo, 30);
					} else {
						PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});

			imgSilence.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(devInfo, 16);
					} else {
						PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});
			// The dialog opens in the on state for any positive status.
			if (devInfo.getStatus() > 0) {
				btn_TV_no.setVisibility(View.VISIBLE);
				btn_TV_off.setVisibility(View.GONE);
			} else {
				btn_TV_no.setVisibility(View.GONE);
				btn_TV_off.setVisibility(View.VISIBLE);
			}

			// Switching sends the command at once (0 for off, 100 for on) and closes the dialog,
			// so Confirm has nothing left to send.
			rloSwitch.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						btn_TV_no.setVisibility(View.GONE);
						btn_TV_off.setVisibility(View.VISIBLE);
						alertDialog.dismiss();
						control(devInfo, 0);
					} else {
						btn_TV_off.setVisibility(View.GONE);
						btn_TV_no.setVisibility(View.VISIBLE);
						alertDialog.dismiss();
						control(devInfo, 100);
					}
				}
			});
			txton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					btn_TV_off.setVisibility(View.GONE);
					btn_TV_no.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					control(devInfo, 100);
				}
			});
			txtoff.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					btn_TV_no.setVisibility(View.GONE);
					btn_TV_off.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					control(devInfo, 0);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
	}

	// 空调模式基准值：制冷15，制热30
	private int moshi = 15;

	/**
	 * 处理线程回传信息
	 */
	class MyHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Closes the loading dialog, shows obj as a toast when one is attached (the
				// timeout case), and ends any pull-to-refresh. mTimeoutThread is set here because
				// getData or control has always started a timer before this runs.
				case HANDLER_MSG_HIDE_PROMPT:
					if (mLoadingDialog != null)
						mLoadingDialog.closeDialog();
					if (msg.obj != null) {
						String msgStr = (String) msg.obj;
						PromptTool.showToast(msgStr);
					}
					refreshableView.finishRefreshing();
					mTimeoutThread.setTimeOut(false);
					break;

				case HANDLER_MSG_LOAD_DATA:
					// Hands the collected lanDevInfos to the adapter and redraws the list.
					mElecticadapterLan.setList(lanDevInfos);
					mElecticadapterLan.notifyDataSetChanged();
					refreshableView.finishRefreshing();
					break;

				// Posted by dealRoomData once every room packet has arrived; the reply goes to
				// dealirData.
				case MSG_GET_ROOM:

					if (mInfrared.isLan()) {
						System.out.println("局域网获取红外遥控器信息");
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
								udpProtocol.irGetControl(Configs.password, mInfrared.getGatewayID(), 1));
					} else {
						System.out.println("转发获取红外遥控器信息");
						// UDP转发
						UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888,
								udpProtocol.irGetControl(mInfrared.getGatewayIP(), mInfrared.getPort(),
										Configs.password, mInfrared.getGatewayID(), 1));
					}
					break;

				// Expects a Bundle with position, status and sondev_status. position must be a
				// valid index into lanDevInfos, and that row's status becomes sondev_status.
				case MSG_CONTROL:

					Bundle data = msg.getData();
					int position = data.getInt("position");
					int devStatus = data.getInt("status");
					int sondev_status = data.getInt("sondev_status");
					lanDevInfos.get(position).setStatus(sondev_status);
					mElecticadapterLan.notifyDataSetChanged();
					refreshableView.finishRefreshing();
					break;

				case MSG_CONTOL_RS:
					Bundle dataBundle = msg.getData();
					int dealDevInfoId = dataBundle.getInt("devID");
					int dealDevInfoStatus = dataBundle.getInt("status");
					// 0~100 的状态值视为正常返回
					int resultCode = dealDevInfoStatus;
					if (dealDevInfoStatus == 0 || dealDevInfoStatus == 100 || (dealDevInfoStatus > 0 && dealDevInfoStatus < 100)) {
						resultCode = 1;
					}
					switch (resultCode) {
						case 1:
							// 正常
							if (lanDevInfos != null && lanDevInfos.size() > 0) {
								for (DevInfo devInfo : lanDevInfos) {
									if (devInfo.getDevId() == dealDevInfoId) {
										// Rows with codes 1–5 keep their stored status; every
										// other row with the matching id takes the returned
										// status.
										if (devInfo.getDevCode() != 1
												&& devInfo.getDevCode() != 2
												&& devInfo.getDevCode() != 3
												&& devInfo.getDevCode() != 4
												&& devInfo.getDevCode() != 5) {
											devInfo.setStatus(dealDevInfoStatus);
										}
									}
								}
							}
							mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
							mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
							break;
						case -1:
							PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.linkage_trigger));
							break;
						case -2:
							PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.equipment_offline));
							break;
						case -3:
							PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.password_wrong));
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
	}

}
