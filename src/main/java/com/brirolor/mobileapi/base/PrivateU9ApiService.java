/*
 * Declares three Retrofit calls, each taking only a token: the two POST calls send it as a form
 * field and the GET call sends it as a URL query.
 */
package com.brirolor.mobileapi.base;

import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.GenerationVisitPwd;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PrivateU9ApiService {


    @FormUrlEncoded
    @POST("/Api/MobileApi/Index/SearchEquipment")
    Call<ResultList<Equipment_Mobile>> SearchEquipment(@Field("token") String token);

    /**
     * Unlike the other calls here, this one deserializes the response body straight into
     * GenerationVisitPwd rather than into a ResultList wrapper.
     */
    @FormUrlEncoded
    @POST("/Api/MobileApi/Index/GenerationVisitPwd")
    Call<GenerationVisitPwd> GetVisitPwd(@Field("token") String token);


    @GET("/Api/MobileApi/Index/GetAfficheContent")
    Call<ResultList<AfficheReleaseView>> GetAfficheContent(@Query("token") String token);

}
