/*
 * Sends a Retrofit call asynchronously and turns its JSON string body into listener callbacks. A
 * statusCode of 200 gives onSuccess with the "data" field parsed through GsonUtil, either as one
 * bean or as a list. A statusCode of 301 sends a relogin broadcast, limited to one per second by
 * the shared lastTime flag and the static handler. Any other code shows the server message as a
 * toast and passes it to onFail. Both exec methods follow the same flow and differ only in how
 * "data" is parsed.
 */
package com.norberen.commonlibrary.net;

import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.norberen.commonlibrary.base.BaseApplication;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.ToastUitl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 对返回的数据进行处理
 * <p>
 */

public class ResultApi {

    /**
     * Action of the intent that reLogin broadcasts, so receivers must filter on this exact string.
     */
    public static final String ACTION_RELOGIN = "com.android.ishuyin.relogin";
    /**
     * Zero means no relogin broadcast happened in the last second; while it is non-zero, reLogin
     * ignores further calls. Its value is only read against zero.
     */
    private static long lastTime = 0;
    private static Gson gson = new Gson();
    /**
     * Created with the looper of the thread that first initialises this class; reLogin uses it to
     * clear lastTime one second later.
     */
    private static Handler handler = new Handler();

    /**
     * 对返回的数据进行处理
     *
     * @param call
     * @param zClass
     * @param <T>
     */
    public static <T> void execObjData(final Call<String> call, final Class<T> zClass, final ResponseListener<T> mResponseListener) {
        // A null body, a body that does not parse or one without statusCode reaches onFail with
        // code -1. A 301 triggers reLogin() with no callback.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean dataException = isDataException(response);
                if (dataException) {
                    onFailure(call, null);
                    return;
                }
                try {
                    // Throws JSONException when the body is not a JSON object, and the catch below
                    // turns that into onFail(-1).
                    JSONObject jsonObject = new JSONObject(response.body());
                    LogUtil.e("allen", "data: " + response.body());
                    if (jsonObject.has("statusCode")) {
                        //判断当前是否成功
                        int resultCode = jsonObject.getInt("statusCode");
                        if (resultCode == 200) {
                            if (jsonObject.has("data")) {
                                // For an object or array value, getString returns its JSON text,
                                // which Gson then parses again; the same text is passed on as the
                                // raw string.
                                String data = jsonObject.getString("data");
                                T tObj = GsonUtil.gsonToBean(data, zClass);
                                mResponseListener.onSuccess(tObj, data);
                            } else {
                                // Throws when "message" is absent, so a 200 reply with neither
                                // data nor message reaches onFail(-1).
                                String data = jsonObject.getString("message");
                                // The message stands in for T only where T can hold it; a bean gets null.
                                mResponseListener.onSuccess(zClass.isInstance(data) ? (T) data : null, response.body());
                            }
                        } else if (resultCode == 301) {
                            reLogin();
                        } else {
                            //请求数据失败
                            String message = jsonObject.getString("message");
                            ToastUitl.showShort(message);
                            mResponseListener.onFail(resultCode, message);
                        }
                    } else {
                        onFailure(call, null);
                    }

                } catch (JSONException e) {
                    // The stack trace is printed before the listener hears of the failure.
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network-level failures, and answers that can't be read, reach the listener with
                // code -1.
                ToastUitl.showShort("网络异常");
                mResponseListener.onFail(-1, "网络异常");
            }
        });
    }


    /**
     * 处理返回列表的数据
     *
     * @param call
     * @param zClass
     * @param <T>
     */
    public static <T> void execListData(final Call<String> call, final Class<T> zClass, final ResponseListener<ArrayList<T>> mResponseListener) {
        // Same flow as execObjData, except that data is parsed into an ArrayList of zClass and a
        // 200 reply without data yields onSuccess(null, body).
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean dataException = isDataException(response);
                if (dataException) {
                    onFailure(call, null);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    LogUtil.e("allen", "data: " + response.body());
                    if (jsonObject.has("statusCode")) {
                        //判断当前是否成功
                        int resultCode = jsonObject.getInt("statusCode");
                        if (resultCode == 200) {
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                ArrayList<T> tObj = GsonUtil.gsonToList(data, zClass);
                                mResponseListener.onSuccess(tObj, data);
                            } else {
                                // Throws when message is absent, so onFail is called instead.
                                jsonObject.getString("message");
                                mResponseListener.onSuccess(null, response.body());
                            }
                        } else if (resultCode == 301) {//重新登录
                            reLogin();
                        } else {
                            //请求数据失败
                            String message = jsonObject.getString("message");
                            ToastUitl.showShort(message);
                            mResponseListener.onFail(resultCode, message);
                        }
                    } else {
                        onFailure(call, null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUitl.showShort("网络异常");
                mResponseListener.onFail(-1, "网络异常");
            }
        });
    }

    /**
     * 发送重新登录的广播通知当前的界面
     */
    private static void reLogin() {
        // Debounces relogin: the first call broadcasts and sets lastTime, and calls within the
        // next second do nothing until the posted runnable resets it to 0. For example, two 301
        // replies 200 ms apart send only one broadcast.
        long nowTime = System.currentTimeMillis();
        if (lastTime == 0) {
            lastTime = nowTime;
            Intent intent = new Intent(ACTION_RELOGIN);
            // Receivers can read the "flag" extra, which is set to "relogin".
            intent.putExtra("flag", "relogin");
            BaseApplication.getAppContext().sendBroadcast(intent);
            // After 1000 ms, lastTime is cleared so that the next 301 can broadcast again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("allen", "ReLoginReceiver run");
                    lastTime = 0;
                }
            }, 1000);
        }
    }

    /**
     * A null response or body, as a non-2xx status gives, counts as an error, and callers report
     * it to the listener as a failure.
     */
    private static boolean isDataException(Response response) {
        if (response == null || response.body() == null) {
            return true;
        }
        return false;
    }

}
