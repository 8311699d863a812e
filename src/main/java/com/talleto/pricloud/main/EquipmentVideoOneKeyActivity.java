package com.talleto.pricloud.main;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.Base2Activity;
import com.talleto.pricloud.adapter.TEquipmentOneAdapter;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.List;

/**
 * The one-key door screen the launcher shortcut opens: the doors EquipmentService cached, U9
 * (unlock and video call) or else 2K/3K (unlock), each row served by TEquipmentOneAdapter.
 */
public class EquipmentVideoOneKeyActivity extends Base2Activity {
    private ListView lvDoors;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_onekey;
    }

    @Override
    protected void initView() {
        lvDoors = (ListView) findViewById(R.id.lv_onekey);
    }

    @Override
    protected void initData() {
        // the shortcut may start the app cold: the private cloud is known from the saved login
        String privateHost = SPUtils.getInstance().getPamars("privateHost");
        if (!TextUtils.isEmpty(privateHost)) {
            CustomerCloudApi.initPrivate(privateHost);
        }
        List<Equipment_Mobile> u9 = new Gson().fromJson(SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT),
                new TypeToken<List<Equipment_Mobile>>() {}.getType());
        List<Equipment4040> doors2k3k = new Gson().fromJson(SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT2K3K),
                new TypeToken<List<Equipment4040>>() {}.getType());
        if (u9 != null && !u9.isEmpty()) {
            lvDoors.setAdapter(new TEquipmentOneAdapter(this, u9));
        } else if (doors2k3k != null && !doors2k3k.isEmpty()) {
            lvDoors.setAdapter(new TEquipmentOneAdapter(this, doors2k3k, true, GlobalUtils.getPriRoomView().getCO_ID()));
        } else {
            euipToast("门口机列表为空! ");
            finish();
        }
    }

    public void euipToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
