/*
 * A pop-up keypad of nine buttons that sends a camera to a chosen position. onCreate reads the
 * camera address, port, credentials and model type from the starting Intent, then wires each
 * button according to the type. For TC_F and TC_H, a click starts a CallPosition thread that sends
 * an authenticated HTTP GET and closes the panel at once. If the request fails or returns a
 * non-200 status, the thread posts message 1 to mHandler, which shows a toast. For ONVIF, a click
 * sends the button index back as the activity result instead of making a request.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talleto.pricloud.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CallPositionPanel extends Activity {

	/**
	 * Log tag used when the response status and body are logged.
	 */
	String TAG = CallPositionPanel.class.getSimpleName();

	private Button btnOne = null;
	private Button btnTwo = null;
	private Button btnThree = null;
	private Button btnFour = null;
	private Button btnFive = null;
	private Button btnSix = null;
	private Button btnSeven = null;
	private Button btnEight = null;
	private Button btnNine = null;

	private String ip = ""; // IP地址

	private int port = 0; // 端口号

	private String user = ""; // 用户名

	private String password = ""; // 密码

	private String type = ""; // 客户对应型号

	/**
	 * Guards count, which is the number of CallPosition threads running for this activity
	 * instance.
	 */
	private Object countLock = new Object();
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_pos_panel);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		View outside = View.inflate(CallPositionPanel.this,
				R.layout.call_pos_panel, null);
		// Every touch on this inflated view is consumed, but the view is never passed to
		// setContentView, so the layout on screen is a separate instance.
		outside.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 获取数据
		Intent intent = getIntent();
		ip = intent.getStringExtra("ip");
		// If the Intent carries no port, the value falls back to 80.
		port = intent.getIntExtra("port", 80);
		user = intent.getStringExtra("user");
		password = intent.getStringExtra("password");
		type = intent.getStringExtra("type");

		// 数字键盘的初始化
		btnOne = (Button) findViewById(R.id.call_one_pos);
		btnTwo = (Button) findViewById(R.id.call_two_pos);
		btnThree = (Button) findViewById(R.id.call_three_pos);
		btnFour = (Button) findViewById(R.id.call_four_pos);
		btnFive = (Button) findViewById(R.id.call_five_pos);
		btnSix = (Button) findViewById(R.id.call_six_pos);
		btnSeven = (Button) findViewById(R.id.call_seven_pos);
		btnEight = (Button) findViewById(R.id.call_eight_pos);
		btnNine = (Button) findViewById(R.id.call_nine_pos);

		// 设置点击监听
		if (type.equals("TC_F")) {
			// TC_F buttons send the odd command codes 31 to 47, one step of 2 per button. Button
			// one sends 31, and button nine sends 31 + 8 × 2 = 47.
			btnOne.setOnClickListener(new BtnOnClickListener(31));
			btnTwo.setOnClickListener(new BtnOnClickListener(33));
			btnThree.setOnClickListener(new BtnOnClickListener(35));
			btnFour.setOnClickListener(new BtnOnClickListener(37));
			btnFive.setOnClickListener(new BtnOnClickListener(39));
			btnSix.setOnClickListener(new BtnOnClickListener(41));
			btnSeven.setOnClickListener(new BtnOnClickListener(43));
			btnEight.setOnClickListener(new BtnOnClickListener(45));
			btnNine.setOnClickListener(new BtnOnClickListener(47));
		} else if (type.equals("TC_H")) {
			// TC_H buttons send preset numbers 0 to 7, and the ninth button is disabled and
			// blanked because it has no preset.
			btnOne.setOnClickListener(new BtnOnClickListener(0));
			btnTwo.setOnClickListener(new BtnOnClickListener(1));
			btnThree.setOnClickListener(new BtnOnClickListener(2));
			btnFour.setOnClickListener(new BtnOnClickListener(3));
			btnFive.setOnClickListener(new BtnOnClickListener(4));
			btnSix.setOnClickListener(new BtnOnClickListener(5));
			btnSeven.setOnClickListener(new BtnOnClickListener(6));
			btnEight.setOnClickListener(new BtnOnClickListener(7));
			btnNine.setEnabled(false);
			btnNine.setFocusable(false);
			btnNine.setBackgroundResource(R.drawable.null_normal);
		} else if (type.equals("ONVIF")) {
			// ONVIF uses only seven buttons, codes 0 to 6, and returns the code to the caller
			// instead of sending a request.
			btnOne.setOnClickListener(new BtnOnvifKeyListener(0));
			btnTwo.setOnClickListener(new BtnOnvifKeyListener(1));
			btnThree.setOnClickListener(new BtnOnvifKeyListener(2));
			btnFour.setOnClickListener(new BtnOnvifKeyListener(3));
			btnFive.setOnClickListener(new BtnOnvifKeyListener(4));
			btnSix.setOnClickListener(new BtnOnvifKeyListener(5));
			btnSeven.setOnClickListener(new BtnOnvifKeyListener(6));
			btnEight.setEnabled(false);
			btnNine.setEnabled(false);
		}
	}

	/**
	 * 类说明：按钮的点击事件
	 * */
	class BtnOnClickListener implements View.OnClickListener {
		/**
		 * The code this button puts into the request URL: a command for TC_F or a preset number
		 * for TC_H.
		 */
		private int cmdCode = 0;

		public BtnOnClickListener(int code) {
			this.cmdCode = code;
		}

		/**
		 * The thread is started before finish(), and it keeps running after the panel closes. Its
		 * failure toast is still posted through this activity's handler.
		 */
		@Override
		public void onClick(View v) {
			// 执行控制位命令
			new Thread(new CallPosition(type, cmdCode)).start();
			// 隐藏数字键盘
			finish();

		}
	}

	/**
	 * 类说明：新线程 执行控制位 *
	 */
	class CallPosition implements Runnable {
		/**
		 * Sends one positioning request. Only TC_F and TC_H build a path; for any other type the
		 * request goes to the bare host and port.
		 */
		private HttpURLConnection connection = null;
		private URL url = null;
		private String type = "";
		private int cmdCode = -1;

		public CallPosition(String type, int cmdCode) {
			this.type = type;
			this.cmdCode = cmdCode;
		}

		public void run() {
			String callPostionUrl = null;
			DefaultHttpClient mDefaultHttpClient = null;
			// Admits at most three concurrent requests. The check runs before the increment, so
			// count can reach 3, and a fourth click while three are running is dropped silently.
			// The limit applies per activity instance only.
			synchronized (countLock) {
				if (count > 2) {
					return;
				}
				count++;
			}
			try {
				// Resolves a host name to a numeric address. A lookup failure throws
				// UnknownHostException, an IOException, which leads to the failure toast.
				String addr = InetAddress.getByName(ip).getHostAddress();
				callPostionUrl = "http://" + addr + ":" + port;
				if (type.equals("TC_F")) {
					// Credentials are URL-encoded into the query string. The current time in
					// milliseconds is appended as a bare item, so no two requests share the same
					// URL. Example for code 31: "/decoder_control.cgi?user=…&pwd=…&command=31&"
					// followed by the time.
					callPostionUrl = callPostionUrl + "/"
							+ "decoder_control.cgi?user=" + Uri.encode(user) + "&pwd="
							+ Uri.encode(password) + "&command=" + cmdCode + "&"
							+ new Date().getTime();
				}else if(type.equals("TC_H")){
					// TC_H puts no credentials in the URL and relies only on the credentials
					// provider set below.
					callPostionUrl = callPostionUrl + "/"
							+ "web/cgi-bin/hi3510/preset.cgi?-act=goto&-number=" + cmdCode;
				}
				mDefaultHttpClient = new DefaultHttpClient();
				BasicCredentialsProvider mBasicCredentialsProvider = new BasicCredentialsProvider();
				// AuthScope.ANY offers the same user and password to whatever host and realm
				// challenges the request.
				mBasicCredentialsProvider.setCredentials(AuthScope.ANY,
						new UsernamePasswordCredentials(user, password));
				mDefaultHttpClient
						.setCredentialsProvider(mBasicCredentialsProvider);
				HttpGet httpGet = new HttpGet(callPostionUrl);
				HttpResponse httpResponse = mDefaultHttpClient.execute(httpGet);
				// The whole body is read into a string and carriage returns are stripped so the
				// log line stays on one line. The body is only logged, and success depends on the
				// status code alone.
				String repo = EntityUtils.toString(httpResponse.getEntity());
				repo = repo.replace("\r", "");
				int code = httpResponse.getStatusLine().getStatusCode();
				Log.i(TAG, code + "   " + repo);
				// Any status other than 200 counts as failure, including redirects and other 2xx
				// codes.
				if (code != HttpStatus.SC_OK) {
					httpGet.abort();
					Message msg = mHandler.obtainMessage(1,
							getResources().getString(R.string.kong_zhi_shi_bai));
					mHandler.sendMessage(msg);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(1,
						getResources().getString(R.string.kong_zhi_shi_bai));
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(1,
						getResources().getString(R.string.kong_zhi_shi_bai));
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(1,
						getResources().getString(R.string.kong_zhi_shi_bai));
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				if (mDefaultHttpClient != null) {
					// Runs on every path and closes the client's connections. The client is null
					// only if resolution or URL building threw before it was created.
					mDefaultHttpClient.getConnectionManager().shutdown();
				}
			}
			synchronized (countLock) {
				// Releases the slot taken at the start so that later clicks can send requests
				// again.
				count--;
			}
		}
	}

	/**
	 * Handler段的数据交换 *
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(CallPositionPanel.this, (String) msg.obj, 0)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * onTouch 点击关闭
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity and is not a move, such as a tap outside the
		// buttons, closes the panel.
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			finish();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Used for ONVIF: it returns the chosen code to the activity that started this panel, rather
	 * than contacting the camera.
	 */
	class BtnOnvifKeyListener implements View.OnClickListener {
		
		private int code;
		
		public BtnOnvifKeyListener(int code){
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			// The Intent is only a result carrier. setResult does not start OnvifVideo. The caller
			// gets "class" and "code" in onActivityResult after finish().
			Intent intent = new Intent(CallPositionPanel.this,OnvifVideo.class);
			intent.putExtra("class", "CallPositionPanel");
			intent.putExtra("code", code);
			setResult(RESULT_OK,intent);
			finish();
			
		}
		
	}

}
