/*
 * The events a download reports to its observers. Each event carries the affected DownloadRecord,
 * and onFailed also carries a message describing the failure.
 */
package com.norberen.commonlibrary.multi_download;

/**
 * Description: 全局下载监听器
 */
public interface DownloadListener {
    void onNewTaskAdd(DownloadRecord record);

    void onProgress(DownloadRecord record);

    void onFailed(DownloadRecord record, String errorMsg);

    void onPaused(DownloadRecord record);

    void onStart(DownloadRecord record);

    void onResume(DownloadRecord record);

    void onReEnqueue(DownloadRecord record);

    void onFinish(DownloadRecord record);

    void onFileLengthGet(DownloadRecord record);

    void onCanceled(DownloadRecord record);

}
