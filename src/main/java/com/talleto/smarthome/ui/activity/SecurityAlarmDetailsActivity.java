/*
 * Shows one alarm record handed over from the alarm list. onCreate finds the views and sets the
 * back area to close this screen. initData then fills the labelled text fields from the record in
 * the Intent extras. When a video path exists, tapping either the video image or its row opens
 * PlayVideoActivity with that path. When picture paths exist, one square ImageView per path is
 * added and loaded through ImageLoader, and a missing video or missing pictures show their "none"
 * text instead.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.AlarmRecord;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.ImageLoadingListenerImpl;

public class SecurityAlarmDetailsActivity extends SHBaseActivity
{
	/**
	 * Same object as this, used as the Context for ImageViews created in initData.
	 */
	private SecurityAlarmDetailsActivity	instance;
	
	private RelativeLayout					left_rl;
	
	/**
	 * Read once in initData from the "alarmRecord" extra that SecurityAlarmActivity puts in its
	 * Bundle.
	 */
	private AlarmRecord						alarmRecord;
	
	private ImageView						img_alarm_record_video;
	private TextView						txt_alarm_record_room;
	private TextView						txt_alarm_record_devname;
	private TextView						txt_alarm_record_time;
	private TextView						txt_alarm_record_phoneno;
	private TextView						txt_alarm_record_logmessage;
	private TextView						txt_alarm_record_video;
	private TextView						txt_alarm_record_video_none;
	private TextView						txt_alarm_record_pic;
	private TextView						txt_alarm_record_pic_none;
	
	private RelativeLayout					rl_alarm_record_video;
	private RelativeLayout					rl_alarm_record_pic;
	
	private LinearLayout					ll_alarm_record_pic;
	private LinearLayout					ll_alarm_record_video;
	
	public ImageLoader						mImageLoader;
	public ImageLoadingListenerImpl			mImageLoadingListenerImpl;
	
	public SecurityAlarmDetailsActivity()
	{
		this.instance = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_alarm_details);
		// 实例化组件
		this.initView();
		// 加载监听
		this.setListener();
		// 加载数据
		this.initData();
	}
	
	@Override
	public void initView()
	{
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		
		txt_alarm_record_room = (TextView) findViewById(R.id.txt_alarm_record_room);
		txt_alarm_record_devname = (TextView) findViewById(R.id.txt_alarm_record_devname);
		txt_alarm_record_time = (TextView) findViewById(R.id.txt_alarm_record_time);
		txt_alarm_record_phoneno = (TextView) findViewById(R.id.txt_alarm_record_phoneno);
		txt_alarm_record_logmessage = (TextView) findViewById(R.id.txt_alarm_record_logmessage);
		txt_alarm_record_video = (TextView) findViewById(R.id.txt_alarm_record_video);
		txt_alarm_record_video_none = (TextView) findViewById(R.id.txt_alarm_record_video_none);
		txt_alarm_record_pic = (TextView) findViewById(R.id.txt_alarm_record_pic);
		txt_alarm_record_pic_none = (TextView) findViewById(R.id.txt_alarm_record_pic_none);
		
		img_alarm_record_video = (ImageView) findViewById(R.id.img_alarm_record_video);
		rl_alarm_record_video = (RelativeLayout) findViewById(R.id.rl_alarm_record_video);
		rl_alarm_record_pic = (RelativeLayout) findViewById(R.id.rl_alarm_record_pic);
		
		ll_alarm_record_pic = (LinearLayout) findViewById(R.id.ll_alarm_record_pic);
		ll_alarm_record_video = (LinearLayout) findViewById(R.id.ll_alarm_record_video);
	}
	
	@Override
	public void setListener()
	{
		left_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Only this screen closes, returning to the list; the list screen's back area
				// calls finishAllActivity instead.
				finish();
			}
		});
	}
	
	@Override
	public void initData()
	{
		mImageLoader = ImageLoader.getInstance();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
		
		// The Intent must carry extras; if the "alarmRecord" key is absent the record is null and
		// every view keeps its layout defaults.
		alarmRecord = (AlarmRecord) getIntent().getExtras().getSerializable("alarmRecord");
		if (alarmRecord != null)
		{
			// Each label is a string resource with the value appended by string concatenation, so
			// a null value appears as the text "null".
			txt_alarm_record_room.setText(getResString(com.cymenia.smarthome.R.string.fang_jian_ming_chen_) + alarmRecord.getLogRoomAddress());
			txt_alarm_record_devname.setText(getResString(com.cymenia.smarthome.R.string.she_bei_ming_chen_) + alarmRecord.getLogDevName());
			txt_alarm_record_time.setText(getResString(com.cymenia.smarthome.R.string.bao_jing_shi_jian_) + alarmRecord.getLogDateTime());
			txt_alarm_record_phoneno.setText(getResString(com.cymenia.smarthome.R.string.bao_jing_shou_ji_hao_ma_) + alarmRecord.getLogPhoneNo());
			txt_alarm_record_logmessage.setText(alarmRecord.getLogMessage());
			
			// The thumbnail and its row container start the same playback, each passing the path
			// under "videoUrl" when clicked.
			if (alarmRecord.getLogVideoPath() != null)
			{
				txt_alarm_record_video_none.setVisibility(View.GONE);
				img_alarm_record_video.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						Bundle data = new Bundle();
						data.putString("videoUrl", alarmRecord.getLogVideoPath());
						gotoActivity(PlayVideoActivity.class, data);
					}
				});
				ll_alarm_record_video.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						Bundle data = new Bundle();
						data.putString("videoUrl", alarmRecord.getLogVideoPath());
						gotoActivity(PlayVideoActivity.class, data);
					}
				});
			}
			else
			{
				txt_alarm_record_video_none.setVisibility(View.VISIBLE);
			}
			// An array of length zero still hides the "none" text but adds no images.
			if (alarmRecord.getLogPicturePath() != null)
			{
				txt_alarm_record_pic_none.setVisibility(View.GONE);
				String[] picpath = alarmRecord.getLogPicturePath();
				// A single params object, 300dp wide and high from dimen_300dp, is shared by every
				// picture view added below.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(com.cymenia.smarthome.R.dimen.dimen_300dp),
						(int) getResources().getDimension(com.cymenia.smarthome.R.dimen.dimen_300dp));
				for (int i = 0; i < picpath.length; i++)
				{
					ImageView img = new ImageView(instance);
					// Ids follow the loop index, so the first picture gets id 0 and the third gets
					// id 2.
					img.setId(i);
					img.setLayoutParams(params);
					// Loading runs asynchronously: the view is added at once and filled when
					// ImageLoader finishes, with mImageLoadingListenerImpl receiving the load
					// callbacks.
					mImageLoader.displayImage(picpath[i], img, mImageLoadingListenerImpl);
					ll_alarm_record_pic.addView(img);
				}
			}
			else
			{
				txt_alarm_record_pic_none.setVisibility(View.VISIBLE);
			}
		}
	}
}
