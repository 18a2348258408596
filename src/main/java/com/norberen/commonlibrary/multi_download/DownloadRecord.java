/*
 * Holds one download's request, its total length, its state and the bytes written for each block;
 * sub-tasks update the blocks and getProgress turns them into a percentage. Only @Expose fields
 * reach the JSON. The sub-task list and mLastProgress stay in memory, so a reloaded record starts
 * with no sub-tasks and with mLastProgress at -1.
 */
package com.norberen.commonlibrary.multi_download;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 下载记录，一个下载请求及其状态和进度；@Expose 的字段由 DownloadUtil 存为 JSON
 */
public class DownloadRecord {

    /** 新建/等待，未在下载 */
    public static final int STATE_WAITING = 0;
    /** 下载中 */
    public static final int STATE_DOWNLOADING = 1;
    /** 已暂停（pause） */
    public static final int STATE_PAUSED = 2;
    /** 已完成 */
    public static final int STATE_FINISHED = 3;
    /** 下载失败 */
    public static final int STATE_FAILED = 5;
    /** 已停止（stopAllTask、destroy，或重启应用时仍在下载） */
    public static final int STATE_STOPPED = 6;

    @Expose
    private DownloadRequest mRequest;
    @Expose
    private int mFileLength;
    /**
     * volatile so that SubTask threads see a state change without taking the record's lock for
     * every check.
     */
    @Expose
    private volatile int mDownloadState = STATE_WAITING;
    /** 每个子任务已写入的字节数，键为子任务的起始位置 */
    @Expose
    private ConcurrentHashMap<Integer, Integer> mBlockDone = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so a loop that cancels the sub-tasks does not throw while another thread
     * changes the list.
     */
    private final List<SubTask> mSubTaskList = new CopyOnWriteArrayList<>();
    /** 上次通知的进度，用于节流 onProgress */
    int mLastProgress = -1;

    /**
     * Used by Gson when it reads the kept records. mRequest and the other exposed fields are then
     * filled from the JSON.
     */
    private DownloadRecord() {
    }

    public DownloadRecord(DownloadRequest request) {
        mRequest = request;
    }

    public String getId() {
        return mRequest.getId();
    }

    public String getDownloadUrl() {
        return mRequest.getDownloadUrl();
    }

    public String getDownloadDir() {
        return mRequest.getDownloadDir();
    }

    public String getDownloadName() {
        return mRequest.getDownloadName();
    }

    public String getFilePath() {
        return mRequest.getFilePath();
    }

    public String getShowId() {
        return mRequest.getShowId();
    }

    public String getTitleName() {
        return mRequest.getTitleName();
    }

    public int getItemPosition() {
        return mRequest.getItemPosition();
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    void setDownloadState(int state) {
        mDownloadState = state;
    }

    public int getFileLength() {
        return mFileLength;
    }

    /**
     * A length other than the one kept means the bytes written so far no longer fit: they are
     * fetched again.
     */
    public synchronized void setFileLength(int fileLength) {
        if (fileLength != mFileLength) {
            mBlockDone.clear();
        }
        mFileLength = fileLength;
    }

    public List<SubTask> getSubTaskList() {
        return mSubTaskList;
    }

    /** Bytes already written for the block starting at start. */
    int getBlockDone(int start) {
        Integer done = mBlockDone.get(start);
        return done == null ? 0 : done;
    }

    /** Kept as the largest count seen, so the progress never goes back. */
    void setBlockDone(int start, int done) {
        // A smaller count is ignored. For example, once a block is at 4096, a late 2048 for the
        // same start leaves it at 4096.
        if (done > getBlockDone(start)) {
            mBlockDone.put(start, done);
        }
    }

    synchronized void resetProgress() {
        mBlockDone.clear();
        // -1 never equals a real percentage, so the next progressChanged call always notifies,
        // even at 0.
        mLastProgress = -1;
    }

    public int getDownloadedLength() {
        int sum = 0;
        for (int done : mBlockDone.values()) {
            sum += done;
        }
        return sum;
    }

    /** 百分比 0-100 */
    public int getProgress() {
        // A zero or negative length reports 100 only for a finished record, and it avoids dividing
        // by zero.
        if (mFileLength <= 0) {
            return mDownloadState == STATE_FINISHED ? 100 : 0;
        }
        // The long multiply keeps large files from overflowing. For example, 52,428,800 bytes done
        // of 104,857,600 gives 5,242,880,000 / 104,857,600 = 50.
        return (int) (getDownloadedLength() * 100L / mFileLength);
    }

    /** 文件大小，如 "1.2MB" */
    public String getFileSize() {
        // A negative length shows as 0B. 2048 shows as 2.0KB and 1,572,864 as 1.5MB; Locale.US
        // keeps the decimal point a dot.
        if (mFileLength < 1024) {
            return Math.max(mFileLength, 0) + "B";
        } else if (mFileLength < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", mFileLength / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", mFileLength / (1024f * 1024f));
    }
}
