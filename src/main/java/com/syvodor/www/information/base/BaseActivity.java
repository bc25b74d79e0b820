package com.syvodor.www.information.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.dialog.LoadingDialog;

import butterknife.ButterKnife;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: the layout of getLayoutId() under a toolbar with a split line, its
 * views bound (for the screen's whole life), then the hooks initStatusBar, initData and initEvents in that order.
 * Requests added to subscriptions end with the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    private View toolbarSplit;
    private LoadingDialog loadingDialog;
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.content), true);
        toolbar = findViewById(R.id.toolbar);
        toolbarSplit = findViewById(R.id.toolbar_split);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ButterKnife.bind(this);
        initStatusBar();
        initData(savedInstanceState);
        initEvents();
    }

    public void initStatusBar() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initEvents() {
    }

    public void setToolbarSplitVisibility(int visibility) {
        toolbarSplit.setVisibility(visibility);
    }

    /** Through the activity's title, which AppCompat hands to the toolbar after onCreate too. */
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleColor(int color) {
        toolbar.setTitleTextColor(color);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showExceptionToast() {
        showToast(getString(R.string.network_error));
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog();
        loadingDialog.setLoadingText(message);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        dismissLoadingDialog();
        super.onDestroy();
    }
}
