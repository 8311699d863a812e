package cc.talletro.ihome.wan.sdk.user.entity;

public class UserResultModel {

	/** status 0 with the token of the session, or the server's status and an empty token. */
	public static class LoginResult {
		public int status;
		public String token;
	}
}
