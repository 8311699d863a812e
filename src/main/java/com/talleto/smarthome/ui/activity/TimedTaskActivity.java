/*
 * Lists, adds, edits and deletes the timed tasks stored on a gateway, talking to it over UDP and
 * showing the replies in a list. onCreate builds the views and listeners, then initData asks for
 * the task list, and for the scene list when the shared scene cache is empty, and starts a
 * timeout. Replies arrive through EventBus in onEventMainThread, which parses scene and task
 * packets into Configs.scenes and mTimeTaskInfos and posts messages to MyHander to close the
 * loading dialog and redraw the list. Each add, modify or delete dialog sends one taskSetting
 * request and restarts the timeout thread, whose callback shows a failure toast. mTimeTaskInfo
 * carries the task being changed from its dialog to the reply handler.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.TimeTaskInfo;
import com.talleto.smarthome.ui.adapter.TimeTaskAdapter;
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
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TimedTaskActivity extends SHBaseActivity {
	/**
	 * Set in onCreate and used as the Context for dialogs, adapters and EventBus registration.
	 */
	private static TimedTaskActivity instance;
	private RelativeLayout left_rl, right_rl;
	private RefreshableView refreshableView;
	private ListView listTimedTask;
	private TimeTaskAdapter mTimeTaskAdapter;
	private List<TimeTaskInfo> mTimeTaskInfos;
	private TimeTaskInfo mTimeTaskInfo;
	private TimeoutThread mTimeoutThread;
	/**
	 * Highest task ID seen in any task-list reply; showAddDialog pre-increments it to choose a new
	 * ID. getData does not reset it, so it only grows. Example: listed IDs 1, 3 and 7 leave it at
	 * 7, and the next add sends ID 8.
	 */
	private int taskCnt;
	private String TAG = "TimedTaskActivity";

	private MyHander mHandler;
	public static Infrared mInfrared;
	public static UDPProtocol udpProtocol;
	/**
	 * One flag per scene-list packet, sized from the first packet that arrives. It stays null
	 * until then, and getData sets it back to null so a refresh accepts the same packet indexes
	 * again.
	 */
	private boolean[] receivePacket;
	private LoadingDialog mLoadingDialog;

	/**
	 * MyHander handles two of these codes: LOAD_DATA redraws the list, and HIDE_PROMPT closes the
	 * loading dialog and shows msg.obj as a toast if one is given.
	 */
	private static final int HANDLER_MSG_LOAD_DATA = 20;
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_SET_SUCCESS = 30;
	private static final int HANDLER_MSG_ADD_SUCCESS = 40;
	/**
	 * Four-byte week mask passed to taskSetting; the dialogs fill only byte 0. Delete sends
	 * whatever value the last add or modify dialog in this activity left here.
	 */
	private byte cyclic[] = new byte[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = TimedTaskActivity.this;
		// Registration comes before initData sends its first requests, so replies can reach
		// onEventMainThread.
		EventBus.getDefault().register(instance);
		setContentView(R.layout.timed_task);
		initView();
		setListener();
		// initData must run after initView because it attaches the adapter to listTimedTask.
		initData();
	}

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listTimedTask = (ListView) findViewById(R.id.listTimedTask);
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
		// Pull-to-refresh clears both lists, asks for them again, and restarts the 5-second
		// timeout, so a gateway that never answers still ends the refresh.
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						try {
							getData();
							startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.get_timedtask_fail));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 0);
		listTimedTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mTimeTaskInfos directly because the adapter was built on
				// that same list object.
				showModifyDialog(mTimeTaskInfos.get(position));
			}
		});
		listTimedTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(mTimeTaskInfos.get(position));
				return true;
			}
		});
	}

	@Override
	public void initData() {
		// The launching intent must carry an Infrared under "infrared". Its gateway IP and ID
		// address every request on this screen.
		mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		mTimeTaskInfos = new ArrayList<TimeTaskInfo>();
		mTimeTaskAdapter = new TimeTaskAdapter(instance, mTimeTaskInfos);
		listTimedTask.setAdapter(mTimeTaskAdapter);

		mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
		mLoadingDialog.showDialog();
		// Configs.scenes is a static cache, so scenes fetched earlier are reused and only the task
		// list is requested.
		if (Configs.scenes.size() == 0) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
					udpProtocol.getSceneList(Configs.password, 0, 0));
		}
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
				udpProtocol.getTask(Configs.password, mInfrared.getGatewayID()));
		// If no reply cancels it within 5000 ms, the timeout callback posts HIDE_PROMPT with the
		// failure text.
		startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.get_timedtask_fail));
	}

	/**
	 * Clears the local state before requesting, so the replies rebuild both lists from empty.
	 * Scenes are always refetched here, unlike in initData.
	 */
	private void getData() {
		receivePacket = null;
		Configs.scenes.clear();
		mTimeTaskInfos.clear();

		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
				udpProtocol.getTask(Configs.password, mInfrared.getGatewayID()));
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
				udpProtocol.getSceneList(Configs.password, 0, 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate. Without it, the finished activity would keep
		// receiving events.
		EventBus.getDefault().unregister(instance);
	}

	/**
	 * EventBus calls methods with this name on the main thread, so the lists and views can be
	 * touched directly. The packet type is an int at byte 8, and the fields that follow depend on
	 * that type.
	 */
	public void onEventMainThread(ReceiveData recData) {
		System.out.println("---------------TimingTask-onRecord--------------------");
		byte[] buff = recData.getData();
		// Twelve bytes are the minimum needed to read the type int at offset 8.
		if (buff == null || buff.length < 12) {
			return;
		}
		int type = ByteConvert.getInt(buff, 8);
		if (type == PackType.TP_ELECTRIC.getValue()) {
			// Twenty-eight bytes cover the command at 16, the two shorts at 20 and 22, and the
			// scene count at 24.
			if (buff.length < 28) {
				return;
			}
			int cmd = ByteConvert.getInt(buff, 16);
			if (Elec.ElEC_RETSCENCE.getValue() == cmd) {
				short packetCnt = ByteConvert.getShort(buff[20], buff[21]);
				short packetIdx = ByteConvert.getShort(buff[22], buff[23]);
				int sceneCnt = ByteConvert.getInt(buff, 24);
				Log.v(TAG, "packetCnt=" + packetCnt + " packetIdx=" + packetIdx + " sceneCnt=" + sceneCnt);
				// A packet with no scenes or a zero packet count is ignored, so the loading dialog
				// stays open until the timeout fires.
				if (sceneCnt > 0 && packetCnt > 0) {
					// The array is sized only once, from the first packet seen. A later packet
					// that reports a larger count is still checked against that first size.
					if (receivePacket == null) {
						receivePacket = new boolean[packetCnt];
					}
					// Packet indexes are 1-based. Example: packetCnt 3 allows indexes 1 to 3,
					// which map to slots 0 to 2; index 0 or 4 is dropped.
					if (packetIdx < 1 || packetIdx > receivePacket.length) {
						return;
					}
					// A repeated packet index is skipped so its scenes are not added to
					// Configs.scenes twice.
					if (receivePacket[packetIdx - 1]) {
						return;
					}
					receivePacket[packetIdx - 1] = true;
					Scene scene;
					// Scene records are 20 bytes each from offset 28: a 4-byte ID, then a 16-byte
					// GBK name. The loop stops before any record that would run past the buffer.
					// Example: with length 68, i=0 needs 48 and i=1 needs 68, but i=2 would need
					// 88, so two scenes are read.
					for (int i = 0; i < sceneCnt && 48 + 20 * i <= buff.length; i++) {
						try {
							scene = new Scene();
							scene.setSceneID(String.valueOf(ByteConvert.getInt(buff, 28 + 20 * i)));
							// String.trim strips characters up to and including space, which
							// removes NUL or space padding from the fixed 16-byte name.
							scene.setSceneName(new String(buff, 32 + 20 * i, 16, "GBK").trim());
							System.out.println("-----------情景模式---------------" + scene.getSceneName());
							Configs.scenes.add(scene);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// No message object is attached, so the loading dialog closes without a toast.
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
				}
			}
		} else if (type == PackType.TP_ZNBOX.getValue()) {
			// Twenty bytes cover the command at 12 and the count or result code at 16.
			if (buff.length < 20) {
				return;
			}
			// For this packet type the command sits at offset 12, not at 16 as in the electric
			// branch.
			int cmd = ByteConvert.getInt(buff, 12);
			if (cmd == Gateway.CMD_ZNBOX_GET_TIMING_REP.getValue()) {
				int TaskCnt = ByteConvert.getInt(buff, 16);
				System.out.println("TaskCnt---------------- " + TaskCnt);

				// Task records are 28 bytes each from offset 20: ID, status, hour, minute and
				// second as ints, a week byte at 40 (the rest of that 4-byte slot is unread), and
				// a scene ID at 44. Example: a buffer of length 76 holds two records, because the
				// second ends at 48 + 28 = 76.
				for (int i = 0; i < TaskCnt && 48 + i * 28 <= buff.length; i++) {
					TimeTaskInfo info = new TimeTaskInfo();
					int taskID = ByteConvert.getInt(buff, 20 + i * 28);
					// The maximum is taken before the empty-slot check, so the ID of a skipped
					// slot still counts toward the next new ID.
					taskCnt = Math.max(taskCnt, taskID);
					int taskStatus = ByteConvert.getInt(buff, 24 + i * 28);
					int time_H = ByteConvert.getInt(buff, 28 + i * 28);
					// An hour of -1 marks an unused slot, which is left out of the list.
					if (time_H != -1) {
						int time_M = ByteConvert.getInt(buff, 32 + i * 28);
						int time_S = ByteConvert.getInt(buff, 36 + i * 28);
						// The week byte becomes a bit string; showModifyDialog reads it by
						// position and needs exactly 8 characters.
						String cyclic = ByteConvert.byteToBit(buff[40 + i * 28]);
						int sceneID = ByteConvert.getInt(buff, 44 + i * 28);
						info.setTaskID(taskID);
						info.setTaskStatus(taskStatus);
						info.setTime_H(time_H);
						info.setTime_M(time_M);
						info.setTime_S(time_S);
						info.setCyclic(cyclic);
						info.setSceneID(sceneID);
						// Duplicate detection depends on how TimeTaskInfo defines equals.
						if (!mTimeTaskInfos.contains(info)) {
							mTimeTaskInfos.add(info);
						}
					}
				}
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
			} else if (cmd == Gateway.CMD_ZNBOX_TIMING_REP.getValue()) {
				// The result code is at offset 16. Each operation has a success and a failure
				// value, listed in the case labels below.
				int res = ByteConvert.getInt(buff, 16);
				switch (res) {
				case 0:// 添加定时任务成功
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.add_timed_task_success)).sendToTarget();
					// After a successful add, the whole list is fetched again so the new task
					// appears with the values the gateway stored. getData clears the lists first.
					getData();
					break;
				case 1:// 添加定时任务失败

					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.add_timed_task_fail)).sendToTarget();
					break;
				case 2:// 修改定时任务成功
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
					for (TimeTaskInfo info : mTimeTaskInfos) {
						if (info.getTaskID() == mTimeTaskInfo.getTaskID()) {
							info = mTimeTaskInfo;
						}
					}
					// The entry shown in the list is the same object showModifyDialog changed in
					// place, so redrawing shows the new values.
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 3:// 修改定时任务失败

					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.modify_timed_task_fail)).sendToTarget();
					break;
				case 4:// 删除定时任务成功
					mTimeoutThread.setTimeOut(false);

					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.delete_timed_task_success)).sendToTarget();
					// Removes the task chosen in showDeleteDialog; the match depends on
					// TimeTaskInfo.equals.
					mTimeTaskInfos.remove(mTimeTaskInfo);
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 5:// 删除定时任务失败

					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.delete_timed_task_fail)).sendToTarget();
					break;

				default:
					break;
				}

			}
		}

	}

	/**
	 * Any earlier timeout thread is interrupted and replaced, so mTimeoutThread always refers to
	 * the latest one, which the reply handler and MyHander act on.
	 */
	public void startTimeOutThread(int time, final String msg) {
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

			@Override
			public void timeOutCall() {
				// Goes through mHandler so the dialog and toast are handled on the main thread,
				// whatever thread runs the callback.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	/**
	 * Reuses the modify layout with blank defaults: all days unchecked, the task switched off, and
	 * the current time preset.
	 */
	public void showAddDialog() {

		LayoutInflater inflater = LayoutInflater.from(instance);
		View v = inflater.inflate(R.layout.timed_task_modify_dialog, null);

		final AlertDialog alertDialog = (new AlertDialog.Builder(instance)).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final Spinner spScene = (Spinner) v.findViewById(R.id.spScene);
		final CheckBox cbOpen = (CheckBox) v.findViewById(R.id.cbOpen);
		final CheckBox cbMonday = (CheckBox) v.findViewById(R.id.cbMonday);
		final CheckBox cbTuesday = (CheckBox) v.findViewById(R.id.cbTuesday);
		final CheckBox cbWednesday = (CheckBox) v.findViewById(R.id.cbWednesday);
		final CheckBox cbThursday = (CheckBox) v.findViewById(R.id.cbThursday);
		final CheckBox cbFriday = (CheckBox) v.findViewById(R.id.cbFriday);
		final CheckBox cbSaturday = (CheckBox) v.findViewById(R.id.cbSaturday);
		final CheckBox cbSunday = (CheckBox) v.findViewById(R.id.cbSunday);
		final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);

		// The picker starts at the current hour and minute in the device's default time zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);

		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(getResString(com.cymenia.smarthome.R.string.add_timed_task));

		List<String> sceneName = new ArrayList<String>();
		final List<Integer> sceneIDs = new ArrayList<Integer>();
		// The spinner entries and sceneIDs are filled in the same order from the cache. An empty
		// cache gives an empty spinner, and confirm then returns without sending.
		if (Configs.scenes != null) {
			for (int i = 0; i < Configs.scenes.size(); i++) {
				sceneName.add(Configs.scenes.get(i).getSceneName());
				sceneIDs.add(Integer.valueOf(Configs.scenes.get(i).getSceneID()));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item,
					sceneName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spScene.setAdapter(adapter);
		}

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Week bit string: leading 0, then Saturday down to Monday, Sunday last
				String cyc = "0";
				if (cbSaturday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbFriday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbThursday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbWednesday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbTuesday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbMonday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbSunday.isChecked())
					cyc += "1";
				else
					cyc += "0";

				// Only byte 0 carries the day bits. Example: Monday and Sunday checked build
				// "00000011" before conversion.
				byte week[] = new byte[4];
				week[0] = ByteConvert.BitToByte(cyc);

				cyclic = week;
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				// With an ArrayAdapter the item ID equals the position, so it indexes sceneIDs,
				// which was filled in the same order as the names. With no scenes nothing is
				// selected, and the dialog stays open.
				if (sceneIDs.size() == 0)
					return;
				int position = (int) spScene.getSelectedItemId();
				int sceneid = sceneIDs.get(position);
				int taskStatus;
				if (cbOpen.isChecked())
					taskStatus = 1;
				else
					taskStatus = 0;

				// The dialog is dismissed only after the input checks pass, so an empty scene list
				// leaves it open.
				alertDialog.dismiss();
				mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.adding), false);
				mLoadingDialog.showDialog();
				// An add waits 2000 ms before its failure toast, while delete waits 5000 ms.
				startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.add_timed_task_fail));
				// The action code is 0 for add, 1 for modify and 2 for delete. Seconds are always
				// sent as 0. A new task's ID is one above the highest ID the gateway listed.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.taskSetting(
						Configs.password, ++taskCnt, 0, taskStatus, hour, minute, 0, cyclic, sceneid,
						mInfrared.getGatewayID()));

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * Prefills the shared dialog layout from the task passed in: time, week days, scene and on/off
	 * state.
	 */
	public void showModifyDialog(final TimeTaskInfo timeTaskInfo) {

		LayoutInflater inflater = LayoutInflater.from(instance);
		View v = inflater.inflate(R.layout.timed_task_modify_dialog, null);

		final AlertDialog alertDialog = (new AlertDialog.Builder(instance)).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final Spinner spScene = (Spinner) v.findViewById(R.id.spScene);
		final CheckBox cbOpen = (CheckBox) v.findViewById(R.id.cbOpen);
		final CheckBox cbMonday = (CheckBox) v.findViewById(R.id.cbMonday);
		final CheckBox cbTuesday = (CheckBox) v.findViewById(R.id.cbTuesday);
		final CheckBox cbWednesday = (CheckBox) v.findViewById(R.id.cbWednesday);
		final CheckBox cbThursday = (CheckBox) v.findViewById(R.id.cbThursday);
		final CheckBox cbFriday = (CheckBox) v.findViewById(R.id.cbFriday);
		final CheckBox cbSaturday = (CheckBox) v.findViewById(R.id.cbSaturday);
		final CheckBox cbSunday = (CheckBox) v.findViewById(R.id.cbSunday);
		final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);

		timePicker.setCurrentHour(timeTaskInfo.getTime_H());
		timePicker.setCurrentMinute(timeTaskInfo.getTime_M());

		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(getResString(com.cymenia.smarthome.R.string.modify_timed_task));

		// Reads positions in the same order the confirm handler builds them: index 0 is unused, 1
		// to 6 are Saturday down to Monday, and 7 is Sunday. A string of any other length leaves
		// all days unchecked.
		String cyc = timeTaskInfo.getCyclic().toString();
		System.out.println("---------------" + cyc);
		if (cyc != null && cyc.length() == 8) {
			if (cyc.substring(6, 7).equals("1"))
				cbMonday.setChecked(true);
			if (cyc.substring(5, 6).equals("1"))
				cbTuesday.setChecked(true);
			if (cyc.substring(4, 5).equals("1"))
				cbWednesday.setChecked(true);
			if (cyc.substring(3, 4).equals("1"))
				cbThursday.setChecked(true);
			if (cyc.substring(2, 3).equals("1"))
				cbFriday.setChecked(true);
			if (cyc.substring(1, 2).equals("1"))
				cbSaturday.setChecked(true);
			if (cyc.substring(7, 8).equals("1"))
				cbSunday.setChecked(true);

		}
		List<String> sceneName = new ArrayList<String>();
		final List<Integer> sceneIDs = new ArrayList<Integer>();
		if (Configs.scenes != null) {
			for (int i = 0; i < Configs.scenes.size(); i++) {
				sceneName.add(Configs.scenes.get(i).getSceneName());
				sceneIDs.add(Integer.valueOf(Configs.scenes.get(i).getSceneID()));
			}
			int position = 0;
			// Finds the task's scene by comparing ID strings. With no match the first scene stays
			// selected; with several matches the last one wins.
			for (int i = 0; i < Configs.scenes.size(); i++) {
				if (Configs.scenes.get(i).getSceneID().equals(String.valueOf(timeTaskInfo.getSceneID()))) {
					position = i;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item,
					sceneName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spScene.setAdapter(adapter);
			// The selection is set after the adapter, because the spinner has no items before
			// that.
			spScene.setSelection(position);
		}

		if (timeTaskInfo.getTaskStatus() == 1)
			cbOpen.setChecked(true);
		else
			cbOpen.setChecked(false);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Week bit string: leading 0, then Saturday down to Monday, Sunday last
				String cyc = "0";
				if (cbSaturday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbFriday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbThursday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbWednesday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbTuesday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbMonday.isChecked())
					cyc += "1";
				else
					cyc += "0";
				if (cbSunday.isChecked())
					cyc += "1";
				else
					cyc += "0";

				// Built the same way as in showAddDialog; byte 0 holds the day bits.
				byte week[] = new byte[4];
				week[0] = ByteConvert.BitToByte(cyc);

				cyclic = week;
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				if (sceneIDs.size() == 0)
					return;
				int position = (int) spScene.getSelectedItemId();
				int sceneid = sceneIDs.get(position);
				int taskStatus;
				if (cbOpen.isChecked())
					taskStatus = 1;
				else
					taskStatus = 0;
				alertDialog.dismiss();
				mLoadingDialog = new LoadingDialog(instance,
						getResString(com.cymenia.smarthome.R.string.modification), false);
				mLoadingDialog.showDialog();
				startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_timed_task_fail));
				// timeTaskInfo is the list's own entry, so these setters change the shown task
				// directly. The cyc string stored here has the same 8-character form that
				// byteToBit produces, so reopening the dialog shows the new days.
				mTimeTaskInfo = timeTaskInfo;
				mTimeTaskInfo.setSceneID(sceneid);
				mTimeTaskInfo.setTaskStatus(taskStatus);
				mTimeTaskInfo.setCyclic(cyc);
				mTimeTaskInfo.setTime_H(hour);
				mTimeTaskInfo.setTime_M(minute);
				// Action code 1 with the task's existing ID updates that task on the gateway.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.taskSetting(
						Configs.password, timeTaskInfo.getTaskID(), 1, taskStatus, hour, minute, 0, cyclic, sceneid,
						mInfrared.getGatewayID()));

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * Asks for confirmation, then sends a delete for the chosen task.
	 */
	public void showDeleteDialog(final TimeTaskInfo timeTaskInfo) {
		LayoutInflater inflater = LayoutInflater.from(instance);
		View v = inflater.inflate(R.layout.confirm_dialog, null);

		final AlertDialog alertDialog = (new AlertDialog.Builder(instance)).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(getResString(com.cymenia.smarthome.R.string.if_delete_timed_task));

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
				// Stored so that the success reply can remove this entry from the list.
				mTimeTaskInfo = timeTaskInfo;
				mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.deleting), false);
				mLoadingDialog.showDialog();
				startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.delete_timed_task_fail));
				// Action code 2 sends the task's own fields, except the week mask, which comes
				// from the activity's cyclic field.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
						udpProtocol.taskSetting(Configs.password, timeTaskInfo.getTaskID(), 2,
								timeTaskInfo.getTaskStatus(), timeTaskInfo.getTime_H(), timeTaskInfo.getTime_M(),
								0, cyclic, timeTaskInfo.getSceneID(), mInfrared.getGatewayID()));
			}
		});
	}

	/**
	 * Created in initData on the main thread, so this no-argument Handler delivers every message
	 * on the main looper.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:
				// The toast is shown only when a loading dialog exists; initData always creates
				// one, so later messages can show toasts.
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
					if (msg.obj != null) {
						String msgStr = (String) msg.obj;
						PromptTool.showToast(msgStr);
					}
				}
				// Ends the pull-to-refresh state in both cases, whether the message came from a
				// reply or from a timeout.
				refreshableView.finishRefreshing();
				mTimeoutThread.setTimeOut(false);
				break;
			case HANDLER_MSG_LOAD_DATA:
				// The adapter holds mTimeTaskInfos itself, so this redraws whatever the packet
				// parser added or removed.
				mTimeTaskAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
				break;
			default:
				break;
			}
		}
	}

}
