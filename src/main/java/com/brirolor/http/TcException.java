/*
 * Unchecked exception carrying an int error code next to its message, thrown by the HTTP and API
 * helpers for bad arguments, missing services and failed responses. The constants pair a numeric
 * code with a fixed message text; callers such as HttpUtil and CustomerCloudApi pass ERROR_NULL
 * together with one of the ERR_MSG texts.
 */
package com.brirolor.http;

public class TcException extends RuntimeException {

    /**
     * Stays 0 when a constructor without a code is used, so getCode then returns the same value as
     * ERROR_NULL.
     */
    private int code;

    /**
     * Small codes classify local errors by kind; the argument checks in the shown helpers all use
     * ERROR_NULL.
     */
    public static final int ERROR_UNKNOW = -1;
    public static final int ERROR_NULL = 0;
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_FORMAT = 2;
    /**
     * Response-level codes set by Convert.enqueue: 70000 for a non-2xx reply, 70001 for a null
     * response, 70002 for a null body.
     */
    public static final int ERROR_RESPONSE_FAIL = 70000;
    public static final int ERROR_RESPONSE_NULL = 70001;
    public static final int ERROR_RESPONSE_BODY_NULL = 70002;

    /**
     * Message texts; each names the value or component that was missing or malformed, and the
     * thrower pairs it with a code.
     */
    public static final String ERR_MSG_CLOUD_CALL_NOT_FOUND = "Can't found the CloudCall library!";

    public static final String ERR_MSG_CLOUD_CALL_CONFIG_NULL = "CloudCall config is null!";

    public static final String ERR_MSG_HTTP_CLIENT_NULL = "HttpClient is null!";
    public static final String ERR_MSG_SMART_ENTRY_SERVICE_NULL = "SmartEntryService is null!";
    public static final String ERR_MSG_PUBLIC_SERVICE_NULL = "PublicService is null!";

    public static final String ERR_MSG_RESPONSE_NULL = "Response is null!";
    public static final String ERR_MSG_RESPONSE_BODY_NULL = "Response's body is null!";

    public static final String ERR_MSG_PARAM_NULL = "Param is null!";
    public static final String ERR_MSG_MAP_NULL = "ParamsMap is null!";

    public static final String ERR_MSG_MOBILE_NULL = "Account/Mobile is null!";
    public static final String ERR_MSG_MOBILE_MALFPRMED = "Parameters 'mobile' is malformed!";
    public static final String ERR_MSG_ACCOUNT_MALFPRMED = "Account is malformed!";
    public static final String ERR_MSG_SMS_CODE_NULL = "VerificationCode is null!";
    public static final String ERR_MSG_PWD_NULL = "Pwd is null!";
    public static final String ERR_MSG_OLD_PWD_NULL = "OldPwd is null!";
    public static final String ERR_MSG_NEW_PWD_NULL = "NewPwd is null!";
    public static final String ERR_MSG_TOKEN_NULL = "Token is null!";
    public static final String ERR_MSG_THIRDTYPE_NULL = "thirdType is null!";

    public static final String ERR_MSG_DOOR_ID_NULL = "DoorId is null!";
    public static final String ERR_MSG_ROOM_ID_NULL = "RoomId is null!";
    public static final String ERR_MSG_AREA_ID_NULL = "AreaId is null!";
    public static final String ERR_MSG_COMMUNITY_ID_NULL = "CommunityId is null!";
    public static final String ERR_MSG_COMMUNITY_STRUCT_ID_NULL = "CommunityStructId is null!";
    public static final String ERR_MSG_DEF_ROOM_NULL = "DefaultRoomId is null!";
    public static final String ERR_MSG_USER_ID_NULL = "UserId is null!";
    public static final String ERR_MSG_PARENT_ID_NULL = "ParentId is null!";
    public static final String ERR_MSG_PUSH_ID_NULL = "PushId is null!";
    public static final String ERR_MSG_COID_NULL = "CoID is null!";
    public static final String ERR_MSG_EQID_NULL = "EQID is null!";
    public static final String ERR_MSG_AFFICHE_ID_NULL = "AfficheId is null!";
    public static final String ERR_MSG_PUBLISH_MSG_NULL = "PublishMsg is null!";

    public static final String ERR_MSG_UPDATE_HOUSE_NULL = "UpdateHouse is null!";
    /**
     * Unlike its neighbours, this text reports an empty parameter set rather than a null value.
     */
    public static final String ERR_MSG_UPDATE_HOUSE_PARAMS_NULL = "The number of UpdateHouse's params is 0!";

    public static final String ERR_MSG_SMART_ENTRY_URL_NULL = "SmartEntryUrl is null!";
    public static final String ERR_MSG_PRI_URL_NULL = "PrivateUrl is null!";
    public static final String ERR_MSG_PRI_U9_URL_NULL = "PrivateU9Url is null!";

    public static final String ERR_MSG_IDENTITY_TYPE_INVALID = "IdentityType is invalid!";
    public static final String ERR_MSG_IDENTITY_NUM_NULL = "IdentityNo is null!";

    public static final String ERR_MSG_MAP_TOKEN_NULL = "ParamsMap does not contain Token!";

    public TcException() {
        super();
    }

    public TcException(String message) {
        super(message);
    }

    /**
     * The code-only form has no message, so getMessage returns null.
     */
    public TcException(int code) {
        super();
        this.code = code;
    }

    public TcException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Wraps another throwable; with the single-argument form, the message becomes the cause's
     * toString.
     */
    public TcException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TcException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Returns the code given at construction, or 0 if none was given.
     */
    public int getCode() {
        return code;
    }

}
