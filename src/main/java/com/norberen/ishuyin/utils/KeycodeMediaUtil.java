/*
 * Routes hardware media buttons to playback. After regist registers the receiver, each
 * ACTION_MEDIA_BUTTON broadcast carrying a key-up event becomes message 100, with the key code and
 * press length, posted to a Handler. The broadcast is then aborted. The handler maps next and
 * previous to DataManager.playNext and playPre, and play-pause to pausing or resuming Player.
 * unRegist removes the receiver and clears the stored context. isRegist guards both calls, so
 * repeats do nothing.
 */
package com.norberen.ishuyin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.util.LogUtil;

public class KeycodeMediaUtil {

    private static KeycodeMediaUtil mInstance;
    private Context mContext;
    /**
     * True between regist and unRegist; keeps the receiver registered at most once.
     */
    private boolean isRegist;

    private KeycodeMediaUtil() {
    }

    public static KeycodeMediaUtil getInstance() {
        if (mInstance == null) {
            mInstance = new KeycodeMediaUtil();
        }
        return mInstance;
    }

    /**
     * No Looper is passed, so the handler binds to the looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                Bundle data = msg.getData();
                final int keyCode = data.getInt("key_code");
                LogUtil.d("media button: keyCode" + keyCode);
                switch (keyCode){
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        // mContext is set only by regist; next and previous are ignored until
                        // then, and again after unRegist.
                        if (mContext != null) {
                            DataManager.getInstance().playNext(mContext);
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (mContext != null) {
                            DataManager.getInstance().playPre(mContext);
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if(Player.getPlayer().isPlaying()){
                            Player.getPlayer().pause();
                        }else{
                            Player.getPlayer().replay();
                        }
                        break;
                }
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }

    };

    private BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String intentAction = intent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                // Intents without a KeyEvent extra are ignored.
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return;
                }
                // Only the release is acted on, so each press triggers once rather than on both
                // down and up.
                boolean isActionUp = event.getAction() == KeyEvent.ACTION_UP;
                if (!isActionUp) {
                    return;
                }
                int keyCode = event.getKeyCode();
                // Press length in milliseconds, from key down to this up event.
                long eventTime = event.getEventTime() - event.getDownTime();
                Message message = Message.obtain();
                message.what = 100;
                Bundle data = new Bundle();
                data.putInt("key_code", keyCode);
                data.putLong("event_time", eventTime);
                message.setData(data);
                // Posts rather than acting directly, so playback calls run on the handler's
                // thread.
                handler.sendMessage(message);
                // Stops lower-priority receivers of this ordered broadcast from also handling the
                // key.
                this.abortBroadcast();
            }
        }
    };

    public void regist(Context context) {
        if (!isRegist) {
            // Stored for DataManager's play calls until unRegist clears it.
            this.mContext = context;
            isRegist = true;
            IntentFilter mediafilter = new IntentFilter();
            mediafilter.addAction(Intent.ACTION_MEDIA_BUTTON);
            mediafilter.setPriority(100);
            context.registerReceiver(mediaButtonReceiver, mediafilter);
        }
    }

    public void unRegist(Context context) {
        if (isRegist) {
            context.unregisterReceiver(mediaButtonReceiver);
            isRegist = false;
            // Once cleared, queued next and previous keys are ignored by the handler.
            mContext = null;
        }
    }
}
