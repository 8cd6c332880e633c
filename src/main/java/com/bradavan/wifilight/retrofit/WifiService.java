/*
 * Declares the account endpoints as a Retrofit interface. Each method POSTs to a path relative to
 * the base URL set in ServiceInstance and returns an rx Observable that runs the request when
 * subscribed. The form-encoded methods send every entry of the caller's map as a form field;
 * uploadFile sends a multipart body instead.
 */
package com.bradavan.wifilight.retrofit;

import com.bradavan.wifilight.bean.BaseBean;
import com.bradavan.wifilight.bean.LoginBean;
import com.bradavan.wifilight.bean.RegsiterBean;
import com.bradavan.wifilight.bean.UserInfoBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface WifiService {
    @FormUrlEncoded
    @POST("new/user/send_vcode")
    Observable<BaseBean>  sendCode(@FieldMap Map<String,String>  map);

    @FormUrlEncoded
    @POST("new/user/register")
    Observable<RegsiterBean>  register(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("new/user/login")
    Observable<LoginBean>  login(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("new/user/reset_pwd")
    Observable<BaseBean>  forgetPasword(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("new/user/get_user_info")
    Observable<UserInfoBean>  getUserInfo(@FieldMap Map<String,String> map);

    /**
     * editNickName and uploadFile post to the same set_user_info path: one sends plain form
     * fields, the other a multipart body that carries a file.
     */
    @FormUrlEncoded
    @POST("new/user/set_user_info")
    Observable<BaseBean>  editNickName(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("new/user/change_pwd")
    Observable<BaseBean>  editPassword(@FieldMap Map<String,String> map);

    @Multipart
    @POST("new/user/set_user_info")
    Observable<BaseBean>  uploadFile(@PartMap Map<String,RequestBody> params, @Part MultipartBody.Part headImg);


}
