/*
 * Declares the Retrofit endpoints of the book service; each method returns a Call whose body is
 * the raw response text as a String. Every path is relative to BASE_URL and starts with
 * ACTION_URL, so all requests hit one script and differ only in the action name and their
 * parameters.
 */
package com.norberen.ishuyin.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiServices {

    String BANNER_URL = "http://www.ishuyin.com/";

    String NOVEL_IMAGE_URL = "http://mp3-45.oss-cn-hangzhou.aliyuncs.com/";

    /**
     * IShuYinApi gives this host to BaseApi, and the relative paths below resolve against it.
     */
    String BASE_URL = "http://203.0.113.10/";

    String ACTION_URL = "service.php?action=";

    @GET(ACTION_URL + "index")
    Call<String> getHomeData();

    @GET(ACTION_URL + "getCollectionList")
    Call<String> getCollectionList();

    @GET(ACTION_URL + "getCategory")
    Call<String> getCategoryData();

    /**
     * 根据分类、排序，获取小说列表
     */
    @GET(ACTION_URL + "getBookList")
    Call<String> getBookList(@Query("page") int page, @Query("category") int category, @Query("sort") String sort);

    /**
     * Uses the same action as getBookList, but sends no category parameter.
     */
    @GET(ACTION_URL + "getBookList")
    Call<String> getSearchList(@Query("page") int page, @Query("sort") String sort);

    @GET(ACTION_URL + "index_lian")
    Call<String> getHomeNovelData(@Query("page") int page);

    @GET(ACTION_URL + "index_over")
    Call<String> getHomeNovels(@Query("page") int page, @Query("type") int type);

    @GET(ACTION_URL + "getBookDetail")
    Call<String> getNovelDetail(@Query("book_id") int book_id);

    @FormUrlEncoded
    @POST(ACTION_URL + "login")
    Call<String> loginUser(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST(ACTION_URL + "register")
    Call<String> registUser(@Field("username") String username, @Field("password") String password, @Field("email") String email);

    @GET(ACTION_URL + "logout")
    Call<String> logOut();

    @FormUrlEncoded
    @POST(ACTION_URL + "findPassword")
    Call<String> findPassword(@Field("username") String username, @Field("email") String email);

    @FormUrlEncoded
    @POST(ACTION_URL + "operateCollection")
    Call<String> operateCollection(@Field("book_id") int book_id, @Field("operate") int operate);

    @FormUrlEncoded
    @POST(ACTION_URL + "decUserPoint")
    Call<String> decUserPoint(@Field("mov_id") int mov_id, @Field("look_id") int look_id, @Field("point") int point);

    @FormUrlEncoded
    @POST(ACTION_URL + "addFeedBack")
    Call<String> addFeedBack(@Field("msg_type") int msg_type, @Field("msg_title") String msg_title, @Field("msg_content") String msg_content, @Field("message_img") String message_img);

    @GET(ACTION_URL + "getFeedBack")
    Call<String> getFeedBack(@Query("msg_type") int msg_type, @Query("page") int page);

    @GET(ACTION_URL + "getPlayRecord")
    Call<String> getPlayRecord();

    @GET(ACTION_URL + "cuiGengN")
    Call<String> cuiGengN(@Query("mov_id") int mov_id);
}
