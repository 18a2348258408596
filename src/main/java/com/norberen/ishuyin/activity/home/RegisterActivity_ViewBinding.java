/*
 * Connects a RegisterActivity to its layout. It looks up the four text fields by id and stores
 * them in the activity. It gives the register button and the protocol link debounced click
 * listeners that call regist and goProtocal. unbind clears the fields and both listeners and
 * throws if called a second time. Field names differ from their ids, as et_name holds
 * et_rigist_name, so each lookup's description names the field.
 */
package com.norberen.ishuyin.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.ishuyin.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the register button so unbind can remove its listener.
   */
  private View view2131230768;

  private View view2131230918;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_rigist_name, "field 'et_name'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_rigist_email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_rigist_password, "field 'et_password'", EditText.class);
    target.et_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.et_rigist_pwd_confirm, "field 'et_pwd_confirm'", EditText.class);
    // If no view with this id exists, findRequiredView fails with a message naming method
    // 'regist'.
    view = Utils.findRequiredView(source, R.id.btn_regist, "method 'regist'");
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.regist();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_protocal, "method 'goProtocal'");
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goProtocal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_name = null;
    target.et_email = null;
    target.et_password = null;
    target.et_pwd_confirm = null;

    view2131230768.setOnClickListener(null);
    view2131230768 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;

    // Clearing target last marks this binding as spent for the check at the top.
    this.target = null;
  }
}
