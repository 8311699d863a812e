/*
 * Drives an infrared remote-control screen with twelve fixed keys (IDs 138–149) and twelve
 * renamable keys (IDs 150–161), either firing a learned key or teaching the gateway a new one,
 * depending on the isCtrl extra. Each action goes out as a UDP request through UHomeServiceImpl,
 * addressed to the gateway directly on a LAN or through Configs.ddnsIp otherwise. Replies arrive
 * as ReceiveData events in onEventMainThread, which updates the static Configs.keyState list of
 * learned IDs and the mIrRedInfos name cache, then posts to MyHander for every view change.
 * Loading dialogs are paired with a TimeoutThread that posts a failure prompt when no reply comes.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.IrRedInfo;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.InfraredKeyEdit;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.smarthome.ui.until.MaxLengthWatcher;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*红外遥控器界面(扩展界面)*/
public class InfraredCustom2Activity extends SHBaseActivity implements OnClickListener {
	/**
	 * Reassigned in onCreate and used as the Context for dialogs, the inflater and the input
	 * method lookup, and as the EventBus subscriber that is registered and later unregistered.
	 */
	private InfraredCustom2Activity instance = this;

	/**
	 * Rebuilt in initData each time the screen is created; every outgoing request payload in this
	 * class is built with it.
	 */
	public static UDPProtocol udpProtocol;
	private static final String TAG = "InfraredCustom1Activity";

	/**
	 * The message obj is either a String, which is shown as a toast after the loading dialog
	 * closes, or null, which only closes the dialog.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;// 刷新按键列表
	private static final int HANDLER_MSG_QUIT_LEARNING = 30;// 退出学习
	private static final int HANDLER_MSG_SHOWTEXTIME = 40;// 显示时间
	private static final int HANDLER_MSG_UPDATEKEYNAME = 50;// 更新按键名称

	/**
	 * Overwritten from the result field of each IR reply and read straight away in the same call
	 * to choose which prompt to post.
	 */
	private int state = 0;// 操作状态：0控制成功，1控制失败，2学习成功，3学习失败，5修改名称成功，6修改名称失败,8退出学习
	/**
	 * Filled from the "infrared" extra in initData; its isLan flag picks direct or relayed
	 * addressing, and its gateway IP, port and ID go into every request.
	 */
	public static Infrared mInfrared;
	private MyHander mHandler;
	private TimeoutThread mTimeoutThread;
	private LoadingDialog mLoadingDialog;
	/**
	 * Remote number passed in every learn, rename, control and name request, so the names fetched
	 * by getKeystrokeName belong to remote 6 only.
	 */
	private int telecontrollerNO = 6;// 设置操作遥控器ID
	/**
	 * Set by show60Dialog and cleared by a learning success, by QUIT_LEARNING or by a long press
	 * on cancel; the countdown thread reads it once per second and stops at its next tick after it
	 * turns false.
	 */
	private boolean isLearn = false;// 是否开始学习标识
	private AlertDialog show60Dialog;// 显示等待学习的Dialog
	/**
	 * Starts at 60 in show60Dialog, is decremented on the countdown thread and is read on the main
	 * thread when SHOWTEXTIME is handled, so the label shows whatever value it holds at that
	 * moment.
	 */
	private int time;// 学习倒计时
	private Thread mCountdownThread;
	private TextView txtTime;
	/**
	 * irName, irID and irType hold the arguments of the last setInfra call; irID is what a
	 * learning success adds to Configs.keyState, and all three are resent by the cancel button.
	 */
	private String irName;
	private int irID;
	private int irType;
	/**
	 * keyName and keyNumber describe the rename in flight; the state 5 branch of onEventMainThread
	 * writes keyName into the cache entry whose ID equals keyNumber.
	 */
	private String keyName;
	private int keyNumber;

	/**
	 * Name cache filled by deal from the gateway's key-name replies and by successful renames;
	 * HANDLER_MSG_UPDATEKEYNAME copies it onto the renamable keys.
	 */
	private List<IrRedInfo> mIrRedInfos = new ArrayList<IrRedInfo>();
	/**
	 * One flag per packet of a multi-packet key-name reply, sized from the packet count of the
	 * first packet deal accepts and kept afterwards.
	 */
	private boolean[] receiveInfraredPacket;
	private boolean finishRecInfrared;
	
	/**
	 * Read from the "isCtrl" extra: true makes every key send its learned code through control,
	 * false makes every key start a learning session.
	 */
	private boolean isCtrl = false;
	
	private TextView txtTitle;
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
	private InfraredKeyEdit tnfraredKeyEdit13;
	private InfraredKeyEdit tnfraredKeyEdit14;
	private InfraredKeyEdit tnfraredKeyEdit15;
	private InfraredKeyEdit tnfraredKeyEdit16;
	private InfraredKeyEdit tnfraredKeyEdit17;
	private InfraredKeyEdit tnfraredKeyEdit18;
	private InfraredKeyEdit tnfraredKeyEdit19;
	private InfraredKeyEdit tnfraredKeyEdit20;
	private InfraredKeyEdit tnfraredKeyEdit21;
	private InfraredKeyEdit tnfraredKeyEdit22;
	private InfraredKeyEdit tnfraredKeyEdit23;
	private InfraredKeyEdit tnfraredKeyEdit24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.infrared_custom);

		EventBus.getDefault().register(instance);

		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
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
		tnfraredKeyEdit13 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit13);
		tnfraredKeyEdit14 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit14);
		tnfraredKeyEdit15 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit15);
		tnfraredKeyEdit16 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit16);
		tnfraredKeyEdit17 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit17);
		tnfraredKeyEdit18 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit18);
		tnfraredKeyEdit19 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit19);
		tnfraredKeyEdit20 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit20);
		tnfraredKeyEdit21 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit21);
		tnfraredKeyEdit22 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit22);
		tnfraredKeyEdit23 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit23);
		tnfraredKeyEdit24 = (InfraredKeyEdit)findViewById(R.id.tnfraredKeyEdit24);
		
		
	}

	@Override
	public void setListener() {
		left_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Every rename field gets a MaxLengthWatcher with limit 4; how that limit is counted is
		// decided inside MaxLengthWatcher.
		tnfraredKeyEdit13.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit13.editText));
		tnfraredKeyEdit14.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit14.editText));
		tnfraredKeyEdit15.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit15.editText));
		tnfraredKeyEdit16.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit16.editText));
		tnfraredKeyEdit17.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit17.editText));
		tnfraredKeyEdit18.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit18.editText));
		tnfraredKeyEdit19.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit19.editText));
		tnfraredKeyEdit20.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit20.editText));
		tnfraredKeyEdit21.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit21.editText));
		tnfraredKeyEdit22.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit22.editText));
		tnfraredKeyEdit23.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit23.editText));
		tnfraredKeyEdit24.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit24.editText));
		// Key 150 in control mode sends the button's current label as the key name; in learning
		// mode the dialog opens first so isLearn is true and the countdown is running before the
		// learn request with operate 2 leaves.
		tnfraredKeyEdit13.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,150, tnfraredKeyEdit13.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					// setInfra also records 150 as irID, which is the value a later learning
					// success adds to Configs.keyState.
					setInfra(2, tnfraredKeyEdit13.button.getText().toString(), 150, 0);
				}
			}
		});
		// Same pattern as tnfraredKeyEdit13 with key 151; the following listeners continue one ID
		// per key up to 161 for tnfraredKeyEdit24.
		tnfraredKeyEdit14.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,151, tnfraredKeyEdit14.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit14.button.getText().toString(), 151, 0);
				}
			}
		});
		tnfraredKeyEdit15.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,152, tnfraredKeyEdit15.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit15.button.getText().toString(), 152, 0);
				}
			}
		});
		tnfraredKeyEdit16.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,153, tnfraredKeyEdit16.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit16.button.getText().toString(), 153, 0);
				}
			}
		});
		tnfraredKeyEdit17.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,154, tnfraredKeyEdit17.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit17.button.getText().toString(), 154, 0);
				}
			}
		});
		tnfraredKeyEdit18.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,155, tnfraredKeyEdit18.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit18.button.getText().toString(), 155, 0);
				}
			}
		});
		tnfraredKeyEdit19.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,156, tnfraredKeyEdit19.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit19.button.getText().toString(), 156, 0);
				}
			}
		});
		tnfraredKeyEdit20.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,157, tnfraredKeyEdit20.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit20.button.getText().toString(), 157, 0);
				}
			}
		});
		tnfraredKeyEdit21.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,158, tnfraredKeyEdit21.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit21.button.getText().toString(), 158, 0);
				}
			}
		});
		tnfraredKeyEdit22.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,159, tnfraredKeyEdit22.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit22.button.getText().toString(), 159, 0);
				}
			}
		});
		tnfraredKeyEdit23.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,160, tnfraredKeyEdit23.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit23.button.getText().toString(), 160, 0);
				}
			}
		});
		tnfraredKeyEdit24.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isCtrl){
					control(0,161, tnfraredKeyEdit24.button.getText().toString(), 0, telecontrollerNO);
				}else{
					show60Dialog();
					setInfra(2, tnfraredKeyEdit24.button.getText().toString(), 161, 0);
				}
			}
		});
		// Commits a rename of key 150 when the keyboard's done action arrives; actionId 6 is the
		// value of EditorInfo.IME_ACTION_DONE, so other actions fall through to return false.
		tnfraredKeyEdit13.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					// An empty name and a name equal to the R.string.custom text are both refused
					// with a toast, leaving the text field open for another try.
					if ("".equals(tnfraredKeyEdit13.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit13.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						// The keyboard is hidden and the text field swapped back for the button
						// before the request is sent, so the key shows its button while the
						// gateway answers.
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit13.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit13.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit13.editText.setVisibility(View.GONE);
						tnfraredKeyEdit13.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit13.editText.setFocusable(false);
						tnfraredKeyEdit13.editText.requestFocus();
						tnfraredKeyEdit13.button.setVisibility(View.VISIBLE);
						// The loading dialog is closed either by the rename reply or by the
						// timeout, which posts modify_fail through HANDLER_MSG_HIDE_PROMPT.
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit13.editText.getText().toString(), 150, 0);
						// These are assigned after the send, yet still before the reply is
						// handled, because onEventMainThread runs on the main thread, the same
						// thread that runs this listener.
						keyNumber = 150;
						keyName = tnfraredKeyEdit13.editText.getText().toString();
					}
				}
				// Returning false lets the editor continue its own handling of the action even
				// after a rename is sent.
				return false;
			}
		});
		// Rename flow identical to the one for tnfraredKeyEdit13, for key 151.
		tnfraredKeyEdit14.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit14.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit14.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit14.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit14.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit14.editText.setVisibility(View.GONE);
						tnfraredKeyEdit14.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit14.editText.setFocusable(false);
						tnfraredKeyEdit14.editText.requestFocus();
						tnfraredKeyEdit14.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit14.editText.getText().toString(), 151, 0);
						keyNumber = 151;
						keyName = tnfraredKeyEdit14.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 152.
		tnfraredKeyEdit15.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit15.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit15.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit15.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit15.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit15.editText.setVisibility(View.GONE);
						tnfraredKeyEdit15.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit15.editText.setFocusable(false);
						tnfraredKeyEdit15.editText.requestFocus();
						tnfraredKeyEdit15.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit15.editText.getText().toString(), 152, 0);
						keyNumber = 152;
						keyName = tnfraredKeyEdit15.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 153.
		tnfraredKeyEdit16.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit16.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit16.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit16.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit16.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit16.editText.setVisibility(View.GONE);
						tnfraredKeyEdit16.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit16.editText.setFocusable(false);
						tnfraredKeyEdit16.editText.requestFocus();
						tnfraredKeyEdit16.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit16.editText.getText().toString(), 153, 0);
						keyNumber = 153;
						keyName = tnfraredKeyEdit16.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 154.
		tnfraredKeyEdit17.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit17.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit17.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit17.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit17.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit17.editText.setVisibility(View.GONE);
						tnfraredKeyEdit17.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit17.editText.setFocusable(false);
						tnfraredKeyEdit17.editText.requestFocus();
						tnfraredKeyEdit17.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit17.editText.getText().toString(), 154, 0);
						keyNumber = 154;
						keyName = tnfraredKeyEdit17.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 155.
		tnfraredKeyEdit18.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit18.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit18.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit18.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit18.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit18.editText.setVisibility(View.GONE);
						tnfraredKeyEdit18.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit18.editText.setFocusable(false);
						tnfraredKeyEdit18.editText.requestFocus();
						tnfraredKeyEdit18.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit18.editText.getText().toString(), 155, 0);
						keyNumber = 155;
						keyName = tnfraredKeyEdit18.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 156.
		tnfraredKeyEdit19.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit19.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit19.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit19.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit19.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit19.editText.setVisibility(View.GONE);
						tnfraredKeyEdit19.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit19.editText.setFocusable(false);
						tnfraredKeyEdit19.editText.requestFocus();
						tnfraredKeyEdit19.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit19.editText.getText().toString(), 156, 0);
						keyNumber = 156;
						keyName = tnfraredKeyEdit19.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 157.
		tnfraredKeyEdit20.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit20.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit20.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit20.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit20.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit20.editText.setVisibility(View.GONE);
						tnfraredKeyEdit20.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit20.editText.setFocusable(false);
						tnfraredKeyEdit20.editText.requestFocus();
						tnfraredKeyEdit20.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit20.editText.getText().toString(), 157, 0);
						keyNumber = 157;
						keyName = tnfraredKeyEdit20.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 158.
		tnfraredKeyEdit21.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit21.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit21.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit21.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit21.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit21.editText.setVisibility(View.GONE);
						tnfraredKeyEdit21.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit21.editText.setFocusable(false);
						tnfraredKeyEdit21.editText.requestFocus();
						tnfraredKeyEdit21.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit21.editText.getText().toString(), 158, 0);
						keyNumber = 158;
						keyName = tnfraredKeyEdit21.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 159.
		tnfraredKeyEdit22.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit22.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit22.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit22.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit22.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit22.editText.setVisibility(View.GONE);
						tnfraredKeyEdit22.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit22.editText.setFocusable(false);
						tnfraredKeyEdit22.editText.requestFocus();
						tnfraredKeyEdit22.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit22.editText.getText().toString(), 159, 0);
						keyNumber = 159;
						keyName = tnfraredKeyEdit22.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 160.
		tnfraredKeyEdit23.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit23.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit23.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit23.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit23.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit23.editText.setVisibility(View.GONE);
						tnfraredKeyEdit23.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit23.editText.setFocusable(false);
						tnfraredKeyEdit23.editText.requestFocus();
						tnfraredKeyEdit23.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit23.editText.getText().toString(), 160, 0);
						keyNumber = 160;
						keyName = tnfraredKeyEdit23.editText.getText().toString();
					}
				}
				return false;
			}
		});
		// Rename flow for key 161, the last of the renamable keys.
		tnfraredKeyEdit24.editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					if ("".equals(tnfraredKeyEdit24.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));
					} else if (getString(com.cymenia.smarthome.R.string.custom).equals(tnfraredKeyEdit24.editText.getText().toString())) {
						PromptTool.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit24.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit24.editText.getWindowToken(), 0); // 强制隐藏键盘
						tnfraredKeyEdit24.editText.setVisibility(View.GONE);
						tnfraredKeyEdit24.editText.setFocusableInTouchMode(false);
						tnfraredKeyEdit24.editText.setFocusable(false);
						tnfraredKeyEdit24.editText.requestFocus();
						tnfraredKeyEdit24.button.setVisibility(View.VISIBLE);
						mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_fail));
						setInfra(5, tnfraredKeyEdit24.editText.getText().toString(), 161, 0);
						keyNumber = 161;
						keyName = tnfraredKeyEdit24.editText.getText().toString();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Created in initData on the main thread, so handleMessage runs there; the network and
	 * countdown threads reach the views only by posting messages to it.
	 */
	class MyHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Both a gateway reply and the timeout callback post this message, so whichever
				// arrives first closes the dialog and shows its text.
				case HANDLER_MSG_HIDE_PROMPT:
					if (mLoadingDialog != null)
						mLoadingDialog.closeDialog();
					
					if (msg.obj != null) {
						String msgStr = (String) msg.obj;
						PromptTool.showToast(msgStr);
					}
					// Reached for every hide-prompt message, including the one the timeout
					// callback itself posts.
					if (mTimeoutThread != null)
						mTimeoutThread.setTimeOut(false);
					break;
				case HANDLER_MSG_UPDATEVIEW:
					updateView();
					break;
				// Posted when the gateway reports state 8 after the cancel button was pressed;
				// clearing isLearn makes the countdown thread leave its loop at the next tick.
				case HANDLER_MSG_QUIT_LEARNING:
					if (show60Dialog != null) {
						PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.quit_learning));
						isLearn = false;
						show60Dialog.dismiss();
					}
					break;
				// Posted once per countdown tick; the label shows the value of time when the
				// message is handled.
				case HANDLER_MSG_SHOWTEXTIME:
					txtTime.setText(time + "");
					break;
				// For each cached entry whose ID lies in 150–161 the matching key gets that name;
				// entries with other IDs are skipped, and if two entries share an ID the later one
				// in the list wins.
				case HANDLER_MSG_UPDATEKEYNAME:
					if (mIrRedInfos.size() > 0) {
						for (IrRedInfo irRedInfo : mIrRedInfos) {
							if (irRedInfo.getIrID() == 150) {
								tnfraredKeyEdit13.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 151) {
								tnfraredKeyEdit14.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 152) {
								tnfraredKeyEdit15.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 153) {
								tnfraredKeyEdit16.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 154) {
								tnfraredKeyEdit17.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 155) {
								tnfraredKeyEdit18.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 156) {
								tnfraredKeyEdit19.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 157) {
								tnfraredKeyEdit20.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 158) {
								tnfraredKeyEdit21.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 159) {
								tnfraredKeyEdit22.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 160) {
								tnfraredKeyEdit23.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 161) {
								tnfraredKeyEdit24.setText(irRedInfo.getIrName());
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Gives every key whose ID is in Configs.keyState its learned background; keys missing from
	 * the list keep the background from the layout, and nothing here switches a key back.
	 */
	private void updateView() {
		if (Configs.keyState != null && Configs.keyState.size() != 0) {
			for (int i = 0; i < Configs.keyState.size(); i++) {
				if (Configs.keyState.get(i) == 138) {
					btnRemoteID1.setBackgroundResource(com.cymenia.smarthome.R.drawable.switch_on);
				}else if (Configs.keyState.get(i) == 139) {
					btnRemoteID2.setBackgroundResource(com.cymenia.smarthome.R.drawable.mute);
				}else if (Configs.keyState.get(i) == 140) {
					btnRemoteID3.setBackgroundResource(com.cymenia.smarthome.R.drawable.up);
				}else if (Configs.keyState.get(i) == 141) {
					// The fixed IDs do not map to buttons in numeric order: 141 goes to
					// btnRemoteID7, 142 to btnRemoteID4, 143 to btnRemoteID6 and 144 to
					// btnRemoteID5, matching the IDs onClick sends for those buttons.
					btnRemoteID7.setBackgroundResource(com.cymenia.smarthome.R.drawable.down);
				}else if (Configs.keyState.get(i) == 142) {
					btnRemoteID4.setBackgroundResource(com.cymenia.smarthome.R.drawable.left);
				}else if (Configs.keyState.get(i) == 143) {
					btnRemoteID6.setBackgroundResource(com.cymenia.smarthome.R.drawable.right);
				}else if (Configs.keyState.get(i) == 144) {
					btnRemoteID5.setBackgroundResource(com.cymenia.smarthome.R.drawable.forbid);
				}else if (Configs.keyState.get(i) == 145) {
					btnRemoteID8.setBackgroundResource(com.cymenia.smarthome.R.drawable.subtract);
				}else if (Configs.keyState.get(i) == 146) {
					btnRemoteID9.setBackgroundResource(com.cymenia.smarthome.R.drawable.ingtstrf_add);
				}else if (Configs.keyState.get(i) == 147) {
					btnRemoteID10.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
				}else if (Configs.keyState.get(i) == 148) {
					btnRemoteID11.setBackgroundResource(com.cymenia.smarthome.R.drawable.slow_down);
				}else if (Configs.keyState.get(i) == 149) {
					btnRemoteID12.setBackgroundResource(com.cymenia.smarthome.R.drawable.quick_release);
				}else if (Configs.keyState.get(i) == 150) {
					// All twelve renamable keys, IDs 150 to 161, use the same custom drawable once
					// learned.
					tnfraredKeyEdit13.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 151) {
					tnfraredKeyEdit14.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 152) {
					tnfraredKeyEdit15.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 153) {
					tnfraredKeyEdit16.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 154) {
					tnfraredKeyEdit17.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 155) {
					tnfraredKeyEdit18.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 156) {
					tnfraredKeyEdit19.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 157) {
					tnfraredKeyEdit20.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 158) {
					tnfraredKeyEdit21.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 159) {
					tnfraredKeyEdit22.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 160) {
					tnfraredKeyEdit23.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}else if (Configs.keyState.get(i) == 161) {
					tnfraredKeyEdit24.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
				}
			}
		}
	}



	@Override
	public void initData() {
		txtTitle.setText(getResString(com.cymenia.smarthome.R.string.custom2));
		Bundle data = instance.getIntent().getExtras();
		// The caller's extras must carry a Serializable Infrared under "infrared" and a boolean
		// under "isCtrl"; a missing boolean reads as false, meaning learning mode.
		mInfrared = (Infrared) data.getSerializable("infrared");
		isCtrl = data.getBoolean("isCtrl");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		getKeyState();
		getKeystrokeName();
	}

	// 接收UDP广播后处理程序
	public void onEventMainThread(ReceiveData recData) {
		System.out.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff = null;
		// LAN replies are parsed as received, while relayed replies lose a 20-byte prefix first;
		// for example a 52-byte relayed reply leaves a 32-byte buff.
		if (mInfrared.isLan()) {
			buff = recData.getData();
		} else {
			if (recData.getData().length < 20)
				return;
			buff = new byte[recData.getData().length - 20];
			System.arraycopy(recData.getData(), 20, buff, 0, buff.length);
		}
		// The header fields read below sit at offsets 8, 12 and 16, each a 4-byte int, so a buffer
		// shorter than 20 bytes is dropped.
		if (buff.length < 20)
			return;
		int type = ByteConvert.getInt(buff, 8);// 设备类型
		int cmd = ByteConvert.getInt(buff, 12);// 报文命令字
		if (type == PackType.TP_ZNBOX.getValue()) {
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
				state = ByteConvert.getInt(buff, 16);// 执行结果
				// In control mode only results 0 and 1 produce a prompt; any other result leaves
				// the loading dialog for the timeout to close.
				if (isCtrl) {
					switch (state) {
						case 0:// 控制成功
								mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_success)).sendToTarget();
								break;
	
						case 1:// 控制失败
								mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_fail)).sendToTarget();
								break;
					}
				} else {
					if (state == 2) {// 学习成功
						// irID is the value last passed to setInfra, so the key that started
						// learning becomes learned, and the contains check keeps the list free of
						// duplicates.
						if (!Configs.keyState.contains(irID)) {
							Configs.keyState.add(irID);
						}
						isLearn = false;
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.xue_xi_cheng_gong)).sendToTarget();
						mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
					} else if (state == 3) {// 学习失败
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.xue_xi_shi_bai)).sendToTarget();
					} else if (state == 5) {// 名称更改成功
						// Rename success writes keyName into the cached entry whose id equals
						// keyNumber. Both fields are set by the editor handler that sent the
						// rename. A key that had no name yet gets an entry.
						IrRedInfo renamed = null;
						for (IrRedInfo irRedInfo : mIrRedInfos) {
							if (irRedInfo.getIrID() == keyNumber) {
								irRedInfo.setIrName(keyName);
								renamed = irRedInfo;
							}
						}
						if (renamed == null) {
							renamed = new IrRedInfo();
							renamed.setIrID(keyNumber);
							renamed.setIrName(keyName);
							mIrRedInfos.add(renamed);
						}
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
						mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
					} else if (state == 6) {// 名称更改失败
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.modify_fail)).sendToTarget();
					} else if (state == 8) {
						mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
					}
				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {// 获取控制列表
				// The count sits at offset 16 and the key IDs follow as 4-byte ints from offset
				// 20; the min caps the count to the ints that fit, so a 32-byte buff claiming 5
				// keys reads only (32 - 20) / 4 = 3 IDs, at offsets 20, 24 and 28.
				if (ByteConvert.getInt(buff, 16) > 0) {
					int irCount = Math.min(ByteConvert.getInt(buff, 16), (buff.length - 20) / 4);
					// A non-empty cache is merged, adding only unseen IDs; otherwise a new list is
					// built from the reply.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						for (int i = 0; i < irCount; i++) {
							if (!Configs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20))) {
								Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
								System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
							}
						}
					} else {
						Configs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < irCount; i++) {
							Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
							System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
						}
					}
				} else {
					// A count of zero or less means nothing is learned, so the cache ends up empty
					// either way.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						Configs.keyState.clear();
					} else {
						Configs.keyState = new ArrayList<Integer>();
					}
				}
				// The hide-prompt message carries no text here, so it only closes the loading
				// dialog opened by getKeyState, and the backgrounds are then refreshed from the
				// new list.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()) {
				// Key-name replies may come in several packets, which deal puts together.
				deal(buff);
			} else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
				// The result is stored and no message is posted, so no view changes for this
				// reply.
				state = ByteConvert.getInt(buff, 16);
			}
		}
	}

	// 启动超时线程
	public void startTimeOutThread(int time, final String msg) {
		if (mTimeoutThread != null)
			mTimeoutThread.interrupt();
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	// 获取支持项
	private void getKeyState() {
		if (Configs.keyState == null || Configs.keyState.size() <= 0) {
			mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.get_keystate));
			if (mInfrared.isLan()) {
				// LAN requests go to the gateway's IP and Configs.port; the other branch sends to
				// Configs.ddnsIp port 9888 and puts the gateway's IP and port inside the payload
				// instead.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getir(mInfrared.getGatewayID(), Configs.password));
			} else {
				UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), Configs.password));
			}
		} else {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		}
	}

	// 获取遥控器按键文本信息
	private void getKeystrokeName() {
		// The cache is emptied first so it is rebuilt from the reply that deal parses, rather than
		// mixed with names from an earlier request.
		mIrRedInfos.clear();
		if (mInfrared.isLan()) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getKeyInformationByRemoteID(Configs.password, telecontrollerNO, 0, mInfrared.getGatewayID()));
		} else {
			UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.getKeyInformationByRemoteID(mInfrared.getGatewayIP(), mInfrared.getPort(), Configs.password, telecontrollerNO, 0, mInfrared.getGatewayID()));
		}
	}
	
	

	/**
	 * Opens the learning dialog with a 60-second countdown; isLearn is set before the thread
	 * starts, otherwise the loop would see false on its first pass and close the dialog at once.
	 */
	private void show60Dialog() {
		isLearn = true;
		View v = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null);
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();

		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtTime = (TextView) v.findViewById(R.id.txtTime);

		// Each new dialog restarts the count at 60, and the label shows it before the first tick.
		time = 60;

		txtTime.setText(time + "");

		// Each of the 60 passes sleeps, decrements time and posts a label update; the pass with i
		// equal to 59 brings time to 0 and posts learning_time_out. When isLearn turns false the
		// loop stops early, and in either case the dialog is dismissed afterwards, unless an
		// interrupt sends control to the catch block first.
		mCountdownThread = new Thread() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (isLearn) {
							sleep(1000);
							time--;
							mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
							if (i == 59) {
								mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.learning_time_out)).sendToTarget();
							}
						} else {
							break;
						}
					}
					show60Dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		mCountdownThread.start();

		// A long press ends learning locally without telling the gateway.
		btnCancel.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});
		// A short press sends operate 8 with the parameters of the last learn request; the dialog
		// stays open until the gateway's state 8 reply posts HANDLER_MSG_QUIT_LEARNING, and like
		// setInfra it always uses the gateway IP and Configs.port.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
			}
		});
	}

	/**
	 * Parses one packet of a key-name reply: a 2-byte packet count at 16, a 2-byte 1-based packet
	 * index at 18, a record count at 20, then 40-byte records from offset 24. Synchronized so that
	 * two calls cannot update the packet flags and the cache at the same time.
	 */
	private synchronized void deal(byte[] receiveData) {
		System.out.println("收到红外按键回包");
		if (receiveData.length < 24)
			return;
		short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
		Log.d(TAG, "room data packetCnt " + packetCnt + " packetIdx " + packetIdx);
		// Index 0 and indexes above the count are rejected; with a count of 3, indexes 1 to 3 are
		// accepted and 4 is dropped.
		if (packetCnt < packetIdx || packetIdx < 1)
			return;
		// The flag array is sized from the first accepted packet; later packets are checked
		// against that length, since their own count is not compared again.
		if (receiveInfraredPacket == null) {
			receiveInfraredPacket = new boolean[packetCnt];
		} else {
			if (packetIdx > receiveInfraredPacket.length)
				return;
			// 再次收到分包数据，直接丢弃
			if (receiveInfraredPacket[packetIdx - 1])
				return;
		}
		int infraredCnt = ByteConvert.getInt(receiveData, 20);
		// A record count of -1 returns before the packet is marked, so a later packet with the
		// same index is still accepted.
		if (infraredCnt == -1)
			return;
		// The bound stops before a record that would run past the buffer: record i needs 40 * i +
		// 60 bytes, so record 0 reads its ID at 24, a 16-byte name at 28 to 43, its type at 44 and
		// its remote ID at 56 to 59, needing 60 bytes.
		for (int i = 0; i < infraredCnt && 40 * i + 60 <= receiveData.length; i++) {
			try {
				IrRedInfo info = new IrRedInfo();
				info.setIrID(ByteConvert.getInt(receiveData, 40 * i + 24));
				// The name field is decoded as GBK and trimmed; an exception from a single record
				// is caught inside the loop, so only that record is skipped.
				info.setIrName(new String(receiveData, i * 40 + 28, 16, "GBK").trim());
				info.setIrType(ByteConvert.getInt(receiveData, 40 * i + 44));
				info.setRemoteID(ByteConvert.getInt(receiveData, 40 * i + 56));
				// Records with an empty name are left out, and contains relies on IrRedInfo's
				// equals to skip entries already cached.
				if (!mIrRedInfos.contains(info) && !info.getIrName().equals(""))
					mIrRedInfos.add(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The key names are pushed to the view only when every packet flag is true; with a count
		// of 3 and packets 1 and 3 received, flag 2 is still false and nothing is posted yet.
		receiveInfraredPacket[packetIdx - 1] = true;
		boolean finish = true;
		for (boolean flag : receiveInfraredPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishRecInfrared = finish;// 是否完成拉取任务

		if (finishRecInfrared) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
		}
	}

	/**
	 * Saves the request's fields for the learning-success branch and the cancel button, then
	 * sends; it addresses the gateway IP and Configs.port whatever isLan says.
	 */
	private void setInfra(int operate, String irName, int irID, int irType) {
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, operate, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnRemoteID1) {
			if(isCtrl){
				control(0,138, getResString(com.velravan.views.R.string.close), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.velravan.views.R.string.close), 138, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID2){
			if(isCtrl){
				control(0,139, getResString(com.cymenia.smarthome.R.string.jin_yin), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.jin_yin), 139, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID3){
			if(isCtrl){
				control(0,140, getResString(com.cymenia.smarthome.R.string.up), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.up), 140, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID4){
			if(isCtrl){
				control(0,142, getResString(com.cymenia.smarthome.R.string.left), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.left), 142, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID5){
			if(isCtrl){
				control(0,144,  getResString(com.cymenia.smarthome.R.string.que_ding), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.que_ding), 144, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID6){
			if(isCtrl){
				control(0,143, getResString(com.cymenia.smarthome.R.string.right), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.right), 143, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID7){
			if(isCtrl){
				control(0,141, getResString(com.cymenia.smarthome.R.string.down), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.down), 141, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID8){
			if(isCtrl){
				control(0,145, getResString(com.cymenia.smarthome.R.string.jian), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.jian), 145, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID9){
			if(isCtrl){
				control(0,146,  getResString(com.cymenia.smarthome.R.string.jia), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.jia), 146, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID10){
			if(isCtrl){
				control(0,147, getResString(com.cymenia.smarthome.R.string.back), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.back), 147, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID11){
			if(isCtrl){
				control(0,148, getResString(com.cymenia.smarthome.R.string.xiao_yu), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.xiao_yu), 148, 0);
			}
		}else if(view.getId() == R.id.btnRemoteID12){
			if(isCtrl){
				control(0,149, getResString(com.cymenia.smarthome.R.string.da_yu), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.da_yu), 149, 0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(instance);
		if (mCountdownThread != null)
			mCountdownThread.interrupt();
		if (mTimeoutThread != null)
			mTimeoutThread.interrupt();
	}
	
	/**
	 * Sends one learned key: irID must appear in Configs.keyState, otherwise the hai_mei_xue_xi
	 * prompt is posted instead and nothing is sent.
	 */
	private void control(int operate,int irID,String irName,int irType,int remoteID){
		boolean isTrue = false;
		// A null list has never been loaded, so every key counts as unlearned; the prompt travels
		// through HANDLER_MSG_HIDE_PROMPT, which also closes any loading dialog still shown.
		if(Configs.keyState == null){
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
		}else{
			// The first matching ID opens the loading dialog, starts a timeout of 3000 that shows
			// control_fail, sends one request by the LAN or relayed path, and breaks, so a
			// duplicated ID never causes a second send.
			for (int id : Configs.keyState) {
				if(id==irID){
					isTrue = true;
					mLoadingDialog = new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.control_fail));
					if (mInfrared.isLan()) {
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.setInfrared(Configs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
					} else {
						UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), Configs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
					}
					break;
				}
			}
			// Reached only when the list holds no matching ID, including the case of an empty
			// list.
			if(!isTrue){
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
			}
		}
	}
}
