/*
 * Attaches debounced click listeners to three views of VIPActivity's layout so that each tap calls
 * loginVIP, buyMonthVIP or buyJiDianVIP on the target. No fields of the activity are injected;
 * each clickable view is kept only so unbind can detach its listener. unbind removes those
 * listeners and nulls target, and any later call throws IllegalStateException.
 */
package com.norberen.ishuyin.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.ishuyin.R;

public class VIPActivity_ViewBinding<T extends VIPActivity> implements Unbinder {
  /**
   * Nulled at the end of unbind, which marks the bindings as cleared.
   */
  protected T target;

  private View loginView;

  private View monthVIPView;

  private View jiDianVIPView;

  @UiThread
  public VIPActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id fails at lookup, with the quoted method name in the error message.
    view = Utils.findRequiredView(source, R.id.fl_login, "method 'loginVIP'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginVIP();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_baoyue, "method 'buyMonthVIP'");
    monthVIPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyMonthVIP();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_jidian, "method 'buyJiDianVIP'");
    jiDianVIPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyJiDianVIP();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // The listeners capture the target, so they are removed before each view reference is cleared.
    loginView.setOnClickListener(null);
    loginView = null;
    monthVIPView.setOnClickListener(null);
    monthVIPView = null;
    jiDianVIPView.setOnClickListener(null);
    jiDianVIPView = null;

    this.target = null;
  }
}
