/*
 * Wires MainFragment to its layout: the constructor looks up seven views by id into the fragment's
 * fields, then gives five more views click listeners that call the fragment's navigation methods.
 * Each of those five views is also kept in a field of this binding, so that unbind can later
 * detach the listeners and null the fragment's fields; the constructor must run before unbind, and
 * unbind may run only once.
 */
package com.norberen.ishuyin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.norberen.commonlibrary.widget.banner.BannerView;
import com.norberen.ishuyin.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  private View wanJieView;
  private View lianZaiView;
  private View moreTuijianView;
  private View moreReboView;
  private View moreZuixinView;

  @UiThread
  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id, and the quoted string names the field
    // or method in that error, so every id here must exist in the inflated layout.
    target.mTuiJianRecycler = Utils.findRequiredViewAsType(source, R.id.mTuiJianRecycler, "field 'mTuiJianRecycler'", RecyclerView.class);
    target.mReboRecycler = Utils.findRequiredViewAsType(source, R.id.mReboRecycler, "field 'mReboRecycler'", RecyclerView.class);
    target.mZuiXinRecycler = Utils.findRequiredViewAsType(source, R.id.mZuiXinRecycler, "field 'mZuiXinRecycler'", RecyclerView.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.mBannerView, "field 'mBannerView'", BannerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // Looked up as a plain View with no cast, unlike the neighbouring fields.
    target.sc_main_content = Utils.findRequiredView(source, R.id.sc_main_content, "field 'sc_main_content'");
    // The id and the field name differ here: the view with id mXRefreshView fills
    // mXRefreshViewMain.
    target.mXRefreshViewMain = Utils.findRequiredViewAsType(source, R.id.mXRefreshView, "field 'mXRefreshViewMain'", XRefreshView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_wanjie, "method 'toWanJie'");
    wanJieView = view;
    // The debouncing listener drops further clicks until the main thread has finished with the
    // current one, so a quick double tap calls toWanJie once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWanJie();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lianzai, "method 'toLianZai'");
    lianZaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLianZai();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_tuijian, "method 'toTuijian'");
    moreTuijianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTuijian();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_rebo, "method 'toRebo'");
    moreReboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRebo();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_zuixin, "method 'toZuixin'");
    moreZuixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toZuixin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here, because the last step below clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTuiJianRecycler = null;
    target.mReboRecycler = null;
    target.mZuiXinRecycler = null;
    target.mBannerView = null;
    target.et_search = null;
    target.sc_main_content = null;
    target.mXRefreshViewMain = null;

    // Listeners are removed as well as the references: each anonymous listener holds the fragment,
    // so a view that outlives the binding would otherwise keep it reachable.
    wanJieView.setOnClickListener(null);
    wanJieView = null;
    lianZaiView.setOnClickListener(null);
    lianZaiView = null;
    moreTuijianView.setOnClickListener(null);
    moreTuijianView = null;
    moreReboView.setOnClickListener(null);
    moreReboView = null;
    moreZuixinView.setOnClickListener(null);
    moreZuixinView = null;

    this.target = null;
  }
}
