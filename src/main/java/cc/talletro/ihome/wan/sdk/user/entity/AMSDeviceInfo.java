package cc.talletro.ihome.wan.sdk.user.entity;

/** A device as the account server holds it, and the status of the call that read it. */
public class AMSDeviceInfo {
	public int status;
	public String deviceId;
	public String deviceType;
	public String deviceModel;
	public String deviceAlias;
}
