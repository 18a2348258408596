/*
 * Gives every screen the same start-up order and some shared helpers. onCreate adds the screen to
 * a static list, sets the layout from getLayoutId, binds the views and only then calls initView.
 * onDestroy dismisses the progress dialog and removes the screen from the list. finishAllAcitivty
 * works from that list, and each screen makes its progress dialog once and reuses it.
 */
package com.norberen.commonlibrary.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base screen: sets the layout, binds the views and keeps the open screens so they can all be
 * finished at once.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so all screens of the process share it. A screen is added in onCreate and stays
     * listed until its onDestroy removes it.
     */
    private static final List<Activity> sActivities = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    public abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivities.add(this);
        setContentView(getLayoutId());
        // Must come after setContentView, because binding looks up views in the layout just set.
        // initView then finds its fields already bound.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Runs before the screen goes, so a dialog that is still showing does not outlive it.
        stopProgressDialog();
        sActivities.remove(this);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startProgressDialog() {
        startProgressDialog("加载中...");
    }

    public void startProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        // Nothing is shown on a finishing screen. If the dialog is already showing, only its
        // message changes.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Finishes every screen still open, this one included.
     */
    public void finishAllAcitivty() {
        // Works on a copy because onDestroy removes entries from sActivities. The clear that
        // follows empties the list even for screens whose onDestroy has not run yet.
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}
