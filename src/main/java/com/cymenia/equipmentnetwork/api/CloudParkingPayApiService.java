/*
 * Declares three form-encoded POSTs to the merchant payment service: one lists the payment types
 * for a merchant id, and two start a payment.
 */
package com.cymenia.equipmentnetwork.api;

import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PayType;
import com.cymenia.pay.ali.AliPayInfo;
import com.cymenia.pay.wxapi.WxPayInfo;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CloudParkingPayApiService {

    @FormUrlEncoded
    @POST("/SID2016033100001/Api/MerchantsPay/GetListByMid")
    Call<ResultList<PayType>> getPayType(
            @Field("MerchantsID") String MerchantsID
    );

    /**
     * getAliPayInfo and getWxPayInfo share the DoPayment path and send the map as form fields.
     * Gson parses the same reply into AliPayInfo or WxPayInfo, depending on which method was
     * called, and leaves unmatched fields at their defaults.
     */
    @FormUrlEncoded
    @POST("/SID2016033100001/Api/MerchantsPay/DoPayment")
    Call<ResultObj<AliPayInfo>> getAliPayInfo(
            @FieldMap Map<String, Object> params
    );

    @FormUrlEncoded
    @POST("/SID2016033100001/Api/MerchantsPay/DoPayment")
    Call<ResultObj<WxPayInfo>> getWxPayInfo(
            @FieldMap Map<String, Object> params
    );


}
