/*
 * Searches the local network for infrared hosts and lists them. onCreate registers for EventBus
 * events, and initData binds an empty list to the adapter, shows a loading dialog, sends the
 * search packet and starts a timeout. Replies arrive in onEventMainThread, which parses each
 * packet and keeps those whose int at offset 16 equals 8. A kept host dismisses the prompt and
 * refreshes the list through MyHander. If no host answers, the timeout posts a "no device" message
 * instead. Pull-to-refresh runs the same search and timeout again. mInfrareds is shared by the
 * adapter and the reply handler, and mTimeoutThread is replaced on each search.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.adapter.InfraredAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外搜索主机界面
 */
public class InfraredSearchActivity extends SHBaseActivity{
	
	/**隐藏提示气泡*/
	private static final int HANDLER_MSG_HIDE_PROMPT=10;
	/**加载红外主机*/
	private static final int HANDLER_MSG_LOAD_DEV=20;
	/**后退*/
	private RelativeLayout left_rl;
	/**刷新试图*/
	private RefreshableView refreshableView;
	/**UDP数据包主机列表*/
	private ListView listInfrared;
	/**UDP数据包列表适配器*/
	private InfraredAdapter mInfraredAdapter;
	/**List*数据源*/
	private List<Infrared> mInfrareds;
	/**实现类本体(内部类使用)*/
	private InfraredSearchActivity instance=this;
	/**等待对话框*/
	private LoadingDialog mLoadingDialog;
	/**UI事件句柄*/
	private MyHander mHandler;
	/**超时线程*/
	private TimeoutThread mTimeoutThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infrared_search);
		//注册EventBus接口(注册异步获取的数据回调)
		EventBus.getDefault().register(instance);
		initView();
		setListener();
		// initData must run after initView, because it binds the adapter to listInfrared, which
		// initView looked up.
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		left_rl=(RelativeLayout) findViewById(R.id.left_rl);
		refreshableView=(RefreshableView) findViewById(R.id.refreshable_view);
		listInfrared=(ListView) findViewById(R.id.listInfrared);
	}		

	/**
	 * 事件监听
	 */
	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshableView.setOnRefreshListener(
			new RefreshableView.PullToRefreshListener() {
				@Override
				public void onRefresh() {
					// RefreshableView calls this on its own thread; the list and its adapter change on
					// the UI thread, and the timeout ends the refresh when no host answers.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								//重新获取本地匹配的红外主机
								getLocalInfrared();
							} catch (Exception e) {
								e.printStackTrace();
							}
							startTimeOutThread(getResString(com.cymenia.smarthome.R.string.no_dev_in_local));
						}
					});
				}
			}, 0);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		//创建UI事件句柄
		mHandler=new MyHander();
		//创建List*数据源
		mInfrareds=new ArrayList<Infrared>();
		//创建适配器数据源
		mInfraredAdapter=new InfraredAdapter(instance, mInfrareds);
		//绑定Adapter
		listInfrared.setAdapter(mInfraredAdapter);
		//加载对话框
		mLoadingDialog=new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
		// The dialog is shown before the search, so either the first matching reply or the timeout
		// closes it through HANDLER_MSG_HIDE_PROMPT.
		mLoadingDialog.showDialog();
		//获取红外主机
		getLocalInfrared();
		//开启超时线程
		startTimeOutThread(getResString(com.cymenia.smarthome.R.string.no_dev_in_local));
	}
	
	/**
	 * 获取本地匹配的主机
	 */
	private void getLocalInfrared(){
		//清空原有显示数据
		mInfrareds.clear();
		// The adapter is notified right after clearing, so a refresh empties the visible list
		// before new replies come in.
		mInfraredAdapter.notifyDataSetChanged();
		//清空UDP数据源
		IRHostManager.udpInfrareds.clear();
		//开始检测
		UHomeServiceImpl.sendUDPData(System.getProperty("server.host", "255.255.255.255"),
				7800, 
				new UDPProtocol().searchEquipment());
	}
	
	/**
	 * 开启超时线程
	 */
	private void startTimeOutThread(final String msg){
		//如果超时线程存在,关闭
		if (mTimeoutThread!=null) 
			mTimeoutThread.interrupt();
		//开启超时线程
		mTimeoutThread=new TimeoutThread(new TimeoutThread.CallBack() {
			// Runs on the timeout thread, so it posts to mHandler; the message carries msg as obj,
			// and the handler shows it as a toast.
			@Override
			public void timeOutCall() {
				//关闭悬浮框，提示当前局域网无主机，并结束下拉刷新
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
			}
		}, 5000, true);
		mTimeoutThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//解除注册EventBus接口
		EventBus.getDefault().unregister(instance);
	}
	
	/**
	 * UDP数据包接收消息
	 * @param recData 接收到的投送的对象
	 */
	public void onEventMainThread(ReceiveData recData){
		//主机IP地址
		String addr = recData.getAddress().getHostAddress();
		//接收的数据
		byte []buff = recData.getData();
		//数据类型
		int type = ByteConvert.getInt(buff, 8);
		//数据命令
		int cmd = ByteConvert.getInt(buff, 12);
		// The packet type is the int at offset 8 and the command is the int at offset 12; any
		// other type or command is ignored.
		if((type == PackType.TP_DEVCHECK.getValue() && cmd==1)){ 
			try { 
				// The name is 16 GBK bytes from offset 36 and the ID is 24 bytes from offset 104.
				// trim() drops every char up to U+0020, so zero-byte padding is removed as well as
				// spaces.
				Infrared info=new Infrared();
				//7800 主机信息解析 
				//微网关名称
		    	String name = new String(buff, 36, 16, "GBK").trim(); 
	    		//微网关ID号
		    	String devID = new String(buff, 104, 24, "GBK").trim();
		    	// This log line reads 32 bytes from offset 36, so it can print more than the
		    	// 16-byte name that is stored.
		    	System.out.println("微网关名称为:" + new String(buff, 36, 32, "GBK").trim());
		    	System.out.println(addr+"");
		    	System.out.println(devID+"");
		    	System.out.println(ByteConvert.getInt(buff, 16)+"");
		    	//主机类型(8=红外主机)
		    	if(ByteConvert.getInt(buff, 16) == 8){ 
		    		//计入数据源
		    		info.setGatewayID(devID);
		    		info.setGatewayIP(addr);
		    		info.setGatewayName(name);
		    		// Duplicates are skipped only as far as Infrared.equals matches them; the host
		    		// is passed to addUDPList either way.
		    		if (!mInfrareds.contains(info))
		    			mInfrareds.add(info);
		    		//录入到缓存
		    		Configs.mIRHostManager.addUDPList(info);
		    		// This hide message has no obj, so the dialog and refresh close without a
		    		// toast; LOAD_DEV then redraws the list.
		    		mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
		    		mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
		    	}
			} catch (Exception e) {
				// A reply shorter than 128 bytes throws while the fields above are read, and is
				// skipped here.
				e.printStackTrace();
			}
		} 
	} 	
	
	/**
	 * UI事件句柄
	 */
	class MyHander extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Created with no Looper argument in initData, which runs on the UI thread, so
			// messages are handled there.
			switch (msg.what) {
			// Sent by the timeout with a text to show, or by a found host without one.
			case HANDLER_MSG_HIDE_PROMPT:
				//关闭悬浮框
				if (mLoadingDialog!=null) 
					mLoadingDialog.closeDialog();
				//存在提示信息时提示
				if (msg.obj!=null) {
					String msgStr= (String) msg.obj;
					PromptTool.showToast(msgStr);
				}
				refreshableView.finishRefreshing();
				//结束超时计时
				mTimeoutThread.setTimeOut(false);
				break;
			case HANDLER_MSG_LOAD_DEV:
				// The list itself was already updated in onEventMainThread; this only redraws it.
				mInfraredAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
				break;
			default:
				break;
			}
		}
	}
	
}
