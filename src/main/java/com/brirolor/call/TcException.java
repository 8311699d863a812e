/*
 * Unchecked exception that can carry an integer error code along with the usual message and cause;
 * getCode returns that code.
 */
package com.brirolor.call;

public class TcException extends RuntimeException {


    /**
     * Constructors that take no code leave it at ERROR_NULL (0), so a code of 0 means none was
     * given.
     */
    private int code = ERROR_NULL;
    public static final int ERROR_NULL = 0;
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_FORMAT = 2;
    public static final int ERROR_UNKNOW = -1;


    public TcException() {
        super();
    }

    public TcException(String detailMessage) {
        super(detailMessage);
    }

    public TcException(int code) {
        super();
        this.code = code;
    }

    public TcException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public TcException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
     public TcException(Throwable throwable) {
        super(throwable);
    }

    public int getCode() {
        return code;
    }

    public static final String ERR_MSG_CLOUD_CALL_CONFIG_NULL = "CloudCall config is null!";

}
