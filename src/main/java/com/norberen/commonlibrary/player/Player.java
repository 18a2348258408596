/*
 * Process-wide singleton that wraps one MediaPlayer used to stream audio from URLs. play resets
 * the player and prepares it asynchronously, and the prepared listener then starts playback.
 * mState records stop, pause, play, finish or a pending prepare, and each change that callers
 * should see is announced by broadcasting RECEIVER_MUSIC_CHANGE through the application context.
 * The error and completion listeners share the errorStop flag. pause, stop and replay use
 * mMediaPlayer and mContext, so they expect play to have created them first.
 */
package com.norberen.commonlibrary.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.norberen.commonlibrary.base.BaseApplication;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.NetWorkUtils;

public class Player {

    private static final String TAG = "Player";
    /**
     * STATE_RESET marks a prepare in progress, and STATE_FINISH is set shortly after a track
     * completes.
     */
    public final static int STATE_STOP = 0;
    public final static int STATE_PAUSE = 1;
    public final static int STATE_PLAY = 2;
    public final static int STATE_FINISH = 3;
    public final static int STATE_RESET = 4;

    /**
     * Playback mode values reported by getMode; mMode starts as MODE_SEQUENCE.
     */
    public final static int MODE_REPEAT_SINGLE = 0;
    public final static int MODE_REPEAT_ALL = 1;
    public final static int MODE_SEQUENCE = 2;
    public final static int MODE_RANDOM = 3;

    /**
     * Broadcast whenever playback starts, pauses, stops, resumes or finishes a track.
     */
    public final static String RECEIVER_MUSIC_CHANGE = "com.norberen.music.change";

    /**
     * LOAD_SUCCESS only means that preparation was started, because prepareAsync reports the
     * actual load later.
     */
    public final static String LOAD_SUCCESS = "load music sucess";
    public final static String LOAD_FAIL = "load music fail";

    private String mPlayUrl;
    private MediaPlayer mMediaPlayer;
    private int mState = STATE_STOP;
    private int mMode = MODE_SEQUENCE;
    /**
     * Set by the error listener so that the completion which follows an error skips its broadcast;
     * the completion handler clears it again.
     */
    private boolean errorStop;
    /**
     * Replaced on each play call, so only the listener from the latest call fires.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    /**
     * The application context, set on every play call and used for broadcasts and the power
     * service.
     */
    private Context mContext;
    private static Player player;


    private Player() {
    }

    /**
     * Creates the shared instance on the first call, checking again under the class lock.
     */
    public static Player getPlayer() {
        if (player == null) {
            synchronized (Player.class) {
                if (player == null) {
                    player = new Player();
                }
            }
        }
        return player;
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mMediaPlayer != null) {
            isPlaying = mMediaPlayer.isPlaying();
        }
        return isPlaying;
    }

    /**
     * Also false after destroy, because the player is null then.
     */
    public boolean isPaused() {
        boolean isPaused = false;
        if (mMediaPlayer != null && mState == STATE_PAUSE) {
            isPaused = true;
        }
        return isPaused;
    }

    /**
     * Empty string before the first play and after destroy.
     */
    public String getPlayUrl() {
        return mMediaPlayer != null ? mPlayUrl : "";
    }

    public int getState() {
        return mState;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds, 0 if there is no player
     */
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Seek on the specified time
     *
     * @param msec the msec seek to
     */
    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * 播放网络的音乐
     *
     * @return
     */
    public String play(Context context, String netUrl) {
        return play(context, netUrl, null);
    }

    /**
     * 播放网络的音乐
     *
     * @return
     */
    public String play(Context context, String netUrl, MediaPlayer.OnPreparedListener onPreparedListener) {
        // If the same URL is already playing, the call returns at once without restarting; a
        // paused track with the same URL is reloaded from the start.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mPlayUrl.equals(netUrl)) {
            return LOAD_SUCCESS;
        }
        // The context argument is only used by setWakeMode below; broadcasts and the wake lock go
        // through the application context.
        mContext = BaseApplication.getAppContext();
        // Stays STATE_RESET until onPrepared sets STATE_PLAY, and replay ignores this state.
        mState = STATE_RESET;
        mOnPreparedListener = onPreparedListener;

        // The listeners are installed only when the player is created; later calls reuse them, and
        // after destroy a new player gets a fresh set.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.d("MediaPlayer onPrepared");
                    // Playback starts automatically once prepared, and the state and broadcast
                    // follow.
                    mMediaPlayer.start();
                    mState = STATE_PLAY;
                    mContext.sendBroadcast(new Intent(RECEIVER_MUSIC_CHANGE));
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mp);
                    }
                }
            });


            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.d("MediaPlayer onCompletion isNetConnected:" + NetWorkUtils.isNetConnected(mContext));
                    // The wake lock keeps the CPU awake across the 50 ms delay until the
                    // completion broadcast has gone out.
                    PowerManager.WakeLock simpleTimer = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK, "SimpleTimer");

                    simpleTimer.acquire();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The state becomes FINISH even after an error.
                            mState = STATE_FINISH;
                            if (errorStop) {  // do nothing when the media player error happen !!!!
                                errorStop = false;
                            } else {
                                mContext.sendBroadcast(new Intent(RECEIVER_MUSIC_CHANGE));
                            }
                            simpleTimer.release();
                        }
                    }, 50);
                }
            });

            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    LogUtil.d("onBufferingUpdate: " + percent);
                }
            });


            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    errorStop = true;
                    LogUtil.d("setOnErrorListener what: " + what);
                    // Returning false makes MediaPlayer call the completion listener next, which
                    // is why errorStop is set here.
                    return false;
                }
            });


        } else if (mMediaPlayer.isPlaying()) {
            Log.d("allen", "play: mMediaPlayer.isPlaying()");
            // Playback is stopped before the reset below loads the new URL.
            mMediaPlayer.stop();
        }
        try {
            Log.d("allen", "play: " + netUrl);
            mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            // reset returns the player to its idle state so that setDataSource is allowed.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(netUrl);
            mMediaPlayer.prepareAsync();
            // The URL is recorded only after preparation was accepted; on an exception, mPlayUrl
            // keeps the previous URL and mState stays STATE_RESET.
            mPlayUrl = netUrl;
            return LOAD_SUCCESS;
        } catch (Exception e) {
            LogUtil.d("播放文件异常 e:");
            e.printStackTrace();
            return LOAD_FAIL;
        }
    }

    /**
     * Only resets the player and does not release it; after destroy the state is already
     * STATE_STOP, so this does nothing.
     */
    public void stop() {
        if (mState != STATE_STOP) {
            mMediaPlayer.reset();
            mState = STATE_STOP;
            mContext.sendBroadcast(new Intent(RECEIVER_MUSIC_CHANGE));
        }
    }

    /**
     * Acts only while audio is actually playing, so a call during preparation changes nothing.
     */
    public void pause() {
        if (mState != STATE_PAUSE) {
            if (mMediaPlayer.isPlaying()) {
                LogUtil.d("MediaPlayer pause");
                mMediaPlayer.pause();
                mState = STATE_PAUSE;
                mContext.sendBroadcast(new Intent(RECEIVER_MUSIC_CHANGE));
            }
        }

    }

    /**
     * Skipped while a prepare is pending, while already playing, and when stopped or released
     * (nothing is loaded then).
     */
    public void replay() {
        if (mState != STATE_RESET && mState != STATE_STOP) {
            if (mState != STATE_PLAY) {
                LogUtil.d("MediaPlayer replay");
                // From STATE_FINISH, start plays the track again from the beginning; from
                // STATE_PAUSE it resumes where playback stopped.
                mMediaPlayer.start();
                mState = STATE_PLAY;
                mContext.sendBroadcast(new Intent(RECEIVER_MUSIC_CHANGE));
            }
        }
    }

    /**
     * Releases the player without sending a broadcast, and the next play builds a new MediaPlayer.
     */
    public void destroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mState = STATE_STOP;
        }
    }

    /**
     * A null or empty URL releases the player instead of playing.
     */
    public void next(Context context, String nextUrl) {
        if (TextUtils.isEmpty(nextUrl)) {
            LogUtil.d("MediaPlayer next destroy");
            destroy();
        } else {
            LogUtil.d("MediaPlayer next");
            play(context, nextUrl);
        }
    }

    /**
     * A null or empty URL releases the player instead of playing.
     */
    public void previous(Context context, String preUrl) {
        if (TextUtils.isEmpty(preUrl)) {
            LogUtil.d("MediaPlayer previous destroy");
            destroy();
        } else {
            LogUtil.d("MediaPlayer previous");
            play(context, preUrl);
        }
    }


}
