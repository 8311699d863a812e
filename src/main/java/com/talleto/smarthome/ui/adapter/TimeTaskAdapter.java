/*
 * Lists timed tasks in a list view, one row per TimeTaskInfo. Each row shows the task time as
 * zero-padded hour:minute, the name of the scene whose ID matches the task's scene ID in the
 * shared Configs.scenes list, and a stop or start label chosen from the task status. Rows are
 * recycled through a ViewHolder kept in each row view's tag.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.TimeTaskInfo;
import com.talleto.smarthome.ui.until.Configs;

import java.util.List;

public class TimeTaskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TimeTaskInfo> mLists;
	private Context mContext;

	public TimeTaskAdapter(Context mContext,List<TimeTaskInfo> mLists) {
		super();
		this.mContext = mContext;
		this.mLists = mLists;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		
		// A null list reports zero rows, so the list view shows nothing instead of asking for
		// items.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
	    ViewHolder mViewHolder;
	    // The first inflation builds a holder and stores it in the tag; recycled rows fetch it
	    // back, so findViewById runs only once per row view.
	    if(convertView == null){
	    	convertView = inflater.inflate(R.layout.timed_task_item, null);
	    	mViewHolder = new ViewHolder(convertView);
	    	convertView.setTag(mViewHolder);
	    }else{
	    	mViewHolder = (ViewHolder) convertView.getTag();
	    }
	    
	    final TimeTaskInfo tInfo = mLists.get(position);
	    if(tInfo != null){
	    	String time_H = "";
	    	// Single digits get a leading zero: hour 7 and minute 5 give "07:05", while 12 and 30
	    	// give "12:30".
	    	if(tInfo.getTime_H() < 10){
	    		time_H = "0"+tInfo.getTime_H();
	    	}else{
	    		time_H = ""+tInfo.getTime_H();
	    	}
	    	String time_M = "";
	    	if(tInfo.getTime_M() < 10){
	    		time_M = "0"+tInfo.getTime_M();
	    	}else{
	    		time_M = ""+tInfo.getTime_M();
	    	}
	    	
	    	mViewHolder.txtTime.setText(time_H+":"+time_M);
	    	// Cleared first because a recycled row may still hold the previous task's scene; if no
	    	// scene matches, the text stays empty.
	    	mViewHolder.txtScene.setText("");
	    	if(Configs.scenes != null && Configs.scenes.size() > 0){
	    		for(int i=0;i<Configs.scenes.size();i++){
	    			// The task's numeric scene ID is turned into a string for comparison. The loop
	    			// has no break, so if several scenes share an ID, the last one wins.
	    			if(Configs.scenes.get(i).getSceneID().equals(String.valueOf(tInfo.getSceneID()))){
	    				mViewHolder.txtScene.setText(Configs.scenes.get(i).getSceneName());
	    			}
	    		}
	    	}
	    	
	    	// A status other than 0 or 1 leaves txtState with whatever text the view already had.
	    	if(tInfo.getTaskStatus() == 0){
	    		mViewHolder.txtState.setText(com.cymenia.smarthome.R.string.stop);
	    	}else if(tInfo.getTaskStatus() == 1){
	    		mViewHolder.txtState.setText(com.cymenia.smarthome.R.string.start);
	    	}
	    }
		return convertView;
	}

	class ViewHolder{
		private TextView txtTime, txtScene,txtState;

		public ViewHolder(View v){
			txtTime = (TextView)v.findViewById(R.id.txtTime);
			txtScene = (TextView)v.findViewById(R.id.txtScene);
			txtState = (TextView)v.findViewById(R.id.txtState);
		}
	}
}
