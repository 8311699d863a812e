package cc.talletro.ihome.wan.sdk.user;

/** Told when the account server logged the user in (again) and gave a new token. */
public interface UserCallback {
	void reloginSuccess(String account, String md5pwd, String token);
}
