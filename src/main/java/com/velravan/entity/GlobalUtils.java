package com.velravan.entity;

/**
 * What the login leaves for every module: the logged-in house and login, the room view, and the
 * keys under which SPUtils keeps the rest.
 */
public class GlobalUtils {
    /** SPUtils key of the O2O token. */
    public static final String TOKEN = "token";
    /** SPUtils key: true when the H5 home page is used instead of the native one. */
    public static final String IS_OLD_VERSION = "is_old_version";
    /** SPUtils keys of the cached door lists (JSON): U9 doors, 2K/3K doors. */
    public static final String EQUIPMENT = "equipment";
    public static final String EQUIPMENT2K3K = "equipment2k3k";

    public static House house;
    public static Login login;
    private static PriRoomView priRoomView = new PriRoomView();

    public static PriRoomView getPriRoomView() {
        return priRoomView;
    }

    public static void setPriRoomView(PriRoomView roomView) {
        priRoomView = roomView;
    }

    /** The public-cloud login answers the room view with lower-case keys; it is kept as a PriRoomView. */
    public static void setPriRoomView(PriRoomViewS s) {
        PriRoomView roomView = new PriRoomView();
        roomView.setID(s.getID());
        roomView.setCO_ID(s.getCO_ID());
        roomView.setCS_ID(s.getCS_ID());
        roomView.setName(s.getName());
        roomView.setLastModifyTime(s.getLastModifyTime());
        roomView.setCreator(s.getCreator());
        roomView.setAccountSidRoom(s.getAccountSidRoom());
        roomView.setCOName(s.getCOName());
        roomView.setCSName(s.getCSName());
        roomView.setFullName(s.getFullName());
        roomView.setAreaName(s.getAreaName());
        roomView.setAddressR(s.getAddressR());
        roomView.setORID(s.getORID());
        roomView.setAudited(s.isAudited());
        priRoomView = roomView;
    }
}
