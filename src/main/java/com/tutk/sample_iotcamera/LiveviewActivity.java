/*
 * Shows live video from a network camera described by the Equipment passed in the intent. onCreate
 * builds the camera, attaches it to the Monitor view, connects, starts channel 0 and begins
 * showing video. Buttons send pan-tilt commands, step through four video modes and save a snapshot
 * to external storage, and the options menu switches between listening and speaking. A background
 * thread closes the screen after 15 seconds if no session is up, and onDestroy tears the camera
 * down.
 */
package com.tutk.sample_iotcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class LiveviewActivity extends Activity implements IRegisterIOTCListener {

    private Button btnExit;
    private Button btnSnapshot;

    private Button btnUp;
    private Button btnLeft;
    private Button btnRight;
    private Button btnDown;

    private Button btnAdjustUpDown;
    private Button btnAdjustLeftRight;

    /**
     * Item ids compared in onOptionsItemSelected.
     */
    private static final int OPT_MENU_ITEM_LISTENING = 1;
    private static final int OPT_MENU_ITEM_SPECKING = 2;

    private Handler mHandler;
    /**
     * Message code the watchdog thread sends to MyHandler to close the screen.
     */
    private static final int MSG_FINISH = 10;
    /**
     * Watchdog thread started at the end of onCreate.
     */
    private Thread eThread;
    Monitor monitor;
    MyCamera camera;

    /**
     * These two flags track the last video mode sent as two bits: mode = (vertical ? 0 : 1) +
     * (horizontal ? 0 : 2). Both start true, which gives mode 0.
     */
    private boolean vertical = true;
    private boolean horizontal = true;

    /**
     * False exactly when both axis flags are false, that is, after mode 3 was sent. The adjust
     * handlers use it to leave mode 3 correctly.
     */
    private boolean verorhor = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_view);

        // Created on the UI thread in onCreate, so messages posted from the watchdog thread are
        // handled on the UI thread, where finish is called.
        mHandler = new MyHandler();

        // The intent must carry this extra, otherwise the getters below throw a
        // NullPointerException.
        Equipment equipInfo = (Equipment) getIntent().getSerializableExtra("H3P2P");
        camera = new MyCamera(equipInfo.getEquipmentTerminal(),
                equipInfo.getEquipmentName(), "", equipInfo.getEquipmentPWD());
        // The camera is added to a static list shared with CameraMainActivity.
        CameraMainActivity.cameraList.add(camera);
        // Registering routes the receive* callbacks below to this activity, which leaves them
        // empty.
        camera.registerIOTCListener(this);

        monitor = (Monitor) findViewById(R.id.monitor);
        monitor.setFixXY(true);
        // Binds the view to channel 0, the same channel every later camera call uses.
        monitor.attachCamera(camera, 0);

        // Global camera library setup, paired with Camera.uninit in onDestroy. It runs before
        // connect.
        Camera.init();
        camera.connect(camera.getUID());
        // Starts channel 0 with the user name admin and the password taken from the equipment.
        camera.start(0, "admin", camera.getPassword());

        // Sends an audio-output-format request as message type 810, before the video display
        // starts.
        camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());


        camera.startShow(0, true);

        // Sends a stream-control request for channel 0 as message type 802.
        camera.sendIOCtrl(0, 802,
                AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));


        btnExit = (Button) findViewById(R.id.btnExit);
        btnSnapshot = (Button) findViewById(R.id.btnSnapshot);
        btnUp = (Button) findViewById(R.id.btnUp);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnDown = (Button) findViewById(R.id.btnDown);

        btnAdjustUpDown = (Button) findViewById(R.id.btnAdjustUpDown);
        btnAdjustLeftRight = (Button) findViewById(R.id.btnAdjustLeftRight);


        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LiveviewActivity.this.finish();
            }
        });

        btnUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each click sends one pan-tilt command with a direction constant, a second byte
                // of 8 and zeros for the rest. The up, left, right and down handlers differ only
                // in the direction.
                camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_UP, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_LEFT, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_RIGHT, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });

        btnDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) AVIOCTRLDEFs.AVIOCTRL_PTZ_DOWN, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        });


        // Both adjust buttons cycle the video mode, depending on the state of the other axis
        btnAdjustUpDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles the vertical bit of the mode while keeping the horizontal bit. For
                // example, from mode 0 it sends 1, and from mode 2 (horizontal false) it sends 3
                // and clears verorhor.
                if (horizontal) {
                    if (vertical) {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 1));
                        vertical = false;
                    } else {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 0));
                        vertical = true;
                    }
                } else {
                    if (verorhor) {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 3));
                        verorhor = false;
                        vertical = false;
                    } else {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 2));
                        verorhor = true;
                        vertical = true;
                    }
                }

            }
        });
        btnAdjustLeftRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles the horizontal bit while keeping the vertical bit. For example, from
                // mode 0 it sends 2, and from mode 3 (verorhor false) it sends 1 and sets both
                // flags back to true.
                if (vertical) {
                    if (horizontal) {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 2));
                        horizontal = false;
                    } else {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 0));
                        horizontal = true;
                    }
                } else {
                    if (verorhor) {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 3));
                        verorhor = false;
                        horizontal = false;
                    } else {
                        camera.sendIOCtrl(0, 880,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) 1));
                        verorhor = true;
                        horizontal = true;
                    }
                }

            }
        });

        btnSnapshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //参数为 0,拍摄当前视频画面的截图
                Bitmap bitmap = camera.Snapshot(0);
                // Saves only when external storage is mounted; otherwise a toast says the card is
                // unavailable.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        // The name is the current time in milliseconds, so each snapshot normally
                        // gets a new file.
                        String photoName = new Date().getTime() + ".png";
                        File path = new File("/mnt/sdcard/ULife/");
                        String filepath = "/mnt/sdcard/ULife/" + photoName;
                        File file = new File(filepath);
                        // Creates the folder on the first save.
                        if (!path.exists()) path.mkdirs();
                        if (!file.exists()) file.createNewFile();

                        FileOutputStream fos = new FileOutputStream(file);
                        if (fos != null) {
                            // PNG is lossless, so Android ignores the quality value 90.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                            fos.flush();
                            fos.close();
                            Toast.makeText(LiveviewActivity.this, "照片已存于/mnt/sdcard/ULife/文件夹", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // On an I/O failure the error is only logged, and no toast is shown.
                        e.printStackTrace();
                    }
                } else Toast.makeText(LiveviewActivity.this, "当前SD卡不可用", Toast.LENGTH_SHORT).show();
            }
        });


        // Closes the activity if no session is connected after 15 seconds
        eThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The worker thread cannot finish the activity itself, so it posts MSG_FINISH
                    // to the UI-thread handler.
                    Thread.sleep(15000);
                    if (!camera.isSessionConnected()) {
                        mHandler.obtainMessage(MSG_FINISH).sendToTarget();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();

                }
            }
        });
        eThread.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(eThread);
        // The monitor is detached first, before the camera stops, and the camera is then shut down
        // roughly in reverse order of setup.
        monitor.deattachCamera();
        camera.unregisterIOTCListener(this);
        camera.stopListening(0);
        camera.stopShow(0);
        camera.stop(0);
        camera.disconnect();
        // Clearing the field lets the watchdog's check fail into its NullPointerException catch
        // rather than use a released camera.
        camera = null;
        // Undoes Camera.init from onCreate once this camera is disconnected.
        Camera.uninit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Listening and speaking are exclusive here: each branch stops the other mode on channel 0
        // before starting its own.
        int menuid = item.getItemId();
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

    /**
     * The listener callbacks below are required by IRegisterIOTCListener and left empty, so these
     * events are ignored here.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate,
                                 int onlineNum, int frameCount,
                                 int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    /**
     * Runs on the thread it was created on, the UI thread. Its only job is to handle MSG_FINISH
     * from the watchdog.
     */
    public class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first; the switch then acts on the message code.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_FINISH:
                    Toast.makeText(LiveviewActivity.this, "", 1).show();
                    LiveviewActivity.this.finish();
            }
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
    }


}
