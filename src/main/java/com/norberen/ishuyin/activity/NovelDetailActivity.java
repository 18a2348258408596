/*
 * Shows one novel's detail screen. initView requests the novel by the "book_id" extra, which must
 * be a decimal integer string because it goes through Integer.valueOf. On success it stores the
 * detail, saves the raw JSON with title, people and cover as a local record, and fills the views.
 * The author/actor, download and collect handlers return early while mNovelDetail is still null.
 * The chapter list has no adapter until showDetail runs, so it shows no rows to tap before the
 * detail loads. Collecting sends a toggle request and changes the label only after the server
 * accepts it.
 */
package com.norberen.ishuyin.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.adapter.ZhangJieListAdapter;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.DataRecords;
import com.norberen.ishuyin.model.Novel;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.utils.DataManager;
import com.norberen.ishuyin.utils.GlideUtil;
import com.norberen.ishuyin.utils.Util;
import com.norberen.ishuyin.widget.CustomTitleBar;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 小说详情：封面、作者、演播、简介、收藏和章节列表
 */
public class NovelDetailActivity extends BaseActivity {
    @BindView(R.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R.id.img_thumb)
    ImageView img_thumb;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_author)
    TextView tv_author;
    @BindView(R.id.tv_actor)
    TextView tv_actor;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.tv_collect)
    TextView tv_collect;
    @BindView(R.id.lv_zhangjie)
    ListView lv_zhangjie;

    /**
     * Null until the detail request succeeds, and left null when the response has no show_id.
     */
    private NovelDetail mNovelDetail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_novel_detail;
    }

    @Override
    protected void initView() {
        String book_id = getIntent().getStringExtra("book_id");
        // The dialog is closed in both callbacks, so it never outlives the response.
        startProgressDialog();
        Call<String> call = IShuYinApi.getInstance().getApiService()
                .getNovelDetail(Integer.valueOf(book_id));
        ResultApi.execObjData(call, NovelDetail.class, new ResponseListener<NovelDetail>() {
            @Override
            public void onSuccess(NovelDetail novelDetail, String jsonStr) {
                stopProgressDialog();
                // A response without show_id is treated as no novel, as PlayActivity does.
                if (novelDetail.show_id == null) {
                    finish();
                } else {
                    mNovelDetail = novelDetail;
                    // Kept as PlayActivity.requestNetData keeps it: 私订 lists only the downloads of kept books.
                    DaoHelper.getInstance().getDataRecordsDao().insertOrReplace(new DataRecords(novelDetail.show_id,
                            jsonStr, novelDetail.director, novelDetail.actor, novelDetail.title, novelDetail.thumb));
                    showDetail();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the views stay empty and mNovelDetail stays null, so the guarded
                // buttons do nothing.
                stopProgressDialog();
            }
        });
    }

    private void showDetail() {
        mCustomTitleBar.setTitle(mNovelDetail.title);
        GlideUtil.loadImage(Util.getImageUrl(mNovelDetail.thumb), img_thumb);
        tv_name.setText(mNovelDetail.title);
        tv_author.setText("作者： " + mNovelDetail.director);
        tv_actor.setText("演播： " + mNovelDetail.actor);
        tv_description.setText(mNovelDetail.description);
        // The label and icon start from the server's is_collected value, where 1 means collected.
        updateCollectStatus(mNovelDetail.is_collected);
        lv_zhangjie.setAdapter(new ZhangJieListAdapter(this, mNovelDetail.show_id, mNovelDetail.title,
                mNovelDetail.data));
    }

    @OnItemClick(R.id.lv_zhangjie)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The previewed book becomes the playing one at this chapter, so PlayActivity type 0
        // finds it in memory.
        DataManager.getInstance().setPreviewNovel(mNovelDetail);
        DataManager.getInstance().setPosition(position);
        // The extras give PlayActivity the book id, the chapter index and the normal play mode.
        // The same index is also stored in DataManager just above.
        Bundle bundle = new Bundle();
        bundle.putString("showId", mNovelDetail.show_id);
        bundle.putInt("itemPos", position);
        bundle.putInt("type", PlayActivity.type_nomal);
        startActivity(PlayActivity.class, bundle);
    }

    @OnClick({R.id.tv_author_more, R.id.tv_actor_more})
    public void onMoreClick(View v) {
        if (mNovelDetail == null) {
            return;
        }
        ArrayList<Novel> books;
        String title;
        // The author button lists the director's other books under "<director>的作品". The actor
        // button lists the narrated books under "<actor>的演播".
        if (v.getId() == R.id.tv_author_more) {
            books = mNovelDetail.director_books;
            title = mNovelDetail.director + "的作品";
        } else {
            books = mNovelDetail.actor_books;
            title = mNovelDetail.actor + "的演播";
        }
        // A missing or empty list shows a toast instead of opening an empty screen.
        if (books == null || books.isEmpty()) {
            ToastUitl.showShort("暂无更多作品");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putSerializable("data", books);
            startActivity(DetailMoreActivity.class, bundle);
        }
    }

    @OnClick(R.id.tv_download)
    public void download() {
        if (mNovelDetail != null) {
            // DownLoadActivity is started with no extras, so the book is handed over only through
            // the preview novel set here.
            DataManager.getInstance().setPreviewNovel(mNovelDetail);
            startActivity(DownLoadActivity.class);
        }
    }

    @OnClick(R.id.tv_collect)
    public void collect() {
        if (mNovelDetail == null) {
            return;
        }
        // A user who is not logged in is sent to the login screen and nothing else happens; the
        // collect button must be tapped again afterwards.
        if (App.getInstance().getUserInfo() == null) {
            startActivity(LoginActivity.class);
        } else {
            // is_collected 1 means collected: operation 2 removes it, 1 adds it. The flag flips
            // only after the server succeeds.
            int operate = mNovelDetail.is_collected == 1 ? 2 : 1;
            Call<String> call = IShuYinApi.getInstance().getApiService()
                    .operateCollection(Integer.valueOf(mNovelDetail.show_id), operate);
            ResultApi.execObjData(call, String.class, new ResponseListener<String>() {
                @Override
                public void onSuccess(String o, String jsonStr) {
                    // The toast shows the text the server returned.
                    ToastUitl.showShort(o);
                    // 1 becomes 2, and any other value becomes 1. For example, 2 becomes 1, so the
                    // label turns to 已收藏.
                    mNovelDetail.is_collected = mNovelDetail.is_collected == 1 ? 2 : 1;
                    updateCollectStatus(mNovelDetail.is_collected);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            });
        }
    }

    /**
     * Any value other than 1, such as 0 or 2, shows the uncollected icon and text.
     */
    private void updateCollectStatus(int is_collected) {
        Drawable drawable;
        if (is_collected == 1) {
            drawable = getResources().getDrawable(R.drawable.ic_collect_red);
            tv_collect.setText("已收藏");
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_play_collect);
            tv_collect.setText("收藏");
        }
        // setCompoundDrawables draws a drawable only with the bounds already set on it, so the
        // intrinsic size is applied first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_collect.setCompoundDrawables(drawable, null, null, null);
    }
}
