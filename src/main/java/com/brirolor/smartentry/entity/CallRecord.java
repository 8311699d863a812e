/*
 * Holds one door-call entry that the column annotations map to the CallRecord table. CallPresenter
 * fills it in during a call and inserts it when the call ends. CallRecordPresenter reads it back,
 * filtered by uid.
 */
package com.brirolor.smartentry.entity;

import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;

@Table(name = "CallRecord")
public class CallRecord {
    /**
     * This is the key column, flagged auto-increment for the database layer. CallPresenter inserts
     * records without ever calling setId.
     */
    @Column(isId = true, isAutoIncrement = true, name = "id")
    String id;
    /**
     * CallRecordPresenter matches this column against GlobalUtils.house.getID(), so it ties each
     * record to the house it was made for.
     */
    @Column(name = "uid")
    String uid;
    @Column(name = "door_name")
    String door_name;
    @Column(name = "door_client")
    String door_client;
    /**
     * CallPresenter.addRecord derives duration from this start time and the end time, and
     * CallRecordPresenter orders its lists by this column.
     */
    @Column(name = "start_time")
    String start_time;
    @Column(name = "end_time")
    String end_time;
    /**
     * Holds whatever string TimeUtil.getDurationTime returns for the start and end times.
     */
    @Column(name = "duration")
    String duration;
    @Column(name = "isCallOut")
    boolean isCallOut;
    @Column(name = "isVideo")
    boolean isVideo;
    /**
     * CallRecordPresenter's missed-call query reads this flag. CallPresenter never sets it, so it
     * is filled in elsewhere.
     */
    @Column(name = "isAnswer")
    boolean isAnswer;
    /**
     * CallPresenter.unlock sets this only when an unlock request succeeds.
     */
    @Column(name = "isUnlock")
    boolean isUnlock;

    /**
     * A new record has null strings and false flags until its setters run; CallPresenter.getRecord
     * builds records this way.
     */
    public CallRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDoor_name() {
        return door_name;
    }

    public void setDoor_name(String door_name) {
        this.door_name = door_name;
    }

    public String getDoor_client() {
        return door_client;
    }

    public void setDoor_client(String door_client) {
        this.door_client = door_client;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isCallOut() {
        return isCallOut;
    }

    /**
     * The boolean setters drop the "is" prefix of their fields, e.g. setCallOut writes isCallOut.
     */
    public void setCallOut(boolean callOut) {
        isCallOut = callOut;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public String toString() {
        // Renders every column, and string concatenation prints unset fields as null.
        return "CallRecord{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", door_name='" + door_name + '\'' +
                ", door_client='" + door_client + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", duration='" + duration + '\'' +
                ", isCallOut=" + isCallOut +
                ", isVideo=" + isVideo +
                ", isAnswer=" + isAnswer +
                ", isUnlock=" + isUnlock +
                '}';
    }
}
