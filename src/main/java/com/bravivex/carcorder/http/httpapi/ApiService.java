/*
 * Retrofit turns each method into an Observable that sends its request only when subscribed and
 * emits one parsed bean. Most calls take the whole URL, so the caller builds the path and query.
 * The two login calls have fixed paths that start with "/", so only BASE_URL's scheme, host and
 * port are used for them. @FieldMap calls post their map as form fields, and Retrofit rejects a
 * null value in that map.
 */
package com.bravivex.carcorder.http.httpapi;

import com.bravivex.carcorder.bean.AvatarBean;
import com.bravivex.carcorder.bean.CommentBean;
import com.bravivex.carcorder.bean.DeviceBean;
import com.bravivex.carcorder.bean.FanBean;
import com.bravivex.carcorder.bean.LoginBean;
import com.bravivex.carcorder.bean.NewsBean;
import com.bravivex.carcorder.bean.NewsDetailBean;
import com.bravivex.carcorder.bean.ZoneInfoBean;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The backend's calls. The screens build each URL with its query (appid, auth, s/c/m and the
 * call's own values) and pass it as @Url: a relative one is resolved against ApiUrl.BASE_URL, an
 * absolute one is used as it is. Forms go as url-encoded fields in the order of the map given.
 */
public interface ApiService {

    // 账号
    @GET
    Observable<BaseData> get_sms_code(@Url String url);

    /** SMS code login: fields is_ajax, data[phone], sms. */
    @FormUrlEncoded
    @POST("/index.php?appid=APP_ID&appsecret=APP_SECRET&s=member&c=login&m=sms")
    Observable<LoginBean> login_sms(@FieldMap Map<String, Object> fields);

    /** Password login: fields is_ajax, data[username], data[password]. */
    @FormUrlEncoded
    @POST("/index.php?appid=APP_ID&appsecret=APP_SECRET&s=member&c=login&m=index")
    Observable<LoginBean> login_pass(@FieldMap Map<String, Object> fields);

    /**
     * Third-party login: the whole query is in url, and the reply is parsed as LoginBean, like the
     * form logins.
     */
    @GET
    Observable<LoginBean> login3(@Url String url);

    /**
     * Google login: same shape as login3, with a GET and the whole query in url.
     */
    @GET
    Observable<LoginBean> google_login(@Url String url);

    /**
     * Binding replies with LoginBean, so the caller gets the same login data as after a login.
     */
    @GET
    Observable<LoginBean> bind(@Url String url);

    /**
     * A form post to the given url. The reply is only the code and msg envelope.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseData> set_pwd(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * Same form-post shape as set_pwd.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseData> find(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * The reply is parsed as AvatarBean, the same type as upload_avatar.
     */
    @FormUrlEncoded
    @POST
    Observable<AvatarBean> updateusername(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * This field map takes String values only, unlike the Object maps of the other form calls.
     */
    @FormUrlEncoded
    @POST
    Observable<AvatarBean> upload_avatar(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * A GET whose outcome is only code and msg.
     */
    @GET
    Observable<BaseData> unbind(@Url String url);

    /** A multipart form: the feedback form, and a new post (news add). */
    @POST
    Observable<BaseData> feedback(@Url String url, @Body MultipartBody body);

    /**
     * The file to delete is named in url's query. The reply is only code and msg.
     */
    @GET
    Observable<BaseData> delete_file(@Url String url);

    /**
     * A GET that replies with ZoneInfoBean.
     */
    @GET
    Observable<ZoneInfoBean> get_zone_info(@Url String url);

    // 社区
    @GET
    Observable<NewsBean> get_news(@Url String url);

    /**
     * A GET that replies with the envelope alone.
     */
    @GET
    Observable<BaseData> get_zan(@Url String url);

    /**
     * Same GET shape as get_zan.
     */
    @GET
    Observable<BaseData> get_guanzhu(@Url String url);

    /**
     * A GET that replies with NewsDetailBean.
     */
    @GET
    Observable<NewsDetailBean> get_news_detail(@Url String url);

    /**
     * A GET that replies with CommentBean.
     */
    @GET
    Observable<CommentBean> get_news_comments(@Url String url);

    /**
     * Posts the comment as form fields to url.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseData> comments(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * A GET that replies with the envelope alone.
     */
    @GET
    Observable<BaseData> del_news(@Url String url);

    /**
     * A GET that replies with FanBean.
     */
    @GET
    Observable<FanBean> get_fan(@Url String url);

    // 固件
    @GET
    Observable<DeviceBean> update(@Url String url);
}
