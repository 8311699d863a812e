/*
 * Shows a list of timed scene steps (TimeScene) and lets the user edit, delete or re-time each one
 * in place. getView alternates two row layouts and builds each row's label from the device lists
 * in Configs: the device or remote name, then a text for the step's status. Tapping the name opens
 * addDialog, which picks a device and a status through linked spinners and writes them back into
 * the TimeScene. A long press opens deleteDialog, and tapping the time button opens timeDialog for
 * a 0–60 second delay. Every edit changes objects in the list given to the constructor and then
 * calls notifyDataSetChanged to redraw.
 */
package com.talleto.smarthome.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.entity.IrRedInfo;
import com.talleto.smarthome.entity.TimeScene;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.pricloud.uhomeusers.util.PromptTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Time Scene适配器
 * 
 */
public class TimeSceneAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<TimeScene> mTimeScenes;
	/**
	 * Holders most recently created for even and odd rows. getView reuses a recycled view only
	 * when its tag is the very object held here.
	 */
	private Holder1 mHolder1 = null;
	private Holder2 mHolder2 = null;
	/**
	 * The dialog opened by the latest addDialog call; its confirm and cancel handlers close it
	 * through this field.
	 */
	private AlertDialog dialog;
	/**
	 * devName, devIds and devidType are parallel lists in Configs.mDevInfos order, rebuilt on each
	 * addDialog call. A position in the device spinner is used directly as an index into all
	 * three.
	 */
	private List<String> devName = new ArrayList<String>();
	private List<Integer> devIds = new ArrayList<Integer>();
	private List<Integer> devidType = new ArrayList<Integer>();
	/**
	 * Parallel labels and status codes for spParameters2 when it lists infrared keys or TV
	 * commands. Confirm reads the code at the selected position.
	 */
	private List<String> infraredName = new ArrayList<String>();
	private List<Integer> infraredState = new ArrayList<Integer>();
	/**
	 * Ten percentage labels. Index i is stored as status (i + 1) * 10 on confirm, so "30%" at
	 * index 2 becomes 30.
	 */
	private String[] perParam = new String[] { "10%", "20%", "30%", "40%",
			"50%", "60%", "70%", "80%", "90%", "100%" };
	/**
	 * Thirty temperature labels: cold 16–30 at indexes 0–14, then hot 16–30 at indexes 15–29.
	 * dgParamNum holds the status code for the label at the same index.
	 */
	private String[] dgParam = new String[] { "冷16℃", "冷17℃", "冷18℃", "冷19℃",
			"冷20℃", "冷21℃", "冷22℃", "冷23℃", "冷24℃", "冷25℃", "冷26℃",
			"冷27℃", "冷28℃", "冷29℃", "冷30℃", "热16℃", "热17℃", "热18℃",
			"热19℃", "热20℃", "热21℃", "热22℃", "热23℃", "热24℃", "热25℃",
			"热26℃", "热27℃", "热28℃", "热29℃", "热30℃" };
	/**
	 * Codes 0x10 through 0x2D in order, so code = index + 0x10. The confirm handler uses that
	 * formula instead of reading this array; addDialog reads it only to preselect the current
	 * status.
	 */
	private int[] dgParamNum = new int[] { 0x10, 0x11, 0x12, 0x13, 0x14, 0x15,
			0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20,
			0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B,
			0x2C, 0x2D };
	/**
	 * TV command labels paired by index with tvParamNum. getView's switch for device code 18 maps
	 * each code back to its label here.
	 */
	private String[] tvParam = new String[] { "开", "关", "频道加", "频道减", "声音加",
			"声音减", "静音" };
	private int[] tvParamNum = new int[] { 0xFF, 0x00, 0x1B, 0x1C, 0x1D, 0x1E,
			0x10 };
	/**
	 * Set during each getView call from a scan of Configs.mDevInfos, and read only by the branch
	 * that follows that scan.
	 */
	private boolean deviceExists = false;

	/**
	 * Keeps the caller's list by reference, so deleting and editing rows here change that same
	 * list.
	 */
	public TimeSceneAdapter(Context c, List<TimeScene> list) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mTimeScenes = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty adapter rather than throwing.
		return mTimeScenes != null ? mTimeScenes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTimeScenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the ID. addDialog's spinners rely on the same position-as-ID
		// behaviour of ArrayAdapter when they call getSelectedItemId.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentScene) {
		// even rows use the right-hand layout, odd rows the left-hand one
		if (isEven(position)) {
			// A view that is null or tagged with some other holder, such as a row of the other
			// parity, is inflated fresh, so an even row never reuses an odd-row layout.
			if (convertView == null || convertView.getTag() != mHolder1) {
				convertView = mInflater.inflate(R.layout.timescene_right_item,
						null);
				mHolder1 = new Holder1(convertView);
				convertView.setTag(mHolder1);
			} else {
				mHolder1 = (Holder1) convertView.getTag();
			}
		} else {
			if (convertView == null || convertView.getTag() != mHolder2) {
				convertView = mInflater.inflate(R.layout.timescene_left_item,
						null);
				mHolder2 = new Holder2(convertView);
				convertView.setTag(mHolder2);
			} else {
				mHolder2 = (Holder2) convertView.getTag();
			}
		}
		// Labels and click handlers are set only when the item is not null. A null entry leaves
		// the recycled view's old text and listeners in place.
		final TimeScene info = mTimeScenes.get(position);
		if (info != null) {
			if (isEven(position)) {
				String deviceName = null;
				// Row text is filled only when Configs.mDevInfos is present. Otherwise the buttons
				// keep their inflated or recycled text.
				if (Configs.mDevInfos != null) {
					// 判断设备或者遥控器是否存在
					for (int i = 0; i < Configs.mDevInfos.size(); i++) {
						// A row counts as existing when any known device matches either its device
						// ID or its remote ID. The result is left in the deviceExists field for the branch
						// below.
						if (Configs.mDevInfos.get(i).getDevId() == info
								.getDeviceID()
								|| Configs.mDevInfos.get(i).getDevId() == info
										.getRemoteID()) {
							deviceExists = true;
							break;
						} else {
							deviceExists = false;
						}
					}
					// If no device matches, the row falls through to the "编辑设备N" placeholder
					// below.
					if (deviceExists) {
						// 设备ID>0,遥控器ID=0(不含红外遥控)
						if (info.getDeviceID() > 0 && info.getRemoteID() == 0) {
							// devType stays 0 if the matching device has a remote code 1–5. In
							// that case the status text falls into the plain-number branch.
							int devType = 0;
							for (int i = 0; i < Configs.mDevInfos.size(); i++) {
								if (Configs.mDevInfos.get(i).getDevId() == info
										.getDeviceID()) {
									// 设备类型 1-5 为红外遥控器
									if (Configs.mDevInfos.get(i).getDevCode() != 1
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 2
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 3
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 4
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 5) {
										deviceName = Configs.mDevInfos.get(i)
												.getDevName();
										devType = Configs.mDevInfos
												.get(i).getDevCode();
									}
								}
							}
							// Status 0 and 100 read as disarm/arm for device codes 12, 15, 16 and
							// 17, and as close/open for every other code.
							if (info.getStatus() == 0) {
								// 小区安防撤防
								if (devType == 12
										|| devType == 15
										|| devType == 16
										|| devType == 17) {
									deviceName += "  "
											+ mContext
													.getResources()
													.getString(
															com.cymenia.smarthome.R.string.chi_fang);
								} else {
									deviceName += "  "
											+ mContext.getResources()
													.getString(com.velravan.views.R.string.close);
								}

							} else if (info.getStatus() == 100) {
								// 小区安防布防
								if (devType == 12
										|| devType == 15
										|| devType == 16
										|| devType == 17) {
									deviceName += "  "
											+ mContext
													.getResources()
													.getString(com.cymenia.smarthome.R.string.bu_fang);
								} else {
									deviceName += "  "
											+ mContext.getResources()
													.getString(com.cymenia.smarthome.R.string.open);
								}

							} else {
								// Codes 8 and 23 take the temperature labels. Code 18 takes the TV
								// command labels. Any other code shows the raw status number.
								if (devType != 8 && devType != 23) {
									if (devType == 18) {
										switch (info.getStatus()) {
										case 0x10:
											deviceName += "  " + tvParam[6];
											break;
										case 0x1B:
											deviceName += "  " + tvParam[2];
											break;
										case 0x1C:
											deviceName += "  " + tvParam[3];
											break;
										case 0x1D:
											deviceName += "  " + tvParam[4];
											break;
										case 0x1E:
											deviceName += "  " + tvParam[5];
											break;
										case 0xFF:
											deviceName += "  " + tvParam[0];
											break;
										case 0x00:
											deviceName += "  " + tvParam[1];
											break;
										}
									} else {
										// Non-special devices show the number itself. A dimmer
										// saved at 30 percent, for example, shows "name  30".
										deviceName += "  " + info.getStatus();
									}
								} else {
									// 0x10–0x1E are labelled cold and 0x1F–0x2D hot, each followed
									// by its temperature (0x10 and 0x1F both show as 16). Other values
									// add nothing.
									switch (info.getStatus()) {
									case 0x10:
									case 0x11:
									case 0x12:
									case 0x13:
									case 0x14:
									case 0x15:
									case 0x16:
									case 0x17:
									case 0x18:
									case 0x19:
									case 0x1A:
									case 0x1B:
									case 0x1C:
									case 0x1D:
									case 0x1E:
										// Cold codes show their own decimal value, so 0x12 (18)
										// reads as cold 18.
										deviceName += "  "
												+ mContext
														.getResources()
														.getString(
																com.cymenia.smarthome.R.string.cold)
												+ info.getStatus()
												+ mContext
														.getResources()
														.getString(
																com.cymenia.smarthome.R.string.du_);
										break;
									case 0x1F:
									case 0x20:
									case 0x21:
									case 0x22:
									case 0x23:
									case 0x24:
									case 0x25:
									case 0x26:
									case 0x27:
									case 0x28:
									case 0x29:
									case 0x2A:
									case 0x2B:
									case 0x2C:
									case 0x2D:
										// Subtracting 0x0F maps the hot codes onto 16–30. For
										// example, 0x20 (32) minus 15 gives hot 17, which matches
										// dgParam index 16 ("热17℃").
										deviceName += "  "
												+ mContext
														.getResources()
														.getString(com.cymenia.smarthome.R.string.hot)
												+ (info.getStatus() - 0x0F)
												+ mContext
														.getResources()
														.getString(
																com.cymenia.smarthome.R.string.du_);
										break;
									}
								}
							}
						} else if (info.getDeviceID() == 0
								&& info.getRemoteID() > 0) {
							// 设备ID=0,遥控器ID>0(红外遥控)
							for (int i = 0; i < Configs.mDevInfos.size(); i++) {
								// For remote steps, the name comes from a device whose ID equals
								// the remote ID and whose code is 1–5.
								if (Configs.mDevInfos.get(i).getDevId() == info
										.getRemoteID()
										&& (Configs.mDevInfos.get(i)
												.getDevCode() == 1
												|| Configs.mDevInfos.get(i)
														.getDevCode() == 2
												|| Configs.mDevInfos.get(i)
														.getDevCode() == 3
												|| Configs.mDevInfos.get(i)
														.getDevCode() == 4 || Configs.mDevInfos
												.get(i).getDevCode() == 5)) {
									deviceName = Configs.mDevInfos.get(i)
											.getDevName();
								}
							}

							// The remote ID selects which key list to search: 1 air, 2 tv, 3
							// topBox, 4 dvd, 5 com1, 6 com2. The status is matched against each
							// key's IrID, and the key name is appended for every match.
							if (info.getRemoteID() == 1) {
								for (IrRedInfo airInfo : Configs.airRedInfos) {
									if (info.getStatus() == airInfo.getIrID()) {
										deviceName += "  "
												+ airInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 2) {
								for (IrRedInfo tvInfo : Configs.tvRedInfos) {
									if (info.getStatus() == tvInfo.getIrID()) {
										deviceName += "  " + tvInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 3) {
								for (IrRedInfo orTowerInfo : Configs.topBoxRedInfos) {
									if (info.getStatus() == orTowerInfo
											.getIrID()) {
										deviceName += "  "
												+ orTowerInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 4) {
								for (IrRedInfo vcdInfo : Configs.dvdRedInfos) {
									if (info.getStatus() == vcdInfo.getIrID()) {
										deviceName += "  "
												+ vcdInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 5) {
								for (IrRedInfo com1Info : Configs.com1RedInfos) {
									if (info.getStatus() == com1Info.getIrID()) {
										deviceName += "  "
												+ com1Info.getIrName();
									}
								}
							} else if (info.getRemoteID() == 6) {
								for (IrRedInfo com2Info : Configs.com2RedInfos) {
									if (info.getStatus() == com2Info.getIrID()) {
										deviceName += "  "
												+ com2Info.getIrName();
									}
								}
							}
						}
						// Steps with both IDs positive, or both zero, skip both branches, so
						// deviceName stays null here.
						mHolder1.btn_devName.setText(deviceName);
					} else {
						// Unknown devices show a placeholder numbered from 1, so position 0 reads
						// "编辑设备1".
						mHolder1.btn_devName.setText("编辑设备" + (position + 1));
					}
					mHolder1.btn_time.setText(info.getTime() + "秒");

				}
				// Listeners are reattached on every bind. This way a recycled button always acts
				// on the TimeScene and position of the row it now shows.
				mHolder1.btn_devName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addDialog(info);
					}
				});

				mHolder1.btn_devName
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// Returning true consumes the long press, so the click listener
								// does not also fire.
								deleteDialog(position);
								return true;
							}
						});
				mHolder1.btn_time.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timeDialog(info);
					}
				});

			} else {
				// Odd rows repeat the even-row label logic line for line, but write into mHolder2
				// and the left-hand layout. A change to one branch needs the same change in the
				// other.
				String deviceName = null;
				if (Configs.mDevInfos != null) {
					// 判断设备或者遥控器是否存在
					for (int i = 0; i < Configs.mDevInfos.size(); i++) {
						if (Configs.mDevInfos.get(i).getDevId() == info
								.getDeviceID()
								|| Configs.mDevInfos.get(i).getDevId() == info
										.getRemoteID()) {
							deviceExists = true;
							break;
						} else {
							deviceExists = false;
						}
					}
					if (deviceExists) {
						// 设备ID>0,遥控器ID=0(不含红外遥控)
						if (info.getDeviceID() > 0 && info.getRemoteID() == 0) {
							int devType = 0;
							for (int i = 0; i < Configs.mDevInfos.size(); i++) {
								if (Configs.mDevInfos.get(i).getDevId() == info
										.getDeviceID()) {
									if (Configs.mDevInfos.get(i).getDevCode() != 1
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 2
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 3
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 4
											&& Configs.mDevInfos.get(i)
													.getDevCode() != 5) {
										deviceName = Configs.mDevInfos.get(i)
												.getDevName();
										devType = Configs.mDevInfos
												.get(i).getDevCode();
									}
								}
							}
							if (info.getStatus() == 0) {
								// 小区安防撤防
								if (devType == 12
										|| devType == 15
										|| devType == 16
										|| devType == 17) {
									deviceName += "  "
											+ mContext
													.getResources()
													.getString(
															com.cymenia.smarthome.R.string.chi_fang);
								} else {
									deviceName += "  "
											+ mContext.getResources()
													.getString(com.velravan.views.R.string.close);
								}

							} else if (info.getStatus() == 100) {
								// 小区安防布防
								if (devType == 12
										|| devType == 15
										|| devType == 16
										|| devType == 17) {
									deviceName += "  "
											+ mContext
													.getResources()
													.getString(com.cymenia.smarthome.R.string.bu_fang);
								} else {
									deviceName += "  "
											+ mContext.getResources()
													.getString(com.cymenia.smarthome.R.string.open);
								}

							} else {
								if (devType != 8 && devType != 23) {
									if (devType == 18) {
										switch (info.getStatus()) {
										case 0x10:
											deviceName += "  " + tvParam[6];
											break;
										case 0x1B:
											deviceName += "  " + tvParam[2];
											break;
										case 0x1C:
											deviceName += "  " + tvParam[3];
											break;
										case 0x1D:
											deviceName += "  " + tvParam[4];
											break;
										case 0x1E:
											deviceName += "  " + tvParam[5];
											break;
										case 0xFF:
											deviceName += "  " + tvParam[0];
											break;
										case 0x00:
											deviceName += "  " + tvParam[1];
											break;
										}
									} else {
										deviceName += "  " + info.getStatus();
									}
								} else {
									switch (info.getStatus()) {
									case 0x10:
									case 0x11:
									case 0x12:
									case 0x13:
									case 0x14:
									case 0x15:
									case 0x16:
									case 0x17:
									case 0x18:
									case 0x19:
									case 0x1A:
									case 0x1B:
									case 0x1C:
									case 0x1D:
									case 0x1E:
										deviceName += "  "
												+ mContext
														.getResources()
														.getString(
																com.cymenia.smarthome.R.string.cold)
												+ info.getStatus()
												+ mContext
														.getResources()
														.getString(
																com.cymenia.smarthome.R.string.du_);
										break;
									case 0x1F:
									case 0x20:
									case 0x21:
									case 0x22:
									case 0x23:
									case 0x24:
									case 0x25:
									case 0x26:
									case 0x27:
									case 0x28:
									case 0x29:
									case 0x2A:
									case 0x2B:
									case 0x2C:
									case 0x2D:
										deviceName += "  "
												+ mContext
														.getResources()
														.getString(com.cymenia.smarthome.R.string.hot)
												+ (info.getStatus() - 0x0F)
												+ mContext
														.getResources()
														.getString(
																com.cymenia.smarthome.R.string.du_);
										break;
									}
								}
							}
						} else if (info.getDeviceID() == 0
								&& info.getRemoteID() > 0) {
							// 设备ID=0,遥控器ID>0(红外遥控)
							for (int i = 0; i < Configs.mDevInfos.size(); i++) {
								if (Configs.mDevInfos.get(i).getDevId() == info
										.getRemoteID()
										&& (Configs.mDevInfos.get(i)
												.getDevCode() == 1
												|| Configs.mDevInfos.get(i)
														.getDevCode() == 2
												|| Configs.mDevInfos.get(i)
														.getDevCode() == 3
												|| Configs.mDevInfos.get(i)
														.getDevCode() == 4 || Configs.mDevInfos
												.get(i).getDevCode() == 5)) {
									deviceName = Configs.mDevInfos.get(i)
											.getDevName();
								}
							}

							if (info.getRemoteID() == 1) {
								for (IrRedInfo airInfo : Configs.airRedInfos) {
									if (info.getStatus() == airInfo.getIrID()) {
										deviceName += "  "
												+ airInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 2) {
								for (IrRedInfo tvInfo : Configs.tvRedInfos) {
									if (info.getStatus() == tvInfo.getIrID()) {
										deviceName += "  " + tvInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 3) {
								for (IrRedInfo orTowerInfo : Configs.topBoxRedInfos) {
									if (info.getStatus() == orTowerInfo
											.getIrID()) {
										deviceName += "  "
												+ orTowerInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 4) {
								for (IrRedInfo vcdInfo : Configs.dvdRedInfos) {
									if (info.getStatus() == vcdInfo.getIrID()) {
										deviceName += "  "
												+ vcdInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 5) {
								for (IrRedInfo com1Info : Configs.com1RedInfos) {
									if (info.getStatus() == com1Info.getIrID()) {
										deviceName += "  "
												+ com1Info.getIrName();
									}
								}
							} else if (info.getRemoteID() == 6) {
								for (IrRedInfo com2Info : Configs.com2RedInfos) {
									if (info.getStatus() == com2Info.getIrID()) {
										deviceName += "  "
												+ com2Info.getIrName();
									}
								}
							}
						}
						mHolder2.btn_devName.setText(deviceName);
					} else {

						mHolder2.btn_devName.setText("编辑设备" + (position + 1));
					}
					mHolder2.btn_time.setText(info.getTime() + "秒");
				}
				mHolder2.btn_devName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addDialog(info);
					}
				});

				mHolder2.btn_devName
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								deleteDialog(position);
								return true;
							}
						});
				mHolder2.btn_time.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timeDialog(info);
					}
				});
			}
		}

		return convertView;
	}

	private static boolean isEven(int number) {
		return number % 2 == 0;
	}

	/**
	 * Non-numeric text gives -1, which the caller's 0–60 range check then rejects.
	 */
	private static int parseDelay(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Edit the device and state of a scene item
	 * 
	 * @param info
	 */
	public void addDialog(final TimeScene info) {
		for (DevInfo devInfo2 : Configs.mDevInfos) {
			if (devInfo2.getDevId() == info.getDeviceID()
					|| devInfo2.getDevId() == info.getRemoteID()) {

			}
		}
		// Builds a fresh dialog and replaces the dialog field. The confirm and cancel handlers
		// below close this dialog through that field.
		View view = mInflater.inflate(R.layout.time_scene_dialog, null);
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();

		final Spinner spEName = (Spinner) view.findViewById(R.id.spEName);
		final Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		final Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

		final LinearLayout parameters = (LinearLayout) view
				.findViewById(R.id.Parameters);
		final Spinner spState = (Spinner) view.findViewById(R.id.spState);
		final LinearLayout stateParameters = (LinearLayout) view
				.findViewById(R.id.stateParameters);
		final Spinner spParameters1 = (Spinner) view
				.findViewById(R.id.spParameters1);
		final Spinner spParameters2 = (Spinner) view
				.findViewById(R.id.spParameters2);

		// The shared parallel lists are cleared before refilling, so indexes match the new spinner
		// adapter. They stay filled after the dialog closes.
		devName.clear();
		devIds.clear();
		devidType.clear();
		infraredName.clear();
		infraredState.clear();

		// An empty device list gets a one-entry placeholder adapter while devIds stays empty. The
		// listeners and confirm check devIds.size() to detect this case.
		if (Configs.mDevInfos.size() > 0) {
			for (DevInfo devInfo : Configs.mDevInfos) {
				devName.add(devInfo.getDevName());
				devIds.add(devInfo.getDevId());
				devidType.add(devInfo.getDevCode());
			}

			ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_spinner_item, devName);

			// 设置下拉列表下拉时的菜单样式
			devAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spEName.setAdapter(devAdapter);

			// has ends false when any device matches the step's device or remote ID. !has
			// therefore means "found", and a missing device falls back to selection 0.
			boolean has = true;
			for (DevInfo devInfo2 : Configs.mDevInfos) {
				if (devInfo2.getDevId() == info.getDeviceID()
						|| devInfo2.getDevId() == info.getRemoteID()) {

					has = false;
				}
			}
			// 设置默认值
			if (info.getDeviceID() > 0 && info.getRemoteID() == 0) {
				// The last index whose ID matches and whose code is outside 1–5 wins. With devIds
				// [3,7,7], codes [9,1,12] and DeviceID 7, the spinner selects index 2.
				if (!has) {
					int a = 0;
					for (int i = 0; i < devIds.size(); i++) {

						if (devIds.get(i) == info.getDeviceID()
								&& (devidType.get(i) != 1
										&& devidType.get(i) != 2
										&& devidType.get(i) != 3
										&& devidType.get(i) != 4 && devidType
										.get(i) != 5)) {
							a = i;
						}
					}
					spEName.setSelection(a);
				} else {
					spEName.setSelection(0);
				}
			} else if (info.getDeviceID() == 0 && info.getRemoteID() > 0) {
				// Same search for remote steps, but only codes 1–5 qualify. With the lists above
				// and RemoteID 7, index 1 is selected.
				if (!has) {
					int a = 0;
					for (int i = 0; i < devIds.size(); i++) {
						if (devIds.get(i) == info.getRemoteID()
								&& (devidType.get(i) == 1
										|| devidType.get(i) == 2
										|| devidType.get(i) == 3
										|| devidType.get(i) == 4 || devidType
										.get(i) == 5)) {
							a = i;
						}
					}
					spEName.setSelection(a);
				} else {
					spEName.setSelection(0);
				}
			}
		} else {
			String[] m = { mContext.getResources().getString(com.cymenia.smarthome.R.string.zan_wu_she_bei) };
			ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_spinner_item, m);
			// 设置下拉列表下拉时的菜单样式
			devAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spEName.setAdapter(devAdapter);
		}
		// 设备下拉列表
		spEName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a device decides which parameter controls are visible. Codes 1–5 and 18
				// show the key list in spParameters2. Every other code shows the state spinner,
				// whose own listener then decides about the extra parameters.
				if (devIds.size() > 0) {
					infraredName.clear();
					infraredState.clear();
					if (devidType.get(position) == 1
							|| devidType.get(position) == 2
							|| devidType.get(position) == 3
							|| devidType.get(position) == 4
							|| devidType.get(position) == 5
							|| devidType.get(position) == 18) {

						stateParameters.setVisibility(View.GONE);
						parameters.setVisibility(View.VISIBLE);
						spParameters2.setVisibility(View.VISIBLE);
						spParameters1.setVisibility(View.GONE);

						// An empty key list gets a placeholder entry with code 0. The confirm
						// handler treats a leading 0 as "no keys" and refuses to save.
						if (devidType.get(position) == 1) {
							if (Configs.airRedInfos != null
									&& Configs.airRedInfos.size() > 0) {
								for (IrRedInfo info : Configs.airRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								infraredName.add(mContext.getResources()
										.getString(com.cymenia.smarthome.R.string.zan_wu_she_bei));
								infraredState.add(0);
							}
						} else if (devidType.get(position) == 2) {
							if (Configs.tvRedInfos != null
									&& Configs.tvRedInfos.size() > 0) {
								for (IrRedInfo info : Configs.tvRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								infraredName.add(mContext.getResources()
										.getString(com.cymenia.smarthome.R.string.zan_wu_she_bei));
								infraredState.add(0);
							}
						} else if (devidType.get(position) == 3) {
							for (int a : devIds) {
								System.out.println("a-->" + a);
							}
							System.out.println("");
							if (Configs.topBoxRedInfos != null
									&& Configs.topBoxRedInfos.size() > 0) {
								for (IrRedInfo info : Configs.topBoxRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								infraredName.add(mContext.getResources()
										.getString(com.cymenia.smarthome.R.string.zan_wu_she_bei));
								infraredState.add(0);
							}
						} else if (devidType.get(position) == 4) {

							if (Configs.dvdRedInfos != null
									&& Configs.dvdRedInfos.size() > 0) {
								for (IrRedInfo info : Configs.dvdRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								infraredName.add(mContext.getResources()
										.getString(com.cymenia.smarthome.R.string.zan_wu_she_bei));
								infraredState.add(0);
							}

						} else if (devidType.get(position) == 5) {
							// For code 5 the key list is picked by the device's own ID, 5 or 6.
							// Any other ID leaves infraredName empty, so spParameters2 gets an
							// empty adapter.
							if (devIds.get(position) == 5) {
								if (Configs.com1RedInfos != null
										&& Configs.com1RedInfos.size() > 0) {
									for (IrRedInfo info : Configs.com1RedInfos) {
										infraredName.add(info.getIrName());
										infraredState.add(info.getIrID());
									}
								} else {
									infraredName.add(mContext.getResources()
											.getString(com.cymenia.smarthome.R.string.zan_wu_she_bei));
									infraredState.add(0);
								}
							} else if (devIds.get(position) == 6) {
								if (Configs.com2RedInfos != null
										&& Configs.com2RedInfos.size() > 0) {
									for (IrRedInfo info : Configs.com2RedInfos) {
										infraredName.add(info.getIrName());
										infraredState.add(info.getIrID());
									}
								} else {
									infraredName.add(mContext.getResources()
											.getString(com.cymenia.smarthome.R.string.zan_wu_she_bei));
									infraredState.add(0);
								}
							}

						} else if (devidType.get(position) == 18) {
							// TV commands come from the fixed tvParam/tvParamNum pair, not from
							// Configs.
							for (int i = 0; i < tvParam.length; i++) {
								infraredName.add(tvParam[i]);
								infraredState.add(tvParamNum[i]);
							}
						}
						// 参数选择
						ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
								mContext, android.R.layout.simple_spinner_item,
								infraredName);
						adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spParameters2.setAdapter(adapter5);
						// Preselects the first key whose code equals the saved status. If none
						// matches, the spinner keeps its default first entry.
						for (int i = 0; i < infraredState.size(); i++) {
							if (info.getStatus() == infraredState.get(i)) {
								spParameters2.setSelection(i);
								break;
							}
						}
					} else {
						// Both state lists have two entries. Index 0 maps to status 0 and index 1
						// to status 100 on confirm.
						stateParameters.setVisibility(View.VISIBLE);
						List<String> states = new ArrayList<String>();
						if (devidType.get(position) == 11
								|| devidType.get(position) == 12
								|| devidType.get(position) == 13
								|| devidType.get(position) == 14
								|| devidType.get(position) == 15
								|| devidType.get(position) == 16
								|| devidType.get(position) == 17) {
							// 撤防
							states.add(mContext.getResources().getString(
									com.cymenia.smarthome.R.string.chi_fang));
							// 布防
							states.add(mContext.getResources().getString(
									com.cymenia.smarthome.R.string.bu_fang));
						} else {
							// 关
							states.add(mContext.getResources().getString(
									com.velravan.views.R.string.close));
							// 开
							states.add(mContext.getResources().getString(
									com.cymenia.smarthome.R.string.open));
						}
						ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
								mContext, android.R.layout.simple_spinner_item,
								states);
						// 设置下拉列表下拉时的菜单样式
						adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spState.setAdapter(adapter2);
						// Any nonzero saved status, such as a percentage or temperature code,
						// preselects the second entry ("open"/"arm").
						if (info.getStatus() == 0) {
							spState.setSelection(0);
						} else {
							spState.setSelection(1);
						}
					}

				} else {
					stateParameters.setVisibility(View.GONE);
					parameters.setVisibility(View.GONE);
					spParameters2.setVisibility(View.GONE);
					spParameters1.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The device spinner's item ID is its position, which indexes devidType. With an
				// empty device list, devidType is empty and this lookup throws.
				int i = (int) spEName.getSelectedItemId();
				// 设置模式
				if (devidType.get(i) == 7
						|| devidType.get(i) == 8
						|| devidType.get(i) == 10
						|| devidType.get(i) == 23) {

					// Only the second state, "open", shows extra parameters. Codes 7 and 10 get
					// percentages, and codes 8 and 23 get temperatures.
					if (position == 1) {
						parameters.setVisibility(View.VISIBLE);

						if (devidType.get(i) == 7
								|| devidType.get(i) == 10) {
							spParameters1.setVisibility(View.VISIBLE);
							spParameters2.setVisibility(View.GONE);
							ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(
									mContext,
									android.R.layout.simple_spinner_item,
									perParam);
							stateAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spParameters1.setAdapter(stateAdapter);
						} else if (devidType.get(i) == 8
								|| devidType.get(i) == 23) {
							spParameters1.setVisibility(View.GONE);
							spParameters2.setVisibility(View.VISIBLE);
							ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
									mContext,
									android.R.layout.simple_spinner_item,
									dgParam);
							adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spParameters2.setAdapter(adapter5);
							// No break is needed for correctness because every dgParamNum value is
							// distinct, so at most one index matches.
							for (int j = 0; j < dgParamNum.length; j++) {
								if (info.getStatus() == dgParamNum[j]) {
									spParameters2.setSelection(j);
								}
							}
						}
					} else {
						parameters.setVisibility(View.GONE);
						spParameters1.setVisibility(View.GONE);
						spParameters2.setVisibility(View.GONE);
					}
				} else {
					parameters.setVisibility(View.GONE);
					spParameters1.setVisibility(View.GONE);
					spParameters2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both spinner IDs are positions in their adapters, which is what allows them to
				// be used as indexes below.
				int devPos = (int) spEName.getSelectedItemId();
				int statePos = (int) spState.getSelectedItemId();
				int tempdevId = 0;
				int tempremoteId = 0;
				// An empty device list means nothing can be saved, so a toast is shown and the
				// dialog stays open.
				if (devIds.size() > 0) {
					if (devidType.get(devPos) == 1
							|| devidType.get(devPos) == 2
							|| devidType.get(devPos) == 3
							|| devidType.get(devPos) == 4
							|| devidType.get(devPos) == 5) {
						// Codes 1–5 are stored as the remote ID with device ID 0. Every other code
						// is stored as the device ID with remote ID 0. getView depends on exactly
						// one of the two being set.
						tempremoteId = devIds.get(devPos);
					} else {
						tempdevId = devIds.get(devPos);
					}

					// The state spinner gives a base status of 0 or 100. A visible parameter
					// spinner overrides it.
					int mState = 0;
					if (statePos == 0) {
						mState = 0;
					} else {
						mState = 100;
					}

					if (spParameters1.getVisibility() == View.VISIBLE) {
						// 百分比参数
						mState = ((int) spParameters1.getSelectedItemId() + 1);
						// Example: the "30%" entry has item ID 2, so (2 + 1) * 0x0A = 30.
						mState = mState * 0x0A;
					} else if (spParameters2.getVisibility() == View.VISIBLE) {
						System.out.println("infraredState"
								+ infraredState.size());
						if (devidType.get(devPos) == 8
								|| devidType.get(devPos) == 23) {
							// 温度参数
							mState = ((int) spParameters2.getSelectedItemId()) + 0x10;
						} else {
							// 红外码
							if (infraredState.get(0) != 0) {
								// The selected position indexes infraredState, the same list that
								// filled spParameters2, so the saved status is that key's ID.
								mState = infraredState.get((int) spParameters2
										.getSelectedItemId());
							} else {
								// Saving stops here when the list holds only the placeholder code
								// 0. The TimeScene is left unchanged and the dialog stays open.
								Toast.makeText(
										mContext,
										mContext.getResources()
												.getString(
														com.cymenia.smarthome.R.string.kai_qi_zhuang_tai_bu_neng_wei_kokng),
										Toast.LENGTH_LONG).show();
								return;
							}
						}
					} else {
						// 设置设备状态
						if (tempremoteId != 0) {
							// A remote with no visible key list has no status to send, so saving
							// is refused.
							Toast.makeText(
									mContext,
									mContext.getResources()
											.getString(
													com.cymenia.smarthome.R.string.kai_qi_zhuang_tai_bu_neng_wei_kokng),
									Toast.LENGTH_LONG).show();
							return;
						}
						System.out.println("mState = state;" + mState);
					}
					// Writes straight into the TimeScene held in mTimeScenes and then redraws.
					// Closing the dialog after the update keeps the new label visible at once.
					info.setDeviceID(tempdevId);
					info.setRemoteID(tempremoteId);
					info.setStatus(mState);
					notifyDataSetChanged();
					dialog.cancel();
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									com.cymenia.smarthome.R.string.she_bei_bu_neng_wei_kong),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Asks for confirmation and, on confirm, removes the row at the position that was bound when
	 * the long press happened.
	 */
	public void deleteDialog(final int position) {
		// 获得LayoutInflater
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 通过inflate方法将xml布局文件转换成一个View对象
		View v = inflater.inflate(R.layout.confirm_dialog, null);

		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		// This local dialog shadows the field, so deleting never closes a dialog opened by
		// addDialog.
		final AlertDialog dialog = alertDialog;

		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Removing shifts every later row up by one. notifyDataSetChanged rebinds them, so
				// their listeners capture the new positions.
				mTimeScenes.remove(position);
				notifyDataSetChanged();
				dialog.cancel();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Set delay time
	 * 
	 * @param info
	 */
	private void timeDialog(final TimeScene info) {
		// Reuses the generic modify dialog, changing its title and hint to ask for a delay.
		View v = LayoutInflater.from(mContext).inflate(R.layout.modify_dialog,
				null);
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.create();

		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final EditText edtName = (EditText) v.findViewById(R.id.edtName);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.set_time));
		edtName.setHint(com.cymenia.smarthome.R.string.please_set_time);
		// Numeric input limits what can be typed, but parseDelay still guards parsing.
		edtName.setInputType(InputType.TYPE_CLASS_NUMBER);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty or blank input gets its own message before the range check.
				String sceneName = edtName.getText().toString().trim();
				if (TextUtils.isEmpty(sceneName)) {
					PromptTool.showToast(mContext.getResources().getString(
							com.cymenia.smarthome.R.string.shi_jian_bu_neng_kong));
				} else if (parseDelay(edtName.getText().toString()) <= 60
						&& parseDelay(edtName.getText().toString()) >= 0) {
					// Accepts 0 to 60 inclusive. "75" or text that fails to parse (-1) fall
					// through to the range toast. Note that the range check parses the untrimmed
					// text.
					info.setTime(Integer.valueOf(edtName.getText().toString()));
					notifyDataSetChanged();
					alertDialog.dismiss();
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									com.cymenia.smarthome.R.string.shi_jian_fan_wei),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Caches the two buttons of an even (right-hand) row, so getView avoids repeated findViewById
	 * calls.
	 */
	private class Holder1 {
		private Button btn_devName;
		private Button btn_time;

		public Holder1(View view) {
			btn_devName = (Button) view.findViewById(R.id.btn_devName);
			btn_time = (Button) view.findViewById(R.id.btn_time);
		}

	}

	/**
	 * Same caching for odd (left-hand) rows. It is a separate type from Holder1, and getView
	 * matches a recycled view by holder identity.
	 */
	private class Holder2 {

		private Button btn_devName;
		private Button btn_time;

		public Holder2(View view) {
			btn_devName = (Button) view.findViewById(R.id.btn_devName);
			btn_time = (Button) view.findViewById(R.id.btn_time);
		}

	}
}
