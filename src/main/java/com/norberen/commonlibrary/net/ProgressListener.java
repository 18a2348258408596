package com.norberen.commonlibrary.net;

/**
 * 进度监听
 *
 */
public interface ProgressListener {

    /**
     * request body中的每个字节请求完成后都会回调这个方法。
     *
     * @param bytesWritten  已经请求的byte数量
     * @param contentLength 总共需要请求的byte数量
     * @param done          是否结束
     */
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
