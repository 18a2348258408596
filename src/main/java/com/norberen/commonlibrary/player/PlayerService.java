/*
 * Android service that owns the Player singleton, runs in the foreground on API 16 and above, and
 * forwards playback controls to it. It holds a partial wake lock while a play call is being set
 * up. SystemReceiver pauses playback during phone calls and resumes it afterwards, and the
 * isTelePhohe flag makes sure it only resumes playback that it paused itself. onDestroy releases
 * the player and unregisters the receiver.
 */
package com.norberen.commonlibrary.player;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.norberen.commonlibrary.R;
import com.norberen.commonlibrary.base.BaseService;
import com.norberen.commonlibrary.util.LogUtil;

public class PlayerService extends BaseService {

    private static final String TAG = "PlayerService";
    private Player mPlayer;
    private PowerManager.WakeLock wakeLock;
    private SystemReceiver mReceiver;
    /**
     * True only while playback is paused because of a call; it is cleared when the call ends and
     * playback resumes.
     */
    private boolean isTelePhohe;

    @Override
    public void onCreate() {
        super.onCreate();
        // initNotification uses Notification.Builder.build, which needs API 16, so older devices
        // run without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startForeground(1, initNotification());
        }

        mReceiver = new SystemReceiver();
        mPlayer = Player.getPlayer();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PlayerService.class.getName());


        IntentFilter intentFilter = new IntentFilter();
        // Outgoing calls and phone state changes both reach SystemReceiver.
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }


    @RequiresApi (api = Build.VERSION_CODES.JELLY_BEAN)
    public Notification initNotification() {
        Notification.Builder mBuilder = new Notification.Builder(this);
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.layout_title_bar); //获取自定义视图
        Notification notify = mBuilder.build();
        // The notification shows layout_title_bar as its custom content view.
        notify.contentView = mRemoteViews;
        return notify;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("PlayerService onDestroy");
        // Releases the player, removes the foreground notification and unregisters the receiver
        // registered in onCreate.
        mPlayer.destroy();
        stopForeground(true);
        unregisterReceiver(mReceiver);
    }


    /**
     * 在持有唤醒锁期间开始播放网络音乐
     *
     * @param netUrl
     * @return
     */
    public String play(String netUrl) {
        // The lock only covers the synchronous setup; the prepare continues after it is released,
        // and playback relies on the player's own wake mode.
        wakeLock.acquire();
        String msg = mPlayer.play(this, netUrl);
        wakeLock.release();
        return msg;
    }

    public void pause() {
        mPlayer.pause();
    }

    public void replay() {
        if (mPlayer != null) {
            mPlayer.replay();
        }
    }

    public void next(String nextUrl) {
        mPlayer.next(this, nextUrl);
    }

    public void previous(String preUrl) {
        mPlayer.previous(this, preUrl);
    }

    public String getPlayUrl() {
        return mPlayer.getPlayUrl();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getState() {
        return mPlayer.getState();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }


    public class SystemReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An outgoing call pauses active playback and marks it so that it resumes once the
            // line is idle again.
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {//去电
                if (mPlayer.isPlaying()) {
                    pause();
                    isTelePhohe = true;
                }
            } else {
                // Any other action is a phone state change, so the current call state is read
                // here.
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Resumes only if the receiver paused playback itself; for example, a
                        // track the user paused before the call stays paused.
                        if (isTelePhohe) {
                            replay();
                            isTelePhohe = false;
                        }
                        break;
                    // Ringing and answering both pause active playback in the same way as an
                    // outgoing call.
                    case TelephonyManager.CALL_STATE_RINGING://响铃
                        if (mPlayer.isPlaying()) {
                            pause();
                            isTelePhohe = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接听
                        if (mPlayer.isPlaying()) {
                            pause();
                            isTelePhohe = true;
                        }
                        break;
                }


            }
        }
    }
}
