/*
 * Binds MessageRecordActivity's title bar and routes taps on the add-message button to addMessage
 * through a debouncing listener. The button view is kept so that unbind can detach its listener.
 * unbind also nulls titleBar and target, so a second call throws.
 */
package com.norberen.ishuyin.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.commonlibrary.widget.CommonTitleBar;
import com.norberen.ishuyin.R;

public class MessageRecordActivity_ViewBinding<T extends MessageRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the click listener set in the constructor.
   */
  private View view2131230818;

  @UiThread
  public MessageRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CommonTitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ib_add_message, "method 'addMessage'");
    view2131230818 = view;
    // ButterKnife's DebouncingOnClickListener drops a tap that arrives right after another one, so
    // a quick double tap starts MyMessageActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;

    view2131230818.setOnClickListener(null);
    view2131230818 = null;

    this.target = null;
  }
}
