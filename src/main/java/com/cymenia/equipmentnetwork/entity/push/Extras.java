/*
 * Defines a push message that is persisted to the PushMsg table and can be Java-serialized. Its
 * type and action codes are stored as decimal strings in exType and exAction. getType and
 * getAction parse those strings and compare against the TYPE_ and ACTION_ constants. setType and
 * setAction write them back as text.
 */
package com.cymenia.equipmentnetwork.entity.push;

import android.text.TextUtils;

import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;

import java.io.Serializable;

@Table(name = "PushMsg")
public class Extras implements Serializable {

    /**
     * An explicit serialVersionUID stops Java serialization from deriving one from the class
     * shape. Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -3201258597749072230L;

    /**
     * Equals the value getAction returns when exAction is null or empty, so an unset action reads
     * as ACTION_NULL.
     */
    public static final int ACTION_NULL = 0;

    /**
     * Compared against getType. exType holds these values as decimal text, e.g. TYPE_NOTIFY is
     * stored as "2".
     */
    public static final int TYPE_ORDER  = 1;
    public static final int TYPE_NOTIFY = 2;


    /*  订单  -- 停车云
     *  付款、出场
     * */
    public static final int ACTION_CP_BOOKING_PAY  = 101;
    public static final int ACTION_CP_OUTBOUND_PAY = 102;
    public static final int ACTION_CP_PAY_RESULT   = 103;
    public static final int ACTION_CP_CAR_LOCK     = 104;
    public static final int ACTION_CP_CARD_PAY     = 105;

    public static final int ACTION_CP_INBOUND_STATE= 106;

    /*  订单  -- o2o
     *  付款、出场
     * */
    public static final int ACTION_o2o_BOOKING_PAY  = 202;
    public static final int ACTION_o2o_OUTBOUND_PAY = 203;
    public static final int ACTION_o2o_PAY_RESULT   = 204;

    /*
     *  订单  -- Rescue
     * */
    public static final int ACTION_RE_UOT          = 205;
    /**
     * The action codes in all groups are distinct: 101 to 106, then 202 to 211. A single integer
     * from getAction is therefore enough to tell which group a message belongs to.
     */
    public static final int ACTION_RE_FENPAI       = 206;
    public static final int ACTION_RE_QUEREN       = 207;
    public static final int ACTION_RE_RESULT       = 208;

    /*
     *  订单  -- Feedback
     * */
    public static final int ACTION_FE_RESULT       = 209;
    public static final int ACTION_FE_CHULI        = 210;
    public static final int ACTION_FE_WAIT         = 211;

    @Column(name = "uid")
    String uid;
    /**
     * isId marks id as the key column of the table.
     */
    @Column(isId = true, name = "id")
    String id;
    @Column(name = "title")
    String title;
    @Column(name = "content")
    String content;

    @Column(name = "exType")
    String exType;
    @Column(name = "exTypeName")
    String exTypeName;
    @Column(name = "exAction")
    String exAction;
    /**
     * Kept as raw text. Unlike exType and exAction, no typed getter parses it.
     */
    @Column(name = "exActionValue")
    String exActionValue;

    /**
     * Stored as a String. Nothing in this class fills it in automatically.
     */
    @Column(name = "receptionTime")
    String receptionTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        // The empty check comes first, so null or "" gives 0 instead of an exception, and "2"
        // gives 2. Any non-numeric text, e.g. "abc", makes Integer.parseInt throw
        // NumberFormatException, so exType must hold a decimal integer.
        return TextUtils.isEmpty(exType) ? 0 : Integer.parseInt(exType);
    }

    public void setType(int type) {
        this.exType = String.valueOf(type);
    }

    public int getAction() {
        // Follows the same rule as getType. Null or empty gives 0 (ACTION_NULL), "104" gives 104,
        // and non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(exAction) ? 0 : Integer.parseInt(exAction);
    }

    /**
     * Stores the decimal form, so setAction(102) followed by getAction() returns 102. setExAction,
     * by contrast, can store text that getAction cannot parse.
     */
    public void setAction(int action) {
        this.exAction = String.valueOf(action);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExType() {
        return exType;
    }

    /**
     * Writes the raw string that getType reads. No check is made that the string parses as a
     * number.
     */
    public void setExType(String exType) {
        this.exType = exType;
    }

    public String getExTypeName() {
        return exTypeName;
    }

    public void setExTypeName(String exTypeName) {
        this.exTypeName = exTypeName;
    }

    public String getExAction() {
        return exAction;
    }

    public void setExAction(String exAction) {
        this.exAction = exAction;
    }

    public String getExActionValue() {
        return exActionValue;
    }

    public void setExActionValue(String exActionValue) {
        this.exActionValue = exActionValue;
    }

    public String getReceptionTime() {
        return receptionTime;
    }

    public void setReceptionTime(String receptionTime) {
        this.receptionTime = receptionTime;
    }

    @Override
    public String toString() {
        // Lists every column, with uid last even though it is declared first.
        return "Extras{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", exType='" + exType + '\'' +
                ", exTypeName='" + exTypeName + '\'' +
                ", exAction='" + exAction + '\'' +
                ", exActionValue='" + exActionValue + '\'' +
                ", receptionTime='" + receptionTime + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
