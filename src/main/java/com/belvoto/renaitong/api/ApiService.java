/*
 * Declares the server endpoints for Retrofit. Each form-encoded POST sends the entries of its map
 * as form fields, and Gson parses each reply into ResponseBaseBean with the data type given by its
 * generic argument. The paths begin with a slash, so Retrofit resolves them against the host of
 * the base URL and drops any path the base URL carries.
 */
package com.belvoto.renaitong.api;

import com.belvoto.renaitong.bean.CareLogin;
import com.belvoto.renaitong.bean.ResponseBaseBean;
import com.belvoto.renaitong.bean.SmsCodeBean;
import com.belvoto.renaitong.bean.UpdateInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("/v3/sms/send")
    Call<ResponseBaseBean<SmsCodeBean>> smsSend(@FieldMap Map<String, Object> body);

    @FormUrlEncoded
    @POST("/v1/user/login")
    Call<ResponseBaseBean<CareLogin>> v1UserLogin(@FieldMap Map<String, Object> body);

    @FormUrlEncoded
    @POST("/v1/version/android")
    Call<ResponseBaseBean<UpdateInfo>> versionAndroid(@FieldMap Map<String, Object> body);


    /**
     * Untyped, so the data field comes back in Gson's generic map or list form.
     */
    @FormUrlEncoded
    @POST("/v1/my/info")
    Call<ResponseBaseBean> v1MyInfo(@FieldMap Map<String, Object> body);

    @FormUrlEncoded
    @POST("/v1/sms/send")
    Call<ResponseBaseBean<SmsCodeBean>> v1SmsSend(@FieldMap Map<String, Object> body);

    @FormUrlEncoded
    @POST("/v1/user/forget_password")
    Call<ResponseBaseBean> v1UserForgetPassword(@FieldMap Map<String, Object> body);

    /**
     * A plain GET with no parameters, whose data field is read as a string.
     */
    @GET("/duiba/getMall")
    Call<ResponseBaseBean<String>> getMall();

    @FormUrlEncoded
    @POST("/v3/user/logout")//退出登录接口
    Call<ResponseBaseBean> logout(@FieldMap Map<String, Object> body);




}
