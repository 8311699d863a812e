/*
 * A screen that lists the user's devices, fetched from the server with the saved login token. The
 * list is reloaded every time the screen resumes and on each pull-to-refresh. Tapping a row opens
 * AlertEquipmentActivity with that device and type 0. The title-bar add button opens it with type
 * 1 and no device. The equipments list is the one the adapter shows, so it is cleared before each
 * request and filled when a successful response arrives.
 */
package com.talleto.pricloud.uhomeusers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.adapter.EquipmentListAdapter;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.ui.LoadingDialog;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理界面
 */

public class EquimentListActivity extends AppCompatActivity {

    private LoadingDialog dialog;

    private LinearLayout ll_title_left, ll_title_right;
    private TextView tv_title_mid;
    private TextView tv_title_right;

    private SwipeRefreshLayout srl_equiment;
    private ListView lv_equiment_list;
    private EquipmentListAdapter equipmentListAdapter;

    /**
     * Holds the last parsed response and is replaced by every load.
     */
    EquipmentList equipmentList = new EquipmentList();

    Gson gson = new Gson();

    /**
     * The adapter's backing list. Row positions in click events index into this same list.
     */
    private List<Equipment> equipments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equiment_list);
        dialog = new LoadingDialog(this);
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so the adapter exists here. The list is cleared and reloaded each
        // time the screen comes back, for example after returning from AlertEquipmentActivity.
        equipments.clear();
        equipmentListAdapter.setDataList(equipments);
        loadEquipments();
    }

    private void initview() {

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");

        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        tv_title_mid.setText("设备管理");
        tv_title_mid.setTypeface(tf);

        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setVisibility(View.VISIBLE);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                ActivityUtils.to(EquimentListActivity.this,AlertEquipmentActivity.class,bundle);
            }
        });

        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // Clears the text so that only the add icon set as the background shows.
        tv_title_right.setText(null);
        tv_title_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_title_add));

        srl_equiment = (SwipeRefreshLayout) findViewById(R.id.srl_equiment);
        lv_equiment_list = (ListView) findViewById(R.id.lv_equiment_list);

        equipmentListAdapter = new EquipmentListAdapter(this, equipments);
        lv_equiment_list.setAdapter(equipmentListAdapter);

        srl_equiment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                equipments.clear();
                equipmentListAdapter.setDataList(equipments);
                loadEquipments();
            }
        });

        lv_equiment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the device at the clicked position. The cast requires Equipment to be
                // Serializable; otherwise it throws ClassCastException.
                bundle.putSerializable("equipment",(Serializable) equipments.get(position));
                bundle.putInt("type",0);
                ActivityUtils.to(EquimentListActivity.this,AlertEquipmentActivity.class,bundle);
            }
        });


    }

    private void loadEquipments() {

        // The token saved under GlobalUtils.TOKEN is sent with the request. If none is stored,
        // whatever getPamars returns is sent as is.
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentList>() {
                    }.getType();
                    // Parses the raw response into EquipmentList. Malformed JSON or a null
                    // response throws, and the catch below shows "加载失败！".
                    equipmentList = gson.fromJson(response.toString(), type);

                    // A result code of "0" means success. Any other code shows the server's
                    // message instead.
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> list = equipmentList.getData();
                        // A null data list shows nothing, and an empty list shows "暂无设备！". Devices
                        // are appended onto the list that was cleared before the request.
                        if (list != null) {
                            if (list.size() > 0) {
                                equipments.addAll(list);
                                equipmentListAdapter.setDataList(equipments);
                            }else {
                                ToastUtils.showLong(EquimentListActivity.this,"暂无设备！");
                            }
                        }
                    } else {
                        ToastUtils.showLong(EquimentListActivity.this, equipmentList.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLong(EquimentListActivity.this, "加载失败！");
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                // Hides the dialog shown in onStart and stops the pull-to-refresh spinner, which
                // would otherwise keep spinning after the load ends.
                super.onFinish();
                dialog.dismiss();
                srl_equiment.setRefreshing(false);
            }
        });
    }
}
