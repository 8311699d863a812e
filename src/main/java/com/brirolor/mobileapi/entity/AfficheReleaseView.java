package com.brirolor.mobileapi.entity;

/**
 * A community bulletin; field names are the JSON keys (Context is the text of the bulletin).
 */
public class AfficheReleaseView {
    private String Name;
    private String Caption;
    private String Context;
    private String UpdateTime;

    public String getName() {
        return Name;
    }

    public String getCaption() {
        return Caption;
    }

    public String getContext() {
        return Context;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    @Override
    public String toString() {
        return "AfficheReleaseView{Name='" + Name + "', Caption='" + Caption + "', UpdateTime='" + UpdateTime + "'}";
    }
}
