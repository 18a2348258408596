/*
 * Lets the user pick chapters of the novel held as DataManager's preview novel and queue them for
 * download. initData splits the chapter list into pages of 50. Each page gets a label such as
 * "01-50" in labels and its sublist in dataMap under that label. The horizontal title list picks a
 * page and puts a new DownloadAdapter for it into the chapter list. The download buttons and the
 * select-all box act on whichever adapter is current. Each selected chapter becomes a
 * DownloadRequest for DownloadUtil, unless the Wi-Fi-only setting is on and Wi-Fi isn't connected.
 */
package com.norberen.ishuyin.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.multi_download.DownloadRequest;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.util.NetWorkUtils;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.commonlibrary.widget.HListView;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.adapter.DownloadAdapter;
import com.norberen.ishuyin.adapter.TitleAdapter;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.model.NovelItem;
import com.norberen.ishuyin.utils.DataManager;
import com.norberen.ishuyin.utils.Util;
import com.norberen.ishuyin.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownLoadActivity extends BaseActivity {
    @BindView(R.id.mTitleBar)
    CustomTitleBar mTitleBar;
    @BindView(R.id.lv_title)
    HListView lv_title;
    @BindView(R.id.lv_zhangjie)
    ListView lv_zhangjie;

    private TitleAdapter mTitleAdapter;
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Values are subList views of dataList, keyed by the same strings stored in labels.
     */
    private HashMap<String, List<NovelItem>> dataMap = new HashMap<>();
    private NovelDetail previewNovel;
    private ArrayList<NovelItem> dataList;
    private String showId;
    private DownloadAdapter adapter;
    private String title;
    /**
     * Index of the page last chosen in the title list.
     */
    private int titlePos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_down_load;
    }

    @Override
    protected void initView() {
        // Sets up DownloadUtil before any enqueue call in download.
        DownloadUtil.get().init(this);
        previewNovel = DataManager.getInstance().getPreviewNovel();
        title = previewNovel.title;
        mTitleBar.setTitle(title + "下载");
        dataList = previewNovel.data;
        showId = previewNovel.show_id;
        // Must run before the two list setups, because both read labels and dataMap.
        initData();
        initTitleList();
        initNovelList();
    }

    private void initTitleList() {
        mTitleAdapter = new TitleAdapter(this, labels);
        lv_title.setAdapter(mTitleAdapter);
        lv_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setChoosePos reports whether the choice changed, so tapping the page already
                // shown keeps the current adapter and its checks.
                boolean change = mTitleAdapter.setChoosePos(position);
                if (change) {
                    titlePos = position;
                    adapter = new DownloadAdapter(DownLoadActivity.this, dataMap.get(labels.get(position)));
                    lv_zhangjie.setAdapter(adapter);
                }
            }
        });
    }

    private void initNovelList() {
        // labels always has at least one entry after initData, so index 0 exists even when there
        // are no chapters.
        List<NovelItem> novelItems = dataMap.get(labels.get(0));
        adapter = new DownloadAdapter(this, novelItems);
        lv_zhangjie.setAdapter(adapter);
        lv_zhangjie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row to the current page's adapter; rows index that page's
                // sublist, not the whole chapter list.
                adapter.setCheck(position);
            }
        });
    }

    /**
     * Chapters per page in the title list.
     */
    private static final int pageSize = 50;

    /**
     * Full pages come first, then a trailing page for the rest. For 120 chapters that gives
     * "01-50", "51-100" and "101-120" (sublist 100 to 120). For exactly 100 it gives two pages and
     * no trailing one. For 0 it gives one empty page labelled "01-0".
     */
    private void initData() {
        int size = dataList.size();
        int num = size / pageSize;
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                String label = getLabelString(i * pageSize + 1, (i + 1) * pageSize);
                labels.add(label);
                List<NovelItem> novelItems = dataList.subList(i * pageSize, (i + 1) * pageSize);
                dataMap.put(label, novelItems);
            }
        }
        // only add a trailing page when chapters remain (or there are none at all)
        if (size % pageSize != 0 || num == 0) {
            String labelString = getLabelString(num * pageSize + 1, size);
            labels.add(labelString);
            dataMap.put(labelString, dataList.subList(num * pageSize, size));
        }
    }

    public String getLabelString(int begin, int end) {
        return getStrNum(begin) + "-" + getStrNum(end);
    }

    /**
     * Pads 1 to 9 with a leading zero, so 5 becomes "05"; 0, negative numbers and values from 10
     * up are left as they are.
     */
    private String getStrNum(int num) {
        String result;
        if (num > 0 && num < 10) {
            result = "0" + num;
        } else {
            result = num + "";
        }
        return result;
    }

    @OnClick({R.id.tv_download, R.id.img_download})
    public void download(View view) {
        // Defaults to true, so downloads need Wi-Fi unless the setting has been turned off.
        boolean open_wifi = PreferencesUtil.getBoolean(this, "open_wifi", true);
        if (open_wifi && !NetWorkUtils.isWifiConnected(DownLoadActivity.this)) {
            ToastUitl.showShort("未打开WIFI，请关闭WIFI设置");
        } else {
            // Only the selection on the page now shown is queued.
            ArrayList<NovelItem> selectList = adapter.getSelectList();
            // Shown before the loop, even when nothing is selected.
            ToastUitl.showShort("已添加到下载队列");
            for (NovelItem mItem : selectList) {
                // The URL is encoded by Util.getEncodeUrl, the name joins the novel and chapter
                // titles, and itemPos is zero-based: l_id 1 becomes position 0.
                DownloadRequest request = DownloadRequest.newBuilder()
                        .downloadUrl(Util.getEncodeUrl(mItem.l_url))
                        .titleName(title+"-"+mItem.l_title)
                        .showId(showId)
                        .itemPos(mItem.l_id - 1)
                        .build();
                DownloadUtil.get().enqueue(request);
            }
        }
    }

    @OnCheckedChanged(R.id.cb_all)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on the current page's adapter; other pages keep their own state.
        if (adapter != null) {
            if (isChecked) {
                adapter.selectAll();
            } else {
                adapter.clearAll();
            }
        }
    }
}
