/*
 * Runs the settings screen: four persisted on/off switches, the size of the download directory, a
 * confirmed clear-cache action and a link to SleepCloseActivity. initView fills in the fixed
 * save-path text and the current size of DownloadUtil's save directory, then initWifiToggle
 * restores each switch from PreferencesUtil. It also gives each switch a listener that writes the
 * new state back under the key it was read from. The media-button switch also registers or
 * unregisters KeycodeMediaUtil at the moment it changes. A single AlertDialog is built on the
 * first clear-cache tap and shown again on later taps.
 */
package com.norberen.ishuyin.activity.mine;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.util.FileUtils;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.commonlibrary.widget.AppleSwitch;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.SleepCloseActivity;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.utils.KeycodeMediaUtil;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.sw_wifi)
    AppleSwitch sw_wifi;
    @BindView(R.id.sw_bachu)
    AppleSwitch sw_bachu;
    @BindView(R.id.sw_charu)
    AppleSwitch sw_charu;
    @BindView(R.id.tv_save_path)
    TextView tv_save_path;
    @BindView(R.id.tv_current_version)
    TextView tv_current_version;
    @BindView(R.id.tv_cache)
    TextView tv_cache;
    @BindView(R.id.sw_media_button)
    AppleSwitch sw_media_button;

    /**
     * Built lazily in clearCache; both button listeners dismiss it through this field, so it must
     * be assigned before the dialog can be shown.
     */
    private AlertDialog alertDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        tv_save_path.setText("sd卡/ishuyin/download");
        // Measured once when the screen opens; the label is refreshed again only after the clear
        // action runs.
        String cacheSize = FileUtils.getCacheSize(DownloadUtil.get().getSaveDir());
        tv_cache.setText(cacheSize);

        initWifiToggle();
    }

    private void initWifiToggle() {
        // Only open_wifi defaults to true; the other three switches start off until the user has
        // saved a value.
        boolean open_wifi = PreferencesUtil.getBoolean(this, "open_wifi", true);
        sw_wifi.setToggle(open_wifi);
        sw_wifi.setOnToggleListener(new AppleSwitch.OnToggleListener() {
            @Override
            public void onSwitchChangeListener(boolean switchState) {
                // The state is written as soon as the switch changes, so leaving the screen needs
                // no separate save step.
                PreferencesUtil.putBoolean(SettingActivity.this, "open_wifi", switchState);
            }
        });

        boolean isbachu = PreferencesUtil.getBoolean(this, "sw_bachu", false);
        sw_bachu.setToggle(isbachu);
        sw_bachu.setOnToggleListener(new AppleSwitch.OnToggleListener() {
            @Override
            public void onSwitchChangeListener(boolean switchState) {
                PreferencesUtil.putBoolean(SettingActivity.this, "sw_bachu", switchState);
            }
        });

        boolean ischaru = PreferencesUtil.getBoolean(this, "sw_charu", false);
        sw_charu.setToggle(ischaru);
        sw_charu.setOnToggleListener(new AppleSwitch.OnToggleListener() {
            @Override
            public void onSwitchChangeListener(boolean switchState) {
                PreferencesUtil.putBoolean(SettingActivity.this, "sw_charu", switchState);
            }
        });

        boolean is_media = PreferencesUtil.getBoolean(this, "sw_media", false);
        sw_media_button.setToggle(is_media);
        sw_media_button.setOnToggleListener(new AppleSwitch.OnToggleListener() {
            @Override
            public void onSwitchChangeListener(boolean switchState) {
                PreferencesUtil.putBoolean(SettingActivity.this, "sw_media", switchState);
                // The preference and the KeycodeMediaUtil registration change together, so the
                // stored flag matches whether media keys are being listened to at the time of the
                // toggle.
                if (switchState) {
                    KeycodeMediaUtil.getInstance().regist(SettingActivity.this);
                } else {
                    KeycodeMediaUtil.getInstance().unRegist(SettingActivity.this);
                }
            }
        });
    }

    @OnClick(R.id.btn_sleep_close)
    public void goSleepClose() {
        startActivity(SleepCloseActivity.class);
    }

    @OnClick(R.id.btn_about_us)
    public void aboutUs() {

    }

    @OnClick(R.id.btn_clear_cache)
    public void clearCache() {

        // Reuse keeps one dialog instance; the listeners below capture the field, not the builder.
        if (alertDialog == null) {

            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(this);
            normalDialog.setMessage("确定清除缓存吗?");
            // The button labelled 取消 sits in the positive slot and only dismisses; the deleting
            // action is attached to the negative slot below.
            normalDialog.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            normalDialog.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Downloads are cleared first, then both history tables are emptied,
                            // and the size is measured last so the label shows the emptied
                            // directory.
                            DownloadUtil.get().clearAll();
                            DaoHelper.getInstance().getRecentsRecordDao().deleteAll();
                            DaoHelper.getInstance().getDataRecordsDao().deleteAll();
                            String cacheSize = FileUtils.getCacheSize(DownloadUtil.get().getSaveDir());
                            tv_cache.setText(cacheSize);
                            alertDialog.dismiss();
                        }
                    });

            alertDialog = normalDialog.create();
        }

        alertDialog.show();
    }
}
