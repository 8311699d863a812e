/*
 * Holds process-wide static state: storage paths, update-check addresses, session and server
 * values, share-login constants and a script for a questionnaire page. Most fields are public and
 * mutable with no synchronization. Apart from the defaults written here, they start as null, 0 or
 * false until something assigns them.
 */
package com.talleto.pricloud.uhomeusers.base;

import android.os.Environment;

import com.talleto.pricloud.uhomeusers.entity.AreaInfo;
import com.talleto.pricloud.uhomeusers.entity.CommunityInfo;
import com.talleto.pricloud.uhomeusers.entity.ManagementCount;
import com.talleto.pricloud.uhomeusers.entity.WS_HouseInfo;
import com.talleto.pricloud.uhomeusers.entity.Weather;

import java.util.ArrayList;
import java.util.List;

public class Configs {
	public static final String SHAREDPREFERENCES_DIR = "cfg";



	public static String title;

	/**
	 * Read once from external storage when the class initializes. The cache, crop and update
	 * folders below are built from it by appending a name and a trailing slash.
	 */
	public static final String CFG_DIR = Environment.getExternalStorageDirectory().getPath() + "/ULife/user";

	public static final String SD_DIR = Environment.getExternalStorageDirectory().getPath();

	public final static String IMG_CACHE_DIR = CFG_DIR + "/cache/";

	public final static String CROP_DIR = CFG_DIR + "/crop/";

	public final static String UPDATE_DIR = CFG_DIR + "/update/";


	/**
	 * The timestamp in the query is taken once at class initialization, so it stays the same for
	 * the rest of the process rather than changing per request.
	 */
	public static final String JSON_DIR = "http://download.example/phoneApp/ver_app_users.json?t=" + System.currentTimeMillis();

	public static final String NEWAPK_DIR = "http://download.example/phoneApp/app_users.apk?s=" + System.currentTimeMillis();

	/**
	 * version and newversion both start at 0; isinupdate defaults to false and ishint to 1.
	 */
	public static int newversion = 0;

	public static int version = 0;

	public static boolean isinupdate = false;

	public static int ishint = 1;

	public static WS_HouseInfo houseInfo;

	public static String userId;

	public static String pwd;

	public static String devID;

	public static String wcUrl;

	public static String newsUrl;

	public static String wyUrl;

	public static String tgUrl;

	public static String devCode;

	public static String addressUrl;

	public static Weather weather;
	public static String ddnsIp;
	public static int targetPort;
	public static String targetIP;

	public static boolean isNjUser = false;
	public static String njTG = "";


	public static List<AreaInfo> list_area;
	public static List<CommunityInfo> list_commnunity;

	public static ManagementCount managementCount;




	public static String wsUrl;

	public static String wsUrl2;

	public static String wsDomain;

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * A comma-separated scope list joined from literals; each piece must keep its comma at the
	 * join points.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write";
	

	/**
	 * A non-final static list that starts empty and is shared by everything that reads it.
	 */
	public static List<Integer> keyState = new ArrayList<Integer>();
	
	public static String gName;
	public static String gPassword="1234";
	
	public static String channelId;

	public static boolean isDebug = false;

	/**
	 * onJsAndroid calls GetValue and passes the result to window.androd.clickOnAndroid unless it
	 * is false. GetValue reads the question count from #totalNum and checks each question's
	 * AnswerType. Text takes the Text_i value, Radio takes the first checked Radio_i_j option, and
	 * Checkbox joins the AnswerValue of every checked option. An unanswered question raises an
	 * alert and returns false. Otherwise the built string is written to #hidValue and returned,
	 * unless it is empty, which also alerts and returns false.
	 */
	public static String jsGet = "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.7.1.min.js\"></script>" +
			"<script language=\"javascript\" type=\"text/javascript\">" +
			"function onJsAndroid(){var strData=GetValue();if(strData!=false){window.androd.clickOnAndroid(strData);}}" +
			"function GetValue() {" +
			"var answer = \"\";" +
			"var total = $(\"#totalNum\").val();//问题总条数\n" +
			"if(total>0){" +
			"for (i = 0; i < total; i++) {" +
			"var hideType = $(\"#\" + i).attr(\"AnswerType\");" +
			"var QNum_Tip = \"【问题\" + (i + 1) + \"】\";" +
			"var QNum = \" ?问题\" + (i + 1) + \"??\";" +
			"if (hideType == \"Text\")" +
			"{//文本\n" +
			"var v = $(\"#Text_\" + i).val();" +
			"if (v == null || v == \"\") {" +
			"alert(\"请回答\" + QNum_Tip);" +
			"return false;" +
			"}" +
			"answer += QNum + \":?\" + v + \"??\";" +
			"} else if (hideType == \"Radio\")" +
			"{//单选\n" +
			"var len = $(\"#\" + i).val();" +
			"var v = \"\";" +
			"for (j = 0; j < len; j++) {" +
			"if ($(\"#Radio_\" + i + \"_\" + j).is(\":Checked\")) {" +
			"v = $(\"#Radio_\" + i + \"_\" + j).attr(\"AnswerValue\");" +
			"break;" +
			"}" +
			"}" +
			"if (v == null || v == \"\") {" +
			"alert(\"请回答\" + QNum_Tip);" +
			"return false;" +
			"}" +
			"answer += QNum + \":?\" + v + \"??\";" +
			" }" +
			"else if (hideType == \"Checkbox\")" +
			"{//复选\n" +
			"var len = $(\"#\" + i).val();" +
			"var v = \"\";" +
			"for (j = 0; j < len; j++) {" +
			"if ($(\"#Checkbox_\" + i + \"_\" + j).is(\":Checked\")) {" +
			"if (v == null || v == \"\") {" +
			"v =  $(\"#Checkbox_\" + i + \"_\" + j).attr(\"AnswerValue\");  " +
			"} " +
			"else {" +
			"v += \"?\" + $(\"#Checkbox_\" + i + \"_\" + j).attr(\"AnswerValue\");" +
			"}" +
			"}" +
			"}" +
			"if (v == null || v == \"\") {" +
			"alert(\"请回答\" + QNum_Tip);" +
			"return false;" +
			"}" +
			"answer += QNum + \":?\" + v + \"??\";" +
			" }" +
			"}" +
			"}" +
			"$(\"#hidValue\").val(answer);" +
			"if(answer.length==0){" +
			"alert('亲!没有提供问卷');" +
			"return false;" +
			"}" +
			"return answer;" +
			"}" +
			"</script>";
}
