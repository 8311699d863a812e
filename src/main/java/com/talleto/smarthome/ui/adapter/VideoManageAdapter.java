/*
 * Shows video and gateway devices in a list and lets the user delete one. getView binds each
 * Equipment to its row, choosing a type label, caption and icon from the device identifier and
 * type ID. The delete icon opens a confirm dialog; on confirm it shows a loading dialog and calls
 * GlobalTools.DeleteEquipment. The response callback posts a message to MyHander, which refreshes
 * the list or shows a toast, and closes the loading dialog that the confirm step stored in the
 * shared mLoadingDialog field.
 */
package com.talleto.smarthome.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.UhomeDeafultInfo;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 *视频设备管理adapter
 */
public class VideoManageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Equipment> mLists;

	/**
	 * These row view fields are shared by all rows and are reassigned on every getView call, so
	 * they refer only to the last row bound.
	 */
	private TextView txtEquipmentname, txtEquipmenttype, txtEquipmentusername, txtName,
			txtEquipmentpwd;
	private ImageView imgRemoveEquipment, imgEquipment;

	Gson gson = new Gson();
	/**
	 * The token is read once, when the adapter is created, and is reused for every delete request.
	 */
	String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);

	/**
	 * Message 10 refreshes the list after a delete succeeds and closes the loading dialog. Message
	 * 20 closes the loading dialog and shows its string obj as a toast.
	 */
	private final static int MSG_DETELE_EQUIPMENT = 10;
	private final static int MSG_HIDE_PROMPT = 20;

	/**
	 * Each confirmed delete replaces this dialog, so the handler closes only the most recent one.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * adapter, so messages are handled on that thread.
	 */
	private MyHander mHander = new MyHander();



	public VideoManageAdapter(Context context, List<Equipment> list) {
		mContext= context;
		mLists = list;
	}

	@Override
	public int getCount() {
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mLists.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View view ;


		// There is no view holder here, so every bind looks up all seven views again.
		if (convertView==null){
			view = View.inflate(mContext, R.layout.video_manage_item, null);
		}else{
			view=convertView;
		}
		txtEquipmentname = (TextView) view.findViewById(R.id.txtEquipmentname);
		txtEquipmenttype = (TextView) view.findViewById(R.id.txtEquipmenttype);
		txtEquipmentusername = (TextView) view.findViewById(R.id.txtEquipmentusername);
		txtName = (TextView) view.findViewById(R.id.txtName);
		txtEquipmentpwd = (TextView) view.findViewById(R.id.txtEquipmentpwd);
		imgRemoveEquipment = (ImageView) view.findViewById(R.id.imgRemoveEquipment);
		imgEquipment = (ImageView) view.findViewById(R.id.imgEquipment);
		final Equipment info = mLists.get(position);
		if (info != null) {
			txtEquipmentname.setText(info.getEquipmentTerminal());

			String type = "";
			// Identifier mapping: "000000-A" and "000000-B" give the terminal label, "32" gives
			// H3, "99" gives F, "33" gives onvif and "34" gives p2p. Any other identifier leaves
			// the type empty and txtName unchanged. The identifier must be non-null, because
			// equals is called on it.
			if(info.getEquipmentIdentify().equals("000000-A")){
				type = mContext.getResources().getString(com.cymenia.smarthome.R.string.u9_zhong_duan);
				txtName.setText(com.cymenia.smarthome.R.string.she_bei_ji_sheng_hao_);
			} else if (info.getEquipmentIdentify().equals("000000-B")) {
				type = mContext.getResources().getString(com.cymenia.smarthome.R.string.u9_zhong_duan);
				txtName.setText(com.cymenia.smarthome.R.string.she_bei_ji_sheng_hao_);
			} else if (info.getEquipmentIdentify().equals("32"))  {
				type = mContext.getResources().getString(com.cymenia.smarthome.R.string.H3);
				txtName.setText(com.cymenia.smarthome.R.string.she_bei_ji_sheng_hao_);
			} else if (info.getEquipmentIdentify().equals("99")) {
				type = mContext.getResources().getString(com.cymenia.smarthome.R.string.F);
				txtName.setText(com.cymenia.smarthome.R.string.she_bei_ji_sheng_hao_);
			} else if (info.getEquipmentIdentify().equals("33")){
				type = mContext.getResources().getString(com.cymenia.smarthome.R.string.onvif);
				txtName.setText(com.cymenia.smarthome.R.string.she_bei_yong_hu_ming_);
			} else if (info.getEquipmentIdentify().equals("34")){
				type = mContext.getResources().getString(com.cymenia.smarthome.R.string.p2p);
				txtName.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.video_uid));
			}

			// Type ID 4 gets the gateway logo. Type ID 1 gets a camera icon only for identifiers
			// "33" or "34"; other identifiers keep the row's previous background. Every other type
			// ID gets the terminal icon.
			if (info.getEquipmentTypeID()==4){
				imgEquipment.setBackgroundResource(com.cymenia.smarthome.R.drawable.gatewaylogo);
			}else if (info.getEquipmentTypeID()==1){
				if("33".equals(info.getEquipmentIdentify())){
					imgEquipment.setBackgroundResource(com.cymenia.smarthome.R.drawable.she_xiang_tou2);
				}else if("34".equals(info.getEquipmentIdentify())){
					imgEquipment.setBackgroundResource(com.cymenia.smarthome.R.drawable.she_xiang_tou);
				}
			}else{
				imgEquipment.setBackgroundResource(com.cymenia.smarthome.R.drawable.zhong_duan);
			}

			txtEquipmenttype.setText(type);
			txtEquipmentusername.setText(info.getEquipmentName());
			txtEquipmentpwd.setText(info.getEquipmentPWD());
		}
		// The listener is re-attached on every bind, so it captures this row's info and position.
		imgRemoveEquipment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder alter = new AlertDialog.Builder(mContext);
				alter.setTitle(com.cymenia.smarthome.R.string.ti_shi);
				alter.setMessage(com.cymenia.smarthome.R.string.shi_fou_shan_chu_she_bei);
				alter.setPositiveButton(mContext.getResources().getString(com.cymenia.smarthome.R.string.que_ding), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mLoadingDialog = new LoadingDialog(mContext, mContext.getResources().getString(com.cymenia.smarthome.R.string.shan_chu_zhong),
								true);
						mLoadingDialog.showDialog();
						// The position captured at bind time is the index that is removed from
						// mLists if the delete succeeds.
						deleteEquipment(info.getEquipmentID(), position);
					}
				});
				// The negative button has an empty handler; the dialog simply closes.
				alter.setNegativeButton(mContext.getResources().getString(com.cymenia.smarthome.R.string.qu_xiao), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
				alter.create().show();

			}
		});
		return view;
	}

	private void deleteEquipment(final String equipmentID, final int position) {
		GlobalTools.DeleteEquipment(token, equipmentID, new HttpRequestListener() {



			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onResponse(Object content) {

				// The response's string form is parsed as JSON into a UhomeDeafultInfo.
				Type type = new TypeToken<UhomeDeafultInfo>(){}.getType();
				UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(content.toString(),type);
				// Only result code "0" counts as success. Any other code, for example "1", sends
				// the server's message to be shown as a toast.
				if ("0".equals(uhomeDeafultInfo.getResultCode())){

					// The item is removed here in the callback, but notifyDataSetChanged runs only
					// in the handler, so the list view is refreshed on the handler's thread.
					mLists.remove(position);
					mHander.obtainMessage(MSG_DETELE_EQUIPMENT, position).sendToTarget();
				}else{

					mHander.obtainMessage(MSG_HIDE_PROMPT, uhomeDeafultInfo.getMsg()).sendToTarget();
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();

				// A network failure takes the same prompt path as a failed result, using the
				// network-error string.
				mHander.obtainMessage(MSG_HIDE_PROMPT, mContext.getResources().getString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
			}


			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	private class MyHander extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// Message codes other than the two constants are ignored.
			switch (msg.what) {

				case MSG_DETELE_EQUIPMENT:
					notifyDataSetChanged();
					if (mLoadingDialog != null) {
						mLoadingDialog.closeDialog();
					}
					break;

				case MSG_HIDE_PROMPT:
					//动画停止
					if(mLoadingDialog != null){
						mLoadingDialog.closeDialog();
					}

					// A null obj, such as a server message that is missing, still closes the
					// dialog but shows no toast.
					if (msg.obj != null) {
						String result = (String)msg.obj;
						PromptTool.showToast(result);
					}
					break;
			}
		}
	}
}
