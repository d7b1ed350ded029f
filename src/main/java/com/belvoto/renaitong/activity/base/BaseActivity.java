/*
 * Serves as the common base for the app's screens. It wires a toolbar whose title, left, close and
 * right-text views all dispatch through one onClick switch to overridable hooks. It also reports
 * resume and pause to the analytics agent and offers helpers for moving to another screen or
 * opening WelfareWebViewActivity. Subclasses call initToolBar after setContentView. initValue runs
 * inside this onCreate, before the subclass has set its layout.
 */
package com.belvoto.renaitong.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.activity.WelfareWebViewActivity;
import com.belvoto.renaitong.app.Config;
import com.belvoto.renaitong.bean.UserLogin;
import com.belvoto.renaitong.utils.Helper;
import com.belvoto.renaitong.utils.Log;
import com.belvoto.renaitong.utils.NetworkReachabilityUtil;
import com.belvoto.renaitong.utils.SharedPrefsUtil;
import com.belvoto.renaitong.widget.LoadingAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * getClass() returns the runtime subclass, so log tags name the concrete activity.
     */
    public String TAG = getClass().getName();
    public ImageButton btnLeft;
    public ImageButton btnClose;
    private ImageView btnRight;
    private TextView tvRight;
    private int resLeft;
    private int resRight;
    private String title;
    private String right;
    private TextView tvTitle;
    public Toolbar toolbar;
    private boolean hidden = false;

    public UserLogin userLogin;
    public LoadingAlertDialog loadingAlertDialog;
    private int netMobile;
    private Map<String, String> appInfoDataMap = new HashMap<>();
    private Map<String, String> pageDataMap = new HashMap<>();
    AlertDialog.Builder refuseDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadingAlertDialog exists and before any subclass layout is set, so
        // initValue cannot use views or the dialog.
        this.initValue();
        this.loadingAlertDialog = new LoadingAlertDialog(this);

    }


    /**
     * 初始化数据，在onCreate函数中调用
     */
    abstract public void initValue();


    public boolean isNetConnect() {
        // netMobile is only ever set to 1 or -1 here, so the result is true exactly when the
        // utility reports a connection.
        netMobile = NetworkReachabilityUtil.isNetworkConnected(this) ? 1 : -1;
        if (netMobile == 1) {

            return true;

        } else if (netMobile == 0) {

            return true;

        } else if (netMobile == -1) {
            return false;
        }
        return false;
    }

    public void initToolBar() {
        // The layout must contain toolbar, left and close, because they are used without null
        // checks. title and toolbar_right_tv are optional.
        toolbar = findViewById(R.id.toolbar);
        // 去掉左上角默认的标题
        toolbar.setTitle("");
        tvTitle = findViewById(R.id.title);
        tvRight = findViewById(R.id.toolbar_right_tv);

        // Applies a title stored by setTitleText before the toolbar existed.
        if (title != null && tvTitle != null) {
            tvTitle.setOnClickListener(this);
            tvTitle.setText(title);
        }

        btnLeft = findViewById(R.id.left);
        btnLeft.setOnClickListener(this);
        btnClose = findViewById(R.id.close);
        btnClose.setOnClickListener(this);
        // The close button starts hidden, so subclasses that want it must make it visible after
        // this call.
        btnClose.setVisibility(View.GONE);
        if (resLeft > 0 && btnLeft != null) {
            btnLeft.setImageResource(resLeft);
        }

        if (hidden) {
            btnLeft.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(String strTxt) {
        // The title is stored even when the view is not yet bound, so initToolBar can apply it
        // later. A null title changes nothing on screen.
        title = strTxt;
        if (title != null && tvTitle != null) {
            tvTitle.setOnClickListener(this);
            tvTitle.setText(title);
        }
    }

    protected void setRightText(String strTxt) {
        if (strTxt != null && tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
            tvRight.setText(strTxt);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id to the hooks below, so subclasses override a hook rather than
        // onClick itself.
        switch (v.getId()) {
            case R.id.title:
                onClickTitle();
                break;
            case R.id.left:
                onClickLeftBtn();
                break;
            case R.id.close:
                onClickLeftBtnClose();
                break;
            case R.id.toolbar_right_tv:
                onClickRightText();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 点击返回键调用
     */
    protected void onClickLeftBtn() {
        Log.i(TAG, "onClickLeftBtn");
        finish();
    }

    protected void onClickLeftBtnClose() {
        finish();
    }

    /**
     * 点击右边按钮调用
     */
    protected void onClickRightBtn() {
        Log.i(TAG, "onClickRightBtn");
    }

    protected void onClickRightText() {
        Log.i(TAG, "onClickRightBtn");
    }

    /**
     * 点击标题调用
     */
    protected void onClickTitle() {
        Log.i(TAG, "onClickTitle");
    }

    /**
     * 点击键盘RETURN 按钮时响应button的点击事件
     */
    public void listenerEnter(EditText editText, final Button button) {

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only ACTION_DOWN of Enter counts, so one key press does not click twice.
                // Returning false leaves the editor's own handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {

                    button.performClick();
                }
                return false;
            }
        });
    }

    /**
     * 去下一个界面
     *
     * @param cls 目标Class
     */
    public void goNext(Class cls) {

        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    public void showWelfareH5() {
        // Appends the stored h5_token, or "" if none, to the base URL, then adds two query
        // parameters. WelfareWebViewActivity later encodes these '&' characters. For example,
        // token "t" and version 5 give base+"t&versionCode=5&source=rat", which is loaded as
        // base+"t%26versionCode=5%26source=rat".
        showWelfareWebView(null, Config.CARE_H5_SERVER_URL + SharedPrefsUtil.getValue("h5_token", "")
            + "&versionCode=" + Helper.getVersionCode() + "&source=rat");
    }

    protected void showWelfareWebView(String title, String url) {
        Intent i = new Intent();
        i.setClass(this, WelfareWebViewActivity.class);
        // A null title is still stored as an extra. The web view then skips it in setTitleText and
        // shows the page's own title later.
        i.putExtra("title", title);
        i.putExtra("url", url);
        startActivity(i);
    }
}
