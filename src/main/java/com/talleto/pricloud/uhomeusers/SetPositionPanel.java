/*
 * Shows a nine-button panel that sets camera preset positions, behaving differently for each value
 * of the "type" extra. For TC_F and TC_H, a tap starts a SetPosition thread that sends an
 * authenticated HTTP GET to the device and then closes the panel at once. For ONVIF, a tap sends
 * no request and returns the button's code through the activity result. Worker threads share the
 * count field, guarded by countLock, to cap concurrent requests. They report failures through
 * mHandler, which shows a toast on the main thread.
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

public class SetPositionPanel extends Activity {
	String TAG = "SetPositionPanel";

	private Button btnOne = null;
	private Button btnTwo = null;
	private Button btnThree = null;
	private Button btnFour = null;

	private Button btnFive = null;
	private Button btnSix = null;
	private Button btnSeven = null;
	private Button btnEight = null;

	private Button btnNine = null;

	private String ip = "";
	private int port = 0;
	private String user = "";
	private String password = "";
	private String type = "";// 类型
	private Object countLock = new Object();
	private int count = 0;

	private View self = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pos_panel);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		self = View.inflate(this, R.layout.set_pos_panel, null);
		self.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		Intent intent = getIntent();
		ip = intent.getStringExtra("ip");
		// If the caller supplies no port, the requests go to port 80.
		port = intent.getIntExtra("port", 80);
		user = intent.getStringExtra("user");
		password = intent.getStringExtra("password");
		type = intent.getStringExtra("type");

		btnOne = (Button) findViewById(R.id.set_one_pos);
		btnTwo = (Button) findViewById(R.id.set_two_pos);
		btnThree = (Button) findViewById(R.id.set_three_pos);
		btnFour = (Button) findViewById(R.id.set_four_pos);

		btnFive = (Button) findViewById(R.id.set_five_pos);
		btnSix = (Button) findViewById(R.id.set_six_pos);
		btnSeven = (Button) findViewById(R.id.set_seven_pos);
		btnEight = (Button) findViewById(R.id.set_eight_pos);

		btnNine = (Button) findViewById(R.id.set_nine_pos);

		// The type extra must be present, or equals() throws. A type other than the three handled
		// leaves every button without a listener.
		if (type.equals("TC_F")) {

			// Button n sends command 30 + 2·(n−1); for example, the fifth button sends 38 and the
			// ninth sends 46.
			btnOne.setOnClickListener(new BtnOnClickListener(30));
			btnTwo.setOnClickListener(new BtnOnClickListener(32));
			btnThree.setOnClickListener(new BtnOnClickListener(34));
			btnFour.setOnClickListener(new BtnOnClickListener(36));

			btnFive.setOnClickListener(new BtnOnClickListener(38));
			btnSix.setOnClickListener(new BtnOnClickListener(40));
			btnSeven.setOnClickListener(new BtnOnClickListener(42));
			btnEight.setOnClickListener(new BtnOnClickListener(44));

			btnNine.setOnClickListener(new BtnOnClickListener(46));
		} else if (type.equals("TC_H")) {

			// Buttons one to eight map to preset numbers 0–7. The ninth has no listener and is
			// disabled and restyled.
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

			// Buttons one to seven return codes 0–6; eight and nine are disabled with no listener.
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no button consumed reach this method. Any action other than a move,
		// such as the initial press, closes the panel.
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			finish();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Builds and sends one preset request. Its own type field hides the activity's field but is
	 * given the same value by BtnOnClickListener.
	 */
	class SetPosition implements Runnable {

		private HttpURLConnection connection = null;
		private URL url = null;

		private String type = "";
		private int cmdCode = -1;

		public SetPosition(String type, int cmdCode) {
			this.type = type;
			this.cmdCode = cmdCode;
		}

		@Override
		public void run() {
			// at most three requests in flight at once
			synchronized (countLock) {
				// Requests are admitted while count is 0, 1 or 2, each raising it by one. A fourth
				// concurrent request sees 3 and returns before incrementing, so count stays
				// balanced without a matching decrement.
				if (count > 2)
					return;
				count++;
			}
			DefaultHttpClient mDefaultHttpClient = null;
			try {

				// Resolves a hostname to a numeric address. If the host cannot be resolved,
				// UnknownHostException (an IOException) is thrown and leads to the failure toast.
				InetAddress address = InetAddress.getByName(ip);
				String divec = address.getHostAddress();

				String str = "http://" + divec + ":" + port;

				String strurl = null;
				if (type.equals("TC_F")) {
					// The user and password are URL-encoded into the query string. The current
					// time in milliseconds is appended, so each request URL is different; for
					// example, the fifth button produces command=38&<millis>.
					strurl = str + "/decoder_control.cgi?" + "user=" + Uri.encode(user)
							+ "&pwd=" + Uri.encode(password) + "&command=" + cmdCode + "&"
							+ new Date().getTime();
				} else if (type.equals("TC_H")) {
					// Sets the preset whose number is cmdCode. The URL stays null for other types,
					// but SetPosition is only created for TC_F and TC_H.
					strurl = str
							+ "/web/cgi-bin/hi3510/preset.cgi?-act=set&-status=1&-number="
							+ (cmdCode);
				}

				mDefaultHttpClient = new DefaultHttpClient();
				// The same credentials are also offered for HTTP authentication challenges from
				// any host and realm.
				BasicCredentialsProvider mBasicCredentialsProvider = new BasicCredentialsProvider();
				mBasicCredentialsProvider
						.setCredentials(
								AuthScope.ANY,
								new UsernamePasswordCredentials(user, password));
				mDefaultHttpClient
						.setCredentialsProvider(mBasicCredentialsProvider);
				HttpGet httpGet = new HttpGet(strurl);

				HttpResponse response = mDefaultHttpClient.execute(httpGet);
				// Reads the whole response body as a string before the status code is checked. The
				// body is only logged.
				String xml = EntityUtils.toString(response.getEntity());
				// 去掉多余的字符
				xml = xml.replace("\r", "");

				// 显示http请求的状态 如(200 404 500)
				int statu = response.getStatusLine().getStatusCode();

				Log.i(TAG, statu + "   " + xml);
				// Any status other than 200 aborts the request and posts the same failure toast
				// used by the catch blocks.
				if (statu != HttpStatus.SC_OK) {
					httpGet.abort();
					Message msg = mHandler.obtainMessage(
							1,
							getResources().getString(
									R.string.kong_zhi_shi_bai));
					mHandler.sendMessage(msg);
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Every failure path sends message 1 with the kong_zhi_shi_bai string, so the user
				// sees the same toast whatever the cause.
				Message msg = mHandler.obtainMessage(1, getResources()
						.getString(R.string.kong_zhi_shi_bai));
				mHandler.sendMessage(msg);

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(1, getResources()
						.getString(R.string.kong_zhi_shi_bai));
				mHandler.sendMessage(msg);

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(1, getResources()
						.getString(R.string.kong_zhi_shi_bai));
				mHandler.sendMessage(msg);

				e.printStackTrace();
			} finally {
				// Shutting down the connection manager releases the client's connections on
				// success and on failure alike.
				if (mDefaultHttpClient != null)
					mDefaultHttpClient.getConnectionManager().shutdown();
			}

			synchronized (countLock) {
				// The catch blocks absorb every Exception, so a failed request still frees its
				// slot here.
				count--;
			}
		}
	};

	/**
	 * Created as a field on the thread that constructs the activity, so worker threads can post
	 * here and the toasts are shown from that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				String content = (String) msg.obj;
				Toast.makeText(SetPositionPanel.this, content,
						Toast.LENGTH_SHORT).show();

				break;
			}

		}
	};

	class BtnOnClickListener implements View.OnClickListener {

		private int cmdCode = 0;

		public BtnOnClickListener(int code) {
			this.cmdCode = code;
		}

		@Override
		public void onClick(View v) {

			// The request keeps running on its own thread after finish(). A failure still reaches
			// mHandler and shows a toast.
			new Thread(new SetPosition(type, cmdCode)).start();

			finish();
		}

	};

	class BtnOnvifKeyListener implements View.OnClickListener {
		private int code;

		public BtnOnvifKeyListener(int code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			// This intent launches nothing: it is passed to setResult, so the caller receives
			// "class" and "code" as result data.
			Intent intent = new Intent(SetPositionPanel.this, OnvifVideo.class);
			intent.putExtra("class", "SetPositionPanel");
			intent.putExtra("code", code);
			SetPositionPanel.this.setResult(RESULT_OK, intent);
			finish();
		}

	};
}
