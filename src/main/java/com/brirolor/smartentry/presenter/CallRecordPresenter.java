/*
 * Reads the stored call records for the current house from the local database and hands them to
 * the view, either all of them or only unanswered ones. An empty or null result shows
 * record_is_null instead.
 */
package com.brirolor.smartentry.presenter;

import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentry.viewinterface.CallRecordInterface;
import com.velravan.entity.GlobalUtils;

import java.util.List;

public class CallRecordPresenter extends MvpBasePresenter<CallRecordInterface> {

    public void getAllRecords() {
        // Keeps only rows whose uid equals the current house ID and sorts them on start_time, with
        // the true flag passed on to the query builder.
        List<CallRecord> l = SQLiteBasics.get().quary(CallRecord.class)
                .where(Where.b("uid", "=", GlobalUtils.house.getID()))
                .orderBy("start_time", true)
                .quaryList();
        // Both null and empty results show the same message, so the view is never handed an empty
        // list.
        if (l != null && l.size() > 0) {
            getView().setData(l);
        } else {
            getView().showMsg(R.string.record_is_null);
        }
    }

    /**
     * A missed call is one whose isAnswer column holds 0 (booleans are stored 1/0); ordering and empty handling are
     * the same as getAllRecords.
     */
    public void getMissedRecords() {
        List<CallRecord> l = SQLiteBasics.get().quary(CallRecord.class)
                .where(Where.b("uid", "=", GlobalUtils.house.getID())
                        .and("isAnswer", "=", "0"))
                .orderBy("start_time", true)
                .quaryList();
        if (l != null && l.size() > 0) {
            getView().setData(l);
        } else {
            getView().showMsg(R.string.record_is_null);
        }
    }
}
