/*
 * Shows the security alarm log as a pull-to-refresh list. onCreate finds the views and wires the
 * listeners. initData then points the shared web-service settings at the stored host and token and
 * sends the first query behind a loading dialog. getAlarmRecord calls the search method, and its
 * callback turns the reply into AlarmRecord objects and posts messages to MyHander. MyHander
 * closes the dialog, toasts any error text and refills alarmRecords on the thread that created it.
 * Tapping a row passes that record to SecurityAlarmDetailsActivity.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.AlarmRecord;
import com.talleto.smarthome.ui.adapter.SecurityAlarmAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.smarthome.ui.until.ImageLoadingListenerImpl;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.WSHelper;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class SecurityAlarmActivity extends SHBaseActivity
{
	/**
	 * Same object as this, kept so anonymous listeners and callbacks can pass the activity as a
	 * Context.
	 */
	private SecurityAlarmActivity		instance;
	
	private RelativeLayout				left_rl;
	private ListView					listAlarm;
	private RefreshableView				refreshableView;
	private SecurityAlarmAdapter		mSecurityAlarmAdapter;
	
	/**
	 * Backs the adapter and is indexed by row position on click; only MyHander changes its
	 * contents, so it is touched on one thread.
	 */
	private List<AlarmRecord>			alarmRecords;
	
	public static ImageLoader			mImageLoader;
	public static ImageLoadingListenerImpl mImageLoadingListenerImpl;
	
	private LoadingDialog				mLoadingDialog;
	private MyHander					mHandler;
	/**
	 * Message codes that MyHander.handleMessage switches on.
	 */
	private final static int			HANDLER_MSG_HIDE_PROMPT		= 10;
	private final static int			HANDLER_MSG_LOAD_ALARM		= 20;
	
	public SecurityAlarmActivity()
	{
		this.instance = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_alarm);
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
		
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listAlarm = (ListView) findViewById(R.id.listAlarm);
	}
	
	@Override
	public void setListener()
	{
		// The back area calls finishAllActivity rather than finish, as onBackPressed also does.
		left_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finishAllActivity();
			}
		});
		
		// Pulling down reruns the same query without showing the dialog again; finishRefreshing in
		// MyHander ends the pull.
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			
			@Override
			public void onRefresh()
			{
				try
				{
					getAlarmRecord();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 0);
		
		listAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l)
			{
				Bundle data = new Bundle();
				// Position i indexes alarmRecords directly, so rows must keep this list's order;
				// the cast requires AlarmRecord to be Serializable to travel in the Bundle.
				data.putSerializable("alarmRecord", (Serializable) alarmRecords.get(i));
				gotoActivity(SecurityAlarmDetailsActivity.class, data);
			}
		});
	}
	
	@Override
	public void initData()
	{
		// These static settings must be filled before getAlarmRecord, which reads WS_STOKEN_VALUE
		// and WS_URL; WS_URL is built from DEFAULT_DOMAIN plus WS_PATH only after the domain is
		// set.
		WSConfig.DEFAULT_DOMAIN = SPUtils.getInstance().getPamars("privateHost");
		WSConfig.WS_STOKEN_VALUE = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
		WSHelper.setSessionId(SPUtils.getInstance().getPamars(GlobalUtils.TOKEN));
		WSConfig.WS_URL = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;
		
		// Created once and kept in the shared Configs field, so later screens reuse the same
		// manager.
		if (Configs.mIRHostManager == null)
		{
			Configs.mIRHostManager = new IRHostManager(instance);
		}
		
		mImageLoader = ImageLoader.getInstance();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
		
		// Created on the main thread during onCreate, so messages posted from the callback are
		// handled there; it must exist before getAlarmRecord runs.
		mHandler = new MyHander();
		
		alarmRecords = new ArrayList<AlarmRecord>();
		mSecurityAlarmAdapter = new SecurityAlarmAdapter(instance, alarmRecords);
		
		listAlarm.setAdapter(mSecurityAlarmAdapter);
		
		mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
		// Closed by the HIDE_PROMPT message that each reply path sends.
		mLoadingDialog.show();
		getAlarmRecord();
	}
	
	private void getAlarmRecord()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The only parameter is the token copied from preferences in initData.
		params.put(WSConfig.WS_TOKEN, WSConfig.WS_STOKEN_VALUE);
		WSHelper.WSParams ps = new WSHelper.WSParams(WSConfig.NAMESPACE, WSConfig.METHOD_NAME_SEARCHWARLOG, WSConfig.WS_URL, params);
		
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			
			@Override
			public void callBack(Object obj)
			{
				// A null reply sends only HIDE_PROMPT with a network-error text, so the list keeps
				// its previous rows.
				if (obj != null)
				{
					SoapObject soapObj = (SoapObject) obj;
					// isOk arrives as text; parseBoolean is true only for "true" in any case, so
					// any other value takes the failure branch.
					boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
					String msg = soapObj.getPropertyAsString("message");
					// Every non-null reply empties the list, failed ones included. Only a
					// successful reply refills it. Both happen on the main thread in the handler.
					if (isSuccess)
					{
						SoapObject soapobj_equipment = (SoapObject) soapObj.getProperty("tag");
						List<AlarmRecord> records = getAlarmRecord(soapobj_equipment);
						// A null result means "tag" was absent or had no children, so the list
						// stays empty.
						// 停止对话框
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
						// 刷新数据
						mHandler.obtainMessage(HANDLER_MSG_LOAD_ALARM, records).sendToTarget();
					}
					else
					{
						// 弹出提示 停止对话框
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
						// Sent without obj, so the handler clears the list and adds nothing.
						mHandler.obtainMessage(HANDLER_MSG_LOAD_ALARM).sendToTarget();
					}
				}
				else
				{
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * 报警信息数据
	 * 
	 * @param alarmRecord
	 *            报警信息对象
	 * @return 报警信息LIST
	 */
	public List<AlarmRecord> getAlarmRecord(SoapObject alarmRecord)
	{
		// Returns null rather than an empty list when the node is null or has no children; the
		// handler treats null as nothing to add.
		List<AlarmRecord> list = null;
		if (alarmRecord != null)
		{
			int count = alarmRecord.getPropertyCount();
			if (count > 0)
			{
				list = new ArrayList<AlarmRecord>();
				for (int i = 0; i < count; i++)
				{
					// A child that is not a SoapObject or that the AlarmRecord constructor rejects
					// is logged and skipped, so three children with one bad one yield two records.
					try
					{
						SoapObject sobj = (SoapObject) alarmRecord.getProperty(i);
						list.add(new AlarmRecord(sobj));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		return list;
	}
	
	@Override
	public void onBackPressed()
	{
		// After the default back handling, this calls finishAllActivity, matching the back area's
		// click.
		super.onBackPressed();
		finishAllActivity();
	}
	
	class MyHander extends Handler
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HANDLER_MSG_HIDE_PROMPT:
			
				if (mLoadingDialog != null)
				{
					mLoadingDialog.closeDialog();
				}
				
				// Only the failure and network-error paths attach text to toast; the success path
				// sends none.
				if (msg.obj != null)
				{
					String msgStr = (String) msg.obj;
					PromptTool.showToast(msgStr);
				}
				// Ends any pull-to-refresh in progress, whichever way the reply went.
				refreshableView.finishRefreshing();
			
				break;
			
			case HANDLER_MSG_LOAD_ALARM:
				alarmRecords.clear();
				if (msg.obj != null)
				{
					// The unchecked cast relies on the callback posting only List<AlarmRecord>
					// objects with this code.
					alarmRecords.addAll((List<AlarmRecord>) msg.obj);
				}
				mSecurityAlarmAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
			
				break;
			}
		}
	}
}
