package com.talleto.smarthome.volly;

/**
 *
 * 由于所有的请求都在子线程里面，若进行界面更新也是要做很多gourping，
 * 很好地方式是可以用Handler发给界面线程让界面更新。
 *
 * @param <T>
 */
public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred.
         */
        public void onErrorResponse(VolleyException error);
    }
    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> Response<T> success(T result) {
        // A null result still counts as success, because isSuccess() looks only at exception.
        return new Response<T>(result);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyException error) {
        // Passing null here yields a response whose isSuccess() is true.
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Detailed error information, or null in the case of success. */
    public final VolleyException exception;

    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return exception == null;
    }


    /**
     * The private constructors force callers through success() or error(), so exactly one of
     * result and exception is set and the other is null.
     */
    private Response(T result) {
        this.result = result;
        this.exception = null;
    }

    private Response(VolleyException error) {
        this.result = null;
        this.exception = error;
    }
}
