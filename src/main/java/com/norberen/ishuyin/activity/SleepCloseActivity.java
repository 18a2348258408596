/*
 * Offers six sleep-timer choices in a single-choice list. A tap cancels any pending timer and, for
 * positions 1 to 5, posts one static Runnable on the main looper that pauses the player after
 * MINUTES[position] minutes. The handler, the runnable and the chosen index are static, so the
 * timer and the check mark survive leaving and reopening this screen. When the runnable fires it
 * sets the choice back to 0.
 */
package com.norberen.ishuyin.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.R;

/**
 * 定时关闭：选定的时间到了就暂停播放。计时器是静态的，关闭本界面后仍然有效
 */
public class SleepCloseActivity extends BaseActivity {
    private static final String[] LABELS = new String[]{"不开启", "10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};
    /**
     * Parallel to LABELS: entry i is the delay in minutes for label i, and 0 means no timer.
     */
    private static final int[] MINUTES = new int[]{0, 10, 20, 30, 60, 90};

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Index into LABELS of the pending timer; 0 when none is pending.
     */
    private static int sChoosePos;
    private static final Runnable sSleepRunnable = new Runnable() {
        @Override
        public void run() {
            // The choice is reset first, so reopening the screen after the timer fired checks 不开启.
            sChoosePos = 0;
            if (Player.getPlayer().isPlaying()) {
                Player.getPlayer().pause();
            }
        }
    };

    @BindView(R.id.lv_sleep)
    ListView lv_sleep;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_close;
    }

    @Override
    protected void initView() {
        lv_sleep.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_sleep.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, LABELS));
        // Checks the pending choice, or 不开启 when no timer is pending.
        lv_sleep.setItemChecked(sChoosePos, true);
    }

    @OnItemClick(R.id.lv_sleep)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One timer at a time: a new choice replaces the pending one.
        sHandler.removeCallbacks(sSleepRunnable);
        sChoosePos = position;
        if (position == 0) {
            ToastUitl.showShort("已关闭定时");
        } else {
            // Minutes become milliseconds as a long: position 4 gives 60 × 60 × 1000 = 3,600,000
            // ms.
            sHandler.postDelayed(sSleepRunnable, MINUTES[position] * 60 * 1000L);
            ToastUitl.showShort(LABELS[position] + "后暂停播放");
        }
    }
}
