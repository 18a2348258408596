/*
 * Plays one chapter of an audiobook and keeps the screen in step with a bound PlayerService.
 * initView takes the book data from the downloads table, the recents table, the network or
 * DataManager's cache, and stores it with a chapter index as current in DataManager. afterInit
 * then fills the header and, for an mp3 or http URL, binds the service and registers a receiver.
 * Once bound, playMusic swaps in a downloaded local file when there is one and starts the player;
 * the seek handler then polls the position while MusicChangeReceiver redraws the buttons, seek bar
 * and rotating cover on each state change. onDestroy releases the receiver, binding, polling,
 * timer and animations.
 */
package com.norberen.ishuyin.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.base.BaseService;
import com.norberen.commonlibrary.base.BaseServiceConnection;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.player.PlayerService;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.commonlibrary.widget.CircleImageView;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.comments.CommentDialogActivity;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.activity.mine.MyMessageActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.DataRecords;
import com.norberen.ishuyin.dao.DataRecordsDao;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.dao.RecentsRecordDao;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.model.UserInfo;
import com.norberen.ishuyin.share.wxapi.ShareDialog;
import com.norberen.ishuyin.share.wxapi.ShareUtil;
import com.norberen.ishuyin.utils.DataManager;
import com.norberen.ishuyin.utils.Util;
import com.norberen.ishuyin.widget.PlayLoading;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import retrofit2.Call;

public class PlayActivity extends BaseActivity {
    /**
     * Values of the intent's "type" extra, which picks the source initView loads book data from: 0
     * uses DataManager's cached detail, 1 the downloads table and 2 the recents table.
     */
    public static final int type_nomal = 0;
    public static final int type_download = 1;
    public static final int type_record = 2;

    @BindView(R.id.img_play_thumb)
    CircleImageView img_play_thumb;
    @BindView(R.id.tv_zhangjie_name)
    TextView tv_zhangjie_name;
    @BindView(R.id.mSeekBar)
    SeekBar mSeekBar;
    @BindView(R.id.btn_play)
    Button btn_play;

    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_duration)
    TextView tv_duration;

    @BindView(R.id.tv_rating)
    TextView tv_rating;
    @BindView(R.id.tv_collect)
    TextView tv_collect;

    @BindView(R.id.img_loading)
    PlayLoading img_loading;

    /**
     * Registered only by initMusic; initSuccess records that, so onDestroy unregisters it only
     * when it was registered.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Null until onBindSuccess; onBtnMusicClick closes the screen while it is null, and
     * onPlayClick ignores the press.
     */
    private PlayerService playerService;

    private BaseServiceConnection<PlayerService> mPlayServiceConnection;

    private String id;
    private DataManager dataManager;
    /**
     * URL of the current chapter; pre and next replace it, and onPlayClick reloads it.
     */
    private String mUrl;

    /**
     * True once initMusic has bound the service and registered the receiver; onDestroy releases
     * both only then.
     */
    private boolean initSuccess;

    /**
     * Runs on the main thread, because it is posted through mSeekHandler; it reads the position in
     * milliseconds and hands it over in arg1, and the handler reposts it, which closes the polling
     * loop.
     */
    Runnable mSeekThread = new Runnable() {
        public void run() {
            Message msg = Message.obtain();
            msg.arg1 = playerService.getCurrentPosition();
            mSeekHandler.sendMessage(msg);
        }
    };

    /**
     * Each handled message posts mSeekThread again 200 ms later. One post in onBindSuccess
     * therefore starts a polling cycle of about five updates per second, which onDestroy ends.
     */
    Handler mSeekHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // A position above the bar's maximum means the maximum is stale, as when a new
                // chapter starts while the bar still has max 0, so updateSeekBar re-reads the
                // duration and the title.
                if (msg.arg1 <= mSeekBar.getMax()) {
                    mSeekBar.setProgress(msg.arg1);
                    // formatElapsedTime takes seconds, so for example 75000 ms becomes 75 and is
                    // shown as 01:15.
                    tv_progress.setText(DateUtils.formatElapsedTime(msg.arg1 / 1000));
                } else {
                    updateSeekBar();
                }

            }
            // The repost happens whatever the message held, so polling continues until onDestroy
            // clears the handler.
            mSeekHandler.postDelayed(mSeekThread, 200);
        }
    };
    /**
     * Throttle for previous and next: a click clears it, and a Timer task sets it again 1500 ms
     * later on the Timer's own thread.
     */
    private boolean isCanClick = true;
    /**
     * One background thread shared by every throttle task; after onDestroy cancels it, no task can
     * be scheduled on it.
     */
    private Timer timer = new Timer();
    /**
     * Created lazily by startAnim and reused, so pausing and resuming keeps the cover's current
     * angle.
     */
    private ObjectAnimator animation;

    private ShareDialog mShareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String showId = intent.getStringExtra("showId");
        int pos = intent.getIntExtra("itemPos", 0);
        // pos is the chapter index within the book's data list and defaults to 0 when the extra is
        // absent.
        int type = intent.getIntExtra("type", type_nomal);// 0普通，1下载，2历史记录
        dataManager = DataManager.getInstance();
        NovelDetail cacheNovelDetail = dataManager.getNovelDetail();
        // Downloaded books are read from the stored JSON by show id; when no row exists, the
        // detail is fetched from the network.
        if (type == type_download) {
            DataRecordsDao dataRecordsDao = DaoHelper.getInstance().getDataRecordsDao();
            DataRecords load = dataRecordsDao.load(showId);
            if (load == null) {
                requestNetData(showId, pos);
            } else {
                NovelDetail novelDetail = GsonUtil.gsonToBean(load.contentStr, NovelDetail.class);
                DataManager.getInstance().setCurrentNovelData(novelDetail, pos);
                afterInit();
            }

        } else if (type == type_record) {
            RecentsRecordDao playRecordDao = DaoHelper.getInstance().getRecentsRecordDao();
            RecentsRecord play = playRecordDao.load(showId);
            if (play == null) {
                requestNetData(showId, pos);
            } else {
                String contentStr = play.getContentStr();
                NovelDetail novelDetail = GsonUtil.gsonToBean(contentStr, NovelDetail.class);
                // A pos of 0 resumes the chapter saved in the recents row, so a request for
                // chapter 0 also resumes. Example: saved itemPos 7 with no itemPos extra gives
                // chapter 7, while an extra of 3 gives chapter 3.
                if (pos == 0) {
                    DataManager.getInstance().setCurrentNovelData(novelDetail, play.itemPos);
                } else {
                    DataManager.getInstance().setCurrentNovelData(novelDetail, pos);
                }
                afterInit();
            }
        } else if (cacheNovelDetail != null && cacheNovelDetail.show_id.equals(showId)) {
            dataManager.setCurrentNovelData(cacheNovelDetail, pos);
            afterInit();
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException for a show id that is not a decimal integer,
     * before any request is sent.
     */
    private void requestNetData(String showId, int pos) {
        startProgressDialog();
        Call<String> novelDetail = IShuYinApi.getInstance().getApiService().
                getNovelDetail(Integer.valueOf(showId));
        ResultApi.execObjData(novelDetail, NovelDetail.class, new ResponseListener<NovelDetail>() {
            @Override
            public void onSuccess(NovelDetail novelDetail, String jsonStr) {
                // A response without a show_id counts as no book, and the screen closes.
                if (novelDetail.show_id == null) {
                    finish();
                } else {
                    // The raw JSON is stored in the downloads table, so a later type_download open
                    // can load it without the network; insertOrReplace overwrites a row with the
                    // same show id, and any exception while saving is swallowed so playback still
                    // starts.
                    try {
                        DataRecordsDao dataRecordsDao = DaoHelper.getInstance().getDataRecordsDao();
                        DataRecords mDataRecords = new DataRecords();
                        mDataRecords.show_id = novelDetail.show_id;
                        mDataRecords.contentStr = jsonStr;
                        mDataRecords.title = novelDetail.title;
                        mDataRecords.director = novelDetail.director;
                        mDataRecords.actor = novelDetail.actor;
                        mDataRecords.thumb = novelDetail.thumb;
                        dataRecordsDao.insertOrReplace(mDataRecords);
                    } catch (Exception e) {

                    }
                    // The chapter has to be set as current first, because afterInit reads
                    // everything from DataManager.
                    DataManager.getInstance().setCurrentNovelData(novelDetail, pos);
                    afterInit();
                    stopProgressDialog();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUitl.showShort(msg);
                stopProgressDialog();
            }
        });
    }

    /**
     * Requires setCurrentNovelData to have run; the title, thumb, URL and collect flag all come
     * from DataManager.
     */
    private void afterInit() {
        dataManager.loadThumb(img_play_thumb, dataManager.getThumb());
        id = dataManager.getShowId();
        mUrl = dataManager.getCurrentUrl();
        tv_zhangjie_name.setText(dataManager.getCurItemTitle());
        updateCollectStatus(dataManager.getPlayData().is_collected);

        // Only URLs ending in .mp3 or starting with http bind the service; for any other URL
        // initSuccess stays false and nothing plays.
        if (mUrl.endsWith(".mp3") || mUrl.startsWith("http")) {
            initMusic();
        }

    }

    /**
     * Progress is in milliseconds, because updateSeekBar sets the maximum to the duration. Seeking
     * happens when a touch starts and when it ends, and not during the drag. playMusic calls this
     * after each start, replacing the listener.
     */
    private void initSeekBar() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Player.getPlayer().seekTo(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Player.getPlayer().seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * A negative duration is clamped to 0. A bar with max 0 then makes the polling handler call
     * this again on its next tick, as soon as the position is positive.
     */
    private void updateSeekBar() {
        //当播放完毕了返回为-1
        tv_zhangjie_name.setText(dataManager.getCurItemTitle());
        int currentPosition = playerService.getCurrentPosition();
        int duration = playerService.getDuration();
        if (duration < 0) {
            duration = 0;
        }
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(currentPosition);
        tv_progress.setText(DateUtils.formatElapsedTime(currentPosition / 1000));
        tv_duration.setText(DateUtils.formatElapsedTime(duration / 1000));
        if (duration == 0) {
            tv_duration.setText("00:00");
        }
    }

    /**
     * Without a bound service nothing can be played, so the screen closes instead.
     */
    @OnClick({R.id.btn_pre, R.id.btn_next})
    public void onBtnMusicClick(View v) {
        if (playerService == null) {
            finish();
            return;
        }
        // Example of the throttle: presses at 0 ms and 800 ms run only the first; a press at 1600
        // ms runs again.
        if (isCanClick) {
            isCanClick = false;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isCanClick = true;
                }
            }, 1500);
            switch (v.getId()) {
                case R.id.btn_pre:
                    pre(); //播放上一首音乐
                    break;
                case R.id.btn_next: //播放下一首音乐
                    next();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the player's result string; playMusic checks it against Player.LOAD_FAIL.
     */
    private String startPlay(String url) {
        return playerService.play(url);
    }

    private void pre() {
        // At the first chapter, with that URL already loaded, only a toast is shown and playback
        // is left as it is.
        mUrl = dataManager.getPreUrl();
        if (playerService.getPlayUrl().equals(mUrl) && dataManager.getPosition() == 0) {
            ToastUitl.showShort("已经到顶了");
        } else {
            playMusic(mUrl);
        }
    }

    @OnClick(R.id.btn_play)
    public void onPlayClick() {
        if (playerService != null) {
            // Playing pauses and paused resumes. Any other state except a pending prepare loads
            // mUrl again.
            if (playerService.getState() == Player.STATE_PLAY) { //如果当前播放单击了暂停
                playerService.pause();
            } else if (playerService.getState() == Player.STATE_PAUSE) { //当前暂停，点击播放暂停
                playerService.replay();
            } else if (playerService.getState() != Player.STATE_RESET) {
                playMusic(mUrl);
            }
        }
    }

    /**
     * Also called by updatePlaybackState when a chapter finishes, which is how playback runs on
     * through the book.
     */
    private void next() {
        LogUtil.e("play next");
        mUrl = dataManager.getNextUrl();
        // End of the list is reached when the next URL (or its downloaded file) is the one already
        // playing and the position is the last index. With 20 chapters that index is 19.
        String playing = playerService.getPlayUrl();
        if ((playing.equals(mUrl) || playing.equals(DownloadUtil.get().getFilePathByUrl(mUrl)))
                && dataManager.getNovelDetail().data.size() - 1 == dataManager.getPosition()) {
            ToastUitl.showShort("已经没有了");
        } else {
            playMusic(mUrl);
        }
    }

    /**
     * The ll_baocuo item opens MyMessageActivity in its TYPE_BAOCUO mode. The ll_cuigeng item
     * sends a request for the current mov id and toasts the server's string; a failure is ignored.
     */
    @OnClick({R.id.ll_cuigeng, R.id.ll_baocuo})
    public void onTitleClick(View v) {
        switch (v.getId()) {
            case R.id.ll_baocuo:
                Bundle bunlde = new Bundle();
                bunlde.putInt("type", MyMessageActivity.TYPE_BAOCUO);
                startActivity(MyMessageActivity.class, bunlde);
                break;
            case R.id.ll_cuigeng:
                Call<String> stringCall = IShuYinApi.getInstance().getApiService()
                        .cuiGengN(dataManager.getMovId());
                ResultApi.execObjData(stringCall, String.class, new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String o, String jsonStr) {
                        ToastUitl.showShort(o);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {

                    }
                });
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_collect, R.id.tv_zhangjie, R.id.tv_pinglun, R.id.tv_share, R.id.tv_download, R.id.tv_shuimian})
    public void onBtnBottomClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect:
                opeateCollect();
                break;
            case R.id.tv_zhangjie:
                // Makes the playing book the previewed one in DataManager before the chapter list
                // opens; this screen then closes, which the download branch below does not do.
                DataManager.getInstance().setPreviewNovelCurrent();
                startActivity(ZhangJieActivity.class);
                finish();
                break;
            case R.id.tv_pinglun:
                UserInfo userInfo = App.getInstance().getUserInfo();
                // Comments need a logged-in user; without one only a toast appears, whereas
                // collecting opens LoginActivity.
                if (userInfo == null) {
                    ToastUitl.showShort("请先登录");
                } else {
                    NovelDetail novelDetail = dataManager.getNovelDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString("topic", novelDetail.show_id);
                    bundle.putString("title", novelDetail.title);
                    startActivity(CommentDialogActivity.class, bundle);
                }
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.tv_download:
                DataManager.getInstance().setPreviewNovelCurrent();
                startActivity(DownLoadActivity.class);
                break;
            case R.id.tv_shuimian:
                startActivity(SleepCloseActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the page link from the show id and reuses one dialog, refreshing its parameters
     * before each show.
     */
    private void share() {
        NovelDetail novelDetail = dataManager.getNovelDetail();
        String idStr = "http://m.audiobooks.example/show-" + novelDetail.show_id + ".html";
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
        }
        mShareDialog.setShareParams(novelDetail.title, Util.getImageUrl(novelDetail.thumb), novelDetail.description,
                idStr, ShareUtil.shareNetImg);
        mShareDialog.show();
    }

    /**
     * is_collected 1 means collected. That state sends operation 2 to remove the book, and any
     * other value sends 1 to add it. On success the flag on DataManager's play data object flips,
     * for example 0 gives operation 1 and then becomes 1. A failure changes nothing.
     */
    private void opeateCollect() {
        final NovelDetail novelData = dataManager.getPlayData();
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo == null) {
            startActivity(LoginActivity.class);
        } else {
            Call<String> call;
            if (novelData.is_collected == 1) {
                call = IShuYinApi.getInstance().getApiService().
                        operateCollection(Integer.valueOf(novelData.show_id), 2);
            } else {
                call = IShuYinApi.getInstance().getApiService().
                        operateCollection(Integer.valueOf(novelData.show_id), 1);
            }

            ResultApi.execObjData(call, Object.class, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object o, String jsonStr) {
                    if (novelData.is_collected == 1) {
                        novelData.is_collected = 2;
                    } else {
                        novelData.is_collected = 1;
                    }
                    updateCollectStatus(novelData.is_collected);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            });
        }
    }

    /**
     * Any value other than 1 shows the not-collected icon and text.
     */
    private void updateCollectStatus(int is_collected) {
        Drawable drawable;
        if (is_collected == 1) {
            drawable = getResources().getDrawable(R.drawable.ic_collect_red);
            tv_collect.setText("已收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_play_collect);
            tv_collect.setText("收藏");
        }
        // setCompoundDrawables draws with the bounds set on the drawable, so without this line the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_collect.setCompoundDrawables(null, drawable, null, null);

    }


    /**
     * Binding comes first; initSuccess is set only here, after the receiver is registered.
     */
    private void initMusic() {
        initService();
        //注册BroadcastReceiver
        mReceiver = new MusicChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Player.RECEIVER_MUSIC_CHANGE);
        registerReceiver(mReceiver, intentFilter);
        initSuccess = true;
    }

    private void initService() {
        // The player is assigned before playMusic and before the poll starts, because both
        // dereference it.
        mPlayServiceConnection = new BaseServiceConnection<PlayerService>() {
            @Override
            public void onBindSuccess() {
                playerService = mPlayServiceConnection.getService();
                playMusic(mUrl);
                mSeekHandler.post(mSeekThread); //启动seekbar进度更新线程
            }
        };
        bindService(PlayerService.class, mPlayServiceConnection);
    }

    private void playMusic(String url) {
        tv_zhangjie_name.setText(dataManager.getCurItemTitle());
        // The spinner stays visible until updatePlaybackState sees the playing state and calls
        // finishAnim.
        img_loading.setVisibility(View.VISIBLE);
        img_loading.startAnim();
        // Shows the play icon and the loading spinner until updatePlaybackState sees it playing.
        updateStopUI();
        // Each call starts its own cached thread pool and runs the file check there.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The download lookup runs off the main thread; it returns the local file path
                // when the chapter is downloaded and the original URL otherwise.
                String path = params[0];
                boolean fileExist = DownloadUtil.get().isFileExist(path);
                if (fileExist) {
                    path = DownloadUtil.get().getFilePathByUrl(path);
                }
                return path;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                // The same path already loaded is not restarted, unless a finished player
                // requires a fresh start. Reopening the screen on the playing chapter therefore
                // keeps playback going.
                if (!path.equals(playerService.getPlayUrl()) ||
                        playerService.getState() == Player.STATE_FINISH) {
                    String result = startPlay(path);
                    if (Player.LOAD_FAIL.equals(result)) {
                        ToastUitl.showShort("播放文件异常");
                    }
                }
                // After any start, the listener is set and the UI is redrawn from the player's
                // current state, which also covers a chapter that was already playing.
                initSeekBar();
                updatePlaybackState();
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), url);
    }

    /**
     * Hides the spinner only while its animation is running, so repeated calls do nothing.
     */
    private void finishAnim() {
        if (img_loading != null) {
            if (img_loading.isAnimRunning()) {
                img_loading.setVisibility(View.INVISIBLE);
                img_loading.stopAnim();
            }
        }

    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running yet; the connection's
     * onBindSuccess continues the start-up.
     */
    private <T extends BaseService> void bindService(Class<T> cls,
                                                     BaseServiceConnection<T> connection) {
        Intent intent = new Intent(this, cls);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called after each playMusic and on every change broadcast; states not listed, such as reset,
     * leave the UI unchanged.
     */
    private void updatePlaybackState() {
        Player player = Player.getPlayer();
        if (player != null) {
            // Stopped and paused show the stopped UI, playing switches to the pause icon and
            // spins the cover, and finished advances to the next chapter. At the last chapter
            // next only shows the toast.
            switch (player.getState()) {
                case Player.STATE_STOP:
                case Player.STATE_PAUSE:
                    updateStopUI();
                    updateSeekBar();
                    break;
                case Player.STATE_PLAY: //正在播放
                    updateSeekBar();
                    finishAnim();
                    // The drawable is looked up by name in the app package; getIdentifier returns
                    // 0 for an unknown name, and getDrawable then throws
                    // Resources.NotFoundException.
                    int stopID = getResources().getIdentifier("ic_music_stop", "drawable", "com.norberen.ishuyin");
                    Drawable stopDrawable = getResources().getDrawable(stopID);
                    btn_play.setBackgroundDrawable(stopDrawable);
                    startAnim();
                    break;
                case Player.STATE_FINISH: //播放完毕
                    next(); //播放结束播放下一首
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the play icon and pauses the cover rotation; it is used for both stopped and paused
     * states and right before each new load.
     */
    private void updateStopUI() {
        int playId = getResources().getIdentifier("ic_music_play", "drawable", "com.norberen.ishuyin");
        Drawable playDrawable = getResources().getDrawable(playId);
        btn_play.setBackgroundDrawable(playDrawable);
        stopAnim();
    }

    /**
     * Keeps the buttons and seek bar in step with the player whenever a
     * Player.RECEIVER_MUSIC_CHANGE broadcast arrives.
     */
    private class MusicChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check repeats the filter from initMusic, so other intents delivered here
            // are ignored.
            if (Player.RECEIVER_MUSIC_CHANGE.equals(intent.getAction())) {
                LogUtil.e("onReceive: " + Player.getPlayer().getState());
                updatePlaybackState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("allen", "PlayActivity onDestroy");
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the guard on initSuccess.
        if (initSuccess) {
            unregisterReceiver(mReceiver);
            unbindService(mPlayServiceConnection);
        }
        // Clearing every callback and message ends the 200 ms polling loop, which would otherwise
        // keep reposting itself.
        mSeekHandler.removeCallbacksAndMessages(null);
        timer.cancel();
        stopAnim();
        if (img_loading.isAnimRunning()) {
            img_loading.stopAnim();
        }
    }

    /**
     * One full turn, 0 to 359 degrees, every 4 s, repeated forever at constant speed. Later calls
     * resume the paused animation on API 19 and above, where pause and resume exist; older
     * releases restart it from 0.
     */
    private void startAnim() {
        if (animation == null) {
            animation = ObjectAnimator.ofFloat(img_play_thumb, "rotation",
                    0f, 359);
            animation.setDuration(4000); // 动画时间
            animation.setRepeatCount(ObjectAnimator.INFINITE);  // 动画次数
            animation.setInterpolator(new LinearInterpolator());//线性角速度
            animation.start();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animation.resume();
            } else {
                animation.start();
            }
        }
    }

    /**
     * On API 19 and above pausing keeps the current angle for resume; older releases cancel the
     * animation instead.
     */
    private void stopAnim() {
        if (animation != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animation.pause();
            } else {
                animation.cancel();
            }
        }
    }


}
