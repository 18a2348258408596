/*
 * Retrofit endpoint declarations for the wallpaper server. One form POST returns raw image bytes.
 * A single POST path is read once as a parsed bean list and once as a plain string. A streaming
 * GET fetches any absolute URL for large files.
 */
package com.norberen.commonlibrary.Demos.retrofit;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface WallPagerService {
    String BASE_URL = "http://www.wallpaper-server.example:6080/";

    /*bitmap请求*/
    @FormUrlEncoded
    @POST("feedbackCloud/spController/ShowImg.do")
    Call<ResponseBody> getWallBitmap(@Field("pic_id") String pic_name, @Field("pic_ext") String format);

    /*json数据请求*/
    @POST("feedbackCloud/spController/getScreenProtectPic.do")
    Call<List<WallPagerBean>> getWallPagerData();

    /*string数据请求，返回json字符串结果*/
    @POST("feedbackCloud/spController/getScreenProtectPic.do")
    Call<String> getWallPagerString();

    /*大文件下载*/
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);
}
