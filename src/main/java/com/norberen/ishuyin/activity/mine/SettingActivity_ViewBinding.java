/*
 * Connects SettingActivity's annotated fields and click handlers to the views of a source
 * hierarchy, and later disconnects them. The constructor looks up each view by id and assigns the
 * typed fields. It also attaches debounced click listeners that call goSleepClose, aboutUs or
 * clearCache. The clickable views are kept in fields so that unbind can remove their listeners.
 * unbind can run only once: it clears every field, drops the listeners and nulls target, and a
 * second call throws.
 */
package com.norberen.ishuyin.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.commonlibrary.widget.AppleSwitch;
import com.norberen.ishuyin.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener, which captures the activity.
   */
  private View sleepCloseView;

  private View aboutUsView;

  private View clearCacheView;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, with the quoted field name in the error
    // message.
    target.sw_wifi = Utils.findRequiredViewAsType(source, R.id.sw_wifi, "field 'sw_wifi'", AppleSwitch.class);
    target.sw_bachu = Utils.findRequiredViewAsType(source, R.id.sw_bachu, "field 'sw_bachu'", AppleSwitch.class);
    target.sw_charu = Utils.findRequiredViewAsType(source, R.id.sw_charu, "field 'sw_charu'", AppleSwitch.class);
    target.tv_save_path = Utils.findRequiredViewAsType(source, R.id.tv_save_path, "field 'tv_save_path'", TextView.class);
    target.tv_current_version = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tv_current_version'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.sw_media_button = Utils.findRequiredViewAsType(source, R.id.sw_media_button, "field 'sw_media_button'", AppleSwitch.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sleep_close, "method 'goSleepClose'");
    sleepCloseView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on
    // clear cache reaches clearCache once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSleepClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_about_us, "method 'aboutUs'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_cache, "method 'clearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of calling setOnClickListener on views that have already
    // been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from keeping references to the views after unbind.
    target.sw_wifi = null;
    target.sw_bachu = null;
    target.sw_charu = null;
    target.tv_save_path = null;
    target.tv_current_version = null;
    target.tv_cache = null;
    target.sw_media_button = null;

    // Each listener holds the target, so removing it breaks the view-to-activity reference before
    // the stored view is dropped.
    sleepCloseView.setOnClickListener(null);
    sleepCloseView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;

    this.target = null;
  }
}
