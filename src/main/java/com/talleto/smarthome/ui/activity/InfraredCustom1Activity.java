/*
 * Drives a 24-key infrared remote screen on a gateway: twelve fixed buttons use key ids 114 to 125
 * and twelve renamable keys use ids 126 to 137. When the intent's isCtrl flag is set, a tap sends
 * a control command for a key the gateway has already learned; otherwise it opens a 60-second
 * countdown dialog and asks the gateway to learn that key. Requests go out over UDP through
 * UHomeServiceImpl, either straight to the gateway on the LAN or through Configs.ddnsIp on port
 * 9888. Replies come back through EventBus into onEventMainThread, which parses them and posts
 * messages to MyHander so the views change on the handler's thread. Learned ids are kept in
 * Configs.keyState and key names in mIrRedInfos, and each request that shows a loading dialog also
 * starts a TimeoutThread that posts a failure toast when it fires.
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
import android.view.inputmethod.EditorInfo;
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

/**
 * Tapping one of the twelve fixed buttons is handled by onClick, which switches on the view id.
 * The renamable keys get their own anonymous listeners in setListener. Every path ends in control
 * or setInfra, and the outcome arrives later as a gateway reply rather than as a return value.
 */
public class InfraredCustom1Activity extends SHBaseActivity implements
		OnClickListener {

	/**
	 * These are the Message.what codes that MyHander switches on. The countdown thread, the
	 * timeout callback and the EventBus handler never touch views themselves; they post one of
	 * these codes, and MyHander makes the view changes on the thread that created it.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;
	private static final int HANDLER_MSG_QUIT_LEARNING = 30;
	private static final int HANDLER_MSG_SHOWTEXTIME = 40;
	private static final int HANDLER_MSG_UPDATEKEYNAME = 50;
	private static final String TAG = "InfraredCustom1Activity";

	private TextView txtTitle;
	private RelativeLayout left_rl;
	private TextView txtTime;
	/**
	 * Reassigned in onCreate and used as the Context for dialogs and inflation and as the EventBus
	 * subscriber, so register and unregister must both receive this same object.
	 */
	private InfraredCustom1Activity instance = this;
	/**
	 * Set from the int at offset 16 of an IR reply, and also of a clear-data reply. In control
	 * mode only 0 and 1 are acted on, where they mean control success and control failure.
	 */
	private int state = 0;// 红外转发状态 0:没出错 3：学习失败 5：修改成功 6：修改失败 8：主动退出学习模式
							// 2：学习成功
	private TimeoutThread mTimeoutThread;

	/**
	 * Static, and replaced with a new UDPProtocol on every initData call. Every outgoing packet in
	 * this activity is built by it, so it must exist before getKeyState or getKeystrokeName runs.
	 */
	public static UDPProtocol udpProtocol;
	/**
	 * Static, and set from the "infrared" intent extra in initData. Its isLan flag decides for
	 * each request whether packets go straight to the gateway IP and Configs.port or go through
	 * Configs.ddnsIp on port 9888 with the gateway IP and port inside the payload.
	 */
	public static Infrared mInfrared;
	/**
	 * Never reassigned. It is passed as the remote number in every learn, rename, control and name
	 * query this screen sends, so all 24 keys belong to remote 5.
	 */
	private int telecontrollerNO = 5; // 遥控器id
	/**
	 * The fixed buttons map to ids 114 to 125, but not in field order. btnRemoteID4 is 118,
	 * btnRemoteID5 is 120, btnRemoteID6 is 119 and btnRemoteID7 is 117. updateView and onClick
	 * both use this same mapping.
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

	/**
	 * tnfraredKeyEdit13 through tnfraredKeyEdit24 map in order to ids 126 to 137. Each one exposes
	 * an editText, used while renaming, and a button whose text is sent as the key name.
	 */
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

	private MyHander mHandler;
	/**
	 * Set to true when the countdown dialog opens. It is cleared by a learn-success reply, a
	 * cancel long-press, a quit-learning reply or onDestroy. The countdown thread checks it once
	 * per second and stops when it is false.
	 */
	private boolean isLearn = false;
	// 学习时弹出的dialog
	private AlertDialog show60Dialog;
	/**
	 * The number of seconds left in the learning countdown, starting at 60. The countdown thread
	 * writes it and MyHander reads it for HANDLER_MSG_SHOWTEXTIME, so the label shows whatever
	 * value was current when the message was handled.
	 */
	private int time;

	/**
	 * Key names, filled by deal from name-query replies and patched by a rename-success reply.
	 * getKeystrokeName clears it before each query, and HANDLER_MSG_UPDATEKEYNAME copies names
	 * from it onto keys 126 to 137.
	 */
	private List<IrRedInfo> mIrRedInfos = new ArrayList<IrRedInfo>();

	// 加载打开蒙层
	private LoadingDialog mLoadingDialog;

	// 接收红外信息包
	private boolean[] receiveInfraredPacket;
	// 接收红外遥控信息完成
	private boolean finishRecInfrared;
	/**
	 * Read from the intent in initData. Every key listener branches on it: when true a tap calls
	 * control, and when false it opens the learning dialog and calls setInfra with operate 2.
	 */
	private boolean isCtrl = false;
	/**
	 * These three hold the values of the last setInfra call. The learning-cancel button resends
	 * them with operate 8, and a learn-success reply adds irID to Configs.keyState. control does
	 * not update them.
	 */
	private String irName; // 控制时需要
	private int irID; // 控制时需要
	private int irType; // 控制时需要
	
	/**
	 * Recorded right after a rename request is sent. When the gateway's state-5 reply arrives,
	 * onEventMainThread uses them to patch or add the matching entry in mIrRedInfos.
	 */
	private int keyNumber; //修改按键的按键号，
	private String keyName; //修改按键的名字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.infrared_custom);
		// 注册eventbus
		EventBus.getDefault().register(instance);
		// The order matters. initView looks up the views, setListener attaches handlers to them,
		// and initData sends the first requests that need mHandler. EventBus is registered before
		// any of these, so replies to the requests sent from initData have a subscriber waiting.
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		// Every view field is looked up here. setListener, updateView and MyHander later
		// dereference these fields without null checks, so each id must exist in the
		// infrared_custom layout.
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

		tnfraredKeyEdit13 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit13);
		tnfraredKeyEdit14 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit14);
		tnfraredKeyEdit15 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit15);
		tnfraredKeyEdit16 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit16);
		tnfraredKeyEdit17 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit17);
		tnfraredKeyEdit18 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit18);
		tnfraredKeyEdit19 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit19);
		tnfraredKeyEdit20 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit20);
		tnfraredKeyEdit21 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit21);
		tnfraredKeyEdit22 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit22);
		tnfraredKeyEdit23 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit23);
		tnfraredKeyEdit24 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit24);
		
		// isCtrl is read in initData, after this; the extra is read here directly.
		if(getIntent().getBooleanExtra("isCtrl", false)){
			// This runs only when the intent asks for control mode, and it applies to all twelve
			// renamable keys. In learning mode none of them get it.
			tnfraredKeyEdit13.proLongClick();
			tnfraredKeyEdit14.proLongClick();
			tnfraredKeyEdit15.proLongClick();
			tnfraredKeyEdit16.proLongClick();
			tnfraredKeyEdit17.proLongClick();
			tnfraredKeyEdit18.proLongClick();
			tnfraredKeyEdit19.proLongClick();
			tnfraredKeyEdit20.proLongClick();
			tnfraredKeyEdit21.proLongClick();
			tnfraredKeyEdit22.proLongClick();
			tnfraredKeyEdit23.proLongClick();
			tnfraredKeyEdit24.proLongClick();
		}
	}

	@Override
	public void setListener() {
		// 返回
		left_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back area only finishes the activity. onDestroy then stops the timers,
				// clears pending handler messages, closes dialogs and unregisters from EventBus.
				finish();
			}
		});

		// Each of the twelve name fields gets its own MaxLengthWatcher, built with 4 and the same
		// field it is attached to.
		tnfraredKeyEdit13.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit13.editText));
		tnfraredKeyEdit14.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit14.editText));
		tnfraredKeyEdit15.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit15.editText));
		tnfraredKeyEdit16.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit16.editText));
		tnfraredKeyEdit17.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit17.editText));
		tnfraredKeyEdit18.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit18.editText));
		tnfraredKeyEdit19.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit19.editText));
		tnfraredKeyEdit20.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit20.editText));
		tnfraredKeyEdit21.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit21.editText));
		tnfraredKeyEdit22.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit22.editText));
		tnfraredKeyEdit23.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit23.editText));
		tnfraredKeyEdit24.editText.addTextChangedListener(new MaxLengthWatcher(
				4, tnfraredKeyEdit24.editText));
		
		
		/**
		 * 按钮的点击事件
		 */
		tnfraredKeyEdit13.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's current text is sent as the key name, so after a rename the new
				// name is what control or setInfra receives. In learning mode the dialog is shown
				// before the request goes out, which sets isLearn first so the countdown loop does
				// not exit at once.
				if (isCtrl) {
					control(0, 126, tnfraredKeyEdit13.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					// Opening the dialog and sending the learn request are separate steps. The
					// gateway's state-2, state-3 or state-8 reply is what later ends this learning
					// session.
					show60Dialog();
					setInfra(2, tnfraredKeyEdit13.button.getText().toString(),
							126, 0);
				}
			}
		});
		// This works like key 13 but with id 127. Keys 15 through 24 repeat the same pattern with
		// ids 128 through 137 in order.
		tnfraredKeyEdit14.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 127, tnfraredKeyEdit14.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit14.button.getText().toString(),
							127, 0);
				}
			}
		});
		tnfraredKeyEdit15.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 128, tnfraredKeyEdit15.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit15.button.getText().toString(),
							128, 0);
				}
			}
		});
		tnfraredKeyEdit16.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 129, tnfraredKeyEdit16.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit16.button.getText().toString(),
							129, 0);
				}
			}
		});
		tnfraredKeyEdit17.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 130, tnfraredKeyEdit17.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit17.button.getText().toString(),
							130, 0);
				}
			}
		});
		tnfraredKeyEdit18.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 131, tnfraredKeyEdit18.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit18.button.getText().toString(),
							131, 0);
				}
			}
		});
		tnfraredKeyEdit19.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 132, tnfraredKeyEdit19.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit19.button.getText().toString(),
							132, 0);
				}
			}
		});
		tnfraredKeyEdit20.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 133, tnfraredKeyEdit20.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit20.button.getText().toString(),
							133, 0);
				}
			}
		});
		tnfraredKeyEdit21.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 134, tnfraredKeyEdit21.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit21.button.getText().toString(),
							134, 0);
				}
			}
		});
		tnfraredKeyEdit22.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 135, tnfraredKeyEdit22.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit22.button.getText().toString(),
							135, 0);
				}
			}
		});
		tnfraredKeyEdit23.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 136, tnfraredKeyEdit23.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit23.button.getText().toString(),
							136, 0);
				}
			}
		});
		// This is the last renamable key, with id 137, which is the highest id that updateView and
		// HANDLER_MSG_UPDATEKEYNAME recognise.
		tnfraredKeyEdit24.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 137, tnfraredKeyEdit24.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit24.button.getText().toString(),
							137, 0);
				}
			}
		});
		

		/**
		 * 编辑框修改点击事件
		 */
		tnfraredKeyEdit13.editText
			.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the IME "done" action submits a rename; any other action falls through
					// to return false. A name is rejected when it is empty or when it equals the
					// R.string.custom text, and in both cases a toast is shown and nothing is
					// sent.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						if ("".equals(tnfraredKeyEdit13.editText
								.getText().toString())) {
							PromptTool
									.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

						} else {
							if (getString(com.cymenia.smarthome.R.string.custom)
									.equals(tnfraredKeyEdit13.editText
											.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
							} else {
								// 隐藏并清除软键盘的焦点
								InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit13.editText
										.getContext()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE));
								// The keyboard is hidden before the field is hidden, and the
								// window token it uses comes from this same field.
								manager.hideSoftInputFromWindow(
										tnfraredKeyEdit13.editText
												.getWindowToken(), 0);

								// The field is hidden and made unfocusable, and the key's button
								// is shown again, so the key goes back to its normal look while
								// the rename request is pending.
								tnfraredKeyEdit13.editText
										.setVisibility(View.GONE);
								tnfraredKeyEdit13.editText
										.setFocusableInTouchMode(false);
								tnfraredKeyEdit13.editText
										.setFocusable(false);
								tnfraredKeyEdit13.editText.requestFocus();
								tnfraredKeyEdit13.button
										.setVisibility(View.VISIBLE);
								// Each rename creates a new LoadingDialog and a 2000 ms timeout.
								// If no reply arrives before the timeout fires, it posts the
								// modify-fail toast and closes this dialog through
								// HANDLER_MSG_HIDE_PROMPT.
								mLoadingDialog = new LoadingDialog(
										instance,
										getResString(com.cymenia.smarthome.R.string.modification),
										false);
								mLoadingDialog.showDialog();
								startTimeOutThread(2000,
										getResString(com.cymenia.smarthome.R.string.modify_fail));
			
								// keyNumber and keyName are set after the send. This still works
								// because replies reach onEventMainThread on the main thread,
								// which cannot run until this callback returns. setInfra also
								// overwrites irName, irID and irType with the renamed key's
								// values.
								setInfra(5,tnfraredKeyEdit13.editText
										.getText().toString(),126,0);
								keyNumber=126;
								keyName = tnfraredKeyEdit13.editText
										.getText().toString();
							}
						}
					}
					// Returning false leaves the editor action unconsumed, so the input method's
					// default "done" handling still runs after the rename logic.
					return false;
				}
			});
		// This has the same validation and request as key 13's field, with id 127. Each later
		// field changes only the key view and the id.
		tnfraredKeyEdit14.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit14.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit14.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit14.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit14.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit14.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit14.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit14.editText
											.setFocusable(false);
									tnfraredKeyEdit14.editText.requestFocus();
									tnfraredKeyEdit14.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
									
									setInfra(5,tnfraredKeyEdit14.editText
											.getText().toString(),127,0);
									keyNumber=127;
									keyName = tnfraredKeyEdit14.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit15.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit15.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit15.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit15.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit15.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit15.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit15.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit15.editText
											.setFocusable(false);
									tnfraredKeyEdit15.editText.requestFocus();
									tnfraredKeyEdit15.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
									
									setInfra(5,tnfraredKeyEdit15.editText
											.getText().toString(),128,0);
									keyNumber=128;
									keyName = tnfraredKeyEdit15.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit16.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit16.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit16.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit16.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit16.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit16.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit16.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit16.editText
											.setFocusable(false);
									tnfraredKeyEdit16.editText.requestFocus();
									tnfraredKeyEdit16.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
								
									setInfra(5,tnfraredKeyEdit16.editText
											.getText().toString(),129,0);
									keyNumber=129;
									keyName = tnfraredKeyEdit16.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit17.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit17.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit17.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit17.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit17.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit17.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit17.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit17.editText
											.setFocusable(false);
									tnfraredKeyEdit17.editText.requestFocus();
									tnfraredKeyEdit17.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
							
									setInfra(5,tnfraredKeyEdit17.editText
											.getText().toString(),130,0);
									keyNumber=130;
									keyName = tnfraredKeyEdit17.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit18.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit18.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit18.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit18.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit18.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit18.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit18.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit18.editText
											.setFocusable(false);
									tnfraredKeyEdit18.editText.requestFocus();
									tnfraredKeyEdit18.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
								
									setInfra(5,tnfraredKeyEdit18.editText
											.getText().toString(),131,0);
									keyNumber=131;
									keyName = tnfraredKeyEdit18.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit19.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit19.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit19.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit19.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit19.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit19.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit19.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit19.editText
											.setFocusable(false);
									tnfraredKeyEdit19.editText.requestFocus();
									tnfraredKeyEdit19.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
								
									setInfra(5,tnfraredKeyEdit19.editText
											.getText().toString(),132,0);
									keyNumber=132;
									keyName = tnfraredKeyEdit19.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit20.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit20.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit20.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit20.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit20.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit20.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit20.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit20.editText
											.setFocusable(false);
									tnfraredKeyEdit20.editText.requestFocus();
									tnfraredKeyEdit20.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
								
									setInfra(5,tnfraredKeyEdit20.editText
											.getText().toString(),133,0);
									keyNumber=133;
									keyName = tnfraredKeyEdit20.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit21.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit21.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit21.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit21.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit21.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit21.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit21.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit21.editText
											.setFocusable(false);
									tnfraredKeyEdit21.editText.requestFocus();
									tnfraredKeyEdit21.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
		
									setInfra(5,tnfraredKeyEdit21.editText
											.getText().toString(),134,0);
									keyNumber=134;
									keyName = tnfraredKeyEdit21.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit22.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit22.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit22.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit22.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit22.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit22.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit22.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit22.editText
											.setFocusable(false);
									tnfraredKeyEdit22.editText.requestFocus();
									tnfraredKeyEdit22.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
									
									setInfra(5,tnfraredKeyEdit22.editText
											.getText().toString(),135,0);
									keyNumber=135;
									keyName = tnfraredKeyEdit22.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		tnfraredKeyEdit23.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit23.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit23.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit23.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit23.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit23.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit23.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit23.editText
											.setFocusable(false);
									tnfraredKeyEdit23.editText.requestFocus();
									tnfraredKeyEdit23.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
			
									setInfra(5,tnfraredKeyEdit23.editText
											.getText().toString(),136,0);
									keyNumber=136;
									keyName = tnfraredKeyEdit23.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});
		// This is the final rename field, id 137. After a state-5 reply, HANDLER_MSG_UPDATEKEYNAME
		// writes the new name back into tnfraredKeyEdit24.
		tnfraredKeyEdit24.editText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if ("".equals(tnfraredKeyEdit24.editText
									.getText().toString())) {
								PromptTool
										.showToast(getString(com.cymenia.smarthome.R.string.the_custom_cannot_be_empty));

							} else {
								if (getString(com.cymenia.smarthome.R.string.custom)
										.equals(tnfraredKeyEdit24.editText
												.getText().toString())) {
									PromptTool
											.showToast(getString(com.cymenia.smarthome.R.string.name_cannot_be_custom));
								} else {
									// 隐藏并清除软键盘的焦点
									InputMethodManager manager = ((InputMethodManager) tnfraredKeyEdit24.editText
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE));
									manager.hideSoftInputFromWindow(
											tnfraredKeyEdit24.editText
													.getWindowToken(), 0);

									tnfraredKeyEdit24.editText
											.setVisibility(View.GONE);
									tnfraredKeyEdit24.editText
											.setFocusableInTouchMode(false);
									tnfraredKeyEdit24.editText
											.setFocusable(false);
									tnfraredKeyEdit24.editText.requestFocus();
									tnfraredKeyEdit24.button
											.setVisibility(View.VISIBLE);
									mLoadingDialog = new LoadingDialog(
											instance,
											getResString(com.cymenia.smarthome.R.string.modification),
											false);
									mLoadingDialog.showDialog();
									startTimeOutThread(2000,
											getResString(com.cymenia.smarthome.R.string.modify_fail));
								
									setInfra(5,tnfraredKeyEdit24.editText
											.getText().toString(),137,0);
									keyNumber=137;
									keyName = tnfraredKeyEdit24.editText
											.getText().toString();
								}
							}
						}
						return false;
					}
				});

	}

	private void updateView() {
		// When there is no learned-key list yet, or it is empty, nothing is repainted and every
		// key keeps the background its layout gave it.
		if (Configs.keyState == null || Configs.keyState.size() == 0) {
			return;
		}
		// Each learned id swaps in its key's learned background. For example, a list of [117, 130]
		// gives btnRemoteID7 the down drawable and tnfraredKeyEdit17 the custom drawable. Ids
		// outside 114 to 137 are ignored, and backgrounds are only ever set here, never reverted.
		for (int i = 0; i < Configs.keyState.size(); i++) {
			if (Configs.keyState.get(i) == 114) {
				btnRemoteID1.setBackgroundResource(com.cymenia.smarthome.R.drawable.switch_on);
			} else if (Configs.keyState.get(i) == 115) {
				btnRemoteID2.setBackgroundResource(com.cymenia.smarthome.R.drawable.mute);
			} else if (Configs.keyState.get(i) == 116) {
				btnRemoteID3.setBackgroundResource(com.cymenia.smarthome.R.drawable.up);
			} else if (Configs.keyState.get(i) == 117) {
				btnRemoteID7.setBackgroundResource(com.cymenia.smarthome.R.drawable.down);
			} else if (Configs.keyState.get(i) == 118) {
				btnRemoteID4.setBackgroundResource(com.cymenia.smarthome.R.drawable.left);
			} else if (Configs.keyState.get(i) == 119) {
				btnRemoteID6.setBackgroundResource(com.cymenia.smarthome.R.drawable.right);
			} else if (Configs.keyState.get(i) == 120) {
				btnRemoteID5.setBackgroundResource(com.cymenia.smarthome.R.drawable.forbid);
			} else if (Configs.keyState.get(i) == 121) {
				btnRemoteID8.setBackgroundResource(com.cymenia.smarthome.R.drawable.subtract);
			} else if (Configs.keyState.get(i) == 122) {
				btnRemoteID9.setBackgroundResource(com.cymenia.smarthome.R.drawable.ingtstrf_add);
			} else if (Configs.keyState.get(i) == 123) {
				btnRemoteID10.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
			} else if (Configs.keyState.get(i) == 124) {
				btnRemoteID11.setBackgroundResource(com.cymenia.smarthome.R.drawable.slow_down);
			} else if (Configs.keyState.get(i) == 125) {
				btnRemoteID12.setBackgroundResource(com.cymenia.smarthome.R.drawable.quick_release);
			}else if (Configs.keyState.get(i) == 126) {
				tnfraredKeyEdit13.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 127) {
				tnfraredKeyEdit14.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 128) {
				tnfraredKeyEdit15.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 129) {
				tnfraredKeyEdit16.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 130) {
				tnfraredKeyEdit17.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 131) {
				tnfraredKeyEdit18.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 132) {
				tnfraredKeyEdit19.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 133) {
				tnfraredKeyEdit20.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 134) {
				tnfraredKeyEdit21.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 135) {
				tnfraredKeyEdit22.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 136) {
				tnfraredKeyEdit23.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			} else if (Configs.keyState.get(i) == 137) {
				tnfraredKeyEdit24.setBackgroundResource(com.cymenia.smarthome.R.drawable.custom);
			}
		}

	}

	@Override
	public void initData() {
		txtTitle.setText(getResString(com.cymenia.smarthome.R.string.custom1));
		// All three values come from the launching intent's extras bundle: the device under
		// "infrared" and the mode flag under "isCtrl".
		Bundle data = instance.getIntent().getExtras();
		mInfrared = (Infrared) data.getSerializable("infrared");
		isCtrl = data.getBoolean("isCtrl");

		// mHandler and udpProtocol are created here, before the two queries below. getKeyState may
		// post to the handler straight away, and both methods build their packets with
		// udpProtocol.
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		// Two queries start here. getKeyState fetches which ids are learned, unless
		// Configs.keyState already holds some, and getKeystrokeName fetches the names. Their
		// replies come back in any order through onEventMainThread.
		getKeyState();
		getKeystrokeName();
		
	
	}

	/**
	 * 接收消息，EventBus事件处理
	 */
	@SuppressWarnings("deprecation")
	public void onEventMainThread(ReceiveData recData) {
		System.out
				.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff;
		if (recData.getData() == null) {
			return;
		}
		// LAN replies are used as they arrive. Other replies have their first 20 bytes removed and
		// are dropped if shorter than 20. For example, a 40-byte remote reply leaves a 20-byte
		// buff.
		if (mInfrared.isLan()) {
			buff = recData.getData();
		} else {
			if (recData.getData().length < 20) {
				return;
			}
			buff = new byte[recData.getData().length - 20];
			System.arraycopy(recData.getData(), 20, buff, 0, buff.length);
		}
		// Sixteen bytes are needed to read the two ints at offsets 8 and 12. Anything that is not
		// TP_ZNBOX also needs offset 16, which is why that branch checks for 20 bytes.
		if (buff.length < 16) {
			return;
		}
		int type = ByteConvert.getInt(buff, 8);
		int cmd = ByteConvert.getInt(buff, 12);

		if (type == PackType.TP_ZNBOX.getValue()) {
			if (buff.length < 20) {
				return;
			}

			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
				// The status int at offset 16 decides the reply's meaning. In control mode only 0
				// and 1 matter; otherwise the values come from the learning and renaming flow.
				state = ByteConvert.getInt(buff, 16);
				if (isCtrl) {
					switch (state) {
					case 0:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getResString(com.cymenia.smarthome.R.string.control_success))
								.sendToTarget();
						break;
					case 1:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getResString(com.cymenia.smarthome.R.string.control_fail))
								.sendToTarget();
						break;
					default:
						break;
					}
				} else if (state == 2) {
					// irID is the key passed to the most recent setInfra call, and it is added to
					// the learned list only if it is not already there. HANDLER_MSG_UPDATEVIEW
					// then gives that key its learned background.
					if (!Configs.keyState.contains(irID)) {
						Configs.keyState.add(irID);
					}
					// Clearing isLearn makes the countdown loop break at its next check, and the
					// countdown thread then dismisses the learning dialog.
					isLearn = false;
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.xue_xi_cheng_gong))
							.sendToTarget();
					mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW)
							.sendToTarget();

				} else if (state == 3) {
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.xue_xi_shi_bai))
							.sendToTarget();
				}else if(state==5){ //修改成功
					// Updates the cached name of the renamed key so the following
					// HANDLER_MSG_UPDATEKEYNAME shows it; a key that had no name yet gets an entry.
					boolean found = false;
					// There is no break, so every entry with the renamed id takes the new name. If
					// no entry matches, the block below appends one.
					for (IrRedInfo irRedInfo : mIrRedInfos) {
						if (irRedInfo.getIrID() == keyNumber) {
							irRedInfo.setIrName(keyName);
							found = true;
						}
					}
					if (!found) {
						IrRedInfo renamed = new IrRedInfo();
						renamed.setIrID(keyNumber);
						renamed.setIrName(keyName);
						mIrRedInfos.add(renamed);
					}
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.modify_success))
							.sendToTarget();
					mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME)
							.sendToTarget();
				}else if(state==6){ //修改失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.modify_fail))
							.sendToTarget();
				}else if (state == 8) {
					// State 8 confirms that the gateway left learning mode, usually after the
					// cancel button sent operate 8. MyHander then stops the countdown and closes
					// the dialog.
					mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING)
					.sendToTarget();
				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) { // 回复获取红外达成部分
				// A learned-key reply carries a count at offset 16 and then one 4-byte id per key
				// starting at offset 20, so id i is read at 4*i+20. The loop also stops once an id
				// would run past the buffer. For example, a count of 3 with a 28-byte buff reads
				// i=0 (24<=28) and i=1 (28<=28), then stops at i=2 (32>28).
				if (ByteConvert.getInt(buff, 16) > 0) {
					// When a list already exists, new ids are merged into it without duplicates.
					// When there is no list or it is empty, a fresh one is built from this reply
					// alone.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						for (int i = 0; i < ByteConvert.getInt(buff, 16)
								&& 4 * i + 24 <= buff.length; i++) {
							if (!Configs.keyState.contains(ByteConvert.getInt(
									buff, 4 * i + 4 + 16))) {
								Configs.keyState.add(ByteConvert.getInt(buff, 4
										* i + 4 + 16));
								System.out.println("收到："
										+ ByteConvert.getInt(buff, 4 * i + 4
												+ 16));
							}
						}
					} else {
						Configs.keyState = new ArrayList<Integer>(); // 接收成功后加到定时全局器里
						for (int i = 0; i < ByteConvert.getInt(buff, 16)
								&& 4 * i + 24 <= buff.length; i++) {
							Configs.keyState.add(ByteConvert.getInt(buff, 4 * i
									+ 4 + 16));
							System.out.println("收到："
									+ ByteConvert.getInt(buff, 4 * i + 4 + 16));
						}
					}
				} else {
					// A count of zero or less means nothing is learned: an existing list is
					// emptied, or an empty one is created, so control later reports "not learned"
					// instead of finding a null list.
					if (Configs.keyState != null && Configs.keyState.size() > 0) {
						Configs.keyState.clear();
					} else {
						Configs.keyState = new ArrayList<Integer>();
					}
				}
				// The prompt message carries no text, so it only closes the loading dialog and
				// flags the timeout thread; then the view is repainted from the updated list.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()) { // 回复获取红外的名字的包
				deal(buff);
			} else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) { // 清除成功
				// A clear-data reply only records its status; it posts nothing, so the view and
				// the learned-key list are left as they are.
				state = ByteConvert.getInt(buff, 16);
			}

		}
	}

	/**
	 * 超时执行线程
	 * 
	 * @param time
	 */
	public void startTimeOutThread(int time, final String msg) {
		// Only one timeout is tracked at a time: any previous TimeoutThread is interrupted before
		// the new one replaces it. MyHander's HIDE_PROMPT case later calls setTimeOut(false) on
		// whichever thread is current.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		// When the timeout fires, the callback only posts HANDLER_MSG_HIDE_PROMPT with the given
		// text, so closing the loading dialog and showing the toast happen in MyHander like any
		// other reply.
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	private void getKeyState() {
		// A non-empty Configs.keyState counts as already fetched. The view is repainted from it
		// through the handler, and no request, loading dialog or timeout is started.
		if (Configs.keyState != null && Configs.keyState.size() > 0) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			mLoadingDialog = new LoadingDialog(instance,
					getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.get_keystate));
			// On the LAN the gateway is addressed directly. Otherwise the packet goes to
			// Configs.ddnsIp on port 9888, and the gateway's IP and port are put inside the
			// payload. The gateway answers with the learned-key reply, and if none arrives within
			// 3000 ms the get-keystate toast is shown.
			if (mInfrared.isLan()) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
						udpProtocol.getir(mInfrared.getGatewayID(),
								Configs.password));
			} else {
				UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(),
						mInfrared.getPort(), mInfrared.getGatewayID(),
						Configs.password));
			}
		}
	}
	
	/**
	 * 获取按键名称
	 */
	private void getKeystrokeName() {
		// The list is emptied before the query, so the names shown afterwards come only from this
		// query's replies, which deal handles. No loading dialog or timeout is attached to this
		// request.
		this.mIrRedInfos.clear();

		if (mInfrared.isLan()) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
					Configs.port, udpProtocol.getKeyInformationByRemoteID(
							Configs.password, telecontrollerNO, 0,
							mInfrared.getGatewayID()));
		} else {
			UHomeServiceImpl.sendUDPData(
					Configs.ddnsIp,
					9888,
					udpProtocol.getKeyInformationByRemoteID(
							mInfrared.getGatewayIP(), mInfrared.getPort(),
							Configs.password, telecontrollerNO, 0,
							mInfrared.getGatewayID()));
		}
	}
	
	/**
	 * 学习时的dialog
	 */
	private void show60Dialog() {
		// isLearn must be set before the thread starts, because the loop checks it before its
		// first sleep and would otherwise end straight away.
		isLearn = true;
		View v = LayoutInflater.from(instance).inflate(
				R.layout.infrared_60_dialog, null);
		// A fresh dialog is built every time and stored in show60Dialog, so MyHander, onDestroy
		// and both cancel handlers always act on the most recent one.
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtTime = (TextView) v.findViewById(R.id.txtTime);
		time = 60;
		txtTime.setText(time + "");
		// The thread runs at most 60 iterations. Each one checks isLearn, sleeps 1 s, decrements
		// time and posts a label update, and the 60th iteration also posts the timeout toast. For
		// example, if learning succeeds after 12 s, the check at i=12 fails, the loop breaks and
		// the dialog is dismissed.
		new Thread() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (isLearn) {
							sleep(1000);
							time--;
							mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME)
									.sendToTarget();

							if (i == 59) {
								mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
										getResString(com.cymenia.smarthome.R.string.learning_time_out))
										.sendToTarget();
							}
						} else {
							break;
						}
					}
					// The dialog is dismissed after a break, after the full 60 iterations, or
					// never if the sleep is interrupted, because the catch only logs.
					show60Dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// A long press ends learning only on the phone: it clears isLearn and closes the dialog
		// without telling the gateway.
		btnCancel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});
		// A short press sends operate 8 with the last learn request's id, name and type. The
		// dialog stays open until the gateway's state-8 reply leads to HANDLER_MSG_QUIT_LEARNING.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知网关退出学习模式
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(),
						Configs.port,
						udpProtocol.setInfrared(Configs.password, 8, irID,
								irName, telecontrollerNO, mInfrared
										.getGatewayID(), irType));
			}
		});
	}

	// 处理名字回来的包
	private synchronized void deal(byte[] receiveData) {
		System.out.println("收到红外按键回包");
		// A name reply needs 24 bytes: the packet count at 16 to 17, the 1-based packet index at
		// 18 to 19, and the key count at 20 to 23.
		if (receiveData.length < 24) {
			return;
		}
		// 包的总数
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		// 包的索引
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);

		Log.d(TAG, "room data packetCnt " + packetCnt + " packetIdx "
				+ packetIdx);

		// Only indexes from 1 to packetCnt are accepted. The flag array is sized from the first
		// accepted packet's count and is not recreated, so later indexes beyond that length, and
		// packets already seen, are dropped.
		if (packetCnt >= packetIdx && packetIdx >= 1) {
			if (receiveInfraredPacket == null) {
				/*************** 创建判断包的是否收到的数组 ******************/
				receiveInfraredPacket = new boolean[packetCnt];
			} else if (packetIdx > receiveInfraredPacket.length) {
				return;
			} else if (receiveInfraredPacket[packetIdx - 1]) {
				return;
			}
		} else {
			return;
		}
		// 接收到所有红外遥控器的个数:如果个数为-1,表示没有红外遥控数据
		int infraredCnt = ByteConvert.getInt(receiveData, 20);

		if (infraredCnt != -1) {
			// Each key record is 40 bytes starting at offset 24. Within a record, the id is at +0,
			// a 16-byte GBK name at +4, the type at +20 and the remote id at +32. The bound
			// i*40+60 keeps the remote-id int inside the buffer; for example, a 104-byte reply
			// reads two records (60 and 100) and stops at 140.
			for (int i = 0; i < infraredCnt
					&& i * 40 + 60 <= receiveData.length; i++) {
				try {
					IrRedInfo info = new IrRedInfo();
					info.setIrID(ByteConvert.getInt(receiveData, i * 40
							+ 24)); // 红外ID
					info.setIrName(new String(receiveData, i * 40 + 28,
							16, "GBK").trim()); // 红外名字
					info.setIrType(ByteConvert.getInt(receiveData, i * 40
							+ 44));
					info.setRemoteID(ByteConvert.getInt(receiveData, i * 40
							+ 56));

					// Duplicates are judged by IrRedInfo.equals, and records whose trimmed name is
					// empty are skipped. An exception while reading one record only skips that
					// record.
					if (!mIrRedInfos.contains(info)) {
						if (!info.getIrName().equals("")) {
							mIrRedInfos.add(info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A packet is marked received only when its key count is not -1. The name update is
			// posted only once every flag in the array is true, so a reply split into several
			// packets shows names only after the last missing one arrives.
			receiveInfraredPacket[packetIdx - 1] = true;
			boolean finish = true;
			for (boolean flag : receiveInfraredPacket) {
				if (!flag) {
					finish = flag;
					break;
				} else {
					continue;
				}
			}
			finishRecInfrared = finish;
			if (finishRecInfrared) {
				mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME)
						.sendToTarget();
			}
		}

	}

	/**
	 * 
	 * @param irName
	 *            名字
	 * @param irID
	 *            红外ID
	 * @param irType
	 *            红外类型
	 * @param operate
	 *            2为学习 5 修改
	 */
	private void setInfra(int operate, String irName, int irID,
			int irType) {
		// The three values are kept so that the cancel button and the learn-success reply can
		// refer to this request. Then the packet is sent to the gateway IP on Configs.port with
		// remote number telecontrollerNO.
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		UHomeServiceImpl.sendUDPData(
				mInfrared.getGatewayIP(),
				Configs.port,
				udpProtocol.setInfrared(Configs.password, operate, irID,
						irName, telecontrollerNO, mInfrared.getGatewayID(),
						irType));
	}

	/**
	 * This handler is created in initData on the UI thread, so every case here runs on the thread
	 * that owns the views. That is why all the other threads only post to it.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_MSG_SHOWTEXTIME:
				// txtTime belongs to the most recent learning dialog; show60Dialog assigns it
				// before the countdown thread posts its first update.
				txtTime.setText(time + "");
				break;
			case HANDLER_MSG_HIDE_PROMPT:
				// Both replies and timeouts use this case. It closes the current loading dialog,
				// shows the text only when the message carries one, and calls setTimeOut(false) on
				// the current TimeoutThread.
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
				// Nothing happens if no learning dialog was ever opened. Otherwise it toasts,
				// clears isLearn so the countdown thread stops, and dismisses the dialog.
				if (show60Dialog != null) {
					PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.quit_learning));
					isLearn = false;
					show60Dialog.dismiss();
				}
				break;
			case HANDLER_MSG_UPDATEKEYNAME:
				// Each entry whose id is 126 to 137 writes its name into the matching key, and
				// other ids are ignored. If two entries share an id, the later one in the list
				// wins.
				if (mIrRedInfos.size() > 0) {
					for (IrRedInfo irRedInfo : mIrRedInfos) {
						if (irRedInfo.getIrID() == 126) {
							tnfraredKeyEdit13
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 127) {
							tnfraredKeyEdit14
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 128) {
							tnfraredKeyEdit15
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 129) {
							tnfraredKeyEdit16
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 130) {
							tnfraredKeyEdit17
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 131) {
							tnfraredKeyEdit18
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 132) {
							tnfraredKeyEdit19
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 133) {
							tnfraredKeyEdit20
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 134) {
							tnfraredKeyEdit21
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 135) {
							tnfraredKeyEdit22
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 136) {
							tnfraredKeyEdit23
									.setText(irRedInfo.getIrName());
						}
						if (irRedInfo.getIrID() == 137) {
							tnfraredKeyEdit24
									.setText(irRedInfo.getIrName());
						}
					}
				}
				break;
			}
		}

	}

	/**
	 * 
	 * @param name 名字
	 * @param irID 红外的ID
	 * @param storeID 遥控器的ID
	 */
	private void control(int operate,int irID, String name, int irType,int storeID){
		boolean isTrue = false;

		// A null list means no learned-key reply has been handled yet, so a "not learned" toast is
		// shown and nothing is sent. An empty list reaches the same toast through isTrue staying
		// false.
		if (Configs.keyState == null) {
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
					getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
		} else {
			// One request is sent for each list entry equal to irID, each with its own loading
			// dialog and a 3000 ms control-fail timeout. The reply's state 0 or 1 then becomes the
			// success or failure toast.
			for (Integer id : Configs.keyState) {
				if (id == irID) {
					isTrue = true;
					mLoadingDialog = new LoadingDialog(instance,
							getResString(com.cymenia.smarthome.R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(3000,
							getResString(com.cymenia.smarthome.R.string.control_fail));
					// Routing works as in getKeyState: on the LAN the packet goes to the gateway
					// IP and Configs.port; otherwise it goes to Configs.ddnsIp on port 9888 with
					// the gateway IP and port in the payload.
					if (mInfrared.isLan()) {
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
								Configs.port,
								udpProtocol.setInfrared(Configs.password,
										operate, irID, name, storeID, mInfrared
												.getGatewayID(), irType));
					} else {
						UHomeServiceImpl
								.sendUDPData(
										Configs.ddnsIp,
										9888,
										udpProtocol
												.setInfrared(mInfrared
														.getGatewayIP(),
														mInfrared.getPort(),
														Configs.password,
														operate, irID, name, storeID, mInfrared
																.getGatewayID(),
														irType));
					}
				}
			}
			if (isTrue == false) {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch sends the button's fixed id and a name taken from string resources, with
		// control in control mode and with show60Dialog followed by setInfra operate 2 otherwise.
		if (view.getId() == R.id.btnRemoteID1) { // 电源
			if (isCtrl) {
				// The power key's name comes from com.velravan.views resources. The other keys use
				// com.cymenia.smarthome.
				control(0, 114, getResString(com.velravan.views.R.string.close), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.velravan.views.R.string.close), 114, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID2) {
			if (isCtrl) {
				control(0, 115, getResString(com.cymenia.smarthome.R.string.jin_yin), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.jin_yin), 115, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID3) {
			if (isCtrl) {
				control(0, 116, getResString(com.cymenia.smarthome.R.string.up), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.up), 116, 0);
			}

		} else if (view.getId() == R.id.btnRemoteID4) {
			if (isCtrl) {
				control(0, 118, getResString(com.cymenia.smarthome.R.string.left), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.left), 118,0);
			}
		} else if (view.getId() == R.id.btnRemoteID5) {
			if (isCtrl) {
				control(0, 120, getResString(com.cymenia.smarthome.R.string.que_ding), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.que_ding), 120, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID6) {
			if (isCtrl) {
				control(0, 119, getResString(com.cymenia.smarthome.R.string.right), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.right), 119, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID7) {
			if (isCtrl) {
				control(0, 117, getResString(com.cymenia.smarthome.R.string.down), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.down), 117, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID8) {
			if (isCtrl) {
				control(0, 121, getResString(com.cymenia.smarthome.R.string.jian), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.jian), 121, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID9) {
			if (isCtrl) {
				control(0, 122, getResString(com.cymenia.smarthome.R.string.jia), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.jia), 122, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID10) {
			if (isCtrl) {
				control(0, 123, getResString(com.cymenia.smarthome.R.string.back), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.back), 123, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID11) {
			if (isCtrl) {
				control(0, 124,  getResString(com.cymenia.smarthome.R.string.xiao_yu), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.xiao_yu), 124, 0);
			} 
		} else if (view.getId() == R.id.btnRemoteID12) {
			if (isCtrl) {
				control(0, 125, getResString(com.cymenia.smarthome.R.string.da_yu), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getResString(com.cymenia.smarthome.R.string.da_yu), 125, 0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing isLearn makes the countdown thread stop at its next check. Interrupting the
		// TimeoutThread and clearing the handler queue keep timeouts and replies that are already
		// queued from touching views after this point.
		isLearn = false;
		if (mTimeoutThread != null) {
			mTimeoutThread.setTimeOut(false);
			mTimeoutThread.interrupt();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// Both dialogs are closed before super.onDestroy so neither stays attached to a destroyed
		// window. Unregistering from EventBus afterwards pairs with the register call in onCreate.
		if (show60Dialog != null && show60Dialog.isShowing()) {
			show60Dialog.dismiss();
		}
		if (mLoadingDialog != null) {
			mLoadingDialog.closeDialog();
		}
		super.onDestroy();
		// 停止监听EventBus
		EventBus.getDefault().unregister(instance);
	}
}
