/*
 * Shows one news category as a RecyclerView feed with a looping banner header and, when the
 * category allows it, feed ads placed between items. initData starts loadBanners and loadData
 * together, and the first-load and refresh replies of both end in finishLoad, which does nothing
 * until loadData has set loadState; it then shows content or errors, builds the banner header and
 * notifies the adapter. Ads come from the app's own ad API or from the Baidu native SDK into
 * feedAds. fillAdsIntoList inserts them into the shared dataList and records their indexes in
 * HomeListAdapter, so the click and attach listeners can tell ads from news items. Pull-to-refresh
 * clears the list and the ad counters before reloading, and load-more appends a page requested
 * with the ordid values kept in lastQueries.
 */
package com.syvodor.www.information.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.base.BaseListFragment;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.AdIndependentList;
import com.syvodor.www.information.bean.BannerList;
import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.HttpObjs;
import com.syvodor.www.information.bean.Information;
import com.syvodor.www.information.bean.StatisticsBean;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.http.ServerException;
import com.syvodor.www.information.ui.home.adapter.HomeListAdapter;
import com.syvodor.www.information.ui.user.adapter.AdAdapter;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.DateUtils;
import com.syvodor.www.information.util.DensityUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.banner.CircleIndicator;
import com.syvodor.www.information.widget.banner.LoopViewPager;
import com.syvodor.www.information.widget.banner.loader.BannerViewCreator;
import com.syvodor.www.information.widget.banner.bean.AdBannerItem;
import com.syvodor.www.information.widget.banner.bean.AdClickListener;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.syvodor.www.information.widget.recyclerview.decorator.SpacesItemDecoration;
import com.qq.e.ads.nativ.NativeExpressADView;

import com.syvodor.www.information.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements AdClickListener because every AdBannerItem built in showBanners is given this
 * fragment, so banner taps arrive in onItemClick with the banner's position.
 */
public class HomeListFragment extends BaseListFragment<Object> implements AdClickListener {

    // 当前页面
    private int currentPage = 1;
    // 每页大小
    private int pageSize = 10;
    // 分页加载结束标志: 1:出错结束  0:正常结束  -1:未正常结束
    private int loadState = -1;
    // 分类编码
    private String cateCode;
    /**
     * Holds the item at index 0 of a first-load or refresh reply when its topStatus is 1; it is
     * taken out before the shuffle and put back at the front, so it alone keeps its place.
     */
    private Information topInfo;
    /**
     * Number of pageSize windows in the latest non-empty first-load or refresh reply, rounded up:
     * 25 items with pageSize 10 give 3.
     */
    private int pageCount;
    /**
     * Ordid values sent as "lastQueries" with every load-more request; cleared on each non-empty
     * first load or refresh and extended with every appended page.
     */
    private List<Long> lastQueries = new ArrayList<>();
    /**
     * Working copy of the latest non-empty first-load or refresh reply, reordered before items
     * from it are moved into dataList.
     */
    private List<Information> infoList = new ArrayList<>();
    /**
     * Latest loadData request; onRefresh and onDestroy unsubscribe it so its reply no longer
     * reaches the list.
     */
    private Subscription subscription;
    /**
     * Latest loadBanners request, unsubscribed in onDestroy.
     */
    private Subscription bannerSubscription;
    private boolean hasMore = false;

    //banner头布局
    private View bannerHeader;
    private FrameLayout bannerContainer;
    private LoopViewPager bannerPager;
    private CircleIndicator bannerIndicator;
    private TextView adTitle;
    private ImageView adTagIcon;
    private AdAdapter bannerAdapter;
    private List<BannerList> bannerList;
    private ViewPager.OnPageChangeListener bannerPageListener;

    //是否显示广告
    private boolean showAdvert;

    //信息流广告列表
    private List<NativeResponse> feedAds = new ArrayList<>();
    //横幅图片列表
    private ArrayList<AdBannerItem> bannerItems = new ArrayList<>();
    //信息流广告位状态
    private int feedAdState;
    //信息流广告位来源
    private String feedAdSource;

    private GifImageView gifImage;
    private int bannerPosition = -1;
    private int adListPosition = -1;
    //信息流广告
    private List<NativeExpressADView> expressAdViews;
    /**
     * Default feed ad unit id; loadBaiduAd replaces it with the stored "feedsAdsId" whenever that
     * is non-empty, and the replacement stays for later requests.
     */
    private String baiduAdsId = "YOUR_BAIDU_FEEDS_AD_ID";
    //用于索引feedAds数组List
    private int adListIndex = 0;
    //广告插入位置
    private int adInsertPosition = 5;
    //广告间隔条数
    private int adSpace = 5;

    //余数
    private int adRemainder = 0;
    //遍历获取广告List
    private int adFetchIndex = 0;

    /**
     * Packs the category's code, id and ad flag into the arguments that initData, the scroll
     * listener and onRefresh read back; the category whose id is 1000 gets the red-package
     * handling in those listeners.
     */
    public static HomeListFragment newInstance(Category category) {
        HomeListFragment fragment = new HomeListFragment();
        Bundle args = new Bundle();
        args.putString("cateCode", category.getCode());
        args.putInt("cateId", category.getCateId());
        args.putBoolean("showAdvert", category.isShowAdvert());
        LogUtil.verbose("showAd=" + category.isShowAdvert());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // The adapter is given dataList itself, so every add, insert or clear done in this class
        // shows up after the next notifyDataSetChanged.
        return new HomeListAdapter(getContext(), dataList);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Positions recorded as ads in HomeListAdapter hold ad objects in dataList and every other
        // position holds an Information, so the position decides which cast is used.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView, Object data) {
                if (((HomeListAdapter) adapter).getAdPositions().contains(position)) {
                    ((MainActivity) getActivity()).redPackageView.hide();
                    NativeResponse adResponse = (NativeResponse) data;
                    // Ads from the app's own ad API report a click and open their url in the
                    // in-app browser with a close button; any other ad lets the SDK response
                    // handle the click on the tapped view.
                    if (adResponse instanceof AdIndependentList) {
                        AdIndependentList adItem = (AdIndependentList) adResponse;
                        FLHApplication.getInstance().getApiClient().reportAdEvent(adItem, "click");
                        Intent intent = new Intent(getContext(), BaseWebActivity.class);
                        intent.putExtra("key_enable_close", true);
                        intent.putExtra(Intent.EXTRA_TEXT, adItem.getUrl());
                        startActivity(intent);
                    } else {
                        adResponse.handleClick(itemView);
                    }

                } else {
                    Information item = (Information) dataList.get(position);
                    Intent intent = new Intent(getContext(), BaseWebActivity.class);
                    // Link type "1" opens an article page built from the item id and category
                    // code, "2" opens the item's external srcHref and also sends an exposure
                    // report; any other type opens nothing, but the read count is still reported
                    // after the switch.
                    switch (item.getLinkType()) {
                        case "1":
                            if (item.getCategoryCode().equals("YOUKANTOU_IMAGES_FUNNY")) {
                                intent.putExtra("key_title_text", getString(R.string.detail_title));
                                intent.putExtra("key_link_type", Integer.valueOf(item.getLinkType()));
                                intent.putExtra("key_news_id", item.getId());
                                intent.putExtra("key_news_title", item.getTitle());
                                intent.putExtra("key_news_comment_count", item.getCommentTimes());
                                intent.putExtra("key_category_code", item.getCategoryCode());
                                String contentUrl = "http://news.example/info/article/" + item.getId() + "?cat=" + item.getCategoryCode();
                                intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
                                startActivity(intent);
                            } else {
                                intent.putExtra("key_title_text", getString(R.string.detail_title));
                                intent.putExtra("key_link_type", Integer.valueOf(item.getLinkType()));
                                intent.putExtra("key_news_id", item.getId());
                                intent.putExtra("key_news_title", item.getTitle());
                                intent.putExtra("key_news_comment_count", item.getCommentTimes());
                                intent.putExtra("key_category_code", item.getCategoryCode());
                                String contentUrl = "http://news.example/info/article/" + item.getId() + "?cat=" + item.getCategoryCode();
                                intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
                                startActivity(intent);
                            }
                            break;
                        case "2": //外链
                            // The exposure report carries the link and then the title as its
                            // module page list.
                            List<String> modulePages = new ArrayList<>();
                            modulePages.add(item.getSrcHref());
                            modulePages.add(item.getTitle());
                            intent.putExtra("key_title_text", getString(R.string.detail_title));
                            intent.putExtra("key_enable_close", true);
                            intent.putExtra("key_link_type", Integer.valueOf(item.getLinkType()));
                            intent.putExtra("key_news_id", item.getId());
                            intent.putExtra("key_news_title", item.getTitle());
                            intent.putExtra("key_news_comment_count", item.getCommentTimes());
                            intent.putExtra("key_news_url", item.getSrcHref());
                            intent.putExtra("key_category_code", item.getCategoryCode());
                            intent.putExtra(Intent.EXTRA_TEXT, item.getSrcHref());
                            startActivity(intent);
                            //曝光数据上报
                            reportExposure(item.getId(), modulePages);
                            break;
                        default:
                            break;
                    }
                    //阅读量增加
                    reportRead(item.getId());
                }
            }
        });

        // Only the category with id 1000 ties the red-package view to scrolling: shown when
        // scrolling stops and hidden while dragging or settling, each only when the stored
        // "isRedPackage" flag is true. On every other category any scroll state change hides it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //如果是首页那么需要考虑是否有红包 app图标是否闪烁
                if (HomeListFragment.this.getArguments().getInt("cateId") == 1000) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:    //不滚动
                            //把图片闪烁 显示
                            if (PrefsUtil.getBoolean("isRedPackage")) {
                                ((MainActivity) HomeListFragment.this.getActivity()).redPackageView.show();
                            }
                            break;
                        default: //dragging  setting
                            if (PrefsUtil.getBoolean("isRedPackage")) {
                                ((MainActivity) HomeListFragment.this.getActivity()).redPackageView.hide();
                            }
                            break;
                    }
                } else {
                    ((MainActivity) HomeListFragment.this.getActivity()).redPackageView.hide();
                }
            }
        });


        // Sends a "view" report when an ad from the app's own ad API is attached to the window;
        // attachments while isLoading is true are skipped.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (!isLoading) {
                    // Adapter positions include the banner header, while the ad position set and
                    // dataList are indexed without it, so the header count is subtracted: with one
                    // header, adapter position 6 maps to dataList index 5.
                    int position = mRecyclerView.getChildAdapterPosition(view) - adapter.getHeaderCount();
                    if (((HomeListAdapter) adapter).getAdPositions().contains(position)) {
                        NativeResponse adResponse = (NativeResponse) dataList.get(position);
                        if (adResponse instanceof AdIndependentList) {
                            AdIndependentList item = (AdIndependentList) adResponse;
                            FLHApplication.getInstance().getApiClient().reportAdEvent(item, "view");
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    @Override
    public void initData() {
        // Reads the category code and ad flag saved by newInstance, picks the divider style, then
        // starts the banner and first-page requests as load type 10; their replies may arrive in
        // either order.
        cateCode = getArguments().getString("cateCode");
        showAdvert = getArguments().getBoolean("showAdvert");
        // The video category gets different spacing with the window background colour as divider;
        // all other categories get the split-line colour.
        if (cateCode.equals("YOUKANTOU_NEWS_VIDEO")) {
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, DensityUtil.dp2px(getContext(), 10.0F), android.support
                    .v4.content.ContextCompat.getColor(getContext(), R.color.window_bg)));
        } else {
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(getContext(), 14.0F), DensityUtil.dp2px(getContext(), 1.0F), android.support.v4.content.ContextCompat.getColor(getContext(), R.color
                    .split_line_color)));
        }
        loadBanners(10);
        loadData(10, 1, cateCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止轮播
        if (bannerPager != null && bannerItems.size() > 0) {
            bannerPager.stopLoop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        // Visibility changes are only logged; banner looping follows onPause and onResume.
        super.setUserVisibleHint(isFragmentVisible);
        //Fragment对用户可见
        if (isFragmentVisible) {
            LogUtil.verbose("111", "visibleToUser");
        }//Fragment对用户不可见
        else {
            LogUtil.verbose("111", "UnVisibleToUser");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复轮播
        if (bannerPager != null && bannerItems.size() > 0) {
            bannerPager.startLoop();
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retries only after a failed first load or refresh (loadState 1), resetting it to -1 so
        // finishLoad waits for the new data reply before acting.
        if (loadState == 1) {
            loadState = -1;
            loadBanners(10);
            loadData(10, 1, cateCode);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Stops the reply of the last data request, marks the load unfinished and reloads page 1
        // as type 11, which clears the list and the ad counters when it succeeds; the category
        // with id 1000 also re-reads the red-package setting.
        subscription.unsubscribe();
        loadState = -1;
        loadData(11, 1, cateCode);
        loadBanners(11);
        if (getArguments().getInt("cateId") == 1000) {
            checkRedPackage();
        }
    }

    @Override
    public void onLoadMore() {
        LogUtil.verbose("onLoad");
        // Waits 1.5 seconds on a timer, then asks for the page after currentPage as load type 12.
        Observable.timer(1500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            loadData(12, currentPage + 1, cateCode);
        });
    }

    /**
     * loadType  10: 首次加载  11: 下拉刷新  12: 上拉加载
     */
    private void loadData(final int loadType, final int page, String cateCode) {
        // Builds the list request from page, rows, category code and a fixed data-obtain type;
        // only load-more (type 12) also sends the collected lastQueries.
        Map map = new HashMap<>();
        map.put("page", page);
        map.put("rows", pageSize);
        map.put("categoryCode", cateCode);
        map.put("dataObtainType", "FIRST_LIMITED_DATE_ORDERLY");
        if (loadType == 12) {
            map.put("lastQueries", lastQueries);
        }
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscription = apiClient.getOpenApiService().getInformationList(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // 判断服务器返回结果
                .map(new Func1<HttpObjs<List<Information>>, List<Information>>() {
                    @Override
                    public List<Information> call(HttpObjs<List<Information>> datas) {
                        // A non-zero errcode becomes a ServerException, which skips the success
                        // action and reaches the error action below.
                        if (datas.getErrcode() != 0) {
                            throw new ServerException(datas.getErrcode(), datas.getErrmsg());
                        }
                        // Load-more stays enabled while the reply's page is below totalPage, and
                        // currentPage takes the page the server reports rather than the one
                        // requested.
                        HomeListFragment.this.setLoadMoreEnabled(datas.getPage() < datas.getTotalPage());
                        currentPage = datas.getPage(); // 当前页面
                        return datas.getValues();
                    }
                })
                .subscribe(new Action1<List<Information>>() {
                    @Override
                    public void call(List<Information> datas) {
                        // First load (10) and refresh (11) share this branch; load-more (12) takes
                        // the else branch.
                        if (loadType != 12) { // 刷新成功
                            loadState = 0;
                            resetLoadMore();
                            hideErrorView();

                            // When the server reports no further pages, the footer shows its end
                            // state right away.
                            if (!isLoadMoreEnabled()) {
                                loadMoreEnd();
                            }
                            // A refresh empties the list and restarts the ad bookkeeping: feedAds
                            // is dropped, the ad index, fetch index and remainder return to 0 and
                            // the next insert point returns to adSpace, in step with the ad
                            // positions cleared in the adapter.
                            if (loadType == 11) {
                                dataList.clear();
                                feedAds.clear();
                                adRemainder = 0;
                                adListIndex = 0;
                                adFetchIndex = 0;
                                adInsertPosition = adSpace;
                                ((HomeListAdapter) adapter).clearAdPositions();
                            }
                            LogUtil.verbose("datas.size=" + dataList.size()
                                    + ", adList.size=" + feedAds.size()
                                    + ",remainder=" + adRemainder
                                    + ",adListPosition=" + adListIndex
                                    + ",AdapterADSet=" + ((HomeListAdapter) adapter).getAdPositions().size());
                            //是否展示广告
                            if (showAdvert) {
                                // Ad settings are read from preferences on every first load or
                                // refresh. A stored adSpace greater than 0 sets both the first
                                // insert index and the spacing; otherwise both keep the last
                                // spacing (5 at first).
                                feedAdSource = PrefsUtil.getString("AP00002");
                                feedAdState = PrefsUtil.getInt("AP00002State");
                                int adSpaceValue = PrefsUtil.getInt("adSpace");
                                LogUtil.verbose("adSpaceValue=" + adSpaceValue);
                                if (adSpaceValue > 0) {
                                    adInsertPosition = adSpaceValue;
                                    adSpace = adSpaceValue;
                                }
                                // Ads are requested only when the stored state is 1: source "SELF"
                                // uses the app's own ad API, any other or empty source uses the
                                // Baidu SDK, and a non-empty reply from either is appended to
                                // feedAds and placed by fillAdsIntoList.
                                if (feedAdState == 1) { //请求广告
                                    if (!TextUtils.isEmpty(feedAdSource) && "SELF".equals(feedAdSource)) {
                                        loadSelfAds();
                                    } else {
                                        loadBaiduAd(getActivity());
                                    }
                                }
                            }
                            // An empty reply adds nothing and leaves lastQueries as it was, but
                            // still runs finishLoad so the loading state ends.
                            if (datas.size() > 0) {
                                // 置顶内容
                                topInfo = null;
                                // 有效游标重置
                                lastQueries.clear();
                                infoList.clear();
                                infoList.addAll(datas);
                                // 总页面数
                                pageCount = (infoList.size() % pageSize == 0 ? (infoList.size() / pageSize) : (infoList.size() / pageSize + 1));
                                // Only index 0 is checked for the top flag; a top item anywhere
                                // else is shuffled with the rest.
                                if (infoList.get(0).getTopStatus() == 1) {
                                    topInfo = infoList.get(0); // 置顶内容
                                    infoList.remove(0);
                                }
                                // 打乱顺序
                                Collections.shuffle(infoList);
                                // 放置置顶数据
                                if (topInfo != null) {
                                    infoList.add(0, topInfo);
                                }
                                // 是否最后页
                                if (currentPage <= pageCount) {
                                    // Only part of the reply is shown when it holds at least two
                                    // pages. With pageSize 10 and currentPage 1, 15 items are all
                                    // added from index 0, while 25 items add only indexes 0 to 9;
                                    // the start index (currentPage - 1) * pageSize differs from 0
                                    // only when the server answers with a later page.
                                    if (infoList.size() < (pageSize * 2)) {
                                        hasMore = false;
                                        dataList.addAll(infoList.subList((currentPage > 1 ? (currentPage - 1) * pageSize : 0),
                                                infoList.size()));
                                        for (Information item : infoList) {
                                            if (item.getTopStatus() != 1) {
                                                // In this short case the top item's ordid is left
                                                // out of lastQueries; the other two cases add every
                                                // ordid, top item included.
                                                lastQueries.add(Long.valueOf(item.getOrdid()));
                                            }
                                        }
                                    } else {
                                        hasMore = true;
                                        dataList.addAll(infoList.subList((currentPage > 1 ? (currentPage - 1) * pageSize : 0),
                                                currentPage * pageSize));
                                        for (Information item : infoList) {
                                            // Every ordid of the reply goes into lastQueries,
                                            // including items past the shown window: with 25 items
                                            // and 10 shown, all 25 are recorded.
                                            lastQueries.add(Long.valueOf(item.getOrdid()));
                                        }
                                    }
                                } else {
                                    // When the server's page is beyond pageCount the whole reply
                                    // is appended.
                                    hasMore = false;
                                    dataList.addAll(infoList);
                                    for (Information item : infoList) {
                                        lastQueries.add(Long.valueOf(item.getOrdid()));
                                    }
                                }
                                // loadState is 0 at this point, so finishLoad shows the content,
                                // builds or refreshes the banner header and notifies the adapter.
                                finishLoad(loadType);
                            } else {
                                // An empty first page or refresh ends the load too.
                                finishLoad(loadType);
                            }
                        } else {
                            LogUtil.verbose("上拉分页");
                            loadMoreComplete(); // 加载结束

                            // An empty page, or a reply whose page has reached totalPage, puts the
                            // footer into its end state.
                            if (!isLoadMoreEnabled() || (datas.size() == 0)) {
                                loadMoreEnd(); // 数据加载完毕
                            }
                            // Only a non-empty page is appended; finishLoad then notifies the
                            // adapter and, with ads on, places this page's ads through
                            // finishAdLoad, after which the page's ordids join lastQueries.
                            if ((datas != null) && (datas.size() > 0)) {
                                dataList.addAll(datas);
                                finishLoad(loadType);
                                for (Information item : datas) {
                                    lastQueries.add(Long.valueOf(item.getOrdid()));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors here include the ServerException from the map step as well as
                        // network failures.
                        throwable.printStackTrace();
                        LogUtil.verbose("error:" + throwable.getMessage());
                        // A failed first load or refresh sets loadState to 1, which makes
                        // finishLoad show the error view or the refresh-failed state and lets
                        // onRetry act; a failed load-more only marks the footer as failed and
                        // leaves loadState unchanged.
                        if ((loadType != 12)) {
                            loadState = 1;
                            finishLoad(loadType);
                        } else {
                            LogUtil.verbose("error");
                            loadMoreFailed();
                        }
                    }
                });
    }

    /**
     * Called from both the data and the banner replies. While loadState is -1 it does nothing, so
     * a banner reply that comes before the data reply is ignored and the data reply's call shows
     * the banners; a banner reply that comes after it runs the display steps again.
     */
    private void finishLoad(final int loadType) {

        // 刷新或加载更多结束
        if (loadState != -1) {
            // 请求出错
            if (loadState == 1) {
                // On error, first load (10) swaps in the error view, while refresh (11) stops the
                // pull indicator, closes the activity's loading dialog and shows the
                // refresh-failed state; load-more (12) does nothing here.
                if (loadType == 10) {
                    showErrorView();
                } else if (loadType == 11) {
                    mSwipeRefresh.refreshComplete();
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                    showRefreshFailed();
                }
            }
            // 请求正常
            else {
                // On success, first load shows the content view, while refresh and load-more stop
                // the pull indicator.
                if (loadType == 10) {
                    showContentView();
                } else {
                    mSwipeRefresh.refreshComplete();
                }
                // Banners are rebuilt for first load and refresh only, from whatever bannerList
                // holds at this moment.
                if (loadType != 12) {
                    showBanners(loadType);
                }
                // 加载处理
                finishAdLoad(loadType);
            }
        }
    }

    /**
     * 加载处理
     */
    private void finishAdLoad(final int loadType) {
        // 完成Adapter通知
        adapter.notifyDataSetChanged();

        // After a load-more page, ads for that page are inserted here; for first load and refresh
        // the ad replies call fillAdsIntoList themselves when they arrive.
        if ((loadType == 12) && showAdvert && (feedAdState == 1)) {
            fillAdsIntoList();
        }
    }

    /**
     * Sends an exposure record with device id, the current local time formatted as yyyy-MM-dd
     * HH:mm:ss, the item id, a fixed business type, platform and product code, and the module page
     * list; the reply and any error are ignored.
     */
    private void reportExposure(String businessId, List<String> modulePages) {
        Map map = new HashMap<>();
        map.put("deviceid", AppInstallUtil.getDeviceId(getContext()));
        map.put("datetime", DateUtils.format(new Date().getTime(), "yyyy-MM-dd HH:mm:ss"));
        map.put("businessid", businessId);
        map.put("biztype", "INFO_APP");
        map.put("platform", "android");
        map.put("modulepage", modulePages);
        map.put("productcode", "YOUKANTOU");
        FLHApplication.getInstance().getApiClient().getStatisticsService().uploadExposure(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(informationReport -> {
                }, throwable -> {
                });
    }

    private void reportRead(String contentId) {
        Map map = new HashMap<>();
        // The stored userId is sent only when non-empty, so a read without a user carries just
        // contentId; the reply and errors are ignored.
        if (!TextUtils.isEmpty(PrefsUtil.getString("userId"))) {
            map.put("userId", PrefsUtil.getString("userId"));
        }
        map.put("contentId", contentId);
        FLHApplication.getInstance().getApiClient().getStatisticsService().addReadCount(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatisticsBean>() {
                    @Override
                    public void call(StatisticsBean object) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 查询红包配置
     */
    private void checkRedPackage() {
        // Asks the config API for the red-package setting: a non-empty value stores isRedPackage
        // as true and shows the view, an empty one stores false and hides it, and an error leaves
        // both as they are.
        Map map = new HashMap<>();
        map.put("productCode", "YOUKANTOU");
        ApiClient client = FLHApplication.getInstance().getApiClient();
        client.getOpenApiService().getRedPackageConfig(client.buildRequestBody(map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(configuration -> {
                    if (TextUtils.isEmpty(configuration.getValue())) {
                        PrefsUtil.putBoolean("isRedPackage", false);
                        ((MainActivity) getActivity()).redPackageView.hide();
                    } else {
                        PrefsUtil.putBoolean("isRedPackage", true);
                        ((MainActivity) getActivity()).redPackageView.show();
                    }
                }, throwable -> {

                });
    }

    /**
     * Builds a Baidu native request with the stored "feedsAdsId" when set, else with baiduAdsId. A
     * non-empty reply is appended to feedAds and fillAdsIntoList carries on placing ads; a failure
     * is only logged, so that round places no new ads.
     */
    private void loadBaiduAd(Activity activity) {

        String adsId = PrefsUtil.getString("feedsAdsId");
        if (!TextUtils.isEmpty(adsId)) {
            baiduAdsId = adsId;
        }
        BaiduNative ad = new BaiduNative(activity, baiduAdsId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if ((null != list) && (list.size() > 0)) {
                    feedAds.addAll(list);
                    LogUtil.verbose("AD_LIST", "adList=" + feedAds.size());
                    fillAdsIntoList();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                LogUtil.verbose("AD_LIST", "Fail reason=" + errorCode.name());
            }
        });

        ad.makeRequest();
    }

    /**
     * 将广告插入到资讯列表
     */
    private void fillAdsIntoList() {
        // 计算本次插入的广告数，需要考虑上次的余数
        if (adFetchIndex >= ((adRemainder + pageSize) / adSpace)) {
            // A count already reached means the previous round finished, so counting starts over.
            adFetchIndex = 0;
        }
        // Ads per round are (adRemainder + pageSize) / adSpace, carrying leftover items forward:
        // with pageSize 10 and adSpace 3 the rounds place 3, 3 and 4 ads as the remainder goes 1,
        // 2, 0, and with adSpace 5 each round places 2. adFetchIndex counts the ads already placed
        // this round, so a round cut short by an empty feedAds resumes here when new ads arrive.
        for (int i = adFetchIndex; i < (adRemainder + pageSize) / adSpace; i++) {
            // Out of ads: request another batch and return without touching adRemainder or
            // adFetchIndex; the reply calls this method again and the loop resumes where it
            // stopped.
            if (adListIndex >= feedAds.size()) {
                // 广告已用完，再次获取广告列表
                if (!TextUtils.isEmpty(feedAdSource) && "SELF".equals(feedAdSource)) {
                    loadSelfAds();
                } else {
                    LogUtil.verbose("AD_LIST", "loadBaiduAd()");
                    loadBaiduAd(getActivity());
                }
                return;
            }
            // An insert point past the end stops the round; the end itself is allowed, so with 11
            // items an ad can go at index 11.
            if (adInsertPosition > dataList.size()) { // 插入位置超出列表
                break;
            }
            dataList.add(adInsertPosition, feedAds.get(adListIndex));

            //存储广告位置索引
            ((HomeListAdapter) adapter).addAdPosition(adInsertPosition);

            // Each insert shifts later items by one, so the next point is adSpace + 1 further on:
            // with adSpace 5, ads land at 5, 11 and 17, leaving five news items between them.
            adInsertPosition += (adSpace + 1); // 下次广告插入位置
            adListIndex++;
            adFetchIndex++;
            adapter.notifyDataSetChanged(); // 通知Adapter数据更新
        }

        // Once this round's count is reached, the fetch index is cleared for the next round.
        if (adFetchIndex >= ((adRemainder + pageSize) / adSpace)) {
            adFetchIndex = 0;
        }
        // Items that did not fill a whole spacing carry into the next round: with adRemainder 1,
        // pageSize 10 and adSpace 3, (1 + 10) % 3 = 2.
        adRemainder = (adRemainder + pageSize) % adSpace;
    }

    /**
     * Requests up to 10 ads in sequential order for a fixed ad position and product code. On
     * errcode 0 a non-empty list is appended to feedAds and placed by fillAdsIntoList; an empty
     * list, an error code or a failure is only logged.
     */
    private void loadSelfAds() {
        Map map = new HashMap<>();
        map.put("adPositionCode", "AP00002");
        map.put("obtainType", "SEQUENTIAL");
        map.put("limit", 10);
        map.put("productCode", "ERDUO");

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();

        apiClient.getOpenApiService().getIndependentAds(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adResponseHttpObjs -> {
                    if (adResponseHttpObjs.getErrcode() == 0) {
                        if (adResponseHttpObjs.getValues().size() != 0) {
                            feedAds.addAll(adResponseHttpObjs.getValues());
                            LogUtil.verbose("adList=" + feedAds.size());
                            fillAdsIntoList();
                        }
                    } else {
                        LogUtil.verbose(adResponseHttpObjs.getErrmsg());
                    }
                }, throwable -> {
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtil.verbose(throwable.getMessage());
                    }
                    LogUtil.verbose("获取自主列表信息流广告失败");
                });

    }

    /**
     * Requests the active, shown banners for this category. Success stores the list in bannerList,
     * and both success and failure then call finishLoad, so a failed banner request still lets the
     * page finish and keeps the previous bannerList.
     */
    private void loadBanners(final int loadType) {
        Map obj = new HashMap<>();
        obj.put("platformType", 0);
        obj.put("externalCode", cateCode);
        obj.put("status", 1);
        obj.put("isShow", 0);
        Map map = new HashMap<>();
        map.put("condition", obj);
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        bannerSubscription = apiClient.getOpenApiService().getBannerList(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<HttpObj<List<BannerList>>, List<BannerList>>() {
                    @Override
                    public List<BannerList> call(HttpObj<List<BannerList>> bannerData) {
                        // A non-zero errcode throws ServerException, which sends the chain to the
                        // error action.
                        if (bannerData.getErrcode() != 0) {
                            throw new ServerException(bannerData.getErrcode(), bannerData.getErrmsg());
                        }
                        return bannerData.getValue();
                    }
                }).subscribe(new Action1<List<BannerList>>() {
            @Override
            public void call(List<BannerList> bannerDataList) {
                bannerList = bannerDataList;
                finishLoad(loadType);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                finishLoad(loadType);
            }
        });
    }

    private void showBanners(int loadType) {
        // The header is inflated and added to the adapter once; later calls reuse its views and
        // the page listener registered here.
        if (bannerHeader == null) {
            bannerHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_recyclerview_header_home_banner, null);
            //添加头部
            adapter.addHeaderView(bannerHeader);
            bannerContainer = (FrameLayout) bannerHeader.findViewById(R.id.view_banner);
            bannerPager = (LoopViewPager) bannerHeader.findViewById(R.id.viewPager);
            bannerIndicator = (CircleIndicator) bannerHeader.findViewById(R.id.indicator);
            adTitle = (TextView) bannerHeader.findViewById(R.id.ad_title);
            adTagIcon = (ImageView) bannerHeader.findViewById(R.id.iv_ad_tag);
            //下拉轮播区域
            setupSwipeArea();
            // The listener is also kept in bannerPageListener so the code below can call it
            // directly for the first page.
            bannerPager.addOnPageChangeListener(bannerPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page positions index bannerList, so a missing or empty list skips the
                    // update. A "view" is reported for ad banners only while
                    // HomeFragment.fragmentHidden is false.
                    if (bannerList == null || bannerList.size() == 0) {
                        return;
                    }
                    adTitle.setText(bannerList.get(position).getBannerName());
                    if (bannerList.get(position).getBannerType() == 1) {
                        adTagIcon.setVisibility(View.VISIBLE);
                        if (!HomeFragment.fragmentHidden) {
                            FLHApplication.getInstance().getApiClient().reportAdEvent(bannerList.get(position), "view");
                        }
                    } else {
                        adTagIcon.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        //如果是下拉刷新需要先清除bannerItems
        if (loadType == 11) {
            // A refresh empties bannerItems and pushes the empty list to the pager before new
            // items are added, so items from the last load are not shown twice.
            LogUtil.verbose("bannerAd", "banner刷新");
            if (bannerItems != null && bannerItems.size() != 0) { //刷新前如果有数据需要重新加载
                LogUtil.verbose("bannerAd", "刷新前bannerItems.size=" + bannerItems.size());

                bannerItems.clear();

                LogUtil.verbose("bannerAd", "刷新后清空bannerItems.size=" + bannerItems.size());

                //只清空ViewPager的Item不清空ViewPager
                if (bannerAdapter != null) {
                    LogUtil.verbose("bannerAd", "刷新后setData开始");
                    bannerAdapter.setData(bannerItems);
                    bannerPager.refresh();
                    LogUtil.verbose("bannerAd", "刷新后setData完成");
                } else {
                    LogUtil.verbose("bannerAd", "bannerAdapter is null");
                }
            }
        }


        // With no banners the whole banner container is hidden.
        if ((bannerList != null) && (bannerList.size() > 0)) {
            bannerContainer.setVisibility(View.VISIBLE);
            //配置广告信息
            for (int i = 0; i < bannerList.size(); i++) {
                BannerList banner = bannerList.get(i);
                AdBannerItem advertInfo = new AdBannerItem(
                        banner.getBannerSkipUrl(), banner.getBannerPictureUrl(), R.drawable.ic_ad_default_big, this);
                // Each banner becomes an AdBannerItem with its link, picture, a fallback drawable
                // and this fragment as click listener; items are appended to bannerItems, which
                // only a refresh clears.
                bannerItems.add(advertInfo);
            }

            if (bannerPager != null) {
                // First load always builds a new adapter, while other load types reuse the
                // existing adapter with the new items when there is one; both paths set interval
                // 2500, turn on looping and attach the indicator.
                if (loadType == 10) {
                    if (bannerItems != null && bannerItems.size() > 0) {
                        bannerAdapter = new AdAdapter(bannerItems, getContext(), new BannerViewCreator());
                        bannerPager.setAdapter(bannerAdapter);
                        bannerPager.setInterval(2500);
                        bannerPager.setLooperPic(true);
                        bannerIndicator.setViewPager(bannerPager);
                    }
                } else {
                    if (bannerItems != null && bannerItems.size() > 0) {
                        LogUtil.verbose("bannerAd", "设置真正的bannerItems" + bannerItems.size());
                        if (bannerAdapter == null) {
                            bannerAdapter = new AdAdapter(bannerItems, getContext(), new BannerViewCreator());
                        } else {
                            bannerAdapter.setData(bannerItems);
                        }
                        bannerPager.setAdapter(bannerAdapter);
                        bannerPager.refresh();
                        bannerPager.setInterval(2500);
                        bannerPager.setLooperPic(true);
                        bannerIndicator.setViewPager(bannerPager);
                        LogUtil.verbose("bannerAd", "设置真正的bannerItems完成");
                    }
                }

                // The pager starts on the first banner without calling back for it, so it gets its
                // title, ad tag and view report here; later pages get them through the callback.
                bannerPageListener.onPageSelected(0);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a click only for ad banners (type 1), then opens the tapped item's link in the
     * in-app browser with a close button; type 0 banners also get a fixed title.
     */
    @Override
    public void onItemClick(int position, AdBannerItem bannerItem) {
        //只有广告位置的点击才上报点击任务
        if (bannerList != null && bannerList.size() != 0 && bannerList.get(position).getBannerType() == 1) {
            FLHApplication.getInstance().getApiClient().reportAdEvent(bannerList.get(position), "click");
        }
        Intent intent = new Intent(getContext(), BaseWebActivity.class);
        if (bannerList.get(position).getBannerType() == 0) {
            intent.putExtra("key_news_title", "资讯详情");
        }
        intent.putExtra("key_enable_close", true);
        intent.putExtra(Intent.EXTRA_TEXT, bannerItem.linkUrl);
        startActivity(intent);
    }

    /**
     * 设置下拉操作有效区域和无效区域
     */
    private void setupSwipeArea() {
        // Tells the pull-to-refresh layout whether a touch point lies inside the banner
        // container's visible rectangle, which the layout uses to set the banner area apart from
        // the pull area.
        mSwipeRefresh.setHorizontalMoveArea(new PullToRefreshLayout.HorizontalMoveArea() {
            @Override
            public boolean isHorizontalMoveArea(float x, float y) {
                Rect rect = new Rect();
                bannerContainer.getLocalVisibleRect(rect);
                return rect.contains((int) x, (int) y);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replies still on their way would reach views that are gone.
        subscription.unsubscribe();
        bannerSubscription.unsubscribe();
    }
}
