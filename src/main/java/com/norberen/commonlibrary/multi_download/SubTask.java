package com.norberen.commonlibrary.multi_download;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 子任务，用 Range 请求下载 [start, end) 这一段，写入文件的对应位置
 */
public class SubTask implements Runnable {

    private final DownloadRecord mRecord;
    private final int mStart;
    private final int mEnd;
    private volatile boolean mCancelled;

    public SubTask(DownloadRecord record, int start, int end) {
        mRecord = record;
        mStart = start;
        mEnd = end;
    }

    /** Called under the record's lock, so no write of this task follows it. */
    void cancel() {
        mCancelled = true;
    }

    private boolean isStopped() {
        return mCancelled || mRecord.getDownloadState() != DownloadRecord.STATE_DOWNLOADING;
    }

    /**
     * Continues after the bytes this block already has. Each write happens under the record's
     * lock after a stop check, so a pause, delete or failure ends the writing at once.
     */
    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            int pos = mStart + mRecord.getBlockDone(mStart);
            if (isStopped()) {
                return;
            }
            if (pos < mEnd) {
                conn = (HttpURLConnection) new URL(mRecord.getDownloadUrl()).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Range", "bytes=" + pos + "-" + (mEnd - 1));
                int code = conn.getResponseCode();
                // A 200 carries the whole file, which fits only a block starting at 0.
                if (code != 206 && !(code == 200 && pos == 0)) {
                    throw new IOException("Range request failed: " + code);
                }
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                while (pos < mEnd) {
                    int len = in.read(buffer, 0, Math.min(buffer.length, mEnd - pos));
                    if (len == -1) {
                        throw new IOException("Stream ended at " + pos + " before " + mEnd);
                    }
                    synchronized (mRecord) {
                        if (isStopped()) {
                            return;
                        }
                        if (raf == null) {
                            raf = new RandomAccessFile(mRecord.getFilePath(), "rw");
                        }
                        raf.seek(pos);
                        raf.write(buffer, 0, len);
                        pos += len;
                        mRecord.setBlockDone(mStart, pos - mStart);
                    }
                    DownloadUtil.get().progressChanged(mRecord);
                }
            }
            DownloadUtil.get().subTaskDone(mRecord);
        } catch (IOException e) {
            if (!isStopped()) {
                DownloadUtil.get().downloadFailed(mRecord, e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
