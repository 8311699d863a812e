package com.brirolor.http;

import java.util.ArrayList;

/**
 * One page of a search: Count is the number of matches in all, List the rows asked for.
 */
public class DataPacket<T> {
    private int Count;
    private ArrayList<T> List;

    public int getCount() {
        return Count;
    }

    public ArrayList<T> getList() {
        return List;
    }

    @Override
    public String toString() {
        return "DataPacket{Count=" + Count + ", List=" + List + "}";
    }
}
