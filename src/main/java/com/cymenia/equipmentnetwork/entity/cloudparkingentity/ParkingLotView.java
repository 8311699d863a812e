/*
 * Describes one parking lot as a mutable bean that Android can pass between components as a
 * Parcelable. Plain getters and setters store each value as given, and toString prints them all.
 * writeToParcel flattens the twenty-eight fields into a Parcel in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two lists must
 * stay in step, field for field and type for type, or every later value is read from the wrong
 * position. Nothing links the counts to one another: Total is not computed from TotalFixed and
 * TotalTemp, and the Now counts are not computed from either.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkingLotView implements Parcelable {
    private String ID;
    private String CO_ID;
    private String Name;
    /**
     * Total, TotalFixed and TotalTemp are set independently, so a Total of 10 with TotalFixed 4
     * and TotalTemp 3 is kept as is.
     */
    private int Total;
    private int TotalFixed;
    private int TotalTemp;
    /**
     * State is a boolean, but it travels through the Parcel as a single byte; see writeToParcel
     * and the Parcel constructor.
     */
    private boolean State;
    private String LastModifyTime;
    private int ForespeakBiggest;
    private int ForespeakTimeout;
    private int ForespeakInadvance;
    /**
     * Lat and Lng are kept as strings, with no parsing or range check.
     */
    private String Lat;
    private String Lng;
    private String Address;
    private String AreaID;
    private String Mac;
    private String IP;
    /**
     * Port accepts any int; nothing limits it to a valid port range.
     */
    private int Port;
    private String Tel;
    private String AccountSid;
    private String Creator;
    private String CO_Name;
    private String CO_Address;
    private String CO_Tel;
    private String ORG_ID;
    /**
     * Distance defaults to 0.0 and changes only through setDistance or the Parcel constructor;
     * this class never computes it from Lat and Lng.
     */
    private double Distance;

    /**
     * NowTotalTemp and NowTotalFixed are the last two values written and read in the parcel
     * methods, so they must stay at the end of both.
     */
    private int NowTotalTemp;
    private int NowTotalFixed;


    /**
     * This explicit no-argument constructor is needed because declaring the Parcel constructor
     * removes the implicit one. It leaves every field at its default.
     */
    public ParkingLotView() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCO_ID() {
        return CO_ID;
    }

    public void setCO_ID(String CO_ID) {
        this.CO_ID = CO_ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getTotalFixed() {
        return TotalFixed;
    }

    public void setTotalFixed(int totalFixed) {
        TotalFixed = totalFixed;
    }

    public int getTotalTemp() {
        return TotalTemp;
    }

    public void setTotalTemp(int totalTemp) {
        TotalTemp = totalTemp;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public int getForespeakBiggest() {
        return ForespeakBiggest;
    }

    public void setForespeakBiggest(int forespeakBiggest) {
        ForespeakBiggest = forespeakBiggest;
    }

    public int getForespeakTimeout() {
        return ForespeakTimeout;
    }

    public void setForespeakTimeout(int forespeakTimeout) {
        ForespeakTimeout = forespeakTimeout;
    }

    public int getForespeakInadvance() {
        return ForespeakInadvance;
    }

    public void setForespeakInadvance(int forespeakInadvance) {
        ForespeakInadvance = forespeakInadvance;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    public void setAccountSid(String accountSid) {
        AccountSid = accountSid;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getCO_Name() {
        return CO_Name;
    }

    public void setCO_Name(String CO_Name) {
        this.CO_Name = CO_Name;
    }

    public String getCO_Address() {
        return CO_Address;
    }

    public void setCO_Address(String CO_Address) {
        this.CO_Address = CO_Address;
    }

    public String getCO_Tel() {
        return CO_Tel;
    }

    public void setCO_Tel(String CO_Tel) {
        this.CO_Tel = CO_Tel;
    }

    public String getORG_ID() {
        return ORG_ID;
    }

    public void setORG_ID(String ORG_ID) {
        this.ORG_ID = ORG_ID;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public int getNowTotalTemp() {
        return NowTotalTemp;
    }

    public void setNowTotalTemp(int nowTotalTemp) {
        NowTotalTemp = nowTotalTemp;
    }

    public int getNowTotalFixed() {
        return NowTotalFixed;
    }

    public void setNowTotalFixed(int nowTotalFixed) {
        NowTotalFixed = nowTotalFixed;
    }

    @Override
    public String toString() {
        // Uses the same format as the other views: quoted strings, with null shown as 'null', and
        // bare numbers and booleans. Distance prints in Double's text form, for example 0.0 when
        // unset.
        return "ParkingLotView{" +
                "ID='" + ID + '\'' +
                ", CO_ID='" + CO_ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Total=" + Total +
                ", TotalFixed=" + TotalFixed +
                ", TotalTemp=" + TotalTemp +
                ", State=" + State +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", ForespeakBiggest=" + ForespeakBiggest +
                ", ForespeakTimeout=" + ForespeakTimeout +
                ", ForespeakInadvance=" + ForespeakInadvance +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", Address='" + Address + '\'' +
                ", AreaID='" + AreaID + '\'' +
                ", Mac='" + Mac + '\'' +
                ", IP='" + IP + '\'' +
                ", Port=" + Port +
                ", Tel='" + Tel + '\'' +
                ", AccountSid='" + AccountSid + '\'' +
                ", Creator='" + Creator + '\'' +
                ", CO_Name='" + CO_Name + '\'' +
                ", CO_Address='" + CO_Address + '\'' +
                ", CO_Tel='" + CO_Tel + '\'' +
                ", ORG_ID='" + ORG_ID + '\'' +
                ", Distance=" + Distance +
                ", NowTotalTemp=" + NowTotalTemp +
                ", NowTotalFixed=" + NowTotalFixed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.CO_ID);
        dest.writeString(this.Name);
        dest.writeInt(this.Total);
        dest.writeInt(this.TotalFixed);
        dest.writeInt(this.TotalTemp);
        // The boolean is sent as a byte: 1 for true and 0 for false.
        dest.writeByte(this.State ? (byte) 1 : (byte) 0);
        dest.writeString(this.LastModifyTime);
        dest.writeInt(this.ForespeakBiggest);
        dest.writeInt(this.ForespeakTimeout);
        dest.writeInt(this.ForespeakInadvance);
        dest.writeString(this.Lat);
        dest.writeString(this.Lng);
        dest.writeString(this.Address);
        dest.writeString(this.AreaID);
        dest.writeString(this.Mac);
        dest.writeString(this.IP);
        dest.writeInt(this.Port);
        dest.writeString(this.Tel);
        dest.writeString(this.AccountSid);
        dest.writeString(this.Creator);
        dest.writeString(this.CO_Name);
        dest.writeString(this.CO_Address);
        dest.writeString(this.CO_Tel);
        dest.writeString(this.ORG_ID);
        // Distance is written as a full double and must be read back with readDouble, or the
        // following ints are misaligned.
        dest.writeDouble(this.Distance);
        dest.writeInt(this.NowTotalTemp);
        dest.writeInt(this.NowTotalFixed);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * String written as null comes back as null, because Parcel's writeString and readString carry
     * null through.
     */
    public ParkingLotView(Parcel in) {
        this.ID = in.readString();
        this.CO_ID = in.readString();
        this.Name = in.readString();
        this.Total = in.readInt();
        this.TotalFixed = in.readInt();
        this.TotalTemp = in.readInt();
        // Any nonzero byte maps to true, so the 1 or 0 written for State round-trips correctly.
        this.State = in.readByte() != 0;
        this.LastModifyTime = in.readString();
        this.ForespeakBiggest = in.readInt();
        this.ForespeakTimeout = in.readInt();
        this.ForespeakInadvance = in.readInt();
        this.Lat = in.readString();
        this.Lng = in.readString();
        this.Address = in.readString();
        this.AreaID = in.readString();
        this.Mac = in.readString();
        this.IP = in.readString();
        this.Port = in.readInt();
        this.Tel = in.readString();
        this.AccountSid = in.readString();
        this.Creator = in.readString();
        this.CO_Name = in.readString();
        this.CO_Address = in.readString();
        this.CO_Tel = in.readString();
        this.ORG_ID = in.readString();
        this.Distance = in.readDouble();
        this.NowTotalTemp = in.readInt();
        this.NowTotalFixed = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds instances from a
     * Parcel. Renaming it or making it non-static breaks unmarshalling of this type.
     */
    public static final Parcelable.Creator<ParkingLotView> CREATOR = new Parcelable.Creator<ParkingLotView>() {
        @Override
        public ParkingLotView createFromParcel(Parcel source) {
            return new ParkingLotView(source);
        }

        @Override
        public ParkingLotView[] newArray(int size) {
            return new ParkingLotView[size];
        }
    };
}
