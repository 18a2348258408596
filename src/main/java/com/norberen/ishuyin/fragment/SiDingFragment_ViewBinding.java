/*
 * Connects a SiDingFragment to its inflated layout. The constructor looks up each view by id and
 * stores it in the fragment's fields, routes clicks on the three tab views to onTabClick, and
 * resolves the p1 and w3 colors against the layout context's theme. unbind reverses this by
 * clearing the view fields and the tab listeners. It may run only once per binding, because a
 * second call finds target null and throws.
 */
package com.norberen.ishuyin.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norberen.ishuyin.R;

public class SiDingFragment_ViewBinding<T extends SiDingFragment> implements Unbinder {
  protected T target;

  /**
   * The tab views are kept so unbind can remove their click listeners.
   */
  private View viewTabDownload;

  private View viewTabCollect;

  private View viewTabRecent;

  @UiThread
  public SiDingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup is by layout id; the quoted text names the target field or method for the
    // library's error message.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'", TextView.class);
    target.tv_download_text = Utils.findRequiredViewAsType(source, R.id.tv_download_text, "field 'tv_download_text'", TextView.class);
    target.tv_collect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tv_collect'", TextView.class);
    target.tv_collect_text = Utils.findRequiredViewAsType(source, R.id.tv_collect_text, "field 'tv_collect_text'", TextView.class);
    target.tv_recent = Utils.findRequiredViewAsType(source, R.id.tv_recent, "field 'tv_recent'", TextView.class);
    target.tv_recent_text = Utils.findRequiredViewAsType(source, R.id.tv_recent_text, "field 'tv_recent_text'", TextView.class);
    target.rvDownTasks = Utils.findRequiredViewAsType(source, R.id.rvDownTasks, "field 'rvDownTasks'", ListView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mCollectListView, "field 'mListView'", ListView.class);
    target.mRecordListView = Utils.findRequiredViewAsType(source, R.id.mRecordListView, "field 'mRecordListView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tab_download, "method 'onTabClick'");
    viewTabDownload = view;
    // The debouncing listener collapses closely repeated taps before they reach onTabClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_collect, "method 'onTabClick'");
    viewTabCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_recent, "method 'onTabClick'");
    viewTabRecent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    // Colors are resolved with the context's theme, so theme-dependent color resources match what
    // the layout uses.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.p1 = Utils.getColor(res, theme, R.color.p1);
    target.w3 = Utils.getColor(res, theme, R.color.w3);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is read into a local first, so a repeated call sees null and throws instead of
    // clearing twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.img_user = null;
    target.tv_name = null;
    target.tv_download = null;
    target.tv_download_text = null;
    target.tv_collect = null;
    target.tv_collect_text = null;
    target.tv_recent = null;
    target.tv_recent_text = null;
    target.rvDownTasks = null;
    target.mListView = null;
    target.mRecordListView = null;

    // Removing the listeners stops the tab views from calling into the fragment after unbinding.
    viewTabDownload.setOnClickListener(null);
    viewTabDownload = null;
    viewTabCollect.setOnClickListener(null);
    viewTabCollect = null;
    viewTabRecent.setOnClickListener(null);
    viewTabRecent = null;

    // p1 and w3 are plain ints and keep their values after unbinding.
    this.target = null;
  }
}
