/*
 * Builds both pages in initData. Each fragment gets its page address in its arguments, the adapter
 * holds the two in order, and the TabLayout takes its tabs from the ViewPager. Tab titles are set
 * after setupWithViewPager, because that call creates the tabs that getTabAt returns.
 */
package com.syvodor.www.information.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.ui.user.adapter.FragmentAdapter;
import com.syvodor.www.information.ui.user.fragment.NewsFragment;
import com.syvodor.www.information.ui.user.fragment.NoticeFragment;

/**
 * 消息中心: two tabs, the news notices (NewsFragment) and the user's messages (NoticeFragment),
 * each a web page handed to the fragment as its EXTRA_TEXT argument.
 */
public class UserNewsAndNoticeActivity extends BaseActivity {

    public static final String NEWS_URL = "http://toutiao.example/info/user/news";
    public static final String NOTICE_URL = "http://toutiao.example/info/user/notice";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_news_and_notice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.user_news_title));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(withUrl(new NewsFragment(), NEWS_URL));
        adapter.addFragment(withUrl(new NoticeFragment(), NOTICE_URL));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Indexes 0 and 1 follow the addFragment order. getTabAt returns null before setup, so
        // these lines must stay after it.
        tabLayout.getTabAt(0).setText(R.string.user_news_tab);
        tabLayout.getTabAt(1).setText(R.string.user_notice_tab);
    }

    /**
     * No listeners are needed here, because setupWithViewPager wires swiping and tab taps
     * together.
     */
    @Override
    protected void initEvents() {
    }

    /**
     * setArguments keeps the address when the system re-creates the fragment, which a constructor
     * parameter would not.
     */
    private static Fragment withUrl(Fragment fragment, String url) {
        Bundle arguments = new Bundle();
        arguments.putString(Intent.EXTRA_TEXT, url);
        fragment.setArguments(arguments);
        return fragment;
    }
}
