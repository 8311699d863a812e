/*
 * Builds a post record from a ksoap2 SoapObject, combining the BBS_ fields with H_, CO_, station
 * and city fields and a list of file strings. The only constructor needs a SoapObject; it reads
 * each property through TcStrUtil.validateValue and parses eight values as int. It also rewrites
 * the two date strings into a space-separated form cut at the last dot. FileSrc is created with
 * the object and filled by the constructor, while all other state is exposed through plain getters
 * and setters.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class CommunityShare implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Created when the object is, so the constructor can append to it directly. getFileSrc returns
	 * this same list, so a caller's changes show up here, and setFileSrc replaces it outright.
	 */
	private List<String> FileSrc = new ArrayList<>();

	public String getBBS_ID() {
		return BBS_ID;
	}

	public void setBBS_ID(String bBS_ID) {
		BBS_ID = bBS_ID;
	}

	public String getBBS_Title() {
		return BBS_Title;
	}

	public void setBBS_Title(String bBS_Title) {
		BBS_Title = bBS_Title;
	}

	public String getBBS_SecTitle() {
		return BBS_SecTitle;
	}

	public void setBBS_SecTitle(String bBS_SecTitle) {
		BBS_SecTitle = bBS_SecTitle;
	}

	public String getBBS_Content() {
		return BBS_Content;
	}

	public void setBBS_Content(String bBS_Content) {
		BBS_Content = bBS_Content;
	}

	public String getBBS_ShareUrl() {
		return BBS_ShareUrl;
	}

	public void setBBS_ShareUrl(String bBS_ShareUrl) {
		BBS_ShareUrl = bBS_ShareUrl;
	}

	public int getBBS_Clicks() {
		return BBS_Clicks;
	}

	public void setBBS_Clicks(int bBS_Clicks) {
		BBS_Clicks = bBS_Clicks;
	}

	public int getBBS_Canreply() {
		return BBS_Canreply;
	}

	public void setBBS_Canreply(int bBS_Canreply) {
		BBS_Canreply = bBS_Canreply;
	}

	public int getBBS_Type() {
		return BBS_Type;
	}

	public void setBBS_Type(int bBS_Type) {
		BBS_Type = bBS_Type;
	}

	public int getBBS_IsAnonymous() {
		return BBS_IsAnonymous;
	}

	public void setBBS_IsAnonymous(int bBS_IsAnonymous) {
		BBS_IsAnonymous = bBS_IsAnonymous;
	}

	public String getBBS_HAutoID() {
		return BBS_HAutoID;
	}

	public void setBBS_HAutoID(String bBS_HAutoID) {
		BBS_HAutoID = bBS_HAutoID;
	}

	public int getBBS_Up() {
		return BBS_Up;
	}

	public void setBBS_Up(int bBS_Up) {
		BBS_Up = bBS_Up;
	}

	public int getBBS_Down() {
		return BBS_Down;
	}

	public void setBBS_Down(int bBS_Down) {
		BBS_Down = bBS_Down;
	}

	public int getBBS_State() {
		return BBS_State;
	}

	public void setBBS_State(int bBS_State) {
		BBS_State = bBS_State;
	}

	public String getBBS_LastIP() {
		return BBS_LastIP;
	}

	public void setBBS_LastIP(String bBS_LastIP) {
		BBS_LastIP = bBS_LastIP;
	}

	public String getBBS_AddDate() {
		return BBS_AddDate;
	}

	public void setBBS_AddDate(String bBS_AddDate) {
		BBS_AddDate = bBS_AddDate;
	}

	public String getBBS_LastDate() {
		return BBS_LastDate;
	}

	public void setBBS_LastDate(String bBS_LastDate) {
		BBS_LastDate = bBS_LastDate;
	}

	public String getBBS_LastUser() {
		return BBS_LastUser;
	}

	public void setBBS_LastUser(String bBS_LastUser) {
		BBS_LastUser = bBS_LastUser;
	}

	public String getH_LoginName() {
		return H_LoginName;
	}

	public void setH_LoginName(String h_LoginName) {
		H_LoginName = h_LoginName;
	}

	public String getH_Address() {
		return H_Address;
	}

	public void setH_Address(String h_Address) {
		H_Address = h_Address;
	}

	public String getH_Name() {
		return H_Name;
	}

	public void setH_Name(String h_Name) {
		H_Name = h_Name;
	}

	public String getH_Base64PicPath() {
		return H_Base64PicPath;
	}

	public void setH_Base64PicPath(String h_Base64PicPath) {
		H_Base64PicPath = h_Base64PicPath;
	}

	public String getH_Mobile() {
		return H_Mobile;
	}

	public void setH_Mobile(String h_Mobile) {
		H_Mobile = h_Mobile;
	}

	public String getH_CO_Name() {
		return H_CO_Name;
	}

	public void setH_CO_Name(String h_CO_Name) {
		H_CO_Name = h_CO_Name;
	}

	public String getCO_AutoID() {
		return CO_AutoID;
	}

	public void setCO_AutoID(String cO_AutoID) {
		CO_AutoID = cO_AutoID;
	}

	public String getUStationID() {
		return UStationID;
	}

	public void setUStationID(String uStationID) {
		UStationID = uStationID;
	}

	public String getUStationName() {
		return UStationName;
	}

	public void setUStationName(String uStationName) {
		UStationName = uStationName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		CityID = cityID;
	}

	public int getReplyNum() {
		return ReplyNum;
	}

	public void setReplyNum(int replyNum) {
		ReplyNum = replyNum;
	}

	/**
	 * Backing fields for the accessors above; the int fields come from Integer.parseInt in the
	 * constructor and the String fields keep the text as read, apart from the two reshaped dates.
	 */
	private String BBS_ID;
	private String BBS_Title;
	private String BBS_SecTitle;
	private String BBS_Content;
	private String BBS_ShareUrl;
	private int BBS_Clicks;
	private int BBS_Canreply;
	private int BBS_Type;
	private int BBS_IsAnonymous;
	private String BBS_HAutoID;
	private int BBS_Up;
	private int BBS_Down;
	private int BBS_State;
	private String BBS_LastIP;
	private String BBS_AddDate;
	private String BBS_LastDate;
	private String BBS_LastUser;
	private String H_LoginName;
	private String H_Address;
	private String H_Name;
	private String H_Base64PicPath;
	private String H_Mobile;
	private String H_CO_Name;
	private String CO_AutoID;
	private String UStationID;
	private String UStationName;
	private String CityName;
	private String CityID;
	private int ReplyNum;

	public List<String> getFileSrc() {
		return FileSrc;
	}

	public void setFileSrc(List<String> fileSrc) {
		FileSrc = fileSrc;
	}

	/**
	 * With no no-argument constructor, every instance comes from a SoapObject. A null argument
	 * throws at once. A NumberFormatException from a numeric field, or a failing property lookup,
	 * also escapes, and no object is produced.
	 */
	public CommunityShare(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		} else {
			this.BBS_ID = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_ID"));
			this.BBS_Title = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_Title"));
			this.BBS_SecTitle = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_SecTitle"));
			// BBS_Content is the only property checked with hasProperty before it is read; when it
			// is absent the field stays null while the remaining properties are still read.
			if (soapObj.hasProperty("BBS_Content")) {
				this.BBS_Content = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_Content"));
			}
			this.BBS_ShareUrl = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_ShareUrl"));
			// Integer.parseInt throws on empty or non-numeric text, so this and the other numeric
			// properties, down to ReplyNum, must each hold a plain integer such as "12".
			this.BBS_Clicks = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_Clicks")));
			this.BBS_Canreply = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_Canreply")));
			this.BBS_Type = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_Type")));
			this.BBS_IsAnonymous = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_IsAnonymous")));
			this.BBS_HAutoID = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_HAutoID"));
			this.BBS_Up = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_Up")));
			this.BBS_Down = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_Down")));
			this.BBS_State = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_State")));
			this.BBS_LastIP = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_LastIP"));
			this.BBS_AddDate = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_AddDate"));
			// Every occurrence of "T" becomes a single space, and text without it is
			// unchanged.
			this.BBS_AddDate = this.BBS_AddDate.replace("T", " ");
			// Drops everything from the last dot onward. Traced together with the replacement
			// above, "12T08:30:15.250" becomes "12 08:30:15.250" and then "12 08:30:15"; text
			// without a dot is kept as it is.
			if (this.BBS_AddDate.lastIndexOf(".") != -1)
				this.BBS_AddDate = this.BBS_AddDate.substring(0, this.BBS_AddDate.lastIndexOf("."));
			this.BBS_LastDate = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_LastDate"));
			// Same two-step reshaping as BBS_AddDate: every T becomes a space, then anything from
			// the last dot onward is cut.
			this.BBS_LastDate = this.BBS_LastDate.replace("T", " ");
			if (this.BBS_LastDate.lastIndexOf(".") != -1)
				this.BBS_LastDate = this.BBS_LastDate.substring(0, this.BBS_LastDate.lastIndexOf("."));
			this.BBS_LastUser = TcStrUtil.validateValue(soapObj.getPropertyAsString("BBS_LastUser"));
			this.H_LoginName = TcStrUtil.validateValue(soapObj.getPropertyAsString("H_LoginName"));
			this.H_Address = TcStrUtil.validateValue(soapObj.getPropertyAsString("H_Address"));
			this.H_Name = TcStrUtil.validateValue(soapObj.getPropertyAsString("H_Name"));
			this.H_Base64PicPath = TcStrUtil.validateValue(soapObj.getPropertyAsString("H_Base64PicPath"));
			this.H_Mobile = TcStrUtil.validateValue(soapObj.getPropertyAsString("H_Mobile"));
			this.H_CO_Name = TcStrUtil.validateValue(soapObj.getPropertyAsString("H_CO_Name"));
			this.CO_AutoID = TcStrUtil.validateValue(soapObj.getPropertyAsString("CO_AutoID"));
			this.UStationID = TcStrUtil.validateValue(soapObj.getPropertyAsString("UStationID"));
			this.UStationName = TcStrUtil.validateValue(soapObj.getPropertyAsString("UStationName"));
			this.CityName = TcStrUtil.validateValue(soapObj.getPropertyAsString("CityName"));
			this.CityID = TcStrUtil.validateValue(soapObj.getPropertyAsString("CityID"));
			this.ReplyNum = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("ReplyNum")));
			// FileSrc must be a nested SoapObject. Its children are read by index and appended as
			// strings in order, so a property with no children leaves the list empty rather than
			// null.
			SoapObject soapList = (SoapObject) soapObj.getProperty("FileSrc");
			for (int i = 0; i < soapList.getPropertyCount(); i++) {
				FileSrc.add(soapList.getPropertyAsString(i));
			}
		}
	}
}
