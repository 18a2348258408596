/*
 * Callback pair that receives either a parsed result with its raw text, or a status code and
 * message.
 */
package com.norberen.commonlibrary.net;

/**
 * 数据回调监听
 *
 */
public interface ResponseListener<T> {

    void onSuccess(T data, String strRuslt);

    void onFail(int resultCode, String message);

}
