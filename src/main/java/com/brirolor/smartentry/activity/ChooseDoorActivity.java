/*
 * Lets the user pick a door from a grid, then either unlocks it or starts a video call to it,
 * depending on the boolean extra is_unlock read at creation. The presenter loads the door list and
 * hands it back through setData. A failure comes back through getDoorFailure instead, which closes
 * the screen. Grid clicks are passed to the presenter by position.
 */
package com.brirolor.smartentry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.ChooseDoorPresenter;
import com.brirolor.smartentry.viewinterface.ChooseDoorInterface;

import java.util.List;
import java.util.Map;

public class ChooseDoorActivity extends BaseActivity<ChooseDoorInterface, ChooseDoorPresenter>
        implements ChooseDoorInterface {

    private GridView mGridView;

    private SimpleAdapter mAdapter;

    /**
     * Keys in each data map and the view ids they bind to; the two arrays are matched by index, so
     * item_img fills R.id.item_img and item_txt fills R.id.item_txt.
     */
    private String[] mFrom = {"item_img", "item_txt"};
    private int[] mTo = {R.id.item_img, R.id.item_txt};

    private boolean isUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_door);
        // Extras are read before initViews so isUnlock is set before any grid click can arrive.
        getIntentExtras();
        initViews();
    }

    @Override
    public void getIntentExtras() {
        // A missing is_unlock extra counts as true, so the grid then unlocks rather than calls.
        isUnlock = getIntent().getBooleanExtra("is_unlock", true);
    }

    @Override
    public void initViews() {
        // The grid must be found before the door list is requested, since setData writes into
        // mGridView.
        mGridView = (GridView) $(R.id.grid_choose_door);

        mPresenter.getDoorList();

        mGridView.setOnItemClickListener(mItemClickListener);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "onItemClick: " + isUnlock);
            if (isUnlock) {
                mPresenter.unlock(position);
            } else {
                toCallVideo(position);
            }
        }
    };

    private void toCallVideo(int position) {
        Intent intent = new Intent(this, CallVideoActivity.class);
        // The presenter fills the intent for the chosen position before it is started; finish then
        // takes this chooser off the back stack.
        mPresenter.getCallVideoIntent(position, intent);
        this.startActivity(intent);
        finish();
    }

    @Override
    public void onXmlClick(View v) {
        if (v.getId() == R.id.btn_choose_door_close) {
            this.finish();
        }
    }

    @Override
    protected ChooseDoorPresenter createPresenter() {
        return new ChooseDoorPresenter();
    }

    @Override
    public void getDoorFailure(String msg) {
        showMsg(msg);
        finish();
    }

    @Override
    public void setData(List<Map<String, Object>> data) {
        mAdapter = new SimpleAdapter(this, data, R.layout.item_img_text, mFrom, mTo);
        mGridView.setAdapter(mAdapter);
        // 使 GridView 显示到最后一个 item
        mGridView.setSelection(data.size());
    }

    @Override
    public void toFinish() {
        finish();
    }

}
