/*
 * Shows a live video feed from a network camera and sends it pan and tilt commands over HTTP.
 * onCreate wires the buttons, reads the connection details from the launching Intent and starts a
 * CameraConnect thread. That thread resolves the host, opens the stream, decodes each
 * length-prefixed record into a shared pixel array and paints it on the SurfaceView. Button
 * presses start short-lived CameraControl threads. A CameraFpsCheck thread runs alongside the
 * stream and lowers the camera's frame rate when it is above 7. Worker threads reach the UI only
 * through the handler's message codes.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.io.DataInputStream;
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

public class EasynHVideoCamera extends Activity {
	String TAG = "EasynHVideoCamera";
	
	//按键
	private Button btnExit=null, btnSnapshot=null, btnUp=null, btnDown=null,
			btnLeft=null, btnRight=null, btnSetPos=null, btnCallPos=null;
	//进度对话框
	private ProgressDialog mProgressDialog=null;
	//摄像头
	private EquipmentInfo equipInfo = null;
	/**
	 * Connection details, copied from the Intent's EquipmentInfo in onCreate and read by every
	 * worker thread.
	 */
	private String ip = "";
	private int port = 0;
	private String user = "";
	private String password = "";
	private String domain;
	/**
	 * Written on the UI thread by onStop and onRestart and read by the streaming loop, so it is
	 * volatile for cross-thread visibility.
	 */
	private volatile boolean getting = true;
	private SurfaceView mSurfaceView=null;
	private Bitmap videoBitmap = null;
	private VideoDecoder decoder = null;
	/**
	 * Guards count, the number of CameraControl requests currently in flight.
	 */
	private Object countLock = new Object();
	private final Object streamLock = new Object();
	/**
	 * Set by each new CameraConnect; an older streaming loop sees it changed and exits, so only
	 * the newest connection keeps decoding.
	 */
	private volatile CameraConnect activeConnect = null;
	private int count = 0;
	private Message message = null;
	private long currentTime=0;
	private String address="";
	private CameraFpsCheck mCameraFpsCheck=new CameraFpsCheck();
	/**
	 * The init values are passed to the decoder as its source size. The scale values are its
	 * output size and are replaced in onCreate before any CameraConnect is built.
	 */
	private int initWidth=640;
	private int initHeight=480;
	private int scaleWidth=initWidth;
	private int scaleHeight=initHeight;
	
	/**
	 * Message codes for handler, so that worker threads never touch views or Toasts directly.
	 */
	private static final int TOAST_FINISH = 1;
	private static final int TOAST = 2;
	private static final int PROGRESS_DISMISS = 3;
	/***********************************************************************/
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the main thread; msg.obj carries the text for both toast codes.
                switch (msg.what){
                    case TOAST_FINISH:
                    	Toast.makeText(EasynHVideoCamera.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    	// Fatal stream errors use this code, so the user sees the reason and the
                    	// screen closes.
                    	finish();
						break;
						
                    case TOAST:
                    	Toast.makeText(EasynHVideoCamera.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                        
                    case PROGRESS_DISMISS:
                    	if(mProgressDialog != null && mProgressDialog.isShowing()){
        				    mProgressDialog.dismiss();
        				}
                    	break;
                }
        }
	};
	/***********************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easyn_fvideo_camera);

		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSnapshot = (Button)findViewById(R.id.btnSnapshot);
		btnSnapshot.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Saves the last drawn frame as a JPEG at quality 100, named by the current time
				// in milliseconds. If no frame has been decoded yet, videoBitmap is null, the
				// compress call throws, and the "cannot capture" toast is shown instead.
				FileOutputStream out = null;
				try {
					//创建保存目录
					File mkfile = new File("/mnt/sdcard/ULife/");
					if (!mkfile.exists()) {
						mkfile.mkdir();
					}
					//照片名称
					String fileName = new Date().getTime()+".jpg";					
					out = new FileOutputStream("/mnt/sdcard/ULife/"+fileName);
					videoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					Message msg = handler.obtainMessage(TOAST, "照片已存于/mnt/sdcard/ULife/文件夹");
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage(TOAST, "无法拍摄");
					handler.sendMessage(msg);
					e.printStackTrace();
				} finally {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}
		});
		btnUp = (Button)findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A tap sends a single step (onestep true). A long press sends a continuous move
				// with step=0 in CameraControl.
				new Thread(new CameraControl("up",true)).start();
			}
		});
		btnUp.setOnLongClickListener(new Button.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl("up",false)).start();
				return false;
			}
		});
		btnDown = (Button)findViewById(R.id.btnDown);
		btnDown.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				new Thread(new CameraControl("down",true)).start();
			}
		});
		btnDown.setOnLongClickListener(new Button.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl("down",false)).start();
				return false;
			}
		});
		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				new Thread(new CameraControl("left",true)).start();	
			}
		});
		btnLeft.setOnLongClickListener(new Button.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl("left",false)).start();
				return false;
			}
		});
		btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				new Thread(new CameraControl("right",true)).start();			
			}
		});
		btnRight.setOnLongClickListener(new Button.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				new Thread(new CameraControl("right",false)).start();
				return false;
			}
		});
		btnSetPos = (Button)findViewById(R.id.btnSetPos);
		btnSetPos.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The position panels get the same connection details plus a fixed type tag, so
				// they can issue their own requests to the camera.
				Intent mIntent = new Intent(EasynHVideoCamera.this, SetPositionPanel.class);
				mIntent.putExtra("ip", ip);
				mIntent.putExtra("port", port);
				mIntent.putExtra("user", user);
				mIntent.putExtra("password", password);
				mIntent.putExtra("type", "TC_H");
				startActivity(mIntent);				
			}	
		});
		btnCallPos = (Button)findViewById(R.id.btnCallPos);
		btnCallPos.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(EasynHVideoCamera.this, CallPositionPanel.class);
				mIntent.putExtra("ip", ip);
				mIntent.putExtra("port", port);
				mIntent.putExtra("user", user);
				mIntent.putExtra("password", password);
				mIntent.putExtra("type", "TC_H");
				startActivity(mIntent);
			}
		});
		mSurfaceView = (SurfaceView)findViewById(R.id.surface);
		mSurfaceView.setKeepScreenOn(true);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.zheng_zai_liang_jie));
		mProgressDialog.show();
		
		// ip and port must be set here before the CameraConnect thread starts, because the thread
		// builds domain from them.
		equipInfo = (EquipmentInfo)getIntent().getSerializableExtra("equipInfo");
		ip = equipInfo.getIp();
		port = equipInfo.getPort();
		user = equipInfo.getUserName();
		password = equipInfo.getPwd();
		 
		Display display = getWindowManager().getDefaultDisplay();
		// Output size is three quarters of the screen width by the full height. For example, a
		// 1920x1080 display gives 1440x1080.
		scaleWidth =display.getWidth()*3/4;
		scaleHeight =display.getHeight();
			
		// The progress dialog shown above stays up until the stream thread posts PROGRESS_DISMISS,
		// whether it succeeds or fails.
		new Thread(new CameraConnect()).start();
		
	}
		
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the streaming loop at its next iteration; the loop then closes the input and stops
		// its frame-rate checker.
		getting = false;
		if(mProgressDialog != null && mProgressDialog.isShowing()){
		    mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getting = true;
		// A fresh CameraConnect replaces activeConnect. Its run waits on streamLock until any
		// older run has released the decoder.
		new Thread(new CameraConnect()).start();
	}

	/**
	 * One streaming session, holding its own HTTP connection, pixel buffer and frame-rate checker.
	 * The SurfaceHolder callbacks are empty; drawing simply skips frames while no canvas is
	 * available.
	 */
	private class CameraConnect implements SurfaceHolder.Callback,Runnable{
		private HttpURLConnection connection = null;
		private InputStream input = null;
		/**
		 * Two bytes per pixel, matching the RGB_565 bitmap that draw copies it into. It is sized
		 * from scaleWidth and scaleHeight when the object is constructed.
		 */
		byte[] mPixel =  new byte[scaleWidth*scaleHeight*2];
		ByteBuffer byteBuffer=null;
		SurfaceHolder mSurfaceHolder=null;
		Canvas canvas = null;
		private CameraFpsCheck mCameraFpsCheck=new CameraFpsCheck();
		
		public CameraConnect(){
			activeConnect = this;
			mSurfaceHolder = mSurfaceView.getHolder(); 
			mSurfaceHolder.addCallback(CameraConnect.this);
		}

		@Override
		public void run() {
			// When checkIPAddress rejects ip, the host is queried with a raw GET on port 80. Every
			// response line is scanned for a dotted IPv4 address, and the last match becomes
			// address.
			if (!TcStrUtil.checkIPAddress(ip)) {
				Socket socket = null;
				BufferedWriter writer=null;
				BufferedReader reader=null;
				try {
					socket=new Socket(ip, 80);
					socket.setSoTimeout(10000);
					writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
					reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					writer.write("GET / HTTP/1.1 \n");
					writer.write("Host:"+ip+" \n");
					writer.write("Connection: Close \n");
					writer.write("\r\n");
					writer.flush();
					String line = null;
					while((line = reader.readLine()) != null){
						// Each octet alternative allows 0 to 255. The final octet has no lone "0"
						// branch, so an address ending in .0 is matched only up to its last
						// nonzero digit.
						Pattern p = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|[1-9])");
					    Matcher matcher = p.matcher(line);
					    if(matcher.find()){
					    	address=matcher.group();
					    }
					}
				} catch (Exception e) {
					// Any failure in the lookup falls back to using ip itself as the address.
					address=ip;
					e.printStackTrace();
				}finally{
					try {
						if (writer!=null) {
							writer.close();
						}
						if (reader!=null) {
							reader.close();
						}
						if (socket!=null) {
							socket.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				address=ip;
			}
			try {
				domain="http://"+InetAddress.getByName(address).getHostAddress()+":"+port;
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}	
			// Serialises sessions, so the shared decoder and videoBitmap are never replaced while
			// another session is still using them.
			synchronized(streamLock){
			decoder = new VideoDecoder();
			// Nothing is streamed when init returns -1. The old bitmap is recycled before a new
			// one of the output size is created.
			if(decoder.init(2, initWidth, initHeight, scaleWidth, scaleHeight)!=-1){
                    if(videoBitmap!=null&&!videoBitmap.isRecycled())
                    	videoBitmap.recycle();
					videoBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.RGB_565);
					try{
						String spec = domain+ "/livestream/"+12+"?action=play&media=video";
						Log.e(TAG,"spec  "+spec);
						connection = (HttpURLConnection)new URL(spec).openConnection();
						connection.setConnectTimeout(20000);
						connection.setReadTimeout(20000);
						connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
						connection.setRequestProperty("User-Agent","HiIpcam/V100R003 VodClient/1.0.0");
						connection.setRequestProperty("Connection", "Keep-Alive");
						connection.setRequestProperty("Cache-Control", "no-cache");
						// The credentials are sent as a plain "user password" header value here.
						// The control and parameter requests instead use the HTTP client's
						// credential provider.
						connection.setRequestProperty("Authorization", user + " " + password);
						connection.setRequestProperty("Content-Length", "57");
						connection.setRequestProperty("Cseq", "1");
						connection.setRequestProperty("Transport","RTP/AVP/TCP;unicast;interleaved=0-1");
						connection.connect();
						input =connection.getInputStream();
						
						// Success is reported as soon as the response stream opens, before any
						// video data has been read.
						message = handler.obtainMessage(TOAST, getResources().getString(R.string.yan_zheng_cheng_gong));
						handler.sendMessage(message);
						handler.sendEmptyMessage(PROGRESS_DISMISS);						
						new Thread(mCameraFpsCheck).start();
						
						input.skip(151);//跳过流头部
						
						byte[] buffer=new byte[150*1000];
						byte[] tempLength=new byte[20];
						int tempReadLen=0;
						int tempPosition=0;
						int sps=0;
						int pps=0;
						int SEI=0;
						int len=0;
						int readPosition=0;
						DataInputStream headerInput = new DataInputStream(input);
						
						// The first three records are read with readFully, so a short read throws
						// instead of returning partial data. Their payloads are packed back to
						// back in buffer and decoded as one block to prime the decoder.
						headerInput.readFully(tempLength, 0, 20);
						sps = getIntBig(tempLength, 4)-12;
						headerInput.readFully(buffer, 0, sps);
						
						headerInput.readFully(tempLength, 0, 20);
						pps = getIntBig(tempLength, 4)-12;				
						headerInput.readFully(buffer, sps, pps);
						
						headerInput.readFully(tempLength, 0, 20);
						SEI = getIntBig(tempLength, 4)-12;				
						headerInput.readFully(buffer, sps+pps, SEI);
						
						decoder.decode(buffer, sps+pps+SEI, mPixel);
						
						// Also exits when onRestart has started a newer CameraConnect, because
						// activeConnect then points at it.
						while(getting && activeConnect == this){
							tempPosition=0;
							// Loops until the full 20-byte record header has arrived or the stream
							// ends.
							do{
								tempReadLen=input.read(tempLength, tempPosition, 20-tempPosition);
			                    tempPosition=tempPosition+tempReadLen;
							}while(tempReadLen != -1 && tempPosition < 20);
	
							// Bytes 4 to 7 of the header, read big-endian, minus 12. For example,
							// 00 00 01 2C gives 300, so len is 288.
							len = getIntBig(tempLength, 4)-12;
							
							// Records shorter than 15 bytes are skipped, not decoded.
							if(len < 15){
								input.skip(len);//对于包长小于15的y丢包处理，也可能不用这样写
								continue;
							}							
							// Reads exactly len bytes. A len larger than the 150000-byte buffer
							// makes read throw, which reaches the general catch and closes the
							// screen.
							readPosition = 0;
							do
			                {
			                    tempReadLen = input.read(buffer, readPosition, len-readPosition);
			                    readPosition += tempReadLen;
			                }
			                while((tempReadLen != -1) && (readPosition < len));//判断包是否完整
							// A -1 here means the stream ended mid-record, so that partial record
							// is not decoded and the loop ends.
							if (tempReadLen!=-1){
								decoder.decode(buffer, len, mPixel);
								draw();
							}else{
								getting = false;
							}
						}
						if(input!=null)
							input.close();
						mCameraFpsCheck.stop();
					}catch(SocketTimeoutException e){
						message = handler.obtainMessage(TOAST_FINISH, getResources().getString(R.string.lian_jie_chao_shi));
						handler.sendMessage(message);
						e.printStackTrace();
						mCameraFpsCheck.stop();
					}catch(IOException e){
						message = handler.obtainMessage(TOAST_FINISH, getResources().getString(R.string.lian_jie_chu_cuo));
						handler.sendMessage(message);
						e.printStackTrace();
						mCameraFpsCheck.stop();
					}
					catch(Exception e){
						message = handler.obtainMessage(TOAST_FINISH, getResources().getString(R.string.jian_kong_jie_shu));
						handler.sendMessage(message);
						e.printStackTrace();
						mCameraFpsCheck.stop();
					}finally{
						// Runs on every exit path: it dismisses the dialog in case the success
						// path never reached it, then disconnects, frees the decoder and stops the
						// checker.
						handler.sendEmptyMessage(PROGRESS_DISMISS);
						try {
							if (connection!=null) {
								connection.disconnect();
							}
							if(decoder!=null){
								decoder.release();
							}
							mCameraFpsCheck.stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
			}
	}
		
		private void draw(){
			// Copies the decoded RGB_565 bytes into videoBitmap and paints them at the surface's
			// top-left corner without scaling.
			byteBuffer = ByteBuffer.wrap(mPixel);
			videoBitmap.copyPixelsFromBuffer(byteBuffer);
			byteBuffer.clear();
			if (videoBitmap != null) {
				canvas = mSurfaceHolder.lockCanvas();
				// lockCanvas gives null while the surface is not ready, and that frame is simply
				// dropped.
				if (canvas!=null) {
						canvas.drawBitmap(videoBitmap, 0, 0, null);
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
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
	}
	
	private class CameraControl implements Runnable{
		private String spec=null;
		private String act="";
		private boolean onestep=true;
	
		public CameraControl(String act, boolean onestep){
			this.act=act;
			this.onestep=onestep;
		}
	
		@Override
		public void run() {
			Message message = null;
			synchronized(countLock){
				// Requests that arrive while three are already running are dropped. count starts
				// at 0 and is incremented only while it is at most 2, so at most three run at
				// once.
				if(count>2)return;
				count++;
			}
			
			// step=1 moves once in direction act, and step=0 starts a continuous move; the speed
			// is always 45.
			if (onestep) {
				spec = domain + "/cgi-bin/hi3510/ptzctrl.cgi?-step=1&-act="+act+"&-speed=45";
			}else{
				spec = domain + "/cgi-bin/hi3510/ptzctrl.cgi?-step=0&-act="+act+"&-speed=45";
			}

			try{
				DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
				BasicCredentialsProvider mBasicCredentialsProvider = new BasicCredentialsProvider();
				// AuthScope.ANY lets the client answer an authentication challenge from any host
				// with these credentials.
				mBasicCredentialsProvider.setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(user, password));
				mDefaultHttpClient.setCredentialsProvider(mBasicCredentialsProvider);
				HttpGet httpGet = new HttpGet(spec);
				HttpResponse response = mDefaultHttpClient.execute(httpGet);	
				String result=EntityUtils.toString(response.getEntity()).replace("\r", "");
				int code = response.getStatusLine().getStatusCode();

				Log.i(TAG, code + "   " + result);
				// Only a non-200 status gives the failure toast; success is only logged.
				if (code != 200) {
					httpGet.abort();
					message = handler.obtainMessage(TOAST, getResources().getString(R.string.kong_zhi_shi_bai));
					handler.sendMessage(message);
				}
			}catch (ClientProtocolException e){
				e.printStackTrace();
				message = handler.obtainMessage(TOAST, getResources().getString(R.string.kong_zhi_shi_bai));
				handler.sendMessage(message);
			}catch (IOException e){
				e.printStackTrace();
				message = handler.obtainMessage(TOAST, getResources().getString(R.string.kong_zhi_shi_bai));
				handler.sendMessage(message);
			}catch (Exception e){
				e.printStackTrace();
				message = handler.obtainMessage(TOAST, getResources().getString(R.string.kong_zhi_shi_bai));
				handler.sendMessage(message);
			}
			
			// Runs after every path except the early return, so the in-flight count falls back.
			synchronized(countLock){
				count--;
			}
		}
	}
	
	// 按大端序读取4字节整数
	private int getIntBig(byte[] data, int offset){
		// Big-endian decode of four bytes. For example, 00 00 01 2C at offset gives 0x12C, which
		// is 300.
		return ((data[offset] & 0xff)<<24) |((data[offset+1] & 0xff)<<16) |((data[offset+2] & 0xff)<<8) |(data[offset+2+1] & 0xff);
	}
	
	private class CameraFpsCheck implements Runnable{
		/**
		 * Cleared by stop, which ends the polling loop after its current sleep.
		 */
		private boolean check=true;
		
		public CameraFpsCheck(){
		}
		
		public void stop(){
			check=false;
		}
		
		@Override
		public void run() {
			int count=0;
			// Polls every five seconds until stop is called.
			while(check){
				try {
					// getFpsChn2 returns 0 on any failure, so a failed query never triggers
					// setfps4.
					if (getFpsChn2()>7) {
						setfps4();
					}
					count++;
					Thread.sleep(1000*5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		private int getFpsChn2(){
			String spec = domain+"/cgi-bin/hi3510/param.cgi?cmd=getvencattr&-chn="+12;
			int fps_2=0;
			DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
			try{
				BasicCredentialsProvider mBasicCredentialsProvider = new BasicCredentialsProvider();
				mBasicCredentialsProvider.setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(user, password));
				mDefaultHttpClient.setCredentialsProvider(mBasicCredentialsProvider);
				HttpGet httpGet = new HttpGet(spec);
				HttpResponse response = mDefaultHttpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream is=response.getEntity().getContent();
					DataInputStream dis = new DataInputStream(is);
					String line=null;
					while((line=dis.readLine())!=null){
						if (line.contains("fps_2")) {
							// Takes the text between the first pair of double quotes on the first
							// line that mentions fps_2. For example, var fps_2="15"; gives 15.
							fps_2=Integer.parseInt(line.split("\"")[1]);
							break;
						}
					}
					dis.close();
					is.close();
					return fps_2;
				}else{
					httpGet.abort();
				}
			} catch (ClientProtocolException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts down this one-off client's connections on every path, including the early
				// return with the parsed value.
				mDefaultHttpClient.getConnectionManager().shutdown();
			}
			return fps_2;
		}
		
		private void setfps4(){
			// Asks the camera to set the frame rate to 4. The result is only used to abort the
			// request on a non-200 status; nothing is reported to the user.
			String spec = domain+"/cgi-bin/hi3510/param.cgi?cmd=setvencattr&-chn="+12+"&-fps=4";
			try{
				DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
				BasicCredentialsProvider mBasicCredentialsProvider = new BasicCredentialsProvider();
				mBasicCredentialsProvider.setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(user, password));
				mDefaultHttpClient.setCredentialsProvider(mBasicCredentialsProvider);
				HttpGet httpGet = new HttpGet(spec);
				HttpResponse response = mDefaultHttpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() != 200) {
					httpGet.abort();
				}
			} catch (ClientProtocolException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
