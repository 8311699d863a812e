/*
 * Static entry points for equipment, community and notice endpoints. Each request uses one of
 * three services from CustomerCloud: the 4004 service for equipment listing and unlocking, the U9
 * service for equipment search, notices and visitor passwords, and the private service for
 * communities, subsystems, third-party accounts and publishing an unlock message. Several requests
 * come in two forms: a blocking one that runs the Call and returns its body, and one that
 * validates its arguments and returns a RequestCall wrapping a Convert. initPrivate or
 * initPrivateU9 must be called before the matching requests.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.http.Convert;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.GenerationVisitPwd;
import com.brirolor.mobileapi.entity.HouseThirdAccount;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.brirolor.mobileapi.utils.PublishMsgUtil;

import java.io.IOException;

import retrofit2.Call;

public class CustomerCloudApi {
    public static String TAG = "CustomerCloudApi:";

    private static String PRIVATE_BASE_URL = System.getProperty("server.url", "http://203.0.113.10:8081") + "/";
    private static String PUBLIC_BASE_URL_4040 = System.getProperty("server.url", "http://203.0.113.10:4040") + "/";


    /**
     * Sets up both the private service and the 4004 service; needed before GetEquipments,
     * UnLockEquipment, the community and subsystem queries and toUnlock.
     */
    public static void initPrivate(String privateUrl) {
        CustomerCloud.get().initPrivate(privateUrl);
    }
    /**
     * Sets up the U9 service used by SearchEquipment, GetAfficheList and GetVisitPwd.
     */
    public static void initPrivateU9(String privateU9Url) {
        CustomerCloud.get().initPrivateU9(privateU9Url);
    }


    /**
     * @param token 用户身份令牌
     * @param coId  楼栋编号
     * @return 门禁器列表
     */
    public static ResultList<Equipment4040> GetEquipments(String token, String coId) {
        // Token is checked before coId, so with both empty the token message is the one thrown;
        // both checks run before any service lookup.
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        if (TextUtils.isEmpty(coId))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_COID_NULL);

        ResultList<Equipment4040> resultData = null;
        // Throws TcException if initPrivate has not run. execute blocks the calling thread; on
        // Android's main thread this throws NetworkOnMainThreadException, which is not an
        // IOException and so escapes.
        Call<ResultList<Equipment4040>> call = getPrivate4004ApiService().GetEquipments(token, coId);
        try {
            // body() is null for a non-2xx reply, so null is returned both then and after an
            // IOException; callers must check for null.
            resultData = call.execute().body();
            if (resultData!=null)
                Log.d(TAG, "GetEquipments: "+resultData.toString());
            else Log.d(TAG, "GetEquipments: is null");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }
    /**
     *
     * @param token 用户身份令牌
     * @param coid  楼栋编号
     * @return 门禁器列表
     */
    public static RequestCall<ResultList<Equipment4040>> GetEnqueueEquipments(String token, String coid) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        if (TextUtils.isEmpty(coid))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_COID_NULL);

        Call<ResultList<Equipment4040>> call = getPrivate4004ApiService().GetEquipments(token, coid);
        // The raw Convert keeps func's identity cast, so the RequestCall result type is the Call's
        // body type; building the Call does not send it.
        return new RequestCall<ResultList<Equipment4040>>().convert(new Convert(call));
    }

    /**
     * @param token 用户身份令牌
     * @param coId  楼栋编号
     * @param eqid  设备编号
     */
    public static ResultObj<String> UnLockEquipment(String token, String coId, String eqid) {
        // All three arguments must be non-empty; the checks go token, coId, eqid, and the first
        // failure is thrown.
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        if (TextUtils.isEmpty(coId))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_COID_NULL);

        if (TextUtils.isEmpty(eqid))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_EQID_NULL);

        ResultObj<String> resultData = null;
        Call<ResultObj<String>> call = getPrivate4004ApiService().UnLockEquipment(token, coId, eqid);
        try {
            // Same null rules as GetEquipments: a non-2xx reply or an IOException gives null.
            resultData = call.execute().body();
            if (resultData!=null)
                Log.d(TAG, "UnLockEquipment: "+resultData.toString());
            else Log.d(TAG, "UnLockEquipment: is null");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }
    /**
     * @param token 用户身份令牌
     * @param coId  楼栋编号
     * @param eqid  设备编号
     */
    public static RequestCall<ResultObj<String>> UnLockEnqueueEquipment(String token, String coId, String eqid) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        if (TextUtils.isEmpty(coId))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_COID_NULL);

        if (TextUtils.isEmpty(eqid))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_EQID_NULL);

        Call<ResultObj<String>> call = getPrivate4004ApiService().UnLockEquipment(token, coId, eqid);
        // Only argument checks and Call creation happen here; the Call goes to RequestCall inside
        // a Convert.
        return new RequestCall<ResultObj<String>>().convert(new Convert(call));
    }

    /**
     * 获取设备信息（楼栋信息、门禁设备信息）
     *
     * @param token 令牌
     */
    public static ResultList<Equipment_Mobile> SearchEquipment(String token) {
        // No argument check here, unlike SearchEnqueueEquipment; the token is passed to the U9
        // service as given.
        ResultList<Equipment_Mobile> resultData = null;
        Call<ResultList<Equipment_Mobile>> call = getU9ApiService().SearchEquipment(token);
        try {
            resultData = call.execute().body();
            if (resultData!=null)
                Log.d(TAG, "SearchEquipment: "+resultData.toString());
            else Log.d(TAG, "SearchEquipment: is null");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }
    /**
     * 获取设备信息（楼栋信息、门禁设备信息）
     *
     * @param token 令牌
     */
    public static RequestCall<ResultList<Equipment_Mobile>> SearchEnqueueEquipment(String token) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        // Throws TcException if initPrivateU9 has not run, before any Call exists.
        Call<ResultList<Equipment_Mobile>> call = getU9ApiService().SearchEquipment(token);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert(call));
    }

    /**
     * 通告列表
     */
    public static RequestCall<ResultList<AfficheReleaseView>> GetAfficheList(String token) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        // Uses the U9 service's GetAfficheContent endpoint; only the token is validated.
        Call<ResultList<AfficheReleaseView>> call = getU9ApiService().GetAfficheContent(token);
        return new RequestCall<ResultList<AfficheReleaseView>>().convert(new Convert(call));
    }

    /**
     * 获得时效访客密码的默认值
     */
    public static GenerationVisitPwd GetVisitPwd(String token){
        GenerationVisitPwd resultData = null;
        // Blocking and unchecked like SearchEquipment; returns null on an IOException or a non-2xx
        // reply, since the body is then null.
        Call<GenerationVisitPwd> call = getU9ApiService().GetVisitPwd(token);
        try {
            resultData = call.execute().body();
            if (resultData!=null)
                Log.d(TAG, "GetVisitPwd: "+resultData.toString());
            else Log.d(TAG, "GetVisitPwd:is null ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * 查询业主关联的小区
     *
     * @param token 令牌
     */
    public static ResultList<MyCommunity> GetMyCommunity(String token) {
        ResultList<MyCommunity> result = null;
        // Uses the private service, so initPrivate must have run; an empty token is sent as given.
        Call<ResultList<MyCommunity>> call = getPrivateApiService().GetMyCommunity(token);
        try {
            result = call.execute().body();
            if (result!=null)
                Log.d(TAG, "GetMyCommunity: "+result.toString());
            else Log.d(TAG, "GetMyCommunity:is null");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 查询业主关联的小区
     *
     * @param token 令牌
     */
    public static RequestCall<ResultList<MyCommunity>> GetEnqueueMyCommunity(String token) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        Call<ResultList<MyCommunity>> call = getPrivateApiService().GetMyCommunity(token);
        // Same query as GetMyCommunity, but the empty-token check happens here, before the service
        // lookup.
        return new RequestCall<ResultList<MyCommunity>>().convert(new Convert(call));
    }

    /**
     * 查询可登陆的子系统列表
     */
    public static ResultList<SubSystemModel> GetSubSystems() {
        ResultList<SubSystemModel> result = null;
        // Takes no token; the result is whatever the private service returns, or null on an
        // IOException or a non-2xx reply.
        Call<ResultList<SubSystemModel>> call = getPrivateApiService().GetSubSystems();
        try {
            result = call.execute().body();
            if (result!=null)
                Log.d(TAG, "GetSubSystems: "+result.toString());
            else Log.d(TAG, "GetSubSystems:is null ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询业主关联的可登陆的第三方账号
     *
     * @param token     令牌
     * @param thirdType 系统类型
     */
    public static ResultList<HouseThirdAccount> GetHouseThirdAccount(String token, String thirdType) {
        ResultList<HouseThirdAccount> result = null;
        // Neither token nor thirdType is checked; both go to the request as given, and null
        // results follow the same rules as the other blocking calls.
        Call<ResultList<HouseThirdAccount>> call = getPrivateApiService().GetHouseThirdAccount(token, thirdType);
        try {
            result = call.execute().body();
            if (result!=null)
                Log.d(TAG, "GetHouseThirdAccount: "+result.toString());
            else Log.d(TAG, "GetHouseThirdAccount:is null");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 下发开门指令
     *
     * @return 操作结果
     */
    public static RequestCall<Result> toUnlock(String doorId, String uId, String token) {
        // Checks run token, doorId, uId; an empty token together with an empty doorId therefore
        // reports ERR_MSG_TOKEN_NULL.
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);

        if (TextUtils.isEmpty(doorId))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_DOOR_ID_NULL);

        if (TextUtils.isEmpty(uId))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_USER_ID_NULL);

        // The message body comes from PublishMsgUtil.getUnlockMsg built from uId, and the argument
        // order is doorId, message, token.
        Call<Result> call = getPrivateApiService().Publish(doorId, PublishMsgUtil.getUnlockMsg(uId), token);
        return new RequestCall<Result>().convert(new Convert(call));
    }

    /**
     * Each getter logs a fixed line and delegates to the CustomerCloud singleton, which throws
     * TcException with code 0 when the matching init has not run.
     */
    static Private4004ApiService getPrivate4004ApiService() {
        Log.d(TAG, "getPrivate4004ApiService url: ");
        return CustomerCloud.get().getPrivate4004ApiService();
    }
    static PrivateU9ApiService getU9ApiService() {
        Log.d(TAG, "getPrivateU9ApiService url: ");
        return CustomerCloud.get().getPrivateU9ApiService();
    }
    static PrivateApiService getPrivateApiService() {
        Log.d(TAG, "getPrivateApiService url: ");
        return CustomerCloud.get().getPrivateApiService();
    }
}
