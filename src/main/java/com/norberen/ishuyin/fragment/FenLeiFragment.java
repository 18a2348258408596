/*
 * Shows a two-pane category browser: a vertical list of top-level categories fetched from the
 * server, and next to it a three-column grid of the selected category's subcategories. initView
 * sends the request, and only its success callback builds the panes, the left one first. The two
 * panes share the selected index titlePos and the list currentSonCat. Tapping a category updates
 * both and refreshes both adapters, and tapping a subcategory opens CategoryListActivity with that
 * subcategory's name and id.
 */
package com.norberen.ishuyin.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.norberen.commonlibrary.base.BaseFragment;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.recyclerview.CommonAdapter;
import com.norberen.commonlibrary.recyclerview.MultiItemTypeAdapter;
import com.norberen.commonlibrary.recyclerview.SpacesItemDecoration;
import com.norberen.commonlibrary.recyclerview.ViewHolder;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.CategoryListActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.Category;
import com.norberen.ishuyin.model.SonCats;

import java.util.ArrayList;

import retrofit2.Call;

public class FenLeiFragment extends BaseFragment {
	@BindView(R.id.rv_cat)
	RecyclerView rv_cat;
	@BindView(R.id.rv_list)
	RecyclerView rv_list;
	@BindColor(R.color.p1)
	int color_p1;

	private Activity mActivity;
	private ArrayList<Category> data;
	private CommonAdapter mTitleAdapter;
	private CommonAdapter mListAdapter;
	/**
	 * Index into data of the highlighted category. It starts at 0, so the first category is
	 * selected before any tap.
	 */
	private int titlePos;
	/**
	 * The grid adapter holds this same list object, so it is cleared and refilled in place, never
	 * replaced, which keeps the adapter showing the current contents.
	 */
	ArrayList<SonCats> currentSonCat = new ArrayList<>();

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_fen_lei;
	}

	@Override
	protected void initView() {
		mActivity = getActivity();


		Call<String> jsonData = IShuYinApi.getInstance().getApiService().getCategoryData();
		ResultApi.execListData(jsonData, Category.class, new ResponseListener<ArrayList<Category>>() {
			@Override
			public void onSuccess(ArrayList<Category> mData, String jsonStr) {
				data = mData;
				initLeftView();
				initRightView();

			}

			@Override
			public void onFail(int errorCode, String msg) {

			}
		});


	}

	private void initRightView() {
		// On this first call titlePos is 0, so data must hold at least one category for data.get
		// to succeed.
		currentSonCat.addAll(data.get(titlePos).son_cats);

		rv_list.addItemDecoration(new SpacesItemDecoration(mActivity, 5));
		GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_list.setLayoutManager(layoutManager);

		mListAdapter = new CommonAdapter<SonCats>(mActivity, R.layout.item_category_list, currentSonCat) {
			@Override
			protected void convert(ViewHolder holder, SonCats sonCats, int position) {
				holder.setText(R.id.tv_title, sonCats.cat_name);
			}
		};
		rv_list.setAdapter(mListAdapter);
		mListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// position indexes currentSonCat, which at this moment holds the subcategories of
				// the category at titlePos.
				SonCats sonCats = currentSonCat.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("title", sonCats.cat_name);
				bundle.putString("catId", sonCats.cat_id);
				startActivity(CategoryListActivity.class, bundle);
			}
		});
	}

	private void initLeftView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_cat.setLayoutManager(layoutManager);

		mTitleAdapter = new CommonAdapter<Category>(mActivity, R.layout.item_category_title, data) {
			@Override
			protected void convert(ViewHolder holder, Category category, int position) {
				TextView tv_title = holder.getView(R.id.tv_title);
				// Each row compares its position with titlePos: the selected title gets color_p1
				// and all the others black. After notifyDataSetChanged every row is rebound, so
				// the highlight moves to the tapped row.
				if (position == titlePos) {
					tv_title.setTextColor(color_p1);
				} else {
					tv_title.setTextColor(Color.BLACK);
				}
				tv_title.setText(category.cat_name);
			}
		};
		rv_cat.setAdapter(mTitleAdapter);
		mTitleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				titlePos = position;
				mTitleAdapter.notifyDataSetChanged();
				// Clearing before addAll replaces the grid contents; without it, subcategories
				// from earlier selections would pile up in the list.
				currentSonCat.clear();
				currentSonCat.addAll(data.get(titlePos).son_cats);
				mListAdapter.notifyDataSetChanged();
			}
		});
	}

}
