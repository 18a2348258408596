/*
 * Connects DownLoadActivity's title bar and two lists to views under a source view. It sends
 * cb_all changes to onCheckedChanged and clicks on both tv_download and img_download to download.
 * The three views with listeners are kept in fields so unbind can detach them after it clears the
 * activity's fields. A second unbind throws IllegalStateException.
 */
package com.norberen.ishuyin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.commonlibrary.widget.HListView;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.widget.CustomTitleBar;

public class DownLoadActivity_ViewBinding<T extends DownLoadActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the checked-change listener.
   */
  private View cbAllView;

  private View tvDownloadView;

  private View imgDownloadView;

  @UiThread
  public DownLoadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
    // names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", CustomTitleBar.class);
    target.lv_title = Utils.findRequiredViewAsType(source, R.id.lv_title, "field 'lv_title'", HListView.class);
    target.lv_zhangjie = Utils.findRequiredViewAsType(source, R.id.lv_zhangjie, "field 'lv_zhangjie'", ListView.class);
    // This view has no field in the activity; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.cb_all, "method 'onCheckedChanged'");
    cbAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes the button and its new state on, so the activity can select all or clear.
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "method 'download'");
    tvDownloadView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap does not queue
    // the same chapters twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download(p0);
      }
    });
    // A second view wired to the same download method, so the text and the icon act the same.
    view = Utils.findRequiredView(source, R.id.img_download, "method 'download'");
    imgDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.lv_title = null;
    target.lv_zhangjie = null;

    ((CompoundButton) cbAllView).setOnCheckedChangeListener(null);
    cbAllView = null;
    // Each listener is removed before its reference is dropped, so a later click can't reach the
    // unbound activity.
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    imgDownloadView.setOnClickListener(null);
    imgDownloadView = null;

    // Cleared last; this is what makes a second unbind throw.
    this.target = null;
  }
}
