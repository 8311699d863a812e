/*
 * Holds lookup tables for room areas, key and command strings, and two methods that turn device
 * type codes and door lock status codes into localized display strings. The three area arrays are
 * read side by side by index. Each lookup method resolves one code through a string switch to a
 * string resource taken from the given Context.
 */
package com.talleto.pricloud.constant;

import android.content.Context;

import com.talleto.pricloud.R;

public class SmartConstants {
	/**
	 * One icon per area, index-aligned with AREA_ICON_SELECTED and AREA_ICON_NAME. It has 19
	 * entries, one more than the names, so index 18 (area_add_big_click) has no name. The array is
	 * public and non-final, so an edit here is seen by every reader.
	 */
	public static int[] AREA_ICON_NORMAL = { R.drawable.area_icon_living_room_click,
			R.drawable.area_icon_main_room_click, R.drawable.area_icon_subaltern_room_click,
			R.drawable.area_icon_child_room_click, R.drawable.area_icon_study_room_click,
			R.drawable.area_icon_toilet_room_click, R.drawable.area_icon_kitchen_room_click,
			R.drawable.area_icon_restaurant_room_click, R.drawable.area_icon_balcony_room_click,
			R.drawable.area_icon_multifunction_room_click, R.drawable.area_icon_corridor_room_click,
			R.drawable.area_icon_bath_room_click, R.drawable.area_icon_hallway_room_click,
			R.drawable.area_icon_pethouse_room_click, R.drawable.area_icon_store_room_click,
			R.drawable.area_icon_yard_room_click, R.drawable.area_icon_garden_room_click,
			R.drawable.area_icon_other_room_click, R.drawable.area_add_big_click };
	/**
	 * Same 19-slot order as AREA_ICON_NORMAL; for example, index 6 holds area_icon_kitchen_room
	 * here and area_icon_kitchen_room_click there.
	 */
	public static int[] AREA_ICON_SELECTED = { R.drawable.area_icon_living_room,
			R.drawable.area_icon_main_room, R.drawable.area_icon_subaltern_room, R.drawable.area_icon_child_room,
			R.drawable.area_icon_study_room, R.drawable.area_icon_toilet_room, R.drawable.area_icon_kitchen_room,
			R.drawable.area_icon_restaurant_room, R.drawable.area_icon_balcony_room,
			R.drawable.area_icon_multifunction_room, R.drawable.area_icon_corridor_room,
			R.drawable.area_icon_bath_room, R.drawable.area_icon_hallway_room, R.drawable.area_icon_pethouse_room,
			R.drawable.area_icon_store_room, R.drawable.area_icon_yard_room, R.drawable.area_icon_garden_room,
			R.drawable.area_icon_other_room, R.drawable.area_add_big };

	/**
	 * 18 names matching icon indexes 0 to 17; reading index 18 here throws
	 * ArrayIndexOutOfBoundsException even though both icon arrays have that slot.
	 */
	public static String[] AREA_ICON_NAME = { "客厅", "主卧", "次卧", "儿童房", "书房", "卫生间", "厨房", "餐厅",
			"阳台", "多功能厅", "楼梯", "浴室", "玄关", "宠物间", "储物间", "院子", "花园", "其他" };

	public final static String DEVICE_ID = "device_id";
	public final static String DEVICE_INFO = "device_info";

	public final static String GATEWAY_ID = "gateway_id";
	public final static String GATEWAY_PWD = "gateway_pwd";
	/** 设备查询状态命令 */
	public final static String DEVICE_MODE_STATUS = "0";
	/** 修改设备信息命令 */
	public final static String DEVICE_MODE_MODIFY = "2";
	/** 删除设备信息命令 */
	public final static String DEVICE_MODE_DELETE = "3";
	/** 密码加密后的长度 */
	public static final int ENCYTED_PASSWORD_LENGTH = 32;
	/** 连接网关的请求码 */
	public static final int SMART_GATEWAY_REQUESTCODE = 1;
	/** 连接智能设备的请求码 */
	public static final int SMART_EQUIPMENT_REQUESTCODE = 2;
	/**
	 * These values are strings, so compare them with equals rather than ==.
	 */
	public final static String SMART_DEVICE_EP1 = "14";
	public final static String SMART_DEVICE_EP2 = "15";
	public final static String SMART_DEVICE_EP3 = "16";
	public final static String SMART_DEVICE_EP4 = "17";
	public final static String SMART_DEVICE_EP6 = "18";

	/**
	 * Maps a device type code to its localized name by exact string match. "02" gives the infrared
	 * sensor name, while "2" falls to the default and returns an empty string, as does any
	 * unlisted code. A null deviceType throws NullPointerException, because a switch on a String
	 * dereferences it.
	 */
	public static String getDeviceNameByType(Context context, String deviceType) {
		// Starts empty so an unknown code yields "" rather than null; callers should test
		// isEmpty() to detect an unmatched type.
		String str = "";
		switch (deviceType) {
		case "22":
			str = context.getResources().getString(R.string.device_type_infrared_transponder);
			break;
		case "02":
			str = context.getResources().getString(R.string.device_type_infrared_sensor);
			break;
		case "06":
			str = context.getResources().getString(R.string.device_type_leak_water_sensor);
			break;
		case "16":
			str = context.getResources().getString(R.string.device_type_socket);
			break;
		case "31":
			str = context.getResources().getString(R.string.device_type_repeater);
			break;
		case "37":
			str = context.getResources().getString(R.string.device_type_six_way_scene_switch);
			break;
		case "70":
			str = context.getResources().getString(R.string.device_type_password_lock);
			break;
		case "61":
			str = context.getResources().getString(R.string.device_type_one_way_light_switch);
			break;
		case "62":
			str = context.getResources().getString(R.string.device_type_two_way_light_switch);
			break;
		case "63":
			str = context.getResources().getString(R.string.device_type_three_way_light_switch);
			break;
		case "64":
			str = context.getResources().getString(R.string.device_type_four_way_light_switch);
			break;
		case "25":
			str = context.getResources().getString(R.string.device_type_machine_hand);
			break;
		default:
			break;
		}
		return str;
	}

	/** 智能门锁状态 */
	public static String getPwdDoorData(Context context, String status) {
		String str = "";
		switch (status) {
		case "1":
			str = context.getResources().getString(R.string.unlock);
			break;
		case "2":
			str = context.getResources().getString(R.string.lock);
			break;
		case "10":
			str = context.getResources().getString(R.string.safe);
			break;
		case "11":
			str = context.getResources().getString(R.string.unsafe);
			break;
		case "19":
			str = context.getResources().getString(R.string.undouble_lock);
			break;
		case "20":
			str = context.getResources().getString(R.string.double_lock);
			break;
		case "23":
			str = context.getResources().getString(R.string.alarm);
			break;
		case "24":
			str = context.getResources().getString(R.string.unalarm);
			break;
		case "25":
			str = context.getResources().getString(R.string.force_lock);
			break;
		case "26":
			str = context.getResources().getString(R.string.auto_lock);
			break;
		case "27":
			str = context.getResources().getString(R.string.forget_pwd);
			break;
		case "28":
			str = context.getResources().getString(R.string.low_alarm);
			break;
		case "29":
			str = context.getResources().getString(R.string.destroy_alarm);
			break;
		case "30":
			str = context.getResources().getString(R.string.pwd_unlock);
			break;
		case "31":
			str = context.getResources().getString(R.string.pwd_error_more);
			break;
		// Listed codes jump from 31 to 138, 144 and 145; any value in between takes the default
		// and returns "".
		case "138":
			str = context.getResources().getString(R.string.key_unlock);
			break;
		case "144":
			str = context.getResources().getString(R.string.pwd_verify_success);
			break;
		case "145":
			str = context.getResources().getString(R.string.pwd_verify_failed);
			break;
		default:
			break;
		}
		return str;
	}
}
