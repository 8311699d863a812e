/*
 * Pages through a list of Equipment, inflating one page per entry that shows its terminal text and
 * reacts to taps on its video area. Each page's view is also the key that instantiateItem returns,
 * so isViewFromObject compares by identity and destroyItem removes that same view. Tapping the
 * entry whose ID is "add001" starts VideoAddModifyFActivity through the hosting fragment for a
 * result. Tapping any other entry builds connection details and opens a live view or local video
 * screen.
 */
package com.talleto.pricloud.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.family.fragment.VideoFragment;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.smarthome.ui.activity.LiveviewActivity;
import com.talleto.pricloud.uhomeusers.videotalk.LocalShowVideo;
import com.talleto.smarthome.ui.activity.VideoAddModifyFActivity;

import java.util.List;

public class RotateVideoPagerAdapter extends PagerAdapter {    
	Context mContext;
	List<Equipment> mEquipments;
	VideoFragment mFragment;
	  
    /**
     * Request code for the fragment's startActivityForResult, so the add screen's result returns
     * to that fragment's onActivityResult as code 1.
     */
    private final int REQUSETREFRESH = 1;
	
    /**
     * The list is kept by reference; the page count and every tap read it directly.
     */
    public RotateVideoPagerAdapter(Context context, VideoFragment fragment, List<Equipment> equipments) {
        mContext = context;
        mEquipments = equipments;
        mFragment = fragment;
    }    
  
    @Override  
    public int getCount() {  
        return mEquipments.size();  
    }
  
    @Override  
    public boolean isViewFromObject(View view, Object o) {  
        return view == o;  
    }  
  
  
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {    
    	View mFamilyView = View.inflate(mContext, R.layout.view_family_img, null);  
    	ViewHolder viewHolder = new ViewHolder();
    	viewHolder.tv_family_vp = (TextView) mFamilyView.findViewById(R.id.tv_family_vp);
    	viewHolder.rl_family_video = (RelativeLayout) mFamilyView.findViewById(R.id.rl_family_video);
    	viewHolder.tv_family_vp.setText(mEquipments.get(position).getEquipmentTerminal());
    	
        // The entry is read from the list at tap time, using the captured position.
        viewHolder.rl_family_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if ("add001".equals(mEquipments.get(position).getEquipmentID())) {
					Intent intent = new Intent(mContext, VideoAddModifyFActivity.class);
					Equipment equipment = null;
					Bundle bundle=new Bundle();
					bundle.putSerializable("equipment", equipment);
					intent.putExtras(bundle);
					mFragment.startActivityForResult(intent, REQUSETREFRESH);
				} else {
					// Below API level 8, only a short toast is shown and nothing opens.
					if (Build.VERSION.SDK_INT < 8) {
						ToastUtils.showShort(mContext, R.string.ban_ben_guo_di);
						return;
					}
					Intent itent = new Intent();//视频预览界面

					Equipment equ = mEquipments.get(position);
					EquipmentInfo eInfo = new EquipmentInfo();
					eInfo.setHouseId(equ.getEquipmentHouseID());		//家庭ID
					eInfo.setIp(equ.getEquipmentIP());					//IP
					// A non-numeric port is only printed. A bad main port also skips the video
					// port, while the remaining fields are still set.
					try {
						eInfo.setPort(Integer.parseInt(equ.getEquipmentPort()));
						eInfo.setVideoPort(Integer.parseInt(equ.getEquipmentPort1()));
					} catch (Exception e) {
						e.printStackTrace();
					}								//端口
					eInfo.setUserName(equ.getEquipmentName());			//用户名
					eInfo.setPwd(equ.getEquipmentPWD());				//密码
					eInfo.setType(equ.getEquipmentPluginTag());			//类型
					// Identify code "34" takes precedence and passes the whole Equipment to
					// LiveviewActivity under "H3P2P". Otherwise only a plugin tag equal to TCP,
					// ignoring case, opens LocalShowVideo in remote mode, and other tags open
					// nothing.
					if(equ.getEquipmentIdentify().equals("34")){
						Bundle bundle = new Bundle();					
						bundle.putSerializable("H3P2P",equ);
						ActivityUtils.to(mContext, LiveviewActivity.class, bundle);
					} else if("TCP".equalsIgnoreCase(eInfo.getType())) {
						itent.putExtra("equipInfo", eInfo);//传值为视频信息类
						itent.setClass(mContext, LocalShowVideo.class);
						itent.putExtra("videoType", LocalShowVideo.VIDEO_TYPE_REMOTE);
						mContext.startActivity(itent);
					}
	            }
            }
        });
         
        container.addView(mFamilyView);  
         
        return mFamilyView;  
    }  
  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView((View) object);  
    } 
    
    class ViewHolder {  
    	public TextView tv_family_vp;
    	public RelativeLayout rl_family_video;
    	public ImageView img;
    }  
}
