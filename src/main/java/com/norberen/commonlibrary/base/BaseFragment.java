/*
 * Gives every fragment a fixed set-up order. onCreateView inflates getLayoutResource and binds the
 * views to this fragment, and onViewCreated then runs initView on the bound fields. The progress
 * dialog is made lazily against the host activity and is dismissed in onDestroyView.
 */
package com.norberen.commonlibrary.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base page: inflates the layout, binds the views, then calls initView once the activity is set.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Made on the first startProgressDialog call and reused. Unlike BaseActivity, its message is
     * set only once, when it is created.
     */
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutResource();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Runs before the view is dropped, so a dialog shown from this page is dismissed along
        // with it.
        stopProgressDialog();
        super.onDestroyView();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startProgressDialog() {
        if (mProgressDialog == null) {
            // The fragment must be attached here, because getActivity supplies the dialog's
            // context.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
