/*
 * Shows message records as four tabs, one MessageFragment per message type, and a button that
 * opens MyMessageActivity to write a new message. initView sets the tab titles and registers this
 * activity as the title listener. It then builds the fragment list and adds the first fragment, so
 * initFragments has to run before initDefaultFragment. A tab switch hides every fragment the
 * manager holds and then shows or adds the chosen one, so each fragment is kept after its first
 * visit.
 */
package com.norberen.ishuyin.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.widget.CommonTitleBar;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息记录
 */
public class MessageRecordActivity extends BaseActivity implements CommonTitleBar.OnTitleChangedListener {

    @BindView(R.id.titleBar)
    CommonTitleBar titleBar;

    /**
     * Tab labels. Their order must match the MessageFragment types created in initFragments.
     */
    private static final String[] TITLES = new String[]{
            "咨询", "留言", "报错", "求书"
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_record;
    }

    @Override
    protected void initView() {
        titleBar.setTileData(TITLES,0);
        titleBar.setOnTitleChangedListener(this);
        initFragments();
        // This call also assigns fm, which onTitleChanged uses for every later tab switch.
        initDefaultFragment(0);
    }

    private FragmentManager fm;
    private FragmentTransaction transaction;

    private void initDefaultFragment(int defaultIndex) {
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        transaction.add(R.id.mContainer,fragments.get(defaultIndex),getFragmentTag(defaultIndex));
        transaction.commit();
    }

    /**
     * Gives tags "TITLE-0" to "TITLE-3", matching the positions in fragments.
     */
    private String getFragmentTag(int position) {
        return "TITLE-"+position;
    }

    /**
     * Positions are used directly as tab indices from onTitleChanged, so the list must hold
     * exactly one fragment per TITLES entry, in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private void initFragments() {
        fragments.add(MessageFragment.newInstance(MyMessageActivity.TYPE_ZIXUN));
        fragments.add(MessageFragment.newInstance(MyMessageActivity.TYPE_LIUYAN));
        fragments.add(MessageFragment.newInstance(MyMessageActivity.TYPE_BAOCUO));
        fragments.add(MessageFragment.newInstance(MyMessageActivity.TYPE_QIUSHU));
    }

    @OnClick(R.id.ib_add_message)
    public void addMessage() {
        startActivity(MyMessageActivity.class);
    }

    @Override
    public void onTitleChanged(int position) {
        transaction = fm.beginTransaction();
        Fragment mCurrentFragment = fragments.get(position);
        String mFragmentTag = getFragmentTag(position);
        // Hiding everything the manager holds covers whichever tab was visible before, without
        // tracking it separately.
        List<Fragment> mFragments = fm.getFragments();
        for (Fragment fragment : mFragments) {
            transaction.hide(fragment);
        }
        // isAdded tells a first visit from a later one. For example, tapping tab 2 first hides
        // fragment 0 and adds fragment 2 as "TITLE-2". Tapping tab 0 next hides 0 and 2, then
        // shows 0 again.
        if (mCurrentFragment.isAdded()) {
            transaction.show(mCurrentFragment);
        } else {
            transaction.add(R.id.mContainer,mCurrentFragment,mFragmentTag);
        }
        transaction.commit();
    }
}
