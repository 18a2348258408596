/*
 * Builds the home screen: a banner carousel, three item grids, a search box and buttons that open
 * listing screens. initView sets up pull-to-refresh, starts the home request and hooks up the
 * keyboard search action. The request's success path fills the banner and grids from one HomeData
 * object. Both success and failure close the progress dialog and end a running pull refresh, and a
 * pull-down repeats the request and rebuilds the views from the new data. Taps on a grid item or a
 * banner open NovelDetailActivity with the item's show_id as "book_id".
 */
package com.norberen.ishuyin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.norberen.commonlibrary.base.BaseFragment;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.recyclerview.CommonAdapter;
import com.norberen.commonlibrary.recyclerview.MultiItemTypeAdapter;
import com.norberen.commonlibrary.recyclerview.SpacesItemDecoration;
import com.norberen.commonlibrary.recyclerview.ViewHolder;
import com.norberen.commonlibrary.recyclerview.full.ScrollGridLayoutManager;
import com.norberen.commonlibrary.util.KeyBordUtil;
import com.norberen.commonlibrary.util.UILRequestManager;
import com.norberen.commonlibrary.widget.banner.BannerView;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.LianZaiActivity;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.SearchActivity;
import com.norberen.ishuyin.activity.WanJieAcitivty;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.HomeData;
import com.norberen.ishuyin.model.HomeItem;
import com.norberen.ishuyin.model.Slide;
import com.norberen.ishuyin.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;

public class MainFragment extends BaseFragment {

	@BindView(R.id.mXRefreshView)
	XRefreshView mXRefreshViewMain;
	@BindView(R.id.et_search)
	EditText et_search;
	@BindView(R.id.mZuiXinRecycler)
	RecyclerView mZuiXinRecycler;
	@BindView(R.id.mReboRecycler)
	RecyclerView mReboRecycler;
	@BindView(R.id.mTuiJianRecycler)
	RecyclerView mTuiJianRecycler;
	@BindView(R.id.mBannerView)
	BannerView mBannerView;
	@BindView(R.id.sc_main_content)
	View sc_main_content;

	private Activity mActivity;
	/**
	 * Set after the first failed request and never reset, so each fragment instance retries at
	 * most once.
	 */
	private boolean first;


	/**
	 * Each call sets a layout manager and adapter on all three grids (the spacing is added once).
	 */
	private void initRecyclerViews(HomeData homeData) {
		initCommonRecycler(mTuiJianRecycler, homeData.recommend, 4);
		initCommonRecycler(mReboRecycler, homeData.hot, 4);
		initCommonRecycler(mZuiXinRecycler, homeData.zuixin, 2);
	}

	private void initCommonRecycler(RecyclerView mRecycler, final ArrayList<HomeItem> data, int rows) {

		if (mRecycler.getItemDecorationCount() == 0) {
			mRecycler.addItemDecoration(new SpacesItemDecoration(mActivity, 3));
		}
		ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(mActivity, rows);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycler.setLayoutManager(layoutManager);
		layoutManager.setScrollEnabled(false);

		// A new adapter is built around the passed list on every call, so a refresh replaces the
		// old adapter instead of updating it.
		CommonAdapter<HomeItem> mAdapter = new CommonAdapter<HomeItem>(mActivity, R.layout.item_home_list, data) {
			@Override
			protected void convert(ViewHolder holder, final HomeItem homeItem, int position) {
				holder.setText(R.id.name, homeItem.title);
				// Util.getImageUrl turns the item's thumb value into the address Glide loads, and
				// asBitmap makes Glide decode it as a still bitmap.
				String url = Util.getImageUrl(homeItem.thumb);
				Glide.with(mActivity).load(url).asBitmap().into((ImageView) holder.getView(R.id.img));
			}
		};
		mRecycler.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// data is the same list the adapter shows, so position maps directly to the tapped
				// HomeItem.
				HomeItem homeItem = data.get(position);
				Intent intent = new Intent(mActivity, NovelDetailActivity.class);
				intent.putExtra("book_id", homeItem.show_id);
				mActivity.startActivity(intent);
			}
		});
	}

	private void initBannerView(ArrayList<Slide> slide) {

		ArrayList<View> viewList = new ArrayList<View>();
		// Builds one full-width ImageView, 200 pixels high, for each slide; an empty slide list
		// gives the banner no views.
		for (int i = 0; i < slide.size(); i++) {
			ImageView image = new ImageView(mActivity);
			image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 200));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			UILRequestManager.displayImage("http://www.books.example/" + slide.get(i).img, image);
			// The slide's show_id is stored as the view's tag, so the one BannerClick class can
			// tell which slide was tapped.
			image.setTag(slide.get(i).show_id);
			image.setOnClickListener(new BannerClick());
			viewList.add(image);
		}

		mBannerView.startLoop(true);
		mBannerView.setViewList(viewList);


	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_main;
	}

	@Override
	protected void initView() {
		mActivity = getActivity();
		initMainXRefreshView();
		initData();
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches on the send, done or search IME actions, or on the key-down of a
				// hardware Enter key. event is null when an IME action fires, hence the null
				// check. Returning false lets other keys and actions go through normal handling.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
					onSearch();
					return true;
				}
				return false;
			}
		});
	}



	private void initData() {
		// The dialog shown here is closed in both the success and the failure callback.
		startProgressDialog();
		Call<String> jsonData = IShuYinApi.getInstance().getApiService().getHomeData();
		ResultApi.execObjData(jsonData, HomeData.class, new ResponseListener<HomeData>() {
			@Override
			public void onSuccess(HomeData homeData, String jsonStr) {
				initBannerView(homeData.slide);
				initRecyclerViews(homeData);
				stopProgressDialog();
				// stopRefresh runs only while a pull refresh is in progress, so loads not started
				// by a pull leave the refresh header alone.
				if (mXRefreshViewMain.mPullRefreshing) {
					mXRefreshViewMain.stopRefresh();
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (mXRefreshViewMain.mPullRefreshing) {
					mXRefreshViewMain.stopRefresh();
				}
				stopProgressDialog();
				// Retry the whole setup once after the first failure
				if (!first) {
					first = true;
					// Calling initView again reruns initMainXRefreshView, replaces the search
					// listener and sends a new request. If that one also fails, first is already
					// true, so no further attempt is made.
					initView();
				}
			}
		});
	}

	private void initMainXRefreshView() {
		mXRefreshViewMain.setPullRefreshEnable(true);
		// Only pull-down refresh is used: bottom load-more is turned off, and the view is not set
		// to refresh on its own.
		mXRefreshViewMain.setPullLoadEnable(false);
		mXRefreshViewMain.setMoveHeadWhenDisablePullRefresh(true);
		mXRefreshViewMain.setAutoRefresh(false);
		mXRefreshViewMain.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				super.onRefresh(isPullDown);
				// Only a pull-down reloads the home data; other refresh events go to the
				// superclass alone.
				if (isPullDown) {
					initData();
				}
			}
		});
	}

	public void onSearch() {
		String searchStr = et_search.getText().toString();
		// An empty box opens nothing, though text of only spaces still passes. The keyboard is
		// hidden before SearchActivity starts with the text as "search".
		if (!TextUtils.isEmpty(searchStr)) {
			KeyBordUtil.hideSoftKeyboard(et_search);
			Intent intent = new Intent(mActivity, SearchActivity.class);
			intent.putExtra("search", searchStr);
			startActivity(intent);
		}
	}

	/**
	 * Four of these buttons open WanJieAcitivty and differ only in the "type" extra (1, 1, 2 and
	 * 3). The serial button opens LianZaiActivity with no extras.
	 */
	@OnClick(R.id.btn_wanjie)
	public void toWanJie() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		startActivity(WanJieAcitivty.class, bundle);
	}

	@OnClick(R.id.btn_lianzai)
	public void toLianZai() {
		startActivity(LianZaiActivity.class);
	}

	@OnClick(R.id.btn_tuijian)
	public void toTuijian() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		startActivity(WanJieAcitivty.class, bundle);
	}

	@OnClick(R.id.btn_rebo)
	public void toRebo() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		startActivity(WanJieAcitivty.class, bundle);
	}

	@OnClick(R.id.btn_zuixin)
	public void toZuixin() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 3);
		startActivity(WanJieAcitivty.class, bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class BannerClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the show_id set in initBannerView. It is passed on as "book_id", the same
			// extra the grid taps use.
			String show_id = (String) v.getTag();

			Bundle bundle = new Bundle();
			bundle.putString("book_id", show_id);
			startActivity(NovelDetailActivity.class, bundle);
		}
	}
}
