/*
 * Android screen that inflates the address-selection layout, shows its title in a font loaded from
 * the app's assets, and closes when the title bar's left area is tapped. onCreate must set the
 * layout before initview looks up views, and the activity itself receives the clicks.
 */
package com.talleto.pricloud.uhomeusers;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.RoomAddressAdapter;
import com.talleto.pricloud.uhomeusers.adapter.RoomByCommunityAdapter;
import com.talleto.pricloud.uhomeusers.entity.RoomAddress;
import com.talleto.pricloud.uhomeusers.entity.RoomByCommunity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 *
 */
public class AddressSelectionActivity extends Activity implements
        android.view.View.OnClickListener {

    private List<RoomByCommunity> temListRoomByCommunities = new ArrayList<RoomByCommunity>();
    private List<RoomByCommunity> listRoomByCommunities = new ArrayList<RoomByCommunity>();

    private List<RoomAddress> temLiRoomAddresses = new ArrayList<RoomAddress>();
    private List<RoomAddress> listRoomAddress = new ArrayList<RoomAddress>();
    /**
     * 最后房间的适配器
     */
    private RoomByCommunityAdapter roomByCommunityAdapter;
    /**
     * 房间的适配器
     */
    private RoomAddressAdapter roomAddressAdapter;
    /**
     * 房间标签
     */
    private Button btnAddress;
    /**
     * 房间适配器视图展示
     */
    private ListView lv_address;
    private String roomAddressStr;
    private String dataType;
    private LinearLayout ll_title_left;
    private TextView ts_none_room; // 缺省提示

    private TextView tv_title_mid;
    private TextView tv_address;
    private ImageView iv_address;
    private RelativeLayout rl_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initview, because findViewById searches only the content view set
        // here; the title views would be null if it came later.
        setContentView(R.layout.activity_address_selection);

        initview();
    }

    // 初始化
    private void initview() {
        // The font is loaded again each time the activity is created, and createFromAsset throws
        // if this asset path is not found.
        Typeface tf = Typeface.createFromAsset(this.getAssets(),
                "fonts/title_font.otf");

        ll_title_left = (LinearLayout) this.findViewById(R.id.ll_title_left);

        tv_title_mid = (TextView) this.findViewById(R.id.tv_title_mid);
        tv_title_mid.setText("地址选择");
        tv_title_mid.setTypeface(tf);
        // Taps reach onClick, which picks the action by the clicked view's id.
        ll_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                // Ends this screen without setting a result, so the user goes back to the screen
                // that started it.
                AddressSelectionActivity.this.finish();
                break;
            // No other view is registered with this listener in initview, so other ids do nothing.
            default:
                break;
        }

    }
}
