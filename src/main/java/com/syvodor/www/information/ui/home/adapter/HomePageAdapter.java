/*
 * Builds one ViewPager page per Category and takes each tab title from the category name. getItem
 * chooses the page from the category's href: an http or https link opens a CordovaWebFragment, and
 * an empty or other href opens a HomeListFragment. setCategories swaps the list and notifies the
 * pager.
 */
package com.syvodor.www.information.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.common.CordovaWebFragment;
import com.syvodor.www.information.ui.home.fragment.HomeListFragment;
import com.syvodor.www.information.util.PrefsUtil;

import java.util.List;

/**
 * 信息首页的adapter
 */

public class HomePageAdapter extends FragmentStatePagerAdapter {

    private List<Category> categories;

    public HomePageAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories = categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (TextUtils.isEmpty(categories.get(position).getHref())) {

            // With an empty href, the code must be non-null or equals throws. YOUKANTOU_ALL_HOTS
            // has cateId 1000 written onto the shared Category object and stored under
            // HomeListFrag before its fragment is built.
            if (categories.get(position).getCode().equals("YOUKANTOU_ALL_HOTS")) {
                categories.get(position).setCateId(1000);
                PrefsUtil.putInt("HomeListFrag", 1000);
                return HomeListFragment.newInstance(categories.get(position));
            }
            return HomeListFragment.newInstance(categories.get(position));
        } else {
            // Only these two schemes count as web pages; any other non-empty href still gets a
            // list page.
            if (categories.get(position).getHref().startsWith("http://")
                    || categories.get(position).getHref().startsWith("https://")) {
                return CordovaWebFragment.newInstance(categories.get(position));
            } else {
                return HomeListFragment.newInstance(categories.get(position));
            }
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();

    }
}
