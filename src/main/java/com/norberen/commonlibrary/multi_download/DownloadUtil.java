package com.norberen.commonlibrary.multi_download;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norberen.commonlibrary.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 多线程下载管理。记录以 JSON 存在 SharedPreferences "download_records" 的 "records" 里；
 * 所有监听事件都在主线程回调。
 */
public class DownloadUtil {

    /** 每个下载的子线程数 */
    public static final int sThreadNum = 3;
    /** 子任务线程池：同时只跑 sThreadNum 个子任务，其余排队 */
    public static final ExecutorService sExecutor = Executors.newFixedThreadPool(sThreadNum, r -> {
        Thread thread = new Thread(r, "download");
        thread.setDaemon(true);
        return thread;
    });

    private static final String PREFS_NAME = "download_records";
    private static final String KEY_RECORDS = "records";

    private static DownloadUtil sInstance;

    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 按 id 保存的记录，按加入顺序 */
    private final Map<String, DownloadRecord> mRecords = new LinkedHashMap<>();
    /** 每个界面一个监听器，只在主线程访问 */
    private final Map<Context, DownloadListener> mListeners = new LinkedHashMap<>();
    private Context mContext;

    private interface Event {
        void fire(DownloadListener listener);
    }

    private DownloadUtil() {
    }

    public static DownloadUtil get() {
        if (sInstance == null) {
            synchronized (DownloadUtil.class) {
                if (sInstance == null) {
                    sInstance = new DownloadUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the kept records once per application; a record that was downloading comes back
     * stopped.
     */
    public DownloadUtil init(Context context) {
        Context app = context.getApplicationContext();
        if (mContext == app) {
            return this;
        }
        mContext = app;
        String json = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_RECORDS, null);
        List<DownloadRecord> list = TextUtils.isEmpty(json) ? null
                : mGson.<List<DownloadRecord>>fromJson(json, new TypeToken<List<DownloadRecord>>() {
        }.getType());
        synchronized (mRecords) {
            mRecords.clear();
            if (list != null) {
                for (DownloadRecord record : list) {
                    if (record.getDownloadState() == DownloadRecord.STATE_DOWNLOADING) {
                        record.setDownloadState(DownloadRecord.STATE_STOPPED);
                    }
                    mRecords.put(record.getId(), record);
                }
            }
        }
        return this;
    }

    /**
     * Stops the running downloads, keeps the records and drops this instance: the next get()
     * starts afresh and its init reloads the kept records.
     */
    public void destroy() {
        for (DownloadRecord record : getAllTasks()) {
            stopRecord(record, DownloadRecord.STATE_DOWNLOADING, DownloadRecord.STATE_STOPPED);
        }
        saveRecords();
        mListeners.clear();
        synchronized (DownloadUtil.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /** Works before init: DownloadRequest reads it while being built. */
    public String getSaveDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "ishuyin" + File.separator + "download" + File.separator;
    }

    public static String createId(String url, String dir) {
        return UUID.nameUUIDFromBytes((dir + "|" + url).getBytes()).toString();
    }

    public void registerListener(Context context, DownloadListener listener) {
        mListeners.put(context, listener);
    }

    /** Tells every listener on the main thread, dropping those of destroyed screens. */
    private void notifyListeners(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<Context, DownloadListener>> it = mListeners.entrySet().iterator();
                List<DownloadListener> live = new ArrayList<>();
                while (it.hasNext()) {
                    Map.Entry<Context, DownloadListener> entry = it.next();
                    if (entry.getKey() instanceof Activity && ((Activity) entry.getKey()).isDestroyed()) {
                        it.remove();
                    } else {
                        live.add(entry.getValue());
                    }
                }
                for (DownloadListener listener : live) {
                    event.fire(listener);
                }
            }
        });
    }

    public void enqueue(DownloadRequest request) {
        DownloadRecord record;
        boolean added = false;
        synchronized (mRecords) {
            record = mRecords.get(request.getId());
            if (record == null) {
                record = new DownloadRecord(request);
                mRecords.put(record.getId(), record);
                added = true;
            }
        }
        if (added) {
            final DownloadRecord newRecord = record;
            saveRecords();
            notifyListeners(l -> l.onNewTaskAdd(newRecord));
        }
        int state = record.getDownloadState();
        if (state != DownloadRecord.STATE_DOWNLOADING
                && !(state == DownloadRecord.STATE_FINISHED && new File(record.getFilePath()).exists())) {
            start(record);
        }
    }

    /**
     * Sizes the file and starts the sub-tasks through a new DownloadTask; continues after the
     * bytes already written unless the file is gone or was finished.
     */
    public void start(final DownloadRecord record) {
        boolean resume;
        synchronized (record) {
            cancelSubTasks(record);
            if (record.getDownloadState() == DownloadRecord.STATE_FINISHED
                    || !new File(record.getFilePath()).exists()) {
                record.resetProgress();
            }
            resume = record.getDownloadedLength() > 0;
            record.setDownloadState(DownloadRecord.STATE_DOWNLOADING);
        }
        saveRecords();
        if (resume) {
            notifyListeners(l -> l.onResume(record));
        } else {
            notifyListeners(l -> l.onStart(record));
        }
        new DownloadTask().execute(record);
    }

    public void pause(String id) {
        final DownloadRecord record = getRecord(id);
        if (record != null && stopRecord(record, DownloadRecord.STATE_DOWNLOADING, DownloadRecord.STATE_PAUSED)) {
            saveRecords();
            notifyListeners(l -> l.onPaused(record));
        }
    }

    /** Resumes a paused (or otherwise not running) download. */
    public void reEnqueue(String id) {
        final DownloadRecord record = getRecord(id);
        if (record == null || record.getDownloadState() == DownloadRecord.STATE_DOWNLOADING) {
            return;
        }
        notifyListeners(l -> l.onReEnqueue(record));
        start(record);
    }

    public void startAllTask(String showId) {
        for (DownloadRecord record : getAllTasks()) {
            int state = record.getDownloadState();
            if (TextUtils.equals(showId, record.getShowId()) && state != DownloadRecord.STATE_DOWNLOADING
                    && state != DownloadRecord.STATE_FINISHED) {
                start(record);
            }
        }
    }

    public void stopAllTask() {
        boolean changed = false;
        for (final DownloadRecord record : getAllTasks()) {
            if (stopRecord(record, DownloadRecord.STATE_DOWNLOADING, DownloadRecord.STATE_STOPPED)) {
                changed = true;
                notifyListeners(l -> l.onPaused(record));
            }
        }
        if (changed) {
            saveRecords();
        }
    }

    public boolean isAllFinish(String showId) {
        for (DownloadRecord record : getAllTasks()) {
            if (TextUtils.equals(showId, record.getShowId())
                    && record.getDownloadState() != DownloadRecord.STATE_FINISHED) {
                return false;
            }
        }
        return true;
    }

    public boolean isHasTaskLoading(String showId) {
        for (DownloadRecord record : getAllTasks()) {
            if (TextUtils.equals(showId, record.getShowId())
                    && record.getDownloadState() == DownloadRecord.STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /** A copy, in the order the records were added. */
    public List<DownloadRecord> getAllTasks() {
        synchronized (mRecords) {
            return new ArrayList<>(mRecords.values());
        }
    }

    /** A copy, so the caller may delete records while going through it. */
    public List<DownloadRecord> getDownTasks() {
        return getAllTasks();
    }

    public int getTaskNum() {
        synchronized (mRecords) {
            return mRecords.size();
        }
    }

    /** Stops the download, removes the record and its file. */
    public void deleteRecord(final DownloadRecord record) {
        removeRecord(record);
        saveRecords();
        notifyListeners(l -> l.onCanceled(record));
    }

    public void clearAll() {
        for (DownloadRecord record : getAllTasks()) {
            removeRecord(record);
        }
        saveRecords();
    }

    private void removeRecord(DownloadRecord record) {
        synchronized (record) {
            record.setDownloadState(DownloadRecord.STATE_STOPPED);
            cancelSubTasks(record);
            new File(record.getFilePath()).delete();
        }
        synchronized (mRecords) {
            mRecords.remove(record.getId());
        }
    }

    /** True when a finished download of this URL has its file on disk. */
    public boolean isFileExist(String url) {
        return getFilePathByUrl(url) != null;
    }

    /** The local path of a finished download of this URL whose file exists, else null. */
    public String getFilePathByUrl(String url) {
        for (DownloadRecord record : getAllTasks()) {
            if (TextUtils.equals(url, record.getDownloadUrl())
                    && record.getDownloadState() == DownloadRecord.STATE_FINISHED
                    && new File(record.getFilePath()).exists()) {
                return record.getFilePath();
            }
        }
        return null;
    }

    /** Called by DownloadTask once the file is sized. */
    public void fileLengthSet(final DownloadRecord record) {
        if (getRecord(record.getId()) != record) {
            // Deleted while its length was fetched: drop the file DownloadTask just made.
            new File(record.getFilePath()).delete();
            return;
        }
        saveRecords();
        notifyListeners(l -> l.onFileLengthGet(record));
    }

    /** Stops the other sub-tasks and marks the record failed. */
    public void downloadFailed(final DownloadRecord record, final String msg) {
        LogUtil.e("download failed " + record.getDownloadUrl() + ": " + msg);
        if (stopRecord(record, DownloadRecord.STATE_DOWNLOADING, DownloadRecord.STATE_FAILED)) {
            saveRecords();
            notifyListeners(l -> l.onFailed(record, msg));
        }
    }

    /** Keeps all records (the given one among them). */
    public void saveRecord(DownloadRecord record) {
        saveRecords();
    }

    /** Tells onProgress (and keeps the records) when the percent changes. */
    void progressChanged(final DownloadRecord record) {
        synchronized (record) {
            int progress = record.getProgress();
            if (progress == record.mLastProgress) {
                return;
            }
            record.mLastProgress = progress;
        }
        saveRecords();
        notifyListeners(l -> l.onProgress(record));
    }

    /** A sub-task reached its end: the one that completes the file finishes the record. */
    void subTaskDone(final DownloadRecord record) {
        synchronized (record) {
            if (record.getDownloadState() != DownloadRecord.STATE_DOWNLOADING
                    || record.getDownloadedLength() < record.getFileLength()) {
                return;
            }
            record.setDownloadState(DownloadRecord.STATE_FINISHED);
            record.getSubTaskList().clear();
        }
        saveRecords();
        notifyListeners(l -> l.onFinish(record));
    }

    private DownloadRecord getRecord(String id) {
        synchronized (mRecords) {
            return mRecords.get(id);
        }
    }

    /** Moves the record from state from to state to and stops its sub-tasks; false if it was not in from. */
    private boolean stopRecord(DownloadRecord record, int from, int to) {
        synchronized (record) {
            if (record.getDownloadState() != from) {
                return false;
            }
            record.setDownloadState(to);
            cancelSubTasks(record);
            return true;
        }
    }

    private void cancelSubTasks(DownloadRecord record) {
        for (SubTask subTask : record.getSubTaskList()) {
            subTask.cancel();
        }
        record.getSubTaskList().clear();
    }

    /** Synchronized, so the kept JSON is always the latest one written. */
    private synchronized void saveRecords() {
        if (mContext == null) {
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_RECORDS, mGson.toJson(getAllTasks())).apply();
    }
}
