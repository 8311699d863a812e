package com.brirolor.http;

/**
 * The private cloud's answer: State true on success, else Msg says why. Field names are the JSON
 * keys.
 */
public class Result {
    private boolean State;
    private String Msg;

    public boolean isState() {
        return State;
    }

    public String getMsg() {
        return Msg;
    }

    @Override
    public String toString() {
        return "Result{State=" + State + ", Msg='" + Msg + "'}";
    }
}
