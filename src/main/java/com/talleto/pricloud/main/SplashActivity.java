/*
 * Runs the launch screen: it shows one guide page and, when a mobile number is stored, tries an
 * automatic login that ends on the native or H5 main screen, or falls back to H5LoginActivity. The
 * steps are chained through callbacks: onLogining parses the combined login reply and calls
 * SaveUserData, then getUserInfo, getAppConfig and, for native menus, GetMainType. SaveUserData
 * stores a token in SPUtils that getUserInfo and GetMainType read back, so it must run before
 * them. Failure branches clear pending MSG_SUCCESS and MSG_NODELAYED messages and send
 * MSG_NODELAYED1, so the login page opens once. Each response first checks isFinishing, so late
 * replies do nothing after the screen has left.
 */
package com.talleto.pricloud.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activityh5.H5LoginActivity;
import com.talleto.pricloud.adapter.GuideViewPagerAdapter;
import com.talleto.pricloud.entity.AppIntypeInfo;
import com.talleto.pricloud.entity.LoginData;
import com.talleto.pricloud.entity.LoginInfoAll;
import com.talleto.pricloud.entity.NavigationBar;
import com.talleto.pricloud.entity.NewUserInfoS;
import com.talleto.pricloud.entity.PublicCloudLoginS;
import com.talleto.pricloud.entity.StartPages;
import com.talleto.pricloud.entity.UpdateInfo;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.service.EquipmentService;
import com.talleto.pricloud.uhomeusers.service.UDPService;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.ConnectionReceiver;
import com.talleto.pricloud.utils.Logger;
import com.talleto.pricloud.utils.ToastUtils;
import com.velravan.entity.GlobalHouse;
import com.velravan.entity.GlobalUtils;
import com.velravan.entity.House;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.velravan.utils.SPUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also listens for guide pager page changes so the matching indicator dot can be highlighted.
 */
public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Assigned in onCreate before UHomeServiceImpl is built, because that constructor receives
     * this static reference rather than this.
     */
    public static SplashActivity instance;
    private static final String TAG = "SplashActivity";
    private static final int MSG_FAILURE = 0;
    private static final int MSG_SUCCESS = 1;
    /**
     * Opens the login page after a 300 ms delay; sent from onCreate when no mobile number is
     * stored.
     */
    private static final int MSG_NODELAYED = 3;
    /**
     * Opens the login page at once; used by the start button and by the failure branches of the
     * login chain.
     */
    private static final int MSG_NODELAYED1 = 5;
    private static final int VERSION_NEED_UPDATE = 2;
    private static final int VERSION_IS_UPDATE = 4;

    private UpdateInfo update;
    private List<View> views;
    private GuideViewPagerAdapter mViewPagerpAdapter;
    private ImageView iv_splash;
    private ImageView guideimg;
    private ViewPager mViewPager;
    private String number;
    private String password;
    private DotView[] dots;
    private LoginInfoAll userinfo;
    private TextView tv_start;
    private int currentIndex;
    private List<StartPages> startpages = new ArrayList<>();
    private static Context receiverContext; // the application ConnectionReceiver is registered on

    //主协议
    public UHomeServiceImpl uHomeServiceImpl;

    /**
     * Each of the three handled cases opens H5LoginActivity and finishes this screen; they differ
     * only in the delay (3000 ms, 300 ms or none).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    // The runnable goes to a separate Handler, so clearing mHandler does not
                    // remove it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ActivityUtils.to(SplashActivity.this, H5LoginActivity.class);
                            finish();
                        }
                    }, 3000);
                    break;
                case MSG_NODELAYED:
                    // Posting on mHandler itself means the start button's
                    // removeCallbacksAndMessages(null) cancels this pending jump.
                    Handler handler_nodelayed = this;
                    handler_nodelayed.postDelayed(new Runnable() {
                        public void run() {
                            ActivityUtils.to(SplashActivity.this, H5LoginActivity.class);
                            finish();
                        }
                    }, 300);
                    break;
                case MSG_NODELAYED1:
                    ActivityUtils.to(SplashActivity.this, H5LoginActivity.class);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Replaced by the parsed user-info reply in getUserInfo.
     */
    LoginData personinfo = new LoginData();
    Gson gson = new Gson();
    /**
     * Replaced by the parsed menu reply in GetMainType and passed to MainActivity.
     */
    NavigationBar navigationBar = new NavigationBar();

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Reset here and set true again only when the user-info request succeeds.
        MyApplication.isLogin = false;
        // The stored mobile number decides below whether an automatic login is tried at all.
        number = MyApplication.getUserInfo().getMobile();
        password = MyApplication.getUserInfo().getPwd();

        // Makes the status bar translucent on KitKat and later so the splash layout can draw
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        startService(new Intent(this,
                UDPService.class));
        instance = this;
        uHomeServiceImpl = new UHomeServiceImpl(SplashActivity.instance);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The static field outlives this activity, so a second onCreate in the same process finds
        // the same application context and skips registering another ConnectionReceiver.
        if (receiverContext != getApplicationContext()) {
            receiverContext = getApplicationContext();
            receiverContext.registerReceiver(new ConnectionReceiver(), intentFilter);
        }

        // Must run before the login starts, because the start button listener and the dots are set
        // up here.
        initViews();

        // The non-short-circuit & still evaluates both sides; with a null number, "".equals(null)
        // is false, so null != null (false) & true gives false and the login page is queued
        // without a NullPointerException.
        if (number != null & !"".equals(number)) {
            onLogining();
        } else {
            mHandler.sendEmptyMessage(MSG_NODELAYED);
        }

        // Today's date as a yyyy-MM-dd string; when MyApplication.GetOpenDate accepts it, it is
        // saved and isFirstLogin is set.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        boolean b = MyApplication.GetOpenDate(str);
        if (b) {
            MyApplication.SaveOpenDate(str);
            MyApplication.isFirstLogin = true;
        }
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        LayoutInflater inflater = LayoutInflater.from(this);
        //初始化引导页视图列表
        views = new ArrayList<View>();
        // Only one guide page is inflated, so views, dots and the pager each hold a single entry.
        views.add(inflater.inflate(R.layout.activity_guide_3, null));
        //初始化Adapter
        mViewPagerpAdapter = new GuideViewPagerAdapter(views, this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mViewPagerpAdapter);
        mViewPager.setOnPageChangeListener(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_guid_dot);
        // Dots are taken from the first views.size() children of ll_guid_dot, which must be
        // DotView instances or the cast fails.
        dots = new DotView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (DotView) ll.getChildAt(i);
            guideimg = (ImageView) views.get(i).findViewById(R.id.iv_guide);
            // After the loop, tv_start and guideimg refer to the last page's views; with one page,
            // that is the only page.
            tv_start = (TextView) views.get(i).findViewById(R.id.tv_start);
        }
        tv_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops the pending 300 ms jump and any queued message so the login page opens
                // only once; login replies that arrive later stop at isFinishing.
                mHandler.removeCallbacksAndMessages(null);//防止重复进入
                mHandler.sendEmptyMessage(MSG_NODELAYED1);
            }
        });

        currentIndex = 0;
        // The first dot starts selected, matching setCurrentDot's starting currentIndex of 0.
        dots[currentIndex].setIsSelected(true);

    }

    /**
     * Sends the stored number and password; only when both parts of the reply report a true state
     * does the chain go on to SaveUserData and getUserInfo, and otherwise the server message is
     * shown where one exists and the login page is opened.
     */
    private void onLogining() {
        GlobalTools.OnGetLogin(number, password, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onResponse(Object responseInfo) {
                if (isFinishing()) {
                    return;
                }
                // 获取响应的内容
                Type objectType = new TypeToken<LoginInfoAll>() {
                }.getType();
                gson = new Gson();
                try {
                    userinfo = gson.fromJson(responseInfo.toString(), objectType);

                    if (userinfo != null) {
                        // The objects are not strings, so "".equals(...) is false and this test
                        // reduces to a null check; & evaluates both sides, which is harmless here.
                        if (userinfo.getO2oInfo1() != null & !"".equals(userinfo.getO2oInfo1())) {
                            if (userinfo.getO2oInfo1().isState()) {
                                if (userinfo.getO2oInfo2() != null & !"".equals(userinfo.getO2oInfo2())) {
                                    if (userinfo.getO2oInfo2().getState()) {
                                        SaveUserData(userinfo.getO2oInfo1(), userinfo.getO2oInfo2());
                                        // getUserInfo reads the token that SaveUserData has just
                                        // stored, and this value is only passed on to
                                        // getAppConfig.
                                        String token = userinfo.getO2oInfo2().getData().getToken();
                                        // An empty privateHost has already queued the login page.
                                        if (!mHandler.hasMessages(MSG_NODELAYED1)) {
                                            getUserInfo(token);
                                        }
                                    } else {
                                        ToastUtils.showLong(SplashActivity.this, userinfo.getO2oInfo2().getMsg());
                                        mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                                        mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                                        mHandler.sendEmptyMessage(MSG_NODELAYED1);
                                    }
                                } else {
                                    mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                                    mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                                    mHandler.sendEmptyMessage(MSG_NODELAYED1);
                                }
                            } else {
                                ToastUtils.showLong(SplashActivity.this, userinfo.getO2oInfo1().getMsg());
                                mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                                mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                                mHandler.sendEmptyMessage(MSG_NODELAYED1);
                            }
                        } else {
                            mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                            mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                            mHandler.sendEmptyMessage(MSG_NODELAYED1);
                        }

                    } else {
                        ToastUtils.showLong(SplashActivity.this, "登录失败！");
                        mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                        mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                        mHandler.sendEmptyMessage(MSG_NODELAYED1);
                    }
                } catch (Exception e) {
                    ToastUtils.showLong(SplashActivity.this, "登录失败！");
                    mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                    mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                    mHandler.sendEmptyMessage(MSG_NODELAYED1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                mHandler.sendEmptyMessage(MSG_NODELAYED1);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * The request uses the token saved in SPUtils by SaveUserData, not TOKEN; TOKEN is only handed
     * to getAppConfig after success.
     */
    private void getUserInfo(final String TOKEN) {

        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.OngetUserInfo(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onResponse(Object responseInfo) {
                if (isFinishing()) {
                    return;
                }
                try {
                    // 获取响应的内容
                    Type objectType = new TypeToken<LoginData>() {
                    }.getType();
                    personinfo = gson.fromJson(responseInfo.toString(), objectType);
                    // A result code of "0" means success; the password from onCreate and the
                    // top-level token are copied into the data object before it becomes the app's
                    // user info.
                    if ("0".equals(personinfo.getResultCode())) {
                        if (personinfo.getData() != null) {
                            personinfo.getData().setPwd(password);
                            personinfo.getData().setToken(personinfo.getToken());
                            MyApplication.setIdnName(personinfo.getIdnName());
                            MyApplication.setUserInfo(personinfo.getData());
                        }
                        // Marked logged in even when the reply carries no data object.
                        MyApplication.isLogin = true;
                        getAppConfig(TOKEN);

                    } else {
                        ToastUtils.showLong(SplashActivity.this, personinfo.getMsg());
                        mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                        mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                        mHandler.sendEmptyMessage(MSG_NODELAYED1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                    mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                    mHandler.sendEmptyMessage(MSG_NODELAYED1);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                mHandler.sendEmptyMessage(MSG_NODELAYED1);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * Decides which main screen to open: an APPINTYPE of "0" leads to native menus through
     * GetMainType, any other value opens H5MainActivity directly.
     */
    private void getAppConfig(final String token) {
        GlobalTools.OngetAppConfig(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onResponse(Object responseInfo) {
                if (isFinishing()) {
                    return;
                }
                // 获取响应的内容
                Type objectType = new TypeToken<AppIntypeInfo>() {
                }.getType();
                AppIntypeInfo appIntypeInfo = null;
                try {
                    // A parse failure only logs and leaves appIntypeInfo null, which the next
                    // check sends to the login page.
                    appIntypeInfo = gson.fromJson(responseInfo.toString(), objectType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A success code without data would otherwise fail at getData() below, so it is
                // sent to the login page as well.
                if (appIntypeInfo == null || ("0".equals(appIntypeInfo.getResultCode()) && appIntypeInfo.getData() == null)) {
                    mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                    mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                    mHandler.sendEmptyMessage(MSG_NODELAYED1);
                    return;
                }
                if ("0".equals(appIntypeInfo.getResultCode())) {
                    //0等于应用内原生分栏，其他为H5导航
                    if ("0".equals(appIntypeInfo.getData().getAPPINTYPE())) {
                        GetMainType(appIntypeInfo.getData().getAPPINTYPE());
                    } else {
                        Log.d("SplashActivity", "onResponse: " + "H5MainActivity.class");
                        Log.d("zty", "onResponse: jump to h5 main activity");
                        ActivityUtils.to(SplashActivity.this, H5MainActivity.class);
                        finish();
                    }

                } else {
                    // A non-"0" result code shows the server message and falls back to login.
                    ToastUtils.showLong(SplashActivity.this, appIntypeInfo.getMsg());
                    mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                    mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                    mHandler.sendEmptyMessage(MSG_NODELAYED1);
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                mHandler.sendEmptyMessage(MSG_NODELAYED1);
            }

        });
    }

    //    获取菜单样式
    private void GetMainType(final String intype) {

        // The token comes from SPUtils again; intype is always "0" when called from getAppConfig.
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetMainType(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object responseInfo) {
                if (isFinishing()) {
                    return;
                }
                Log.d(TAG, "onResponse: " + responseInfo.toString());
                // 获取响应的内容
                Type objectType = new TypeToken<NavigationBar>() {
                }.getType();
                gson = new Gson();
                // The parse has no try block, unlike the earlier steps in the chain.
                navigationBar = gson.fromJson(responseInfo.toString(), objectType);
                Bundle bundle = new Bundle();
                bundle.putString("intype", intype);
                // MainActivity receives the menu layout as a Serializable extra together with the
                // intype string.
                bundle.putSerializable("navigationBar", navigationBar);
                Log.d(TAG, "onResponse: " + "MainActivity.class");
                Log.d("zty", "onResponse: jump to new main 2 activity");
                ActivityUtils.to(SplashActivity.this, MainActivity.class, bundle);
                finish();


            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
                mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
                mHandler.sendEmptyMessage(MSG_NODELAYED1);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }


    /**
     * Ignores positions outside the page list and the already selected position; with one page,
     * only position 0 is valid and it equals currentIndex, so nothing changes.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }

        // Clears the old dot before marking the new one so that just one dot is shown as selected.
        dots[currentIndex].setIsSelected(false);
        dots[position].setIsSelected(true);

        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
    }

    /**
     * Stores the login result in GlobalUtils and SPUtils; when privateHost is empty it also queues
     * the login page but still saves the token, house and room id below.
     */
    private void SaveUserData(PublicCloudLoginS o2oInfo1, NewUserInfoS o2oInfo2) {
        GlobalUtils.login = o2oInfo1.getLogindata();
        GlobalUtils.house = GlobalUtils.login.getHouse();
        String privateHost = o2oInfo1.getData().getPrivateHost();
        if (!(privateHost == null || privateHost.equals(""))) {
            // The House fields are copied one by one into a GlobalHouse, which SPUtils serializes
            // and saves; a serialization failure is only logged.
            House mhouse = GlobalUtils.login.getHouse();
            GlobalHouse globalHouse = new GlobalHouse();
            globalHouse.setID(mhouse.getID());
            globalHouse.setName(mhouse.getName());
            globalHouse.setMobile(mhouse.getMobile());
            globalHouse.setAccount(mhouse.getAccount());
            globalHouse.setPassword(mhouse.getPassword());
            globalHouse.setAddress(mhouse.getAddress());
            globalHouse.setRegMethod(mhouse.getRegMethod());
            globalHouse.setAutoLock(mhouse.isAutoLock());
            globalHouse.setDefaultRoomId(mhouse.getDefaultRoomId());
            globalHouse.setHeadImage(mhouse.getHeadImage());
            String strHouse = null;
            try {
                strHouse = SPUtils.getInstance().serialize(globalHouse);
                SPUtils.getInstance().saveHouse(strHouse);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("house对象保存失败--" + e.getMessage());
            }
            SPUtils.getInstance().savePamars("privateHost", privateHost);
            // Points CustomerCloudApi at the private host before the user-info and config requests
            // run.
            CustomerCloudApi.initPrivate(privateHost);
        } else {
            mHandler.removeMessages(MSG_SUCCESS);//防止重复进入
            mHandler.removeMessages(MSG_NODELAYED);//防止重复进入
            // This queued message is what the hasMessages check in onLogining sees, so getUserInfo
            // is skipped.
            mHandler.sendEmptyMessage(MSG_NODELAYED1);
        }
        String token = o2oInfo2.getData().getToken();
        // getUserInfo and GetMainType read this saved token for their requests.
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, token);
        // Overwrites the house set from o2oInfo1 above, so the default room id below comes from
        // o2oInfo2's login house.
        GlobalUtils.house = o2oInfo2.getData().getLoginHouse();
        if (o2oInfo2.getData().getPriRoomView() != null) {
            GlobalUtils.setPriRoomView(o2oInfo2.getData().getPriRoomView());
        }
        String roomId = GlobalUtils.house.getDefaultRoomId();
        SPUtils.getInstance().savePamars("room_id", roomId);
        // Started only after the token and room id are saved.
        startService(new Intent(this, EquipmentService.class));
    }
}
