/*
 * Shows a list of types and returns the one the user taps to the calling activity. The
 * "selectType" extra picks the list: 1 or 3 loads the equipmenttype string array, and any other
 * value loads plugintype. Loading appends one entry per array element to propertyRepairTypes and
 * then posts MSG_LOAD_SUCESSFUL. A tap posts MSG_UPDATE, which puts the row's typeId and typeName
 * into the result with RESULT_OK and finishes. onCreate loads data before initview builds the
 * adapter, so both steps rely on the handler running only after onCreate returns.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.RepairEquipmentSelectionAdapter;
import com.talleto.pricloud.uhomeusers.entity.PropertyRepairType;

import java.util.ArrayList;
import java.util.List;

public class EquipmentPluginTypeActivity extends Activity {
	/**
	 * Filled by getFirstData and passed to the adapter in initview. Each load call appends to it,
	 * so loading twice would list every entry twice.
	 */
	private List<PropertyRepairType> propertyRepairTypes = new ArrayList<PropertyRepairType>();
	/**
	 * Created as a field while the activity is constructed, so it binds to that thread's looper.
	 * Its messages run only after the current lifecycle callback has returned.
	 */
	private mHandler mHandler = new mHandler();
	private ListView pullableListView;
	private RepairEquipmentSelectionAdapter repairEquipmentSelectionAdapter;
	private LinearLayout ll_title_left,ll_title_right;
	private TextView tv_title_mid,tv_title_right;
	private int selectType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_plugin_type);
		// Runs before initview, so the adapter is still null when the load message is posted. This
		// works only because the handler processes that message after onCreate finishes and
		// initview has set the adapter.
		getFirstData();
		initview();
	}
	private void initview() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
		ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
		ll_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
		tv_title_mid.setText("设备类型");
		tv_title_mid.setTypeface(tf);
		pullableListView = (ListView) findViewById(R.id.lv_equiment_type_list);
		repairEquipmentSelectionAdapter = new RepairEquipmentSelectionAdapter(this, propertyRepairTypes);
		pullableListView.setAdapter(repairEquipmentSelectionAdapter);
		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is boxed into msg.obj and turned back into an int in
				// handleMessage.
				mHandler.obtainMessage(mHandler.MSG_UPDATE, position).sendToTarget();
			}

		});
	}
	public void getFirstData(){
		// getExtras() must return a bundle here. If the selectType key is missing it reads as 0,
		// which falls through to the plugin list.
		selectType = this.getIntent().getExtras().getInt("selectType");
		if(selectType == 1||selectType==3){
			getType();
		}else{
			getPluginType();
		}
	}
	private void getPluginType(){
		String[] pluginType = this.getResources().getStringArray(R.array.plugintype);
		PropertyRepairType propertyRepairType;
		for (int i = 0; i < pluginType.length; i++) {
			propertyRepairType = new PropertyRepairType();
			propertyRepairType.setPORRT_Name(pluginType[i]);
			// IDs are 1-based positions stored as strings, so the third array entry gets ID 3.
			// MSG_UPDATE parses the ID back to an int.
			propertyRepairType.setPORRT_ID(""+(i+1));
			propertyRepairTypes.add(propertyRepairType);
		}
		mHandler.obtainMessage(mHandler.MSG_LOAD_SUCESSFUL).sendToTarget();
	}
	private void getType(){
		String[] pluginType = this.getResources().getStringArray(R.array.equipmenttype);
		PropertyRepairType propertyRepairType;
		for (int i = 0; i < pluginType.length; i++) {
			propertyRepairType = new PropertyRepairType();
			propertyRepairType.setPORRT_Name(pluginType[i]);
			propertyRepairType.setPORRT_ID(""+(i+1));
			propertyRepairTypes.add(propertyRepairType);
		}
		mHandler.obtainMessage(mHandler.MSG_LOAD_SUCESSFUL).sendToTarget();
	}

	private class mHandler extends Handler {
		private final int MSG_LOAD_SUCESSFUL = 1;
		private final int MSG_LOAD_ERROE = 2;
		private final int MSG_UPDATE = 0x03;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SUCESSFUL:
				// An empty array skips this and leaves the adapter with the list it was built
				// with.
				if (propertyRepairTypes.size() > 0) {
					repairEquipmentSelectionAdapter.setDataList(propertyRepairTypes);
				}
				break;
			case MSG_UPDATE:
				// Converts the boxed Integer through a string. For example, tapping row 0 returns
				// typeId 1 and that row's name.
				int position = Integer.parseInt(msg.obj + "");
				Intent intent = new Intent();
				intent.putExtra("typeId", Integer.parseInt(propertyRepairTypes.get(position).getPORRT_ID()));
				intent.putExtra("typeName",propertyRepairTypes.get(position).getPORRT_Name());
				EquipmentPluginTypeActivity.this.setResult(Activity.RESULT_OK,intent);
				EquipmentPluginTypeActivity.this.finish();
				break;
			}
		}
	}
}
