/*
 * Hosts an HTML5 page in a WebView and connects it to the app's account flow. The URL comes from
 * the launching intent, and a WebViewClient reports load errors and completions to a main-thread
 * Handler. That handler swaps an inflated failure view in front of the WebView or hides the
 * progress bar. Page scripts call back through the object registered as "control", which can clear
 * stored tokens and send the user to the splash or login screen. Back presses and the toolbar's
 * left button walk the web history before they close the activity.
 */
package com.belvoto.renaitong.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.activity.base.BaseActivity;
import com.belvoto.renaitong.activity.login.LoginActivity;
import com.belvoto.renaitong.activity.welcome.SplashActivity;
import com.belvoto.renaitong.api.Api;
import com.belvoto.renaitong.api.ApiService;
import com.belvoto.renaitong.api.RetrofitCallback;
import com.belvoto.renaitong.bean.ResponseBaseBean;
import com.belvoto.renaitong.utils.SharedPrefsUtil;
import com.belvoto.renaitong.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 加载福利html5
 */
public class WelfareWebViewActivity extends BaseActivity {

    private ProgressBar progressBar;

    private WebView webView;
    private WebViewHandler handler;

    private static final int MSG_ERROR = 1;
    private static final int MSG_SUCCESS = 2;

    private String url;

    public class JsInterface {

        @JavascriptInterface
        public void invite_user(String title, String text, String imgUrl, String url) {
        }


        @JavascriptInterface
        public void goto_sallery() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChangeDialog();
                }
            });
        }

        @JavascriptInterface
        public void set_statuscolor(String statuscolor) {


        }

        @JavascriptInterface
        public void goto_login() {
            // The stored credentials are cleared on the calling script thread before the UI is
            // touched, so the splash screen starts with no token.
            SharedPrefsUtil.clearUserInfo();
            SharedPrefsUtil.remove("token");
            SharedPrefsUtil.remove("h5_token");
            SharedPrefsUtil.remove("change_account");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expectionLogin();
                }
            });
        }


        @JavascriptInterface
        public void do_logout() {
            SharedPrefsUtil.getValue("token", null);
            goExitActivity();
        }

    }

    public class NBJAPP {
        @JavascriptInterface
        public void invite_user(String title, String text, String imgUrl, String url) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);

        initToolBar();
        btnClose.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            setTitleText(intent.getStringExtra("title"));
        }

        if (intent.hasExtra("url")) {
            // Every '&' is percent-encoded before loading, so the whole query travels as one
            // value. For example, "base?t=a&v=5" becomes "base?t=a%26v=5". hasExtra is still true
            // when the extra was stored as null.
            url = intent.getStringExtra("url").replaceAll("&", "%26");
        }

        progressBar = findViewById(R.id.progressBar);

        // Created before SettingWebView because the WebViewClient callbacks post their messages
        // through this handler. The handler binds to the main looper because onCreate runs there.
        handler = new WebViewHandler(this);

        webView = findViewById(R.id.webView);

        SettingWebView();

        // When a "map" extra is present, nothing is loaded here and the WebView stays blank.
        if (!intent.hasExtra("map")) {//地图
            webView.loadUrl(url);
        }
        //不支持长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, which suppresses the WebView's
            // text-selection and context menu.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    @Override
    public void initValue() {

    }

    /**
     * Every exit path reports RESULT_OK, whether the user backs out or is sent to login, so a
     * caller using startActivityForResult cannot tell them apart.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onClickLeftBtn() {
        // The toolbar's left button behaves like the hardware back key in onKeyDown: it goes back
        // in the page history first and only closes the activity when no history remains.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }

    @Override
    protected void onClickRightBtn() {
        super.onClickRightBtn();
    }

    private void SettingWebView() {

        //设置js加载
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+ an HTTPS page never loads HTTP subresources. Older versions keep the
            // WebView default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Fixing text zoom at 100 keeps page layout independent of the system font-size setting.
        webSettings.setTextZoom(100);

        webView.addJavascriptInterface(new JsInterface(), "control");
        //设置加载出错与加载完毕的监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Clears and stops the failed load, then posts MSG_ERROR so the failure view is
                // shown from the handler.
                view.clearView();
                view.stopLoading();
                Message msg = handler.obtainMessage();
                msg.what = MSG_ERROR;
                handler.sendMessage(msg);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires after a failed load, so MSG_SUCCESS hides the progress
                // bar in both cases.
                Message msg = handler.obtainMessage();
                msg.what = MSG_SUCCESS;
                handler.sendMessage(msg);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView never navigates by itself and
                // every branch must handle the URL. Any URL containing ".apk" is handed to an
                // external app through ACTION_VIEW.
                if (url.contains(".apk")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on the phone handles this link: stay on the page
                    }
                } else if (url.startsWith("tel:")) {
                    Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException e) {
                        // no app on the phone handles this link: stay on the page
                    }
                } else if ((url.startsWith("http:") || url.startsWith("https:"))) {
                    // A new http(s) navigation removes the failure view if one is showing, so a
                    // fresh page is not left hidden behind it.
                    view.loadUrl(url);
                    WelfareWebViewActivity.this.hideErrorPage();
                } else {
                    // Any other scheme is still passed to this WebView to load.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //WebChromeClient帮助WebView处理Javascript的对话框，网站图标，网站title，加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is shown for every value below 100 and hidden at 100. For example, a
                // progress of 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack;
        // Returning true after goBack consumes the key, so the activity stays open while page
        // history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回上一页面
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    private void showChangeDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage("是否切换为 工资账户？").show();
    }

    /**
     * 异常登陆
     */
    private void expectionLogin() {
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        // CLEAR_TOP finishes any activities above an existing SplashActivity in the task. This
        // activity also finishes itself before the toast is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
        ToastUtil.showMessage("您的账号已在别处登录，请重新登录。");
    }


    private void showExitDialog() {
        new AlertDialog.Builder(this).setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
                String token = SharedPrefsUtil.getValue("token", null);
                if (token == null || "".equals(token)) {
                    goExitActivity();
                } else {
                    requestUserLogout();
                }

            }
        }).setMessage("退出登录？").show();

    }


    private void requestUserLogout() {
        Map<String, Object> parames = new HashMap();
        // Local user info is cleared before the request is queued, so the local state is reset
        // whatever the server answers.
        SharedPrefsUtil.clearUserInfo();
        SharedPrefsUtil.remove("eye_isOpen");

        Retrofit retrofit = Api.getInstance().getRetrofit();
        Call<ResponseBaseBean> call = retrofit.create(ApiService.class).logout(parames);
        call.enqueue(new RetrofitCallback<ResponseBaseBean>() {

            @Override
            public void praseResult(ResponseBaseBean responseBean) {

            }

            @Override
            public void onFailure(Call<ResponseBaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void goExitActivity() {
        SharedPrefsUtil.remove("token");
        SharedPrefsUtil.remove("h5_token");
        SharedPrefsUtil.remove("change_account");
        Intent intent=new Intent();
        intent.setClass(WelfareWebViewActivity.this, LoginActivity.class);
        // setFlags replaces any earlier flags with CLEAR_TOP alone. The stored tokens are removed
        // first so LoginActivity starts with no session.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Resolves the activity through a weak reference and drops the message once that reference is
     * cleared.
     */
    private class WebViewHandler extends Handler {

        private WeakReference<WelfareWebViewActivity> webViewActivityWeakReference;

        public WebViewHandler(WelfareWebViewActivity webViewActivity) {
            webViewActivityWeakReference = new WeakReference<>(webViewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelfareWebViewActivity webViewActivity = webViewActivityWeakReference.get();
            if (webViewActivity != null) {
                switch (msg.what) {
                    case MSG_ERROR:
                        webViewActivity.showErrorPage();
                        break;
                    case MSG_SUCCESS:
                        // Hides the progress bar only; the bar's value is left as it was.
                        webViewActivity.progressBar.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    ///////////////////////////
    ////// 错误页面的处理
    //////////////////////////
    private View mErrorView;
    /**
     * Set by showErrorPage and cleared by hideErrorPage, so it tracks whether the failure view is
     * in front of the WebView.
     */
    boolean mIsErrorPage;

    /***
     * 显示错误页面
     */
    protected void showErrorPage() {
        // Assumes the WebView's parent is a LinearLayout with the WebView as its last child. The
        // loop keeps only that last child, then inserts the failure view at index 0.
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        initErrorPage();
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webParentView.addView(mErrorView, 0, lp);
        mIsErrorPage = true;
    }

    /***
     * 隐藏错误界面
     */
    protected void hideErrorPage() {
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        mIsErrorPage = false;
        // Removes every child before the WebView, which takes out the failure view and any other
        // leading sibling.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
    }

    /***
     * 初始化错误页面，点击重试后重新加载
     */
    protected void initErrorPage() {
        // Inflated only once and reused, so repeated errors reattach the same view along with its
        // retry listener.
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.loading_failure, null);
            Button button = mErrorView.findViewById(R.id.loading_try_again);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorPage();
                    webView.reload();
                }
            });
            // Setting a click listener, even a null one, makes the view clickable. Taps on the
            // failure view are then consumed by it instead of reaching views beneath.
            mErrorView.setOnClickListener(null);
        }
    }


}
