/*
 * Shows the community's access doors in a list and lets the user choose which door or video
 * intercom to remember. initViews asks the presenter for the community, and the presenter answers
 * through one of two view callbacks; each stores its list, sets is4040 and installs a new adapter.
 * Tapping a row opens a dialog whose door and video tiles write the choice into SPUtils under
 * is4040, isU9Door and door_ID, then refresh the adapter. A load failure shows the message and
 * closes the page.
 */
package com.brirolor.smartentry.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.adapter.AccessDoorAdapter;
import com.brirolor.smartentry.presenter.AccessDoorPresenter;
import com.brirolor.smartentry.viewinterface.AccessDoorInterface;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.List;

/**
 * 门禁列表页
 */
public class AccessDoorActivity extends BaseActivity<AccessDoorInterface, AccessDoorPresenter>
		implements AccessDoorInterface {

	private ListView             mListView;                  //门禁列表
	private LinearLayout         ll_door;                    //门禁列表外层布局
	private List<Equipment_Mobile> mDoorList;                //获取到的U9门禁列表
	private List<Equipment4040>    mDoor4040List;            //获取到的4040门禁列表

	private AccessDoorAdapter      mAdapter;  //适配器
	private boolean                isUnlock;  //是否从主界面点击开锁进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_door);
		getIntentExtras();
		initViews();
	}

	@Override
	public void getIntentExtras() {
		// Defaults to true when the extra is absent.
		isUnlock = getIntent().getBooleanExtra("is_unlock", true);
	}

	@Override
	public void initViews() {
		mListView = $(R.id.lv_door);
		ll_door = $(R.id.ll_door_lv);
		mPresenter.getMyCommunity();
		// Rows respond to taps only when the stored IS_OLD_VERSION flag is false; otherwise the
		// list is display-only.
		if (!SPUtils.getInstance().getBoolean(GlobalUtils.IS_OLD_VERSION)) {
			mListView.setOnItemClickListener(mItemClickListener);
		}
	}

	@Override
	public void showDoorView() {
		ll_door.setVisibility(View.VISIBLE);
	}

	@Override
	public void onXmlClick(View v) {
		// Both the cancel icon and the outer layout close the page.
		if (v.getId() == R.id.iv_door_cancel) {
			finish();
		} else if (v.getId() == R.id.ll_door_main) {
			finish();
		}
	}

	//门禁列表点击事件
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			Log.d(TAG, "onItemClick: " + isUnlock);
			// is4040 decides which list the position indexes, and the size checks keep an empty or
			// unset list from reaching the dialog.
			if (is4040 && mDoor4040List != null
			&& mDoor4040List.size() != 0) {
				showSelectDialog(position);
			}
			if (!is4040 && mDoorList != null
			&& mDoorList.size() != 0) {
				showSelectDialog(position);
			}
		}
	};

	@Override
	protected AccessDoorPresenter createPresenter() {
		return new AccessDoorPresenter();
	}

	@Override
	public void getDoorFailure(String msg) {
		showMsg(msg);
		finish();
	}

	/**
	 * Set by whichever data callback ran last, and read by the click listener and the dialog to
	 * choose between mDoor4040List and mDoorList.
	 */
	private boolean is4040;
	@Override
	public void setU9Data(List<Equipment_Mobile> mDoorList) {
		this.mDoorList = mDoorList;
		is4040 = false;

		// Each callback builds a fresh adapter rather than updating the old one, and the trailing
		// boolean matches the is4040 value just set.
		mAdapter = new AccessDoorAdapter(this, mDoorList, mPresenter, false);
		mListView.setAdapter(mAdapter);
	}


	@Override
	public void set2K3KData(List<Equipment4040> mDoor4040List) {
		this.mDoor4040List = mDoor4040List;
		is4040 = true;

		mAdapter = new AccessDoorAdapter(AccessDoorActivity.this, mPresenter, mDoor4040List, true);
		mListView.setAdapter(mAdapter);

	}

	//设置结束
	@Override
	public void toFinish() {
		finish();
	}

	/**
	 * 选择门禁弹出框效果
	 *
	 * @param position 所选门禁在列表中的位置
	 */
	private void showSelectDialog(final int position) {

		// 加载自定义的xml文件
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because an AlertDialog installs its own layout when
		// shown, and setting the content afterwards replaces it.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_equipment_common);
		// A BitmapDrawable with no bitmap draws nothing, so only the custom layout is visible.
		window.setBackgroundDrawable(new BitmapDrawable());

		TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
		RelativeLayout rl_door = (RelativeLayout) window.findViewById(R.id.rl_door);
		RelativeLayout rl_video = (RelativeLayout) window.findViewById(R.id.rl_video);
		ImageView iv_video = (ImageView) window.findViewById(R.id.iv_video);
		ImageView iv_door = (ImageView) window.findViewById(R.id.iv_door);


		dlg.setCancelable(true);
		// These three stored values describe the last saved choice and decide which tile is drawn
		// as selected.
		boolean isSave4040 = SPUtils.getInstance().getBoolean("is4040");
		String door_id = SPUtils.getInstance().getPamars("door_ID");
		boolean isU9Door = SPUtils.getInstance().getBoolean("isU9Door");
		if (is4040) {
			String name = mDoor4040List.get(position).getName();
			// An empty name falls back to the generic label "门禁" in the same format string.
			title.setText(TextUtils.isEmpty(name) ? String.format(getResources().getString(R.string.dialog_door_content), "门禁") : String.format(getResources().getString(R.string.dialog_door_content), name));
			// 4040 doors have no video option: the tile is greyed out and gets no click listener.
			iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);//视屏不可点
			iv_video.setClickable(false);
			if (isSave4040 && !TextUtils.isEmpty(door_id) && door_id.equals(mDoor4040List.get(position).getID())) {
				iv_door.setImageResource(R.drawable.ic_unlock_selected);
			}
			rl_door.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "onClick: 门禁" + position);
					SPUtils.getInstance().putBoolean("is4040", true);
					SPUtils.getInstance().savePamars("door_ID", mDoor4040List.get(position).getID());
					// Redraws the rows after the saved choice changes.
					mAdapter.notifyDataSetChanged();
					dlg.dismiss();
				}
			});
		} else {
			String name = mDoorList.get(position).getEQ_Name();
			title.setText(TextUtils.isEmpty(name) ? String.format(getResources().getString(R.string.dialog_door_content), "门禁") : String.format(getResources().getString(R.string.dialog_door_content), name));

			// A U9 choice is stored either as the row's EQ_Num for the door tile or its
			// EQ_TalkName for the video tile, and isU9Door tells which. For example, isU9Door true
			// with door_ID equal to this row's EQ_Num highlights the door icon.
			if (!isSave4040 && !TextUtils.isEmpty(door_id)) {
				if (isU9Door) {
					if (door_id.equals(mDoorList.get(position).getEQ_Num())) {
						iv_door.setImageResource(R.drawable.ic_unlock_selected);
					}
				}
				if (!isU9Door) {
					if (door_id.equals(mDoorList.get(position).getEQ_TalkName())) {
						iv_video.setImageResource(R.drawable.ic_u9vedio_selected);
					}
				}
			}

			rl_door.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "onClick: 门禁" + position);
					SPUtils.getInstance().putBoolean("is4040", false);
					SPUtils.getInstance().putBoolean("isU9Door", true);
					SPUtils.getInstance().savePamars("door_ID",mDoorList.get(position).getEQ_Num());
					mAdapter.notifyDataSetChanged();
					dlg.dismiss();
				}
			});
			rl_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, "onClick: 视频" + position);
					SPUtils.getInstance().putBoolean("is4040", false);
					SPUtils.getInstance().putBoolean("isU9Door", false);
					SPUtils.getInstance().savePamars("door_ID",mDoorList.get(position).getEQ_TalkName());
					mAdapter.notifyDataSetChanged();
					dlg.dismiss();
				}
			});
		}
	}

}
