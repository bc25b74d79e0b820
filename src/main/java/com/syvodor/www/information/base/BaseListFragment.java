package com.syvodor.www.information.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.syvodor.www.information.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A list screen: pull to refresh, a footer that loads the next page when the list is scrolled
 * to its end, and loading / error views over the list until the first page is shown. Subclasses
 * give the layout manager and adapter, load in initData() and answer onRefresh, onLoadMore and
 * onRetry.
 */
public abstract class BaseListFragment<T> extends BaseFragment {

    protected RecyclerView mRecyclerView;
    protected PullToRefreshLayout mSwipeRefresh;
    protected ImageView errorImage;
    protected TextView errorText;
    protected Button errorReload;
    protected LinearLayout errorParent;
    protected ProgressBar viewLoading;
    protected RelativeLayout viewTransition;
    protected View backTop;

    protected List<T> dataList = new ArrayList<>();
    protected BaseRecyclerViewAdapter adapter;
    /** True while a next page is being loaded. */
    protected boolean isLoading;

    private boolean loadMoreEnabled = true;
    private boolean loadMoreEnded;
    private TextView loadMoreFooter;

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract BaseRecyclerViewAdapter createAdapter();

    /** Starts the first load. */
    public abstract void initData();

    public abstract void onLoadMore();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        loadMoreFooter = new TextView(getContext());
        loadMoreFooter.setGravity(Gravity.CENTER);
        loadMoreFooter.setPadding(0, 30, 0, 30);
        loadMoreFooter.setVisibility(View.GONE);
        adapter.addFooterView(loadMoreFooter);
        mRecyclerView.setAdapter(adapter);
        showLoadingView();
        initData();
    }

    @Override
    protected void initEvents() {
        initListeners();
    }

    /** Wires refresh, load more, retry and back-to-top; subclasses add theirs after super. */
    protected void initListeners() {
        mSwipeRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                backTop.setVisibility(manager.findFirstVisibleItemPosition() > 10 ? View.VISIBLE : View.GONE);
                if (dy > 0 && !isLoading && loadMoreEnabled && !loadMoreEnded && !dataList.isEmpty()
                        && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    startLoadMore();
                }
            }
        });
        loadMoreFooter.setOnClickListener(v -> {
            if (!isLoading && !loadMoreEnded) {
                startLoadMore();
            }
        });
        errorReload.setOnClickListener(v -> onRetry());
        backTop.setOnClickListener(v -> mRecyclerView.scrollToPosition(0));
    }

    private void startLoadMore() {
        isLoading = true;
        loadMoreFooter.setVisibility(View.VISIBLE);
        loadMoreFooter.setText(R.string.load_more_loading);
        onLoadMore();
    }

    /** The error view's reload button: shows the loading view again. */
    protected void onRetry() {
        showLoadingView();
    }

    /** The list was pulled down. */
    public void onRefresh() {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /** A first page or refresh arrived: later pages can be loaded again. */
    public void resetLoadMore() {
        isLoading = false;
        loadMoreEnded = false;
        loadMoreFooter.setVisibility(View.GONE);
    }

    public void loadMoreComplete() {
        isLoading = false;
        loadMoreFooter.setVisibility(View.GONE);
    }

    /** No further page: the footer says so. */
    public void loadMoreEnd() {
        isLoading = false;
        loadMoreEnded = true;
        loadMoreFooter.setVisibility(View.VISIBLE);
        loadMoreFooter.setText(R.string.load_more_end);
    }

    /** The next page failed: the footer offers another try. */
    public void loadMoreFailed() {
        isLoading = false;
        loadMoreFooter.setVisibility(View.VISIBLE);
        loadMoreFooter.setText(R.string.load_more_failed);
    }

    private void showLoadingView() {
        viewTransition.setVisibility(View.VISIBLE);
        viewLoading.setVisibility(View.VISIBLE);
        errorParent.setVisibility(View.GONE);
    }

    public void showContentView() {
        viewTransition.setVisibility(View.GONE);
    }

    public void showErrorView() {
        viewTransition.setVisibility(View.VISIBLE);
        viewLoading.setVisibility(View.GONE);
        errorParent.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        errorParent.setVisibility(View.GONE);
    }

    public void showRefreshFailed() {
        Toast.makeText(getContext(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
    }
}
