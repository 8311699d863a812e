/*
 * Feeds smart-home devices into a list: each row is one device ID from mDevices, looked up in
 * mDeviceInfoMap to get its DeviceInfo. getView first resets the reused row's switch controls,
 * then picks a category icon by the device's type code. For lighting switches, the mechanical hand
 * and the moving socket, it also sets an on/off switch icon and a click listener that sends a
 * control command through DeviceTool or NetSDK. The door lock shows a status text in place of the
 * switch. isMultDeviceOn serves both the lighting switch's icon and its click handler.
 */
package com.talleto.pricloud.family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.talleto.pricloud.R;
import com.talleto.pricloud.constant.SmartConstants;
import com.talleto.pricloud.family.util.DeviceTool;
import com.talleto.pricloud.ui.CommonViewHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmartEquipmentListAdapter extends BaseAdapter {
    /**
     * Public and shared by reference with the caller; getItem looks each row's device up here by
     * ID.
     */
    public Map<String, DeviceInfo> mDeviceInfoMap;
    private List<String> mDevices;
    private static final String TAG = "SmartEquipmentListAdapt";
    private Context context;


    public SmartEquipmentListAdapter(Context context, Map<String, DeviceInfo> deviceInfoMap, List<String> devices) {
        this.context = context;
        this.mDeviceInfoMap = deviceInfoMap;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        // getItem indexes mDevices; the map may also hold devices that have no row yet.
        return mDevices.size();
    }

    /**
     * Returns null when the map has no entry for the row's ID. getView calls methods on the result
     * at once, so every ID in mDevices needs a map entry.
     */
    @Override
    public Object getItem(int i) {
        return mDeviceInfoMap.get(mDevices.get(i));
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The row's views come from CommonViewHolder, and its convertView is what this method
        // returns.
        CommonViewHolder viewHolder = CommonViewHolder.createCVH(convertView, viewGroup, R.layout.activity_smart_equipment_item);
        ImageView iv_category = viewHolder.getIv(R.id.iv_smart_socket);
        ImageView iv_switch = viewHolder.getIv(R.id.iv_smart_switch);
        TextView tv_category = viewHolder.getTv(R.id.tv_smart_category);
        viewHolder.getTv(R.id.tv_smart_scene);
        TextView tv_switch = viewHolder.getTv(R.id.tv_smart_switch);
        // A recycled row may come from a door lock or another switch: the switch starts shown,
        // empty and without a listener, and the lock text hidden.
        iv_switch.setVisibility(View.VISIBLE);
        iv_switch.setImageDrawable(null);
        iv_switch.setOnClickListener(null);
        tv_switch.setVisibility(View.GONE);
        final DeviceInfo deviceInfo = (DeviceInfo) getItem(i);
        String devName = deviceInfo.getName();
        final String type = deviceInfo.getType();

        // A device with a null or empty name is labelled by a name looked up from its type code.
        if (TextUtils.isEmpty(devName)) {
            devName = SmartConstants.getDeviceNameByType(context, deviceInfo.getType());
        }
        // Endpoint type, data and status come from the device's primary DevEPInfo; the door lock
        // text and the moving socket's state are derived from these.
        String epType = deviceInfo.getDevEPInfo().getEpType();
        final String epData = deviceInfo.getDevEPInfo().getEpData();
        final String epStatus = deviceInfo.getDevEPInfo().getEpStatus();
        DeviceTool.getDevDataText(epType, epData, epStatus);
        deviceInfo.getRoomID();
        tv_category.setText(devName);
        Log.d(TAG, "equipmentDataCallback: " + deviceInfo.getName() + ", " + deviceInfo.getCategory()
            + ", " + deviceInfo.getDevID() + ", " + deviceInfo.getEpData() + ", "
            + deviceInfo.getIsOnline() + ", " + deviceInfo.getRoomID() + ", "
            + deviceInfo.getType() + ", " + deviceInfo.getInterval() + "epData："
            + epData + ", epType: " + epType + ", epStatus: " + epStatus);
        // Switching on a null type throws; codes with no case below leave the icon unchanged and
        // show no switch.
        switch (type) {
            case "02":
                //PIR   智能感应控制器
                iv_category.setImageResource(R.drawable.device_pir_sensor_disarm);
                break;
            case "06":
                //水浸探测器
                iv_category.setImageResource(R.drawable.device_water_normal_icon);
                break;
            case "61": {
                //一路开关
                iv_category.setImageResource(R.drawable.device_ai4_02);
                // For one- and two-way switches, the icon shows on when any endpoint is on; the
                // log line below runs the same check again.
                controlLightingSwitch(iv_switch, deviceInfo);
                Log.d("SmartEquipmentListAdapt", "一路get" + "View: " + isMultDeviceOn(deviceInfo));
                break;
            }
            case "62": {
                //AI4 双路开关
                iv_category.setImageResource(R.drawable.device_button_2_default);
                controlLightingSwitch(iv_switch, deviceInfo);
                Log.d("SmartEquipmentListAdapt", "二路get" + "View: " + isMultDeviceOn(deviceInfo));
                break;
            }
            // Three- and four-way switches set only the icon, so the switch image stays visible
            // but empty and without a listener after the reset above.
            case "63":
                //AI4 三路开关
                iv_category.setImageResource(R.drawable.device_button_3_default);
                break;
            case "64":
                //AI4 四路开关
                iv_category.setImageResource(R.drawable.device_button_4_default);
                break;
            case "70": {
                //门锁
                iv_category.setImageResource(R.drawable.device_door_lock_close);
                // The door lock swaps the switch image for a text that SmartConstants derives from
                // epData.
                iv_switch.setVisibility(View.GONE);
                tv_switch.setVisibility(View.VISIBLE);
                tv_switch.setText(SmartConstants.getPwdDoorData(context, epData));
                break;
            }
            case "37":
                //情景模式
                iv_category.setImageResource(R.drawable.device_bind_scene_normal_6);
                break;
            case "25":
                //机械手
                iv_category.setImageResource(R.drawable.device_mechanicalarm_small_open);
                controlMachineHand(iv_switch, deviceInfo);
                break;
            case "16":
                //移动插座
                iv_category.setImageResource(R.drawable.device_ai_online);
                controlMovingSocket(iv_switch, deviceInfo, epData, epType, epStatus);
                break;
            case "22":
                //红外控制
                iv_category.setImageResource(R.drawable.device_ir_control_normal);
                break;
            case "31":
                //延伸器
                iv_category.setImageResource(R.drawable.device_extender_normal);
                break;
        }
        return viewHolder.convertView;
    }

    /**
     * 控制机械手
     *
     * @param iv_switch
     * @param deviceInfo
     */
    private void controlMachineHand(ImageView iv_switch, final DeviceInfo deviceInfo) {
        // epData is captured once, at bind time, so a click sends the opposite of the state read
        // then. If the hand read as on when the row was bound, each click sends false until the
        // row is bound again with new data.
        final String epData = deviceInfo.getDevEPInfo().getEpData();
        iv_switch.setImageResource(DeviceTool.getMachineHandStatus(context, epData) ? R.drawable.ic_smart_switch_on : R.drawable.ic_smart_switch_off);
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceTool.controlMachineHand(deviceInfo.getGwID(),deviceInfo.getDevID(), !DeviceTool.getMachineHandStatus(context, epData));
            }
        });
    }

    /**
     * 控制移动插座
     *
     * @param iv_switch
     * @param deviceInfo
     * @param epData
     * @param epType
     * @param epStatus
     */
    private void controlMovingSocket(ImageView iv_switch, final DeviceInfo deviceInfo, String epData, String epType, String epStatus) {
        // The icon mirrors the state DeviceTool returns for these endpoint values, while the click
        // passes only the DeviceInfo to DeviceTool.controlDevice.
        boolean deviceStatus = DeviceTool.getDeviceStatus(epData, epType, epStatus, false);
        if (deviceStatus) {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_on);
        } else {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_off);
        }
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceTool.controlDevice(deviceInfo);
            }
        });
    }

    /**
     * 几路灯判断
     *
     * @param deviceInfo
     * @return
     */
    private boolean isMultDeviceOn(DeviceInfo deviceInfo) {
        // Returns true as soon as any endpoint reports on, and false when the map is null, empty
        // or every endpoint is off. With endpoints off, on, off, the loop stops at the second with
        // true, so iteration order does not change the result.
        boolean isL = false;
        Map<String, DeviceEPInfo> dMap = deviceInfo.getDeviceEPInfoMap();
        if (dMap != null && dMap.size() > 0){
            Iterator<Map.Entry<String, DeviceEPInfo>> deiIterator = dMap.entrySet().iterator();
            while (deiIterator.hasNext()) {
                Map.Entry<String, DeviceEPInfo> entry = deiIterator.next();
                DeviceEPInfo epInfo = entry.getValue();
                isL = DeviceTool.getDeviceStatus(epInfo.getEpData(), epInfo.getEpType(), epInfo.getEpStatus(), false);
                if (isL)
                    break;
            }
        }
        return isL;
    }

    /**
     * 控制ai开关
     *
     * @param iv_switch
     * @param deviceInfo
     */
    private void controlLightingSwitch(ImageView iv_switch, final DeviceInfo deviceInfo) {
        // The icon reflects the endpoint states at bind time.
        final boolean on = isMultDeviceOn(deviceInfo);
        if (on) {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_on);
        } else {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_off);
        }
        final Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
        // The command's endpoint type always comes from this primary DevEPInfo, whatever entries
        // the map holds.
        final DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        // No listener is attached for a null or empty endpoint map, leaving the null listener that
        // getView set.
        if (deviceEPInfoMap != null && deviceEPInfoMap.size() > 0) {
            iv_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number of endpoints picks the command. One endpoint sends a fixed
                    // message. Two re-check the endpoints at click time instead of reusing the
                    // bound state, sending "00" when any is on and "11" when both are off.
                    if (deviceEPInfoMap.size() == 1){
                        NetSDK.sendControlDevMsg(deviceInfo.getGwID(), deviceInfo.getDevID(), "14", devEPInfo.getEpType(), "3");
                    }else if (deviceEPInfoMap.size() == 2){
                        if (isMultDeviceOn(deviceInfo)){
                            NetSDK.sendControlDevMsg(deviceInfo.getGwID(),deviceInfo.getDevID(), "0", devEPInfo.getEpType(), "00");
                        }else {
                            NetSDK.sendControlDevMsg(deviceInfo.getGwID(),deviceInfo.getDevID(), "0", devEPInfo.getEpType(), "11");
                        }
                    }else if (deviceEPInfoMap.size() == 3){

                    }else if (deviceEPInfoMap.size() == 4){

                    }
                }
            });
        }
    }
}
