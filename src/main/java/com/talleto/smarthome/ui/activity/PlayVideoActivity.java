/*
 * Plays the video named by the caller on a SurfaceView, building the player only once the surface
 * exists, and drives it from a bottom popup control bar, a vertical volume bar, touch gestures and
 * the hardware volume keys. One main-thread Handler ties these together: a background MyThread
 * posts message 18 each second to refresh the seek bar and time label, message 17 hides the popup
 * after hideDelayMillis, and message 21 hides the gesture overlays. Touches on the root layout and
 * the surface go through onTouch, which counts taps and shows the popup, and then into a
 * GestureDetector whose onScroll picks seek or volume mode from the first move of each drag.
 * Gesture and key volume changes both go through verticalSeekBar, whose listener writes the
 * music-stream volume and the player volume. onDestroy clears playbackActive to end the ticker
 * loop and releases the player.
 */
package com.talleto.smarthome.ui.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.AndBaseUtil;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.VerticalSeekBar;

/**
 * Full-screen player for the URL passed in the "videoUrl" extra. Playback is set up only once the
 * surface exists. A tap shows a bottom control popup that hides itself after hideDelayMillis ms. A horizontal
 * drag seeks and a vertical drag changes the music-stream volume.
 */
public class PlayVideoActivity extends SHBaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Buttons inside the popup layout, not the activity layout; play toggles pause and resume, the
     * other two jump 5000 ms.
     */
    ImageButton fastBack, fastPlay, play;
    MediaPlayer mediaPlayer;
    PopupWindow popuWindow;
    SeekBar seekbar;
    SurfaceHolder surHolder;
    SurfaceView surView;
    String path;
    PlayVideoActivity instance = this;
    private TextView btnExit;
    TextView showTime, showSound, allTime;
    LinearLayout videoBack;
    View view;
    LinearLayout layout_control, layout_prograss;
    boolean boTing = true;
    /**
     * Loop condition of MyThread and gate for hiding the popup on message 17; cleared only in
     * onDestroy.
     */
    boolean playbackActive = true;
    int hideDelayMillis = 5000;
    /**
     * True while the play button shows the playing state; flipped in onClick and set false by
     * onCompletion so the next tap calls start.
     */
    boolean buttonFlag = true;
    /**
     * Shared scratch value: onScroll stores a position in ms here, while message 18 leaves it
     * holding whole seconds after its division.
     */
    int num;
    /**
     * Position in ms taken from the seek bar when the user lets go of it, since the bar's max is
     * the duration in ms.
     */
    int videoLength;
    int videoWidth;
    int videoHeight;
    int progress;
    int position;
    /**
     * Taps seen in the current window; reset to 0 by a TapCountReset thread 1000 ms after the
     * first tap or by the second tap itself.
     */
    int count;
    int minute, second;
    /**
     * Volume-bar step read when playback starts, used to scale the player's own volume.
     */
    int soundId;
    MyThread mt;
    private TextView geture_tv_progress_time;
    private TextView geture_tv_volume_percentage;
    /**
     * Flipped by each double tap counted inside 1000 ms.
     */
    boolean flag;
    private final static int GESTURE_MODIFY_PROGRESS = 1;
    private final static int GESTURE_MODIFY_VOLUME = 2;
    private RelativeLayout root_layout;
    private int currentVolume;
    private GestureDetector gestureDetector;
    private RelativeLayout gesture_volume_layout;
    private RelativeLayout gesture_progress_layout;
    private ImageView gesture_iv_progress;
    private ImageView gesture_iv_player_volume;
    /**
     * Duration in ms read in onPrepared; onScroll uses it as the upper bound for forward seeks and
     * in the time label.
     */
    private int playerDuration;
    private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步長，避免每次滑動都改變，導致改變過快
    private static final float STEP_PROGRESS = 2f;// 协调进度滑动时的步長，避免每次滑動都改變，導致改變過快
    private AudioManager audiomanager;// 音频管理器
    private int maxVolume;// 最大音量
    /**
     * Millisecond timestamps of the first and second tap, cast to int; only their difference is
     * used.
     */
    int firClick;
    int secClick;
    private VerticalSeekBar verticalSeekBar;
    /**
     * True while the popup is shown, so a tap on a shown popup does not call showAtLocation again.
     */
    boolean popFlag;
    /**
     * Set on each finger down so onScroll picks seek or volume mode from the first move only.
     */
    private boolean firstScroll = false;
    private int GESTURE_FLAG = 0;// 0 手势无效 1 调整进度 2.调整音量
    /**
     * Filled from the "videoUrl" extra in initData and handed to setDataSource in playVideo.
     */
    private String strVideoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video);
        // Order matters: setListener and initData use the views that initView looks up.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        root_layout = findViewById(R.id.root_layout);
        gesture_volume_layout = findViewById(R.id.gesture_volume_layout);
        gesture_progress_layout = findViewById(R.id.gesture_progress_layout);
        geture_tv_progress_time = findViewById(R.id.geture_tv_progress_time);
        geture_tv_volume_percentage = findViewById(R.id.geture_tv_volume_percentage);
        gesture_iv_progress = findViewById(R.id.gesture_iv_progress);
        gesture_iv_player_volume = findViewById(R.id.gesture_iv_player_volume);
        verticalSeekBar = findViewById(R.id.verticalSeekBar);

        // The activity is its own gesture listener; onTouch feeds every event to this detector.
        gestureDetector = new GestureDetector(PlayVideoActivity.this, this);
        root_layout.setLongClickable(true);
        gestureDetector.setIsLongpressEnabled(true);
        root_layout.setOnTouchListener(this);

        audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // maxVolume is the divisor for all volume percentages and player-volume scaling below.
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Popup content is inflated on its own; its controls are looked up on this view, while the
        // surface and layouts come from the activity layout.
        view = getLayoutInflater().inflate(R.layout.activity_play_video_popuwindow, null);
        videoBack = view.findViewById(R.id.videoback);
        play = view.findViewById(R.id.video_bu_bofang);
        layout_control = findViewById(R.id.layout_control);
        layout_prograss = findViewById(R.id.layout_prograss);
        seekbar = view.findViewById(R.id.seekbar);
        showTime = view.findViewById(R.id.showtime);
        btnExit = view.findViewById(R.id.btnExit);
        fastPlay = view.findViewById(R.id.fastplay);
        fastBack = view.findViewById(R.id.fastback);
        showSound = view.findViewById(R.id.showsound);
        surView = findViewById(R.id.surfaceview_1);
        allTime = view.findViewById(R.id.alltime);
        surHolder = surView.getHolder();
        // Full width, own height; shown at the bottom of the touched view by onTouch.
        popuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setListener() {
        // Registering the callback is what starts playback, via surfaceCreated.
        surHolder.addCallback(this);
        btnExit.setOnClickListener(this);
        play.setOnClickListener(this);
        fastPlay.setOnClickListener(this);
        fastBack.setOnClickListener(this);
        // The surface shares onTouch with the root layout, so taps on the video show the popup
        // too.
        surView.setOnTouchListener(this);
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only on release, not on each progress change during the drag.
                videoLength = seekBar.getProgress();
                mediaPlayer.seekTo(videoLength);
            }
        });
        verticalSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int i, boolean b) {
                int max = verticalSeekBar.getProgress();
                // Bar steps run 0..maxVolume; e.g. maxVolume 15 and i 9 give 900 / 15 = 60, shown
                // as "60%", and a player volume of 0.6.
                int temp = i * 100 / maxVolume;
                geture_tv_volume_percentage.setText(temp + "%");
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume((float) temp / 100, (float) temp / 100);
                }
                // Flag 0 sets the stream volume without showing the system volume panel.
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                Log.i("shengy", currentVolume + "," + i + "," + max);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void initData() {
        strVideoPath = getIntent().getExtras().getString("videoUrl");
        surHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Starting the bar at the current stream volume lets playVideo read the same value back as
        // soundId.
        verticalSeekBar.setProgress(audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void playVideo() {
        // A new player per call; surfaceCreated only calls this when no player exists.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(strVideoPath);
            mediaPlayer.setDisplay(surHolder);
            // prepare blocks until the source is ready; any failure in setDataSource or prepare
            // lands in the catch block.
            mediaPlayer.prepare();
            mediaPlayer.setOnBufferingUpdateListener(PlayVideoActivity.this);
            mediaPlayer.setOnCompletionListener(PlayVideoActivity.this);
            mediaPlayer.setOnPreparedListener(PlayVideoActivity.this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The seek bar works in ms, so its max is the duration in ms.
            seekbar.setMax(mediaPlayer.getDuration());
            soundId = verticalSeekBar.getProgress();
            // Player volume is the bar step over maxVolume; e.g. step 9 of 15 gives 0.6 on both
            // channels.
            mediaPlayer.setVolume((float) soundId / maxVolume, (float) soundId / maxVolume);
            showSound.setText("音量：" + soundId);
            // Starts the once-a-second ticker that drives message 18.
            mt = new MyThread();
            mt.start();
            handler.sendEmptyMessage(19);

            int sumTime1 = mediaPlayer.getDuration();
            seekbar.setMax(sumTime1); // 将进度条的最大长度设置为播放文件的总长度
            // E.g. 3,725,000 ms gives 3725 s, sumMinute 62, so hour 1, minute 62 % 60 = 2, second
            // 5, shown as 01:02:05.
            int sumTime = sumTime1 / 1000; // 将播放文件的总长度转换成秒来显示
            int sumMinute = sumTime / 60;
            int sumHour = sumMinute / 60;
            int sumSecond = sumTime % 60;
            sumMinute = sumMinute % 60;
            allTime.setText(String.format("影片长度：%02d:%02d:%02d", sumHour, sumMinute, sumSecond));
        } catch (Exception e) {
            // On failure a toast is shown and a fresh Handler closes the activity 1000 ms later,
            // leaving the toast on screen first.
            PromptTool.showToast("获取资源失败!");
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    finish();
                };
            }.sendEmptyMessageDelayed(0, 1000);
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so every message here runs on the UI thread and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                // Hides the popup and volume bar only while playback is active and the popup is
                // up.
                if (popuWindow.isShowing() && playbackActive) {
                    popuWindow.dismiss();
                    verticalSeekBar.setVisibility(View.GONE);
                    popFlag = false;
                }
            }
            if (msg.what == 18) {
                if (mediaPlayer != null) {
                    // Keeps the previous num when no player exists.
                    num = mediaPlayer.getCurrentPosition();
                }
                seekbar.setProgress(num);
                // E.g. 125,000 ms gives 125 s, 2 minutes, 5 seconds, shown as 00:02:05.
                num = num / 1000; // 将当前的毫秒换算成秒
                int nowMinute = num / 60; // 换算成分
                int nowHour = nowMinute / 60;
                int nowSecond = num % 60; // 换算成秒
                nowMinute = nowMinute % 60;
                showTime.setText(String.format("播放进度：%02d:%02d:%02d", nowHour, nowMinute, nowSecond));
            }
            if (msg.what == 20) {
                // Message 20 rebuilds playback from scratch on a new player.
                mediaPlayer.release();
                playVideo();
            }
            if (msg.what == 21) {
                // Message 21 ends the volume-key overlay shown by onKeyDown.
                GESTURE_FLAG = 0;
                gesture_volume_layout.setVisibility(View.INVISIBLE);
                gesture_progress_layout.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // setDisplay needs a live surface, so the player is built here. A recreated surface is
        // attached to the existing player.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(arg0);
            return;
        }
        playVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Clearing this ends the MyThread loop after its current sleep and stops message 17
            // from hiding anything.
            playbackActive = false;
            handler.removeMessages(17);
            // Dismissed so no popup stays attached once the activity goes away.
            popuWindow.dismiss();
            verticalSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onClick(View v) {
        if (v == play) {
            // buttonFlag true means playing, so this tap pauses and shows the play icon.
            if (buttonFlag) {
                play.setImageResource(com.cymenia.smarthome.R.drawable.icon_video_play);
                mediaPlayer.pause();
                buttonFlag = false;
            } else {
                play.setImageResource(com.cymenia.smarthome.R.drawable.icon_video_pause);
                mediaPlayer.start();
                buttonFlag = true;
            }
            // Restarts the hide timer so the popup stays hideDelayMillis after the last press.
            handler.removeMessages(17);
            handler.sendEmptyMessageDelayed(17, hideDelayMillis);
        }
        if (v == fastPlay) {

            speedOfProgress(true);

        }
        if (v == fastBack) {

            speedOfProgress(false);

        }
        if (v == btnExit) {
            finish();
        }
    }

    /**
     * Jumps 5000 ms from the player's current position and mirrors it on the seek bar; onScroll
     * checks its own bounds before calling, the buttons call it directly.
     */
    private void speedOfProgress(boolean fast) {
        if (fast) { // 快进
            int nowPosition1 = mediaPlayer.getCurrentPosition();
            nowPosition1 += 5000;
            mediaPlayer.seekTo(nowPosition1);
            seekbar.setProgress(nowPosition1);
            handler.removeMessages(17);
            handler.sendEmptyMessageDelayed(17, hideDelayMillis);
        } else {
            int nowPosition1 = mediaPlayer.getCurrentPosition();
            nowPosition1 -= 5000;
            mediaPlayer.seekTo(nowPosition1);
            seekbar.setProgress(nowPosition1);
            handler.removeMessages(17);
            handler.sendEmptyMessageDelayed(17, hideDelayMillis);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The listener's parameter shadows the field here; both refer to the finished player.
        mediaPlayer.seekTo(0); // 播放完成后回到开头
        buttonFlag = false;
        play.setImageResource(com.cymenia.smarthome.R.drawable.icon_video_play); // 完成之后更改按钮的图片
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Lets the next onScroll choose seek or volume mode afresh for this drag.
        firstScroll = true;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // 滑屏，用于显示音量和播放进度，distanceX和distanceY是指滑动时X和Y距离上次事件的变化量
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (firstScroll) {// 横向的距离变化大则调整进度，纵向的变化大则调整音量
            // Ties go to seeking; after this first move GESTURE_FLAG stays fixed until the finger
            // lifts.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                showVolume(false);
            } else {
                showVolume(true);
            }
        }
        if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                num = mediaPlayer.getCurrentPosition();
                // distanceX is the previous X minus the current X, so a positive value means the
                // finger moved left, which rewinds.
                if (distanceX >= AndBaseUtil.dip2px(PlayVideoActivity.this, STEP_PROGRESS)) {// 快退
                    gesture_iv_progress.setImageResource(com.cymenia.smarthome.R.drawable.souhu_player_backward);
                    // Rewinds only when more than 5000 ms have played, e.g. at 4000 ms nothing
                    // moves.
                    if (num > 5000) {
                        num -= 5000;
                        speedOfProgress(false);
                    }
                } else if (distanceX <= -AndBaseUtil.dip2px(PlayVideoActivity.this, STEP_PROGRESS)) {// 快进
                    gesture_iv_progress.setImageResource(com.cymenia.smarthome.R.drawable.souhu_player_forward);
                    // Forward only while at least 5000 ms remain before playerDuration.
                    if (num < (playerDuration - 5000)) {
                        num += 5000;
                        speedOfProgress(true);
                    }
                }
            }
            // Label shows num after the ±5000 ms change, over the duration read in onPrepared.
            geture_tv_progress_time.setText(converLongTimeToStr(num) + "/" + converLongTimeToStr(playerDuration));
        } else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
            // Re-read each event so changes made by keys or the bar count too.
            currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (Math.abs(distanceY) > Math.abs(distanceX)) {// 音量调节
                // Positive distanceY means the finger moved up, which raises the volume by one
                // step per qualifying event.
                if (distanceY >= AndBaseUtil.dip2px(PlayVideoActivity.this, STEP_VOLUME)) {// 音量调大
                    if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
                        currentVolume++;
                    }
                    gesture_iv_player_volume.setImageResource(com.cymenia.smarthome.R.drawable.souhu_player_volume);
                } else if (distanceY <= -AndBaseUtil.dip2px(PlayVideoActivity.this, STEP_VOLUME)) {// 音量调小
                    if (currentVolume > 0) {
                        currentVolume--;
                        if (currentVolume == 0) {// 静音，设定静音独有的图片
                            gesture_iv_player_volume.setImageResource(com.cymenia.smarthome.R.drawable.souhu_player_silence);
                        }
                    }
                }
                // The bar's listener then applies the new step to the stream and player.
                verticalSeekBar.setProgress(currentVolume);
            }
        }
        firstScroll = false;// 手指一旦移动，整个事件的move阶段的第一次distance已经执行完毕，故设置为false
        return false;
    }

    // 毫秒转换为 时:分:秒，不足一小时只显示 分:秒
    private String converLongTimeToStr(long time) {
        // E.g. 3,725,000 ms gives hour 1, minute 2, second 5, so "01:02:05"; 125,000 ms gives
        // "02:05" with no hour part.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long hour = time / hh;
        long minute = (time - hh * hour) / mi;
        long second = (time - hh * hour - mi * minute) / ss;
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return hour > 0 ? strHour + ":" + strMinute + ":" + strSecond : strMinute + ":" + strSecond;
    }

    // 若tag为true，显示音量变化，否则显示进度变化
    private void showVolume(boolean tag) {
        // The flag set here is what onScroll reads on later move events of the same drag.
        if (tag) {
            gesture_volume_layout.setVisibility(View.VISIBLE);
            gesture_progress_layout.setVisibility(View.INVISIBLE);
            GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
        } else {
            gesture_volume_layout.setVisibility(View.INVISIBLE);
            gesture_progress_layout.setVisibility(View.VISIBLE);
            GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
        }
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    // 滑屏，快速移动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    // 执行video控制
    public void onPrepared(MediaPlayer mp) {
        // Stretches the surface to fill its parent, while the buffer is fixed at 480 by 360 and
        // scaled to fit.
        surView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surHolder.setFixedSize(480, 360);
        mp.start();
        // Until this runs playerDuration stays 0, which blocks forward seeks in onScroll.
        playerDuration = mp.getDuration();// 获取视频时长
    }

    @Override
    // 点击屏幕，显示控制栏
    public boolean onTouch(View arg0, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            // TapCountReset resets count 1000 ms after the first tap, so only a second tap inside
            // that window counts as count 2.
            if (count == 1) {// 这里也可根据  event.getPointerCount()的值来实现双、多击事件
                // A new reset thread per first tap; a second tap must arrive before it clears
                // count.
                new TapCountReset().start();
                firClick = (int) System.currentTimeMillis();
                if (!popFlag) {
                    popuWindow.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
                    verticalSeekBar.setVisibility(View.VISIBLE);
                    popFlag = true;
                    handler.removeMessages(17);
                    handler.sendEmptyMessageDelayed(17, hideDelayMillis);
                }
            } else if (count == 2) {
                secClick = (int) System.currentTimeMillis();
                // A second tap within 1000 ms of the first flips flag; both branches below then
                // show the popup if hidden.
                if (secClick - firClick < 1000) {
                    flag = !flag;
                    count = 0;
                }
                if (flag) {
                    if (!popFlag) {
                        popuWindow.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
                        verticalSeekBar.setVisibility(View.VISIBLE);
                        popFlag = true;
                        handler.removeMessages(17);
                        handler.sendEmptyMessageDelayed(17, hideDelayMillis);
                    }
                } else {
                    if (!popFlag) {
                        popuWindow.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
                        verticalSeekBar.setVisibility(View.VISIBLE);
                        popFlag = true;
                        handler.removeMessages(17);
                        handler.sendEmptyMessageDelayed(17, hideDelayMillis);
                    }
                }
                // Any second tap, fast or slow, starts a new tap window.
                count = 0;
                firClick = 0;
                secClick = 0;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Finger lift ends any gesture mode, so the next drag picks its mode again.
            GESTURE_FLAG = 0; // 手指离开屏幕后，重置调节音量或进度的标志
            gesture_volume_layout.setVisibility(View.INVISIBLE);
            gesture_progress_layout.setVisibility(View.INVISIBLE);
        }
        // The detector's result becomes this listener's result.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    // 监听音量键，显示音量控制
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:// 升高音量
                // Volume keys reuse the gesture overlay in volume mode.
                showVolume(true);
                gesture_volume_layout.setVisibility(View.VISIBLE);
                gesture_progress_layout.setVisibility(View.INVISIBLE);
                GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume < maxVolume) {
                    currentVolume++;
                }
                gesture_iv_player_volume.setImageResource(com.cymenia.smarthome.R.drawable.souhu_player_volume);
                verticalSeekBar.setProgress(currentVolume);
                // The overlay hides itself 1000 ms after the key press through message 21.
                handler.sendEmptyMessageDelayed(21, 1000);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:// 降低音量
                showVolume(true);
                currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume > 0) {
                    currentVolume--;
                    if (currentVolume == 0) {// 静音，设定静音独有的图片
                        gesture_iv_player_volume.setImageResource(com.cymenia.smarthome.R.drawable.souhu_player_silence);
                    }
                }
                // The new step reaches the stream and the player through the bar's listener.
                verticalSeekBar.setProgress(currentVolume);
                handler.sendEmptyMessageDelayed(21, 1000);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Volume keys are consumed here, so only the bar's listener changes the stream volume.
        return true;
    }

    /**
     * Posts message 18 once a second while playbackActive is set. Its first action schedules the
     * popup to hide after hideDelayMillis ms.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            // Runs once at start, so the popup hides hideDelayMillis after playback begins unless
            // a tap re-arms it.
            handler.sendEmptyMessageDelayed(17, hideDelayMillis);
            while (playbackActive) {
                try {
                    // Sleeps first, so the first time update comes about 1000 ms after start and
                    // the loop runs until onDestroy clears playbackActive.
                    sleep(1000);
                    handler.sendEmptyMessage(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits 1000 ms off the main thread, then sets count to 0 so the next tap starts a new window.
     */
    class TapCountReset extends Thread {

        @Override
        public void run() {
            try {
                sleep(1 * 1000);
                count = 0;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
