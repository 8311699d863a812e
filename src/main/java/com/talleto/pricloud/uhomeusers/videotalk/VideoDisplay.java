/*
 * Runs one intercom call: a receive loop on UDP port 8800 reassembles multi-packet frames, splits
 * each frame into a video part and an audio part, and queues them in two Vectors. Separate pooled
 * threads drain the queues, decoding ADPCM audio into an AudioTrack and MPEG4 video onto the
 * SurfaceView. Timers watch for silence or a three-minute limit, send call-over messages and
 * broadcast FinishMonitorGateway, which makes the activity finish. The talk, hang-up and unlock
 * buttons send UDP commands to the calling device and the main device. onPause tears everything
 * down through releaseAll and mediaRelease.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.CallParameters;
import com.talleto.pricloud.uhomeusers.service.UDPService;
import com.talleto.smarthome.ui.udp.until.DataConvert;
import com.brirolor.u9.cameraviewer.codec.VideoDecoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频音频数据接收和解码
 */
public class VideoDisplay extends Activity implements Runnable {

	/**
	 * run() binds this port; if binding fails, run() returns and no media is received for this
	 * call.
	 */
	private final int PORT = 8800;

	/**
	 * Filled by the receive thread and drained by the audio thread; Vector's own locking is the
	 * only guard between them.
	 */
	private Vector<DataPacket> audioDataVector = new Vector<DataPacket>(); // 存放需要解码的数据
	/**
	 * Filled by the receive thread and drained by the Mpeg4VideoDecode thread.
	 */
	private Vector<DataPacket> videoDataVector = new Vector<DataPacket>(); // 存放需要解码的数据
	/**
	 * Created in run() and closed either by mediaRelease or by the receive loop after a
	 * non-timeout IOException.
	 */
	private DatagramSocket dSocket = null; // DatagramSocket对象

	private DatagramPacket dPacket = null;
	private AudioDecode audioDecode = null;
	private boolean receiving = true;
	private boolean videoDecoding= true; //视频解码
	private VideoDecoder decoder = null; // 视频解码库

	private Timer autoCallOver = null;
	private Timer checkAudioData = null;
	private Timer checkData = null;

	/**
	 * Watchdog flags: the receive loop clears them and the timer tasks set them, so a tick that
	 * finds a flag still set means nothing arrived since the previous tick.
	 */
	private boolean noAudioPacket = false;
	private boolean noReceivedPacket = false;
	/**
	 * Empty array used only as a lock object for the two watchdog flags.
	 */
	private byte[] receivedDataSync = new byte[0];
	private String videoType = "";
	private String sendIP = "";
	private String incomeIP = "";

	/**
	 * Set by the receive loop when the first packet with video arrives, so the video decode thread
	 * is started once per socket.
	 */
	private boolean startVideoDecode = false;

	/**
	 * A cached pool gives each task its own thread: the receive loop, audio playback and video
	 * decoding.
	 */
	private ExecutorService mExecutorService = null; // 分别是接收线程、音频播放线程、视频解码线程

	private SurfaceView mSurfaceView = null;
	private Bitmap videoBitmap = null;

	private BroadcastReceiver mMasterResetReciever = null;

	private AudioSend mAudioSend = null;
	private Button talk = null;
	private Button hangUp = null;
	private Button unlock = null;

	/**
	 * Source frame size passed to the video decoder; the scale sizes below are replaced in
	 * onCreate and set the output bitmap size.
	 */
	private int initWidth = 640; // 640
	private int initHeight = 480; // 480
	private int scaleWidth = 640; // 640
	private int scaleHeight = 480; // 480

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_phone);

		//获取屏幕信息
		Display display = getWindowManager().getDefaultDisplay(); 
		// Output is three quarters of the display width by its full height, for example 1280x720
		// gives 960x720.
		scaleWidth=display.getWidth()*3/4;
		scaleHeight=display.getHeight();

		mSurfaceView = (SurfaceView) findViewById(R.id.video_surface);
		mSurfaceView.setKeepScreenOn(true);

		talk = (Button) findViewById(R.id.btnTalk);
		// Stops the ringtone, starts audio playback and the call timers, starts recording only on
		// the first press, then tells both devices the call is being answered.
		talk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingtonePlayer.stopPlayer();
				playAudio();
				if (mAudioSend == null) {
					mAudioSend = new AudioSend(sendIP);
					mAudioSend.startRecord();
				}

				UDPSocket.udpTransCallTalk(incomeIP,
						CallParameters.NOT_TRANS_BY_CENTER, 4);
				UDPSocket.udpCallTalk(sendIP, 4);
			}
		});

		hangUp = (Button) findViewById(R.id.btnHangUp);
		hangUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallOver();
				if (!isFinishing()) {
					finish();
				}
			}
		});

		unlock = (Button) findViewById(R.id.btnUnlock);
		unlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UDPSocket.udpUnlock(sendIP, 4);
				RingtonePlayer.stopPlayer();
			}
		});

		// Read before receiveData starts; the button listeners read these fields only when
		// clicked.
		Intent intent = getIntent();
		videoType = intent.getStringExtra("videoType");
		sendIP = intent.getStringExtra("sendIP");
		incomeIP = intent.getStringExtra("mainDevIP");

		mExecutorService = Executors.newCachedThreadPool();

		// The timer tasks broadcast FinishMonitorGateway after hanging up, so this receiver is how
		// a watchdog timeout closes the activity.
		mMasterResetReciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 屏幕关闭
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					if (!isFinishing()) {
						finish();
					}
				}

				// 网关结束视频监测广播
				if (intent.getAction().equals("FinishMonitorGateway")) {
					if (!isFinishing()) {
						finish();
					}

				}
			}

		};
		registerReceiver(mMasterResetReciever, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
		registerReceiver(mMasterResetReciever, new IntentFilter(
				"FinishMonitorGateway"));

		// Reception starts right away, so video shows before the user presses talk.
		receiveData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isFinishing()) {
			finish();
		}
		UDPSocket.sendList.clear();
		if (CallParameters.isSendCallOver) {
			CallOver();
		}

		releaseAll();
		RingtonePlayer.stopPlayer();
		UDPService.releaseLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMasterResetReciever != null) {
			unregisterReceiver(mMasterResetReciever);
		}

	}

	/**
	 * 接收数据
	 */
	public void receiveData() {

		// checkData first ticks after 5 s and then every 3 s; with ticks at 5 s and 8 s and no
		// packet between them, the 8 s tick hangs up.
		mExecutorService.execute(this);

		if (checkData == null) {
			checkData = new Timer();
			checkData.schedule(new CheckData(), 5000, 3000);

		}

		// The first audio check waits 30 s; the 30 s tick only sets the flag, so a hang-up comes
		// at the 33 s tick at the earliest.
		if (checkAudioData == null) {
			checkAudioData = new Timer();
			/* 如果没有收到音频数据, 挂机 */
			checkAudioData.schedule(new CheckAudioData(), 30000, 3000);

		}
	}

	/**
	 * 解码MPEG4视频
	 */
	public void playMpeg4Video() {
		mExecutorService.execute(new Mpeg4VideoDecode()); // video decoding
	}

	/**
	 * 播放音频
	 */
	public void playAudio() {
		// Only one audio thread is ever created, however often talk is pressed.
		if (audioDecode == null) {
			audioDecode = new AudioDecode();
			mExecutorService.execute(audioDecode); // audio playing
		}

		// receiveData normally created this timer already, so this branch runs only when none
		// exists yet.
		if (checkAudioData == null) {
			checkAudioData = new Timer();

			// 如果没有收到音频数据, 结束双方监视
			checkAudioData.schedule(new CheckAudioData(), 0, 3000);
		}

		if (autoCallOver == null) {
			autoCallOver = new Timer();
			// Fires once, 180000 ms after the first talk press, and ends the call.
			autoCallOver.schedule(new AutoCallOver(), 3 * 60 * 1000); // 3分钟
		}
	}

	/**
	 * 接收数据
	 */
	public void run() {

		// Each packet is a 28-byte header plus up to 512 payload bytes; tempAllData collects the
		// payloads of one frame before they are split into video and audio.
		byte[] receivePacket = new byte[540];// 定义一个字节数组

		byte[] tempAllData = new byte[37800];

		byte[] tempAudioData = new byte[10800];
		byte[] tempVideoData = new byte[27000];

		int tempAllDataLength = 0;

		try {
			dSocket = new DatagramSocket(PORT);// 设定UDP端口
			// The timeout wakes receive every 5 s so the loop can recheck receiving.
			dSocket.setSoTimeout(5000);// 阻塞5秒
			// 数据包对象，接收端必须有个存储空间，否则无法接，接收数据必须是byte型
			dPacket = new DatagramPacket(receivePacket, receivePacket.length);

			audioDataVector.clear();
			videoDataVector.clear();

		} catch (SocketException e) {
			e.printStackTrace();
			return;
		}

		while (receiving) {

			int length;
			int datatotalount;
			int index;
			int audioPackLength;
			int frameSequenceNumber;
			int videoDataLength;
			int PacketCounter;

			try {

				dSocket.receive(dPacket);// 接收数据
				// Header fields are read by DataConvert at fixed offsets: packet count of the
				// frame, packet index, audio length, frame sequence number, video length and a
				// counter.
				receivePacket = dPacket.getData();
				length = dPacket.getLength();
				synchronized (receivedDataSync) {
					noReceivedPacket = false;
				}

				datatotalount = DataConvert.getInt(receivePacket, 3);
				index = DataConvert.getShort(receivePacket[7],
						receivePacket[6]);
				audioPackLength = DataConvert.getShort(receivePacket[9],
						receivePacket[8]); // 音频数据长度
				frameSequenceNumber = DataConvert.getInt(receivePacket, 19);
				videoDataLength = DataConvert.getShort(receivePacket[21],
						receivePacket[20]); // 视频帧数据长度
				PacketCounter = DataConvert.getShort(receivePacket[23],
						receivePacket[22]);

				// The first MPEG4 packet that carries video starts the decode thread; later
				// packets skip this because startVideoDecode stays true.
				if (Integer.valueOf(videoDataLength) > 0 && !startVideoDecode
						&& "VIDEO_MPEG4".equals(videoType)) {
					System.out.println("<VideoDisplay>\u89e3\u7801MPEG4");
					startVideoDecode = true;
					playMpeg4Video();
				}

				// Audio presence is noted per packet, before reassembly, so the audio watchdog is
				// fed even by frames later dropped.
				if (audioPackLength > 0) {
					synchronized (receivedDataSync) {
						noAudioPacket = false;
					}
				}

			} catch (Exception ioe) {

				// A receive timeout only means no media yet; the socket stays open for later media.
				if (dSocket != null && !(ioe instanceof SocketTimeoutException)
						&& ioe instanceof IOException) {
					dSocket.close();
					dSocket = null;
					startVideoDecode = false;
				}
				ioe.printStackTrace();
				// mediaRelease closing the socket makes a blocked receive throw SocketException,
				// which lands here and ends the loop; a timeout or a non-IO exception keeps the
				// loop going.
				if (dSocket == null) {
					break;
				}
				continue;
			}

			// 包头28字节, 一帧数据分多包传输, 从第0包开始拼接
			if (length > 28 && index == 0 && datatotalount <= 50) {

				System.arraycopy(receivePacket, 28, tempAllData,
						tempAllDataLength, (length - 28));
				tempAllDataLength += (length - 28);

				int temp_frameSequenceNumber_copy = frameSequenceNumber;

				// Receives the remaining packets, for example indexes 1 and 2 when the count is 3;
				// the index is checked only against the count, so payloads are appended in arrival
				// order.
				for (int i = 1; i < datatotalount; i++) {

					try {
						dSocket.receive(dPacket);// 接收数据
						receivePacket = dPacket.getData();
						length = dPacket.getLength();

					} catch (Exception e) {

						// The partial frame is dropped; if the socket was closed, the next outer
						// receive on the null socket throws and the outer catch breaks because
						// dSocket is null.
						if (dSocket != null && !(e instanceof SocketTimeoutException)) {
							dSocket.close();
							dSocket = null;
						}
						e.printStackTrace();
						videoDataLength = 0;
						audioPackLength = 0;
						break;
					}

					frameSequenceNumber = DataConvert.getInt(receivePacket,
							19);
					index = DataConvert.getShort(receivePacket[7],
							receivePacket[6]);

					// A different frame sequence, an out-of-range index or an overflow of
					// tempAllData abandons the frame by zeroing both lengths, so nothing is
					// queued.
					if (frameSequenceNumber == temp_frameSequenceNumber_copy
							&& index < datatotalount
							&& length >= 28
							&& tempAllDataLength + (length - 28) <= tempAllData.length) {
						System.arraycopy(receivePacket, 28, tempAllData,
								tempAllDataLength, (length - 28));
						tempAllDataLength += (length - 28);
					} else {
						videoDataLength = 0;
						audioPackLength = 0;

						break;
					}

				}

				// Video bytes come first and audio follows: with video 3000 and audio 320, video
				// is bytes 0 to 2999 and audio bytes 3000 to 3319; the limits match the 25600- and
				// 10240-byte decoder buffers.
				if (videoDataLength > 0 && videoDataLength < 25600) {
					System.arraycopy(tempAllData, 0, tempVideoData, 0,
							videoDataLength);

					videoDataVector.add(new DataPacket(tempVideoData,
							videoDataLength, temp_frameSequenceNumber_copy,
							datatotalount, index, PacketCounter));

				}

				if (audioPackLength > 0 && audioPackLength < 10240) {
					System.arraycopy(tempAllData, videoDataLength,
							tempAudioData, 0, audioPackLength);

					audioDataVector.add(new DataPacket(tempAudioData,
							audioPackLength, temp_frameSequenceNumber_copy,
							datatotalount, index, PacketCounter));

				}

				// Reset after every frame, whether it was queued or abandoned.
				tempAllDataLength = 0;

			}
		}

	}

	/**
	 * Only notifies the main device and the calling device; media is released later through
	 * onPause.
	 */
	public void CallOver() {
		UDPSocket.udpTransCallOver(incomeIP,
				CallParameters.NOT_TRANS_BY_CENTER, 4);
		UDPSocket.udpCallOver(sendIP, null, 4);
	}

	/**
	 * 资源释放
	 */
	public void releaseAll() {
		// Set after onPause has already checked it, so it decides whether a later pause sends
		// call-over.
		CallParameters.isSendCallOver = true;
		CallParameters.isVideoConfigSendSuccess = false;

		if (mAudioSend != null) {
			mAudioSend.free();
		}

		mediaRelease();

	}

	/**
	 * 释放audio, video, UDP
	 */
	public void mediaRelease() {
		// Timers are cancelled first so none can hang up during teardown, then the loop flags are
		// cleared, then audio, the decoder and the socket are released.
		startVideoDecode = false;

		if (autoCallOver != null) {
			autoCallOver.cancel();
		}

		if (checkAudioData != null) {
			checkAudioData.cancel();
		}

		if (checkData != null) {
			checkData.cancel();
		}

		videoDecoding = false;
		receiving = false;

		if (audioDecode != null)
			audioDecode.stopAudioPlayer();

		VideoDecoder releasingDecoder = decoder;
		if (releasingDecoder != null) {
			// The video thread decodes while holding this same lock and rechecks videoDecoding
			// inside it, so release never runs mid-decode and no decode follows it.
			synchronized (releasingDecoder) {
				releasingDecoder.release();
			}
		}

		if (dSocket != null)
			dSocket.close();

	}

	/**
	 * 检测数据
	 */
	class CheckData extends TimerTask {

		/**
		 * Hangs up when two consecutive ticks see no packet; it keeps firing every 3 s afterwards
		 * until mediaRelease cancels it.
		 */
		public void run() {
			if (noReceivedPacket) {
				CallOver();

				if (UDPService.context != null) {
					UDPService.context.sendBroadcast(new Intent()
							.setAction("FinishMonitorGateway"));
				}

				System.out.println("<VideoDisplay>\u6ca1\u6709\u68c0\u6d4b\u5230\u5fc3\u8df3\u5305, \u6302\u673a");
			} else {
				synchronized (receivedDataSync) {
					noReceivedPacket = true;
				}
			}

		}
	}

	/**
	 * 检测音频数据
	 */

	class CheckAudioData extends TimerTask {

		/**
		 * Each run cancels the packet watchdog, so from the first audio check on, only audio
		 * silence ends the call.
		 */
		public void run() {

			if (checkData != null) {
				checkData.cancel();
			}

			if (noAudioPacket) {
				CallOver();

				if (UDPService.context != null) {
					UDPService.context.sendBroadcast(new Intent()
							.setAction("FinishMonitorGateway"));
				}

				System.out.println("<VideoDisplay>\u6ca1\u6709\u68c0\u6d4b\u5230\u97f3\u9891\u6570\u636e, \u6302\u673a");
			} else {
				synchronized (receivedDataSync) {
					noAudioPacket = true;
				}
			}

		}
	}

	/**
	 * 180s timer task, hangs up when it fires
	 */
	class AutoCallOver extends TimerTask {

		@Override
		public void run() {

			CallOver();

			if (UDPService.context != null) {
				UDPService.context.sendBroadcast(new Intent()
						.setAction("FinishMonitorGateway"));
			}

			// Cancels this task; the Timer itself is cancelled in mediaRelease.
			cancel();
			System.out.println("<VideoDisplay>\u8d85\u65f6180\u79d2, \u6302\u673a");

		}
	}

	/**
	 * 音频解码播放
	 */
	class AudioDecode implements Runnable {

		/**
		 * Cleared by stopAudioPlayer, which ends the playback loop.
		 */
		boolean playing = true; // 音频解码线程，播放线程状态

		// 播放音频相关参数
		private int bufferSize = 0; // 播放音频是需要的缓存块大小
		private AudioTrack mAudioTrack = null; // 作用与AudioRecord对应，用来播放声音。
		private ADPCMCodec adpcmDecoder = null; // 解码类

		private DataPacket audioData = null; // 表示接收过来的一帧音频数据

		/**
		 * Replaced by each queued packet's array; the initial buffer is only a placeholder.
		 */
		byte[] audioBytesData = new byte[10240]; // 用byte来表示接收过来的一帧音频数据
		int audioBytesLength = -1; // 表示接收过来的一帧音频数据长度

		/**
		 * 4096 zero bytes written once right after play(), so the track starts with silence.
		 */
		byte temp[] = new byte[4096]; // 播放音频时需要的数据
		short[] audioDecodedData = new short[8192]; // 音频解码后的数据
		int audioDecodeLength = 0; // 音频解码后数据长度

		public AudioDecode() {

			// 8000 Hz mono 16-bit PCM, with a buffer twice the platform minimum.
			bufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, // 8k采样率，编码器和音频采集相一致
					AudioFormat.ENCODING_PCM_16BIT) << 1; // 16bit pcm

			// 音频播放，流模式
			mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize, AudioTrack.MODE_STREAM);

			// ADPCM decode
			adpcmDecoder = new ADPCMCodec();
			adpcmDecoder.codecInit();
		}

		public void run() {

			audioDataVector.clear();

			try {
				mAudioTrack.play();
				mAudioTrack.write(temp, 0, temp.length);
			} catch (Exception e) {
				System.out.println("<VideoDisplay>\u97f3\u9891\u64ad\u653e\u521d\u59cb\u5316\u5931\u8d25");
				e.printStackTrace();
				return;
			}

			// 音频线程一直在循环播放
			while (playing) {

				// A frame is taken only while at least two are queued, so the newest frame waits
				// for the next one.
				if (audioDataVector.size() >= 2) {

					try {
						if (!audioDataVector.isEmpty()) {
							audioData = audioDataVector.remove(0);
							audioBytesData = audioData.getData();
							audioBytesLength = audioData.getDataLength();
						}
					} catch (NoSuchElementException e) {
						Log.i("AudioDecode", "No Audio Elements Exception");
						continue;
					}

					try {
						audioDecodeLength = adpcmDecoder.audiodecode(
								audioBytesData, // ADPCM 音频解码
								audioBytesLength, audioDecodedData);

						// The decoder's returned length is halved to give the short count, for
						// example 640 becomes 320 samples.
						mAudioTrack.write(audioDecodedData, 0,
								(audioDecodeLength >> 1));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}// end of while (playing)

			// Releases the track when the loop ends; mediaRelease may already have called this.
			stopAudioPlayer();

		}// end of run()

		// 释放audio
		public void stopAudioPlayer() {
			playing = false;
			if (mAudioTrack != null) {
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}// end of stopAudioPlayer()

	}

	/**
	 * 视频解码类
	 */
	class Mpeg4VideoDecode implements Runnable, SurfaceHolder.Callback {

		private DataPacket videoData = null; // 表示接收过来的一帧视频数据
		private int videoBytesLength = -1; // 表示接收过来的一帧视频数据长度
		private byte[] videoBytesData = new byte[25600]; // 用byte来表示接收过来的一帧视频数据

		/**
		 * Two bytes per RGB_565 pixel, sized from the scale values onCreate set, for example
		 * 960x720 gives 1382400 bytes, matching what copyPixelsFromBuffer needs for the bitmap.
		 */
		private byte[] mPixel = new byte[scaleWidth * scaleHeight * 2];
		private ByteBuffer byteBuffer = null;

		private SurfaceHolder mSurfaceHolder = null;

		private Canvas canvas = null;

		private byte[] tempBuffer = new byte[25600];

		/**
		 * The callbacks do nothing; draw skips a frame when lockCanvas returns null because the
		 * surface is not ready.
		 */
		public Mpeg4VideoDecode() {
			/* Surface相关 */
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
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
		 * Copies the decoder's pixels into videoBitmap and posts it at the surface's top-left
		 * corner.
		 */
		private void draw() {

			byteBuffer = ByteBuffer.wrap(mPixel);
			videoBitmap.copyPixelsFromBuffer(byteBuffer);

			if (videoBitmap != null) {
				canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null) {
					canvas.drawBitmap(videoBitmap, 0.0f, 0.0f, null);
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				} else {
					Log.i("GatewayVideo", "-------------- canvas is null");
				}

			}
		}

		/**
		 * Publishes decoder for mediaRelease; if init returns -1 the thread ends and no video is
		 * shown while audio continues.
		 */
		public void run() {

			// Video Decoding
			decoder = new VideoDecoder(); // 解码库类

			if (decoder.init(1, initWidth, initHeight, scaleWidth,
					scaleHeight) == -1) {
				// 初始化失败
				return;

			}

			if (videoBitmap != null && !videoBitmap.isRecycled()) {
				videoBitmap.recycle();
			}

			videoBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight,
					Bitmap.Config.RGB_565);

			while (videoDecoding) {

				// Same two-frame rule as audio; lengths are below 25600 because the receive loop
				// rejects larger ones, so the copy fits tempBuffer.
				if (videoDataVector.size() >= 2) {
					videoData = videoDataVector.remove(0);
					videoBytesData = videoData.getData();
					videoBytesLength = videoData.getDataLength();

					System.out.println("---------- data.length="
							+ videoBytesData.length);
					System.out.println("---------- videobyteslen="
							+ videoBytesLength);

					System.arraycopy(videoBytesData, 0, tempBuffer, 0,
							videoBytesLength);

					if (videoBytesLength > 0) {
						synchronized (decoder) {
							if (videoDecoding) {
								decoder.decode(tempBuffer, videoBytesLength,
										mPixel); // 解码
							}
						}
					}

					draw();

				}

			}// end of while(videoDecoding)

		}// end of run()

	}

}
