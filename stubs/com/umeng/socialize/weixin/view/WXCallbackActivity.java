package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** STAND-IN for the Umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity: the screen WeChat answers a share to. */
public class WXCallbackActivity extends Activity {
}
