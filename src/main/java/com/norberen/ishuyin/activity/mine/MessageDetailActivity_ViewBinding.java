/*
 * Connects MessageDetailActivity's view fields to an inflated layout and later releases them. The
 * constructor finds each view by id in source and writes it into the matching field on target.
 * findRequiredViewAsType also checks the view's type, so the layout must contain all ten ids.
 * unbind nulls the same fields, then drops target, so a second unbind throws.
 */
package com.norberen.ishuyin.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norberen.ishuyin.R;
import com.norberen.ishuyin.widget.CustomTitleBar;

public class MessageDetailActivity_ViewBinding<T extends MessageDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public MessageDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCustomTitleBar = Utils.findRequiredViewAsType(source, R.id.mCustomTitleBar, "field 'mCustomTitleBar'", CustomTitleBar.class);
    target.me_img = Utils.findRequiredViewAsType(source, R.id.me_img, "field 'me_img'", ImageView.class);
    target.reply_img = Utils.findRequiredViewAsType(source, R.id.reply_img, "field 'reply_img'", ImageView.class);
    target.me_name = Utils.findRequiredViewAsType(source, R.id.me_name, "field 'me_name'", TextView.class);
    target.reply_name = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'reply_name'", TextView.class);
    target.me_content = Utils.findRequiredViewAsType(source, R.id.me_content, "field 'me_content'", TextView.class);
    target.reply_content = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'reply_content'", TextView.class);
    target.me_time = Utils.findRequiredViewAsType(source, R.id.me_time, "field 'me_time'", TextView.class);
    target.reply_time = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'reply_time'", TextView.class);
    // reply_container is bound as a plain View, so there is no type cast and any view class is
    // accepted under that id.
    target.reply_container = Utils.findRequiredView(source, R.id.reply_container, "field 'reply_container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind after the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCustomTitleBar = null;
    target.me_img = null;
    target.reply_img = null;
    target.me_name = null;
    target.reply_name = null;
    target.me_content = null;
    target.reply_content = null;
    target.me_time = null;
    target.reply_time = null;
    target.reply_container = null;

    // target is cleared last, so any later unbind call hits the IllegalStateException above.
    this.target = null;
  }
}
