/*
 * Runs a live view of an IP camera through OnvifClient, with pan and tilt buttons, preset panels
 * and JPEG snapshots. A background thread in onCreate turns the camera host into an address,
 * builds the device service URL, calls setUser and then init, and maps each init result code to a
 * toast. The client delivers frames to output(), which copies the raw pixels into videoBitmap and
 * draws them scaled onto the SurfaceView. The Controller threads, the StopActivity watchdog,
 * output() and releaseOnvif share the synData lock, which guards control, isPlaying and released.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.base.BaseFragmentActivity;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.pricloud.uhomeusers.videotalk.OnvifClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ONVIF协议的启动类
 */
public class OnvifVideo extends BaseFragmentActivity implements SurfaceHolder.Callback {

	private SurfaceView mSurfaceView;
	private OnvifClient onvif;
	private SurfaceHolder holder;
	private Timer timerP = null;
	private LinearLayout contorlP;
	/**
	 * Wrapper around the latest frame array; it is rebuilt for each frame in output().
	 */
	private ByteBuffer byteBuffer;
	/**
	 * Frame target. It stays null until the handler runs setWH, so output() drops every frame that
	 * arrives before setUser succeeds.
	 */
	private Bitmap videoBitmap;

	/**
	 * Lock for control, isPlaying and released, which are touched by the UI thread, the Controller
	 * threads, the timer thread and the frame callback.
	 */
	private Object synData = new Object();
	/**
	 * The running pan or tilt thread. While it is non-null, a press on another arrow button starts
	 * nothing.
	 */
	private Controller control;

	private Message message = null;
	private static final int TOAST = 2;
	private static final int TOAST_FINISH = 1;
	private static final int PROGRESS_DISMISS = 3;

	/**
	 * Liveness flag. output() sets it for every frame and StopActivity clears it on each tick.
	 */
	private boolean isPlaying = true;
	/**
	 * Set once by releaseOnvif so that the client is released only one time, whichever exit path
	 * runs first.
	 */
	private boolean released = false;

	private Button btnExit = null;
	private Button btnSnapshot = null;
	private Button btnUp = null;
	private Button btnDown = null;
	private Button btnLeft = null;
	private Button btnRight = null;
	private Button btnSetPos = null;
	private Button btnCallPos = null;
	private Button btnZoomOut = null;
	private Button btnZoomIn = null;
	private Button btnReturn = null;

	private EquipmentInfo equipInfo = null;
	private String ip = "";
	private int port = 8800;
	private String user = "";
	private String password = "";

	private int displayW;
	private int displayH;

	private Matrix matrix;

	private String ipAddr = "";
	private String address = "";
	private float scaleWidth = 640f;
	private float scaleHeight = 360f;
	private Canvas canvas = null;
	/**
	 * Time of the last snapshot attempt. It starts at 0, so the first press always passes the
	 * one-second gate.
	 */
	long currentTime;
	private int top = 0;
	/**
	 * Bitmap bounds, set in setWH and used as the source rectangle of the scaling matrix.
	 */
	private RectF mTempSrc = null;
	private RectF mTempDst = null;
	private Matrix mMatrix = null;

	private ProgressDialog mProgressDialog = null;

	int initResult = -1;
	int setUserResult = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easyn_fvideo_camera);

		// The launching Intent must carry an EquipmentInfo under "equipInfo"; its ip, port, user
		// name and password feed the whole connection.
		equipInfo = (EquipmentInfo) getIntent().getSerializableExtra(
				"equipInfo");
		ip = equipInfo.getIp();
		port = equipInfo.getPort();
		user = equipInfo.getUserName();
		password = equipInfo.getPwd();

		// The timer is scheduled only after init returns 1; onDestroy cancels it.
		timerP = new Timer();

		// The dialog cannot be cancelled by the user. It closes only on an init result, in onPause
		// or in onDestroy.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.zheng_zai_liang_jie));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
		onvif = new OnvifClient();
		matrix = new Matrix();
		
		mTempSrc = new RectF();
		mTempDst = new RectF();
		mMatrix = new Matrix();
		
		// Registers this activity so that the client can push decoded frames into output().
		onvif.setCallback(this);

		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnvifVideo.this.finish();
			}
		});
		btnSnapshot = (Button) findViewById(R.id.btnSnapshot);
		btnSnapshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores presses that come less than 1000 ms after the previous attempt. For
				// example, a press at 1500 ms after one at 1000 ms is dropped.
				if (System.currentTimeMillis() - currentTime >= 1000) {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						message = handler.obtainMessage(TOAST,
								getResources().getString(R.string.qing_cha_ru_sdcard));
						handler.sendMessage(message);
					} else {
						FileOutputStream bos = null;
						String fileName = null;
						File sdCardDir = null;
						File tempFile = null;
						try {
							// Snapshots go into an "uhome" folder under external storage, and the
							// folder is created on first use.
							sdCardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "uhome");
							if (!sdCardDir.exists()){
								sdCardDir.mkdir();// 建立文件夹  
							}
							// 用当前时间给取得的图片命名  
							fileName = (new Date().getTime()) + ".jpg";  
							tempFile = new File(sdCardDir + File.separator + fileName);  
							if (!tempFile.exists()) {  
								tempFile.createNewFile();// 建立文件  
							}
							bos = new FileOutputStream(tempFile);
						    // Writes the current frame as a JPEG at quality 100.
						    videoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						    message = handler.obtainMessage(TOAST, getResources().getString(R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia));
							handler.sendMessage(message);
						} catch (Exception e) {
							message = handler.obtainMessage(TOAST, getResources().getString(R.string.wu_fa_pai_she));
							handler.sendMessage(message);
							e.printStackTrace();
						} finally {
							try {
								bos.flush();
								bos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Runs after both success and failure, so a failed attempt also starts the
						// one-second gate.
						currentTime = System.currentTimeMillis();
					}
				}
			}
		});
		btnUp = (Button) findViewById(R.id.btnUp);
		// A press starts a Controller for this direction and the release tells it to stop.
		// Returning false leaves the event unconsumed, so the button still gets its own touch
		// handling.
		btnUp.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					synchronized (synData) {
						if (control == null) {
							control = new Controller(R.id.btnUp);
							control.start();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					synchronized (synData) {
						if (control != null) {
							control.setUp();
						}
					}
				}
				return false;
			}
		});
		btnDown = (Button) findViewById(R.id.btnDown);
		btnDown.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					synchronized (synData) {
						if (control == null) {
							control = new Controller(R.id.btnDown);
							control.start();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					synchronized (synData) {
						if (control != null) {
							control.setUp();
						}
					}
				}
				return false;
			}
		});
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					synchronized (synData) {
						if (control == null) {
							control = new Controller(R.id.btnLeft);
							control.start();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					synchronized (synData) {
						if (control != null) {
							control.setUp();
						}
					}
				}
				return false;
			}
		});
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					synchronized (synData) {
						if (control == null) {
							control = new Controller(R.id.btnRight);
							control.start();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					synchronized (synData) {
						if (control != null) {
							control.setUp();
						}
					}
				}
				return false;
			}
		});
		// Opens the preset panel with the camera credentials. onActivityResult then reads the
		// chosen preset from the returned "class" and "code" extras.
		btnSetPos = (Button) findViewById(R.id.btnSetPos);
		btnSetPos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnvifVideo.this, SetPositionPanel.class);
				intent.putExtra("ip", ip);
				intent.putExtra("port", port);
				intent.putExtra("user", user);
				intent.putExtra("password", password);
				intent.putExtra("type", "ONVIF");
				startActivityForResult(intent, 0);
			}
		});
		btnCallPos = (Button) findViewById(R.id.btnCallPos);
		btnCallPos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnvifVideo.this, CallPositionPanel.class);
				intent.putExtra("ip", ip);
				intent.putExtra("port", port);
				intent.putExtra("user", user);
				intent.putExtra("password", password);
				intent.putExtra("type", "ONVIF");
				startActivityForResult(intent, 0);
			}
		});

		mSurfaceView = (SurfaceView) this.findViewById(R.id.surface);
		mSurfaceView.setKeepScreenOn(true);
		holder = mSurfaceView.getHolder();
		holder.addCallback(this);

		// Screen size is read once in onCreate.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		displayW = mDisplay.getWidth();
		displayH = mDisplay.getHeight();

		// Network work runs off the UI thread. A value that is not a dotted IPv4 address is
		// fetched over HTTP on port 80 so that an address can be read from the reply text.
		new Thread() {

			public void run() {
				// 获取真实的IP地址
				if (!checkIPAddress(ip)) {
					Socket socket = null;
					BufferedWriter writer = null;
					BufferedReader reader = null;
					try {
						// Opens a raw socket with a 10 second read timeout, sends a minimal GET
						// with "Connection: Close" and reads until the server closes the stream.
						socket = new Socket(ip, 80);
						socket.setSoTimeout(10000);
						writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
						reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						writer.write("GET / HTTP/1.1" + " \n");
						writer.write("Host:" + ip + " \n");
						writer.write("Connection: " + "Close" + " \n");
						writer.write("\r\n");
						writer.flush();
						String line = null;
						while ((line = reader.readLine()) != null) {
							Pattern p = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|[1-9])");
							Matcher m = p.matcher(line);
							if (m.find()) {
								address = m.group();
							}
						}
					} catch (Exception e) {
						// Any failure in the lookup falls back to the raw ip value.
						address = ip;
						e.printStackTrace();
					} finally {
						try {
							if (writer != null)
								writer.close();
							if (reader != null)
								reader.close();
							if (socket != null)
								socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					address = ip;
				}
				ipAddr = "http://" + address + ":" + port + "/onvif/device_service";
				// A result other than -1 posts message 1000, which makes the handler allocate the
				// frame bitmap on the UI thread.
				setUserResult = onvif.setUser(ipAddr.trim(), user.trim(), password.trim());
				if (setUserResult != -1) {
					handler.sendEmptyMessage(1000);
				}
				// Code 1 means the connection is ready and starts the watchdog. Every other code,
				// including -1, dismisses the dialog, shows a toast, releases the client and ends
				// the activity.
				if ((initResult = onvif.init()) != -1) {
					switch (initResult) {
					case 1:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.yan_zheng_cheng_gong));
						handler.sendMessage(message);
						// First check after 3 s, then every 20 s.
						timerP.schedule(new StopActivity(), 3000, 20000);
						break;
					case 8:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.wu_chi_IP_she_xiang_qiang));
						handler.sendMessage(message);
						releaseOnvif();
						finish();
						break;
					case 9:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.wang_luo_chu_cuo));
						handler.sendMessage(message);
						releaseOnvif();
						finish();
						break;
					case 10:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.yong_hu_ming_huo_mi_ma_cuo_wu));
						handler.sendMessage(message);
						releaseOnvif();
						finish();
						break;
					case 11:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.lian_jie_chu_cuo));
						handler.sendMessage(message);
						releaseOnvif();
						finish();
						break;
					case 12:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.yong_hu_ming_huo_mi_ma_cuo_wu));
						handler.sendMessage(message);
						releaseOnvif();
						finish();
						break;
					default:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.lian_jie_chu_cuo));
						handler.sendMessage(message);
						releaseOnvif();
						finish();
						break;
					}
				} else {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					message = handler.obtainMessage(TOAST, getResources().getString(R.string.lian_jie_chu_cuo));
					handler.sendMessage(message);
					releaseOnvif();
					finish();
				}
			}
		}.start();
	}

	/**
	 * Sends one turn command, waits until the button is released, then stops the movement and
	 * clears control so that the next press can start a new thread.
	 */
	private class Controller extends Thread {

		private int buttonId;
		private volatile boolean isUp = false;

		public Controller(int buttonId) {
			this.buttonId = buttonId;
		}

		public void setUp() {

			isUp = true;
		}

		public void run() {
			switch (buttonId) {
			case R.id.btnUp:
				onvif.turnUp();
				break;
			case R.id.btnLeft:
				onvif.turnLeft();
				break;
			case R.id.btnRight:
				onvif.turnRight();
				break;
			case R.id.btnDown:
				onvif.turnDown();
				break;
			}
			// Polls the volatile flag every 30 ms until setUp is called from the touch listener.
			while (!isUp) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Tries to stop movement up to three times and leaves the loop at the first call that
			// returns 0.
			for (int i = 0; i < 3; i++) {
				if (onvif.stopPTZ() == 0) {
					break;
				}
			}
			synchronized (synData) {
				control = null;
			}
		}

	}

	// 定时检查是否仍有视频帧，没有则结束监控
	public class StopActivity extends TimerTask {

		/**
		 * On each tick the flag is either cleared or found already cleared. For example, with no
		 * frames after the tick at 23 s, the tick at 43 s finds isPlaying false and ends the
		 * activity, so 20 s with no frames is enough to end the session.
		 */
		public void run() {
			if (!isPlaying) {
				message = handler.obtainMessage(TOAST,getResources().getString(R.string.lian_jie_chu_cuo));
				handler.sendMessage(message);
				releaseOnvif();
				finish();
			} else {
				synchronized (synData) {
					isPlaying = false;
				}
			}
		}
	}

	/**
	 * Runs on the thread that created the activity. Message 1000 rebuilds the bitmap, and
	 * TOAST_FINISH shows a short toast and then finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TOAST:
				Toast.makeText(OnvifVideo.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case TOAST_FINISH:
				Toast.makeText(OnvifVideo.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1000:
				setWH();
				break;
			case PROGRESS_DISMISS:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * The frame array must hold at least width × height × 2 bytes, because the bitmap is RGB_565.
	 * For example, a 640×360 frame needs 460800 bytes, or copyPixelsFromBuffer throws.
	 */
	@Override
	public void output(byte[] framebuff) {
		synchronized (synData) {
			isPlaying = true;
		}
		if (videoBitmap != null) {
			byteBuffer = ByteBuffer.wrap(framebuff);
			videoBitmap.copyPixelsFromBuffer(byteBuffer);
			byteBuffer.clear();

			// lockCanvas returns null when the surface is not available, and the frame is then
			// skipped after its pixels have been copied.
			canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			// CENTER fit keeps the aspect ratio. For example, 640×360 drawn into 1080×1920 scales
			// by min(1.6875, 5.33) = 1.6875, giving 1080×607.5 placed 656.25 px from the top.
			mTempDst.set(0, 0, mSurfaceView.getMeasuredWidth(), mSurfaceView.getMeasuredHeight());
			mMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
			canvas.drawBitmap(videoBitmap, mMatrix, new Paint());
			
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result must carry "class" and "code" extras. A code of -1 ends in a failure prompt
		// whose text depends on which panel returned.
		if (resultCode == RESULT_OK) {
			String cls = data.getStringExtra("class");
			int codeR = data.getIntExtra("code", -1);
			if (cls.equals("SetPositionPanel") && codeR != -1) {
				onvif.addPresetPos(codeR);
			} else if (cls.equals("CallPositionPanel") && codeR != -1) {
				onvif.gotoPresetPos(codeR);
			} else {
				PromptTool.showToast(cls.equals("SetPositionPanel") ? "设置预设点失败" : "调用预设点失败");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a toast, releases the client and finishes, and it consumes the key. Other
		// keys go to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			message = handler.obtainMessage(TOAST,
					getResources().getString(R.string.jian_kong_jie_shu));
			handler.sendMessage(message);

			releaseOnvif();
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		// Any stop of the activity ends it.
		super.onStop();
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (timerP != null) {
			timerP.cancel();
		}
		releaseOnvif();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Replaces the frame bitmap with a width × height RGB_565 one, recycling the old one, and
	 * resets the source rectangle to the new size.
	 */
	private void setWH() {
		if (videoBitmap != null && !videoBitmap.isRecycled()) {
			videoBitmap.recycle();
		}
		videoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mTempSrc.set(0, 0, videoBitmap.getWidth(), videoBitmap.getHeight());
	}

	/**
	 * The flag is checked and set under the lock, so only the first caller releases the client.
	 * That caller then blocks for 800 ms, which may be the UI thread when called from onKeyDown or
	 * onDestroy.
	 */
	public void releaseOnvif() {
		synchronized (synData) {
			if (released) {
				return;
			}
			released = true;
		}
		onvif.release();
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean checkIPAddress(String ip) {
		Pattern pattern = Pattern
				.compile("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\."
						+ "(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\."
						+ "(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\."
						+ "(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
		Matcher matcher = pattern.matcher(ip);
		return matcher.matches();
	}
}
