/*
 * Shows a live video feed from a device described by the `EquipmentInfo` passed in the intent.
 * When the surface is created it sends a UDP request. The local path asks the device directly for
 * video. The remote path first queries the terminal's address, then requests video at the address
 * returned. UDP replies arrive through the static `onReceiveUDP`, which forwards to the live
 * instance. A ready reply starts `ReceiveThread`, which opens TCP to `mHost`:`tcpPort`, sends a
 * heartbeat, and splits the byte stream into frames in `parseFrameData`. `DecodeThread` decodes
 * each frame, then either draws it scaled on the surface or saves it as a JPEG, while
 * `TimeOutHandle` closes the screen if no video arrives within eight seconds.
 */
package com.talleto.smarthome.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.cymenia.easynIpCamera.VideoDecoder;
import com.cymenia.smarthome.R;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.videotalk.UDPSocket;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.TermState;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.udp.until.DataConvert;
import com.talleto.pricloud.uhomeusers.util.PromptTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class LocalShowVideo extends Activity implements SurfaceHolder.Callback {

	private final String TAG = "LocalShowVideo";
	private SurfaceView mPreview;
	private SurfaceHolder sfh;
	private String mHost;
	private Button btnback, btnTakePicture;

	/**
	 * Decoder input and the bitmap are fixed at 640x480; the scale values are replaced in onCreate
	 * and only set the drawing matrix.
	 */
	private int initWidth = 640, initHeight = 480;
	private int scaleWidth = 640, scaleHeight = 480;
	private TimeOutHandle timeOutHandle;
	private Dialog mPd;

	private int videoType = VIDEO_TYPE_LOCAL;
	public final static int VIDEO_TYPE_LOCAL = 120;
	public final static int VIDEO_TYPE_REMOTE = 121;
	private UDPProtocol udpProtocol = new UDPProtocol();

	private final int RESPONSE_TIME = 8 * 1000;
	private int udpPort;
	private Timer timer;
	private int tcpPort;
	private DecodeThread decodeThread;
	private Thread decThread;
	/**
	 * Monitor that `DecodeThread` waits on and `pushData` notifies.
	 */
	private byte[] lock = new byte[0];

	private EquipmentInfo equ;
	/**
	 * Live instance for the static UDP callback; set in onCreate and cleared in onDestroy so
	 * replies after destruction are dropped.
	 */
	private static LocalShowVideo ME;

	/** 初始化当前activity界面 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ME = this;
		setContentView(com.talleto.pricloud.R.layout.show_video_u9);
		Display display = getWindowManager().getDefaultDisplay();
		// Example: a 1280x720 display gives 1024x720, so each 640x480 frame is stretched by 1.6
		// horizontally and 1.5 vertically.
		scaleWidth = display.getWidth()*4/5;
		scaleHeight = display.getHeight();
		// 淡入淡出
		if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		mPreview = (SurfaceView) findViewById(com.talleto.pricloud.R.id.surface);
		btnTakePicture = (Button) findViewById(com.talleto.pricloud.R.id.btnTakePicture);
		btnback = (Button) findViewById(com.talleto.pricloud.R.id.btnback);
		btnTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePhoto();
			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sfh = mPreview.getHolder();
		sfh.addCallback(this);

		// The intent must carry "equipInfo"; the next lines read its address and ports without a
		// null check.
		equ = (EquipmentInfo) getIntent().getSerializableExtra("equipInfo");
		videoType = getIntent().getIntExtra("videoType", VIDEO_TYPE_LOCAL);
		mHost = equ.getIp();
		udpPort = equ.getPort();
		tcpPort = equ.getVideoPort();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground ends the activity, which in turn interrupts the worker threads in
		// onDestroy.
		finish();
	}

	/**
	 * Frame reassembly state, touched only from `ReceiveThread` through `parseFrameData`; equal
	 * lengths (including 0 and 0) mean no frame is in progress.
	 */
	int frameLength = 0;
	int totalLength = 0;
	byte[] frameData = null;
	byte[] tempData = null;

	/**
	 * Joins TCP chunks into length-prefixed frames. For example, with a 60-byte frame, a 100-byte
	 * chunk copies 60 bytes, pushes the frame and recurses on the remaining 40 as the start of the
	 * next frame. A 30-byte chunk followed by a 50-byte chunk copies 30, then 30, leaving 20 over.
	 */
	public void parseFrameData(byte[] data) {
		int len1 = data.length;
		if (frameLength == totalLength) {
			if (len1 < 2) {
				resetFrameState();
				return;
			}
			// The length comes from the first two bytes, passed with the second byte first, and
			// counts the whole frame including those two bytes, since the copy below starts at
			// offset 0.
			frameLength = DataConvert.getShort(data[1], data[0]);
			// A chunk too short for a header, or with a zero or negative length, discards all
			// state rather than allocating.
			if (frameLength <= 0) {
				resetFrameState();
				return;
			}
			frameData = new byte[frameLength];
		}
		// The chunk runs past the current frame, so only the missing part is copied and the rest
		// is kept in `tempData`.
		if (totalLength + len1 > frameLength) {
			int lengthTemp = frameLength - totalLength;
			System.arraycopy(data, 0, frameData, totalLength, lengthTemp);
			tempData = new byte[len1 - lengthTemp];
			System.arraycopy(data, lengthTemp, tempData, 0, len1 - lengthTemp);
			totalLength = totalLength + lengthTemp;
		} else {
			System.arraycopy(data, 0, frameData, totalLength, len1);
			totalLength = totalLength + len1;
			tempData = null;
		}

		// A complete frame is handed to the decoder and the state is cleared before any leftover
		// bytes start a new frame.
		if (frameLength == totalLength) {
			decodeThread.pushData(frameData);
			totalLength = 0;
			frameLength = 0;
			if (tempData != null)
				parseFrameData(tempData);
		}
	}

	private void resetFrameState() {
		frameLength = 0;
		totalLength = 0;
		frameData = null;
		tempData = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// 启动连接超时处理句柄
			timeOutHandle = new TimeOutHandle();
			timeOutHandle.start();
			// The local path asks the device itself for video; the remote path first asks for the
			// terminal's address by house id.
			if (videoType == VIDEO_TYPE_LOCAL) {
				UDPSocket.sendUdpData(mHost, udpPort, udpProtocol.requestVideo(equ.getPwd()));
			} else {
				UDPSocket.sendUdpData(equ.getIp(), equ.getPort(), udpProtocol.queryTerminal(equ.getHouseId()));
				Log.d(TAG, "Get U9 ip info, DevId=" + equ.getHouseId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (timeOutHandle != null)
				timeOutHandle.interrupt();
			// 900 shows the failure toast.
			mHandler.sendEmptyMessage(900);
			finish();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public static void onReceiveUDP(final byte[] receiveData) {
		if (ME != null)
			ME.onReceive(receiveData);
	}

	public void onReceive(final byte[] receiveData) {
		// The packet type sits at byte offset 8.
		int action = ByteConvert.getInt(receiveData, 8);
		if (action == PackType.TP_TRANCMDBYSRV.getValue()
				|| action == PackType.TP_CALL.getValue()) {
			int ready = 0;
			// TP_CALL carries its status at offset 12, and the server-relayed command carries it
			// at offset 32.
			if (action == PackType.TP_CALL.getValue()) {
				ready = ByteConvert.getInt(receiveData, 12);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
				}
			} else {
				ready = ByteConvert.getInt(receiveData, 32);
			}
			mHandler.sendEmptyMessage(ready);

			// 然后再连接摄像头
			if (ready > 258) {
				finish();
			} else {
				// The decoder type at offset 88 goes to `DecodeThread`, which maps 1 to 1 and
				// anything else to 5.
				int videoDecodeType = ByteConvert.getInt(receiveData, 88);
				// Repeated ready replies must not open a second TCP connection.
				if (decThread == null) {
					decThread = new ReceiveThread(videoDecodeType);
					decThread.start();
				}
			}
		} else if (action == PackType.TP_GETUSERIP.getValue()) {
			try {
				// The reply carries the online flag at 32, the IPv4 address in bytes 24 to 27 and
				// the port at 28.
				int online = ByteConvert.getInt(receiveData, 32);
				if (online == TermState.TERM_ONLINE.getValue()) {
					byte[] local = new byte[4];
					System.arraycopy(receiveData, 24, local, 0, 4);
					InetAddress in = InetAddress.getByAddress(local);
					String ip = in.getHostAddress();
					int port = ByteConvert.getInt(receiveData, 28);
					if(!"0.0.0.0".equals(ip)&&port != 0){
						// The request goes to the old address; `mHost` and `udpPort` are switched
						// afterwards, so the TCP connect and the stop request use the returned
						// address.
						UDPSocket.sendUdpData(mHost, udpPort, udpProtocol.requestRemoteVideo(equ.getPwd(), ip, port));
						mHost = ip;
						udpPort = port;
					}else{
						mHandler.sendEmptyMessage(900);
						finish();
					}
				} else {
					// An offline terminal only gets a toast; the eight-second timeout then closes
					// the screen.
					mHandler.sendEmptyMessage(600);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(900);
				finish();
				e.printStackTrace();
			}
		}
	}

	// 连接超时后自行退出
	private class TimeOutHandle extends Thread {
		public TimeOutHandle() {
			showPrompt();
		}

		@Override
		public void run() {
			try {
				// An interrupt from the first video data or from onDestroy throws out of the
				// sleep, so the screen is not closed.
				Thread.sleep(RESPONSE_TIME);
				if (!this.isInterrupted()) {
					mHandler.sendEmptyMessage(900);
					LocalShowVideo.this.finish();
				}
			} catch (InterruptedException e) {
			}
		}
	};

	public class ReceiveThread extends Thread {

		int videoDecodeType = 1;

		public ReceiveThread(int videoDecodeType) {
			this.videoDecodeType = videoDecodeType;
		}

		@Override
		public void run() {
			Socket clientSocket = null;
			OutputStream output = null;
			InputStream input = null;
			int len = -1;
			// Each read takes at most 150000 bytes; frame boundaries are found later by
			// `parseFrameData`.
			byte[] bt = new byte[150000];
			try {
				// 初始化Socket端口
				InetAddress inetHost = InetAddress.getByName(mHost);
				clientSocket = new Socket(inetHost, tcpPort);
				// A read that blocks longer than eight seconds throws, ending the loop through the
				// catch with message 800.
				clientSocket.setSoTimeout(RESPONSE_TIME);
				output = clientSocket.getOutputStream();
				input = clientSocket.getInputStream();

				timer = new Timer();
				timer.schedule(new MyTask(output), 0, 1000);

				while (true && !isInterrupted()) {
					len = input.read(bt);
					if (len == -1) {
						break;
					}
					// The first data read starts decoding, hides the dialog and cancels the
					// timeout.
					if (decodeThread == null) {
						decodeThread = new DecodeThread(videoDecodeType);
						decodeThread.start();
						hidePrompt();
						if (timeOutHandle != null)
							timeOutHandle.interrupt();
					}
					try {
						// `parseFrameData` uses `data.length`, so it needs an array holding
						// exactly the bytes read.
						final byte[] recData = new byte[len];
						System.arraycopy(bt, 0, recData, 0, len);
						parseFrameData(recData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(800);
			} finally {
				// On any exit the heartbeat stops, the decoder is interrupted, and a stop request
				// naming the current host and port goes to the device's original address before
				// the streams close.
				if (timer != null)
					timer.cancel();
				if (decodeThread != null)
					decodeThread.interrupt();
				try {
					// 断开视频控制流
					UDPSocket.sendUdpData(equ.getIp(), equ.getPort(), udpProtocol.requestOverVideo(equ.getPwd(), mHost, udpPort));
					if (output != null) {
						output.flush();
						output.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (clientSocket != null) {
						try {
							clientSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					LocalShowVideo.this.finish();
					System.gc();
				}
			}
		}
	};

	/**
	 * Writes a fixed four-byte string every second; a failed write shows message 900, stops the
	 * timer and ends the activity.
	 */
	private class MyTask extends TimerTask {
		private OutputStream output = null;

		MyTask(OutputStream output) {
			this.output = output;
		}

		public void run() {
			try {
				output.write("abcd".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(900);
				timer.cancel();
				LocalShowVideo.this.finish();
			}
		}
	}

	/** 根据消息码显示提示 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come from the device status (259 to 261), the offline reply (600), a saved
			// photo (700), a TCP error (800) and general failure (900); other codes show nothing.
			switch (msg.what) {
			case 260:
				PromptTool.showToast(R.string.shi_pin_yan_zheng_cuo_wu);
				break;
			case 261:
				PromptTool.showToast(R.string.ju_jue_lian_jie);
				break;
			case 259:
				PromptTool.showToast(R.string.zhong_kong_ji_zheng_mang);
				break;
			case 700:
				PromptTool.showToast(R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia);
				break;
			case 600:
				PromptTool.showToast(R.string.she_bei_yi_tuo_ji);
				break;
			case 900:
				PromptTool.showToast(R.string.jian_kong_shi_bai);
				break;
			case 800:
				PromptTool.showToast(R.string.dui_fang_yi_gua_duan);
				break;
			default:
				break;
			}
		};
	};

	public void showPrompt() {
		// The dialog is built once and reused on later calls.
		if (mPd == null) {
			mPd = new Dialog(this, R.style.AlertDialogCustom);
			View view = getLayoutInflater().inflate(com.talleto.pricloud.R.layout.progress_dialog,
					null);
			final ImageView imv_progress = (ImageView) view
					.findViewById(com.talleto.pricloud.R.id.imv_progress);
			final AnimationDrawable animationDrawable = (AnimationDrawable) imv_progress
					.getBackground();
			// Starts the spinner animation just before the image draws; returning true lets
			// drawing proceed.
			imv_progress.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// 在图像开始绘制之前调用此函数
							animationDrawable.start();
							return true;
						}
					});
			mPd.setContentView(view);
			mPd.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by the user; only `hidePrompt` removes it.
			mPd.setCancelable(false);
			mPd.show();
		} else {
			if (!mPd.isShowing())
				mPd.show();
		}
	}

	public void hidePrompt() {
		if (mPd != null && mPd.isShowing())
			mPd.dismiss();
	}

	// 解码视频帧并绘制，按需保存照片
	private class DecodeThread extends Thread {
		/**
		 * Queue of complete frames filled by `ReceiveThread` through `pushData`, created on the
		 * first push.
		 */
		private Vector<byte[]> recDatas;
		int videoDecodeType = 1;

		public DecodeThread(int videoDecodeType) {
			if (videoDecodeType == 1) {
				this.videoDecodeType = 1;
			} else {
				this.videoDecodeType = 5;
			}
		}

		/**
		 * Set from the UI thread; the next decoded frame is saved instead of drawn.
		 */
		private boolean takePhoto;

		public void takePhoto() {
			takePhoto = true;
		}

		@Override
		public void run() {
			// 640 times 480 times 2 bytes, which is 614400 bytes, matching two bytes per pixel in
			// the RGB_565 bitmap.
			byte[] mPixel = new byte[initWidth * initHeight * 2];
			VideoDecoder decoder = new VideoDecoder();
			if (-1 == decoder.init(videoDecodeType, initWidth, initHeight, initWidth, initHeight))
				return;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth / 640.f, scaleHeight / 480.f);
			Bitmap videoBitmap = Bitmap.createBitmap(initWidth, initHeight, Bitmap.Config.RGB_565);
			ByteBuffer buffer = null;
			try {
				while (!this.isInterrupted()) {
					synchronized (lock) {
						// Waits until `pushData` adds a frame; an interrupt here throws and ends
						// the thread.
						while (recDatas == null || recDatas.isEmpty())
							lock.wait();
					}

					byte[] bt = recDatas.remove(0);
					if (bt.length == -1)
						continue;
					// Frames the decoder rejects with -1 are skipped without drawing.
					int re = decoder.decode(bt, bt.length, mPixel);
					if (re == -1)
						continue;

					buffer = ByteBuffer.wrap(mPixel);
					videoBitmap.copyPixelsFromBuffer(buffer);
					buffer.clear();

					if (takePhoto) {
						takePhoto = false;
						// The file name is the current time in milliseconds.
						String fileName = new Date().getTime() + ".jpg";
						File file = new File("/sdcard/uhome/", fileName);
						File parentFile = file.getParentFile();
						if (!parentFile.exists())
							parentFile.mkdirs();
						FileOutputStream outputStream = null;
						try {
							outputStream = new FileOutputStream(file);
							videoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
							outputStream.flush();
							mHandler.sendEmptyMessage(700);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						Canvas canvas = sfh.lockCanvas();
						// With no canvas, for example after the surface is gone, the thread ends
						// and releases the decoder.
						if (canvas == null)
							return;
						canvas.drawBitmap(videoBitmap, matrix, null);
						sfh.unlockCanvasAndPost(canvas);
					}
				}
			} catch (InterruptedException e) {
				Log.w(TAG, "视频解码停止");
			} catch (Exception e) {
			} finally {
				// Releases the native decoder and bitmap on every exit from the loop.
				if (decoder != null)
					decoder.release();
				if (videoBitmap != null && !videoBitmap.isRecycled())
					videoBitmap.recycle();
				if (buffer != null)
					buffer.clear();
			}
		}

		public void pushData(byte[] data) {
			if (recDatas == null) {
				recDatas = new Vector<byte[]>();
			}
			// Wakes the decode loop for each added frame.
			recDatas.add(data);
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * Requires mounted external storage; before the first video data there is no decoder, so a tap
	 * does nothing.
	 */
	private void savePhoto() {
		boolean sdCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (sdCardExist) {
			if (decodeThread != null)
				decodeThread.takePhoto();
		} else {
			PromptTool.showToast(R.string.qing_cha_ru_sdcard);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timeout and the TCP thread and clears the static instance so late UDP replies
		// are ignored.
		hidePrompt();
		if (timeOutHandle != null)
			timeOutHandle.interrupt();
		if (decThread != null)
			decThread.interrupt();
		ME = null;
		super.onDestroy();
	}
}
