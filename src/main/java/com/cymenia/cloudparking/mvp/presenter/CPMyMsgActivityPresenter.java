/*
 * Builds the two previews on the messages screen: one for pay messages (exType 1) and one for
 * notify messages (exType 2). Each preview comes from a single stored row of the current house,
 * ordered by receptionTime and read on an AsyncTask. refreshAll starts both queries. A type with
 * no row disables its entry and shows the no-message text; otherwise the entry is enabled and
 * shows that row.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.os.AsyncTask;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyMsgInterface;
import com.cymenia.equipmentnetwork.entity.push.Extras;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.velravan.entity.GlobalUtils;

public class CPMyMsgActivityPresenter extends MvpBasePresenter<CPMyMsgInterface> {

    public void refreshAll(){
        getPayMsg();
        getNotifyMsg();
    }

    public void getPayMsg(){
        AsyncTask<String, Integer, Extras> task = new AsyncTask<String, Integer, Extras>() {
            @Override
            protected Extras doInBackground(String... strings) {
                // quary() yields one row: the first in receptionTime order for this house and
                // type, or null when there is none.
                return SQLiteBasics.get().quary(Extras.class)
                        .where(Where.b("exType", "=", "1").and("uid", "=", GlobalUtils.house.getID()))
                        .orderBy("receptionTime", true)
                        .quary();
            }

            @Override
            protected void onPostExecute(Extras pushMsg) {
                // A result that arrives after the view has detached is dropped.
                if(getView() == null){
                    return;
                }
                if(pushMsg == null){
                    getView().setPayMsgEnable(false);
                    getView().setPayContent(getView().getStrById(R.string.no_msg));
                }else{
                    getView().setPayMsgEnable(true);
                    // The preview is the title in square brackets followed directly by the
                    // content, e.g. title "Paid" and content "Fee 5" give "[Paid]Fee 5".
                    getView().setPayContent("[" + pushMsg.getTitle() + "]" + pushMsg.getContent());
                }
            }
        };

        task.execute();
    }

    public void getNotifyMsg(){
        AsyncTask<String, Integer, Extras> task = new AsyncTask<String, Integer, Extras>() {
            @Override
            protected Extras doInBackground(String... strings) {
                // Same single-row query as getPayMsg, but for exType 2.
                return SQLiteBasics.get().quary(Extras.class)
                        .where(Where.b("exType", "=", "2").and("uid", "=", GlobalUtils.house.getID()))
                        .orderBy("receptionTime", true)
                        .quary();
            }

            @Override
            protected void onPostExecute(Extras pushMsg) {
                if(getView() == null){
                    return;
                }
                if(pushMsg == null){
                    getView().setNotifyMsgEnable(false);
                    getView().setNotifyContent(getView().getStrById(R.string.no_msg));
                }else{
                    getView().setNotifyMsgEnable(true);
                    getView().setNotifyContent("[" + pushMsg.getTitle() + "]" + pushMsg.getContent());
                }
            }
        };

        task.execute();
    }

}
