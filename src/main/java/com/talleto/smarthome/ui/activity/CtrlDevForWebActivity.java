/*
 * Shows the sub-devices of one equipment as a list and sends control commands for them. The device
 * data comes from an EqCtrModel passed in the intent, or else from a SearchDevAllInfo request.
 * When Configs.isPressRoom is set, only devices whose op_seatId equals roomId are kept. Tapping a
 * curtain, air-conditioner or TV row opens a dialog, and the dialog's buttons call control().
 * control() sends ControlSonDev, and MyHander then writes the new status into mSondevs on the UI
 * thread. Network callbacks never touch views directly: every view update is posted as a message
 * to MyHander.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentControlInfo;
import com.talleto.pricloud.uhomeusers.entity.SonDevInfo;
import com.talleto.smarthome.entity.EqCtrModel;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Roomdev;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.Sondev;
import com.talleto.smarthome.ui.adapter.ElecticAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备控制
 */

public class CtrlDevForWebActivity extends SHBaseActivity {
	// -------------------消息-----------------
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	/**
	 * Message codes that MyHander switches on. Each value must stay distinct, and every code sent
	 * from the listeners needs a matching case.
	 */
	private static final int HANDLER_MSG_LOAD_DEV = 20;
	private static final int HANDLER_MSG_CTRL_SUCCESS = 30;
	private static final int HANDLER_MSG_CURTAIN = 40;
	private static final int HANDLER_MSG_AIR = 50;
	private static final int HANDLER_MSG_TV = 60;
	private static final int HANDLER_MSG_REFRESH = 80;
	private static final int HANDLER_MSG_CONTOL = 70;
	/**
	 * Static handle to the live activity, set in initView and cleared in onDestroy. It lets
	 * _control reach the instance from outside.
	 */
	public static CtrlDevForWebActivity instance = null;
	/**
	 * Forwards a control request to the current activity. If no instance is alive, it does
	 * nothing. The position indexes mSondevs, the filtered list that the adapter shows.
	 */
	public static void _control(int position, int status){
		if (instance != null) {
			instance.control(position, status);
		}
	}
	/** 房间 **/
	private List<Roomdev> list_room = new ArrayList<Roomdev>();
	/** 情景 **/
	private List<Scene> list_scene = new ArrayList<Scene>();
	/** 设备 **/
	private List<Sondev> list_sondev = new ArrayList<Sondev>();
	private ElecticAdapter mElecticAdapter;
	private ListView listControldev;
	private RefreshableView refreshableView;
	private RelativeLayout right_rl;// 场景
	private MyHander mHandler;
	/**
	 * Devices actually displayed. The adapter holds this list, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private List<Sondev> mSondevs;
	private RelativeLayout left_rl;// 返回
	private LoadingDialog mLoadingDialog;
	/**
	 * Set while a delayed control send is pending. control() posts nothing new until the runnable
	 * has run.
	 */
	private boolean isRun = false;
	private int parentType;
	/**
	 * Its equipment name identifies the target in both the SearchDevAllInfo and the ControlSonDev
	 * requests.
	 */
	private Equipment mEquipment;
	private Long sendTime = 0l;
	/**
	 * Latest device snapshot. It is passed on to CtrlSceneActivity and stays null until the intent
	 * or a successful load provides one.
	 */
	private EqCtrModel devallinfo;
	private Sondev control_sondev;
	/**
	 * Room filter, used only when Configs.isPressRoom is true. It is compared with each device's
	 * op_seatId.
	 */
	private String roomId;
	private String roomName;


	@Override
	public void initView() {
		// Assigned first because initData and the dialogs build views and dialogs with instance as
		// their Context.
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_ListView);
		listControldev = (ListView) findViewById(R.id.listControldev);

	}

	@Override
	public void initData() {
		// Created on the UI thread, so messages posted from network callbacks are handled on the
		// main looper.
		mHandler = new MyHander();
		list_sondev = new ArrayList<Sondev>();
		mSondevs = new ArrayList<Sondev>();
		mLoadingDialog = new LoadingDialog(instance,
				getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
		mElecticAdapter = new ElecticAdapter(instance, mSondevs);
		listControldev.setAdapter(mElecticAdapter);
		// The extras must contain "equipment". When isPressRoom is true, "eqctrmodel", "roomId"
		// and "roomName" are also read.
		Bundle data = getIntent().getExtras();
		mEquipment = (Equipment) data.getSerializable("equipment");
		if (Configs.isPressRoom) {
			devallinfo = (EqCtrModel) data.getSerializable("eqctrmodel");
			roomId = data.getString("roomId");
			roomName = data.getString("roomName");
			if(devallinfo != null){
				// list_sondev now refers to the model's own list, so the clear() in getRoomDevs
				// also empties it.
				list_sondev = devallinfo.getCursondev();
				if (list_sondev.size() > 0) {
					for(Sondev sondev:list_sondev){
						if(sondev.getOp_seatId().equals(roomId)){
							mSondevs.add(sondev);
						}
					}
				}
				mElecticAdapter.setLists(mSondevs);
				// The list was filled synchronously here, so the adapter is refreshed at once with
				// no loading dialog.
				mElecticAdapter.notifyDataSetInvalidated();
				if (mSondevs.size() == 0) {
					PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.no_dev_in_room));
				}
			}else{
				// No model was passed, so the devices are fetched from the server. The dialog is
				// closed by LOAD_DEV or HIDE_PROMPT.
				mLoadingDialog.showDialog();
				getRoomDevs();
			}
		}else{
			mLoadingDialog.showDialog();
			getRoomDevs();
		}
	}


	/** 控制设备 **/
	public void control(final int position, final int status) {
		// Any open loading dialog is closed, and a new one with the controlling text is shown.
		// MyHander closes it again on CTRL_SUCCESS.
		if (mLoadingDialog != null) {
			mLoadingDialog.closeDialog();
			mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.dev_controling), true);
			mLoadingDialog.showDialog();
		}
		/** 连续点击 处理 **/
		sendTime = System.currentTimeMillis();
		// Only the first tap while isRun is false schedules a send. Taps during the 500 ms wait
		// are dropped, and the first tap's position and status are sent.
		if (!isRun) {
			isRun = true;
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
							// The row status is updated right away, before the request is made. A
							// successful response posts the same update a second time.
							Bundle data = new Bundle();
							data.putInt("status", status);
							data.putInt("position", position);
							Message handlermsg = mHandler.obtainMessage(HANDLER_MSG_CTRL_SUCCESS);
							handlermsg.setData(data);
							handlermsg.sendToTarget();
							// mSondevs.get(position) is read when the runnable runs, 500 ms after
							// the tap, not when control() was called.
							GlobalTools.ControlSonDev(token,mEquipment.getEquipmentName(),mSondevs.get(position).getOperate_id(),status,new HttpRequestListener() {
								
								@Override
								public void onResponse(Object response) {
									try {
										Type type = new TypeToken<SonDevInfo>(){}.getType();
										sonDevInfo = gson.fromJson(response.toString(), type);
										// Only resultCode "0" counts as success. Other codes and
										// parse exceptions post nothing, so the earlier optimistic
										// status stays on screen.
										if("0".equals(sonDevInfo.getResultCode())){
											Bundle data = new Bundle();
											data.putInt("status", status);
											data.putInt("position", position);
											Message handlermsg = mHandler.obtainMessage(HANDLER_MSG_CTRL_SUCCESS,sonDevInfo);
											handlermsg.setData(data);
											handlermsg.sendToTarget();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							isRun = false;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so a failure in building the request still lets the
						// next tap schedule a send.
						isRun = false;
					}
				}
			};
			// Runs on the Handler of the thread that called control(). From a click listener, that
			// is the main thread.
			handler.postDelayed(runnable, 500);
		}
	}
	/**
	 * Read once, when the activity object is constructed. A token saved later is not seen by this
	 * instance.
	 */
	String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
	SonDevInfo sonDevInfo = new SonDevInfo();
	Gson gson = new Gson();
	private EquipmentControlInfo mDevallinfo = new EquipmentControlInfo();
	
	/** 获取房间设备列表 **/
	private void getRoomDevs() {
		// All lists are emptied and the adapter is notified before the request, so the list shows
		// empty while loading.
		list_room.clear();
		list_scene.clear();
		list_sondev.clear();
		mSondevs.clear();
		mElecticAdapter.notifyDataSetChanged();
		GlobalTools.SearchDevAllInfo(token,mEquipment.getEquipmentName(),new HttpRequestListener() {
			
			@Override
			public void onResponse(Object response) {
				try {
					Type type = new TypeToken<EquipmentControlInfo>(){}.getType();
					mDevallinfo = gson.fromJson(response.toString(), type);
					// On resultCode "0", rooms, scenes and devices are copied from a new
					// EqCtrModel. Any other code posts the server's msg text to HIDE_PROMPT.
					if("0".equals(mDevallinfo.getResultCode())){
						devallinfo = new EqCtrModel(mDevallinfo);
						if (devallinfo.getCurListRoom() != null
								&& devallinfo.getCurListRoom().size() > 0) {
							for (Roomdev temp : devallinfo
									.getCurListRoom()) {
								list_room.add(temp);
							}
						}
						if (devallinfo.getCurListScene() != null
								&& devallinfo.getCurListScene().size() > 0) {
							for (Scene temp : devallinfo.getCurListScene()) {
								list_scene.add(temp);
							}
						}
						if (devallinfo.getCursondev() != null) {
							if (devallinfo.getCursondev().size() > 0) {
								// The same roomId filter as in initData, so a reload keeps showing
								// only the pressed room's devices.
								if (Configs.isPressRoom) {
									for(Sondev sondev:devallinfo.getCursondev()){
										if(sondev.getOp_seatId().equals(roomId)){
											mSondevs.add(sondev);
										}
									}
								}else{
									for(Sondev sondev:devallinfo.getCursondev()){
										mSondevs.add(sondev);
									}
								}
							}
						}
						// The UI refresh is posted to MyHander instead of being done in the
						// callback.
						mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
					}else{
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,mDevallinfo.getMsg()).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Posted with no obj, so HIDE_PROMPT closes the dialog and ends the refresh
					// without a toast.
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				}
			}
		});
	}

	@Override
	public void setListener() {
		/** 返回 **/
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		/** 场景 **/
		right_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle data = new Bundle();
				// devallinfo may still be null here if the first load has not finished or has
				// failed.
				data.putSerializable("eqctrmodel", devallinfo);
				data.putSerializable("equipment", mEquipment);
				gotoActivity(CtrlSceneActivity.class, data);
			}
		});
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// The reload goes through MyHander, so getRoomDevs runs on the handler's
					// thread.
					mHandler.obtainMessage(HANDLER_MSG_REFRESH).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);
		listControldev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch by op_deviceType. 7 and 10 open the curtain dialog, 8 and 23 the
				// air-conditioner dialog, and 18 the TV dialog. Any other type ignores the tap.
				switch (mSondevs.get(position).getOp_deviceType()) {// 根据设备类型
				case 7:
					// 窗帘
					mHandler.obtainMessage(HANDLER_MSG_CURTAIN, position)
							.sendToTarget();
					break;
				case 10:
					// 窗帘
					mHandler.obtainMessage(HANDLER_MSG_CURTAIN, position)
							.sendToTarget();
					break;
				case 8:
					// 空调
					mHandler.obtainMessage(HANDLER_MSG_AIR, position)
							.sendToTarget();
					break;
				case 23:
					// 空调
					mHandler.obtainMessage(HANDLER_MSG_AIR, position)
							.sendToTarget();
					break;
				case 18:
					// 电视
					mHandler.obtainMessage(HANDLER_MSG_TV, position)
							.sendToTarget();
					break;
				default:
					break;
				}
			}
		});
	}

	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every branch that ends a load or a control step closes mLoadingDialog. Load branches
			// also end the pull-to-refresh animation.
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:// 隐藏进度提示框
				if (mLoadingDialog != null)
					mLoadingDialog.closeDialog();
				// obj must be a String when present. getRoomDevs passes the server message, and
				// its exception path passes none.
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					PromptTool.showToast(msgStr);
				}
				refreshableView.finishRefreshing();
				break;
			case HANDLER_MSG_REFRESH:// 刷新设备列表
				getRoomDevs();
				break;	
			case HANDLER_MSG_LOAD_DEV:// 加载设备列表
				mElecticAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
				if (mLoadingDialog != null)
					mLoadingDialog.closeDialog();
				break;

			case HANDLER_MSG_CURTAIN:// 窗帘控制
				adjust_percentage(msg);
				break;

			case HANDLER_MSG_AIR:// 空调控制
				adjust_condinationer(msg);
				break;

			case HANDLER_MSG_TV:// TV控制
				adjust_tv(msg);
				break;

			case HANDLER_MSG_CTRL_SUCCESS:// 控制成功
				Bundle data = msg.getData();
				int position = data.getInt("position");
				int status = data.getInt("status");
				// Bounds check because a refresh may have cleared or shortened mSondevs between
				// the send and the reply.
				if (position < mSondevs.size()) {
					mSondevs.get(position).setStatus(status);
				}
				mElecticAdapter.notifyDataSetChanged();
				if (mLoadingDialog != null)
					mLoadingDialog.closeDialog();
				break;
			}
		}
	}

	/**
	 * Mode offset shared by the air-conditioner dialog: 15 for cooling and 30 for heating. It is
	 * set again each time a dialog opens, from the device status.
	 */
	private int moshi = 15;

	/**
	 * 调整空调
	 * 
	 * @param msg
	 */
	public void adjust_condinationer(Message msg) {
		// obj carries the row position from the item click, boxed as an Integer.
		final int air_position = (Integer) msg.obj;
		int air_pro = mSondevs.get(air_position).getStatus();
		// A status of -2 only shows a toast, and no dialog is built.
		if (air_pro == -2) {
			PromptTool.showToast(this
					.getResString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
		} else {
			LayoutInflater inflater = LayoutInflater.from(instance);
			View v = inflater.inflate(R.layout.control_condinationer_dialog,
					null);
			final AlertDialog alertDialog = new AlertDialog.Builder(instance)
					.create();
			alertDialog.setView(v, 0, 0, 0, 0);
			alertDialog.show();
			TextView txtView = (TextView) v.findViewById(R.id.txtView);

			Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
			Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

			final ImageView btn_air_no = (ImageView) v
					.findViewById(R.id.btn_air_no);
			final ImageView btn_air_off = (ImageView) v
					.findViewById(R.id.btn_air_off);
			TextView txton = (TextView) v.findViewById(R.id.txton);
			TextView txtoff = (TextView) v.findViewById(R.id.txtoff);
			final ImageView air_up = (ImageView) v.findViewById(R.id.img_up);
			final ImageView air_down = (ImageView) v
					.findViewById(R.id.img_down);
			final SeekBar seekbar_air = (SeekBar) v
					.findViewById(R.id.seekbar_air);
			final TextView air_status = (TextView) v
					.findViewById(R.id.air_status);
			RelativeLayout rloSwitch = (RelativeLayout) v
					.findViewById(R.id.rloSwitch);
			final TextView txtZhiLen = (TextView) v.findViewById(R.id.txtZhiLen);
			final TextView txtZhiRe = (TextView) v.findViewById(R.id.txtZhiRe);
			final TextView txtMoShi = (TextView) v.findViewById(R.id.txtMoShi);

			txtView.setText(this.getResString(com.cymenia.smarthome.R.string.kong_tiao));

			txtZhiLen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_len);
					txtZhiRe.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.yellow_bg));
					txtZhiLen.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.myselft_shenfen_rz));
					// Changing the mode only changes the offset used on Confirm. The slider and
					// the shown temperature stay as they are.
					moshi = 15;
				}
			});
			txtZhiRe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_re);
					txtZhiRe.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.myselft_shenfen_rz));
					txtZhiLen.setBackgroundColor(instance.getResources().getColor(com.cymenia.smarthome.R.color.yellow_bg));
					moshi = 30;
				}
			});
			// Any positive status counts as on. Zero is off.
			if (air_pro > 0) {
				btn_air_no.setVisibility(View.VISIBLE);
				btn_air_off.setVisibility(View.GONE);
			} else {
				btn_air_no.setVisibility(View.GONE);
				btn_air_off.setVisibility(View.VISIBLE);
			}
			// Statuses above 30 are read as heating, and the shown temperature is the status minus
			// 15. For example, status 40 shows 25°C, and the progress 40-30-1 = 9 gives 9+16 = 25
			// in the listener.
			if (air_pro > 30) {
				txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_re);
				txtZhiRe.setBackgroundColor(instance.getResources().getColor(
						com.cymenia.smarthome.R.color.myselft_shenfen_rz));
				txtZhiLen.setBackgroundColor(instance.getResources().getColor(
						com.cymenia.smarthome.R.color.yellow_bg));
				moshi = 30;
				if (air_pro == -2) {
					air_status.setText(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian);
				} else {
					air_status.setText((air_pro - 15) + "°C");
				}
			} else {
				txtMoShi.setText(com.cymenia.smarthome.R.string.zhi_len);
				txtZhiRe.setBackgroundColor(instance.getResources().getColor(
						com.cymenia.smarthome.R.color.yellow_bg));
				txtZhiLen.setBackgroundColor(instance.getResources().getColor(
						com.cymenia.smarthome.R.color.myselft_shenfen_rz));
				moshi = 15;
				if (air_pro == -2) {
					air_status.setText("0℃");
				}
				// In cooling mode the status is shown as the temperature itself. Status 0 shows
				// 16℃, and SeekBar clamps its progress of -16 to 0.
				if (air_pro == 0) {
					air_status.setText("16℃");
				} else {
					air_status.setText(air_pro + "℃");
				}
			}
			// The slider is positioned at status - moshi - 1, so that an unchanged Confirm sends the
			// status back (progress + 1 + moshi). The change listener is attached further down, so
			// this call does not overwrite the text set above.
			seekbar_air.setProgress(air_pro - moshi - 1);
			if (air_pro == -2) {
				air_status.setText("0℃");
			}
			rloSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btn_air_no.getVisibility() == View.VISIBLE) {
						btn_air_no.setVisibility(View.GONE);
						btn_air_off.setVisibility(View.VISIBLE);
						air_status.setText("16℃");
						// Toggling power moves the slider too: off goes to progress 0 (16℃) and on
						// to progress 10 (26℃). Each label matches the listener's progress+16
						// rule.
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

				@Override
				public void onClick(View v) {
					btn_air_no.setVisibility(View.VISIBLE);
					btn_air_off.setVisibility(View.GONE);
				}
			});
			txtoff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_air_no.setVisibility(View.GONE);
					btn_air_off.setVisibility(View.VISIBLE);
				}
			});
			seekbar_air
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// The label always shows progress + 16. This is the same temperature
							// the Confirm encoding yields in either mode.
							air_status
									.setText(((int) progress + 16) + "℃");
						}
					});
			air_up.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Up steps are allowed only while progress is below 16, so the button stops at
					// 16 (32℃).
					if (seekbar_air.getProgress() < 16) {
						int value = seekbar_air.getProgress() + 1;
						seekbar_air.setProgress(value);
					}
				}
			});
			air_down.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Down steps stop at progress 1 (17℃). Progress 0 is reached only by dragging
					// or by switching off.
					if (seekbar_air.getProgress() > 1) {
						int value = seekbar_air.getProgress() - 1;
						seekbar_air.setProgress(value);
					}
				}
			});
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
					// The on-state sends progress + 1 + moshi. At progress 10 this is 26 when
					// cooling and 41 when heating, so the heating values are the temperature plus
					// 15. The off-state always sends 0.
					if (btn_air_no.getVisibility() == View.VISIBLE) {
						control(air_position, seekbar_air.getProgress() + 1
								+ moshi);
					} else {
						control(air_position, 0);
					}
				}
			});
		}

	}

	/**
	 * 调整窗帘
	 * 
	 * @param msg
	 */
	public void adjust_percentage(Message msg) {
		final int air_position = (Integer) msg.obj;
		// For curtains the status is used directly as the slider progress and the percentage.
		int air_pro = mSondevs.get(air_position).getStatus();
		if(air_pro == -2){
			PromptTool.showToast(this.getResString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
		}else{
			LayoutInflater inflater = LayoutInflater.from(instance);
			View v = inflater.inflate(R.layout.control_adjust_percent_dialog,
					null);
			final AlertDialog alertDialog = new AlertDialog.Builder(instance)
					.create();
			alertDialog.setView(v, 0, 0, 0, 0);
			alertDialog.show();

			TextView txtView = (TextView) v.findViewById(R.id.txtView);
			Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
			Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

			final TextView curtain_status = (TextView) v
					.findViewById(R.id.curtain_status);
			final SeekBar seekbar_curtain = (SeekBar) v
					.findViewById(R.id.seekbar_curtain);

			ImageView img_up = (ImageView) v.findViewById(R.id.img_up);
			ImageView img_down = (ImageView) v.findViewById(R.id.img_down);
			txtView.setText(mSondevs.get(air_position).getDevName());
			seekbar_curtain.setProgress(air_pro);
			curtain_status.setText(air_pro + "%");
			// Zero is shown as OFF instead of 0%. Any other value is shown as a percentage.
			if (air_pro == -2) {
				curtain_status.setText("OFF");
			} else if (air_pro == 0) {
				curtain_status.setText("OFF");
			} else {
				curtain_status.setText(air_pro + "%");
			}
			seekbar_curtain
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							curtain_status.setText(progress + "%");
						}
					});

			// +
			img_up.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 窗帘+10%
					int value = seekbar_curtain.getProgress() + 10;
					seekbar_curtain.setProgress(value);
				}
			});

			// -
			img_down
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 窗帘-10%
							int value = seekbar_curtain.getProgress() - 10;
							seekbar_curtain.setProgress(value);
						}
					});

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
					// The raw slider progress is sent as the new curtain status.
					control(air_position, seekbar_curtain.getProgress());
				}
			});
		}
	}

	/**
	 * 电视调整
	 * 
	 * @param msg
	 */
	public void adjust_tv(Message msg) {
		// Same -2 check as the other dialogs. A -2 status only shows a toast.
		final int tv_position = (Integer) msg.obj;
		int tv_pro = mSondevs.get(tv_position).getStatus();
		if (tv_pro == -2) {
			PromptTool.showToast(this
					.getResString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
		} else {

			LayoutInflater inflater = LayoutInflater.from(instance);
			View v = inflater.inflate(R.layout.control_tv_dialog, null);
			final AlertDialog alertDialog = new AlertDialog.Builder(instance)
					.create();
			alertDialog.setView(v, 0, 0, 0, 0);
			alertDialog.show();

			TextView txtView = (TextView) v.findViewById(R.id.txtView);

			Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
			Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

			/** 开关 **/
			RelativeLayout rloSwitch = (RelativeLayout) v
					.findViewById(R.id.rloSwitch);

			final ImageView btn_TV_no = (ImageView) v
					.findViewById(R.id.btn_TV_no);
			final ImageView btn_TV_off = (ImageView) v
					.findViewById(R.id.btn_TV_off);

			final TextView txton = (TextView) v.findViewById(R.id.txton);
			final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);

			ImageView channel_up = (ImageView) v.findViewById(R.id.channel_up);
			ImageView channel_down = (ImageView) v
					.findViewById(R.id.channel_down);

			ImageView sound_up = (ImageView) v.findViewById(R.id.sound_up);
			ImageView sound_down = (ImageView) v.findViewById(R.id.sound_down);

			ImageView imgSilence = (ImageView) v.findViewById(R.id.imgSilence);
			imgSilence.setBackgroundResource(com.cymenia.smarthome.R.drawable.sound);
			txtView.setText(this.getResString(com.cymenia.smarthome.R.string.dian_shi));

			// Channel and volume buttons send fixed codes only while the on-icon is visible: 27
			// and 28 for channel, 29 and 30 for volume, and 16 for imgSilence. In the off-state
			// they only show a toast.
			channel_up.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(tv_position, 27);
					} else {
						PromptTool.showToast(CtrlDevForWebActivity.this
								.getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});
			channel_down.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(tv_position, 28);
					} else {
						PromptTool.showToast(CtrlDevForWebActivity.this
								.getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});
			sound_up.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						control(tv_position, 29);
					} else {
						PromptTool.showToast(CtrlDevForWebActivity.this
								.getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
					}
				}
			});
			sound_down
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (btn_TV_no.getVisibility() == View.VISIBLE) {
								control(tv_position, 30);
							} else {
								PromptTool
										.showToast(CtrlDevForWebActivity.this
												.getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
							}
						}
					});
			imgSilence
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (btn_TV_no.getVisibility() == View.VISIBLE) {
								control(tv_position, 16);
							} else {
								PromptTool.showToast(CtrlDevForWebActivity.this.getResString(com.cymenia.smarthome.R.string.qing_xian_kai_qi_shi_bei));
							}
						}
					});

			// The on/off icons start from the stored status, using the same positive-means-on rule
			// as the air conditioner.
			if (mSondevs.get(tv_position).getStatus() > 0) {
				btn_TV_no.setVisibility(View.VISIBLE);
				btn_TV_off.setVisibility(View.GONE);
			} else {
				btn_TV_no.setVisibility(View.GONE);
				btn_TV_off.setVisibility(View.VISIBLE);
			}

			// Power changes are sent immediately: on sends 100 and off sends 0. The dialog is
			// closed before control() shows its loading dialog.
			rloSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btn_TV_no.getVisibility() == View.VISIBLE) {
						btn_TV_no.setVisibility(View.GONE);
						btn_TV_off.setVisibility(View.VISIBLE);
						alertDialog.dismiss();
						control(tv_position, 0);
					} else {
						btn_TV_off.setVisibility(View.GONE);
						btn_TV_no.setVisibility(View.VISIBLE);
						alertDialog.dismiss();
						control(tv_position, 100);
					}
				}
			});
			txton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_TV_off.setVisibility(View.GONE);
					btn_TV_no.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					control(tv_position, 100);
				}
			});
			txtoff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_TV_no.setVisibility(View.GONE);
					btn_TV_off.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					control(tv_position, 0);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			// Confirm sends nothing. Every TV command has already been sent by its own button.
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters. initView sets instance and finds the views, setListener needs those
		// views, and initData needs instance and listControldev.
		setContentView(R.layout.control_dev);
		initView();
		setListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// instance is cleared only if it still points to this activity, so a newer instance that
		// has replaced it is left in place.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}


}
