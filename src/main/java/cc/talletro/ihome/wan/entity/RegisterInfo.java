/*
 * Holds the phone details sent when registering with the gateway server. Only deviceId is fixed at
 * construction; the app, network, SIM and phone fields start null and are set one by one. Three
 * values are derived rather than stored: the appID is the deviceId itself, the SDK token is null,
 * and the language is read from the JVM's default locale on each call.
 */
package cc.talletro.ihome.wan.entity;

import java.util.Locale;

/**
 * What the app tells the gateway server about the phone. The device ID also names the app
 * (appID) and keys the line encryption.
 */
public class RegisterInfo {
	private final String deviceId;
	private String appType;
	private String appVersion;
	private String netType;
	private String simId;
	private String simSerialNo;
	private String simCountryIso;
	private String simOperatorName;
	private String phoneType;
	private String phoneOS;

	public RegisterInfo(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Same string as getDeviceId, so two phones given the same deviceId also share an appID.
	 */
	public String getAppID() {
		return deviceId;
	}

	/** The app holds no SDK token, so requests go without one. */
	public String getSdkToken() {
		return null;
	}

	public String getLang() {
		// Gives a lowercase code such as "en"; changing the default locale changes what later
		// calls return.
		return Locale.getDefault().getLanguage();
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}

	public String getSimSerialNo() {
		return simSerialNo;
	}

	public void setSimSerialNo(String simSerialNo) {
		this.simSerialNo = simSerialNo;
	}

	public String getSimCountryIso() {
		return simCountryIso;
	}

	public void setSimCountryIso(String simCountryIso) {
		this.simCountryIso = simCountryIso;
	}

	public String getSimOperatorName() {
		return simOperatorName;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneOS() {
		return phoneOS;
	}

	public void setPhoneOS(String phoneOS) {
		this.phoneOS = phoneOS;
	}
}
