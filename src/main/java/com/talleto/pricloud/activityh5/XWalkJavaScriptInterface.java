/*
 * A JavaScript bridge for a WebView page: the @JavascriptInterface methods are called by page
 * script and mostly turn their string arguments into a Bundle and open a native screen through
 * ActivityUtils.to on mActivity. A few methods write login state into GlobalUtils, SPUtils and
 * MyApplication, or pick the home screen from a network reply. The payment methods build a fixed
 * list of pay methods and a prepay object priced in cents. Sharing parses JSON into wxShareInfo,
 * then posts a message to mHandler, which shows a popup anchored to mXWalkView. The bridge methods
 * rely on mActivity, which only the two Activity constructors set, and the share popup also needs
 * the WebView from the two-argument constructor.
 */
package com.talleto.pricloud.activityh5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymenia.cloudparking.ui.activity.CPMainActivity;
import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.activity.CartActivity;
import com.talleto.pricloud.activity.GoodsListActivity;
import com.talleto.pricloud.activity.OrderCompleteActivity;
import com.talleto.pricloud.activity.OrderPayActivity;
import com.talleto.pricloud.activity.PayAgainActivity;
import com.talleto.pricloud.entity.LoginData;
import com.talleto.pricloud.entity.NavigationBar;
import com.talleto.pricloud.entity.NewUserInfo;
import com.talleto.pricloud.entity.PayWayInfo;
import com.talleto.pricloud.entity.PublicCloudLogin;
import com.talleto.pricloud.entity.WxPrePay;
import com.talleto.pricloud.entity.WxShareInfo;
import com.talleto.pricloud.family.AccessControlMainActivity;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.main.H5MainActivity;
import com.talleto.pricloud.main.MainActivity;
import com.talleto.pricloud.service.EquipmentService;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.CheckLogin;
import com.talleto.pricloud.utils.DataCleanManager;
import com.talleto.pricloud.utils.LogUtil;
import com.talleto.pricloud.utils.Logger;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.pricloud.utils.WindowAlphaUtil;
import com.talleto.pricloud.wxapi.WXPayEntryActivity;
import com.talleto.smarthome.ui.activity.CtrlHostActivity;
import com.talleto.smarthome.ui.activity.VideoSurActivity;
import com.brirolor.global.TcService;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velravan.entity.GlobalHouse;
import com.velravan.entity.GlobalUtils;
import com.velravan.entity.House;
import com.velravan.utils.SPUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity, the WebView and the share data that the bridge calls share, so one instance
 * should stay tied to one activity and its WebView.
 */
public class XWalkJavaScriptInterface {

    /**
     * Anchor view for the share popup; only the two-argument constructor sets it.
     */
    WebView mXWalkView;

    Activity mActivity;
    Context mContext;

    private static final String TAG = "XWalkJavaScriptInterfac";
    boolean isHome = false;
    /**
     * Replaced by the parsed reply in GetMainType before it is passed on to MainActivity.
     */
    NavigationBar navigationBar = new NavigationBar();
    /**
     * Overwritten by each callSharePTMethod call and read later by the popup's click listeners, so
     * a click shares whatever the most recent call parsed.
     */
    WxShareInfo wxShareInfo = new WxShareInfo();
    /**
     * Some methods replace this instance and others reuse it; Gson keeps no per-call state, so
     * either way works.
     */
    Gson gson = new Gson();

    /**
     * The message code that mHandler turns into the share popup.
     */
    private static final int MSG_RED = 1;          //用来标记消息内容
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_ULIFE = 3;

    /**
     * Sets only the activity, so the share popup has no anchor view when this constructor is used.
     */
    public XWalkJavaScriptInterface(Activity activity) {
        mActivity = activity;
    }

    public XWalkJavaScriptInterface(Activity activity, WebView xwalkview) {
        mActivity = activity;
        mXWalkView = xwalkview;
    }
    /**
     * Leaves mActivity null, so the bridge methods that use the activity cannot run on an instance
     * built this way.
     */
    public XWalkJavaScriptInterface(Context context) {
        mContext = context;
    }

    //常规版本打开原生公共服务
    @JavascriptInterface
    public void callLocationMethod(String url,String type){
        // Type "1" opens the URL as a page in H5ActiveActivity. Any other type tests the
        // substrings in order and the first match wins, so a URL containing both "cloudpark" and
        // "smarthome" takes the parking branch. A URL that matches none also ends up as a page.
        if("1".equals(type)){
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            bundle.putBoolean("isall",false);
            ActivityUtils.to(mActivity, H5ActiveActivity.class,bundle);
        }else{
            if( url.contains("cloudpark") ){
                // Parking opens only when the login check returns true; otherwise nothing is
                // started here.
                if(CheckLogin.IsLogin(mActivity)){
                    ActivityUtils.to(mActivity, CPMainActivity.class);
                }
            }else if(url.contains("smarthome")){
                ActivityUtils.to(mActivity, CtrlHostActivity.class);
            }else if(url.contains("videoshow")){
                ActivityUtils.to(mActivity, VideoSurActivity.class);
            }else if(url.contains("cloudopendoor")){
                // Door access needs an audited room view, which SaveUserData sets when the login
                // reply carries one; otherwise the user only sees a pending-review toast.
                if (GlobalUtils.getPriRoomView().isAudited()) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AccessControlMainActivity.class);
                    mActivity.startActivity(intent);
                } else {
                   ToastUtils.showShort(mActivity, R.string.house_room_pending_review);
                }
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                bundle.putBoolean("isall",false);
                ActivityUtils.to(mActivity, H5ActiveActivity.class,bundle);
            }
        }
    }

    //H5单独打开开门
    @JavascriptInterface
    public void callOpendoorMethod(){
        // Same audit gate as the "cloudopendoor" branch of callLocationMethod.
        if (GlobalUtils.getPriRoomView().isAudited()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AccessControlMainActivity.class);
            mActivity.startActivity(intent);
        } else {
            ToastUtils.showShort(mActivity, R.string.house_room_pending_review);
        }
    }

    //清除缓存
    @JavascriptInterface
    public void cleancache(){
        // Clears the application's in-memory data first, then the app data kept on the device.
        MyApplication.cleardata();
        DataCleanManager.cleanAppData(mActivity);
    }

    //二合一跳H5
    @JavascriptInterface
    public void callGoH5Method(String url){
        // Passes isall as true, where callLocationMethod passes false for the same screen.
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putBoolean("isall",true);
        ActivityUtils.to(mActivity, H5ActiveActivity.class,bundle);
    }

    //二合一进行登录操作
    @JavascriptInterface
    public void callLoginMethod(){
        // The returned flag is ignored; whatever happens here comes from the check's own side
        // effects.
        CheckLogin.IsLogin(mActivity);
    }

    //二合一跳商品详情页
    @JavascriptInterface
    public void callGoodsMethod(String goodid,String comdityPlid,String comdityXz){
        Bundle bundle = new Bundle();
        // The ids go in as Serializable strings, so the goods screen must read them back under
        // these same three keys.
        bundle.putSerializable("id",goodid);
        bundle.putSerializable("comdityPlid",comdityPlid);
        bundle.putSerializable("comdityXz",comdityXz);
        ActivityUtils.to(mActivity, H5ActiveGoodsActivity.class,bundle);
    }

    //二合一拨打电话
    @JavascriptInterface
    public void callCallTelMethod(String tel){
        // ACTION_DIAL only opens the dialer with the number filled in, and no call is placed; for
        // example, "12345" becomes the URI "tel:12345".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tel));
        mActivity.startActivity(intent);
    }

    //二合一进入商品列表
    @JavascriptInterface
    public void callGoodsClassMethod(String fid,String flmc){
        Bundle bundle = new Bundle();
        bundle.putString("fid",fid);
        bundle.putString("flmc",flmc);
        LogUtil.e(fid);
        ActivityUtils.to(mActivity, GoodsListActivity.class,bundle);
    }


    //二合一立即购买
    @JavascriptInterface
    public void callBuyNowMethod(String goodsinfo,String num, String money){
        Bundle bundle = new Bundle();
        bundle.putBoolean("ish5",true);
        bundle.putString("goodsmsg",goodsinfo);
        bundle.putString("totalsum",num);
        bundle.putString("totalprice",money);
    }

    //二合一登录到二合一
    @JavascriptInterface
    public void callUserInfo2Method(String publicInfo,String o2oInfo,String userinfo,String account,String pwd){
        // The three JSON strings are parsed independently. SaveUserData dereferences each of the
        // resulting objects, so each string must parse to a non-null object.
        gson = new Gson();
        Type publico2otype = new TypeToken<PublicCloudLogin>(){}.getType();
        PublicCloudLogin publicUserInfo=gson.fromJson(publicInfo, publico2otype);
        Type o2otype = new TypeToken<NewUserInfo>(){}.getType();
        NewUserInfo newUserInfo=gson.fromJson(o2oInfo, o2otype);
        Type oldtype = new TypeToken<LoginData>(){}.getType();
        LoginData loginBean=gson.fromJson(userinfo, oldtype);
        SaveUserData(publicUserInfo,newUserInfo,loginBean,account,pwd);
    }
    /**
     * The order of steps matters: the public login sets GlobalUtils.login and house, the optional
     * private host is saved, then the token and house from newUserInfo replace the earlier house.
     * The room id is read from that newer house, the equipment service starts after room_id is
     * saved, and isLogin is set last.
     */
    private void SaveUserData(PublicCloudLogin publicInfo, NewUserInfo newUserInfo, LoginData loginBean, String account, String pwd){
        GlobalUtils.login = publicInfo.getData();
        /*****public_information*****/
        GlobalUtils.house = GlobalUtils.login.getHouse();
        // A null or empty host skips the whole block, so no house snapshot is saved and the
        // private API is not initialised.
        String privateHost = publicInfo.getData().getPrivateHost();
        if (privateHost != null && !privateHost.equals("")) {
            House house = GlobalUtils.login.getHouse();
            // Copies the house field by field into a GlobalHouse, which is serialized to a string
            // for SPUtils. If serialization throws IOException, the error is only logged, and the
            // host is still saved and initialised below.
            GlobalHouse globalHouse = new GlobalHouse();
            globalHouse.setID(house.getID());
            globalHouse.setName(house.getName());
            globalHouse.setMobile(house.getMobile());
            globalHouse.setAccount(house.getAccount());
            globalHouse.setPassword(house.getPassword());
            globalHouse.setAddress(house.getAddress());
            globalHouse.setRegMethod(house.getRegMethod());
            globalHouse.setAutoLock(house.isAutoLock());
            globalHouse.setDefaultRoomId(house.getDefaultRoomId());
            globalHouse.setHeadImage(house.getHeadImage());
            try {
                String strHouse = SPUtils.getInstance().serialize(globalHouse);
                SPUtils.getInstance().saveHouse(strHouse);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("house对象保存失败--" + e.getMessage());
            }
            // The host is saved before CustomerCloudApi is pointed at it.
            SPUtils.getInstance().savePamars("privateHost", privateHost);
            CustomerCloudApi.initPrivate(privateHost);
        }

        /*****login*****/
        String token = newUserInfo.getData().getToken();
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, token);
        // Overwrites the house that was taken from the public login above.
        GlobalUtils.house = newUserInfo.getData().getHouse();
        // A reply without a room view leaves the previously stored one in place.
        if (newUserInfo.getData().getPriRoomView() != null) {
            GlobalUtils.setPriRoomView(newUserInfo.getData().getPriRoomView());
        }
        /*****home******/
        String roomId = GlobalUtils.house.getDefaultRoomId();
        SPUtils.getInstance().savePamars("room_id",roomId);
        // Started only after room_id is saved.
        mActivity.startService(new Intent(mActivity, EquipmentService.class));

        if (loginBean.getData() != null) {
            // The password is the raw argument, and the token is copied from the top level of
            // loginBean onto its data object before both are stored in MyApplication.
            loginBean.getData().setPwd(pwd);
            loginBean.getData().setToken(loginBean.getToken());

            //智能家居用户名
            MyApplication.setIdnName(loginBean.getIdnName());
            MyApplication.setUserInfo(loginBean.getData());
        }

        MyApplication.isLogin = true;
    }

    //二合一进入首页
    @JavascriptInterface
    public void callGoIndexMethod(String natype,String intype){
        //如果是0就调用判断哪个首页，否则直接调用原先首页
        if( "0".equals(intype) ) {
            // Only "0" reaches this call, so GetMainType always receives "0" and forwards it to
            // MainActivity.
            GetMainType(intype);
        }else {
            // Any other value marks the old version in both preferences and memory, opens
            // H5MainActivity and closes the current screen.
            SPUtils.getInstance().putBoolean(GlobalUtils.IS_OLD_VERSION, true);
            MyApplication.isoldversion = true;
            ActivityUtils.to(mActivity, H5MainActivity.class);
            mActivity.finish();
        }
    }
    /**
     * Uses the token that SaveUserData stored and asks for the home layout asynchronously; the
     * current activity is finished only when onResponse runs.
     */
    private void GetMainType(final String intype){
        //首页进来
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetMainType(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<NavigationBar>() {
                }.getType();
                gson = new Gson();
                // The reply's toString() must be NavigationBar JSON. It is stored in the field and
                // also passed to MainActivity in the bundle.
                navigationBar = gson.fromJson(response.toString(), type);
                Bundle bundle = new Bundle();
                bundle.putString("intype",intype);
                bundle.putSerializable("navigationBar",navigationBar);
                // Clears the old-version flag in preferences and in memory, the reverse of
                // callGoIndexMethod's other branch.
                SPUtils.getInstance().putBoolean(GlobalUtils.IS_OLD_VERSION, false);
                MyApplication.isoldversion = false;
                ActivityUtils.to(mActivity, MainActivity.class,bundle);
                mActivity.finish();
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @JavascriptInterface
    public void callAllIconMethod(String url){
        // Opens the same screen with the same flags as callGoH5Method.
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putBoolean("isall",true);
        ActivityUtils.to(mActivity, H5ActiveActivity.class,bundle);
    }

    @JavascriptInterface
    public void callGoodsListMethod(String id,String type){
        // Opens H5NoTitleActivity, which receives the raw id and type.
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("type",type);
        ActivityUtils.to(mActivity, H5NoTitleActivity.class,bundle);
    }

    //二合一支付成功，跳支付成功页面
    @JavascriptInterface
    public void callOrderSuccessMethod(String orderbh,String zhzj){
            // The order name is fixed as "PayOnGoods", both the order amount and the paid amount
            // are zhzj, and the red-packet URL and share sum are left empty.
            Bundle bundle = new Bundle();
            bundle.putSerializable("ordername","PayOnGoods");
            bundle.putSerializable("ordernumber",orderbh);
            bundle.putSerializable("orderamount",zhzj);
            bundle.putSerializable("payamount",zhzj);
            bundle.putSerializable("redurl","");
            bundle.putSerializable("sharesum","");
            ActivityUtils.to(mActivity, OrderCompleteActivity.class,bundle);
    }

    //二合一跳H5的支付页
    @JavascriptInterface
    public void callGoPayMethod(String orderbh,String orderje,String zffs){
        // The pay methods are a fixed pair, code "2" for Alipay and code "3" for WeChat Pay, in
        // that order, and are sent as an Object[] that the pay screen reads back under "payway".
        List<PayWayInfo> paywaylist = new ArrayList<>();
        PayWayInfo payWayInfo = new PayWayInfo();
        payWayInfo.setZid("2");
        payWayInfo.setZmc("支付宝付款");
        paywaylist.add(payWayInfo);
        PayWayInfo payWayInfo1 = new PayWayInfo();
        payWayInfo1.setZid("3");
        payWayInfo1.setZmc("微信支付");
        paywaylist.add(payWayInfo1);

        Bundle bundle = new Bundle();
        bundle.putString("orderNo",orderbh);
        bundle.putString("totalprice",orderje);
        bundle.putString("payprice",orderje);
        // The total, the amount to pay and the prepay cents all come from the same orderje.
        bundle.putSerializable("prePay",setOrderPersonInfo(orderje));
        bundle.putSerializable("payway",paywaylist.toArray());
        ActivityUtils.to(mActivity, OrderPayActivity.class,bundle);
    }

    //二合一跳H5的支付页2
    @JavascriptInterface
    public void callGoPay2Method(String orderbh,String orderje,String payprice,String zffs){
        List<PayWayInfo> paywaylist = new ArrayList<>();
        PayWayInfo payWayInfo = new PayWayInfo();
        payWayInfo.setZid("2");
        payWayInfo.setZmc("支付宝付款");
        paywaylist.add(payWayInfo);
        PayWayInfo payWayInfo1 = new PayWayInfo();
        payWayInfo1.setZid("3");
        payWayInfo1.setZmc("微信支付");
        paywaylist.add(payWayInfo1);

        Bundle bundle = new Bundle();
        bundle.putString("orderNo",orderbh);
        bundle.putString("totalprice",orderje);
        // Unlike callGoPayMethod, the amount to pay and the prepay cents come from payprice, while
        // totalprice stays orderje.
        bundle.putString("payprice",payprice);
        bundle.putSerializable("prePay",setOrderPersonInfo(payprice));
        bundle.putSerializable("payway",paywaylist.toArray());
        ActivityUtils.to(mActivity, OrderPayActivity.class,bundle);
    }

    //二合一跳加价购支付页面
    @JavascriptInterface
    public void callGoPayAgainUpMethod(final String orderbh, String orderje, String payprice, String zffs, String url, String failurl){
        List<PayWayInfo> paywaylist = new ArrayList<>();
        PayWayInfo payWayInfo = new PayWayInfo();
        payWayInfo.setZid("2");
        payWayInfo.setZmc("支付宝付款");
        paywaylist.add(payWayInfo);
        PayWayInfo payWayInfo1 = new PayWayInfo();
        payWayInfo1.setZid("3");
        payWayInfo1.setZmc("微信支付");
        paywaylist.add(payWayInfo1);

        Bundle bundle = new Bundle();
        bundle.putString("orderNo",orderbh);
        // PayAgainActivity reads different keys: ySprice, allSprice and h5payway. Its return page
        // is a path joined onto GlobalTools.h5url.
        bundle.putString("ySprice",orderje);
        bundle.putString("allSprice",payprice);
        bundle.putSerializable("prePay",setOrderPersonInfo(payprice));
        bundle.putSerializable("h5payway",paywaylist.toArray());
        bundle.putString("h5url", GlobalTools.h5url + url);
        ActivityUtils.to(mActivity, PayAgainActivity.class,bundle);
    }

    //二合一跳H5的支付页3
    @JavascriptInterface
    public void callServerPayUpMethod(String orderbh,String orderje,String zffs,String url,String failurl){
        List<PayWayInfo> paywaylist = new ArrayList<>();
        PayWayInfo payWayInfo = new PayWayInfo();
        payWayInfo.setZid("2");
        payWayInfo.setZmc("支付宝付款");
        paywaylist.add(payWayInfo);
        PayWayInfo payWayInfo1 = new PayWayInfo();
        payWayInfo1.setZid("3");
        payWayInfo1.setZmc("微信支付");
        paywaylist.add(payWayInfo1);

        Bundle bundle = new Bundle();
        bundle.putString("orderNo",orderbh);
        bundle.putString("totalprice",orderje);
        bundle.putString("payprice",orderje);
        bundle.putSerializable("prePay",setOrderPersonInfo(orderje));
        bundle.putSerializable("payway",paywaylist.toArray());
        // Both the success path and the failure path are joined onto GlobalTools.h5url.
        bundle.putString("h5url", GlobalTools.h5url + url);
        bundle.putString("failurl", GlobalTools.h5url + failurl);

        Intent intent = new Intent(mActivity, OrderPayActivity.class);
        intent.putExtras(bundle);
        // Started for a result, so when OrderPayActivity finishes, its result goes back to
        // mActivity's onActivityResult with request code 3.
        mActivity.startActivityForResult(intent,3);
    }

    /**
     * Converts a yuan amount string into whole cents. Math.round absorbs floating-point error, for
     * example "0.29" gives 28.999999999999996 and rounds to 29, and "12.345" gives 1234.5 and
     * rounds to 1235. A non-numeric string makes parseDouble throw NumberFormatException.
     */
    private WxPrePay setOrderPersonInfo(String payprice){
        //预支付信息，金额换算为分
        WxPrePay wxPrePay = new WxPrePay();
        wxPrePay.setIp("192.168.0.1");
        String wprice = Math.round(Double.parseDouble(payprice)*100) + "";
        // Math.round returns a long, whose string has no dot, so the split leaves the value as it
        // is.
        wxPrePay.setTotal_fee(wprice.split("\\.")[0]);
        wxPrePay.setTrade_type("APP");
        wxPrePay.setApp("4");
        return wxPrePay;
    }

    //二合一跳H5页面
    @JavascriptInterface
    public void callH5Method(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        // No isall flag is put here, unlike the other launches of H5ActiveActivity.
        ActivityUtils.to(mActivity, H5ActiveActivity.class,bundle);
    }

    //二合一 自定义返回，返回 APP 上一页
    @JavascriptInterface
    public void callBackMethod(){
        // Closes only the current activity, the one hosting the page.
        mActivity.finish();
    }

    //二合一退出登录
    @JavascriptInterface
    public void callLogoutMethod(){
        // 3000 is the only operation code the dialog's OK button acts on.
        onBackPress("退出登录","确定退出登录吗？",3000);
    }

    public void onBackPress(String dltitle, String dlcontent, final int operation) {
        final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
        // The dialog is shown before its window content is replaced, because AlertDialog builds
        // its own content when it is first shown and would overwrite a layout set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_logout);
        // The empty drawable replaces the dialog's default window background, so only the custom
        // layout is drawn.
        window.setBackgroundDrawable(new BitmapDrawable());

        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(dltitle);
        TextView content = (TextView) window.findViewById(R.id.tv_dialog_content);
        content.setText(dlcontent);
        TextView ok = (TextView)window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On 3000, OK stops TcService, clears the app's data, exits the app's activities,
                // then opens the login page and closes this one. Any other code only closes the
                // dialog.
                switch(operation){
                    case 3000:
                        mActivity.stopService(new Intent(mActivity, TcService.class));
                        MyApplication.cleardata();
                        SysApplication.getInstance().exitApp();
                        ActivityUtils.to(mActivity, H5LoginActivity.class);
                        mActivity.finish();
                        break;
                    default:break;
                }
                dlg.cancel();
            }
        });
        TextView cancel = (TextView)window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    //去购物车
    @JavascriptInterface
    public void callGoSCMethod(){
        // The cart opens only when the login check passes.
        if(CheckLogin.IsLogin(mActivity)){
            ActivityUtils.to(mActivity,CartActivity.class);
        }
    }
    //H5唤醒APP微信分享
    @JavascriptInterface
    public void callSharePTMethod(String response){
        Type type = new TypeToken<WxShareInfo>(){}.getType();
        wxShareInfo = gson.fromJson(response, type);
        // The image is built here, at call time, and kept in umengimg for the popup's share
        // buttons.
        umengimg = new UMImage(mActivity, wxShareInfo.getImgUrl());//分享网络或本地图片
        // 执行分享
        if(isWXAppInstalledAndSupported()) {
            // The popup is not built here because bridge methods run on a WebView background
            // thread. The message sends the work to mHandler, which is bound to the looper of the
            // thread that created this object.
            mHandler.sendEmptyMessage(MSG_RED);
        }else{
            ToastUtils.showLong(mActivity,"请确认安装微信后分享！");
        }
    }

    /**
     * 判断 微信是否安装并支持
     */
    public boolean isWXAppInstalledAndSupported() {
        // The API object is created without an app id, and WXPayEntryActivity.APP_ID is registered
        // on it afterwards. The check passes only when WeChat is installed and also supports the
        // API.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, null);
        msgApi.registerApp(WXPayEntryActivity.APP_ID);

        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;
    }
    /**
     * Only MSG_RED is handled; it rebuilds the popup, shows it at the bottom of mXWalkView and
     * dims the activity to 70% alpha.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RED:
                    initPopMenu();
                    popMenu.showAtLocation(mXWalkView, Gravity.BOTTOM, 0, 0);
                    WindowAlphaUtil.backgroundAlpha(mActivity, 0.7f);
                    break;
            }
        }
    };

    /**
     * A new popup replaces this one each time a share is requested.
     */
    private PopupWindow popMenu;
    private void initPopMenu() {
        @SuppressLint("InflateParams")
        View contentView = View.inflate(mActivity, R.layout.item_webshare_pop, null);
        popMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable, outside touch and focus together let a tap outside or the back
        // key dismiss the popup.
        popMenu.setOutsideTouchable(true);
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popMenu.setAnimationStyle(R.style.popwin_anim_style1);
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal, by a button or by an outside tap, restores full window alpha
                // and so undoes the dimming applied when the popup was shown.
                WindowAlphaUtil.backgroundAlpha(mActivity, 1.0f);
            }
        });

        TextView tv_weixin = (TextView) contentView.findViewById(R.id.tv_share_weixin);
        TextView tv_share_wx_circle = (TextView) contentView.findViewById(R.id.tv_share_wx_circle);
        Button btCancel = (Button) contentView.findViewById(R.id.item_popupwindows_cc);

        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat friend sharing uses the description as the text and the title as the
                // title. Both are read from wxShareInfo when the button is clicked.
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(wxShareInfo.getDescContent())
                        .withTitle(wxShareInfo.getShareTitle())
                        .withTargetUrl(wxShareInfo.getLineLink())
                        .withMedia(umengimg)
                        .setCallback(umShareListener)
                        .share();
                popMenu.dismiss();
            }
        });
        tv_share_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moments sharing swaps the two fields, so the share title becomes the text and
                // the description becomes the title.
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(wxShareInfo.getShareTitle())
                        .withTitle(wxShareInfo.getDescContent())
                        .withTargetUrl(wxShareInfo.getLineLink())
                        .withMedia(umengimg)
                        .setCallback(umShareListener)
                        .share();
                popMenu.dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
            }
        });
    }

    /**
     * Shows a short toast for each share outcome: success, failure or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Set by callSharePTMethod and used as the media of both share actions.
     */
    UMImage umengimg;
}
