/*
 * Shows the gateway's device-to-scene linkages in a pull-to-refresh list and lets the user add,
 * edit or delete them over UDP. initData reads the gateway from the launching intent and calls
 * getLinkage. getLinkage requests devices and scenes only when the shared Configs caches are
 * empty, and requests the linkage list every time. Replies arrive through EventBus in
 * onEventMainThread, which parses the byte packets into Configs.mDevInfos, Configs.scenes or
 * mLinkages, then posts messages to MyHander to redraw the adapter and close the loading dialog.
 * Each request also starts a TimeoutThread whose callback shows a failure toast through the same
 * handler.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.Linkage;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.ui.adapter.LinkageAdapter;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 设备联动页面
 */
public class EqLinkageActivity extends SHBaseActivity {
	/**
	 * Set in onCreate and used as the Context for dialogs, adapters and inflaters, and as the
	 * EventBus subscriber.
	 */
	private static EqLinkageActivity instance;
	/*点击事件的操作类型*/
	private int operate;
	// 网关基本信息
	public static Infrared mInfrared;
	// 设备和网关数据交互udp协议对象
	public static UDPProtocol udpProtocol;
	// 待删除的联动信息对象
	private Linkage mLinkage;
	// 返回
	private RelativeLayout left_rl;
	// 添加联动
	private RelativeLayout right_rl;
	// 联动列表数据
	private List<Linkage> mLinkages;
	/**
	 * Wraps mLinkages directly, so every change to that list must be followed by
	 * notifyDataSetChanged, either inline or through HANDLER_MSG_LOAD_DATA.
	 */
	private LinkageAdapter mLinkageAdapter;
	// 下拉刷新组件
	private RefreshableView refreshableView;
	// 联动列表
	private ListView listLinkage;
	// 用于接收场景回应的包
	private boolean[] receivePacket;
	// 用于接收设备回应的包
	private boolean[] receiveDevPacket;
	// 场景数量
	private int sceneCnt;
	private String mSceneName;
	/**
	 * One slot shared by the initial load, add, modify and delete; each operation replaces it, and
	 * HANDLER_MSG_HIDE_PROMPT closes whichever dialog is current.
	 */
	private LoadingDialog mLoadingDialog;
	// 超时线程
	private TimeoutThread mTimeoutThread;
	/**
	 * Created in initData, so nothing can be posted to it before initData runs.
	 */
	private MyHander mHandler;
	// handler消息what值
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	/**
	 * HANDLER_MSG_HIDE_PROMPT closes the prompt and toasts msg.obj when present;
	 * HANDLER_MSG_LOAD_DATA only redraws the list.
	 */
	private static final int HANDLER_MSG_LOAD_DATA = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=EqLinkageActivity.this;
		setContentView(R.layout.device_linkage);
		// initView must run before setListener and initData because both use the views it finds;
		// registering before initData lets replies to the requests initData sends reach
		// onEventMainThread.
		EventBus.getDefault().register(instance);// 注册事件总线
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listLinkage = (ListView) findViewById(R.id.listLinkage);
	}

	@Override
	public void setListener() {
		// 返回网关界面
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加联动
		right_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 is add mode, so there is no existing linkage to preselect or to send an
				// id for.
				showLinkageDialog(1, null);
			}
		});
		// 下拉刷新监听
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						// RefreshableView calls this on its own thread; the list and its adapter change
						// on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// The reload request and the 5-second timeout share one try
									// block, so an exception in getLinkage also skips starting the
									// timeout.
									getLinkage();// 刷新列表数据
									// 开启超时线程（超时5秒，提示内容）
									startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.get_linkage_fail));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}, 0);
		// 联动列表点击监听
		listLinkage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 2 is edit mode; the tapped row supplies the linkage id and the values to
				// preselect.
				showLinkageDialog(2, mLinkages.get(position));
			}
		});
		// 联动列表长按监听
		listLinkage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(mLinkages.get(position));
				// Returning true consumes the long press, so the item click listener does not also
				// open the edit dialog.
				return true;
			}
		});
	}
	// 显示添加联动，修改联动对话框
	private void showLinkageDialog(final int type, final Linkage linkage) {
		// 设置设备数据成数据源
		final List<String> devName = new ArrayList<String>();
		// devName, devIds and devidType are filled together from Configs.mDevInfos, so one spinner
		// position indexes all three; sceneName and sceneIds pair up the same way.
		final List<Integer> devIds = new ArrayList<Integer>();
		final List<Integer> devidType = new ArrayList<Integer>();
		// 设置场景数据成数据源
		final List<String> sceneName = new ArrayList<String>();
		final List<Integer> sceneIds = new ArrayList<Integer>();
		LayoutInflater inflater = LayoutInflater.from(instance);
		View v = inflater.inflate(R.layout.linkage_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		// Zero padding lets the inflated layout fill the dialog edge to edge.
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		// dialog输入框（设备名称、状态名称、场景名称）
		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		final Spinner spDevName = (Spinner) v.findViewById(R.id.spDevName);
		final Spinner spDevState = (Spinner) v.findViewById(R.id.spDevState);
		final Spinner spSceneName = (Spinner) v.findViewById(R.id.spSceneName);
		//设置对话框标题
		txtView.setText(getResString(com.cymenia.smarthome.R.string.add_linkage));
		//设置选择的设备信息
		if(Configs.mDevInfos.size()>0){
			for(DevInfo devInfo:Configs.mDevInfos){
					devName.add(devInfo.getDevName());
					devIds.add(Integer.valueOf(devInfo.getDevId()));
					devidType.add(Integer.valueOf(devInfo.getDevCode()));
			}

			ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item,devName);
			devAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDevName.setAdapter(devAdapter);
		}else{
			// The placeholder text is only shown; devIds stays empty, so the state spinner and the
			// confirm button both treat the selection as "no device".
			ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(instance,android.R.layout.simple_spinner_item,new String[]{getResString(com.cymenia.smarthome.R.string.zan_wu_she_bei)});
			devAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDevName.setAdapter(devAdapter);
		}
		if(Configs.scenes.size()>0){
			for(Scene scene:Configs.scenes){
				sceneName.add(scene.getSceneName());
				sceneIds.add(Integer.valueOf(scene.getSceneID()));
			}
			ArrayAdapter<String> sceneAdapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item,sceneName);
			sceneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spSceneName.setAdapter(sceneAdapter);
		}else{
			ArrayAdapter<String> sceneAdapter = new ArrayAdapter<String>(instance,android.R.layout.simple_spinner_item,new String[]{getResString(com.cymenia.smarthome.R.string.zan_wu_qing_jing)});
			sceneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spSceneName.setAdapter(sceneAdapter);
		}
		spDevName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty devIds means the placeholder is selected, so the state spinner gets the
				// same placeholder instead of real states.
				if(devIds.size()>0){
					List<String> states = new ArrayList<String>();
					// 设备类型11~17只有触发状态
					if ( devidType.get(position) == 11 ||
						 devidType.get(position) == 12 || 
						 devidType.get(position) == 13 || 
						 devidType.get(position) == 14 ||
						 devidType.get(position) == 15 || 
						 devidType.get(position) == 16 ||
						 devidType.get(position) == 17) {
						// A trigger device offers one state, so index 0 is the only possible
						// selection; other devices offer close at 0 and open at 1.
						states.add(getResString(com.cymenia.smarthome.R.string.linkage_trigger));
					} else {
						states.add(getResString(com.cymenia.smarthome.R.string.linkage_close));
						states.add(getResString(com.cymenia.smarthome.R.string.linkage_open));
					}
			
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, states);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spDevState.setAdapter(adapter);
					if(linkage!=null){//点击修改
						// Maps the stored status to a spinner index: 2 (trigger) and 0 (close)
						// both select index 0, and 1 (open) selects index 1. Other values keep the
						// default selection.
						if (linkage.getDevStatus() == 2) {
							spDevState.setSelection(0);
						} else if (linkage.getDevStatus() == 0) {
							spDevState.setSelection(0);
						} else if (linkage.getDevStatus() == 1) {
							spDevState.setSelection(1);
						}
					}
				}else{
					ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(instance,android.R.layout.simple_spinner_item,new String[]{getResString(com.cymenia.smarthome.R.string.zan_wu_she_bei)});
					adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spDevState.setAdapter(adapter2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// In edit mode the loops select the matching device and scene. setSelection fires
		// onItemSelected, which rebuilds the state list and then applies the linkage's stored
		// state. If no id matches, the spinner keeps its first item.
		if(type==2){
			// 点击联动列表修改
			if (devIds != null && devIds.size() > 0) {
				for (int i = 0; i < devIds.size(); i++) {
					if (linkage.getDevID() == devIds.get(i)) {
						spDevName.setSelection(i);//列表中设备名称
					}
				}
			}
			if (sceneIds != null && sceneIds.size() > 0) {
				for (int i = 0; i < sceneIds.size(); i++) {
					if (linkage.getSceneID() == sceneIds.get(i)) {
						spSceneName.setSelection(i);//列表中场景名称
					}
				}
			}
		}
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int deviceID = 0, devStatus = 0, sceneID = 0;
				// ArrayAdapter reports an item's position as its id, so these values are indexes
				// into the parallel lists built above.
				int index1 =(int) spDevName.getSelectedItemId();
				int index2 =(int) spDevState.getSelectedItemId();
				int index3 = (int) spSceneName.getSelectedItemId();
				if(devIds.size()>0){
					deviceID = devIds.get(index1);// 设置设备名称
					if(devidType.size()>0){
						if ( devidType.get(index1) == 11
								|| devidType.get(index1) == 12
								|| devidType.get(index1) == 13
								|| devidType.get(index1) == 14
								|| devidType.get(index1) == 15
								|| devidType.get(index1) == 16
								|| devidType.get(index1) == 17) {// 触发类设备
							// Trigger devices always send status 2, whatever the state spinner
							// shows.
							devStatus = 2;
						} else {// 否则为普通设备
							if (index2 == 0) {
								devStatus = 0;
							} else if (index2 == 1) {
								devStatus = 1;
							}
						}
						if(sceneIds.size()>0){
							sceneID = sceneIds.get(index3);
							// The dialog closes only after both a device and a scene are
							// available; the toast branches below leave it open so the user can
							// change the input.
							alertDialog.dismiss();
							// The third argument selects the operation: 0 adds with linkage id 0,
							// 1 modifies using the existing linkage id, and 2 (in
							// showDeleteDialog) deletes.
							if(type==1){//添加联动
								mLoadingDialog=new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.adding),false);
								mLoadingDialog.showDialog();
								//开启超时线程(超时2秒，提示内容)
								startTimeOutThread(2000,getResString(com.cymenia.smarthome.R.string.add_fail));
								// 发送添加联动指令包
								UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setEquipmentGanged(Configs.password,
												mInfrared.getGatewayID(), 0x00000000, 0x00000000, deviceID, devStatus, sceneID));
							}else{//修改联动
								mLoadingDialog=new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.modification),false);
								mLoadingDialog.showDialog();
								//开启超时线程（超时2秒，提示内容）
								startTimeOutThread(2000,getResString(com.cymenia.smarthome.R.string.modify_fail));
								// 发送修改联动指令包
								UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setEquipmentGanged(Configs.password,
												mInfrared.getGatewayID(), 0x00000001, linkage.getLinkageID(), deviceID, devStatus, sceneID));
							}
						}else{
							PromptTool.showToast(com.cymenia.smarthome.R.string.qing_jing_bu_neng_wei_kong_);
						}
					}else{
						PromptTool.showToast(com.cymenia.smarthome.R.string.zhuang_tai_bu_neng_wei_kokng);
					}
					
				}else{
					PromptTool.showToast(com.cymenia.smarthome.R.string.she_bei_bu_neng_wei_kong);
				}
				
				
			}
		});
	}

	// 显示删除对话框
	public void showDeleteDialog(final Linkage linkage2) {
		View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog,null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtView.setText(getResString(com.cymenia.smarthome.R.string.if_delete_linkage));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The status-4 reply handled in onEventMainThread carries no linkage id, so the
				// row to remove is remembered here.
				mLinkage = linkage2;
				mLoadingDialog = new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.deleting), false);
				mLoadingDialog.showDialog();
				//开启超时线程（超时5秒，提示内容）
				startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.delete_linkage_fail));
				// 发送删除指令包
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setEquipmentGanged(Configs.password,
								mInfrared.getGatewayID(), 0x00000002, linkage2.getLinkageID(),
								linkage2.getDevID(), linkage2.getDevStatus(), linkage2.getSceneID()));
			}
		});

	}

	// 设置数据
	@Override
	public void initData() {
		// Precondition: the launching intent must carry a serializable Infrared under "infrared",
		// or this line throws before any request is sent.
		mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		mLinkages = new ArrayList<Linkage>();
		mLinkageAdapter = new LinkageAdapter(instance, mLinkages);
		listLinkage.setAdapter(mLinkageAdapter);
		// 开启加载对话框
		mLoadingDialog = new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
		mLoadingDialog.showDialog();
		// 刷新联动列表数据
		getLinkage();
		// 开启超时线程（超时5秒，提示内容）
		startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.get_linkage_fail));
	}
	// 获取设备信息和联动信息
	private void getLinkage() {
		// The device and scene caches live in Configs, so they are fetched only when empty.
		// Clearing receiveDevPacket makes the next device reply allocate a new flag array sized to
		// its own packet count.
		if (Configs.mDevInfos.size()== 0) {
			receiveDevPacket = null;
			// 发送获取设备列表指令包
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getDeviceList(Configs.password,
							0x00, mInfrared.getGatewayID(), 0x00));
		}
		if (Configs.scenes.size() == 0) {
			// 发送获取设备下场景指令包
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getSceneList(Configs.password,
							0x00, 0x00));
		}
		// Empties the list at once, so old rows do not stay visible while the linkage reply is
		// pending.
		mLinkages.clear();
		mLinkageAdapter.notifyDataSetChanged();
		// 发送获取联动指令包
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,udpProtocol.getEquipmentGanged(Configs.password,mInfrared.getGatewayID()));
	}
	// 处理UDP消息
	public void onEventMainThread(ReceiveData recData) {
		byte[] receiveData = recData.getData();
		// The header holds three ints: packet type at offset 8, sub-command at 12, and command,
		// status or count at 16, depending on the packet.
		int type = ByteConvert.getInt(receiveData, 8);// 获取指令包发送类型
		int cmd = ByteConvert.getInt(receiveData, 16);// 获取指令包数据类型
		int tag = ByteConvert.getInt(receiveData, 12);// 获取指令包数据类型
		if (type == PackType.TP_ELECTRIC.getValue()) {
			if (cmd == Elec.ELEC_RETROOM.getValue()) {
				return;
			} else if (cmd == Elec.ELEC_RETDEVICE.getValue()) {// 获取设备列表数据回应包处理
				// 处理获取设备
				dealDevData(receiveData, tag);
			} else if (Elec.ElEC_RETSCENCE.getValue() == cmd) {// 获取设备下场景列表回应包
				// Multi-packet replies carry the packet count at bytes 20–21 and a 1-based packet
				// index at 22–23; an index of 0, or one above the count, drops the packet.
				short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);
				short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
				if ((packetCnt < packetIdx) || (packetIdx < 1)) {
					return;
				}
				sceneCnt = ByteConvert.getInt(receiveData, 24);
				if (sceneCnt > 0&& packetCnt>0) {
					// The flag array is sized by the first accepted packet's count. For example,
					// count 3 and index 2 sets receivePacket[1], and a repeat of index 2 is then
					// ignored.
					if (receivePacket == null) {
						receivePacket = new boolean[packetCnt];
					} else {
						if (packetIdx > receivePacket.length || receivePacket[(packetIdx - 1)]) {
							return;
						}
					}
					receivePacket[(packetIdx - 1)] = true;
					// Scene records are 20 bytes starting at offset 28: a 4-byte id, then a
					// 16-byte GBK name. Record i ends at i*20+48, so two records need 68 bytes,
					// and a short packet stops the loop early.
					for (int i = 0; i < sceneCnt && i * 20 + 48 <= receiveData.length; i++) {
						try {
							Scene scene = new Scene();
							scene.setSceneDevID(mInfrared.getGatewayName());
							scene.setSceneID(String.valueOf(ByteConvert.getInt(receiveData, i * 20 + 28)));
							String sceneStr = new String(receiveData, i * 20 + 32, 16, "GBK").trim();
							scene.setSceneName(sceneStr);
							System.out.println("-----------情景模式---------------"+ scene.getSceneName());
							Configs.scenes.add(scene);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// New scenes go into the shared Configs.scenes cache, and the list is redrawn.
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
				}
			}
		} else if (type == PackType.TP_ZNBOX.getValue()) {
			int tpCmd = ByteConvert.getInt(receiveData, 12);
			if (tpCmd == Gateway.CMD_ZNBOX_GET_LINKAGE_REP.getValue()) {// 获取设备联动信息回应包
				// 处理获取联动信息的回应包
				getLinkageData(receiveData);
			}
			if (tpCmd == Gateway.CMD_ZNBOX_LINKAGE_REP.getValue()) {// 设备联动控制回应包
				// For a control reply, offset 16 carries a result status rather than a command.
				int status = ByteConvert.getInt(receiveData, 16);
				mTimeoutThread.setTimeOut(false);
				switch (status) {
				case -1:// 密码错误
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.infrared_pwd_wrong)).sendToTarget();
					break;
				case 0:// 添加联动成功
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.add_success)).sendToTarget();
					// After a successful add or modify, the whole list is fetched again so the new
					// linkage id appears.
					getLinkage();
					break;
				case 1:// 添加联动失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.add_fail)).sendToTarget();
					break;
				case 2:// 修改联动成功
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
					getLinkage();
					break;
				case 3:// 修改联动失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.modify_fail)).sendToTarget();
					break;
				case 4:// 删除联动成功
					// Rows are matched against the linkage saved in showDeleteDialog, and the list
					// is redrawn by the LOAD_DATA message below.
					for (int i = 0; i < mLinkages.size(); i++) {
						if (mLinkage.getLinkageID() == mLinkages.get(i).getLinkageID()) {
							mLinkages.remove(i);
						}
					}
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.delete_success)).sendToTarget();
					// 刷新列表
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 5:
					// 联动已经存在
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.linkage_exist)).sendToTarget();
					break;
				}
			}
		}
	}
	// 处理获取联动信息方法
	private synchronized void getLinkageData(byte[] receiveData) {
		System.out.println("---------------dealLinkageData-onRecord--------------------");
		int LinkageCnt = ByteConvert.getInt(receiveData, 16);
		// A count of 0xFFFFFFFF (-1 as an int) leaves the current list unchanged, but the prompt
		// is still closed below.
		if (LinkageCnt != 0xFFFFFFFF) {
			mLinkages.clear();
			// Each linkage record is four ints in 16 bytes starting at offset 20: id, device,
			// status and scene. Record 1 spans offsets 36–51, and record i requires i*16+36 bytes.
			for (int i = 0; i < LinkageCnt && i * 16 + 36 <= receiveData.length; i++) {
				Linkage info = new Linkage();
				int linkageID = ByteConvert.getInt(receiveData, i * 16 + 20);
				int devID = ByteConvert.getInt(receiveData, i * 16 + 24);
				int devStatus = ByteConvert.getInt(receiveData, i * 16 + 28);
				int sceneID = ByteConvert.getInt(receiveData, i * 16 + 32);
				info.setLinkageID(linkageID);
				info.setDevID(devID);
				info.setDevStatus(devStatus);
				info.setSceneID(sceneID);
				// Duplicates are filtered through Linkage's equals, so a record equal to one
				// already added is dropped.
				if (!mLinkages.contains(info)) {
					mLinkages.add(info);
				}
			}
		}
		// 处理消息
		mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
		mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
	}
	
	// 处理获取设备列表数据
	private synchronized void dealDevData(byte[] receiveData, int tag) {
		// Uses the same packet count and 1-based index scheme as the scene reply.
		short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);
		short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
		if ((packetCnt < packetIdx) || (packetIdx < 1)) {
			return;
		}
		if (receiveDevPacket == null) {
			receiveDevPacket = new boolean[packetCnt];
		} else {
			if (packetIdx > receiveDevPacket.length || receiveDevPacket[(packetIdx - 1)]) {
				return;
			}
		}
		int devCnt = ByteConvert.getInt(receiveData, 24);
		System.out.println("-----devCnt------"+devCnt);
		if (devCnt != -1) {
			// Device records are 32 bytes starting at offset 28: id, unit and code as ints, a
			// 16-byte GBK name at 40, then the room at 56 and the status at 58 as shorts. Record i
			// requires i*32+60 bytes.
			for (int i = 0; i < devCnt && i * 32 + 60 <= receiveData.length; i++) {
				try {
					DevInfo dev = new DevInfo();
					dev.setDevId(ByteConvert.getInt(receiveData, i * 32 + 28));
					dev.setDevUnit(ByteConvert.getInt(receiveData, i * 32 + 32));
					dev.setDevCode(ByteConvert.getInt(receiveData, i * 32 + 36));
					dev.setDevName(new String(receiveData, i * 32 + 40, 16,"GBK").trim());
					dev.setRoomId(ByteConvert.getShort(receiveData[(i * 32 + 56)], receiveData[(i * 32 + 57)]));
					dev.setStatus(ByteConvert.getShort(receiveData[(i * 32 + 58)], receiveData[(i * 32 + 59)]));
					
					if (!Configs.mDevInfos.contains(dev)) {
						// Devices with code 20 or an empty name are never cached, so they never
						// appear in the linkage dialog.
						if (dev.getDevCode() != 20 && !dev.getDevName().equals("")) {
							Configs.mDevInfos.add(dev);
						}
					}
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
			mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
			// The packet is flagged only after its records are parsed, so a later duplicate of
			// this index is rejected by the check above.
			receiveDevPacket[(packetIdx - 1)] = true;
			for (int j = 0; j < receiveDevPacket.length; j++) {
				if (!receiveDevPacket[j]) {
					return;
				}
			}
		}
	}

	// 开始超时线程
	public void startTimeOutThread(int time, final String msg) {
		// Interrupts the earlier timeout thread so that only the newest request keeps a pending
		// timeout.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				// On timeout the failure text goes through the same close-prompt path as a real
				// reply.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	class MyHander extends Handler {
		/**
		 * Created in initData on the main thread, so these cases run on the UI thread and may
		 * touch views.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:// 关闭提示框
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					PromptTool.showToast(msgStr);
				}
				refreshableView.finishRefreshing();
				// Clears the current timeout thread's flag once a prompt has been handled.
				mTimeoutThread.setTimeOut(false);
				break;
			case HANDLER_MSG_LOAD_DATA:// 刷新数据
				// Redraws rows from mLinkages and ends any pull-to-refresh animation.
				mLinkageAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
			default:
			}
		}
	}
}
