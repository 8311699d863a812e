/*
 * Lets the user add a device, or edit or delete an existing one, and sends the form to the server
 * as a JSON string. onCreate reads the mode from the "type" extra. In edit mode, initdata loads
 * the Equipment extra into the form. A plugin identifier, either loaded or chosen in a picker,
 * sets showType. setShowType then uses showType to decide which rows are visible, which fields get
 * fixed defaults, and how the device-number field is labelled. The Add button checks the fields in
 * a fixed order before updateEquipment posts them. The plugin identifier and device type sent to
 * the server travel in view tags, not in the visible labels.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.adapter.LanSearchListAdapter;
import com.talleto.pricloud.uhomeusers.entity.LanSearch;
import com.talleto.pricloud.uhomeusers.entity.UhomeDeafultInfo;
import com.talleto.pricloud.ui.LoadingDialog;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;
import com.zxing.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlertEquipmentActivity extends Activity implements View.OnClickListener {
    private LinearLayout ll_title_left, ll_title_right;
    private TextView tv_title_right, tv_title_mid;
    private RelativeLayout rl_equipment_plugin_tag, rl_equipment_type;
    private EditText et_equipment_name, et_equipment_ip, et_equipment_port1, et_equipment_port2, et_equipment_num, et_equipment_pwd;
    private TextView tv_equipment_plugin_type, tv_equipment_type, tv_equipment_port1, tv_equipment_num;
    private Button btnSearch, btnScanning, btnAdd;
    private ImageView iv_equipment_type;
    private LinearLayout ll_equipment_ip, ll_equipment_port1, ll_equipment_port2;
    /**
     * Shown in onStart and dismissed in onFinish of both the update and the delete request.
     */
    private LoadingDialog loaddialog;
    /**
     * Created on the first LAN search and reused by every later one, together with its adapter.
     */
    private Dialog dialog;
    private LanSearchListAdapter lanSearchListAdapter;
    /**
     * Makes initdata run at most once per activity instance.
     */
    private boolean isOpened = false;
    /**
     * The request codes 1, 2 and 3 are distinct, so onActivityResult can tell the scanner, the
     * plugin picker and the type picker apart.
     */
    private final int SCANNIN_UID_CODE = 1;
    private Equipment equipment;
    /**
     * Stays 0 until a plugin is known. It is 1 for the two "000000" identifiers (two ports,
     * selectable device type), 2 for "32", "99" and "33" (one port, username), and 3 for "34"
     * (UID, LAN search and QR scanning).
     */
    private int showType;
    private int operatetype;//0 修改设备信息 1 添加设备信息
    private static final int REQUESTTYPE = 2;
    private static final int REQUESTEQUIPMENTTYPE = 3;
    /**
     * Read once, when the activity object is constructed, so this instance keeps that token for
     * all its requests.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    Gson gson = new Gson();
    /**
     * The same list object is handed to LanSearchListAdapter, so refreshes must change it in
     * place.
     */
    private List<LanSearch> searchLanInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_equipment);
        // Without extras, or without a "type" key, operatetype keeps 0, which is edit mode, so
        // initdata still runs.
        if (getIntent().getExtras() != null) {
            operatetype = getIntent().getExtras().getInt("type");
        }
        loaddialog = new LoadingDialog(this);
        // initview must come first because initdata and setShowType write into the views it looks
        // up.
        initview();
        if (operatetype == 0) initdata();
    }

    private void initview() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        tv_title_mid.setText("设备信息");
        tv_title_mid.setTypeface(tf);
        // The delete action is wired only in edit mode, where an equipment has been loaded for
        // deleteEquipment to use.
        if (operatetype == 0) {
            ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
            ll_title_right.setVisibility(View.VISIBLE);
            tv_title_right = (TextView) findViewById(R.id.tv_title_right);
            tv_title_right.setText("删除");
            ll_title_right.setOnClickListener(this);
        }
        et_equipment_name = (EditText) findViewById(R.id.et_equipment_name);
        et_equipment_ip = (EditText) findViewById(R.id.et_equipment_ip);
        et_equipment_port1 = (EditText) findViewById(R.id.et_equipment_port1);
        et_equipment_port2 = (EditText) findViewById(R.id.et_equipment_port2);
        et_equipment_num = (EditText) findViewById(R.id.et_equipment_num);
        et_equipment_pwd = (EditText) findViewById(R.id.et_equipment_pwd);
        rl_equipment_plugin_tag = (RelativeLayout) findViewById(R.id.rl_equipment_plugin_tag);
        rl_equipment_type = (RelativeLayout) findViewById(R.id.rl_equipment_type);
        tv_equipment_plugin_type = (TextView) findViewById(R.id.tv_equipment_plugin_type);
        tv_equipment_type = (TextView) findViewById(R.id.tv_equipment_type);
        tv_equipment_port1 = (TextView) findViewById(R.id.tv_equipment_port1);
        tv_equipment_num = (TextView) findViewById(R.id.tv_equipment_num);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnScanning = (Button) findViewById(R.id.btnScanning);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        iv_equipment_type = (ImageView) findViewById(R.id.iv_equipment_type);
        ll_equipment_ip = (LinearLayout) findViewById(R.id.ll_equipment_ip);
        ll_equipment_port1 = (LinearLayout) findViewById(R.id.ll_equipment_port1);
        ll_equipment_port2 = (LinearLayout) findViewById(R.id.ll_equipment_port2);
        ll_title_left.setOnClickListener(this);
        rl_equipment_plugin_tag.setOnClickListener(this);
        rl_equipment_type.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnScanning.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    private void initdata() {
        if (!isOpened) {
            isOpened = true;
            // The equipment passed by the caller; it stays null in add mode, which changes how
            // setShowType fills the form.
            equipment = (Equipment) getIntent().getSerializableExtra("equipment");
            if (equipment != null) {
                String pluginType = equipment.getEquipmentIdentify();
                // Maps the stored identifier to its label and showType, the same pairs
                // setEquipmentPluginType assigns from picker ids. An unknown identifier leaves
                // showType at 0.
                if ("000000-B".equals(pluginType)) {
                    tv_equipment_plugin_type.setText(R.string.U9UDP);
                    showType = 1;
                } else if ("000000-A".equals(pluginType)) {
                    tv_equipment_plugin_type.setText(R.string.U9TCP);
                    showType = 1;
                } else if ("32".equals(pluginType)) {
                    tv_equipment_plugin_type.setText(R.string.H3);
                    showType = 2;
                } else if ("99".equals(pluginType)) {
                    tv_equipment_plugin_type.setText(R.string.F);
                    showType = 2;
                } else if ("33".equals(pluginType)) {
                    tv_equipment_plugin_type.setText(R.string.onvif);
                    showType = 2;
                } else if ("34".equals(pluginType)) {
                    tv_equipment_plugin_type.setText(R.string.p2p);
                    showType = 3;
                }
                // This must run before the type label below is set. For showType 1 it clears
                // tv_equipment_type, and for 2 and 3 it writes the video label and tag "1". The
                // switch below then restores the stored type.
                setShowType();
                // The tag holds the raw identifier that updateEquipment sends as EQ_DevPlugID.
                tv_equipment_plugin_type.setTag(pluginType);
                // Only type IDs 0 to 4 have labels; any other value keeps whatever label
                // setShowType left, while the tag below still stores the ID.
                switch (equipment.getEquipmentTypeID()) {
                    case 0:
                        tv_equipment_type.setText(R.string.she_bei_A);
                        break;
                    case 1:
                        tv_equipment_type.setText(R.string.shi_ping_jian_kong_she_bei);
                        break;
                    case 2:
                        tv_equipment_type.setText(R.string.she_bei_B);
                        break;
                    case 3:
                        tv_equipment_type.setText(R.string.she_bei_C);
                        break;
                    case 4:
                        tv_equipment_type.setText(R.string.wang_guang);
                        break;
                }
                tv_equipment_type.setTag(equipment.getEquipmentTypeID());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:
                deleteEquipment();
                break;
            case R.id.rl_equipment_plugin_tag:
                // The same picker activity serves both selections. selectType 2 here and 3 below,
                // with different request codes, tell the two uses apart.
                Intent intent = new Intent(AlertEquipmentActivity.this, EquipmentPluginTypeActivity.class);
                intent.putExtra("selectType",2);
                startActivityForResult(intent, REQUESTTYPE);
                break;
            case R.id.btnSearch:
                SearchLanInfo();
                break;
            case R.id.btnScanning:
                startActivityForResult(new Intent(AlertEquipmentActivity.this, CaptureActivity.class), SCANNIN_UID_CODE);
                break;
            case R.id.rl_equipment_type:
                // Only showType 1 lets the user choose a device type; for 2 and 3 setShowType
                // fixes it to video monitoring.
                if (showType == 1) {
                    intent = new Intent(AlertEquipmentActivity.this, EquipmentPluginTypeActivity.class);
                    intent.putExtra("selectType",3);
                    startActivityForResult(intent, REQUESTEQUIPMENTTYPE);
                }
                break;
            case R.id.btnAdd:
                // Concatenating with "" turns each field's text into a String for the checks
                // below.
                String name = "" + et_equipment_name.getText();
                String ip = "" + et_equipment_ip.getText();
                String port = "" + et_equipment_port1.getText();
                String port2 = "" + et_equipment_port2.getText();
                String num = "" + et_equipment_num.getText();
                String pwd = "" + et_equipment_pwd.getText();
                String pluginType = "" + tv_equipment_plugin_type.getText();
                String type = "" + tv_equipment_type.getText();
                // Checks run in this order and stop at the first failure with a single toast. For
                // showType 3, the IP and port checks pass because setShowType has filled them with
                // "无" and "8888".
                if (name.length() == 0) {
                    ToastUtils.showShort(AlertEquipmentActivity.this, R.string.she_bei_ming_cheng_no_none);
                    return;
                } else if (pluginType.length() == 0) {
                    ToastUtils.showShort(AlertEquipmentActivity.this, R.string.select_cha_jian_type);
                    return;
                } else if (ip.length() == 0) {
                    ToastUtils.showShort(AlertEquipmentActivity.this, R.string.ip_no_none);
                    return;
                } else if (port.length() == 0) {
                    // The message names the first port by its role: the control port for showType
                    // 1, the communication port otherwise.
                    switch (showType) {
                        case 1:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.input_kong_zhi_duan_kou);
                            break;
                        default:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.input_tong_xun_duan_kou);
                            break;
                    }
                    return;
                } else if (showType == 1 & port2.length() == 0) {
                    ToastUtils.showShort(AlertEquipmentActivity.this, R.string.input_tong_xun_duan_kou_2);
                    return;
                } else if (num.length() == 0) {
                    // The number field holds the machine number, the device username or the UID,
                    // depending on showType. The message follows that.
                    switch (showType) {
                        case 1:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.she_bei_ji_shen_hao_no_none);
                            break;
                        case 2:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.she_bei_yong_hu_ming_no_none);
                            break;
                        case 3:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.input_she_bei_uid);
                            break;
                        default:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.she_bei_ji_shen_hao_no_none);
                            break;
                    }
                    return;
                } else if (num.contains(" ")) {
                    switch (showType) {
                        case 1:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.she_bei_ji_shen_cun_zai_kong_ge);
                            break;
                        case 2:
                            break;
                        case 3:
                            ToastUtils.showShort(AlertEquipmentActivity.this, R.string.input_she_bei_uid_cun_zai_kong_ge);
                            break;
                    }
                    return;
                } else if (pwd.length() == 0) {
                    ToastUtils.showShort(AlertEquipmentActivity.this, R.string.she_bei_pwd_no_none);
                    return;
                } else if (type.length() == 0) {
                    ToastUtils.showShort(AlertEquipmentActivity.this, R.string.select_she_bei_type);
                    return;
                }
                // Add and edit both save through updateEquipment; operatetype picks the JSON shape
                // there.
                updateEquipment();
                break;
        }
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled scanner or picker leaves the form unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SCANNIN_UID_CODE:
                        Bundle bundle = data.getExtras();
                        // The scanner returns its decoded text under "result", and that text goes
                        // into the UID or number field.
                        String result = bundle.getString("result");
                        et_equipment_num.setText(result);
                        break;
                    case REQUESTTYPE:
                        Bundle bundletype = data.getExtras();
                        // typeId is turned into an identifier tag and a showType by
                        // setEquipmentPluginType; typeName becomes the visible label.
                        int typeId = bundletype.getInt("typeId");
                        String typeName = bundletype.getString("typeName");
                        setEquipmentPluginType(typeId,typeName);
                        break;
                    // The type picker answers the row number from 1; EQ_Type counts from 0.
                    case REQUESTEQUIPMENTTYPE:
                        tv_equipment_type.setText(data.getStringExtra("typeName"));
                        tv_equipment_type.setTag(data.getIntExtra("typeId", 1) - 1);
                        break;

                }
                break;
        }
    }

    // Escapes user input for the single-quoted JSON values sent to the server
    private static String escapeJson(CharSequence value) {
        // Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
        // added before each quote would be doubled too. Example: a\b'c becomes a\\b\'c.
        return value.toString().replace("\\", "\\\\").replace("'", "\\'");
    }

    private void updateEquipment() {
        String json;
        // The edit form adds EQ_AutoID from the loaded equipment. EQ_Type is written without
        // quotes, so its tag must print as a number: the Integer set by initdata or the type
        // picker, or the String "1" set by setShowType.
        if (operatetype == 0) {
            json = "{'EQ_Start':true,'EQ_DevPlugID':'" + tv_equipment_plugin_type.getTag() + "','EQ_Name':'" + escapeJson(et_equipment_name.getText()) + "','EQ_DDNS':'" + escapeJson(et_equipment_ip.getText()) + "','EQ_Port1':'" + escapeJson(et_equipment_port1.getText()) + "','EQ_Port2':'" + escapeJson(et_equipment_port2.getText()) + "','EQ_Num':'" + escapeJson(et_equipment_num.getText()) + "','EQ_PWD':'" + escapeJson(et_equipment_pwd.getText()) + "','EQ_Type':" + tv_equipment_type.getTag() + ",'EQ_AutoID':'" + equipment.getEquipmentID() + "'}";
        } else {
            // The add form has the same fields without EQ_AutoID. The plugin and type values come
            // from the view tags, which are set alongside the labels that were validated.
            json = "{'EQ_Start':true,'EQ_DevPlugID':'" + tv_equipment_plugin_type.getTag().toString() + "','EQ_Name':'" + escapeJson(et_equipment_name.getText()) + "','EQ_DDNS':'" + escapeJson(et_equipment_ip.getText()) + "','EQ_Port1':'" + escapeJson(et_equipment_port1.getText()) + "','EQ_Port2':'" + escapeJson(et_equipment_port2.getText()) + "','EQ_Num':'" + escapeJson(et_equipment_num.getText()) + "','EQ_PWD':'" + escapeJson(et_equipment_pwd.getText()) + "','EQ_Type':" + tv_equipment_type.getTag().toString() + "}";
        }
        // operatetype is passed with the JSON, so the same call serves both add and edit.
        GlobalTools.UpdateEquipment(token, json, operatetype, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
                loaddialog.show();
            }

            @Override
            public void onResponse(Object response) {
                // The reply is parsed into UhomeDeafultInfo. ResultCode "0" means success and
                // closes the form. Any other code shows the server's Msg and leaves the form open
                // for correction.
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);
                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    ToastUtils.showLong(AlertEquipmentActivity.this, "设置成功！");
                    finish();
                } else ToastUtils.showLong(AlertEquipmentActivity.this, uhomeDeafultInfo.getMsg());
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Only the toast is shown here; the loading dialog opened in onStart is closed in
                // onFinish.
                ToastUtils.showLong(AlertEquipmentActivity.this, "请求失败！");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loaddialog.dismiss();
            }
        });
    }

    private void deleteEquipment() {
        // Uses the same equipment ID that the edit JSON sends as EQ_AutoID.
        GlobalTools.DeleteEquipment(token, equipment.getEquipmentID(), new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
                loaddialog.show();
            }

            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);
                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    ToastUtils.showLong(AlertEquipmentActivity.this, "删除成功！");
                    finish();
                } else ToastUtils.showLong(AlertEquipmentActivity.this, uhomeDeafultInfo.getMsg());
            }

            @Override
            public void onFailure() {
                // A failed delete shows no message; only onFinish closes the loading dialog.
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loaddialog.dismiss();
            }
        });
    }

    /**
     * The first call initialises the camera library once, scans the LAN and builds the result
     * dialog. Later calls only toggle that dialog and keep its last results.
     */
    public void SearchLanInfo() {
        if (dialog == null) {
            Camera.init();
            // SearchLAN returns its results directly, so the scan runs on the thread that handled
            // the click.
            st_LanSearchInfo[] lanSerchInfo = Camera.SearchLAN();
            if (lanSerchInfo != null)
                for (int i = 0; i < lanSerchInfo.length; i++) {
                    LanSearch info = new LanSearch();
                    // The UID and IP byte arrays are turned into Strings with the platform default
                    // charset.
                    info.setUID(new String(lanSerchInfo[i].UID));
                    info.setIP(new String(lanSerchInfo[i].IP));
                    searchLanInfos.add(info);
                }

            dialog = new Dialog(this, R.style.SimpleHUD);
            View view = inflate(R.layout.lan_dialog);
            Button btnPositive = (Button) view.findViewById(R.id.btn_dialog_positive);
            Button btnNegative = (Button) view.findViewById(R.id.btn_dialog_negative);
            final ListView lv_lan = (ListView) view.findViewById(R.id.lv_lan);
            View noneview = view.findViewById(R.id.none_view);
            ((TextView) noneview.findViewById(R.id.tv_none)).setText("没有设备在线");
            // When the list is empty, the view saying no device is online is shown instead.
            lv_lan.setEmptyView(noneview);
            lanSearchListAdapter = new LanSearchListAdapter(AlertEquipmentActivity.this, searchLanInfos);
            lv_lan.setAdapter(lanSearchListAdapter);
            lv_lan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes searchLanInfos, the list the adapter displays. Picking an
                    // entry copies its UID into the number field and closes the dialog.
                    et_equipment_num.setText(searchLanInfos.get(position).getUID());
                    dialog.cancel();
                }
            });
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is cleared and refilled in place, then the adapter is notified,
                    // because the adapter holds this very list.
                    searchLanInfos.clear();
                    st_LanSearchInfo[] lanSerchInfo = Camera.SearchLAN();
                    if (lanSerchInfo != null)
                        for (int i = 0; i < lanSerchInfo.length; i++) {
                            LanSearch info = new LanSearch();
                            info.setUID(new String(lanSerchInfo[i].UID));
                            info.setIP(new String(lanSerchInfo[i].IP));
                            searchLanInfos.add(info);
                        }
                    lanSearchListAdapter.notifyDataSetChanged();
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        } else {
            if (dialog.isShowing()) {
                dialog.cancel();
            } else {
                dialog.show();
            }
        }
    }
    /**
     * Maps picker ids 1 to 6 to plugin identifier tags and a showType. For example, id 6 gives tag
     * "34" and showType 3, the UID layout. Any other id leaves the tag and showType unchanged, but
     * the label is still updated.
     */
    public void setEquipmentPluginType(int pluginTypeId,String pluginType){
        switch (pluginTypeId) {
            case 1:
                tv_equipment_plugin_type.setTag("000000-B");
                showType = 1;
                break;
            case 2:
                tv_equipment_plugin_type.setTag("000000-A");
                showType = 1;
                break;
            case 3:
                tv_equipment_plugin_type.setTag("32");
                showType = 2;
                break;
            case 4:
                tv_equipment_plugin_type.setTag("99");
                showType = 2;
                break;
            case 5:
                tv_equipment_plugin_type.setTag("33");
                showType = 2;
                break;
            case 6:
                tv_equipment_plugin_type.setTag("34");
                showType = 3;
                break;
        }
        setShowType();
        tv_equipment_plugin_type.setText(pluginType);
    }
    private void setShowType() {
        // In edit mode, every plugin change first refills the fields from the stored equipment:
        // the name field gets the terminal value and the number field gets the equipment name. In
        // add mode only the ports and IP are cleared; the name, number and password are kept.
        if (equipment != null) {
            et_equipment_name.setText(equipment.getEquipmentTerminal());
            et_equipment_ip.setText(equipment.getEquipmentIP());
            et_equipment_port1.setText(equipment.getEquipmentPort());
            et_equipment_port2.setText(equipment.getEquipmentPort1());
            et_equipment_pwd.setText(equipment.getEquipmentPWD());
            et_equipment_num.setText(equipment.getEquipmentName());
        } else {
            et_equipment_port1.setText("");
            et_equipment_port2.setText("");
            et_equipment_ip.setText("");
        }
        // Per layout, this sets hints, visible rows and, where a row is hidden, a fixed value.
        // That way the checks in onClick and the JSON in updateEquipment still get something.
        switch (showType) {
            case 1:
                et_equipment_port1.setHint(R.string.input_kong_zhi_duan_kou);
                tv_equipment_port1.setHint(R.string.kong_zhi_duan_kou);
                ll_equipment_port1.setVisibility(View.VISIBLE);
                ll_equipment_port2.setVisibility(View.VISIBLE);
                et_equipment_num.setHint(R.string.input_she_bei_ji_shen_hao);
                tv_equipment_num.setHint(R.string.she_bei_ji_sheng_hao);
                ll_equipment_ip.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.GONE);
                btnScanning.setVisibility(View.GONE);
                iv_equipment_type.setVisibility(View.VISIBLE);
                // Cleared so that a new device type must be chosen after switching to this plugin
                // group.
                tv_equipment_type.setText("");
                break;
            case 2:
                et_equipment_port1.setHint(R.string.input_tong_xun_duan_kou);
                tv_equipment_port1.setHint(R.string.tong_xun_duan_kou);
                ll_equipment_port1.setVisibility(View.VISIBLE);
                ll_equipment_port2.setVisibility(View.GONE);
                // The second port row is hidden, but the field is filled so EQ_Port2 is still sent
                // with a value.
                et_equipment_port2.setText("8888");
                et_equipment_num.setHint(R.string.input_she_bei_username);
                tv_equipment_num.setHint(R.string.she_bei_yong_hu_ming);
                ll_equipment_ip.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.GONE);
                btnScanning.setVisibility(View.GONE);
                iv_equipment_type.setVisibility(View.GONE);
                tv_equipment_type.setText(R.string.shi_ping_jian_kong_she_bei);
                // A String tag; in the unquoted EQ_Type it prints as 1, the same as an Integer 1
                // would.
                tv_equipment_type.setTag("1");
                break;
            case 3:
                // These run after the refill above, so in edit mode they replace any stored ports
                // with "8888".
                et_equipment_port1.setText("8888");
                et_equipment_port2.setText("8888");
                ll_equipment_port1.setVisibility(View.GONE);
                ll_equipment_port2.setVisibility(View.GONE);
                et_equipment_num.setHint(R.string.input_she_bei_uid);
                tv_equipment_num.setHint(R.string.uid);
                ll_equipment_ip.setVisibility(View.GONE);
                // "无" fills the hidden IP so the empty-IP check in onClick passes.
                et_equipment_ip.setText("无");
                btnSearch.setVisibility(View.VISIBLE);
                btnScanning.setVisibility(View.VISIBLE);
                iv_equipment_type.setVisibility(View.GONE);
                tv_equipment_type.setText(R.string.shi_ping_jian_kong_she_bei);
                tv_equipment_type.setTag("1");
                break;
        }
    }

    protected View inflate(int resId) {
        // With a null root, the inflated view is not attached anywhere, so the dialog's
        // setContentView can take it.
        return getLayoutInflater().inflate(resId, null);
    }
}
