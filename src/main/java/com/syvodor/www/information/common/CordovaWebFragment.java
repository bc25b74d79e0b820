/*
 * Hosts a Cordova web view, built on the X5 engine, inside a fragment that shows one page named by
 * its arguments. initData parses the Cordova config into preferences and plugin entries, creates
 * the Cordova interface, then creates and attaches the web view, tunes its settings, cookies and
 * clients, and loads the launch URL; parseConfig must come first because the engine factory,
 * attachWebView and initCordova all read preferences. While a page loads, the clients drive a
 * progress bar, a loading overlay and an error view whose refresh button reloads. Lifecycle,
 * activity results, permissions, menu and configuration events are passed on to the Cordova web
 * view, its plugin manager or the interface.
 */
package com.syvodor.www.information.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseFragment;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.common.x5engine.X5CordovaWebView;
import com.syvodor.www.information.common.x5engine.X5WebChromeClient;
import com.syvodor.www.information.common.x5engine.X5WebView;
import com.syvodor.www.information.common.x5engine.X5WebViewClient;
import com.syvodor.www.information.common.x5engine.X5WebViewEngine;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.StatusBarUtil;
import com.jakewharton.rxbinding.view.RxView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The fragment owns the Cordova web view and its interface; the web view is created in initCordova
 * and released through handleDestroy in onDestroy.
 */
public class CordovaWebFragment extends BaseFragment {

    public static String TAG = "CordovaWebFragment";

    /**
     * Null until initCordova runs; loadUrl and the lifecycle callbacks check for null before using
     * it.
     */
    public CordovaWebView cordovaWebView;
    /**
     * Filled by parseConfig from the Cordova config, with the host activity's intent extras
     * attached as a preferences bundle.
     */
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;

    /**
     * Built in initData through createCordovaInterface, so its onMessage calls reach this
     * fragment's onMessage.
     */
    public CordovaInterfaceImpl cordovaInterface;

    /**
     * Re-read from the "KeepRunning" preference on every loadUrl, with true as the default, and
     * passed to handlePause and handleResume.
     */
    protected boolean keepRunning = true;

    protected boolean isPageLoaded;

    /**
     * These views are assigned by CordovaWebFragment_ViewBinding from the layout returned by
     * getLayoutId, and are set back to null on unbind.
     */
    @BindView(R.id.web_container)
    FrameLayout webContainer;

    @BindView(R.id.web_progressbar)
    ProgressBar progressBar;

    @BindView(R.id.web_empty)
    View webEmpty;

    @BindView(R.id.click_refresh)
    Button clickRefresh;

    @BindView(R.id.rl_loading)
    View rlLoading;

    @BindView(R.id.loading)
    ProgressBar imageLoading;

    private static int STATE_NONE = 0;
    private static int STATE_LOADING = 1;
    private static int STATE_ERROR = 2;

    /**
     * Read from the "cateHref" argument that newInstance stores.
     */
    private String categoryHref;
    /**
     * Read only in onHiddenChanged; while it is null, showing the fragment leaves the status bar
     * colour alone.
     */
    private android.support.v7.graphics.Palette.Swatch statusBarSwatch;
    /**
     * The URL passed to loadUrl at start-up: the category href, or Intent.EXTRA_TEXT from the
     * arguments when the href is empty.
     */
    public String launchUri;
    /**
     * The engine's view, cast to X5WebView in initWebView; evaluateScript does nothing while it is
     * null.
     */
    public X5WebView webView;

    /**
     * Kept as fields so the engine and the two anonymous clients stay reachable after initWebView
     * installs them on the web view.
     */
    protected X5WebViewEngine webViewEngine;
    protected X5WebChromeClient webChromeClient;
    protected X5WebViewClient webViewClient;

    /**
     * Stores only the category's href under "cateHref"; initData reads it back and uses
     * Intent.EXTRA_TEXT from the arguments only when this href is null or empty.
     */
    public static CordovaWebFragment newInstance(Category category) {
        CordovaWebFragment cordovaWebFragment = new CordovaWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("cateHref", category.getHref());
        cordovaWebFragment.setArguments(bundle);
        return cordovaWebFragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id bound by the view binding, or binding fails before
        // initData runs.
        return R.layout.fragment_cordova_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: preferences must exist before the interface, the engine and
        // attachWebView, and initWebView needs the web view that initCordova creates.
        parseConfig();

        cordovaInterface = createCordovaInterface();

        // Restoring before initCordova lets onCordovaInit pass any saved plugin state back once
        // the plugin manager exists.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

        initCordova();
        initWebView();

        categoryHref = getArguments().getString("cateHref");

        // For example, a category whose href is "" or null loads whatever string the caller put
        // under Intent.EXTRA_TEXT, which may itself be null.
        if (TextUtils.isEmpty(categoryHref)) {
            launchUri = getArguments().getString(Intent.EXTRA_TEXT);
        } else {
            launchUri = categoryHref;
        }

        LogUtil.verbose(TAG, "launchUri=" + launchUri);
        loadUrl(launchUri);
    }

    @Override
    protected void initEvents() {
        ((X5CordovaWebView) cordovaWebView).enableInterceptKeyevent();

        // throttleFirst keeps the first tap and drops others within the next 500 ms: taps at 0,
        // 200 and 600 ms reload at 0 and 600 only.
        RxView.clicks(clickRefresh).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Hides the error view before reloading; onReceivedError shows it again if the
                // reload fails.
                webEmpty.setVisibility(View.GONE);
                WebSettings webSettings = webView.getSettings();

                String userAgent = webSettings.getUserAgentString();

                // initWebView already added the app's mark; a refresh adds it only if it is missing.
                if (!userAgent.contains(" demoapp_android/")) userAgent += " demoapp_android/" + AppInstallUtil.getVersionName(getContext());
                webSettings.setUserAgentString(userAgent);
                webView.reload();
            }
        });

    }

    /**
     * On KitKat and later the result reaches the callback; on older versions the script runs
     * through a javascript: URL and the callback is never called.
     */
    public void evaluateScript(String script, ValueCallback<String> callback) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, callback);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }


    public void initWebView() {
        // The engine's view is an X5WebView, so settings and clients are applied through the X5
        // API, not android.webkit.
        webView = (X5WebView) cordovaWebView.getView();

        WebSettings webSettings = webView.getSettings();

        String userAgent = webSettings.getUserAgentString();

        // Appends a space, the app's mark and its version name to the engine's default user agent;
        // the refresh handler checks for the same mark so it is not appended twice.
        userAgent += " demoapp_android/" + AppInstallUtil.getVersionName(getContext());
        webSettings.setUserAgentString(userAgent);
        // Wide viewport, default caching, file access, DOM storage and database storage are turned
        // on before any page loads.
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // cookie

        ICordovaCookieManager cookieManager = cordovaWebView.getCookieManager();
        // Cookies are enabled for every page; the token cookie is added only when a non-empty
        // "token" is stored in the preferences, otherwise no cookie is set.
        cookieManager.setCookiesEnabled(true);
        String token = PrefsUtil.getString("token");

        if (!TextUtils.isEmpty(token)) {
            cookieManager.setCookie(".demoapp.example", "SYVODOR_OAUTH_TOKEN_KEY=" + token);
        }


        // The engine is needed to build both clients, which wrap the engine's own handling through
        // their super calls.
        webViewEngine = (X5WebViewEngine) ((CordovaWebViewImpl) cordovaWebView).getEngine();
        // Mirrors load progress, 0 to 100, on the progress bar, then lets the engine's chrome
        // client handle it.
        webChromeClient = new X5WebChromeClient(webViewEngine) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }
        };

        webViewClient = new X5WebViewClient(webViewEngine) {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request, so such pages do not load.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Shows the error view with its refresh button and hides the loading overlay.
                dismissLoadingDialog();
                webEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Logs the fragment's webView field, not the view parameter.
                LogUtil.verbose(TAG, "originalUrl=" + webView.getOriginalUrl());

                LogUtil.verbose(TAG, "cordova web url: " + url);


                // URLs with other schemes, for example tel: or mailto:, go to an ACTION_VIEW
                // intent; if no app can take it, the exception is printed and the navigation is
                // dropped.
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Plain substring tests: any http, https or file URL containing both "cpu" and
                    // "detail", anywhere in it, opens in a new BaseWebActivity instead of this
                    // view.
                    if (url.contains("cpu") && url.contains("detail")) {
                        Intent intent = new Intent(getContext(), BaseWebActivity.class);

                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        // The close flag is added only when the URL lacks the host text used for
                        // the token cookie.
                        if (!url.contains("demoapp.example")) {
                            intent.putExtra("key_enable_close", true);
                        }
                        startActivity(intent);
                    } else {
                        // Every other web URL loads in this same view.
                        view.loadUrl(url);
                    }
                }

                return true;
            }


            // Serve bundled copies of common web assets from the app's assets.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On API 21 and later this overload does the matching and the String overload
                // below passes straight to super; below API 21 the roles swap, so each request is
                // checked once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.info("shouldApi21", "request.getUrl().toString() is " + request.getUrl().toString());
                    String url = request.getUrl().toString();

                    // Scripts and stylesheets match on the URL ending, so a query string defeats
                    // them; fonts match with contains, so "ionicons.ttf?v=1" still matches. If an
                    // asset fails to open, the request falls through to super.
                    if (url.endsWith("ionic.min.css")) {
                        try {
                            return new WebResourceResponse("text/css", "UTF-8", getActivity().getAssets().open("ionic.min.css"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("angular-resource.min.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("angular-resource.min.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("ionic.bundle.min.js")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The extra Access-Control-Allow-Origin: * header lets pages from
                                // any origin use this asset when the request is cross-origin.
                                Map<String, String> responseHeaders = new HashMap<>();
                                responseHeaders.put("Access-Control-Allow-Origin", "*");
                                return new WebResourceResponse("text/javascript", "UTF-8", 200, "OK", responseHeaders, getActivity().getAssets().open("ionic.bundle.min.js"));
                            }
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("ionic.bundle.min.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("ionicons.ttf")) {
                        try {
                            return new WebResourceResponse("application/font-woff2", "UTF-8", getActivity().getAssets().open("ionicons.ttf"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("fzzy.ttf")) {
                        try {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Map<String, String> responseHeaders = new HashMap<>();
                                responseHeaders.put("Access-Control-Allow-Origin", "*");
                                return new WebResourceResponse("application/font-woff2", "UTF-8", 200, "OK", responseHeaders, getActivity().getAssets().open("fonts/fzzy.ttf"));
                            }
                            return new WebResourceResponse("application/font-woff2", "UTF-8", getActivity().getAssets().open("fonts/fzzy.ttf"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("cordova.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("www/cordova.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("cordova_plugins.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("www/cordova_plugins.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("flhplugins.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("www/plugins/syvodor/flhplugins.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Pre-Lollipop path, holding the same rules as the API 21 overload except for the
                // header variants.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.verbose("shouldApi21下", "shouldInterceptRequest: " + url);

                    // Match order matters only if a URL fits more than one rule; the first test
                    // that matches wins.
                    if (url.endsWith("ionic.min.css")) {
                        try {
                            return new WebResourceResponse("text/css", "UTF-8", getActivity().getAssets().open("ionic.min.css"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("angular-resource.min.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("angular-resource.min.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("ionicons.ttf")) {
                        try {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Map<String, String> responseHeaders = new HashMap<>();
                                responseHeaders.put("Access-Control-Allow-Origin", "*");
                                return new WebResourceResponse("text/javascript", "UTF-8", 200, "OK", responseHeaders, getActivity().getAssets().open("ionic.bundle.min.js"));
                            }


                            return new WebResourceResponse("application/font-woff2", "UTF-8", getActivity().getAssets().open("ionicons.ttf"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("fzzy.ttf")) {
                        try {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Map<String, String> responseHeaders = new HashMap<>();
                                responseHeaders.put("Access-Control-Allow-Origin", "*");
                                return new WebResourceResponse("application/font-woff2", "UTF-8", 200, "OK", responseHeaders, getActivity().getAssets().open("fonts/fzzy.ttf"));
                            }
                            return new WebResourceResponse("application/font-woff2", "UTF-8", getActivity().getAssets().open("fonts/fzzy.ttf"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("ionic.bundle.min.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("ionic.bundle.min.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("cordova.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("www/cordova.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("cordova_plugins.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("www/cordova_plugins.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.endsWith("flhplugins.js")) {
                        try {
                            return new WebResourceResponse("text/javascript", "UTF-8", getActivity().getAssets().open("www/plugins/syvodor/flhplugins.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The bar appears on each page start and hides in onPageFinished, while
                // onProgressChanged fills it in between.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                progressBar.setVisibility(View.GONE);
                // The loading overlay is hidden when the page finishes as well as on error.
                dismissLoadingDialog();

                super.onPageFinished(view, url);

            }
        };

        // These replace whatever clients the engine installed, so all handling goes through the
        // two wrappers above.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Shows the full-screen loading overlay; onPageFinished and both error paths hide it again.
     */
    public void showLoadingDialog() {
        rlLoading.setVisibility(View.VISIBLE);

    }

    public void dismissLoadingDialog() {
        rlLoading.setVisibility(View.GONE);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the stored swatch's colour is put back on the status
        // bar.
        if (!hidden && statusBarSwatch != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setStatusBarColor(getActivity(), statusBarSwatch.getRgb());
            } else {
                StatusBarUtil.setStatusBarColor(getActivity(), statusBarSwatch.getRgb());


            }
        }
    }

    /**
     * Initialize webview.
     */
    protected void initCordova() {

        // Creates the web view, puts it in the container, initialises it only once, then gives the
        // plugin manager to the interface so pending results and permissions can reach plugins.
        cordovaWebView = createCordovaWebView();
        attachWebView();

        if (!cordovaWebView.isInitialized()) {
            cordovaWebView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(cordovaWebView.getPluginManager());

        // Wire the hardware volume controls to control media if desired.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // Lower-casing with an English locale makes "Media" and "MEDIA" match; the empty default
        // leaves the volume stream unchanged.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    protected void parseConfig() {
        // Parses the Cordova config through the activity, keeps its preferences and plugin
        // entries, and also sets up Cordova's static Config from the same activity.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
        Config.init(getActivity());
    }

    protected void attachWebView() {
        // Gives the view a fixed id and lets it fill the whole container.
        cordovaWebView.getView().setId(100);
        cordovaWebView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // webContainer must already be bound here, so initCordova can run only after view binding.
        webContainer.addView(cordovaWebView.getView());

        // Sets a background only when the preference exists; the black default in getInteger
        // applies only if the stored value is unreadable.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            cordovaWebView.getView().setBackgroundColor(backgroundColor);
        }

        cordovaWebView.getView().requestFocusFromTouch();
    }

    /**
     * Overridable factories; the engine reads preferences, so parseConfig must run before either
     * is called.
     */
    protected CordovaWebView createCordovaWebView() {
        return new X5CordovaWebView(createWebViewEngine());
    }

    protected CordovaWebViewEngine createWebViewEngine() {
        return X5CordovaWebView.createEngine(getActivity(), preferences);
    }

    protected CordovaInterfaceImpl createCordovaInterface() {
        // Messages from the plugin manager go to this fragment's onMessage, which handles errors
        // reported by the web view.
        return new FragmentCordovaInterface(getActivity()) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaWebFragment.this.onMessage(id, data);
            }
        };
    }

    /**
     * If the web view is missing it is created first, so callers may load before initCordova;
     * loadUrlIntoView is told to recreate plugins for the new page.
     */
    public void loadUrl(String url) {
        if (cordovaWebView == null) {
            initCordova();
        }
        keepRunning = preferences.getBoolean("KeepRunning", true);
        cordovaWebView.loadUrlIntoView(url, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");

        if (this.cordovaWebView != null) {
            // Keep JavaScript timers running while an activity started for result is pending
            boolean keepRunning = this.keepRunning || ((FragmentCordovaInterface) cordovaInterface).hasActivityResultCallback();
            // When this is false, handlePause lets the web view pause its JavaScript timers.
            cordovaWebView.handlePause(keepRunning);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");
        if (this.cordovaWebView != null) {
            // Takes focus back for the window before the web view resumes.
            getActivity().getWindow().getDecorView().requestFocus();

            cordovaWebView.handleResume(keepRunning);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");

        if (this.cordovaWebView != null) {
            cordovaWebView.handleStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");

        if (this.cordovaWebView != null) {
            cordovaWebView.handleStart();
        }
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();

        if (this.cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }
    }

    /**
     * Records the request code first so the interface can match the result that comes back in
     * onActivityResult.
     */
    @SuppressLint("NewApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // The interface hands the result to the plugin that started the activity, if one is
        // waiting.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Called when an error occurred loading a URL.
     *
     * @param errorCode    The error code corresponding to an ERROR_* value.
     * @param description  A String describing the error.
     * @param failingUrl   The url that failed to load.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // A host lookup failure counts as cancelled, so in the branch without an error page no
        // error view is shown for it.
        final boolean notCancelled = (errorCode != android.webkit.WebViewClient.ERROR_HOST_LOOKUP);
        String errorUrl = preferences.getString("errorUrl", null);
        // Loads the configured error page unless that page is itself the failing URL, which would
        // loop; the web view must exist to show it.
        if (errorUrl != null && !(failingUrl.equals(errorUrl)) && (cordovaWebView != null)) {
            final CordovaWebFragment fragment = this;

            // observeOn moves the load to the main thread, since this method may be called from a
            // plugin message off that thread.
            Observable.just(errorUrl).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object url) {
                    loadErrorPage((String) url);
                }

                public void loadErrorPage(String url) {
                    fragment.cordovaWebView.showWebPage(url, false, true, null);
                }
            });

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                }
            });

        } else {
            // With no error page configured, the error view is shown on the UI thread for any
            // error except a host lookup failure.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (notCancelled) {
                        // As when the web view reports the error: the error view with its refresh button.
                        dismissLoadingDialog();
                        webEmpty.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (this.cordovaWebView != null) {
            // Plugins receive the menu before the fragment's own handling.
            cordovaWebView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.cordovaWebView != null) {
            cordovaWebView.getPluginManager().postMessage("onOptionsItemSelected", item);
        }

        // Every selected item is reported as consumed, whether or not a plugin acted on it.
        return true;
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id    The message id
     * @param data  The message data
     * @return      Object or null
     */
    public Object onMessage(String id, Object data) {
        // An "onReceivedError" message carries a JSONObject with errorCode, description and url;
        // if a key is missing the JSONException is printed and nothing is shown.
        if ("onReceivedError".equals(id)) {
            JSONObject error = (JSONObject) data;
            try {
                this.onReceivedError(error.getInt("errorCode"), error.getString("description"), error.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(id)) {
        }

        // Every message gets null back.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets pending plugin request data be saved into the bundle, which initData hands back to
        // restoreInstanceState.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.cordovaWebView != null) {
            // The plugin manager may still be null, so it is checked before passing on the new
            // configuration.
            PluginManager pm = this.cordovaWebView.getPluginManager();
            if (pm != null) {
                pm.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Passes permission results to the plugin that asked; bad parameters are only logged.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }

    }

    /** The Cordova interface, telling whether a plugin waits for an activity result. */
    protected static class FragmentCordovaInterface extends CordovaInterfaceImpl {

        public FragmentCordovaInterface(android.app.Activity activity) {
            super(activity);
        }

        /**
         * True while a plugin waits for an activity result; onPause then keeps JavaScript running
         * even if keepRunning is false.
         */
        boolean hasActivityResultCallback() {
            return activityResultCallback != null;
        }
    }
}
