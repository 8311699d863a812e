/*
 * Shows and controls one smart-home device, picked by the gateway and device IDs passed to this
 * screen. initData asks NetSDK to refresh the device, and the reply comes back as a DeviceEvent on
 * the main thread. deviceEvent stores it in mDeviceInfo and calls updataDevice, which maps the
 * device type to a panel builder: socket, mechanical arm, lighting switches or password door. Taps
 * on those panels send commands through DeviceTool or NetSDK and show a progress dialog, which the
 * next matching event hides. The overflow popup under ll_add offers rename, delete, find and
 * refresh.
 */
package com.talleto.pricloud.family;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.EventBusActivity;
import com.talleto.pricloud.constant.SmartConstants;
import com.talleto.pricloud.family.event.DeviceEvent;
import com.talleto.pricloud.family.ui.SmartDialog;
import com.talleto.pricloud.family.ui.SmartRenameDialog;
import com.talleto.pricloud.family.util.DeviceTool;
import com.talleto.pricloud.utils.WarnUtils;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//家装智能设备详情
public class SmartDeviceDetailActivity extends EventBusActivity {

    /**
     * The latest device accepted from a device-up event (action 2) whose ID matches devID. It
     * stays null until then, and data and rename events are ignored while it is null. Panel clicks
     * and menu actions read its type and endpoint.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Read from the launching extras in initBundle. Every command goes to this gateway and device
     * pair, and deviceEvent compares incoming events against devID.
     */
    private String gwID;
    private String devID;

    private TextView tv_title;
    private TextView tv_switch1;
    private TextView tv_switch2;
    private TextView tv_switch3;
    private TextView tv_switch4;
    private LinearLayout ll_switch1;
    private LinearLayout ll_switch2;
    private LinearLayout ll_add;
    private RelativeLayout rl_container;
    private RelativeLayout rl_switch3;
    private RelativeLayout rl_switch4;
    private RelativeLayout rl_pwd_door;
    private LinearLayout ll_pwd_door;
    private ImageView iv_category;
    private ImageView iv_socket;
    private ImageView iv_machine_hand;
    private ImageView iv_switch1;
    private ImageView iv_switch2;
    private ImageView iv_switch3;
    private ImageView iv_switch4;
    private ImageView iv_pwd_door;
    /**
     * Shared by all four update builders. The first builder that runs binds and shows its views,
     * then clears the flag, so later calls only refresh images. A different builder running
     * afterwards would find its own view fields still null.
     */
    private boolean isFirst = true;
    /**
     * A new popup is created on every showPopupWindow call. The popup listener dismisses it after
     * each item, so it always exists when that listener fires.
     */
    private PopupWindow mPopupWindow;
    /**
     * Holds the confirm dialog most recently built by showSmartDialog; its help, confirm and
     * cancel listeners all close the dialog through this field.
     */
    private SmartDialog mSmartDialog;
    private EditText et_pwd_door;
    private TextView tv_pwd_door_control;

    /**
     * Each popup item runs its action, and then the popup is dismissed at the end. The "common"
     * and "nopartition" items only write a log line.
     */
    private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_smart_common:
                    Log.d(TAG, "onClick: 0");
                    break;
                case R.id.ll_smart_nopartition:
                    Log.d(TAG, "onClick: 1");

                    break;
                case R.id.ll_smart_rename:
                    Log.d(TAG, "onClick: 2");
                    renameDeviceDialog();
                    break;
                case R.id.ll_smart_delete:
                    Log.d(TAG, "onClick: 3");
                    // Event code 3 makes showSmartDialog add a help link and call deleteDevice on
                    // confirm.
                    showSmartDialog(int2String(R.string.delete), int2String(R.string.delete_device_hint)
                            , int2String(R.string.confirm), int2String(R.string.cancel), 3);
                    break;
                case R.id.ll_smart_find:

                    Log.d(TAG, "onClick: 4");
                    // The blink request goes out right away. The dialog's confirm button (code 4)
                    // sends it again, and cancel only closes the dialog.
                    findDevice();
                    showSmartDialog(int2String(R.string.find_equipment), int2String(R.string.find_device)
                            , int2String(R.string.lighting_again), int2String(R.string.already_find), 4);
                    break;
                case R.id.ll_smart_refresh:
                    Log.d(TAG, "onClick: 5");
                    // Refreshing needs a gateway ID. The answer comes back as a device-up event,
                    // which redraws the panel and hides the progress dialog.
                    if (!TextUtils.isEmpty(gwID)) {
                        getEquipmentByDevID(gwID, devID);
                    }
                    break;
            }
            // Dismissing the popup fires the OnDismissListener set in showPopupWindow, which
            // brings the window alpha back to full.
            mPopupWindow.dismiss();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_device_detail;
    }

    @Override
    protected void initBundle(Bundle extras) {
        // Without extras both IDs stay null, and initData sends no request.
        if (extras != null) {
            gwID = extras.getString("gateway_id");
            devID = extras.getString("device_id");
        }
    }

    @Override
    protected void initView() {
        initTitle();
        rl_container = findViewById(R.id.rl_smart_container);
    }

    private void initTitle() {
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ImageView iv_add = findViewById(R.id.iv_add);
        iv_add.setImageResource(R.drawable.ic_smart_more);

        ll_add = findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
    }

    @Override
    protected void initData() {
        // Called before the first refresh request, so it has run before any reply or panel command
        // follows.
        DeviceTool.initProperties(this);

        // Both IDs are needed. If either is empty, no request is sent and updataDevice never runs,
        // so only the title bar is set up.
        if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(devID)) {
            getEquipmentByDevID(gwID, devID);

        }

    }

    /**
     * Nothing is returned here. The gateway's answer arrives later as an action-2 DeviceEvent, and
     * its handler hides the progress dialog shown here.
     */
    private void getEquipmentByDevID(String gwID, String devID) {
        showProgressDialog();
        NetSDK.sendRefreshDevListMsg(gwID, devID);
    }

    @Override
    public void onBackPressed() {
        // The back key and the ll_back button both set RESULT_OK before closing, so the caller
        // gets the same result either way.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Handles clicks on views that were given this activity as their listener. The panel views get
     * that listener only inside the update builders, which run from updataDevice, so mDeviceInfo
     * is already set whenever their cases run.
     */
    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_smart_socket:
                showProgressDialog();
                // The socket uses the overload without an endpoint. The switch buttons pass keys
                // "14" to "17", the same keys updateLightingSwitch reads from the endpoint map, so
                // switch N's command and icon use the same endpoint.
                DeviceTool.controlSwitch(gwID, devID, mDeviceInfo.getType());
                break;
            case R.id.iv_smart_machine_hand:
                showProgressDialog();
                controlMachineHand();
                break;
            case R.id.iv_smart_switch1:
                showProgressDialog();
                DeviceTool.controlSwitch(gwID, devID, "14", mDeviceInfo.getType());
                break;
            case R.id.iv_smart_switch4:
                showProgressDialog();
                DeviceTool.controlSwitch(gwID, devID, "17", mDeviceInfo.getType());
                break;
            case R.id.iv_smart_switch2:
                showProgressDialog();
                DeviceTool.controlSwitch(gwID, devID, "15", mDeviceInfo.getType());
                break;
            case R.id.iv_smart_switch3:
                showProgressDialog();
                DeviceTool.controlSwitch(gwID, devID, "16", mDeviceInfo.getType());
                break;
            case R.id.tv_pwd_door:
                // Unlike the other panel cases, this one shows the progress dialog inside
                // controlPwdDoor, and only when a password was typed.
                controlPwdDoor();
                break;
            case R.id.ll_add:
                showPopupWindow();
                break;
        }
    }

    /**
     * Builds the command by putting "9" and the password's length in front of the trimmed
     * password. For example, "1234" becomes "941234". A 12-character password gives "912" followed
     * by the password, because the length is written as all of its digits.
     */
    private void controlPwdDoor() {

        // et_pwd_door is bound only in updatePwdDoor. Until then this does nothing, and an empty
        // entry sends nothing either.
        if (et_pwd_door != null) {
            String passWord = et_pwd_door.getText().toString().trim();
            if (!TextUtils.isEmpty(passWord)) {
                showProgressDialog();
                String pwdTemp = "9" + passWord.length() + passWord;

                DeviceTool.controlDoor(gwID, devID, pwdTemp);
            }

        }

    }

    /**
     * The value sent depends on the current endpoint data. "02" sends "3", and "03" sends "2".
     * These are the same two states for which updateMachineHand shows the open and closed images.
     * Any other state disables the image instead of sending.
     */
    private void controlMachineHand() {

        if ("02".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "3");
        } else if ("03".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "2");
        } else {
            iv_machine_hand.setClickable(false);
        }
    }

    /**
     * Runs again on every device-up and device-data event for this device. It shows the menu
     * button, sets the title, turns the type string into an index, and dispatches on that index.
     * The type must not be null, because a switch on a null String throws NullPointerException.
     */
    private void updataDevice(DeviceInfo deviceInfo) {

        ll_add.setVisibility(View.VISIBLE);

        String name = deviceInfo.getName();

        String type = deviceInfo.getType();

        DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();

        Map<String, DeviceEPInfo> map = deviceInfo.getDeviceEPInfoMap();

        // An empty name falls back to a name looked up by type, the same rule updataTitle uses.
        if (!TextUtils.isEmpty(name)) {
            tv_title.setText(name);
        } else {
            tv_title.setText(SmartConstants.getDeviceNameByType(this, type));
        }

        // Types not listed keep -1, so only the title changes. For example, "61" and "62" become 7
        // and 8, and both go to updateLightingSwitch. "70" becomes 11 and goes to updatePwdDoor.
        int typeId = -1;
        switch (type) {
            case "02":
                typeId = 0;
                break;
            case "06":
                typeId = 1;
                break;
            case "16":
                typeId = 2;
                break;
            case "22":
                typeId = 3;
                break;
            case "25":
                typeId = 4;
                break;
            case "31":
                typeId = 5;
                break;
            case "37":
                typeId = 6;
                break;
            case "61":
                typeId = 7;
                break;
            case "62":
                typeId = 8;
                break;
            case "63":
                typeId = 9;
                break;
            case "64":
                typeId = 10;
                break;
            case "70":
                typeId = 11;
                break;
        }

        // Several listed types, such as "02" and "06", have empty branches. For them, only the
        // title and the menu button are updated.
        switch (typeId) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                updateMovingSocket(devEPInfo);
                break;
            case 3:
                break;
            case 4:
                updateMachineHand(devEPInfo);
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                updateLightingSwitch(map);
                break;
            case 8:
                updateLightingSwitch(map);
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:
                updatePwdDoor(devEPInfo);
                break;
        }
    }

    /**
     * The first call binds the door views and shows ll_pwd_door. After that, each call picks the
     * look from the endpoint data: "2" shows rl_pwd_door with the locked image, "1" hides
     * rl_pwd_door and shows the open image, and any other value except "144" shows rl_pwd_door
     * with the not-open image.
     */
    private void updatePwdDoor(DeviceEPInfo deviceEPInfo) {
        if (isFirst) {
            ll_pwd_door = findViewById(R.id.ll_pwd_door);
            ll_pwd_door.setVisibility(View.VISIBLE);

            rl_pwd_door = findViewById(R.id.rl_pwd_door);

            iv_pwd_door = findViewById(R.id.iv_pwd_door);

            et_pwd_door = findViewById(R.id.et_pwd_door);

            tv_pwd_door_control = findViewById(R.id.tv_pwd_door);
            tv_pwd_door_control.setOnClickListener(this);

            isFirst = false;
        }

        String epValue = deviceEPInfo.getEpData();
        if ("2".equals(epValue)) {
            rl_pwd_door.setVisibility(View.VISIBLE);
            iv_pwd_door.setImageResource(R.drawable.lock_locked_img);
        } else if ("1".equals(epValue)) {
            rl_pwd_door.setVisibility(View.GONE);
            iv_pwd_door.setImageResource(R.drawable.device_door_lock_open_big);
        } else if ("144".equals(epValue)) {
            // For "144", this sends door command "11" without changing any view. It happens on
            // every update that carries this value, and no progress dialog is shown for it.
            DeviceTool.controlDoor(gwID, devID, "11");
        } else {
            rl_pwd_door.setVisibility(View.VISIBLE);
            iv_pwd_door.setImageResource(R.drawable.device_door_lock_notopen);
        }
    }

    /**
     * "02" and "03" show the open and closed images and make the arm tappable. Any other state
     * disables tapping and shows a toast: "04" and "05" each have their own toast and image, and
     * anything else gets the stop toast with the same image as "05".
     */
    private void updateMachineHand(DeviceEPInfo deviceEPInfo) {
        if (isFirst) {
            rl_container.setVisibility(View.VISIBLE);
            iv_machine_hand = findViewById(R.id.iv_smart_machine_hand);
            iv_machine_hand.setOnClickListener(this);
            iv_machine_hand.setVisibility(View.VISIBLE);
            isFirst = false;
        }
        String epValue = deviceEPInfo.getEpData();
        if ("02".equals(epValue)) {
            iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_open);
            iv_machine_hand.setClickable(true);
        } else if ("03".equals(epValue)) {
            iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_close);
            iv_machine_hand.setClickable(true);
        } else {
            iv_machine_hand.setClickable(false);
            if ("04".equals(epValue)) {
                showToast(R.string.toast_machine_not_reach_open);
                iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_nopen);
            } else if ("05".equals(epValue)) {
                showToast(R.string.toast_machine_not_reach_close);
                iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
            } else {
                showToast(R.string.toast_machine_stop);
                iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
            }
        }
    }

    /**
     * The progress dialog shown here is hidden by deviceEvent right after updataDevice returns.
     * The map size sets how many switches appear: 1 uses the main endpoint, not the map; 2 and 3
     * read keys "14" and "15", plus "16" for three; any other size, including 0, shows all four
     * and reads "14" to "17". Each key that is read must be present in the map.
     */
    private void updateLightingSwitch(Map<String, DeviceEPInfo> map) {
        showProgressDialog();
        if (isFirst) {
            ll_switch1 = findViewById(R.id.ll_smart_swtich1);
            ll_switch2 = findViewById(R.id.ll_smart_swtich2);
            rl_switch3 = findViewById(R.id.rl_smart_switch3);
            rl_switch4 = findViewById(R.id.rl_smart_switch4);

            iv_switch1 = findViewById(R.id.iv_smart_switch1);
            iv_switch1.setOnClickListener(this);
            iv_switch2 = findViewById(R.id.iv_smart_switch2);
            iv_switch2.setOnClickListener(this);
            iv_switch3 = findViewById(R.id.iv_smart_switch3);
            iv_switch3.setOnClickListener(this);
            iv_switch4 = findViewById(R.id.iv_smart_switch4);
            iv_switch4.setOnClickListener(this);

            tv_switch1 = findViewById(R.id.tv_smart_switch1);
            isFirst = false;
        }
        // Rows are only ever made visible here, never hidden. For example, if the map grows from 2
        // to 3 entries, the third row appears and the first two stay as they are.
        if (map.size() == 1) {
            ll_switch1.setVisibility(View.VISIBLE);
            tv_switch1.setVisibility(View.GONE);
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(mDeviceInfo.getDevEPInfo().getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (map.size() == 2) {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);

            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(map.get("14").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(map.get("15").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (map.size() == 3) {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);

            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(map.get("14").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(map.get("15").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(DeviceTool.getSwitchStatus(map.get("16").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            rl_switch4.setVisibility(View.VISIBLE);

            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(map.get("14").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(map.get("15").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(DeviceTool.getSwitchStatus(map.get("16").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch4.setImageResource(DeviceTool.getSwitchStatus(map.get("17").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        }
    }

    /**
     * The big dock image follows DeviceTool.getSwitchStatus of the current endpoint data. The
     * first call also shows the container and binds the click handler.
     */
    private void updateMovingSocket(DeviceEPInfo deviceEPInfo) {
        if (isFirst) {
            rl_container.setVisibility(View.VISIBLE);
            iv_socket = findViewById(R.id.iv_smart_socket);
            iv_socket.setOnClickListener(this);
            iv_socket.setVisibility(View.VISIBLE);
            isFirst = false;
        }
        iv_socket.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo.getEpData()) ? R.drawable.device_dock_open_big
                : R.drawable.device_dock_close_big);
    }

    /**
     * Uses the same title rule as updataDevice. It lets a rename event change only the title,
     * without redrawing the panel.
     */
    private void updataTitle(String name, String type) {
        if (!TextUtils.isEmpty(name)) {
            tv_title.setText(name);
        } else {
            tv_title.setText(SmartConstants.getDeviceNameByType(this, type));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        switch (event.action) {
            case 2:
                String devID1 = deviceInfo.getDevID();
                // Only a matching device replaces mDeviceInfo, but the progress dialog is hidden
                // for any device-up event, even one for another device.
                if (devID.equals(devID1)) {
                    mDeviceInfo = deviceInfo;
                    Log.d(TAG, "DeviceUp: DeviceInfo gwID:" + mDeviceInfo.getGwID() +
                            ", devID:" + mDeviceInfo.getDevID() +
                            ", type:" + mDeviceInfo.getType() +
                            ", category:" + mDeviceInfo.getCategory() +
                            ", name:" + mDeviceInfo.getName() +
                            ", roomID:" + mDeviceInfo.getRoomID() +
                            ", idOnline:" + mDeviceInfo.getIsOnline() +
                            ", epData:" + mDeviceInfo.getEpData() +
                            ", interval:" + mDeviceInfo.getInterval() + ", isFirst:" + isFirst);
                    updataDevice(mDeviceInfo);
                }
                hideProgressDialog();
                Log.d(TAG, "deviceEvent: device_up");
                break;
            case 3:
                String downDevID = event.devID;
                // A matching offline notice closes the screen; events for other devices only write
                // a log line.
                if (devID.equals(downDevID)) {
                    showToast(R.string.device_off_line);
                    finish();
                }
                Log.d(TAG, "deviceEvent: device_down");
                break;
            case 4:
                String devID2 = deviceInfo.getDevID();
                // Data that comes before the device itself is dropped: it carries no name, and the
                // first device shown sets the title.
                if (devID.equals(devID2) && mDeviceInfo != null) {
                    // Replaces the main endpoint first. For multi-endpoint types, the map is also
                    // updated, keyed by endpoint. For example, data for endpoint "15" on a two-way
                    // switch replaces map entry "15", and the redraw updates iv_switch2.
                    mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                    if (DeviceTool.isMutiDeviceByType(deviceInfo.getType())) {
                        Map<String, DeviceEPInfo> map = mDeviceInfo.getDeviceEPInfoMap();
                        map.put(deviceInfo.getDevEPInfo().getEp(), deviceInfo.getDevEPInfo());
                    }
                    updataDevice(mDeviceInfo);
                }
                hideProgressDialog();
                if (mDeviceInfo != null) {
                    Log.d(TAG, "deviceEvent: device_data" + mDeviceInfo.getName() + ", " + mDeviceInfo.getCategory() +
                            ", " + mDeviceInfo.getDevID() + ", " + mDeviceInfo.getEpData() +
                            ", " + mDeviceInfo.getIsOnline() + ", " + mDeviceInfo.getRoomID() +
                            ", " + mDeviceInfo.getType() + ", " + mDeviceInfo.getInterval());
                }
                break;
            case 7:
                // With no device yet, or a different device, the dialog is still hidden so a
                // pending rename does not leave it showing.
                if (mDeviceInfo == null || !devID.equals(deviceInfo.getDevID())) {
                    hideProgressDialog();
                    break;
                }
                // Only the name is copied from the event; the other stored fields keep their
                // values.
                mDeviceInfo.setName(deviceInfo.getName());
                updataTitle(mDeviceInfo.getName(), mDeviceInfo.getType());
                hideProgressDialog();
                DeviceEPInfo devEPInfo = event.deviceInfo.getDevEPInfo();
                Log.d(TAG, "handleMessage: set_device_info: " +
                        ", category: " + mDeviceInfo.getCategory() +
                        ", name:" + mDeviceInfo.getName() +
                        ", gwID: " + mDeviceInfo.getGwID() +
                        ", type: " + mDeviceInfo.getType() +
                        ", devID: " + mDeviceInfo.getDevID() +
                        ", epType:" + devEPInfo.getEpType() +
                        ", epStatus: " + devEPInfo.getEpStatus() +
                        ", ep:" + devEPInfo.getEp() +
                        ", epData:" + devEPInfo.getEpData());
                break;
            case 8:
                // Closes the screen without checking which device the event is about.
                finish();
                break;
        }
    }

    /**
     * Builds a new dialog on every call. Code 3 adds a help link, and confirm deletes the device.
     * Code 4 makes confirm send the blink again. For any other code, confirm only closes the
     * dialog.
     */
    private void showSmartDialog(String title, String message, String yesStr, final String noStr, final int event) {
        mSmartDialog = new SmartDialog(this);
        mSmartDialog.setTitle(title);
        mSmartDialog.setMessage(message);

        if (event == 3) {
            mSmartDialog.setShowHelp(true);
            mSmartDialog.setHelpClickListener(new SmartDialog.OnHelpClickListener() {
                @Override
                public void onHelpClick() {
                    // Opens the help screen and closes the dialog; the device is not deleted.
                    startActivity(SmartHelpActivity.class);
                    mSmartDialog.dismiss();
                }
            });
        }

        mSmartDialog.setConfirmClickListener(yesStr, new SmartDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (event == 3) {
                    deleteDevice();
                } else if (event == 4) {
                    findDevice();
                }
                mSmartDialog.dismiss();
            }
        });

        mSmartDialog.setCancelClickListener(noStr, new SmartDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.show();
    }

    /**
     * Resolves a string resource so the dialog builders can pass plain text.
     */
    private String int2String(int id) {
        return getResources().getString(id);
    }

    /**
     * Pre-fills the dialog with the current name. Confirming sends the new name and closes the
     * dialog. The title changes only later, when the action-7 event confirms the rename.
     */
    private void renameDeviceDialog() {

        final SmartRenameDialog renameDialog = new SmartRenameDialog(this);
        renameDialog.setTitle(mDeviceInfo.getName());
        renameDialog.setEtname(mDeviceInfo.getName());
        renameDialog.setConfirmClickListener(new SmartRenameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String content) {
                renameDevice(content);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * The four int parameters are used in order as title, message, positive label and negative
     * label, whatever their names. Code 3 deletes the device; any other code sends the blink
     * request.
     */
    private void showDeviceDialog(int message, int edit1, int edit2, int ok, final int event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setMessage(edit1);
        builder.setPositiveButton(edit2, new WarnUtils.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (event == 3) {
                    deleteDevice();
                } else {
                    findDevice();
                }
            }
        });
        builder.setNegativeButton(ok, new WarnUtils.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void renameDevice(String rename) {
        // Sends the new name with operation code "2" and the device's main endpoint; deleteDevice
        // sends code "3" with the same endpoint and no name. All other fields are null.
        NetSDK.sendSetDevMsg(gwID, "2", devID, null
                , rename, null, null, mDeviceInfo.getDevEPInfo().getEp()
                , null, null, null, null, null);
    }

    private void findDevice() {
        // Asks the gateway to blink the device; nothing comes back here.
        NetSDK.sendMakeDevBlinkMsg(gwID, devID, "10");
    }

    private void deleteDevice() {
        NetSDK.sendSetDevMsg(gwID, "3", devID, null, null
                , null, null, mDeviceInfo.getDevEPInfo().getEp()
                , null, null, null, null, null);
    }

    /**
     * Inflates a new popup on each tap, wires all six items to mPopOnClickListener, dims the
     * activity window to half alpha, and shows the popup below ll_add. Being focusable with a
     * background and outside-touch enabled, it closes when tapped outside.
     */
    private void showPopupWindow() {

        View contentView = getLayoutInflater().inflate(R.layout.popwindow_smart_equipment_info, null);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout ll_smart_common = contentView.findViewById(R.id.ll_smart_common);
        ll_smart_common.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_nopartition = contentView.findViewById(R.id.ll_smart_nopartition);
        ll_smart_nopartition.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_rename = contentView.findViewById(R.id.ll_smart_rename);
        ll_smart_rename.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_delete = contentView.findViewById(R.id.ll_smart_delete);
        ll_smart_delete.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_find = contentView.findViewById(R.id.ll_smart_find);
        ll_smart_find.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_refresh = contentView.findViewById(R.id.ll_smart_refresh);
        ll_smart_refresh.setOnClickListener(mPopOnClickListener);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.5 on the activity's own window attributes is what dims the screen behind
        // the popup; the dismiss listener sets it back to 1.
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        mPopupWindow.setTouchable(true);

        mPopupWindow.setFocusable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        mPopupWindow.setOutsideTouchable(true);


        mPopupWindow.showAsDropDown(ll_add);
        mPopupWindow.update();
        // Registered after showing. The popup closes only later, on user action, so the listener
        // is in place by then.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }

        });
    }
}
