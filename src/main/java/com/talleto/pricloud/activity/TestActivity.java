/*
 * Test screen for scene areas: a grid starts with two fixed entries, and tapping the last one
 * opens SmartAreaDialog. On confirm the dialog's result becomes a new area inserted before the
 * older entries, and the grid is redrawn. Layout buttons open the device detail screen or call
 * testSmartAreaList.
 */
package com.talleto.pricloud.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.constant.SmartConstants;
import com.talleto.pricloud.family.SmartDeviceDetailActivity;
import com.talleto.pricloud.family.adapter.SmartSceneListAdapter;
import com.talleto.pricloud.family.entity.SmartSceneAreaInfo;
import com.talleto.pricloud.family.ui.SmartAreaDialog;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Base2Activity {

    private GridView gv_scene;
    List<SmartSceneAreaInfo> sceneAreaList;
    SmartSceneAreaInfo areaInfo;
    SmartSceneListAdapter sceneListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {
        gv_scene = (GridView) findViewById(R.id.gv);
    }

    @Override
    protected void initData() {
        sceneAreaList = new ArrayList<>();
        // The last entry serves as the add tile; new areas are inserted in front of it.
        areaInfo = new SmartSceneAreaInfo(null, "未分区", 17, null);
        sceneAreaList.add(areaInfo);
        areaInfo = new SmartSceneAreaInfo(null, "添加", 18, null);
        sceneAreaList.add(areaInfo);

        sceneListAdapter = new SmartSceneListAdapter(this, sceneAreaList);
        gv_scene.setAdapter(sceneListAdapter);

        gv_scene.setOnItemClickListener((adapterView, view, i, l) -> {
            // Only the last cell, the add tile, opens the dialog.
            if (i == sceneAreaList.size() - 1) {
                testSmartAreaDialog();
            }
        });

        gv_scene.setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    private void addSceneArea() {

    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()){
            // Button ids from the layout's click handler; ids not listed are ignored.
            case R.id.btn_1:
                startActivity(new Intent(this, SmartDeviceDetailActivity.class));
                break;
            case R.id.btn_2:
                testSmartAreaList();
                break;
        }
    }

    private void testSmartAreaList() {
    }

    private void testSmartAreaDialog() {
        SmartAreaDialog dialog = new SmartAreaDialog(this);
        dialog.setConfirmClickListener((name, position) -> {
            Log.d(TAG, "onDoorClick: name: "+name + ", position:"+position);
            // A position of -1 adds nothing; any other value also indexes AREA_ICON_NAME, which
            // supplies the name when the typed one is empty.
            if (position != -1) {
                SmartSceneAreaInfo info = new SmartSceneAreaInfo();
                info.setPosition(position);
                if (TextUtils.isEmpty(name)) {
                    info.setName(SmartConstants.AREA_ICON_NAME[position]);
                }else {
                    info.setName(name);
                }
                // Index 1 places the new area after the first entry and ahead of earlier additions
                // and the add tile.
                sceneAreaList.add(1, info);
                sceneListAdapter.notifyDataSetChanged();
            }
            // The dialog closes after every confirm, whether or not an area was added.
            dialog.dismiss();
        });
        dialog.show();
    }
}
