/*
 * Declares a Retrofit interface with two GET calls that pass token, coid and eqId values as URL
 * query parameters; the leading slash resolves each path from the host root of the base URL.
 */
package com.brirolor.mobileapi.base;

import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.entity.Equipment4040;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Private4004ApiService {

    @GET("/mobile/GetEquipments")
    Call<ResultList<Equipment4040>> GetEquipments(@Query("token") String token, @Query("coid") String coid);

    @GET("/mobile/UnLockEquipment")
    Call<ResultObj<String>> UnLockEquipment(@Query("token") String token, @Query("coId") String coid,@Query("eqId") String eqId);
}
