/*
 * Shows live video from a network camera on a SurfaceView and sends pan commands to it over HTTP.
 * onCreate reads the device's address, port and credentials from an EquipmentInfo extra, wires the
 * buttons and starts a CameraConnect thread. That thread resolves the device address, builds
 * `domain`, opens the video stream, decodes each framed part into `mPixel` and paints it through
 * `videoBitmap`. CameraControl threads reuse `domain` and the credentials to call the control
 * endpoint, so control requests rely on CameraConnect having set `domain` first. Worker threads
 * reach the UI only through `handler` messages; onStop clears `getting` to end the stream loop,
 * and onRestart sets it again and starts a fresh reader if the old one has ended.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.util.TcStrUtil;
import com.brirolor.u9.cameraviewer.codec.VideoDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EasynFVideoCamera extends Activity {

	static final String TAG = "EasynFVideoCamera";
	private Button btnExit = null;
	private Button btnSnapshot = null;
	private Button btnUp = null;
	private Button btnDown = null;
	private Button btnLeft = null;
	private Button btnRight = null;
	private Button btnSetPos = null;
	private Button btnCallPos = null;
	private ProgressDialog mProgressDialog = null;
	private EquipmentInfo equipInfo = null;
	private String ip = "";
	private int port = 0;
	private String user = "";
	private String password = "";

	/**
	 * Sent unchanged as the resolution and rate query parameters of videostream.cgi.
	 */
	private int resolution = 8;
	private int rate = 6;

	private SurfaceView mSurfaceView = null;

	/**
	 * Target of each decoded frame, created by CameraConnect and also read by the snapshot button
	 * on the UI thread.
	 */
	private Bitmap videoBitmap = null;
	/**
	 * Loop flag for the stream reader; cleared by onStop or by a frame length of -1, and set again
	 * by onRestart.
	 */
	private boolean getting = true;
	private VideoDecoder decoder = null;
	private Thread connectThread = null;

	private Object countLock = new Object();

	/**
	 * Number of control requests currently running, read and changed only while holding countLock.
	 */
	private int count = 0;

	/**
	 * Each worker thread assigns this and then sends it at once; it carries nothing between calls.
	 */
	private Message message = null;

	private long currentTime = 0L;

	/**
	 * Numeric address the stream connects to; it is also handed to the position panels in place of
	 * the raw ip.
	 */
	private String address = "";


	/**
	 * Source size given to decoder.init; the scale pair is replaced in onCreate and sizes both the
	 * bitmap and mPixel.
	 */
	private int initWidth = 320;
	private int initHeight = 480;
	private int scaleWidth = 320;
	private int scaleHeight = 480;

	private static final int TOAST_FINISH = 1;
	private static final int TOAST = 2;
	private static final int PROGRESS_DISMISS = 3;

	/**
	 * Built as a field on the UI thread, so the toasts, finish() and dialog dismissal requested by
	 * worker threads all run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TOAST_FINISH:
				Toast.makeText(EasynFVideoCamera.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case TOAST:
				Toast.makeText(EasynFVideoCamera.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case PROGRESS_DISMISS:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	private String domain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easyn_fvideo_camera);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasynFVideoCamera.this.finish();
			}
		});
		btnSnapshot = (Button) findViewById(R.id.btnSnapshot);
		btnSnapshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileOutputStream fos = null;
				try {
					// Saves under a fixed directory as <milliseconds>.jpg; mkdir creates only the
					// last directory level.
					File outPath = new File("/mnt/sdcard/ULife/");
					if (!outPath.exists()) {
						outPath.mkdir();
					}
					long time = new Date().getTime();
					String fileName = time + ".jpg";
					fos = new FileOutputStream("/mnt/sdcard/ULife/" + fileName);
					// JPEG quality 100 writes the most recently drawn frame.
					videoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					Message msg = handler.obtainMessage(TOAST,
							getString(R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia));
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage(TOAST,
							getString(R.string.wu_fa_pai_she));
					handler.sendMessage(msg);
					e.printStackTrace();
				} finally {
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Command codes: 0 up, 2 down, 4 left, 6 right
		btnUp = (Button) findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new Thread(
						new CameraControl(0, true))
						.start();
			}
		});
		// A long press sends the command without onestep=1. Returning false leaves it unconsumed,
		// so releasing the button also fires the click listener's one-step request.
		btnUp.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl(0,
						false)).start();
				return false;
			}
		});
		btnDown = (Button) findViewById(R.id.btnDown);
		btnDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(new CameraControl(2,
						true)).start();
			}
		});
		btnDown.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl(2,
						false)).start();
				return false;
			}
		});
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(new CameraControl(4,
						true)).start();
			}
		});
		btnLeft.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl(4,
						false)).start();
				return false;
			}
		});
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(new CameraControl(6,
						true)).start();
			}
		});
		btnRight.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl(6,
						false)).start();
				return false;
			}
		});
		btnSetPos = (Button) findViewById(R.id.btnSetPos);
		btnSetPos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EasynFVideoCamera.this,
						SetPositionPanel.class);
				// The panels receive the resolved address, the port, the credentials and the type
				// tag "TC_F".
				i.putExtra("ip", address);
				i.putExtra("port", port);
				i.putExtra("user", user);
				i.putExtra("password", password);
				i.putExtra("type", "TC_F");
				startActivity(i);
			}
		});
		btnCallPos = (Button) findViewById(R.id.btnCallPos);
		btnCallPos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EasynFVideoCamera.this,
						CallPositionPanel.class);
				i.putExtra("ip", address);
				i.putExtra("port", port);
				i.putExtra("user", user);
				i.putExtra("password", password);
				i.putExtra("type", "TC_F");
				startActivity(i);
			}
		});

		mSurfaceView = (SurfaceView) findViewById(R.id.surface);
		mSurfaceView.setKeepScreenOn(true);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.zheng_zai_liang_jie));
		// Stays up until the stream opens or fails; both paths send PROGRESS_DISMISS.
		mProgressDialog.show();

		// The equipInfo extra is required, because every field below is read from it.
		equipInfo = (EquipmentInfo) getIntent().getSerializableExtra(
				"equipInfo");
		ip = equipInfo.getIp();
		port = equipInfo.getPort();
		user = equipInfo.getUserName();
		password = equipInfo.getPwd();

		Display display = getWindowManager().getDefaultDisplay();
		// Must run before CameraConnect is built, because its mPixel buffer is sized from these
		// values. For example, a 1080x1920 display gives 810x1920.
		scaleWidth = display.getWidth() * 3 / 4;
		scaleHeight = display.getHeight();
		// The constructor registers the surface callback, so it is called here on the UI thread.
		connectThread = new Thread(new CameraConnect());
		connectThread.start();
	}

	protected void onStop() {
		super.onStop();
		// The reader exits after its current frame, and its finally block disconnects and releases
		// the decoder.
		getting = false;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void onRestart() {
		super.onRestart();
		getting = true;
		// A new reader starts only when the previous one has ended, so two threads never read the
		// stream at once.
		if (connectThread == null || !connectThread.isAlive()) {
			connectThread = new Thread(new CameraConnect());
			connectThread.start();
		}
	}

	/**
	 * Sends one pan command per instance on its own thread and reports failure as a toast.
	 */
	private class CameraControl implements Runnable {
		private int cmdCode = -1;
		private boolean onestep = true;

		public CameraControl(int cmdCode, boolean onestep) {
			this.cmdCode = cmdCode;
			this.onestep = onestep;
		}

		public void run() {
			// Allow at most three control requests in flight
			synchronized (countLock) {
				// With three requests running, count is 3 and a fourth returns here without
				// incrementing, so it has nothing to decrement later.
				if (count > 2)
					return;
				count++;
			}

			String url = "";

			// The trailing millisecond value makes each request URL distinct.
			if (onestep)
				url = domain + "/decoder_control.cgi?user=" + Uri.encode(user) + "&pwd="
						+ Uri.encode(password) + "&onestep=1&command=" + cmdCode + "&"
						+ System.currentTimeMillis();
			else
				url = domain + "/decoder_control.cgi?user=" + Uri.encode(user) + "&pwd="
						+ Uri.encode(password) + "&command=" + cmdCode + "&"
						+ System.currentTimeMillis();

			try {
				DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
				BasicCredentialsProvider mBasicCredentialsProvider = new BasicCredentialsProvider();
				// The credentials travel both in the query string and as HTTP authentication for
				// any scope.
				mBasicCredentialsProvider.setCredentials(AuthScope.ANY,
						new UsernamePasswordCredentials(user, password));
				mDefaultHttpClient
						.setCredentialsProvider(mBasicCredentialsProvider);

				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = mDefaultHttpClient.execute(httpGet);
				String strResult = EntityUtils.toString(response.getEntity())
						.replace("\r", "");
				int code = response.getStatusLine().getStatusCode();
				Log.i(TAG, code + "   " + strResult);
				// The body has already been read and logged; a non-200 status aborts the request
				// and shows a failure toast.
				if (code != HttpURLConnection.HTTP_OK) {
					httpGet.abort();
					message = handler.obtainMessage(TOAST,
							getResources().getString(R.string.kong_zhi_shi_bai));
					handler.sendMessage(message);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				message = handler.obtainMessage(TOAST, getResources()
						.getString(R.string.kong_zhi_shi_bai));
				handler.sendMessage(message);
			} catch (IOException e) {
				e.printStackTrace();
				message = handler.obtainMessage(TOAST, getResources()
						.getString(R.string.kong_zhi_shi_bai));
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				message = handler.obtainMessage(TOAST, getResources()
						.getString(R.string.kong_zhi_shi_bai));
				handler.sendMessage(message);
			}

			// Reached on every path, because every exception is caught above.
			synchronized (countLock) {
				count--;
			}
		}
	}

	/**
	 * Connects to the device, then reads, decodes and draws frames until `getting` is cleared or
	 * an error occurs. Its surface callbacks are empty, and drawing locks the holder's canvas
	 * directly.
	 */
	private class CameraConnect implements SurfaceHolder.Callback, Runnable {

		HttpURLConnection conn = null;
		InputStream input = null;
		private SurfaceHolder mSurfaceHolder = null;
		private Canvas canvas = null;
		private ByteBuffer byteBuffer = null;
		/**
		 * RGB_565 uses two bytes per pixel, so an 810x1920 scale gives 3,110,400 bytes, matching
		 * videoBitmap.
		 */
		private byte[] mPixel = new byte[scaleWidth * scaleHeight * 2];

		public CameraConnect() {
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		/**
		 * Copies the decoded pixels into videoBitmap and posts it to the surface. lockCanvas
		 * returns null while no surface exists, and the frame is then skipped.
		 */
		private void draw() {
			byteBuffer = ByteBuffer.wrap(mPixel);
			videoBitmap.copyPixelsFromBuffer(byteBuffer);
			byteBuffer.clear();
			if (videoBitmap != null) {
				canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null) {
					// Drawn at the origin without scaling, because the decoder already outputs the
					// scaled size.
					canvas.drawBitmap(videoBitmap, 0, 0, null);
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}

		@Override
		public void run() {
			// A host name is resolved by asking the device for its page and taking the IP it reports
			if (!TcStrUtil.checkIPAddress(ip)) {
				Socket socket = null;
				BufferedWriter writer = null;
				BufferedReader in = null;
				try {
					// Sends a raw HTTP GET to port 80 with a 10-second read timeout.
					socket = new Socket(ip, 80);
					socket.setSoTimeout(10000);
					writer = new BufferedWriter(new OutputStreamWriter(
							socket.getOutputStream()));
					in = new BufferedReader(new InputStreamReader(
							socket.getInputStream()));
					writer.write("GET / HTTP/1.1 \n");
					writer.write("Host:" + ip + " \n");
					writer.write("Connection: Close \n");
					writer.write("\r\n");
					writer.flush();
					String line;
					// Starts as ip; each response line containing an IPv4-shaped match overwrites
					// it, so the last match wins.
					address = ip;
					while ((line = in.readLine()) != null) {
						String regex = "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|[1-9])";
						Pattern p = Pattern.compile(regex);
						Matcher matcher = p.matcher(line);
						if (matcher.find()) {
							address = matcher.group();
						}
					}
				} catch (Exception e) {
					// On any failure the original host string is kept.
					address = ip;
					e.printStackTrace();
				} finally {
					try {
						if (writer != null)
							writer.close();
						if (in != null)
							in.close();
						if (socket != null)
							socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} else {
				address = ip;
			}

			try {
				// Turns address into a numeric host. If that fails, domain is not set here.
				domain = "http://"
						+ InetAddress.getByName(address).getHostAddress() + ":"
						+ port;
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

			try {
				String url = domain + "/videostream.cgi?user=" + Uri.encode(user) + "&pwd="
						+ Uri.encode(password) + "&resolution=" + resolution + "&rate="
						+ rate;
				URL m = new URL(url);
				conn = (HttpURLConnection) m.openConnection();
				// The 20-second read timeout also applies to every frame read in the loop below.
				conn.setConnectTimeout(20 * 1000);
				conn.setReadTimeout(20 * 1000);
				conn.setDoInput(true);

				conn.connect();
				input = conn.getInputStream();
				// Reaching this point means the stream response was accepted, so success is shown
				// and the dialog dismissed.
				message = handler.obtainMessage(TOAST, getResources()
						.getString(R.string.yan_zheng_cheng_gong));
				handler.sendMessage(message);
				handler.sendEmptyMessage(PROGRESS_DISMISS);

				decoder = new VideoDecoder();
				Log.e(TAG, initWidth + "|" + initHeight + "/" + scaleWidth
						+ "|" + scaleHeight);
				// A -1 result skips the loop, and the thread ends through finally.
				if (decoder.init(0, initWidth, initHeight, scaleWidth,
						scaleHeight) != -1) {
					// Frees the bitmap left by an earlier run after onRestart.
					if (videoBitmap != null && !videoBitmap.isRecycled()) {
						videoBitmap.recycle();
					}
					videoBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight,
							Bitmap.Config.RGB_565);
					// Caps a frame at 150000 bytes; a longer declared length throws and ends the
					// activity.
					byte[] bufferArray = new byte[150000];
					byte[] tempLength = new byte[9];
					char[] iLength = new char[9];
					int buffLen = 0;
					while (getting) {
						// Skip the part header, then read the frame length as text
						input.skip(54);
						// Only eight bytes are read; the ninth char stays '\0', which trim removes
						// with the padding. For example, "   4096 " yields 4096.
						if (input.read(tempLength, 0, 8) == -1)
							throw new IOException("End of stream");
						for (int i = 0; i < 8; i++) {
							iLength[i] = (char) tempLength[i];
						}
						String bufferStr = new String(iLength);
						buffLen = Integer.valueOf(bufferStr.trim());
						// -1 is the one negative length allowed; it marks the end of the stream
						// below.
						if (buffLen < -1 || buffLen > bufferArray.length) {
							throw new IOException("Invalid frame length: "
									+ buffLen);
						}
						// When the eighth length byte is a carriage return (13), one more byte is
						// skipped before the body.
						if (tempLength[7] == 13)
							input.skip(1);

						int offsetked = 0;
						int leftLen = buffLen;
						int readLen = -1;
						int index = 0;
						// Reads until buffLen bytes have arrived. For example, with buffLen 4096
						// and reads of 1500, 1500 and 1096, index becomes 1500, 3000 and 4096, and
						// the loop breaks.
						do {
							readLen = input.read(bufferArray, offsetked,
									leftLen);
							index += readLen;
							if (index >= buffLen || readLen == -1) {
								break;
							}
							offsetked += readLen;
							leftLen -= readLen;
						} while (true);
						if (readLen == -1)
							throw new IOException("End of stream");
						// Skips the two bytes that follow each frame body.
						input.skip(2);
						if (buffLen != -1) {
							// Decodes straight into mPixel. On the -1 marker no decode happens,
							// and draw repaints the previous frame before the loop ends.
							decoder.decode(bufferArray, buffLen, mPixel);
						} else {
							getting = false;
						}
						draw();
					}
				}
			} catch (SocketTimeoutException e) {
				message = handler.obtainMessage(TOAST_FINISH, getResources()
						.getString(R.string.lian_jie_chao_shi));
				handler.sendMessage(message);
				e.printStackTrace();
			} catch (IOException e) {
				message = handler.obtainMessage(TOAST_FINISH, getResources()
						.getString(R.string.lian_jie_chu_cuo));
				handler.sendMessage(message);
				e.printStackTrace();
			} catch (Exception e) {
				message = handler.obtainMessage(TOAST_FINISH, getResources()
						.getString(R.string.jian_kong_jie_shu));
				handler.sendMessage(message);
				e.printStackTrace();
			} finally {
				// Runs on every exit, including a decoder.init failure, so the progress dialog
				// never stays up.
				handler.sendEmptyMessage(PROGRESS_DISMISS);
				try {
					if (conn != null)
						conn.disconnect();
					if (decoder != null)
						decoder.release();
					if (input != null)
						input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
