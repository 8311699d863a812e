package com.brirolor.http;

import java.util.ArrayList;

/**
 * A Result carrying a list in Data.
 */
public class ResultList<T> extends Result {
    private ArrayList<T> Data;

    public ArrayList<T> getData() {
        return Data;
    }

    @Override
    public String toString() {
        return super.toString() + " Data=" + Data;
    }
}
