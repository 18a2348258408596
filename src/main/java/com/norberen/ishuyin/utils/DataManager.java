/*
 * Process-wide holder of the novel being played and the index of its current chapter, driving
 * chapter changes and saving progress. setPosition copies the browsed preview novel into the
 * playing slot; getNext and getPre move position within its data list, and the URL getters decode
 * the chosen chapter's l_url. playNext and playPre pass that URL to play, which on a pool thread
 * saves the recents row and position record, swaps in a downloaded file path if one exists, then
 * starts Player on the main thread. Most getters dereference mNovelData, so setCurrentNovelData or
 * setPosition must run before them.
 */
package com.norberen.ishuyin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.UILRequestManager;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.PlayPositionHelper;
import com.norberen.ishuyin.dao.PositionRecord;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.dao.RecentsRecordDao;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.model.NovelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据管理单例
 *
 */

public class DataManager {
    /**
     * The novel whose chapters are played; position indexes its data list.
     */
    private NovelDetail mNovelData;
    /**
     * Novel being browsed; setPosition copies it into mNovelData, setPreviewNovelCurrent copies
     * the other way.
     */
    private NovelDetail mPreviewNovel;
    private static DataManager mInstance;
    private int position;

    /**
     * One worker thread, so jobs queued by saveRecord run one at a time in submission order.
     */
    ExecutorService mService = Executors.newSingleThreadExecutor();

    public int getPosition() {
        return position;
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }


    public void setCurrentNovelData(NovelDetail novelData, int position) {
        this.mNovelData = novelData;
        this.position = position;
    }

    /**
     * Relative thumb paths get the media host prefix from Util.getImageUrl before being shown as a
     * circle.
     */
    public void loadThumb(ImageView imageView, String thumbUrl) {
        thumbUrl = Util.getImageUrl(thumbUrl);
        UILRequestManager.displayCircleImage(thumbUrl, imageView, 90);
    }

    public void setPreviewNovel(NovelDetail previewNovel) {
        this.mPreviewNovel = previewNovel;
    }

    public NovelDetail getPreviewNovel() {
        return mPreviewNovel;
    }

    public String getPreviewNovelTitle() {
        // Empty string when no preview novel is set; the id getter below works the same way.
        return mPreviewNovel == null ? "" : mPreviewNovel.title;
    }

    public void setPreviewNovelCurrent() {
        this.mPreviewNovel = mNovelData;
    }

    public String getPreviewNovelId() {
        return mPreviewNovel == null ? "" : mPreviewNovel.show_id;
    }

    /**
     * No null guard, unlike the title and id getters: call only after a preview novel is set.
     */
    public ArrayList<NovelItem> getPreviewNovelItems() {
        return mPreviewNovel.data;
    }

    /**
     * Makes the preview novel the playing one and jumps to the given chapter index.
     */
    public void setPosition(int position) {
        setCurrentNovelData(mPreviewNovel, position);
    }

    // Advances position unless already at the last item; returns the index to play
    private int getNext() {
        int next;
        // With 5 chapters, position 2 becomes 3 and 3 is returned; at 4 it stays 4 and 4 is
        // returned.
        if (position < mNovelData.data.size() - 1) {
            position++;
            next = position;
        } else {
            next = mNovelData.data.size() - 1;
        }
        return next;
    }

    // Moves position back unless already at the first item; returns the index to play
    private int getPre() {
        int pre;
        // Position 3 becomes 2 and 2 is returned; at 0 it stays 0 and 0 is returned.
        if (position > 0) {
            position--;
            pre = position;
        } else {
            pre = 0;
        }
        return pre;
    }

    public boolean isMusicExist() {
        return (mNovelData != null);
    }

    public void savePositionRecord(Context mContext) {
        // Pairs the playing show id with the chapter index and stores them through
        // PlayPositionHelper.
        PositionRecord pr = new PositionRecord();
        pr.show_id = getShowId();
        pr.itemPos = getPosition();
        PlayPositionHelper.getInstance(mContext).savePositionRecord(pr);
    }


    public void recordToLocal(String id, String url) {
        //保存到数据库
        RecentsRecordDao playRecordDao = DaoHelper.getInstance().getRecentsRecordDao();
        // Recents rows are keyed by the id passed in; callers pass getShowId().
        RecentsRecord queryPlayRecord = playRecordDao.load(id);
        if (queryPlayRecord == null) {
            // First time this novel is recorded: build a full row, including its JSON, from the
            // current state.
            RecentsRecord recentsRecord = getRecentDaoData();
            playRecordDao.insert(recentsRecord);
        } else {
            // Existing row: refresh the time in seconds, URL and chapter, leaving title, thumb and
            // JSON as they were stored.
            queryPlayRecord.playTime = System.currentTimeMillis() / 1000;
            queryPlayRecord.mUrl = url;
            queryPlayRecord.itemPos = getPosition();
            queryPlayRecord.itemTitle = getCurItemTitle();
            LogUtil.d("update: " + queryPlayRecord.itemPos + "   " + url);
            playRecordDao.update(queryPlayRecord);
        }
    }

    public void playPre(Context mContext) {
        final String url = getPreUrl();
        // getPreUrl has already moved position. Only when already at chapter 0 with that URL
        // loaded is nothing done; play then restarts the same URL only if the player has finished.
        if (!Player.getPlayer().getPlayUrl().equals(url) || getPosition() != 0) {
            play(mContext, url);
        }
    }

    public void playNext(Context mContext) {
        final String url = getNextUrl();
        // Same rule at the other end: nothing happens only when already on the last chapter with
        // its URL loaded.
        if (!Player.getPlayer().getPlayUrl().equals(url) || getNovelDetail().data.size() - 1 != getPosition()) {
            play(mContext, url);
        }
    }

    private void play(final Context context, final String mUrl) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String path = params[0];
                // Saving happens before playback starts and records the chapter already chosen by
                // getNext or getPre, with the decoded remote URL rather than a local path.
                recordToLocal(getShowId(), mUrl);
                savePositionRecord(context);
                // A downloaded chapter plays from local storage: the remote URL is replaced by its
                // stored file path.
                boolean isFileExist = DownloadUtil.get().isFileExist(path);
                if (isFileExist) {
                    path = DownloadUtil.get().getFilePathByUrl(path);
                }
                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The same source is played again only when the player has finished.
                if (!s.equals(Player.getPlayer().getPlayUrl()) || Player.getPlayer().getState() == Player.STATE_FINISH) {
                    String play = Player.getPlayer().play(context, s);
                    // After a successful start, the recents table is read newest first and only
                    // logged.
                    if (!Player.LOAD_FAIL.equals(play)) {
                        RecentsRecordDao dao = DaoHelper.getInstance().getRecentsRecordDao();
                        List<RecentsRecord> list = dao.queryBuilder().orderDesc(RecentsRecordDao.Properties.PlayTime).build().list();
                        for (RecentsRecord record : list) {
                            LogUtil.e("onPostExecute: " + record.title + "  -  " + record.itemTitle);
                        }
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), mUrl);
    }

    /**
     * Moves position as a side effect, then decodes that chapter's l_url.
     */
    public String getNextUrl() {
        int next = this.getNext();
        String url = mNovelData.data.get(next).l_url;
        return Util.getEncodeUrl(url);
    }

    public String getPreUrl() {
        int pre = this.getPre();
        String url = mNovelData.data.get(pre).l_url;
        return Util.getEncodeUrl(url);
    }

    public String getCurrentUrl() {
        String l_url = mNovelData.data.get(position).l_url;
        // An empty l_url returns "" instead of being decoded, since getEncodeUrl reads charAt(0).
        return TextUtils.isEmpty(l_url) ? "" : Util.getEncodeUrl(l_url);
    }

    public String getCurItemTitle() {
        return mNovelData.data.get(position).l_title;
    }

    public String getThumb() {
        return mNovelData.thumb;
    }

    public String getShowId() {
        return mNovelData.show_id;
    }

    public NovelDetail getNovelDetail() {
        return mNovelData;
    }

    public int getMovId() {
        return mNovelData.data.get(position).l_id;
    }

    public NovelDetail getPlayData() {
        return mNovelData;
    }

    /**
     * Snapshot of the playing novel and chapter for a new recents row; playTime is in Unix seconds
     * and contentStr holds the whole NovelDetail as JSON.
     */
    public RecentsRecord getRecentDaoData() {
        RecentsRecord data = new RecentsRecord();
        data.show_id = mNovelData.show_id;
        data.itemPos = position;
        data.playTime = System.currentTimeMillis() / 1000;
        data.title = mNovelData.title;
        data.thumb = mNovelData.thumb;
        data.director = mNovelData.director;
        data.mUrl = getCurrentUrl();
        data.itemTitle = getCurItemTitle();
        data.contentStr = GsonUtil.toJsonString(mNovelData);
        LogUtil.e("create itemTitle: "+data.itemTitle);
        return data;
    }

    public void saveRecord(Context mContext) {
        // Saves queued here never overlap one another on the single worker thread.
        mService.execute(new SaveRunnalbe(mContext));
    }

    class SaveRunnalbe implements Runnable {
        private Context mContext;

        public SaveRunnalbe(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            LogUtil.e( "SaveRunnalbe");
            // Reads the current novel and position when the task runs, not when it was queued.
            recordToLocal(getShowId(), getCurrentUrl());
            savePositionRecord(mContext);
        }
    }
}
