/*
 * Holds an account name and its MD5 password for login, plus the nickname taken from user info.
 */
package cc.talletro.ihome.wan.sdk.user.entity;

import com.alibaba.fastjson.JSONObject;

/** An account of the account server and what getUserInfo told about it. */
public class User {
	private String account;
	private String md5password;
	private String nickName;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMd5password() {
		return md5password;
	}

	public void setMd5password(String md5password) {
		this.md5password = md5password;
	}

	public String getNickName() {
		return nickName;
	}

	public String getLoginRequestBody() {
		JSONObject body = new JSONObject();
		body.put("account", account);
		body.put("password", md5password);
		// A null account or password is left out of the JSON text, since fastjson skips null
		// values by default.
		return body.toJSONString();
	}

	public void parseUserInfo(JSONObject info) {
		// Only nickName is taken; if absent it becomes null.
		nickName = info.getString("nickName");
	}
}
