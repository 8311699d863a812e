/*
 * Shows live video from a P2P camera described by the Equipment extra "H3P2P", with pan buttons,
 * flip buttons, snapshots and listen/speak menu items. onCreate posts a loading dialog through
 * MyHandler, then builds the camera, attaches the monitor, connects and starts channel 0. Every
 * received frame posts MSG_STOP_LOAD, which dismisses that dialog. A watchdog thread finishes the
 * activity if the session is still not connected after 15000 ms. onDestroy tears the camera down
 * step by step and ends with Camera.uninit. The two flip buttons share the flags vertical,
 * horizontal and verorhor.
 */
package com.talleto.smarthome.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.P2PCamera;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class LiveviewActivity extends Activity implements IRegisterIOTCListener {

	/**
	 * Item ids matched in onOptionsItemSelected.
	 */
	private static final int OPT_MENU_ITEM_LISTENING = Menu.FIRST;
	private static final int OPT_MENU_ITEM_SPECKING = Menu.FIRST + 1;
	/**
	 * Message codes handled by MyHandler.
	 */
	private final static int MSG_FINISH = 10;
	private final static int MSG_LOAD = 20;
	private final static int MSG_STOP_LOAD = 30;
	Monitor monitor;
	P2PCamera camera;
	
	//拍摄按钮
	private Button btnSnapshot;
	private Button btnback;
	//上下左右按钮
	private Button btnUp;
	private Button btnLeft;
	private Button btnRight;
	private Button btnDown;
	//上下左右翻转按钮
	private Button btnAdjustUpDown;
	private Button btnAdjustLeftRight;
	
	/**
	 * Flip state traced from all true: UpDown sends 1 (vertical=false), LeftRight then sends 3
	 * (verorhor=false, horizontal=false), UpDown sends 2 (vertical=true, verorhor=true), LeftRight
	 * sends 0 (horizontal=true). So 0 means neither flag is false, 1 only vertical, 2 only
	 * horizontal, 3 both.
	 */
	private boolean vertical = true;
	private boolean horizontal = true;
	private boolean verorhor = true;
	
	private Handler mHandler;
	private Thread eThread;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2p_monitor);
		
		// Must exist before showPrompt, which posts through it; it is built on the main thread, so
		// the dialog is created there once onCreate returns.
		mHandler = new MyHandler();
		
		// Cancelling the loading dialog closes the screen; touch-outside cancel is disabled in
		// MSG_LOAD.
		showPrompt(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// The launching intent must carry a serialized Equipment under "H3P2P", or this line
		// throws.
		Equipment equipInfo = (Equipment) getIntent().getExtras().getSerializable("H3P2P");

		camera = new P2PCamera(equipInfo.getEquipmentTerminal(),
				equipInfo.getEquipmentName(),"",equipInfo.getEquipmentPWD());
		camera.registerIOTCListener(this);
		monitor = (Monitor) findViewById(R.id.monitor);
		monitor.setFixXY(true);
		monitor.attachCamera(camera, 0);
		// Paired with Camera.uninit() at the end of onDestroy.
		Camera.init();
		camera.connect(camera.getUID());
		// Channel 0 is started with the account "admin" and the stored password; every later call
		// on this screen uses channel 0.
		camera.start(0, "admin", camera.getPassword());
		camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		camera.startShow(0, true);
		camera.sendIOCtrl(0, 802, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));
		btnSnapshot = (Button) findViewById(R.id.btnSnapshot);
		btnback = (Button) findViewById(R.id.btnback);
		btnUp = (Button) findViewById(R.id.btnUp);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnDown = (Button) findViewById(R.id.btnDown);
		btnAdjustUpDown = (Button) findViewById(R.id.btnAdjustUpDown);
		btnAdjustLeftRight = (Button) findViewById(R.id.btnAdjustLeftRight);
		
		btnUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four direction buttons differ only in the direction constant; each press
				// sends one command.
				camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_UP, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
			}
		});
		
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_LEFT, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_RIGHT, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
			}
		});
		
		btnDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_DOWN, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
			}
		});
		
		btnAdjustUpDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// See the flag trace at the fields: while horizontal is unflipped this toggles
				// between 0 and 1, otherwise between 2 and 3.
				if (horizontal)
				{
					if (vertical) {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)1));
						vertical = false;
					} else {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)0));
						vertical = true;
					}
				}
				else
				{
					if (verorhor) {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)3));
						verorhor = false;
						vertical = false;
					} else {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)2));
						verorhor = true;
						vertical = true;
					}
				}
			}
		});
		
		btnAdjustLeftRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the up/down handler: while vertical is unflipped this toggles between
				// 0 and 2, otherwise between 1 and 3.
				if (vertical)
				{
					if (horizontal) {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)2));
						horizontal = false;
					} else {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)0));
						horizontal = true;
					}
				}
				else
				{
					if (verorhor) {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)3));
						verorhor = false;
						horizontal = false;
					} else {
						camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte)1));
						verorhor = true;
						horizontal = true;
					}
				}
			}
		});
		
		btnSnapshot.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Bitmap Bmp =camera.Snapshot(0); 
				 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					 FileOutputStream fos;
					 try {
						 // The name is milliseconds since the epoch plus ".png", so two snapshots
						 // collide only within the same millisecond.
						 String photoName = new Date().getTime() + ".png";
						 File path = new File("/mnt/sdcard/uhome");
						 String filepath = "/mnt/sdcard/uhome/" + photoName;
						 File file = new File(filepath);
						 // The directory is created before the file, since createNewFile fails
						 // when the parent is missing.
						 if(!path.exists()) {
							 path.mkdirs();
						 }
						 if(!file.exists()) {
							 file.createNewFile();
						 }
						 fos = new FileOutputStream(file);
						 if (fos != null) {
							 // PNG is lossless, so Bitmap.compress ignores the quality value 90.
							 Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
							 fos.flush();
							 fos.close();
							 Toast.makeText(
									 LiveviewActivity.this,
									 getResources().getString(com.cymenia.smarthome.R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia),
									 Toast.LENGTH_SHORT).show();
						 }
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				 else
					 Toast.makeText(LiveviewActivity.this, getResources().getString(com.cymenia.smarthome.R.string.dang_qian_sd_ka_bu_ke_yong), Toast.LENGTH_SHORT).show();
			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				LiveviewActivity.this.finish();
			}
		});
		
		// Plain thread, not posted to mHandler. It checks once after 15000 ms; the
		// NullPointerException catch covers camera already being nulled by onDestroy.
		eThread = new Thread(new Runnable() {				
			@Override
			public void run() {	
				try {
					Thread.sleep(15000);
					if(!camera.isSessionConnected())
					{
						mHandler.obtainMessage(MSG_FINISH).sendToTarget();
					}		
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch(NullPointerException u){
					System.out.println("空摄像头对象");
					u.printStackTrace();
				}
			}
		});
		
		eThread.start();	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mHandler.removeCallbacks(eThread);
		// Teardown runs in reverse of setup: detach the monitor, drop the listener, stop audio,
		// video and the channel, disconnect, then uninit the library.
		monitor.deattachCamera();
		camera.unregisterIOTCListener(this);
		camera.stopListening(0);
		camera.stopShow(0);
		camera.stop(0);
		camera.disconnect();
		// After this, the watchdog's isSessionConnected() throws a NullPointerException, which it
		// catches.
		camera = null;
		Camera.uninit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuid = item.getItemId();
		// Each menu choice stops the other audio direction first, so listening and speaking are
		// never both started here.
		if (menuid == OPT_MENU_ITEM_LISTENING) {
			camera.stopSpeaking(0);			
			camera.startListening(0);
			camera.mEnableDither = true;
		} else if (menuid == OPT_MENU_ITEM_SPECKING) {
			camera.stopListening(0);			
			camera.startSpeaking(0);
			camera.mEnableDither = true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void receiveSessionInfo(final Camera camera, final int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		// Called for every frame; the dismiss is routed through mHandler to the main thread, and
		// dismissing an already dismissed dialog does nothing.
		mHandler.obtainMessage(MSG_STOP_LOAD).sendToTarget();
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {
	}
	
	public class MyHandler extends Handler {		
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case MSG_FINISH:
					Toast.makeText(LiveviewActivity.this, getResources().getString(com.cymenia.smarthome.R.string.lian_jie_shi_bai), Toast.LENGTH_LONG).show();
					LiveviewActivity.this.finish();
					break;
				case MSG_LOAD:
					// obj is the listener that showPrompt passed in.
					DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) msg.obj;
					progressDialog = new Dialog(LiveviewActivity.this, com.cymenia.smarthome.R.style.AlertDialogCustom);
					View view = LiveviewActivity.this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
					ImageView imv_progress = (ImageView) view.findViewById(R.id.imv_progress);
					final AnimationDrawable animationDrawable = (AnimationDrawable) imv_progress.getBackground();
					// Starts the frame animation each time the view is about to draw; returning
					// true lets the draw go ahead.
					imv_progress.getViewTreeObserver().addOnPreDrawListener(
							new ViewTreeObserver.OnPreDrawListener() {
								@Override
								public boolean onPreDraw() {
									animationDrawable.start();
									return true;
								}
							});			
					progressDialog.setContentView(view);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setOnCancelListener(listener);
					progressDialog.show();
					break;
				case MSG_STOP_LOAD:
					// Null until MSG_LOAD has built the dialog.
					if(progressDialog != null)
						progressDialog.dismiss();
					break;
					
			}
		}
	}
	
	/**
	 * Assigned only in the MSG_LOAD branch of MyHandler.
	 */
	public Dialog progressDialog;
	public void showPrompt(DialogInterface.OnCancelListener listener) {
		// Posts instead of building the dialog directly, so it is created inside the handler after
		// the current onCreate message ends.
		mHandler.obtainMessage(MSG_LOAD, listener).sendToTarget();	
	}
}
