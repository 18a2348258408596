/*
 * Hosts the app's four tab fragments and a bottom navigation bar, and keeps that bar's play button
 * and spinning cover thumbnail in step with the shared Player. initView sets things up in order:
 * it requests permissions, starts PlayerService, restores the last play position in the
 * background, tries an automatic login and registers MusicChangeReceiver. It then builds the
 * fragment list and shows tab 0. Selecting a tab hides every fragment and then shows or adds the
 * chosen one, but two tabs first need a logged-in user. Without one it opens LoginActivity, and
 * onActivityResult later repeats the selection. Player-state broadcasts drive the button, the
 * animation, the saved listening record and moving on to the next item.
 */
package com.norberen.ishuyin.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.networkbench.agent.impl.NBSAppAgent;
import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.permissions.PermissionsManager;
import com.norberen.commonlibrary.permissions.PermissionsResultAction;
import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.player.PlayerService;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.NetWorkUtils;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.commonlibrary.util.ScreenListener;
import com.norberen.commonlibrary.util.TimeUtil;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.PlayPositionHelper;
import com.norberen.ishuyin.dao.PositionRecord;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.dao.RecentsRecordDao;
import com.norberen.ishuyin.fragment.FenLeiFragment;
import com.norberen.ishuyin.fragment.MainFragment;
import com.norberen.ishuyin.fragment.MineFragment;
import com.norberen.ishuyin.fragment.SiDingFragment;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.model.UserInfo;
import com.norberen.ishuyin.utils.DataManager;
import com.norberen.ishuyin.utils.KeycodeMediaUtil;
import com.norberen.ishuyin.widget.NavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * main界面
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavgationListener {

    /**
     * ButterKnife binds this view; fragments are later added into the container with this same id.
     */
    @BindView(R.id.mContainer)
    FrameLayout mContainer;
    @BindView(R.id.mNavigationView)
    NavigationView mNavigationView;

    /**
     * Request code for the LoginActivity launch; onActivityResult ignores results carrying any
     * other code.
     */
    public static final int REQUEST_CODE = 3;

    private FragmentManager fm;// 界面fragment管理类
    private FragmentTransaction transaction;//界面fragment的事物管理类
    private List<Fragment> fragments = new ArrayList<>();// 界面fragment集合
    private ImageView musicBtnView;//播放控件，用来切换到播放界面
    private Intent musicIntent;//播放service用意图
    /**
     * Written on every tab selection, including ones sent to login, so onActivityResult knows
     * which tab to open after a successful login.
     */
    private int onCheckViewId; // list on the fregment whitch to check  登录后继续跳转选中的fragment
    private ImageView musicThumbView;//播放控件，歌曲图标

    /**
     * Registered in intBrocast during initView and unregistered in onDestroy, so both must stay
     * paired.
     */
    private BroadcastReceiver mReceiver;//广播接收者

    /**
     * Stays null unless initScreenListener runs, which is why onDestroy checks it before
     * unregistering.
     */
    private ScreenListener mScreenListener;//锁屏广播
    /**
     * Both alarm fields are set only by initAlarm; cancelAlarm does nothing while alarmMgr is
     * still null.
     */
    private AlarmManager alarmMgr;//alarm
    private PendingIntent alarmIntent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The order matters: musicThumbView must be set before recovePositionRecord posts its result,
     * and musicIntent before any exit path calls stopService. The fragment list and fm must also
     * exist before initDefaultFragment(0) reads them.
     */
    @Override
    protected void initView() {
        requestManiPermissions();
        // Both statistics agents are configured before any screen work; the second also turns on
        // location services.
        StatService.setAppChannel(this, null, false);//百度统计
        NBSAppAgent.setLicenseKey("YOUR_TINGYUN_LICENSE_KEY")//听云
                .withLocationServiceEnabled(true)
                .start(this.getApplicationContext());
        // The play button and thumbnail belong to the navigation view; the receiver and the
        // animation methods change them later.
        musicBtnView = mNavigationView.getMusicBtnView();//播放控件，用来切换到播放界面
        musicThumbView = mNavigationView.getMusicThumbView();//播放控件，歌曲图标
        
        musicIntent = new Intent(MainActivity.this, PlayerService.class);//播放service需要启动,播放条件由service创建
        startService(musicIntent);//启动播放器

        // Runs asynchronously, so the thumbnail may appear after the first tab is already showing.
        recovePositionRecord();
        autoLogin();//自动登录
        intBrocast();//注册播放列表变化广播
        initMediaButtonBrocast();//锁屏状态控制
        initFragments();
        // Must run before any playMusic call, because that consults DownloadUtil for local copies;
        // onDestroy releases it.
        DownloadUtil.get().init(this);

        fm = getSupportFragmentManager();
        mNavigationView.setOnNavgationListener(this);
        initDefaultFragment(0);
    }

    /**
     * After one second on the main thread, compares the current time with a fixed moment parsed by
     * TimeUtil and finishes the activity once that moment has passed.
     */
    private void addTimeLimit() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                long compare = TimeUtil.getTimeMillis("2018-2-10");
                if (time > compare){
                    finish();
                }
            }
        },1000);
    }

    /**
     * 注册锁屏状态下，耳机控制广播
     */
    private void initMediaButtonBrocast(){
        // The preference defaults to false, so headset-button control in lock state is off until
        // the user enables it.
        boolean is_media = PreferencesUtil.getBoolean(this,"sw_media",false);
        if (is_media){
            KeycodeMediaUtil.getInstance().regist(this);
        }
    }

    /**
     * 注册屏幕状态监听广播
     */
    private void initScreenListener(){
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
            }

            @Override
            public void onScreenOn() {
                // When the screen turns on, OnePxActivity is opened and the alarm set at
                // screen-off is cancelled.
                startActivity(OnePxActivity.class);
                cancelAlarm();
            }

            @Override
            public void onScreenOff() {
                initAlarm();
            }
        });
    }

    private void cancelAlarm(){
        LogUtil.e("cancelAlarm");
        // Passing the stored alarmIntent cancels the repeating alarm registered by initAlarm.
        if (alarmMgr != null)
            alarmMgr.cancel(alarmIntent);
    }

    private void initAlarm(){
        LogUtil.e("initAlarm");
        alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with the same AlarmReceiver intent yields a matching PendingIntent, so
        // cancelAlarm reaches the alarm scheduled here.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is 6 * 60 = 360 seconds after the screen goes off.
        calendar.add(Calendar.SECOND, 6 * 60);

        // Later triggers repeat every 120000 ms, which is two minutes.
        int interval = 120000;

        // RTC_WAKEUP fires on wall-clock time and wakes the device if it is asleep.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                interval, alarmIntent);
    }

    /**
     * Static nested so the system can create it without a MainActivity instance; it only logs the
     * received action.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("AlarmReceiver: " + intent.getAction());
        }
    }

    /**
     * Reads the last saved position and its stored book detail off the main thread. The result is
     * null when there is no position record, no matching recents entry or an entry that does not
     * parse. The thumbnail is then loaded on the main thread.
     */
    private void recovePositionRecord(){
        new AsyncTask<String,String,String>(){

            @Override
            protected String doInBackground(String... strings) {
                // The position record's show_id is the key used to load the matching recents entry
                // below.
                PositionRecord positionRecord = PlayPositionHelper.getInstance(MainActivity.this).getPositionRecord();
                if (positionRecord != null) {
                    RecentsRecordDao recentsRecordDao = DaoHelper.getInstance().getRecentsRecordDao();
                    RecentsRecord recentsRecord = recentsRecordDao.load(positionRecord.show_id);
                    if (recentsRecord != null) {
                        String jsonStr = recentsRecord.getContentStr();
                        NovelDetail novelDetail = GsonUtil.gsonToBean(jsonStr, NovelDetail.class);
                        if (novelDetail != null) {
                            // Publishes the book and item position to DataManager, which
                            // onMusicPlay and the receiver read later.
                            DataManager.getInstance().setCurrentNovelData(novelDetail, positionRecord.itemPos);
                            return novelDetail.thumb;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String url) {
                super.onPostExecute(url);
                // A null or empty thumb address leaves the thumbnail unchanged.
                if (!TextUtils.isEmpty(url)){
                    DataManager.getInstance().loadThumb(musicThumbView ,url);
                }

            }
        }.execute();

    }

    /**
     * 处理手机平台通用权限
     */
    private void requestManiPermissions() {
        // Below Lollipop no runtime request is made here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(MainActivity.this, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(String permission) {
                    LogUtil.e("PermissionsManager -- onDenied:" + permission);
                    // Denials of READ_LOGS and MOUNT_UNMOUNT_FILESYSTEMS are ignored; each denial
                    // of any other permission opens a new warning dialog.
                    if (permission.equals(Manifest.permission.READ_LOGS) || permission.equals(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)) {
                        return;
                    }
                    initPermissionDialog();
                }
            });
        }
    }

    private void initPermissionDialog() {
        // The positive button, labelled cancel, closes the activity; the negative button opens
        // this app's system details page, built from "package:" plus the package name.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("应用没有完全获取权限，请重新打开应用，或者到设置页面添加权限以后再从新打开")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }).create();
        alertDialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.e("onRequestPermissionsResult");
        // Hands the results to PermissionsManager so it can report them to the
        // PermissionsResultAction registered in requestManiPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * 自动登录
     */
    private void autoLogin(){
        // Stored under the "logininfo" file; when the flag is false no login is attempted and the
        // user stays null.
        boolean isAutoLogin = PreferencesUtil.getBoolean(this, "logininfo", "isAutoLogin", false);
        if (isAutoLogin) {
            String userinfo = getSession();
            // A cached session that parses sets the user without any network call; an empty or
            // unparsable cache falls back to a network login.
            if (!"".equals(userinfo)) {
                UserInfo info = GsonUtil.gsonToBean(userinfo,UserInfo.class);
                if (info == null) {
                    loginNet();
                }else {
                    App.getInstance().setUserInfo(info);
                }
            }else{
                loginNet();
            }
        }
    }

    private void loginNet() {
        // With no network nothing happens and App's user stays unset.
        if (NetWorkUtils.isNetConnected(this)) {
            // Credentials come from the same "logininfo" file, each defaulting to an empty string.
            String username = PreferencesUtil.getString(this,"logininfo", "account", "");
            String password = PreferencesUtil.getString(this,"logininfo", "password", "");
            Call<String> call = IShuYinApi.getInstance().getApiService().loginUser(username, password);
            // Success stores the returned user in App; failure is only logged.
            ResultApi.execObjData(call, UserInfo.class, new ResponseListener<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo, String data) {
                    LogUtil.e("自动登录成功");
                    App.getInstance().setUserInfo(userInfo);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    LogUtil.d("自动登录失败");
                }
            });
        }
    }

    /**
     * register music  will change music broadcast
     */
    private void intBrocast() {
        // Both actions go to one receiver, which tells them apart by action string.
        mReceiver = new MusicChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Player.RECEIVER_MUSIC_CHANGE);
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        
        registerReceiver(mReceiver, intentFilter);

    }

    /**
     * 播放音乐的方法
     * 
     * @param url
     *            播放地址
     */
    private void playMusic(String url) {
        // A downloaded copy replaces the remote address, so the comparison below and later
        // getPlayUrl calls see the local path.
        boolean fileExist = DownloadUtil.get().isFileExist(url);//是否是听的下载的文件
        if (fileExist) {
            url = DownloadUtil.get().getFilePathByUrl(url);//如果本地存在，直接播本地文件
        }
        Player player = Player.getPlayer();
        // The player is restarted only when the address differs from the one already loaded, or
        // when the player has finished. Calling this with the track that is already
        // playing or paused therefore leaves it alone instead of restarting it.
        if (!url.equals(player.getPlayUrl()) || player.getState() == Player.STATE_FINISH) {// 判断播放地址与之前是否一致或者之前播放状态是完成状态
            String result = player.play(this, url);
            // Only LOAD_FAIL is reported to the user; other results are ignored.
            if (Player.LOAD_FAIL.equals(result)) {
                ToastUitl.showShort("播放文件异常");
            }
        }
    }

    /**
     * 初始化第一次进入的界面
     * @param defaultIndex
     */
    private void initDefaultFragment(int defaultIndex){
        // Adds the first tab with tag "TAB-0" without hiding anything, since nothing is in the
        // container yet.
        transaction = fm.beginTransaction();
        transaction.add(R.id.mContainer,fragments.get(defaultIndex),getFragmentTag(defaultIndex));
        transaction.commit();
    }

    /**
     * 初始化主界面
     */
    private void initFragments() {
        // The list order sets the tab indices 0 to 3, and onActivityResult relies on it: index 2
        // is SiDingFragment and index 3 is MineFragment.
        fragments.add(new MainFragment());
        fragments.add(new FenLeiFragment());
        fragments.add(new SiDingFragment());
        fragments.add(new MineFragment());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the dialog decides; the key does not go on to finish the activity
            initExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built lazily on the first back press and then reused.
     */
    private AlertDialog alertDialog;

    /**
     * 初始化退出弹出窗
     */
    private void initExitDialog(){
        if (alertDialog == null){
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
            normalDialog.setMessage("确定退出爱书音吗?");
            // Cancel only dismisses; minimize moves the task to the background and keeps playback
            // running.
            normalDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            normalDialog.setNeutralButton("最小化", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveTaskToBack(false);
                }
            });
            normalDialog.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The session is saved first so autoLogin can restore the user on the next
                    // start; the player service is then stopped before the process exits.
                    saveSession();
                    stopService(musicIntent);
                    finishAllAcitivty();
                    System.exit(0);
                }
            });
            alertDialog = normalDialog.create();
        }
        alertDialog.show();
    }

    /**
     * 获取登录userinfo
     * @return
     */
    private String getSession(){
        // Read by autoLogin and written by saveSession as the current user's JSON.
        return PreferencesUtil.getString(this, "userinfo");
    }

    /**
     * 保存缓存userinfo
     */
    private void saveSession() {
        PreferencesUtil.putString(this, "userinfo", GsonUtil.toJsonString(App.getInstance().getUserInfo()));
    }

    /**
     * 退出登录
     * set userinfo = null
     * clear cookie
     */
    private void exitLogin(){
        // The progress dialog stays up until one of the callbacks stops it.
        startProgressDialog("正在退出");
        saveSession();
        Call<String> call = IShuYinApi.getInstance().getApiService().logOut();
        ResultApi.execObjData(call, Object.class, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object o, String data) {
                // On success the API session is cleared and the session saved again before
                // exiting; on failure the app still finishes all activities and exits.
                IShuYinApi.getInstance().setSession("");
                saveSession();
                stopProgressDialog();
                finishAllAcitivty();
                stopService(musicIntent);
                System.exit(0);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                stopProgressDialog();
                finishAllAcitivty();
                LogUtil.e("exit onFail msg:" + msg);
                System.exit(0);
            }

        });
        // Clears the in-memory user right after the logout request is handed to ResultApi.
        App.getInstance().setUserInfo(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onNavigationChanged(int index, int ViewId) {
        onCheckViewId = ViewId;
        if (!checkForMineLogin(ViewId)){
            transaction = fm.beginTransaction();
            Fragment mCurrentFragment = fragments.get(index);
            String tag = getFragmentTag(index);

            // Hiding every fragment the manager holds before showing one leaves only the chosen
            // tab visible. For example, opening index 1 for the first time hides TAB-0 and adds
            // FenLeiFragment as TAB-1; going back to 0 hides both and shows TAB-0.
            List<Fragment> list = fm.getFragments();
            for (Fragment f : list) {
                transaction.hide(f);
            }

            // Each fragment is added once and is only shown or hidden after that, so its state
            // survives tab switches.
            if (mCurrentFragment.isAdded()) {
                transaction.show(mCurrentFragment);
            } else {
                transaction.add(R.id.mContainer, mCurrentFragment, tag);
            }
            transaction.commit();
        }
    }

    /**
     * 检查是否要登录后才能操作
     * @param viewId
     * @return
     */
    private boolean checkForMineLogin(int viewId){
        boolean isNeedLogin = false;
        // Only the nav_mine and nav_siding tabs require a user; the other tabs never trigger
        // login.
        if ((viewId == R.id.nav_mine || viewId == R.id.nav_siding)
                && App.getInstance().getUserInfo() == null){
            startActivityForResult(LoginActivity.class, REQUEST_CODE);
            isNeedLogin = true;
        }
        return isNeedLogin;
    }

    @Override
    public void onMusicPlay() {
        // Without current music, tapping the play control does nothing; otherwise PlayActivity
        // gets the show id, item position and normal type.
        if (DataManager.getInstance().isMusicExist()) {
            Bundle bundle = new Bundle();
            bundle.putString("showId", DataManager.getInstance().getShowId());
            bundle.putInt("itemPos", DataManager.getInstance().getPosition());
            bundle.putInt("type", PlayActivity.type_nomal);
            startActivity(PlayActivity.class, bundle);
        }
    }

    /**
     * Created on the first playing state and then paused or resumed, so rotation continues from
     * where it stopped.
     */
    private ObjectAnimator animation;//动画
    
    /**
     * 广播接收者，接收播放音频广播，控制底部按钮变化
     */
    private class MusicChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Player player = Player.getPlayer();
            // Nothing is handled while the player singleton is null.
            if (player != null) {
                if (Player.RECEIVER_MUSIC_CHANGE.equals(action)) {// 音频状态改变的广播
                    // Stopped and paused show the play button; playing also writes the listening
                    // record.
                    switch (player.getState()) {
                        case Player.STATE_STOP:// 未玩状态
                        case Player.STATE_PAUSE:// 暂停状态
                            musicBtnView.setVisibility(View.VISIBLE);
                            stopAnim();
                            break;
                        case Player.STATE_PLAY:// 开始播放状态
                            musicBtnView.setVisibility(View.GONE);
                            startAnim();
                            DataManager.getInstance().saveRecord(MainActivity.this);
                            break;
                        case Player.STATE_FINISH:// 播放完成状态
                            // Stops at the end of the list. The stop only happens when the next
                            // address (or its downloaded file) equals the current one and the
                            // position is the last index. For example, with 10 items and position
                            // 9, the check is 10 - 1 == 9. Otherwise playback moves on to the next
                            // address.
                            String mUrl = DataManager.getInstance().getNextUrl();
                            // This can be a local file path, because playMusic swaps in downloaded
                            // paths; that is why the check below compares both forms.
                            String playing = Player.getPlayer().getPlayUrl();
                            // already at the last position in the list
                            if ((playing.equals(mUrl) || playing.equals(DownloadUtil.get().getFilePathByUrl(mUrl)))
                                    && DataManager.getInstance().getNovelDetail().data.size() - 1 == DataManager.getInstance().getPosition()) {
                                ToastUitl.showShort("已经没有了");
                                return;
                            }
                            // The finished state makes playMusic start this address even if it
                            // equals the current one.
                            playMusic(mUrl);
                            break;
                        default:
                            break;
                    }
                }else if (AudioManager.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")){
                    // A missing extra cannot reach this point because of the hasExtra guard;
                    // values other than 1 and 0 are ignored.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {//headset insert
                        // Plugging in resumes only when the "sw_charu" switch is on and the player
                        // is paused.
                        boolean ischaru = PreferencesUtil.getBoolean(MainActivity.this, "sw_charu", false);
                        if (ischaru && player.isPaused()){
                            player.replay();
                        }
                        LogUtil.e("插入耳机");
                    } else if (state == 0) {//headset bachu
                        // Unplugging pauses only when the "sw_bachu" switch is on and the player
                        // is playing.
                        boolean isbachu = PreferencesUtil.getBoolean(MainActivity.this, "sw_bachu", false);
                        if (isbachu && player.isPlaying()){
                            player.pause();
                        }
                        LogUtil.e("bachu耳机");
                    }
                }

                
                // Runs after each handled broadcast, except the end-of-list case, which returns
                // before reaching it.
                if (DataManager.getInstance().isMusicExist()) {
                    DataManager.getInstance().loadThumb(musicThumbView ,DataManager.getInstance().getThumb());//更新音频歌曲头像
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login launch is handled. With a user now set, the stored tab id maps to index 3
        // for nav_mine and 2 for nav_siding; the repeated call no longer redirects because the
        // user exists. Without a user the bar returns to the main tab.
        if (requestCode == REQUEST_CODE){
            if (App.getInstance().getUserInfo() != null){
                if (onCheckViewId == R.id.nav_mine){
                    onNavigationChanged(3,onCheckViewId);
                }else if (onCheckViewId == R.id.nav_siding){
                    onNavigationChanged(2,onCheckViewId);
                }
            }
            else {
                mNavigationView.resetMain();
            }
        }
    }

    /**默认还原主页面按钮*/
    public void resetMain(){
        mNavigationView.resetMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in intBrocast; the screen listener and DownloadUtil are
        // released here as well.
        unregisterReceiver(mReceiver);
        stopAnim();//activity destroy，but xuanfuanniu anim don't stop,must stop.
        if (mScreenListener != null){
            mScreenListener.unregisterListener();
        }
        DownloadUtil.get().destroy();
    }

    /**
     * 更新底部播放小控件动画
     */
    private void startAnim(){
        // The first call builds a linear rotation from 0 to 359 degrees lasting 4000 ms that
        // repeats forever.
        if (animation == null) {
            animation = ObjectAnimator.ofFloat(musicThumbView, "rotation", 0f, 359f);
            animation.setDuration(4000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());//设置匀速动画
            animation.start();
        }else {
            // Animator.pause and resume exist from KitKat on; older versions restart the animation
            // from the beginning instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                animation.resume();
            }else {
                animation.start();
            }
        }
    }

    /**
     * 停止动画
     */
    private void stopAnim(){
        // Before the first playing state there is no animator, so nothing happens.
        if (animation != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                animation.pause();//android4.4
            }else {
                animation.cancel();
            }
        }
    }

    /**
     * 获取tag
     * @param index
     * @return
     */
    private String getFragmentTag(int index){
        // Builds the fragment tag, for example index 2 gives "TAB-2", used when fragments are
        // added.
        return "TAB-" + index;
    }


}
