/*
 * Static entry points for the cloud parking endpoints. Each method returns an unexecuted Retrofit
 * Call, so nothing is sent until the caller runs execute or enqueue. Most methods first reject an
 * empty token with TcException code 0, then forward their arguments to the shared service from
 * CloudParking. Entity arguments are sent as their getMap form. Every method requires CloudParking
 * to have a base URL set; otherwise obtaining the service throws NullPointerException.
 */
package com.cymenia.equipmentnetwork.api;

import android.text.TextUtils;

import com.cymenia.equipmentnetwork.entity.cloudparkingentity.Forespeak;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ForespeakView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarCard;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarCardView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrderView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ResultObjList;
import com.brirolor.http.DataPacket;
import com.brirolor.http.HttpUtil;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.velravan.entity.House;

import retrofit2.Call;

/*
 * 车场api
 */
public class CloudParkingAPi {
    /**
     * Card type codes: 0 is a temporary card and 1 is a monthly card.
     */
    public static final int CAR_CARD_TEMP = 0;              // 临时卡
    public static final int CAR_CARD_MONTH = 1;             // 包月卡
    /**
     * Booking state codes 0 to 4, used to interpret order states returned by the order endpoints.
     */
    public static final int BOOKING_STATE_CANCEL = 0;       // 订单状态: 已取消
    public static final int BOOKING_STATE_NORMAL = 1;       // 订单状态: 正常
    public static final int BOOKING_STATE_TIME_OUT = 2;     // 订单状态: 预约超时
    public static final int BOOKING_STATE_USED = 3;         // 订单状态: 已使用
    public static final int BOOKING_STATE_PAY = 4;          // 订单状态:已支付

    /**
     * 获取售价公告
     *
     */
    public static Call<ResultObj<DataPacket<ForespeakView>>> searchForespeak(String token, String keyWord, int pageIndex,
                                                                             int pagesize) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // pageIndex and pagesize are passed through unchanged; the server decides the paging base
        // and the limits.
        return getCloudParkingService().searchForespeak(token, keyWord, pageIndex, pagesize);
    }

    /**
     * 获取售价公告详情
     *
     */
    public static Call<ResultObj<ForespeakView>> getForespeakById(String token, String id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Returns one announcement by id; the id is not checked here.
        return getCloudParkingService().getForespeakById(token, id);
    }

    /**
     * 发布售价公告
     *
     */
    public static Call<ResultObj<Forespeak>> addForespeak(String token, Forespeak forespeak) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // The announcement is sent as forespeak.getMap(), so a null forespeak fails here before
        // any request is built.
        return getCloudParkingService().addForespeak(token, forespeak.getMap());
    }

    /**
     * 取消自己的售价公告
     *
     */
    public static Call<Result> cancelForespeak(String token, String id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Returns a plain Result with no payload; the caller reads success from it.
        return getCloudParkingService().cancelForespeak(token, id);
    }

    /**
     * 获取我的车卡公告
     *
     */
    public static Call<ResultObj<DataPacket<HouseCarCardView>>> searchHouseCarCard(String token, String keyword,
                                                                                   int pageIndex, int pagesize) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Keyword search over the caller's car card announcements, paged like searchForespeak.
        return getCloudParkingService().searchHouseCarCard(token, keyword, pageIndex, pagesize);
    }

    /**
     * 获取我的车卡公告详情
     *
     */
    public static Call<ResultObj<HouseCarCardView>> getHouseCarCardById(String token, String id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        return getCloudParkingService().getHouseCarCardById(token, id);
    }

    /**
     * 发布我的车卡公告
     *
     */
    public static Call<ResultObj<HouseCarCard>> addHouseCarCard(String token, HouseCarCard housecarcard) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // The card is sent as its getMap form, the same way as in the update call below.
        return getCloudParkingService().addHouseCarCard(token, housecarcard.getMap());
    }

    /**
     * 更新我的车卡公告详情
     *
     */
    public static Call<ResultObj<HouseCarCard>> updateForespeak(String token, HouseCarCard housecarcard) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Despite its name, this method updates a car card by calling updateHouseCarCard.
        return getCloudParkingService().updateHouseCarCard(token, housecarcard.getMap());
    }

    /**
     * 车辆管理
     *
     */
    public static Call<ResultList<HouseCarView>> getMyCarList(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Returns the full car list without paging.
        return getCloudParkingService().getMyCarList(token);
    }

    /**
     * 添加车辆
     *
     */
    public static Call<ResultObj<HouseCar>> addHouseCar(String token, HouseCar houseCar) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // The add and update calls both send the HouseCar's getMap form; only the endpoint
        // differs.
        return getCloudParkingService().addHouseCar(token, houseCar.getMap());
    }

    /**
     * 修改车辆
     *
     */
    public static Call<ResultObj<HouseCar>> updateHouseCar(String token, HouseCar houseCar) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        return getCloudParkingService().updateHouseCar(token, houseCar.getMap());
    }

    /**
     * 删除车辆
     *
     */
    public static Call<Result> delHouseCarById(String token, String id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Deletion is by id and returns only a Result.
        return getCloudParkingService().delHouseCarById(token, id);
    }

    /**
     * 修改车辆锁车状态
     *
     */
    public static Call<Result> updateCarLock(String token, String id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Sends only the car id; the server decides the new lock state.
        return getCloudParkingService().updateHouseCarLock(token, id);
    }

    /**
     * 根据token获取业主房屋信息
     *
     */
    public static Call<ResultObj<House>> getHouseByToken(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Looks up the owner's house using only the token.
        return getCloudParkingService().getHouseByToken(token);
    }

    /**
     * 修改房屋信息(自动锁车)
     *
     */
    public static Call<ResultObj<House>> setCarAutoLock(String token, boolean isAutoLock) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Unlike the other calls, the token and the flag are wrapped as request bodies through
        // HttpUtil.turn2RequestBody. The flag is sent as the text "true" or "false".
        return getCloudParkingService().updateHouse(HttpUtil.turn2RequestBody(token), HttpUtil.turn2RequestBody(String.valueOf(isAutoLock)));
    }

    /**
     * 获取我的车位预约公告
     *
     */
    public static Call<ResultObj<DataPacket<PLOrderView>>> searchOrder(String token, String keyword, int pageIndex,
                                                                       int pagesize) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Paged search over the caller's parking space bookings.
        return getCloudParkingService().searchOrder(token, keyword, pageIndex, pagesize);
    }

    /**
     * 获取我的车位预约公告(详情)
     *
     */
    public static Call<ResultObj<PLOrderView>> getOrderById(String token, String id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        return getCloudParkingService().getOrderById(token, id);
    }

    /**
     * 添加车位预约订单(根据售价公告预约)
     *
     */
    public static Call<ResultObj<PLOrder>> addOrderByForespeak(String token, String F_Id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Creates a booking from the sale announcement id in F_Id.
        return getCloudParkingService().addOrderByForespeak(token, F_Id);
    }

    /**
     * 搜索车场
     *
     */
    public static Call<ResultObj<DataPacket<ParkingLotView>>> searchParkingLot(String token, String keyword, int pageIndex,
                                                                               int pagesize) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Keyword search over parking lots, paged like the other search calls.
        return getCloudParkingService().searchParkingLot(token, keyword, pageIndex, pagesize);
    }

    /**
     * 地图模式获取指定距离内的车场
     *
     */
    public static Call<ResultList<ParkingLotView>> searchParkingLotByMap(String token, String keyword, String lat, String lng,
                                                                         int distance) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // lat and lng are passed as strings and distance as an int; the server defines the units.
        return getCloudParkingService().searchParkingLotByMap(token, keyword, lat, lng, distance);
    }

    /**
     * 获取车场详情
     *
     */
    public static Call<ResultObj<ParkingLotView>> getParkingLotById(String token, String id) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Returns one parking lot by id.
        return getCloudParkingService().getParkingLotById(token, id);
    }

    /**
     * 获取进出车记录
     *
     */
    public static Call<ResultObj<DataPacket<ParkingRecordView>>> searchParkingRecord(String token, String keyword, int pageIndex,
                                                                                     int pagesize) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Paged search over vehicle entry and exit records.
        return getCloudParkingService().searchParkingRecord(token, keyword, pageIndex, pagesize);
    }

    /**
     * 获取进出车记录详情及缴费记录
     *
     */
    public static Call<ResultObj<ResultObjList<ParkingRecordView, ParkingRecordOrderView>>> getParkingRecordById(String token,
                                                                                                                  String id) {
        // No token check here, so an empty token is sent to the server as it is. The response
        // pairs the record with its payment orders.
        return getCloudParkingService().getParkingRecordById(token, id);
    }

    /**
     * 查询停车记录的缴费订单
     *
     */
    public static Call<ResultObj<PLOrder>> checkPayOrder(String token, String PR_ID) {
        // Also skips the token check, and looks up the payment order by the parking record id
        // PR_ID.
        return getCloudParkingService().checkPayOrder(token, PR_ID);
    }

    /**
     * Goes through CloudParking each time, so the methods always use the service built by the
     * latest initCloudParkingService call.
     */
    private static CloudParkingApiServie getCloudParkingService() {
        return CloudParking.get().getCloudParkingApiServie();
    }
}
