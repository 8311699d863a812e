/*
 * Shows the scenes stored on a smart-home gateway and lets the user add, rename and delete them
 * over UDP. onCreate binds views and listeners, then initData sends the first scene-list request.
 * Replies arrive as EventBus ReceiveData events in onEventMainThread, which parses scene-list
 * packets or add/modify/delete result packets and posts messages to MyHander. MyHander closes the
 * loading dialog, shows a toast, ends the pull-to-refresh and redraws the list. Each request also
 * starts a TimeoutThread that posts a failure prompt if no reply arrives. The static instance,
 * mScene and mSceneName carry state from the dialogs to the reply handler.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.ui.adapter.SceneEditAdapter;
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
 * 场景列表
 */
public class SceneEditActivity extends SHBaseActivity {

	/** 加载场景 */
	private static final int HANDLER_MSG_LOAD_DATA = 20;
	/** Toast提示信息 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;

	/**
	 * Read from the "infrared" intent extra in initData; supplies the gateway IP, name and ID for
	 * every request, and is passed on to TimeSceneActivity and EqLinkageActivity.
	 */
	public static Infrared mInfrared;
	/**
	 * Set in onCreate; the static _show... helpers dereference it, so they need this activity to
	 * have been created first.
	 */
	private static SceneEditActivity instance;
	public static UDPProtocol udpProtocol;
	/**
	 * Scene targeted by the latest modify or delete request; the reply handler renames or removes
	 * it, and a second request before the reply overwrites it.
	 */
	private static Scene mScene;

	private RelativeLayout left_rl, right_rl;
	private RefreshableView refreshableView;
	private ListView listScene;
	private Button btnEqLinkage;
	private SceneEditAdapter mSceneEditAdapter;
	private LoadingDialog mLoadingDialog;
	private MyHander mHandler;
	/**
	 * New name held from the modify dialog until the modify-success reply applies it to mScene.
	 */
	private String mSceneName;
	private List<Scene> mScenes;
	private TimeoutThread mTimeoutThread;
	/**
	 * One flag per packet of the current scene-list reply, indexed by packetIdx - 1; getLocalScene
	 * resets it to null so the next reply sizes it from its own packet count.
	 */
	private boolean[] receivePacket; 
	/**
	 * Scene count from the last list packet; showAddDialog pre-increments it to number the new
	 * scene.
	 */
	private int sceneCnt;
	
	/**
	 * Static entry point for callers without a reference to this activity; fails if instance was
	 * never set.
	 */
	public static void _showModifyDialog(Scene scene) {
		instance.showModifyDialog(scene);
	}
	
	public static void _showDeleteDialog(Scene scene) {
		instance.showDeleteDialog(scene);
	}
	
	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listScene = (ListView) findViewById(R.id.listScene);
		btnEqLinkage = (Button) findViewById(R.id.btnEqLinkage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the EventBus registration and initData, both of which use instance.
		instance = this;
		setContentView(R.layout.scene_edit);
		// Makes onEventMainThread receive ReceiveData events; onDestroy undoes this.
		EventBus.getDefault().register(instance);
		initView();
		setListener();
		// Runs last because it fills the ListView found in initView and sends the first request.
		initData();
	}
	@Override
	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// RefreshableView calls this on its own thread; the list and its adapter change on
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							getLocalScene();
							// If no reply arrives within 5 seconds, the timer posts the get-scene
							// failure prompt through mHandler.
							startTimeOutThread(5*1000, getResString(com.cymenia.smarthome.R.string.get_scene_fail));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, 0);
		listScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle data = new Bundle();
				data.putSerializable("infrared", mInfrared);
				// position indexes mScenes directly, the same list the adapter displays.
				data.putSerializable("scene", mScenes.get(position));
				gotoActivity(TimeSceneActivity.class, data);
			}
		});
		btnEqLinkage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putSerializable("infrared", mInfrared);
				gotoActivity(EqLinkageActivity.class, data);
			}
		});
	}

	@Override
	public void initData() {
		mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		mScenes = new ArrayList<Scene>();
		mSceneEditAdapter = new SceneEditAdapter(instance, mScenes);
		listScene.setAdapter(mSceneEditAdapter);
		mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
		mLoadingDialog.showDialog();
		getLocalScene();
		startTimeOutThread(5*1000, getResString(com.cymenia.smarthome.R.string.get_scene_fail));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(instance);
	}
	
	/**
	 * Empties both the local list and the shared Configs.scenes before asking again, and notifies
	 * the adapter so the list clears at once; the reply refills both.
	 */
	private void getLocalScene() {
		receivePacket = null;
		mScenes.clear();
		mSceneEditAdapter.notifyDataSetChanged();
		Configs.scenes.clear();
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getSceneList(Configs.password, 0, 0));
	}
	
	/**
	 * Interrupts the previous timer so only the newest request's timeout can post a prompt; the
	 * callback goes through mHandler so the prompt is handled in handleMessage.
	 */
	public void startTimeOutThread(int time, final String msg) {
		if(mTimeoutThread != null) {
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

	public void onEventMainThread(ReceiveData recData) {
		byte[] receiveData = recData.getData();
		// Header layout: packet type at offset 8; electric packets carry their command at 16,
		// ZNBOX packets a sub-command at 12 and a result code at 16.
		int type = ByteConvert.getInt(receiveData, 8);
		int cmd = ByteConvert.getInt(receiveData, 16);
		if (type == PackType.TP_ELECTRIC.getValue() && Elec.ElEC_RETSCENCE.getValue() == cmd) {
			// Bytes 20-21 hold the packet count, 22-23 the 1-based packet index, 24-27 the scene
			// count.
			short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);
			short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
			sceneCnt = ByteConvert.getInt(receiveData, 24);
			// A zero or negative count ends loading with a network-error toast.
			if(sceneCnt <= 0 || packetCnt <= 0) {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
			} else {
				// Sized by the first packet of a reply; later packets of the same reply reuse that
				// size.
				if(receivePacket == null) {
					receivePacket = new boolean[packetCnt];
				}
				// Out-of-range indices are dropped, which also keeps the array access below in
				// bounds.
				if(packetIdx < 1 || packetIdx > receivePacket.length) {
					return;
				}
				// A packet index already seen is ignored so its scenes are not added twice.
				if(receivePacket[packetIdx - 1]) {
					 return;
				}
				receivePacket[packetIdx - 1] = true;
				// Records are 20 bytes from offset 28: a 4-byte ID at 28 + i*20 and a 16-byte name
				// at 32 + i*20. The loop stops at sceneCnt or when a name would overrun the
				// buffer; a 100-byte packet allows i = 0, 1, 2 (48, 68, 88 ≤ 100) but not 3 (108).
				for (int i = 0; i < sceneCnt && 32 + i * 20 + 16 <= receiveData.length; i++) {
					try {
						Scene scene = new Scene();
						scene.setSceneDevID(mInfrared.getGatewayName());
						scene.setSceneID(String.valueOf(ByteConvert.getInt(receiveData, 28 + i * 20)));
						// trim drops the NULs and spaces padding the fixed 16-byte field.
						String name = new String(receiveData, 32 + i * 20, 16, "GBK").trim();
						scene.setSceneName(name);
						System.out.println("-----------情景模式---------------" + scene.getSceneName());
						mScenes.add(scene);
						Configs.scenes.add(scene);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Every accepted packet closes the loading dialog and redraws, so scenes appear
				// packet by packet.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
			}
		}
		if (type == PackType.TP_ZNBOX.getValue()) {
			int tp_znboxCmd = ByteConvert.getInt(receiveData, 12);
			if(tp_znboxCmd == Gateway.CMD_ZNBOX_SCENE_REP.getValue()) {
				int result = ByteConvert.getInt(receiveData, 16);
				// Only the failure paths for modify and delete skip setTimeOut(false) here; the
				// HIDE_PROMPT handler still calls it.
				switch (result) {
				case 0: // 添加成功
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.add_success)).sendToTarget();
					// Reloads the whole list instead of inserting locally, which clears both lists
					// and resets receivePacket.
					getLocalScene();
					break;
				case 1: // 添加失败
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.add_fail)).sendToTarget();
					break;
				case 2: // 修改成功
					// Applies the name saved when the modify dialog was confirmed, then copies it
					// to every list entry with the same ID.
					mScene.setSceneName(mSceneName);
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
					for(Scene scene : mScenes) {
						if(scene.getSceneID().equals(mScene.getSceneID())) {
							scene.setSceneName(mScene.getSceneName());
						}
					}
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 3: // 修改失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.modify_fail)).sendToTarget();
					break;
				case 4: // 删除成功
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.delete_success)).sendToTarget();
					// Removes the object the delete dialog stored from both the displayed list and
					// Configs.scenes.
					mScenes.remove(mScene);
					Configs.scenes.remove(mScene);
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 5: // 删除失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.delete_fail)).sendToTarget();
					break;
				}
			}
		}
	}

	private void showAddDialog() {
		View v = LayoutInflater.from(instance).inflate(R.layout.modify_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final EditText edtName = (EditText) v.findViewById(R.id.edtName);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtView.setText(getResString(com.velravan.views.R.string.add));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only names only show a toast and leave the dialog open.
				String sceneName = edtName.getText().toString().trim();
				if (TextUtils.isEmpty(sceneName)) {
					PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_scene_name));
				} else {
					alertDialog.dismiss();
					mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.adding), false);
					mLoadingDialog.showDialog();
					// Add waits 2 seconds for a reply; delete and list loading wait 5.
					startTimeOutThread(2*1000, getResString(com.cymenia.smarthome.R.string.add_scene_fail));
					// Operation 0 with ++sceneCnt: if the gateway last reported 4 scenes, the new
					// one is sent as 5 and sceneCnt stays 5 even if the add fails. Modify sends 1
					// and delete 2, each with the scene's own ID.
					UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
							Configs.port, udpProtocol.alterScene(Configs.password, 0, ++sceneCnt, sceneName, mInfrared.getGatewayID()));
				}
			}
		});
	}

	public void showModifyDialog(final Scene scene) {
		View v = LayoutInflater.from(instance).inflate(R.layout.modify_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final EditText edtName = (EditText) v.findViewById(R.id.edtName);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		
		txtView.setText(getResString(com.cymenia.smarthome.R.string.modify));
		edtName.setText(scene.getSceneName());
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sceneName = edtName.getText().toString().trim();
				if (TextUtils.isEmpty(sceneName)) {
					PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_scene_name));
				} else {
					alertDialog.dismiss();
					// Saved before sending so the reply handler knows which scene and name to
					// apply.
					mScene = scene;
					mSceneName = sceneName;
					mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2*1000, getResString(com.cymenia.smarthome.R.string.modify_scene_fail));
					// The ID is parsed back to an int; IDs built in onEventMainThread always come
					// from an int, so this parses.
					UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
							Configs.port, udpProtocol.alterScene(Configs.password, 1, Integer.valueOf(scene.getSceneID()), sceneName, mInfrared.getGatewayID()));
				}
			}
		});
	}

	public void showDeleteDialog(final Scene scene) {
		View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtView.setText(getResString(com.cymenia.smarthome.R.string.if_delete_scene));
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
				// Saved so the delete-success reply removes this scene.
				mScene = scene;
				mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.deleting), false);
				mLoadingDialog.showDialog();
				startTimeOutThread(5*1000, getResString(com.cymenia.smarthome.R.string.delete_scene_fail));
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, 
						udpProtocol.alterScene(Configs.password, 2, Integer.valueOf(scene.getSceneID()), scene.getSceneName(), mInfrared.getGatewayID()));
			}
		});
	}
	
	/**
	 * Created in initData on the UI thread, so its messages run there; both message kinds end the
	 * pull-to-refresh.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:

				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				// Messages without an object, such as the one after each list packet, close the
				// dialog without a toast.
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					PromptTool.showToast(msgStr);
				}
				refreshableView.finishRefreshing();
				// Every prompt passes through here, so the current timer gets setTimeOut(false)
				// even for replies that skipped it.
				mTimeoutThread.setTimeOut(false);
				break;
			case HANDLER_MSG_LOAD_DATA:
				// The adapter wraps mScenes, so this redraws whatever the reply handler changed in
				// that list.
				mSceneEditAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
				break;
			}
		}
	}

}
