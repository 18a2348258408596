/*
 * Checks the settings screen against the stored preferences, the media-button receiver and the
 * cache. The test first fills the cache with two downloaded chapters of book 3, a book record and
 * a recent play. It sums the chapter files' sizes to get the expected cache text. It then flips
 * the four switches, answers the clear-cache dialog both ways and follows the sleep-close button.
 */
package com.norberen.ishuyin;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadRequest;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.ishuyin.activity.SleepCloseActivity;
import com.norberen.ishuyin.activity.mine.SettingActivity;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.DataRecords;
import com.norberen.ishuyin.dao.RecentsRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingActivity. */
public class SettingTest extends TestBase {

    /**
     * Counts the receivers registered on the application for MEDIA_BUTTON, so the switch adding or
     * removing one shows up as 1 or 0.
     */
    private int mediaReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON)).size();
    }

    @Test
    public void storesSwitchesAndClearsTheCache() {
        // a downloaded chapter, a book record and a recent play
        DownloadUtil util = DownloadUtil.get().init(app);
        String audio = System.getProperty("ishuyin.base.url") + "audio/";
        for (String chapter : new String[]{"3_1", "3_2"}) {
            util.enqueue(DownloadRequest.newBuilder().downloadUrl(audio + chapter + ".mp3").showId("3").titleName(chapter).build());
        }
        // The downloads must finish before the file sizes are read and before the screen works out
        // its cache size.
        waitFor(() -> util.isAllFinish("3"));
        DataRecords book = new DataRecords();
        book.show_id = "3";
        book.contentStr = "{}";
        DaoHelper.getInstance().getDataRecordsDao().insert(book);
        RecentsRecord recent = new RecentsRecord();
        recent.show_id = "3";
        recent.mUrl = audio + "3_1.mp3";
        recent.contentStr = "{}";
        DaoHelper.getInstance().getRecentsRecordDao().insert(recent);
        // The expected size is the sum of the downloaded files' lengths, shown in kilobytes with
        // one decimal; for example, 2048 bytes give "2.0KB".
        long bytes = 0;
        for (DownloadRecord record : util.getAllTasks()) {
            bytes += new File(record.getFilePath()).length();
        }

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = activity.findViewById(R.id.tv_cache);
        // containsAll checks that the size, the download path and the version all appear, in any
        // order and among any other texts.
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(
                String.format(Locale.US, "%.1fKB", bytes / 1024f), "sd卡/ishuyin/download", "1.0")));

        // Each switch is clicked once. open_wifi goes from its default of on to false, and the
        // other three turn true.
        for (int id : new int[]{R.id.sw_wifi, R.id.sw_bachu, R.id.sw_charu, R.id.sw_media_button}) {
            activity.findViewById(id).performClick();
        }
        assertFalse(PreferencesUtil.getBoolean(app, "open_wifi", true));
        assertTrue(PreferencesUtil.getBoolean(app, "sw_bachu", false));
        assertTrue(PreferencesUtil.getBoolean(app, "sw_charu", false));
        assertTrue(PreferencesUtil.getBoolean(app, "sw_media", false));
        // Turning sw_media on registers exactly one media-button receiver, and turning it off
        // again leaves none.
        assertEquals(1, mediaReceivers());
        activity.findViewById(R.id.sw_media_button).performClick();
        assertFalse(PreferencesUtil.getBoolean(app, "sw_media", true));
        assertEquals(0, mediaReceivers());

        // 取消 keeps everything; 确定 clears downloads and both tables
        activity.findViewById(R.id.btn_clear_cache).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leaves both download tasks in place.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, util.getTaskNum());
        activity.findViewById(R.id.btn_clear_cache).performClick();
        // The negative button clears the tasks, the chapter files and both tables, and the cache
        // text drops to 0B.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, util.getTaskNum());
        assertFalse(new File(util.getSaveDir(), "3_1.mp3").exists());
        assertEquals(0, DaoHelper.getInstance().getDataRecordsDao().count());
        assertEquals(0, DaoHelper.getInstance().getRecentsRecordDao().count());
        assertEquals("0B", cache.getText().toString());

        activity.findViewById(R.id.btn_sleep_close).performClick();
        // The looper runs first so that any start posted by the click is recorded before it is
        // read.
        idle();
        assertEquals(SleepCloseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
