/*
 * Reads, deletes and clears push messages stored in the local database for the current house, each
 * on an AsyncTask so the query runs in the background and the result is handled in onPostExecute.
 * Paging works by growing the row count: page n asks for n × PAGE_SIZE rows of the selected type,
 * so the view receives the whole list on every load. The view sets mType and mCurPage before
 * calling getData.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.os.AsyncTask;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgListInterface;
import com.cymenia.equipmentnetwork.entity.push.Extras;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.velravan.entity.GlobalUtils;

import java.util.List;

public class CPMsgListActivityPresenter extends MvpBasePresenter<CPMsgListInterface> {
    public static final int PAGE_SIZE = 20;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Compared with the exType column; CPMyMsgActivityPresenter uses exType 1 for pay messages and
     * exType 2 for notify messages.
     */
    private int mType = 1;
    private int mCurPage = 1;

    public void addCurPage(){
        mCurPage = mCurPage + 1;
    }

    /**
     * Row count for getData, e.g. page 3 gives 3 × 20 = 60.
     */
    public int getCurMaxRaws(){
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage(){
        return mCurPage;
    }

    public void setCurPage(int curPage){
        mCurPage = curPage;
    }

    public void setType(int type){
        mType = type;
    }

    public int getType(){
        return mType;
    }

    public void getData(){

        AsyncTask<String, Integer, List<Extras>> task = new AsyncTask<String, Integer, List<Extras>>() {

            @Override
            protected List<Extras> doInBackground(String... strings) {
                // The limit is built from getCurMaxRaws, so each load-more queries again from the
                // start with a larger count instead of fetching only the next page.
                return SQLiteBasics.get().quary(Extras.class)
                        .where(Where.b("exType", "=", String.valueOf(mType))
                                .and("uid", "=", GlobalUtils.house.getID()))
                        .orderBy("receptionTime", true)
                        .limit(getCurMaxRaws(), 0)
                        .quaryList();
            }

            @Override
            protected void onPostExecute(List<Extras> extraList) {
                // Skips the result when the view is no longer attached.
                if(getView() == null){
                    return;
                }
                getView().setData(extraList);
                if(extraList == null || extraList.size() == 0){
                    getView().showMsg(R.string.no_msg);
                }

                // A short result means no more rows exist, e.g. 45 rows on page 3 (limit 60) stops
                // load-more, while a full 60 leaves it enabled.
                if(extraList == null || extraList.size() < getCurMaxRaws()){
                    getView().stopLoadMore();
                }
            }
        };

        task.execute();
    }

    /**
     * Reloads the list only when the delete count is zero or less; a successful delete does not
     * reload anything here.
     */
    public void del(final String id){
        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

            @Override
            protected Integer doInBackground(String... strings) {
                return SQLiteBasics.get().delete(Extras.class, Where.b("id", "=", id));
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if(integer <= 0){
                    getData();
                }
            }
        };

        task.execute();
    }

    public void clear(){
        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

            @Override
            protected Integer doInBackground(String... strings) {
                // Deletes this house's messages of the current type.
                return SQLiteBasics.get().delete(Extras.class, Where.b("exType", "=", getType())
                        .and("uid", "=", GlobalUtils.house.getID()));
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // The view is finished whatever count the delete returned, if it is still attached.
                if(getView() == null){
                    return;
                }
                getView().showMsg(R.string.already_clear);
                getView().toFinish();
            }
        };

        task.execute();
    }

}
