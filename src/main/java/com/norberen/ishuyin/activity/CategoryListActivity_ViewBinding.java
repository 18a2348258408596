/*
 * Connects CategoryListActivity's bound fields to views found under a source view and sends list
 * item clicks to the activity's onItemClick. The constructor fills the fields and sets the
 * listener. unbind clears them, and calling unbind a second time throws IllegalStateException.
 */
package com.norberen.ishuyin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.widget.CustomTitleBar;

public class CategoryListActivity_ViewBinding<T extends CategoryListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.mListView so that unbind can still remove the listener after the field
   * has been nulled.
   */
  private View listViewView;

  @UiThread
  public CategoryListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.mCustomTitleBar = Utils.findRequiredViewAsType(source, R.id.mCustomTitleBar, "field 'mCustomTitleBar'", CustomTitleBar.class);
    // Looked up once and used both for the field and for the click listener, so the message names
    // both.
    view = Utils.findRequiredView(source, R.id.mListView, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.mListView, "field 'mListView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes all four arguments on unchanged, so the position means the same thing as in the
        // ListView.
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.mXRefreshView, "field 'mXRefreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind, so a repeated call ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCustomTitleBar = null;
    target.mListView = null;
    target.mXRefreshView = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    // Runs after the listener is cleared, so the list no longer calls into the unbound activity.
    listViewView = null;

    this.target = null;
  }
}
