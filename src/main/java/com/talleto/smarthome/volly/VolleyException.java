/*
 * Checked exception used by the request framework that carries, besides a message or cause, an
 * integer error code taken from an ErrorEnum constant.
 */
package com.talleto.smarthome.volly;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class VolleyException extends Exception {
    public final static int UNKNOWNERROR = -1;
    /**
     * Only the enum's integer is kept, so callers compare getErrorCode() against
     * ErrorEnum.getCode(). For example, ERROR_CONNECT yields 1.
     */
    private int mErrorCode;

    public VolleyException(ErrorEnum errorcode, String exceptionMessage) {
        super(exceptionMessage);
        mErrorCode = parseErrorCode(errorcode);
    }
    public VolleyException(ErrorEnum errorcode, String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        mErrorCode = parseErrorCode(errorcode);
    }

    public VolleyException(ErrorEnum errorcode, Throwable cause) {
        super(cause);
        mErrorCode = parseErrorCode(errorcode);
    }

    /**
     * 返回错误码
     */
    public int getErrorCode(){
        return mErrorCode;
    }

    /**
     * 解析错误码
     */
    private int parseErrorCode(ErrorEnum errorcode){
        // A null enum argument makes this call throw NullPointerException, so every constructor
        // needs a non-null ErrorEnum.
        return errorcode.getCode();
    }

    /**
     * 全局错误信息码
     */
    public enum ErrorEnum{
        ERROR_UNKNOW(UNKNOWNERROR),  ERROR_NULL(0),  ERROR_CONNECT(1),  ERROR_SOAP(2);   //当然，错误信息码可随意定义
        int code;

        ErrorEnum(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

}
