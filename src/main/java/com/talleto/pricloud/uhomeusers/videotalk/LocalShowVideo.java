/*
 * Shows a live video stream from a device. Once the surface exists it sends a UDP video request,
 * either straight to the device for local video or after looking up the terminal's address for
 * remote video. The UDP answer, delivered through the static onReceiveUDP hook, starts a TCP
 * receive thread. That thread reads raw chunks, and parseFrameData rebuilds length-prefixed frames
 * from them. A decode thread takes those frames from a queue guarded by the lock object, decodes
 * them into an RGB_565 bitmap, and draws it scaled onto the surface or saves it as a JPEG, while a
 * timeout thread closes the screen if no data arrives within RESPONSE_TIME.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
import android.widget.Button;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.ShowU9Video;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.udp.until.DataConvert;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.pricloud.uhomeusers.util.TermState;
import com.brirolor.u9.cameraviewer.codec.VideoDecoder;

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

public class LocalShowVideo extends Activity implements SurfaceHolder.Callback{
	/**
	 * Latest created instance, set in onCreate and cleared in onDestroy, so the static UDP hook
	 * reaches the live screen or nothing.
	 */
	private static LocalShowVideo ME;
	
	/******************UI**********************/
	/**初始化视频视图*/
	private SurfaceView mPreview;
	/**退出按钮*/
	private Button btnExit;
	/**拍照按钮*/
	private Button btnTakePicture;
	/**提示框*/
	private ProgressDialog mPd;
	/**显示视频*/
	private SurfaceHolder sfh;
	
	/******************逻辑**********************/
	private final String TAG = "LocalShowVideo";
	/**转发地址*/
	private String mHost;
	/**转发端口*/
	private int udpPort;
	/**TCP端口*/
	private int tcpPort;
	/**初始分辨率-宽度*/
	private int initWidth = 640;
	/**初始分辨率-高度*/
	private int initHeight = 480;
	/** 缩放宽 */
	private int scaleWidth = 640;
	/** 缩放高 */
	private int scaleHeight = 480;
	/** 设备信息 */
	private EquipmentInfo equ;
	/** 视频接收线程 */
	private Thread decThread;
	/**视频类型*/
	private int videoType = VIDEO_TYPE_LOCAL;
	/** 本地视频 */
	public static final int VIDEO_TYPE_LOCAL = 120;
	/** 广域网视频 */
	public static final int VIDEO_TYPE_REMOTE = 121;
	/** 定时器 */
	private Timer timer;
	/**创建UDP包辅助类*/
	private UDPProtocol udpProtocol = new UDPProtocol();
	/**连接服务器超时时间*/
	private final int RESPONSE_TIME = 8000;
	/**
	 * Started in surfaceCreated; interrupted when the first TCP data arrives, on a send failure,
	 * or in onDestroy.
	 */
	private TimeOutHandle timeOutHandle;
	/**
	 * Created by the receive thread on the first chunk it reads, before that chunk is parsed,
	 * because parseFrameData pushes completed frames into it.
	 */
	private DecodeThread decodeThread;
	
	/**
	 * Empty array used only as the monitor on which the decode thread waits and pushData notifies.
	 */
	private byte[] lock = new byte[]{};
	
	
	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		// The what field is often a raw answer value forwarded by onReceive, so codes without a
		// case here show nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ShowU9Video.CALL_TYPE_BUSY:
				PromptTool.showToast(R.string.zhong_kong_ji_zheng_mang);
				break;
			case ShowU9Video.CALL_TYPE_VALIDATE_FAILED:
				PromptTool.showToast(R.string.shi_pin_yan_zheng_cuo_wu);
				break;
			case ShowU9Video.CALL_TYPE_CONNECTION_REFUSED:
				PromptTool.showToast(R.string.ju_jue_lian_jie);
				break;
				
			case ShowU9Video.CALL_TYPE_DEVICE_OFF_LINE:
				PromptTool.showToast(R.string.she_bei_yi_tuo_ji);
				break;
			case ShowU9Video.CALL_TYPE_SCREENSHOT_SAVE:
				PromptTool.showToast(R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia);
				break;
			case ShowU9Video.CALL_TYPE_OTHER_HANG_UP:
				PromptTool.showToast(R.string.dui_fang_yi_gua_duan);
				break;
			case ShowU9Video.CALL_TYPE_CONNECTION_FAILED:
				PromptTool.showToast(R.string.zhong_kong_jie_wei_neng_lian_jie_shang);
				break;
			}
		}
	};
	
	public LocalShowVideo() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ME = LocalShowVideo.this;
		setContentView(R.layout.show_video_u9);
		Display display = getWindowManager().getDefaultDisplay();
		// Video is drawn at four fifths of the display width and the full height; a 1280x720
		// display gives 1024x720.
		scaleWidth = display.getWidth() * 4 / 5;
		scaleHeight = display.getHeight();
		if (Integer.valueOf(Build.VERSION.SDK) >= 5)
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		// 初始化视频视图
		mPreview = (SurfaceView) findViewById(R.id.surface);
		// 退出按钮
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalShowVideo.this.finish();
			}
		});
		// 拍照按钮
		btnTakePicture = (Button) findViewById(R.id.btnTakePicture);
		btnTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalShowVideo.this.savePhoto();
			}
		});
		// 显示视频
		sfh = mPreview.getHolder();
		sfh.addCallback(this);
		// The intent must carry an EquipmentInfo under "equipInfo"; without it the getIp call
		// below throws.
		equ = (EquipmentInfo) getIntent().getSerializableExtra("equipInfo");
		videoType = getIntent().getIntExtra("videoType", VIDEO_TYPE_LOCAL);
		mHost = equ.getIp();
		udpPort = equ.getPort();
		tcpPort = equ.getVideoPort();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen finishes it, so the stream is torn down through onDestroy rather than
		// paused.
		finish();
	}
	/** 网络帧缺省长度 */
	int frameLength = 0;
	/** 网络帧总长度 */
	int totalLength = 0;
	/** 网络帧数据 */
	byte[] frameData = null;
	/** 本地临时数据缓冲器 */
	byte[] tempData = null;
	/** 未读完的帧头字节 */
	byte[] headData = null;
	/**
	 * Each frame starts with a two-byte length that counts those two bytes too, because copying
	 * begins at offset 0, and totalLength counts the bytes gathered so far. For example, a length
	 * of 100 arriving as chunks of 60 and 50 copies 60 bytes, then 40 more, pushes the frame, and
	 * parses the leftover 10 bytes as the start of the next frame.
	 */
	public void parseFrameData(byte[] data) {
		// Header bytes kept from a chunk that was too short are placed in front of the new data.
		if (headData != null) {
			byte[] joined = new byte[headData.length + data.length];
			System.arraycopy(headData, 0, joined, 0, headData.length);
			System.arraycopy(data, 0, joined, headData.length, data.length);
			headData = null;
			data = joined;
		}
		int dataLength = data.length;
		// Equal counters mean no frame is in progress, so this chunk must begin with a header;
		// both counters start at 0.
		if (frameLength == totalLength) {
			// With fewer than two bytes the header cannot be read, so the bytes are kept for the
			// next chunk and the state reset.
			if (dataLength < 2) {
				frameLength = 0;
				totalLength = 0;
				tempData = null;
				headData = data;
				return;
			}
			// 帧头。获取该帧长度
			frameLength = DataConvert.getShort(data[1], data[0]);
			// A zero or negative length drops the whole chunk, and the next chunk is read as a new
			// header.
			if (frameLength <= 0) {
				frameLength = 0;
				totalLength = 0;
				tempData = null;
				return;
			}
			frameData = new byte[frameLength];
		}
		// Only the bytes still missing complete this frame, and the rest is kept in tempData for
		// the next frame.
		if (totalLength + dataLength > frameLength) {
			int frameStart = frameLength - totalLength;
			// 当此次数据添加完后超出了存储本帧数据的缓冲区大小
			System.arraycopy(data, 0, frameData, totalLength, frameStart);
			tempData = new byte[dataLength - frameStart];
			System.arraycopy(data, frameStart, tempData, 0, dataLength
					- frameStart);
			totalLength += frameStart;
		} else {
			System.arraycopy(data, 0, frameData, totalLength, dataLength);
			// 累计长度
			totalLength += dataLength;
			// 数据结束
			tempData = null;
		}
		// The finished array goes to the decoder as it is; the next header allocates a new
		// frameData, so the queued array is not overwritten. The remainder is parsed recursively,
		// so one chunk can yield several frames.
		if (frameLength == totalLength) {
			// 一帧数据已经搜集完毕
			decodeThread.pushData(frameData);
			totalLength = 0;
			frameLength = 0;
			if (tempData != null) {
				parseFrameData(tempData);
			}
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The timeout is created before the request is sent, and its constructor shows the
			// loading dialog, so an answer that never comes closes the screen after RESPONSE_TIME.
			timeOutHandle = new TimeOutHandle();
			timeOutHandle.start();
			// Local video asks the device directly. Remote video first queries the terminal's
			// address, and the TP_GETUSERIP answer in onReceive then sends the real request.
			if(videoType == VIDEO_TYPE_LOCAL){
				UDPSocket.sendUdpData(mHost, udpPort, udpProtocol.requestVideo(equ.getPwd()));
			}else{
				UDPSocket.sendUdpData(equ.getIp(), equ.getPort(), udpProtocol.queryTerminal(equ.getHouseId()));
				Log.d(TAG, "Get U9 ip info, DevId=" + equ.getHouseId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(timeOutHandle !=null)
				timeOutHandle.interrupt();
			mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_CONNECTION_FAILED);
			LocalShowVideo.this.finish();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Packets arriving while no instance is live are dropped.
	 */
	public static void onReceiveUDP(byte[] receiveData) {
		if (ME != null)
			ME.onReceive(receiveData);
	}
	/**
	 * 当收到转发指令
	 */
	public void onReceive(byte[] receiveData) {
		// The packet type is an int at offset 8; only call answers, forwarded commands and address
		// answers are handled.
		int type = ByteConvert.getInt(receiveData, 8);
		if (type == PackType.TP_TRANCMDBYSRV.getValue()
				|| type == PackType.TP_CALL.getValue()) {
			int answer = 0;
			// A direct TP_CALL answer holds its result at offset 12, and a forwarded one holds it
			// at offset 32.
			if (type == PackType.TP_CALL.getValue()) {
				answer = ByteConvert.getInt(receiveData, 12);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
			} else {
				answer = ByteConvert.getInt(receiveData, 32);
			}
			// The answer value is used as the message code, so only values matching a handler case
			// show a toast.
			mHandler.sendEmptyMessage(answer);
			// Any answer above 258 ends the activity. Smaller answers carry the decoder type at
			// offset 68 of a direct TP_CALL answer, 88 behind the forward header.
			if (answer > 258) {
				finish();
			} else {
				// 解码类型
				int videoDecodeType = ByteConvert.getInt(receiveData, type == PackType.TP_CALL.getValue() ? 68 : 88);
				// Only the first accepted answer starts the receive thread; later answers just
				// post their message.
				if (decThread == null) {
					decThread = new ReceiveThread(videoDecodeType);
					decThread.start();
				}
			}
		} else if(type == PackType.TP_GETUSERIP.getValue()){
			try{
				// The address answer holds the terminal state at offset 32. For an online terminal
				// it also holds a 4-byte IPv4 address at offset 24 and a port at offset 28.
				int devState = ByteConvert.getInt(receiveData, 32);
				if (devState == TermState.TERM_ONLINE.getValue()) {// 在线
					byte ip[] = new byte[4];
					System.arraycopy(receiveData, 24, ip, 0, 4);
					InetAddress netAddress = InetAddress.getByAddress(ip);
					String host = netAddress.getHostAddress();//IP服务器
					int port = ByteConvert.getInt(receiveData, 28);// 端口服务器
					if ("0".equals(mHost) || udpPort == 0) {
						mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_CONNECTION_FAILED);
						LocalShowVideo.this.finish();
					} else {
						// The request goes to the current host and port. The fields are then
						// replaced with the terminal's address, which the TCP thread connects to
						// and the stop request reports.
						UDPSocket.sendUdpData(mHost, udpPort, udpProtocol.requestRemoteVideo(equ.getPwd(), host, port));
						mHost = host;
						udpPort = port;
					}
				} else {
					mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_DEVICE_OFF_LINE);
				}
			}catch (Exception e) {
				mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_CONNECTION_FAILED);
				LocalShowVideo.this.finish();
				e.printStackTrace();
			}
		}
	}
	public void showPrompt() {
		// The non-cancellable loading dialog is built once and shown again on later calls.
		if (mPd == null) {
			mPd = new ProgressDialog(ME);
			mPd.setIndeterminate(true);
			mPd.setTitle(R.string.ti_shi);
			mPd.setMessage(getString(R.string.jia_zai_zhong));
			mPd.setCancelable(false);
			mPd.show();
		} else if (!mPd.isShowing()) {
			mPd.show();
		}
	}
	public void hidePrompt() {
		if (mPd != null && mPd.isShowing()) {
			mPd.dismiss();
		}
	}
	/**
	 * 
	 * 截屏保存图片
	 */
	private void savePhoto(){
		// Only a flag is set here; the decode thread writes the next decoded frame, so nothing is
		// saved before decoding starts.
		String sdcardState = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(sdcardState)){
			if(decodeThread != null){
				decodeThread.takePhoto();
			}
		}else{
			PromptTool.showToast(R.string.qing_cha_ru_sdcard);
		}
	}
	@Override
	protected void onDestroy() {
		hidePrompt();
		if(timeOutHandle != null)
			timeOutHandle.interrupt();
		// Interrupting the receive thread ends its loop at the next check, and its finally block
		// then sends the stop request and closes the socket.
		if(decThread != null)
			decThread.interrupt();
		// ME is cleared only while it still points here, so a newer screen keeps receiving UDP.
		if (ME == this)
			ME = null;
		super.onDestroy();
	}
	
	
	/**
	 * Owns the TCP video connection: it connects to mHost on tcpPort, starts a once-per-second
	 * writer task, and passes every chunk it reads to parseFrameData.
	 */
	public class ReceiveThread extends Thread{
		int videoDecodeType=1;
		public ReceiveThread(int videoDecodeType){
			this.videoDecodeType = videoDecodeType;
		}
		@Override
		public void run() {
			// One read takes at most 150000 bytes; frames spread over several reads are joined by
			// parseFrameData.
			byte[] bt = new byte[150000];
			// 创建客户流套接字
			Socket clientSocket = null;
			OutputStream output = null;
			InputStream input = null;
			try {
				InetAddress inetHost = InetAddress.getByName(mHost);//IP服务器
				clientSocket = new Socket(inetHost,tcpPort);
				// A read that waits longer than RESPONSE_TIME throws, which is reported as a
				// hang-up and ends the stream.
				clientSocket.setSoTimeout(RESPONSE_TIME);
				// 得到Socket输出流
				output = clientSocket.getOutputStream();
				// 取得Socket输入流
				input = clientSocket.getInputStream();
				timer = new Timer();
				timer.schedule(new MyTask(output), 0, 1000);
				// 读数据(阻塞)
				int len;
				while (!isInterrupted()) {
					len = input.read(bt);
					if (len == -1){
						 break;
					 }
					// The first chunk starts the decoder, hides the dialog and stops the timeout,
					// so the timeout covers only the wait for first data.
					if (decodeThread == null) {
						decodeThread = new DecodeThread(videoDecodeType);
						decodeThread.start();
						hidePrompt();
						if(timeOutHandle != null)
							timeOutHandle.interrupt();
					}
					// A parse error drops that chunk but keeps the connection open.
					try {
						byte[] recData = new byte[len];
						System.arraycopy(bt, 0, recData, 0, len);
						parseFrameData(recData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_OTHER_HANG_UP);
			}finally{
				// Cleanup runs on every exit path: stop the writer, stop decoding, tell the device
				// over UDP to end the video, close the streams and the socket, then close the
				// screen.
				if (timer != null) {
					timer.cancel();
				}
				if(decodeThread != null)
					decodeThread.interrupt();
				try {
					UDPSocket.sendUdpData(equ.getIp(), equ.getPort(), udpProtocol.requestOverVideo(equ.getPwd(), mHost, udpPort));
					if(output != null){
						output.flush();
						output.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(input !=null)
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if(clientSocket != null)
						try {
							clientSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					LocalShowVideo.this.finish();
					System.gc();
				}
			}
		}
	}
	/**
	 * Writes a fixed four-byte ASCII string on the TCP output every second; a failed write cancels
	 * the timer and ends the activity.
	 */
	private class MyTask extends TimerTask {
		private OutputStream output = null;
		MyTask(OutputStream output) {
			this.output = output;
		}
		@Override
		public void run() {
			try {
				// 向服务器端发送命令
				output.write("abcd".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_CONNECTION_FAILED);
				timer.cancel();
				LocalShowVideo.this.finish();
			}
		}
	}
	
	/**
	 * Because the constructor shows the dialog, it must run on the UI thread. The thread sleeps
	 * for RESPONSE_TIME and closes the screen unless it is interrupted first.
	 */
	private class TimeOutHandle extends Thread{
		public TimeOutHandle(){
			showPrompt();
		}
		@Override
		public void run() {
			try {
				Thread.sleep(RESPONSE_TIME);
				if(!isInterrupted()){
					mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_CONNECTION_FAILED);
					LocalShowVideo.this.finish();
				}
			} catch (InterruptedException e) {}
		}
	}	
	private class DecodeThread extends Thread {
		int videoDecodeType = 1;
		public DecodeThread(int videoDecodeType){
			// Decode type 1 is kept, and any other value becomes 5 before it is passed to
			// VideoDecoder.init.
			if(videoDecodeType == 1){
				this.videoDecodeType = 1;
			}else{
				this.videoDecodeType = 5;
			}
		}
		/**
		 * Set from the UI thread, then read and cleared by the decode loop.
		 */
		private boolean takePhoto;
		
		public void takePhoto(){
			takePhoto = true;
		}
		
		private Vector<byte[]> recDatas;
		/**
		 * Queues a complete frame and wakes the decode thread waiting on lock.
		 */
		public void pushData(byte[] bt) {
			if(recDatas == null)
				recDatas = new Vector<byte[]>();
			recDatas.add(bt);
			synchronized (lock) {
				lock.notify();
			}
		}
		@Override
		public void run() {
			// The output buffer holds one 640x480 frame at two bytes per pixel, which matches the
			// RGB_565 bitmap filled from it.
			byte[] mPixel = new byte[initWidth * initHeight * 2];
			// 数据解码
			VideoDecoder decoder = new VideoDecoder();
			// If the decoder cannot be set up, the thread ends without drawing anything.
			if (decoder.init(videoDecodeType, initWidth, initHeight, initWidth, initHeight) == -1) {
				return;
			}
			Matrix matrix = new Matrix();
			// Scales from the fixed 640x480 decode size to the size set in onCreate; 1024x720
			// gives factors of 1.6 and 1.5.
			matrix.postScale((float) scaleWidth / (float) 640, (float) scaleHeight / 480);
			Bitmap videoBitmap = Bitmap.createBitmap(initWidth,initHeight,Bitmap.Config.RGB_565);
			ByteBuffer buffer = null;
			try {
				while (!isInterrupted()) {
					byte[] bt;
					synchronized (lock) {
						// The condition is checked again after each wakeup, and it also covers a
						// queue that does not exist yet.
						while(recDatas == null || recDatas.isEmpty()){
							lock.wait();
						}
					}
					bt=recDatas.remove(0);
					if (bt.length != -1
							&& decoder.decode(bt, bt.length, mPixel) != -1) {
						buffer = ByteBuffer.wrap(mPixel);
						videoBitmap.copyPixelsFromBuffer(buffer);
						buffer.clear();
						// A pending photo saves the frame just decoded to a file named by the
						// current time and skips drawing that frame.
						if(takePhoto){
							takePhoto = false;
							String photoName = new Date().getTime() + ".jpg";
							File file = new File("/sdcard/AndroidUHome/", photoName);

							File parent = file.getParentFile();

							if (!parent.exists()) {
								parent.mkdirs();
							}
							FileOutputStream out = null;
							try {
								out = new FileOutputStream(file);
								videoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.flush();
								out.close();
								mHandler.sendEmptyMessage(ShowU9Video.CALL_TYPE_SCREENSHOT_SAVE);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (out != null)
									try {
										out.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
							}
							continue;
						}
						Canvas canvas = sfh.lockCanvas();
						// A null canvas means the surface is gone; the thread then ends, and its
						// finally block releases the decoder and the bitmap.
						if (canvas == null) {
							return;
						}
						canvas.drawBitmap(videoBitmap, matrix, null);
						sfh.unlockCanvasAndPost(canvas);
					}
				}
			} catch (InterruptedException e) {
				Log.w(TAG, "视频解码停止");
			} catch (Exception e) {
			}finally{
				if(decoder != null)
					decoder.release();
				if(videoBitmap !=null&&!videoBitmap.isRecycled())
					videoBitmap.recycle();
				if(buffer != null)
					buffer.clear();
			}
		}
	}
}
