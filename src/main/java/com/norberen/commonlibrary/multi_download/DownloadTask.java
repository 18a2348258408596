/*
 * Runs the first stage of a multi-threaded download. On a background thread it opens a GET
 * connection to read the content length, creates the save directory and preallocates the file at
 * full size, stores the length on the record and reports it to DownloadUtil. Back on the main
 * thread, onPostExecute splits the length into DownloadUtil.sThreadNum ranges, registers a SubTask
 * for each range on the record and starts it on DownloadUtil.sExecutor, then saves the record. Any
 * failure is reported through downloadFailed and returns null, and a null result skips the
 * splitting.
 */
package com.norberen.commonlibrary.multi_download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 文件长度获取task
 */
public class DownloadTask extends AsyncTask<DownloadRecord, Integer, DownloadRecord> {

    /**
     * Fetches the length with a GET, creates the file at full size and reports it through
     * fileLengthSet. Returns null and reports a failure on a non-200 status, a missing length or an
     * IOException.
     */
    @Override
    protected DownloadRecord doInBackground(DownloadRecord... params) {
        // Only the first record passed to execute is processed.
        DownloadRecord record = params[0];
        Log.e("devlog","DownloadTask doInBackground"+record.getDownloadUrl());
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            URL url = new URL(record.getDownloadUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            // Only the connect timeout is set; reads have no timeout here.
            conn.setConnectTimeout(5000);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                //创建文件存储目录
                File dir = new File(record.getDownloadDir());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // getContentLength is -1 when the server sends no length; the file can't be
                // split into ranges then.
                int length = conn.getContentLength();
                // Lengths above the int range also come back as -1 and are rejected. A length of 0
                // passes and produces an empty file.
                if (length < 0) {
                    DownloadUtil.get().downloadFailed(record, "Get filelength failed: no length");
                    return null;
                }
                File file = new File(dir, record.getDownloadName());
                // Mode "rwd" writes file content synchronously. Setting the full length up front
                // lets each sub task write its own range independently.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(length);
                record.setFileLength(length);
                DownloadUtil.get().fileLengthSet(record);
            } else {
                DownloadUtil.get().downloadFailed(record, "Get filelength failed: " + conn.getResponseCode());
                return null;
            }
        } catch (IOException e) {
            DownloadUtil.get().downloadFailed(record, "Get filelength failed!");
            e.printStackTrace();
            return null;
        } finally {
            // This cleanup also runs on the early returns above. The file is closed inside its own
            // try so that a close failure is only logged.
            if (null != conn)
                conn.disconnect();
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return record;
    }

    @Override
    protected void onPostExecute(DownloadRecord record) {
        Log.e("devlog","DownloadTask onPostExecute");
        if (null != record) {
            //总任务长度/子线程数，得到每条线程下载的大小
            int block = record.getFileLength() / DownloadUtil.sThreadNum;
            for (int i = 0; i < DownloadUtil.sThreadNum; i++) {
                int startIndex = i * block;
                int endIndex = (i + 1) * block;
                if (i == DownloadUtil.sThreadNum - 1)
                    endIndex = record.getFileLength(); //最后一个子任务下载到文件末尾
                SubTask subTask = new SubTask(record, startIndex, endIndex);
                //因为可能在回调中需要暂停某一个或全部的task，所以这里要维护一个子任务列表
                record.getSubTaskList().add(subTask); //所有子任务列表添加记录
                DownloadUtil.sExecutor.execute(subTask);//线程池启动子任务执行下载
            }
            // The record is saved only after every sub task has already been submitted, so sub
            // tasks may start running before the save.
            DownloadUtil.get().saveRecord(record);//存储文件总大小以及下载地址等信息
        }
    }

}
