/*
 * Connects a LoginActivity to its layout. The constructor looks up each required view by id and
 * writes it into the activity's fields. It attaches debounced click listeners that call the
 * activity's handlers and resolves the two label colors from the current theme. unbind reverses
 * this: it nulls the activity's view fields, detaches every listener and can run only once. The
 * four view fields keep the clicked views so their listeners can be removed later.
 */
package com.norberen.ishuyin.activity.home;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.ishuyin.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads null here to detect a second call.
   */
  protected T target;

  private View view2131230787;

  private View view2131230760;

  private View view2131230768;

  private View view2131231025;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The container view both fills the container field and receives the click that hides the
    // keyboard, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'hideSoftKeyboard'");
    target.container = view;
    view2131230787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideSoftKeyboard();
      }
    });
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
    target.cb_save_password = Utils.findRequiredViewAsType(source, R.id.cb_save_password, "field 'cb_save_password'", CheckBox.class);
    target.tv_save_password = Utils.findRequiredViewAsType(source, R.id.tv_save_password, "field 'tv_save_password'", TextView.class);
    target.cb_auto_login = Utils.findRequiredViewAsType(source, R.id.cb_auto_login, "field 'cb_auto_login'", CheckBox.class);
    target.tv_auto_login = Utils.findRequiredViewAsType(source, R.id.tv_auto_login, "field 'tv_auto_login'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    view2131230760 = view;
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one,
    // which limits repeated login submissions from a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_regist, "method 'regist'");
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.regist();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'forgetPassword'");
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });

    // Colors are resolved with the source view's context and theme, so themed color resources come
    // out as the activity would see them.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.text_green = Utils.getColor(res, theme, R.color.text_green);
    target.text_gray = Utils.getColor(res, theme, R.color.text_gray);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.et_password = null;
    target.et_account = null;
    target.cb_save_password = null;
    target.tv_save_password = null;
    target.cb_auto_login = null;
    target.tv_auto_login = null;

    // Each listener is cleared before its view reference is dropped, so the views no longer reach
    // the activity through those listeners.
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
    view2131230760.setOnClickListener(null);
    view2131230760 = null;
    view2131230768.setOnClickListener(null);
    view2131230768 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;

    this.target = null;
  }
}
