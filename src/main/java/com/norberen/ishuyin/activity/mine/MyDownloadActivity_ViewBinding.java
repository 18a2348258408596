/*
 * Binds MyDownloadActivity's RecyclerView, all-tasks button and title bar. The button is found
 * once, cast to Button for the field, and also given a debouncing click listener that calls
 * onBtnClick. The raw view is kept so unbind can detach that listener. unbind nulls the three
 * fields and target, so a second call throws.
 */
package com.norberen.ishuyin.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.ishuyin.R;
import com.norberen.ishuyin.widget.CustomTitleBar;

public class MyDownloadActivity_ViewBinding<T extends MyDownloadActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove the click listener from the all-tasks button.
   */
  private View view2131230752;

  @UiThread
  public MyDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvDownTasks = Utils.findRequiredViewAsType(source, R.id.rvDownTasks, "field 'rvDownTasks'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click method, which is why the description names
    // both when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_all_task, "field 'btn_all_task' and method 'onBtnClick'");
    // castView checks that the found view is a Button before it is stored in the field.
    target.btn_all_task = Utils.castView(view, R.id.btn_all_task, "field 'btn_all_task'", Button.class);
    view2131230752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
    target.mCustomTitleBar = Utils.findRequiredViewAsType(source, R.id.mCustomTitleBar, "field 'mCustomTitleBar'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvDownTasks = null;
    target.btn_all_task = null;
    target.mCustomTitleBar = null;

    // Removing the listener drops the anonymous class's reference to target along with the
    // binding.
    view2131230752.setOnClickListener(null);
    view2131230752 = null;

    this.target = null;
  }
}
