package standin;

import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the VoIP cloud behind the UCS SDK stand-in (com.yzx.api) and the door units on it.
 * It holds the accounts that may connect and the doors; it keeps who is on line and what each dial
 * sent. A door answers a call or hangs up with its reason, hears the phone only while the phone's
 * mic is open, and can call the phone and hang up itself.
 */
public class VoipStandIn {
    /** A door unit, known by its talk client. */
    public static class Door {
        /** 0: answers; else the reason it hangs up with (300212 busy, 300213 refuses, 300221 no answer). */
        public int refuse;
        public boolean online = true;
    }

    private static final VoipStandIn shared = new VoipStandIn();

    /** Password of each account that may connect. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    public final Map<String, Door> doors = new ConcurrentHashMap<>();
    /** The account on line, or null. */
    public volatile String online;
    /** The open name (application) the account connected with. */
    public volatile String openName;
    /** The last dial: target, "1" video / "0" audio, the user data sent. */
    public volatile String[] dialed;

    public static VoipStandIn shared() {
        return shared;
    }

    public Door addDoor(String client) {
        Door door = new Door();
        doors.put(client, door);
        return door;
    }

    /** 0 when the account holds that password, else 300223 (not authenticated). */
    public int login(String openName, String openPwd, String account, String pwd) {
        if (account == null || !accounts.containsKey(account) || !Objects.equals(accounts.get(account), pwd)) {
            return 300223;
        }
        this.openName = openName;
        online = account;
        return 0;
    }

    public void logout() {
        online = null;
    }

    /** The account logs in on another phone: this one is put off line (300207). */
    public void loginElsewhere(String account) {
        if (account.equals(online)) {
            online = null;
            UCSService.lost(300207);
        }
    }

    /** A dial from the phone: 300214 when the door is unknown or off line, else how the door answers. */
    public int dial(String target, boolean video, String userData) {
        dialed = new String[]{target, video ? "1" : "0", userData};
        Door door = target == null ? null : doors.get(target);
        return door == null || !door.online ? 300214 : door.refuse;
    }

    /** The door calls the phone; false when the phone is off line or busy. */
    public boolean call(String door, boolean video, String userData) {
        return UCSCall.incoming(door, video, userData);
    }

    public void hangUp() {
        UCSCall.peerHangUp();
    }

    /** The door hears the phone: a call is answered and the phone's mic is open. */
    public boolean hearsPhone() {
        return UCSCall.isAnswered() && !UCSCall.isMicMute();
    }
}
