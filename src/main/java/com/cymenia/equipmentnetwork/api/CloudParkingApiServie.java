/*
 * Declares the Retrofit endpoints of the cloud parking mobile API, which cover cars, monthly car
 * cards, parking lots, parking records, fee orders, reservations and the house account. A method
 * only builds a Call. Nothing is sent until the caller runs execute() or enqueue(), and a Call
 * runs once unless it is cloned. Every method except updateHouse is a form-encoded POST that
 * carries the session token as a form field. Replies come wrapped in Result, ResultObj or
 * ResultList, and the paged searches nest a DataPacket page inside ResultObj.
 */
package com.cymenia.equipmentnetwork.api;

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
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.velravan.entity.House;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Every path starts with '/', so Retrofit resolves it from the host root of the base URL this
 * service is built with, and any path in that base URL is dropped.
 */
public interface CloudParkingApiServie {
    /**
     * 添加车主车辆
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCar/Add")
    Call<ResultObj<HouseCar>> addHouseCar(
            @Field("token")String token,
            @FieldMap Map<String, Object> params
    );

    /**
     * 更新车主车辆
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCar/Update")
    Call<ResultObj<HouseCar>> updateHouseCar(
            @Field("token")String token,
            @FieldMap Map<String, Object> params
    );

    /**
     * The request carries only the token and the car id, with no lock value, and the plain Result
     * reply has no data object.
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCar/UpdateLock")
    Call<Result> updateHouseCarLock(
            @Field("token")String token,
            @Field("id") String id
    );

    /**
     * Deletes by id alone and answers with a plain Result, the same shape as the lock update.
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCar/Delete")
    Call<Result> delHouseCarById(
            @Field("token")String token,
            @Field("id") String id
    );

    /**
     * 添加车主包月车辆
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCarCard/Add")
    Call<ResultObj<HouseCarCard>> addHouseCarCard(
            @Field("token")String token,
            @FieldMap Map<String, Object> params
    );

    /**
     * 我的车辆
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCar/GetMyCarList")
    Call<ResultList<HouseCarView>> getMyCarList(
            @Field("token")String token
    );

    /**
     * The ints are sent as decimal text under the lowercase name "pagesize", the same name the
     * other paged searches use.
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCarCard/Search")
    Call<ResultObj<DataPacket<HouseCarCardView>>> searchHouseCarCard(
            @Field("token") String token,
            @Field("keyword") String keyword,
            @Field("pageIndex") int pageIndex,
            @Field("pagesize") int pagesize
    );

    /**
     * The Java parameter HCC_ID goes out under the form name "id", like the other GetById calls.
     */
    @FormUrlEncoded
    @POST("/MobileApi/HouseCarCard/GetById")
    Call<ResultObj<HouseCarCardView>> getHouseCarCardById(
            @Field("token") String token,
            @Field("id") String HCC_ID
    );

    @FormUrlEncoded
    @POST("/MobileApi/HouseCarCard/Update")
    Call<ResultObj<HouseCarCard>> updateHouseCarCard(
            @Field("token")String token,
            @FieldMap Map<String, Object> params
    );

    @FormUrlEncoded
    @POST("/MobileApi/ParkingLot/GetById")
    Call<ResultObj<ParkingLotView>> getParkingLotById(
            @Field("token")String token,
            @Field("id")String PL_ID
    );

    @FormUrlEncoded
    @POST("/MobileApi/ParkingLot/SearchByMap")
    Call<ResultList<ParkingLotView>> searchParkingLotByMap(
            @Field("token")String token,
            @Query("keyword")String keyword,
            @Field("lat")String lat,
            @Field("lng")String lng,
            @Field("distance")int distance
    );

    @FormUrlEncoded
    @POST("/MobileApi/ParkingLot/Search")
    Call<ResultObj<DataPacket<ParkingLotView>>> searchParkingLot(
            @Field("token")String token,
            @Field("keyword")String keyword,
            @Field("pageIndex")int pageIndex,
            @Field("pagesize")int pagesize
    );

    /**
     * The parameter keyWord is still sent under the lowercase form name "keyword".
     */
    @FormUrlEncoded
    @POST("/MobileApi/Order/Search")
    Call<ResultObj<DataPacket<PLOrderView>>> searchOrder(
            @Field("token")String token,
            @Field("keyword")String keyWord,
            @Field("pageIndex")int pageIndex,
            @Field("pagesize")int pagesize

    );

    @FormUrlEncoded
    @POST("/MobileApi/Order/GetById")
    Call<ResultObj<PLOrderView>> getOrderById(
            @Field("token")String token,
            @Field("id")String PO_ID
    );

    /**
     * Pages the same way as searchOrder: "keyword", "pageIndex" and "pagesize" fields, with the
     * reply nested in a DataPacket.
     */
    @FormUrlEncoded
    @POST("/MobileApi/ParkingRecord/Search")
    Call<ResultObj<DataPacket<ParkingRecordView>>> searchParkingRecord(
            @Field("token")String token,
            @Field("keyword")String keyWord,
            @Field("pageIndex")int pageIndex,
            @Field("pagesize")int pageSize
    );

    /**
     * The reply's ResultObjList pairs a ParkingRecordView with ParkingRecordOrderView entries
     * under one ResultObj.
     */
    @FormUrlEncoded
    @POST("/MobileApi/ParkingRecord/GetById")
    Call<ResultObj<ResultObjList<ParkingRecordView,ParkingRecordOrderView>>> getParkingRecordById(
            @Field("token")String token,
            @Field("id")String id
    );

    /**
     * 根据预约ID添加一个费用订单Order，返回订单信息。
     */
    @FormUrlEncoded
    @POST("/MobileApi/Order/AddByForespeak")
    Call<ResultObj<PLOrder>> addOrderByForespeak(
            @Field("token")String token,
            @Field("F_Id")String F_ID
    );


    /**
     * Sends the reservation details through the FieldMap, so the null-entry rule of the other
     * FieldMap methods applies here too.
     */
    @FormUrlEncoded
    @POST("/MobileApi/Forespeak/Add")
    Call<ResultObj<Forespeak>> addForespeak(
            @Field("token")String token,
            @FieldMap Map<String, Object> params
    );


    /**
     * Cancels by id and returns a plain Result with no reservation data.
     */
    @FormUrlEncoded
    @POST("/MobileApi/Forespeak/Cancel")
    Call<Result> cancelForespeak(
            @Field("token")String token,
            @Field("id") String id
    );


    /**
     * The record id is sent under the form name "PR_ID" rather than "id", and the reply is a
     * PLOrder.
     */
    @FormUrlEncoded
    @POST("/MobileApi/ParkingRecord/CheckPayOrder")
    Call<ResultObj<PLOrder>> checkPayOrder(
            @Field("token")String token,
            @Field("PR_ID") String PR_ID
    );

    @FormUrlEncoded
    @POST("/MobileApi/Forespeak/GetById")
    Call<ResultObj<ForespeakView>> getForespeakById(
            @Field("token") String token,
            @Field("id") String id
    );

    /**
     * The form name here is "keyWord" with a capital W, unlike "keyword" in the other searches.
     * The Java parameter name does not change what is sent.
     */
    @FormUrlEncoded
    @POST("/MobileApi/Forespeak/Search")
    Call<ResultObj<DataPacket<ForespeakView>>> searchForespeak(
            @Field("token") String token,
            @Field("keyWord") String keyword,
            @Field("pageIndex")int pageIndex,
            @Field("pagesize")int pageSize
    );

    /**
     * Sends only the token, so the house returned is the one the server links to that token.
     */
    @FormUrlEncoded
    @POST("/MobileApi/House/GetByToken")
    Call<ResultObj<House>> getHouseByToken(
            @Field("token") String token
    );

    /**
     * Multipart, not form-encoded. Each RequestBody is sent as a part named "token" or
     * "IsAutoLock", so the caller must wrap the plain values in RequestBody objects first.
     */
    @Multipart
    @POST("/MobileApi/House/Update")
    Call<ResultObj<House>> updateHouse(
            @Part("token") RequestBody token,
            @Part("IsAutoLock") RequestBody isAutoLock
    );

}
