/*
 * Shows the outcome of a WeChat payment and routes the user onward. onCreate reads order details
 * from the launching intent; when they are present it fills the order screen and opens a waiting
 * dialog whose buttons let the user report success or failure by hand, otherwise it hides the
 * order area. The WeChat API hands this intent, and any later one through onNewIntent, to onResp,
 * which either opens the result web page and calls SysApplication's exit, or, with no order name,
 * broadcasts the answer code and shows a toast. A red-envelope dialog can chain into a share popup
 * through mHandler.
 */
package com.talleto.pricloud.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.activityh5.H5ActiveActivity;
import com.talleto.pricloud.activityh5.H5OrderCompleteActivity;
import com.talleto.pricloud.entity.CallBackInfo;
import com.talleto.pricloud.entity.OrderNumberInfo;
import com.talleto.pricloud.main.H5MainActivity;
import com.talleto.pricloud.utils.ActivityUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	private static final String TAG = "MicroMsg.WXPayEntryActivity";
	/** The app's WeChat app id, registered by every screen that talks to WeChat. */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private IWXAPI api;
	private TextView tv_order_name, tv_order_number, tv_order_amount, tv_order_payamount, tv_title_mid;
	private Button btn_vieworder, btn_continuebuy;
	private ScrollView sv_wxorder;
	private LoadingWxDialog dialog;
	/**
	 * Extras from the launching intent; ordername also selects the mode, since onResp takes the
	 * plain broadcast path when it is null or empty.
	 */
	private String ordernumber, ordername, orderamount, payamount, h5url, failurl;
	/**
	 * From the "istwice" extra: on failure it makes onResp just finish instead of opening the
	 * failure page, and it stops the view-order button from opening the order list.
	 */
	private boolean istwice = false;
	private OrderNumberInfo orderid = new OrderNumberInfo();
	private LinearLayout ll_title_left, ll_title_right, ll_sendred;
	private CallBackInfo callback;
	private static final int MSG_RED = 1;
	/**
	 * Target URL handed to both share actions in PopupHead.
	 */
	private String redurl;
	/**
	 * Launcher icon attached as media to every share; built at the end of onCreate.
	 */
	UMImage umengimg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_wxorder);
		// Registers with SysApplication; every exit() call below goes through the same instance.
		SysApplication.getInstance().addActivity(this);

		// Without extras every order field stays null and istwice stays false, which selects the
		// branch that hides the order layout.
		if (getIntent().getExtras() != null) {
			ordername = getIntent().getExtras().getString("ordername");
			ordernumber = getIntent().getExtras().getString("ordernumber");
			orderamount = getIntent().getExtras().getString("orderamount");
			payamount = getIntent().getExtras().getString("payamount");
			h5url = getIntent().getExtras().getString("h5url");
			failurl = getIntent().getExtras().getString("failurl");
			istwice = getIntent().getExtras().getBoolean("istwice");
		}
		// The views and the dialog are set up only in this branch; onResp and the dialog buttons
		// use them only when ordername is present, which means this branch ran.
		if (ordername == null) {
			LinearLayout ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
			ll_wxpay.setVisibility(View.GONE);
		} else {
			initview();
			dialog = new LoadingWxDialog(this);
			dialog.show();
			dialog.btn_success.setOnClickListener(this);
			dialog.btn_failed.setOnClickListener(this);
		}
		// handleIntent gives the launch intent to the WeChat SDK, which reports back through onReq
		// and onResp of this handler.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
		umengimg = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
	}

	private void initview() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");

		ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
		ll_title_left.setVisibility(View.GONE);
		tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
		tv_title_mid.setText("微信支付");
		tv_title_mid.setTypeface(tf);
		ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
		ll_title_right.setVisibility(View.GONE);
		sv_wxorder = (ScrollView) findViewById(R.id.sv_wxorder);

		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_order_payamount = (TextView) findViewById(R.id.tv_order_payamount);

		tv_order_name.setText("订单号");
		tv_order_number.setText(ordernumber);
		tv_order_amount.setText("订单金额：" + orderamount);
		// Only the "WXPAY" order name shows the WeChat-paid amount; any other name hides that row.
		if (ordername.equals("WXPAY")) {
			tv_order_payamount.setText("微信支付：" + payamount);
		} else {
			tv_order_payamount.setVisibility(View.GONE);
		}

		btn_vieworder = (Button) findViewById(R.id.btn_vieworder);
		btn_vieworder.setOnClickListener(this);
		btn_continuebuy = (Button) findViewById(R.id.btn_continuebuy);
		btn_continuebuy.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, and handleIntent makes a result delivered to this
		// existing instance reach onResp as well.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Order mode: results update the order screen and navigate to the completion page.
		if (!TextUtils.isEmpty(ordername)) {
			// errCode 0 means success; comparing its string form to "0" amounts to resp.errCode ==
			// 0.
			if (String.valueOf(resp.errCode).equals("0")) {
				tv_title_mid.setText("支付成功");
				dialog.tv_wx_code.setText("支付成功");
				// Both istwice branches do the same thing: open the completion page only when an
				// h5url was supplied.
				if (!istwice) {
					if (h5url != null) {
						Bundle bundle = new Bundle();
						bundle.putString("h5url", h5url);
						ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
					}
				} else {
					if (h5url != null) {
						Bundle bundle = new Bundle();
						bundle.putString("h5url", h5url);
						ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
					}
				}
				SysApplication.getInstance().exit();
				finish();
				// Reload is called only when MyApplication flags the old version.
				if (MyApplication.isoldversion) {
					H5MainActivity.Reload();
				}
			} else {
				dialog.tv_wx_code.setText("支付失败");
				tv_title_mid.setText("支付失败");
				// A failed retry just closes; a first attempt opens the failure URL under the same
				// "h5url" key the success path uses.
				if (istwice) {
					finish();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("h5url", failurl);
					ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
					if (MyApplication.isoldversion) {
						H5MainActivity.Reload();
					}
					SysApplication.getInstance().exit();
					finish();
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			// Makes the order summary visible once the result is known.
			sv_wxorder.setVisibility(View.VISIBLE);
		} else {
			// Plain mode, with no order details: report the answer and close.
			String result = "";
			// 5: WeChat pay response
			if (resp.getType() == 5) {
				// the cloud-parking pay screen waits for WeChat's answer code under "result"
				sendBroadcast(new Intent("com.brirolor.wxpay.result").putExtra("result", resp.errCode));
				// Only 0, -1 and -2 set a message; any other code leaves result empty, and an
				// empty toast still shows. For example, errCode -2 shows the cancel text.
				switch (resp.errCode) {
					case 0:// 成功

						result = "正在处理中，请稍后刷新订单查看支付结果";

						break;
					case -1:// 错误
						result = "失败";
						break;
					case -2:// 取消
						result = "用户取消";
						break;
					default:
						break;
				}

				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}
			// Plain mode always closes, whatever the response type.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Calls exit(), opens the order list unless istwice, then finishes; any exception
			// while starting the page is printed and swallowed.
			case R.id.btn_vieworder:
				SysApplication.getInstance().exit();
				try {
					if (!istwice) {
						Bundle bundle = new Bundle();
						bundle.putString("url", "/view/product/productorderlist.html");
						bundle.putBoolean("isall", true);
						ActivityUtils.to(this, H5ActiveActivity.class, bundle);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Calls exit() only and does not call finish() itself.
			case R.id.btn_continuebuy:
				SysApplication.getInstance().exit();
				break;
			// Manual confirmation from the dialog: it updates the titles and the new-user flag and
			// reveals the summary, but starts no page, leaving the view-order and continue buttons
			// to navigate.
			case R.id.btn_success:
				try {
					tv_title_mid.setText("支付成功");
					dialog.tv_wx_code.setText("支付成功");
					MyApplication.setIsNewUser("10");
					if (dialog != null) {
						dialog.dismiss();
					}
					sv_wxorder.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Manual failure report: calls exit() and finishes without opening the failure page.
			case R.id.btn_failed:
				try {
					dialog.tv_wx_code.setText("支付失败");
					tv_title_mid.setText("支付失败");
					if (dialog != null) {
						dialog.dismiss();
					}
					SysApplication.getInstance().exit();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exit() and finishes, returning true so default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SysApplication.getInstance().exit();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the red-envelope dialog with the share count in sharesum. Tapping the envelope when
	 * operation is 1000 closes the dialog and posts MSG_RED, which opens the share popup; any
	 * other operation makes the tap do nothing.
	 */
	public void onUpdatePress(final int operation, String sharesum) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// Shown first so the window exists and the custom layout set next replaces the dialog's
		// own content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.layout_dialog_redenvelope);
		window.setBackgroundDrawable(new BitmapDrawable());
		// Kept in a field because mHandler later anchors the share popup to it.
		ll_sendred = (LinearLayout) window.findViewById(R.id.ll_sendred);
		ImageView iv_pick_close = (ImageView) window.findViewById(R.id.iv_pick_close);
		TextView tv_share_number = (TextView) window.findViewById(R.id.tv_share_number);
		tv_share_number.setText("恭喜获得" + sharesum + "个红包可分享");
		ll_sendred.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (operation) {
					case 1000:
						dlg.cancel();
						mHandler.sendEmptyMessage(MSG_RED);
						break;
				}
			}
		});
		iv_pick_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so MSG_RED runs on the UI thread after the
	 * envelope click returns.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RED:
					// The constructor shows the popup itself, so the reference needs no further
					// use.
					PopupHead popupHead = new PopupHead(WXPayEntryActivity.this, ll_sendred);
					break;
			}
		}
	};
	/**
	 * Full-screen popup sliding in at the bottom, offering WeChat friend and moments shares plus a
	 * cancel button.
	 */
	public class PopupHead extends PopupWindow {

		public PopupHead(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_share_pop, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

			final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menushow));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			// A non-null background lets outside touches dismiss the focusable popup.
			setBackgroundDrawable(new BitmapDrawable());
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			// Back dismisses the popup; returning false lets the key event continue to other
			// handlers.
			ll_popup.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dismiss();
						}
					}
					return false;
				}
			});
			TextView tv_weixin = (TextView) view.findViewById(R.id.tv_share_weixin);
			TextView tv_share_wx_circle = (TextView) view.findViewById(R.id.tv_share_wx_circle);
			Button btCancel = (Button) view.findViewById(R.id.item_popupwindows_cc);

			// Shares the red-envelope link to a WeChat friend, using the same title and text, then
			// dismisses, calls exit() and finishes straight after starting the share.
			tv_weixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShareAction(WXPayEntryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
							.withText(getString(R.string.red_share_title) + "红包").withTitle(getString(R.string.red_share_title) + "红包")
							.withTargetUrl(redurl).withMedia(umengimg)
							.setCallback(umShareListener).share();
					dismiss();
					SysApplication.getInstance().exit();
					finish();
				}
			});
			// Same as the friend share, but posts to WeChat moments.
			tv_share_wx_circle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShareAction(WXPayEntryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withText(getString(R.string.red_share_title) + "红包").withTitle(getString(R.string.red_share_title) + "红包")
							.withTargetUrl(redurl).withMedia(umengimg)
							.setCallback(umShareListener).share();
					dismiss();
					SysApplication.getInstance().exit();
					finish();
				}
			});
			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * Toasts the platform name together with the share outcome for each of the three callbacks.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(WXPayEntryActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(WXPayEntryActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(WXPayEntryActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

}
