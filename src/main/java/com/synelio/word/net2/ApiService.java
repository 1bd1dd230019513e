/*
 * Retrofit turns each method into a call against ApiClient's base URL. The relative paths have no
 * leading slash, so they are appended to the base URL's path. Each call returns a Single or an
 * Observable, and nothing is sent until it is subscribed.
 */
package com.synelio.word.net2;

import com.synelio.word.bean.AdCountBean;
import com.synelio.word.bean.MedalDataBean;
import com.synelio.word.config.jsonbean.AppConfigBean;
import com.synelio.word.config.jsonbean.UpdateConfigBean;
import com.synelio.word.modules.main.beans.HotActInfoBean;
import com.synelio.word.net2.jsonbean.ApiResult;
import com.synelio.word.recreation.songguess.bean.NetSongEntity;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoints of the app's own backend.
 */
public interface ApiService {
    /**
     * Answered with a bare NetSongEntity, not wrapped in ApiResult, as getHotActInfo is too.
     */
    @GET("api/song")
    Observable<NetSongEntity> fetchSong(@Query("action") String action, @Query("id") String id,
                                        @Query("result") String result);

    /**
     * UpdateManager passes the version of the config it holds; code 1 then means that config is
     * the newest.
     */
    @GET("api/config/app")
    Single<ApiResult<AppConfigBean>> fetchAppConfig(@Query("version") int version);

    @GET("api/config/upgrade")
    Single<ApiResult<UpdateConfigBean>> fetchUpgradeConfig(@Query("version") int version);

    @GET("api/ad/config")
    Single<ApiResult<List<AdCountBean>>> getAdConfig(@Query("appId") String appId);

    @GET("api/activity/hot")
    Single<HotActInfoBean> getHotActInfo(@Query("appId") String appId);

    @FormUrlEncoded
    @POST("api/feedback")
    Observable<ApiResult<Object>> submitFeedback(@Field("content") String content, @Field("contact") String contact);

    @GET("api/medal/list")
    Single<ApiResult<MedalDataBean>> getMedals();

    @FormUrlEncoded
    @POST("api/medal/event")
    Single<ApiResult<Object>> recordEvent(@Field("type") int type, @Field("params") String params);

    @FormUrlEncoded
    @POST("api/medal/claim")
    Single<ApiResult<Object>> claimMedal(@Field("name") String name);
}
