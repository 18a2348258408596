/*
 * Implements every DownloadListener event with an empty body, so code can extend it and override
 * only the events it needs. Any event it does not override is silently dropped.
 */
package com.norberen.commonlibrary.multi_download;

/**
 * Description: 回调类
 */
public class DownloadCallback implements DownloadListener {

    @Override
    public void onProgress(DownloadRecord record) {

    }

    @Override
    public void onNewTaskAdd(DownloadRecord record) {

    }

    @Override
    public void onFailed(DownloadRecord record, String errorMsg) {

    }

    @Override
    public void onPaused(DownloadRecord record) {

    }

    @Override
    public void onStart(DownloadRecord record) {

    }

    @Override
    public void onResume(DownloadRecord record) {

    }

    @Override
    public void onReEnqueue(DownloadRecord record) {

    }

    @Override
    public void onFinish(DownloadRecord record) {

    }

    @Override
    public void onFileLengthGet(DownloadRecord record) {

    }

    @Override
    public void onCanceled(DownloadRecord record) {

    }
}
