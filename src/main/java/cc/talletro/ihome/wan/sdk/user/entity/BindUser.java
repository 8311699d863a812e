/*
 * Holds a bound user's admin flag, numeric ID and name, set one by one; there are no getters.
 */
package cc.talletro.ihome.wan.sdk.user.entity;

/** A user bound to a device. */
public class BindUser {
	private boolean admin;
	private int userId;
	private String userName;

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
