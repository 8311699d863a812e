/*
 * Hosts FamilyFragment in the content frame and turns the NavigationBar passed in the launching
 * Intent into radio buttons on a tab bar. Each button keeps its NavigationBar.Tab as its view tag.
 * onClick reads that tag back and switches on the tab's type string to open the matching screen,
 * passing flags or a URL through a Bundle. Tab types the switch does not know do nothing.
 */
package com.talleto.pricloud.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentry.activity.MsgCenterActivity;
import com.cymenia.cloudparking.ui.activity.CPMainActivity;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activityh5.H5ActiveActivity;
import com.talleto.pricloud.constant.SmartConstants;
import com.talleto.pricloud.entity.NavigationBar;
import com.talleto.pricloud.family.AccessControlMainActivity;
import com.talleto.pricloud.family.SmartLoginActivity;
import com.talleto.pricloud.family.fragment.FamilyFragment;
import com.talleto.pricloud.uhomeusers.UhomeControlCenterActivity;
import com.talleto.pricloud.uhomeusers.VideoSurveillanceGridActivity;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.ui.fragment.SmartHomeFragment;
import com.velravan.entity.GlobalUtils;

/**
 * The native home screen (intype "0"): the family tab, and a tab bar built from the NavigationBar
 * answer whose entries open door entry, parking, the smart home home screen, the family smart devices
 * (gateway login), the door grid (unlock or video call), the community bulletins, the video devices,
 * the control center or an H5 page.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a restore, the fragment manager re-adds FamilyFragment itself, so replacing it on
        // every onCreate would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, new FamilyFragment()).commit();
        }
        NavigationBar navigationBar = (NavigationBar) getIntent().getSerializableExtra("navigationBar");
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
        // With no extra, or an extra with no data, the tab bar stays empty; otherwise tabs are
        // added in the order the list gives them.
        if (navigationBar != null && navigationBar.getData() != null) {
            for (NavigationBar.Tab tab : navigationBar.getData()) {
                RadioButton button = new RadioButton(this);
                button.setText(tab.getName());
                // onClick reads this tag back, so every view that shares this listener must carry
                // a Tab.
                button.setTag(tab);
                button.setOnClickListener(this);
                tabs.addView(button);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NavigationBar.Tab tab = (NavigationBar.Tab) v.getTag();
        // String.valueOf turns a null type into "null", which reaches the default branch instead
        // of throwing in the switch.
        switch (String.valueOf(tab.getType())) {
            case "door":
                // Door entry opens only when the room is audited; otherwise a long toast shows the
                // pending-review text.
                if (GlobalUtils.getPriRoomView().isAudited()) {
                    ActivityUtils.to(this, AccessControlMainActivity.class);
                } else {
                    ToastUtils.showLong(this, getString(R.string.house_room_pending_review));
                }
                break;
            case "parking":
                ActivityUtils.to(this, CPMainActivity.class);
                break;
            case "smarthome":
                ActivityUtils.to(this, SmartHomeFragment.class);
                break;
            case "smartdevice":
                // Opened for a result under SMART_GATEWAY_REQUESTCODE, so the gateway login's
                // answer comes back to this activity.
                startActivityForResult(new Intent(this, SmartLoginActivity.class), SmartConstants.SMART_GATEWAY_REQUESTCODE);
                break;
            case "unlock":
            case "doorcall": {
                Bundle bundle = new Bundle();
                // Both types open the same door chooser; is_unlock is true only for "unlock" and
                // false for "doorcall".
                bundle.putBoolean("is_unlock", "unlock".equals(tab.getType()));
                ActivityUtils.to(this, ChooseDoorActivity.class, bundle);
                break;
            }
            case "notice":
                ActivityUtils.to(this, MsgCenterActivity.class);
                break;
            case "video":
                ActivityUtils.to(this, VideoSurveillanceGridActivity.class);
                break;
            case "control":
                ActivityUtils.to(this, UhomeControlCenterActivity.class);
                break;
            case "h5": {
                Bundle bundle = new Bundle();
                bundle.putString("url", tab.getUrl());
                // The H5 screen gets the tab's URL unchanged, with isall set to true.
                bundle.putBoolean("isall", true);
                ActivityUtils.to(this, H5ActiveActivity.class, bundle);
                break;
            }
            default:
                break;
        }
    }
}
