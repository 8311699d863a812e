/*
 * Client for a cloud account service that logs a user in, then runs device binding, rights,
 * user-listing and device-query calls as JSON POSTs through one shared HTTP provider. A successful
 * login stores the user and token, may replace the base URL, and notifies the registered callback.
 * Every later call builds its headers from that stored token. Each call goes through
 * postAutoLogin, which logs in again once when the server answers status 2000 and then retries.
 * Results are reduced to a status code from the response header plus an optional parsed body, so
 * callers must log in first or set a token before calling the others.
 */
package cc.talletro.ihome.wan.sdk.user;

import cc.talletro.ihome.wan.core.http.HttpManager;
import cc.talletro.ihome.wan.core.http.HttpProvider;
import cc.talletro.ihome.wan.core.http.Result;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.sdk.user.entity.AMSDeviceInfo;
import cc.talletro.ihome.wan.sdk.user.entity.BindUser;
import cc.talletro.ihome.wan.sdk.user.entity.User;
import cc.talletro.ihome.wan.sdk.user.entity.UserResultModel;
import cc.talletro.ihome.wan.sdk.user.entity.UserRights;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMServiceStub {
	/**
	 * One provider shared by every instance; all requests, including logins, go through it.
	 */
	protected static final HttpProvider httpProvider = HttpManager.getTalletroCloudProvider();
	/**
	 * Starts from the system property (or the built-in default) plus "/AMS", but a successful
	 * login can overwrite it with the server-supplied address as given, without that suffix
	 * appended.
	 */
	public String BASEURL = System.getProperty("server.url", "https://v2.ams-cloud.example:52189") + "/AMS";

	private UserCallback callback;
	private User user;
	private String userToken;// token

	public User getUser() {
		return this.user;
	}

	/**
	 * Restores a saved session without contacting the server, so calls that read the stored user,
	 * such as reLogin, getUserInfo, bindUser and unbindUser, can run.
	 */
	public void setUserMd5PasswdAndToken(String account, String md5password, String token) {
		User u = new User();
		u.setAccount(account);
		u.setMd5password(md5password);
		this.userToken = token;
		this.user = u;
	}

	/**
	 * The callback is told about every successful login, including the first one, not only
	 * re-logins.
	 */
	public void init(UserCallback cb) {
		this.callback = cb;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public UserResultModel.LoginResult login(User user) {
		// Login requests carry only the command header, never a token.
		Map<String, String> headers = createRequestHeader("userLogin", null);
		JSONObject result = httpProvider.post(BASEURL + "/user/access", headers, user.getLoginRequestBody());
		return doWithLoginResult(result, user);
	}

	/**
	 * Repeats the login with the stored user, so it needs a user set by login or
	 * setUserMd5PasswdAndToken.
	 */
	public UserResultModel.LoginResult reLogin() {
		Map<String, String> headers = createRequestHeader("userLogin", null);
		JSONObject result = httpProvider.post(BASEURL + "/user/access", headers, user.getLoginRequestBody());
		return doWithLoginResult(result, user);
	}

	private UserResultModel.LoginResult doWithLoginResult(JSONObject result, User user) {
		// Status stays -1 when there is no response; token stays empty unless a successful body
		// holds one.
		int status = -1;
		String token = "";
		if (result != null) {
			status = statusFromJsonObject(result);
			if (status == 0) {
				JSONObject object = StringUtil.isNullOrEmpty(result.getString("body")) ? null
						: JSON.parseObject(result.getString("body"));
				// A status of 0 without a token in the body still returns status 0 with an empty
				// token and leaves the stored session unchanged.
				if (object != null && object.containsKey("token")) {
					token = object.getString("token");
					// Token and user are stored before the callback runs, so later headers and
					// retries use the new session.
					userToken = token;
					this.user = user;
					// 登录成功获取主系统Ams数据
					String strMainSys = object.getString("mainSys");
					if (strMainSys != null) {
						String baseAMS = JSON.parseObject(strMainSys).getString("ams");
						if (!StringUtil.isNullOrEmpty(baseAMS) && baseAMS.regionMatches(true, 0, "https://", 0, 8))
							BASEURL = baseAMS;
					}
					// 登录成功
					if (this.callback != null) {
						this.callback.reloginSuccess(user.getAccount(), user.getMd5password(), token);
					}
				}
			}
		}
		final UserResultModel.LoginResult loginResultInfo = new UserResultModel.LoginResult();
		loginResultInfo.status = status;
		loginResultInfo.token = token;
		return loginResultInfo;
	}

	private JSONObject postAutoLogin(final String url, final Map<String, String> headers, final String body) {
		// One automatic re-login is allowed per call.
		return postAutoLogin(url, headers, body, 1);
	}

	private JSONObject postAutoLogin(final String url, final Map<String, String> headers, final String body,
			int autoLoginTimes) {
		JSONObject result = httpProvider.post(url, headers, body);
		// A null response yields -1 here and is returned unchanged, with no retry.
		int status = statusFromJsonObject(result);
		if (status != 0) {
			// With the starting count of 1, the first 2000 drops it to 0 and allows one re-login
			// and retry; a second 2000 drops it to -1, so the retry's own response is returned.
			if (status == 2000 && --autoLoginTimes >= 0) {
				// 满足自动登录的条件
				final UserResultModel.LoginResult r = this.reLogin();
				if (r.status == 0) {
					// Writes into the caller's header map; this is safe because
					// createRequestHeader builds a new map for every call.
					headers.put("token", this.userToken);
					// When the re-login fails, the original 2000 response is returned to the
					// caller.
					result = postAutoLogin(url, headers, body, autoLoginTimes);
				}
			}
		}
		return result;
	}

	public AMSDeviceInfo getDeviceInfo(String gwID) {
		AMSDeviceInfo devInfo = null;
		final Map<String, String> headers = createRequestHeader("getDeviceInfo");
		JSONObject reqbody = new JSONObject();
		reqbody.put("deviceId", gwID);
		JSONObject result = postAutoLogin(BASEURL + "/user/device", headers, reqbody.toJSONString());
		int status = -1;
		if (result != null) {
			status = statusFromJsonObject(result);
			if (status == 0) {
				final String body = result.getString("body");
				if (!StringUtil.isNullOrEmpty(body)) {
					JSONObject body1 = JSONObject.parseObject(body);
					devInfo = new AMSDeviceInfo();
					// Replaces the empty instance with the one built by fastjson from the body
					// fields.
					devInfo = JSON.toJavaObject(body1, AMSDeviceInfo.class);
				}
			}
		}
		// The caller always receives an object; on failure it is empty with status -1 or the
		// server status, and a successful but empty body gives an empty object with status 0.
		if (devInfo == null)
			devInfo = new AMSDeviceInfo();
		devInfo.status = status;
		return devInfo;
	}

	public int getUserInfo() {
		final Map<String, String> headers = createRequestHeader("getUserInfo");
		int status = -1;
		try {
			// Sends an empty body; the cmd header alone selects the query.
			JSONObject result = postAutoLogin(BASEURL + "/user/access", headers, "");
			if (result != null) {
				// Status is set before the body is parsed, so an exception while parsing is logged
				// and the server's status is still returned.
				status = statusFromJsonObject(result);
				if (status == 0) {
					final String body = result.getString("body");
					if (!StringUtil.isNullOrEmpty(body)) {
						JSONObject body1 = JSONObject.parseObject(body);
						// Fills the stored user in place, so a session must already exist.
						user.parseUserInfo(body1);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return status;
	}

	public UserRights getAllRights(String gwID) {
		return getRights(gwID, null);
	}

	public Result bindDevice(String deviceId, String devicePasswd, String deviceType, String deviceModel) {
		Result bindResult = new Result();
		// -1 is returned if building or sending the request throws before a status is read.
		bindResult.status = -1;
		try {
			Map<String, String> headers = createRequestHeader("bindDevice");
			JSONObject obj = new JSONObject();
			obj.put("deviceId", deviceId);
			obj.put("devicePasswd", devicePasswd);
			// Optional type and model are left out of the body when null or empty rather than sent
			// blank.
			if (!StringUtil.isNullOrEmpty(deviceType)) {
				obj.put("deviceType", deviceType);
			}
			if (!StringUtil.isNullOrEmpty(deviceModel)) {
				obj.put("deviceModel", deviceModel);
			}
			JSONObject result = postAutoLogin(BASEURL + "/user/device", headers, obj.toJSONString());
			bindResult.status = statusFromJsonObject(result);
		} catch (Exception e) {
			Logger.error(e);
		}
		return bindResult;
	}

	public Result unbindDevice(String deviceId) {
		Result retResult = new Result();
		retResult.status = -1;
		try {
			Map<String, String> headers = createRequestHeader("unbindDevice");
			JSONObject obj = new JSONObject();
			obj.put("deviceId", deviceId);
			JSONObject result = postAutoLogin(BASEURL + "/user/device", headers, obj.toJSONString());
			retResult.status = statusFromJsonObject(result);
		} catch (Exception e) {
			Logger.error(e);
		}
		return retResult;
	}

	public UserRights getRights(String gwID, Integer rightsType) {
		UserRights rights = new UserRights();
		Map<String, String> headers = createRequestHeader("getRights");
		JSONObject reqbody = new JSONObject();
		reqbody.put("deviceId", gwID);
		if (rightsType != null) {
			// Sent as a string; when null the key is left out and the server returns all rights
			// types, which is how getAllRights calls it.
			reqbody.put("rightsType", rightsType.toString());
		}
		JSONObject result = postAutoLogin(BASEURL + "/user/rights", headers, reqbody.toJSONString());
		int status = -1;
		if (result != null) {
			status = statusFromJsonObject(result);
			if (status == 0) {
				JSONObject body = StringUtil.isNullOrEmpty(result.getString("body")) ? null
						: JSON.parseObject(result.getString("body"));
				if (body != null && body.containsKey("userRights")) {
					JSONArray array = body.getJSONArray("userRights");
					for (Object r : array) {
						JSONObject r1 = (JSONObject) r;
						// Type 0 and 1 entries are keyed by the child id; type 2 holds one camera
						// right with no child id; other types are only logged.
						switch (r1.getInteger("type")) {
						case 0:
							rights.setSubDeviceRight(r1.getString("device_childId"), r1.getInteger("rights"));
							break;
						case 1:
							rights.setSceneRight(r1.getString("device_childId"), r1.getInteger("rights"));
							break;
						case 2:
							rights.setCameraRight(r1.getIntValue("rights"));
							break;
						default:
							Logger.info("not support right type yet:" + r1.getInteger("type"));
							break;
						}
					}
				}
			}
		}
		// The rights object is always returned, possibly empty, with -1 or the server status
		// attached.
		rights.status = status;
		return rights;
	}

	public List<GatewayInfo> getBindedDevicesGatewaysByUser() {
		List<GatewayInfo> devices = new ArrayList<GatewayInfo>();
		Map<String, String> headers = createRequestHeader("getDeviceByUser");
		JSONObject result = this.postAutoLogin(BASEURL + "/user/device", headers, "");
		if (result != null && statusFromJsonObject(result) == 0) {
			JSONObject body = StringUtil.isNullOrEmpty(result.getString("body")) ? null
					: JSON.parseObject(result.getString("body"));
			if (body != null && body.containsKey("devices")) {
				final JSONArray array = body.getJSONArray("devices");
				for (int i = 0; i < array.size(); i++) {
					JSONObject deviceObj = array.getJSONObject(i);
					// Only entries whose deviceType is exactly "GW" become gateways; all other
					// devices are skipped.
					if (deviceObj.containsKey("deviceType") && "GW".equals(deviceObj.getString("deviceType"))) {
						final GatewayInfo gateway = new GatewayInfo();
						gateway.setGwID(deviceObj.getString("deviceId"));
						devices.add(gateway);
					}
				}
			}
		}
		// Empty list on any failure, so callers cannot tell a failure from a user with no
		// gateways.
		return devices;
	}

	public Result bindUser(String account, List<String> deviceIDs) {
		Result retResult = new Result();
		retResult.status = -1;
		try {
			Map<String, String> headers = createRequestHeader("bindUser");
			JSONObject reqbody = new JSONObject();
			// The stored user's hashed password is sent as admin proof, so a session user must be
			// set.
			reqbody.put("adminPasswd", user.getMd5password());
			reqbody.put("ngAccount", account);
			JSONArray dids = new JSONArray();
			dids.addAll(deviceIDs);
			reqbody.put("deviceIds", dids);
			JSONObject result = postAutoLogin(BASEURL + "/user/rights", headers, reqbody.toJSONString());
			retResult.status = statusFromJsonObject(result);
		} catch (Exception e) {
			Logger.error(e);
		}
		return retResult;
	}

	/**
	 * 解除用户与设备的绑定
	 */
	public Result unbindUser(String account, List<String> deviceIDs) {
		// Same request shape and endpoint as bindUser; only the cmd header differs. Any exception
		// while building or sending is logged and leaves status -1.
		Result retResult = new Result();
		retResult.status = -1;
		try {
			Map<String, String> headers = createRequestHeader("unbindUser");
			JSONObject reqbody = new JSONObject();
			reqbody.put("adminPasswd", user.getMd5password());
			reqbody.put("ngAccount", account);
			JSONArray dids = new JSONArray();
			dids.addAll(deviceIDs);
			reqbody.put("deviceIds", dids);
			JSONObject result = postAutoLogin(BASEURL + "/user/rights", headers, reqbody.toJSONString());
			retResult.status = statusFromJsonObject(result);
		} catch (Exception e) {
			Logger.error(e);
		}
		return retResult;
	}

	public Result deviceUpdate(String deviceId, String common, String alias) {
		Result retResult = new Result();
		retResult.status = -1;
		try {
			Map<String, String> headers = createRequestHeader("deviceUpdate");
			JSONObject reqbody = new JSONObject();
			reqbody.put("deviceId", deviceId);
			// Alias and common are each sent only when non-empty, so a call can change one without
			// clearing the other.
			if (!StringUtil.isNullOrEmpty(alias))
				reqbody.put("deviceAlias", alias);
			if (!StringUtil.isNullOrEmpty(common))
				reqbody.put("common", common);
			JSONObject result = postAutoLogin(BASEURL + "/user/rights", headers, reqbody.toJSONString());
			retResult.status = statusFromJsonObject(result);
		} catch (Exception e) {
			Logger.error(e);
		}
		return retResult;
	}

	public GatewayInfo getSimpleDeviceByUser(String devID) {
		GatewayInfo device = null;
		Map<String, String> headers = createRequestHeader("getSimpleDeviceByUser");
		JSONObject req = new JSONObject();
		req.put("deviceId", devID);
		JSONObject result = this.postAutoLogin(BASEURL + "/user/device", headers, req.toJSONString());
		if (result != null && statusFromJsonObject(result) == 0) {
			JSONObject object = StringUtil.isNullOrEmpty(result.getString("body")) ? null
					: JSON.parseObject(result.getString("body"));
			if (object != null && object.containsKey("devices")) {
				final JSONArray array = object.getJSONArray("devices");
				// Only the first entry is used; null is returned when the call fails or the list
				// is empty.
				if (array.size() > 0) {
					JSONObject deviceObj = array.getJSONObject(0);
					device = new GatewayInfo();
					device.setGwID(deviceObj.getString("deviceId"));
					device.setDeviceType(deviceObj.getString("deviceType"));
					device.setIsAdmin(deviceObj.getString("isAdmin"));
					device.setMode(deviceObj.getString("mode"));
					device.setDeviceModel(deviceObj.getString("deviceModel"));
				}
			}
		}
		return device;
	}

	/**
	 * 获取设备绑定的用户
	 */
	public List<BindUser> getUserByDevice(String devID) {
		// Missing isAdmin or userId fields read as false and 0 through the primitive getters
		// instead of failing.
		List<BindUser> users = new ArrayList<BindUser>();
		Map<String, String> headers = createRequestHeader("getUserByDevice");
		JSONObject req = new JSONObject();
		req.put("deviceId", devID);
		JSONObject result = this.postAutoLogin(BASEURL + "/user/device", headers, req.toJSONString());
		if (result != null && statusFromJsonObject(result) == 0) {
			JSONObject object = StringUtil.isNullOrEmpty(result.getString("body")) ? null
					: JSON.parseObject(result.getString("body"));
			if (object != null && object.containsKey("users")) {
				final JSONArray array = object.getJSONArray("users");
				for (int i = 0; i < array.size(); i++) {
					JSONObject userObj = array.getJSONObject(i);
					BindUser user = new BindUser();
					user.setAdmin(userObj.getBooleanValue("isAdmin"));
					user.setUserId(userObj.getIntValue("userId"));
					user.setUserName(userObj.getString("userName"));
					users.add(user);
				}
			}
		}
		return users;
	}

	public List<GatewayInfo> getSimpleDeviceByUser() {
		List<GatewayInfo> devices = new ArrayList<GatewayInfo>();
		Map<String, String> headers = createRequestHeader("getSimpleDeviceByUser");
		JSONObject result = this.postAutoLogin(BASEURL + "/user/device", headers, "");
		if (result != null && statusFromJsonObject(result) == 0) {
			JSONObject body = StringUtil.isNullOrEmpty(result.getString("body")) ? null
					: JSON.parseObject(result.getString("body"));
			if (body != null && body.containsKey("devices")) {
				final JSONArray array = body.getJSONArray("devices");
				for (int i = 0; i < array.size(); i++) {
					JSONObject deviceObj = array.getJSONObject(i);
					// Unlike getBindedDevicesGatewaysByUser, any entry that has a deviceType is
					// kept, whatever its value.
					if (deviceObj.containsKey("deviceType")) {
						final GatewayInfo device = new GatewayInfo();
						device.setGwID(deviceObj.getString("deviceId"));
						device.setDeviceType(deviceObj.getString("deviceType"));
						device.setIsAdmin(deviceObj.getString("isAdmin"));
						device.setMode(deviceObj.getString("mode"));
						device.setDeviceModel(deviceObj.getString("deviceModel"));
						devices.add(device);
					}
				}
			}
		}
		return devices;
	}

	public JSONObject getDeviceTopicKey(String deviceID) {
		Map<String, String> headers = createRequestHeader("getDeviceMqttInfo");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", deviceID);
		JSONObject result = postAutoLogin(BASEURL + "/user/device", headers, jsonObject.toJSONString());
		// Returns the parsed body only on status 0 with a non-empty body; otherwise null.
		return result != null && statusFromJsonObject(result) == 0
				&& !StringUtil.isNullOrEmpty(result.getString("body")) ? JSON.parseObject(result.getString("body"))
						: null;
	}

	/**
	 * 获取返回值
	 *
	 * @param result
	 *            response Json
	 * @return the status code in the response head
	 */
	private static int statusFromJsonObject(JSONObject result) {
		// Missing header, missing status key or a null response all give -1.
		int status = -1;
		if (result != null) {
			final JSONObject head = result.getJSONObject("header");
			if (head != null && head.containsKey("status")) {
				try {
					// A non-numeric status is logged and -1 is kept, so it reads the same as no
					// response.
					status = Integer.parseInt(head.getString("status"));
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return status;
	}

	private Map<String, String> createRequestHeader(String cmd) {
		// Reads the token at call time; if a re-login happens later, postAutoLogin updates the
		// header itself.
		return createRequestHeader(cmd, this.userToken);
	}

	private static Map<String, String> createRequestHeader(String cmd, String token) {
		// A new map per request is required because postAutoLogin writes the refreshed token into
		// it.
		Map<String, String> headers = new HashMap<String, String>();
		if (!StringUtil.isNullOrEmpty(cmd))
			headers.put("cmd", cmd);
		if (!StringUtil.isNullOrEmpty(token))
			headers.put("token", token);
		return headers;
	}

	public UserResultModel.LoginResult loginByThird(String partnerId, String thirdToken) {
		UserResultModel.LoginResult loginResult = null;
		// Third-party login sends no stored token; it authenticates with the partner id and the
		// external token.
		Map<String, String> headers = AMServiceStub.createRequestHeader("loginByThird", null);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("partnerId", partnerId);
		jsonObject.put("userToken", thirdToken);
		// Passes the JSON object itself as the body, unlike the other calls, which send strings.
		final JSONObject result = httpProvider.post(BASEURL + "/user/access", headers, jsonObject);
		if (result != null) {
			final int status = AMServiceStub.statusFromJsonObject(result);
			if (status == 0) {
				final JSONObject object = StringUtil.isNullOrEmpty(result.getString("body")) ? null
						: JSON.parseObject(result.getString("body"));
				if (object != null && object.containsKey("token")) {
					final String talletroToken = object.getString("token");
					// A result exists only for status 0 with a token; all other outcomes return
					// null. The token is not stored, the base URL is not changed and the callback
					// is not notified, so the caller must set the session itself.
					loginResult = new UserResultModel.LoginResult();
					loginResult.status = status;
					loginResult.token = talletroToken;
				}
			}
		}
		return loginResult;
	}

}
