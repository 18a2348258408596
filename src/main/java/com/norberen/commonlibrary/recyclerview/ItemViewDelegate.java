/*
 * Contract for one list row type: its layout id, a per-item test for whether it applies, and how
 * it binds data into a ViewHolder.
 */
package com.norberen.commonlibrary.recyclerview;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
