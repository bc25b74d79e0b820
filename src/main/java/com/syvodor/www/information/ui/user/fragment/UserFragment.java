package com.syvodor.www.information.ui.user.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseFragment;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.AdIndependentList;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.UserFunction;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.event.ExitLoginEvent;
import com.syvodor.www.information.bean.event.NoticeUnReadEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.ui.user.SignInHomeActivity;
import com.syvodor.www.information.ui.user.UserInfoActivity;
import com.syvodor.www.information.ui.user.UserNewsAndNoticeActivity;
import com.syvodor.www.information.ui.user.UserSetActivity;
import com.syvodor.www.information.ui.user.UserSuggestActivity;
import com.syvodor.www.information.ui.user.adapter.AdAdapter;
import com.syvodor.www.information.ui.user.adapter.FunctionAdapter;
import com.syvodor.www.information.util.DensityUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.NumberUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.TemplateImageUtil;
import com.syvodor.www.information.widget.CircleImageView;
import com.syvodor.www.information.widget.ForegroundRelativeLayout;
import com.syvodor.www.information.widget.banner.CircleIndicator;
import com.syvodor.www.information.widget.banner.LoopViewPager;
import com.syvodor.www.information.widget.banner.loader.BannerViewCreator;
import com.syvodor.www.information.widget.banner.bean.AdBannerItem;
import com.syvodor.www.information.widget.banner.bean.AdClickListener;
import com.syvodor.www.information.widget.recyclerview.ItemTouchCallback;
import com.syvodor.www.information.widget.recyclerview.decorator.SpacesItemDecoration;
import com.syvodor.www.information.widget.recyclerview.listener.OnRecyclerItemClickListener;
import com.syvodor.www.information.widget.refresh.PullToRefreshLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserFragment extends BaseFragment implements AdClickListener,
        ItemTouchCallback.OnDragListener {

    @BindView(R.id.view_banner)
    LinearLayout viewBanner;
    @BindView(R.id.viewPager)
    LoopViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.btn_news)
    RelativeLayout btnNews;
    @BindView(R.id.swipeRefreshLayout)
    PullToRefreshLayout swipeRefreshLayout;
    @BindView(R.id.view_score)
    ForegroundRelativeLayout viewScore;
    @BindView(R.id.tv_score)
    TextView userScore;
    @BindView(R.id.civ_user_icon)
    CircleImageView civUserIcon;
    @BindView(R.id.tv_user_name)
    TextView userName;
    @BindView(R.id.sign)
    RelativeLayout viewSign;
    @BindView(R.id.view_account)
    ForegroundRelativeLayout viewAccount;
    @BindView(R.id.tv_money)
    TextView userMoney;
    @BindView(R.id.view_flow)
    ForegroundRelativeLayout viewFlow;
    @BindView(R.id.tv_flow)
    TextView userFlow;
    @BindView(R.id.unRead)
    TextView unRead;
    @BindView(R.id.scorePoint)
    ImageView scorePoint;
    @BindView(R.id.amountPoint)
    ImageView amountPoint;

    /**
     * This is true from the start of a pull-to-refresh until loadAds finishes, success or failure.
     * It selects the refresh branch in loadAds.
     */
    private boolean refreshing;
    /**
     * This follows onHiddenChanged. While it is true, banner page changes are not reported as
     * views.
     */
    private boolean hidden;

    private AdAdapter adAdapter;
    private FunctionAdapter functionAdapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * banners is built from ads in the same order, so an index into one matches the other.
     */
    private ArrayList<AdBannerItem> banners = new ArrayList<>();
    private List<AdIndependentList> ads = new ArrayList<>();

    //定义功能列表的数据结构
    private int[] titleIds = new int[]{
            R.string.user_prize,
            R.string.user_task,
            R.string.invite_friends,
            R.string.user_collection,
            R.string.user_comment,
            R.string.user_suggest,
            R.string.user_coupon,
            R.string.user_setting,
            R.string.user_score_shop};
    /**
     * This array runs parallel to titleIds, so both need the same length and order. setupFunctions
     * pairs them by index, and the tap switch and functionPosition(2) rely on that index. Index 2
     * is the invite entry.
     */
    private int[] iconIds = new int[]{
            R.drawable.ic_user_prize,
            R.drawable.ic_user_task,
            R.drawable.ic_user_invite_friends,
            R.drawable.ic_user_collection,
            R.drawable.ic_user_comment,
            R.drawable.ic_user_suggest,
            R.drawable.ic_user_coupon,
            R.drawable.ic_user_setting,
            R.drawable.ic_user_score_shop};
    private List<UserFunction> functions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // The adapter is created before loadAds, whose response hands the banners to it.
        adAdapter = new AdAdapter(banners, getContext(), new BannerViewCreator());
        setupFunctions();
        loadAds();
        // Only the profile loads here. Balances, score and badges load in onResume.
        if (FLHApplication.getInstance().isLoggedIn()) {
            loadUserInfo();
        }
        LogUtil.verbose("smallest width : " + getResources().getConfiguration().smallestScreenWidthDp);
    }

    @Override
    protected void initEvents() {
        // throttleFirst drops repeat taps within 500 ms, so a double tap opens only one page.
        RxView.clicks(viewAccount).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(p -> {
            if (FLHApplication.getInstance().isLoggedIn()) {
                // The red dot is cleared only for a signed-in user, since the request is keyed by
                // userId. The dot itself is hidden in clearMessage's callback.
                clearMessage("MESSAGE_ACCOUNT");
            }
            // The type is sent as key_link_type. Signed-out users are sent to sign-in instead.
            openWebPageWithType("http://toutiao.example/info/user/account", getString(R.string.user_account), 10);
        });

        RxView.clicks(viewScore).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(p -> {
            if (FLHApplication.getInstance().isLoggedIn()) {
                clearMessage("MESSAGE_JIFEN");
            }
            openWebPage("http://toutiao.example/info/user/point", getString(R.string.my_score));
        });

        RxView.clicks(viewFlow).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(p -> openWebPage("http://toutiao.example/info/user/mobileData", getString(R.string.my_flow)));

        RxView.clicks(btnNews).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(p -> openActivity(UserNewsAndNoticeActivity.class));

        RxView.clicks(civUserIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(p -> openActivity(UserInfoActivity.class));

        RxView.clicks(viewSign).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(p -> openWebPage("http://toutiao.example/info/user/sign", getString(R.string.sign_detail_title)));

        swipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // This is set before loadAds so that its response takes the refresh branch. That
                // branch also calls viewPager.refresh and hides the banner when nothing came back.
                refreshing = true;
                // loadAds appends to ads and banners, so both are emptied first. Without this, a
                // refresh would show every banner twice.
                if (adAdapter != null && ads.size() != 0) {
                    ads.clear();
                    banners.clear();
                    adAdapter.setData(banners);
                    viewPager.refresh();
                }
                loadAds();
                if (FLHApplication.getInstance().isLoggedIn()) {
                    loadUserInfo();
                    loadAccountBalance();
                    loadFlowBalance();
                    loadScore();
                    loadMessageState();
                } else {
                    // Only loadUserInfo ends the refresh, on success or on failure. With no one
                    // signed in, nothing else would stop the spinner.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.refreshComplete();
                    }
                }

            }
        });
        //viewPager滑动时禁止下拉刷新的功能
        swipeRefreshLayout.setHorizontalMoveArea(new PullToRefreshLayout.HorizontalMoveArea() {
            @Override
            public boolean isHorizontalMoveArea(float x, float y) {
                Rect viewRect = new Rect();
                viewBanner.getLocalVisibleRect(viewRect);
                return viewRect.contains((int) x, (int) y);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Views are reported only while this fragment is shown. Hiding does not trigger
                // onStop, so the banner keeps looping and selecting pages while hidden.
                if (!hidden) {
                    if (ads != null && ads.size() != 0) {
                        // ads and banners share the same order, so a page position indexes ads
                        // directly. The bound check keeps positions past the end of the list from
                        // being looked up.
                        if (position < ads.size()) {
                            FLHApplication.getInstance().getApiClient().reportAdEvent(ads.get(position), "view");
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Taps are dispatched by the function's index in titleIds/iconIds, not by grid
                // position, because cells can be dragged. The case numbers follow that array
                // order.
                switch (functionIndex(vh.getAdapterPosition())) {
                    case 0:
                        openWebPage("http://toutiao.example/info/user/award", UserFragment.this.getString(R.string.user_prize));
                        break;
                    case 1:     // 我的任务
                        openWebPage("http://webapp.example/home/task/my/4", UserFragment.this.getString(R.string.user_task));
                        break;
                    case 2:     // 邀请好友
                        if (FLHApplication.getInstance().isLoggedIn()) {
                            clearMessage("MESSAGE_INVITE");
                        }
                        openWebPageWithType("http://toutiao.example/info/user/invite", UserFragment.this.getString(R.string.invite_friends), 6);
                        break;
                    case 3:
                        openWebPage("http://toutiao.example/info/user/collection", UserFragment.this.getString(R.string.user_collection));
                        break;
                    case 4:
                        openWebPage("http://toutiao.example/info/user/comment", UserFragment.this.getString(R.string.comment_list));
                        break;
                    case 5:
                        openActivity(UserSuggestActivity.class);
                        break;
                    case 6:
                        openWebPage("http://webapp.example/home/coupon/myValid/4", UserFragment.this.getString(R.string.user_coupon));
                        break;
                    case 7:
                        Intent UserSetIntent = new Intent(UserFragment.this.getContext(), UserSetActivity.class);
                        UserFragment.this.startActivity(UserSetIntent);
                        break;
                    case 8:
                        openWebPage("http://toutiao.example/info/shop/list", UserFragment.this.getString(R.string.user_score_shop));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balances, score and badges are fetched again on every resume, so values changed on pages
        // opened from here show on return.
        if (FLHApplication.getInstance().isLoggedIn()) {
            viewSign.setVisibility(View.VISIBLE);
            loadAccountBalance();
            loadFlowBalance();
            loadScore();
            loadMessageState();
        }
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        // A fragment switched by show/hide gets no onResume, so showing it again reloads the data
        // here. The hidden flag also gates banner view reports.
        this.hidden = hide;
        if (!hide) {
            // The scroll is posted so it runs after the pending layout pass, and the page
            // reappears scrolled to the top.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_UP);
                }
            });

            if (FLHApplication.getInstance().isLoggedIn()) {
                loadUserInfo();
                loadAccountBalance();
                loadFlowBalance();
                loadScore();
                loadMessageState();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loop is only stopped or started once loadAds has filled banners.
        if (banners.size() > 0) {
            viewPager.stopLoop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banners.size() > 0) {
            viewPager.startLoop();
        }
    }

    @Override
    public void onDragFinished() {

    }

    private void setupFunctions() {
        for (int i = 0; i < titleIds.length; i++) {
            UserFunction function = new UserFunction(iconIds[i], getString(titleIds[i]));
            functions.add(function);
        }
        functionAdapter = new FunctionAdapter(functions);
        // Three columns give three rows for the nine functions. The grid's own vertical scrolling
        // is turned off so the outer NestedScrollView does the scrolling.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {  //重写禁止RecyclerView滚动方法
                return false;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(getContext(), 0.5f),
                DensityUtil.dp2px(getContext(), 0.5f),
                ContextCompat.getColor(getContext(), R.color.line_E6E6E6)));
        recyclerView.setAdapter(functionAdapter);
        // Dragging rearranges the functions list itself. That is why taps and the invite badge
        // find cells by icon rather than by position.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(functionAdapter).setOnDragListener(this);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The grid can be reordered by drag, so a cell is told by its icon: its index in
     * titleIds/iconIds (what the tap dispatch and the invite red dot go by) for a grid position.
     */
    private int functionIndex(int position) {
        // Icons must stay unique across iconIds, because the first match wins. A cell whose icon
        // is not in iconIds gives -1, which the tap switch sends to its default branch.
        int icon = functions.get(position).getIcon();
        for (int i = 0; i < iconIds.length; i++) {
            if (iconIds[i] == icon) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The grid position of the cell whose index in titleIds/iconIds is given.
     */
    private int functionPosition(int index) {
        // This returns -1 when no cell carries that icon. Callers pass 2, the invite entry, which
        // setupFunctions always adds.
        for (int position = 0; position < functions.size(); position++) {
            if (functions.get(position).getIcon() == iconIds[index]) {
                return position;
            }
        }
        return -1;
    }

    private void openWebPage(String url, String title) {
        // Every entry here needs a signed-in user. Signed-out users are sent to SignInHomeActivity
        // instead.
        if (FLHApplication.getInstance().isLoggedIn()) {
            Intent webIntent = new Intent(getContext(), BaseWebActivity.class);
            webIntent.putExtra("key_title_text", title);
            webIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(webIntent);
        } else {
            Intent signInIntent = new Intent(getContext(), SignInHomeActivity.class);
            startActivity(signInIntent);
        }
    }

    private void openWebPageWithType(String url, String title, int type) {
        if (FLHApplication.getInstance().isLoggedIn()) {
            Intent webIntent = new Intent(getContext(), BaseWebActivity.class);
            webIntent.putExtra("key_title_text", title);
            webIntent.putExtra("key_link_type", type);
            webIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(webIntent);
        } else {
            Intent signInIntent = new Intent(getContext(), SignInHomeActivity.class);
            startActivity(signInIntent);
        }
    }

    private void openActivity(Class<?> clz) {
        if (FLHApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), clz);
            startActivity(intent);
        } else {
            Intent signInIntent = new Intent(getContext(), SignInHomeActivity.class);
            startActivity(signInIntent);
        }
    }

    /**
     * 根据userId获取user接口
     */
    private void loadUserInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PrefsUtil.getString("userId"));

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscriptions.add(apiClient.getOpenApiService().getUserInfo(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoResponse -> {
                    // The refresh started in onRefreshBegin ends here, both on success and on
                    // failure.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.refreshComplete();
                    }
                    String nickname = userInfoResponse.getValue().nickname;
                    String headUrl = userInfoResponse.getValue().headImg;
                    String phone = userInfoResponse.getValue().mobileNo;
                    LogUtil.verbose("nickname=" + nickname + ", phone=" + phone);
                    userName.setText(getString(R.string.hello) + nickname);
                    if (!TextUtils.isEmpty(headUrl)) {
                        Picasso.with(civUserIcon.getContext()).load(headUrl).placeholder(R.drawable
                                .ic_user_default_header).error(R.drawable.ic_user_default_header).into(civUserIcon);
                    }

                    PrefsUtil.putString("headUrl", headUrl);
                    PrefsUtil.putString("nickName", nickname);
                    PrefsUtil.putString("phone", phone);

                    // WeChat details are stored only when the response carries them. Otherwise the
                    // previously stored values stay.
                    if (userInfoResponse.getValue().extInfo != null &&
                            userInfoResponse.getValue().extInfo.WechatInfo != null) {
                        String wxNickname = userInfoResponse.getValue().extInfo.WechatInfo.screen_name;
                        String wxHeadUrl = userInfoResponse.getValue().extInfo.WechatInfo.profile_image_url;
                        String wxGender = userInfoResponse.getValue().extInfo.WechatInfo.gender;
                        String wxProvince = userInfoResponse.getValue().extInfo.WechatInfo.province;
                        String wxCity = userInfoResponse.getValue().extInfo.WechatInfo.city;
                        String wxCountry = userInfoResponse.getValue().extInfo.WechatInfo.country;

                        PrefsUtil.putString("wxNickName", wxNickname);
                        PrefsUtil.putString("wxHeadUrl", wxHeadUrl);
                        PrefsUtil.putString("wxGender", wxGender);
                        PrefsUtil.putString("wxProvince", wxProvince);
                        PrefsUtil.putString("wxCity", wxCity);
                        PrefsUtil.putString("wxCountry", wxCountry);
                    }
                }, throwable -> {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.refreshComplete();
                    }
                    showRequestError();
                }));
    }

    /**
     * 账户余额 查询
     */
    public void loadAccountBalance() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PrefsUtil.getString("userId"));
        map.put("accountType", "CASH");

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscriptions.add(apiClient.getOpenApiService().getAccountBalance(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getErrcode() == 0
                            && response.getValue() != null) {
                        // The amount is divided by 100, so 12345 becomes 123.45. The "#.##"
                        // pattern drops zero decimals, so 1200 shows as "12 元".
                        double money = NumberUtil.divide(response.getValue().getAmount(), 100.0);
                        DecimalFormat df = new DecimalFormat("#.##");
                        String moneyText = df.format(money) + " \u5143";
                        SpannableString spannableString = TemplateImageUtil.toSpannableString(moneyText.trim());
                        // The span runs from the unit to the end of the text. It greys the unit
                        // and leaves the figure in the default colour.
                        spannableString.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(getContext(), R.color.font_999)),
                                moneyText.indexOf("\u5143"), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.userMoney.setText(spannableString);
                    } else {
                        // A non-zero error code or a missing value shows zero. A failed request
                        // leaves the previous text and shows an error instead.
                        SpannableString spannableString = TemplateImageUtil.toSpannableString("0 \u5143".trim());
                        spannableString.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(getContext(), R.color.font_999)),
                                "0\u5143".indexOf("\u5143"), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.userMoney.setText(spannableString);
                    }
                }, throwable -> {
                    showRequestError();
                }));

    }

    /**
     * 流量余额 查询
     */
    public void loadFlowBalance() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PrefsUtil.getString("userId"));
        map.put("accountType", "PHONE_FLOW");

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscriptions.add(apiClient.getOpenApiService().getAccountBalance(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getErrcode() == 0
                            && response.getValue() != null) {
                        String flowText = TemplateImageUtil.formatFlow(response.getValue().getAmount()) + " "
                                + response.getValue().getUnit();
                        SpannableString spannableString = TemplateImageUtil.toSpannableString(flowText.trim());
                        // The grey span starts at the first "M" in the text, so it covers a unit
                        // such as MB. The unit text comes from the server.
                        spannableString.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(getContext(), R.color.font_999)),
                                flowText.indexOf("M"), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.userFlow.setText(spannableString);
                    } else {
                        SpannableString spannableString = TemplateImageUtil.toSpannableString("0 MB".trim());
                        spannableString.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(getContext(), R.color.font_999)),
                                "0MB".indexOf("M"), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.userFlow.setText(spannableString);
                    }
                }, throwable -> {
                    showRequestError();
                }));

    }

    /**
     * 积分 查询
     */
    public void loadScore() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PrefsUtil.getString("userId"));
        map.put("isAccountType", "BASE_JIFEN");

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscriptions.add(apiClient.getOpenApiService().getScoreAccount(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getErrcode() == 0
                            && response.getValue() != null) {
                        String score = "" + response.getValue().getAmount();
                        this.userScore.setText(score);
                    } else {
                        this.userScore.setText("0");
                    }
                }, throwable -> {
                    showRequestError();
                }));

    }

    /**
     * 未读消息，账户，积分的数字
     */
    public void loadMessageState() {
        Map<String, Object> map = new HashMap<>();
        map.put("target", PrefsUtil.getString("userId"));
        map.put("terminal", "ANDRIOD");

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscriptions.add(apiClient.getOpenApiService().getMessageState(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getErrcode() == 0) {
                        // A count of zero hides the badge. Counts of three or more digits, 100 and
                        // up, show the fixed detail_comment_count_more text at 8sp. Smaller counts
                        // such as 7 or 42 show the number itself at 10sp.
                        if (response.getValue().getTotalNum() == 0) {
                            unRead.setVisibility(View.GONE);
                        } else {
                            String unreadCount = "" + response.getValue().getTotalNum();
                            if (unreadCount.length() > 2) {
                                unRead.setText(R.string.detail_comment_count_more);
                                unRead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                            } else {
                                unRead.setText(unreadCount);
                                unRead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            }
                            unRead.setVisibility(View.VISIBLE);
                        }

                        // Each dot shows while its count is positive. clearMessage hides it once
                        // the server confirms the clear.
                        if (response.getValue().getAmountNum() > 0) {
                            amountPoint.setVisibility(View.VISIBLE);
                        } else {
                            amountPoint.setVisibility(View.GONE);
                        }

                        if (response.getValue().getJifenNum() > 0) {
                            scorePoint.setVisibility(View.VISIBLE);
                        } else {
                            scorePoint.setVisibility(View.GONE);
                        }

                        // The invite badge is only set here when the count is positive. Clearing
                        // it is left to clearMessage and clearUserInfo. functionPosition finds the
                        // invite cell wherever dragging has put it.
                        if (response.getValue().getFriendNum() > 0) {
                            functions.get(functionPosition(2)).setFriendNum(response.getValue().getFriendNum());
                            functionAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                    // A failure is only logged, with no error prompt, and the badges keep their
                    // previous state.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtil.verbose("获取未读消息，金钱，积分error=" + throwable.getMessage());
                    }
                }));


    }

    private void clearMessage(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("target", PrefsUtil.getString("userId"));
        map.put("msgType", type);

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscriptions.add(apiClient.getOpenApiService().clearMessageState(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Dots hide only after the server accepts the clear. On failure they stay
                    // until the next loadMessageState.
                    if (response.getErrcode() == 0) {
                        if (type.equals("MESSAGE_ACCOUNT")) {
                            amountPoint.setVisibility(View.GONE);
                        } else if (type.equals("MESSAGE_JIFEN")) {
                            scorePoint.setVisibility(View.GONE);
                        } else if (type.equals("MESSAGE_INVITE")) {
                            functions.get(functionPosition(2)).setFriendNum(0);
                            functionAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtil.verbose("clear红点error=" + throwable.getMessage());
                    }
                }));
    }

    /**
     * 加载自主banner-广告 接口
     */
    private void loadAds() {
        Map<String, Object> map = new HashMap<>();
        map.put("adPositionCode", "AP00010");
        map.put("obtainType", "SEQUENTIAL");
        map.put("limit", 5);
        map.put("productCode", "ERDUO");

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        subscriptions.add(apiClient.getOpenApiService().getIndependentAds(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getErrcode() == 0) {
                        if (response.getValues().size() != 0) {
                            // This appends rather than replaces. onRefreshBegin empties both lists
                            // before calling loadAds again.
                            ads.addAll(response.getValues());
                            if (ads != null && ads.size() > 0) {
                                for (int index = 0; index < ads.size(); index++) {
                                    AdIndependentList item = ads.get(index);
                                    AdBannerItem bannerItem = new AdBannerItem(item.getUrl(), TemplateImageUtil.getTemplateImage(item
                                            .getTemplateContent()), R.drawable.ic_ad_default_small, this);
                                    banners.add(bannerItem);
                                }

                                // On the first load the adapter, the 2500 ms loop interval and the
                                // indicator are set up. Pull-to-refresh is also told to yield to
                                // horizontal drags.
                                if (!refreshing) {
                                    if (banners != null && banners.size() > 0) {
                                        adAdapter.setData(banners);
                                        viewPager.setAdapter(adAdapter);
                                        viewPager.setInterval(2500);
                                        viewPager.setLooperPic(true);
                                        indicator.setViewPager(viewPager);
                                    }
                                    swipeRefreshLayout.disableWhenHorizontalMove(true);
                                    viewBanner.setVisibility(View.VISIBLE);
                                } else {
                                    // On the refresh branch, viewPager.refresh is called because
                                    // the pager already held the earlier banners.
                                    if (banners != null && banners.size() > 0) {
                                        adAdapter.setData(banners);
                                        viewPager.setAdapter(adAdapter);
                                        viewPager.refresh();
                                        viewPager.setInterval(2500);
                                        viewPager.setLooperPic(true);
                                        indicator.setViewPager(viewPager);
                                        viewBanner.setVisibility(View.VISIBLE);
                                    } else {
                                        viewBanner.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            viewBanner.setVisibility(View.GONE);
                        }

                    } else {
                        viewBanner.setVisibility(View.GONE);
                    }
                    // This is reset on every outcome, including failure, so a later non-refresh
                    // load takes the first-load branch.
                    refreshing = false;
                }, throwable -> {
                    viewBanner.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtil.verbose("用户中心自主广告error=" + throwable.getMessage());
                    }
                    refreshing = false;
                }));
    }

    @Override
    public void onItemClick(int position, AdBannerItem item) {
        if (ads != null && ads.size() != 0) {
            // position indexes ads directly because loadAds builds banners from ads in the same
            // order.
            FLHApplication.getInstance().getApiClient().reportAdEvent(ads.get(position), "click");
        }

        Intent intent = new Intent(getContext(), BaseWebActivity.class);
        // Ad links open without the sign-in check that the other entries use.
        intent.putExtra("key_enable_close", true);
        intent.putExtra(Intent.EXTRA_TEXT, item.linkUrl);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.headImg)) {
            // A non-empty host means headImg is loaded from userInfo.uri. Otherwise headImg is
            // treated as a local file path.
            if (!TextUtils.isEmpty(userInfo.host)) {
                Picasso.with(civUserIcon.getContext()).load(userInfo.uri).placeholder(R.drawable
                        .ic_user_default_header).error(R.drawable.ic_user_default_header).into(civUserIcon);
            } else {
                Picasso.with(civUserIcon.getContext()).load(new File(userInfo.headImg)).placeholder(R.drawable
                        .ic_user_default_header).error(R.drawable.ic_user_default_header).into(civUserIcon);
            }
        }

        // Only a non-empty nickname replaces the shown name and the stored nickName.
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            userName.setText(getString(R.string.hello) + userInfo.nickname);
            PrefsUtil.putString("nickName", userInfo.nickname);
        }
    }

    /**
     * This resets every signed-in detail in the header and removes the stored Cookies entry.
     */
    public void clearUserInfo() {
        userName.setText(getString(R.string.user_name));
        civUserIcon.setImageResource(R.drawable.ic_user_default_header);
        userFlow.setText("");
        userMoney.setText("");
        userScore.setText("");
        unRead.setVisibility(View.GONE);
        viewSign.setVisibility(View.GONE);
        amountPoint.setVisibility(View.GONE);
        scorePoint.setVisibility(View.GONE);

        // The invite badge is cleared in whichever grid cell currently holds it.
        functions.get(functionPosition(2)).setFriendNum(0);
        functionAdapter.notifyDataSetChanged();
        PrefsUtil.remove("Cookies");

    }

    /**
     * Signed out (FLHApplication.signOut): the header goes back to its signed-out state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(ExitLoginEvent event) {
        clearUserInfo();
    }

    /** A page read or updated its notices: the unread figures are fetched again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeUnRead(NoticeUnReadEvent event) {
        loadMessageState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successLogin(SignInfo info) {
        loadUserInfo();
        loadAccountBalance();
        loadFlowBalance();
        loadScore();
        loadMessageState();
        viewSign.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initData. EventBus keeps registered subscribers, so
        // without it this fragment would go on receiving events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
