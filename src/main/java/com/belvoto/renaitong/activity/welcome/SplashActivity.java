/*
 * Runs the launch screen. It asks the care server for the newest Android version, then either
 * shows an update dialog or, after a two-second pause, moves the user on. goToMain is where
 * routing happens: isGoGuide may open the guide and record when it was shown; otherwise the H5
 * screen opens when an h5_token is stored, or the login screen when none is. Preferences kept
 * between runs ("hasrun", "hasrunnum", "guide_show_time") limit how often the guide appears.
 * Storage permission results pass through SplashActivityPermissionsDispatcher, which calls back
 * into the annotated handlers.
 */
package com.belvoto.renaitong.activity.welcome;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.activity.base.BaseActivity;
import com.belvoto.renaitong.activity.login.LoginActivity;
import com.belvoto.renaitong.api.Api;
import com.belvoto.renaitong.api.ApiService;
import com.belvoto.renaitong.api.RetrofitCallback;
import com.belvoto.renaitong.app.App;
import com.belvoto.renaitong.app.Config;
import com.belvoto.renaitong.bean.ResponseBaseBean;
import com.belvoto.renaitong.bean.UpdateInfo;
import com.belvoto.renaitong.service.UpdateService;
import com.belvoto.renaitong.utils.Helper;
import com.belvoto.renaitong.utils.PermissionDialogUtils;
import com.belvoto.renaitong.utils.SharedPrefsUtil;
import com.belvoto.renaitong.utils.ToastUtil;
import com.belvoto.renaitong.widget.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * desc: 启动界面
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getName();
    private static final String SPLASH = "splash";
    private App app;
    private long DELAY_TIME = 1500;
    private RelativeLayout root;
    private boolean isGetData = false;// 是否获取到数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_splash);
        app = (App) getApplication();
        root = findViewById(R.id.root);
        // The version check starts at once, and navigation waits for its reply or its failure.
        initSplash();
    }

    @Override
    public void initValue() {
    }

    private void initSplash() {
        requestUpdateInfo();
    }

    /**
     * Returns true only while "hasrun" is unset and more than a day has passed since the guide was
     * last shown, and only after it has started GuideActivity and finished this screen. A caller
     * that gets true must not navigate again.
     */
    private boolean isGoGuide() {
        if (!SharedPrefsUtil.getValue("hasrun",false)) {
            if (isMoreThanDay()) {
                init();
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                finish();
                // The show time is saved here, so a launch within the next 24 hours skips the
                // guide.
                SharedPrefsUtil.putValue("guide_show_time", System.currentTimeMillis());
                // Counts the shows: the first moves hasrunnum from 0 to 1 and the second from 1 to
                // 2. The third finds 2, leaves it and sets hasrun, so the guide appears at most
                // three times.
                int count = SharedPrefsUtil.getValue("hasrunnum", 0);
                if (count < 2) {
                    count++;
                    SharedPrefsUtil.putValue("hasrunnum", count);
                }else{
                    SharedPrefsUtil.putValue("hasrun", true);
                }
                return true;
            }

        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, DELAY_TIME);


    }

    /**
     * Returning true consumes the back key, so it never closes the splash screen while the check
     * or the delayed redirect is pending.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The stored time defaults to 0, so on a first run the difference is the whole current epoch
     * time and the guide is due. 86400000 ms is 24 hours, and exactly 24 hours still counts as not
     * due.
     */
    private boolean isMoreThanDay() {
        long nowTime = System.currentTimeMillis();
        long guideShowTime = SharedPrefsUtil.getValue("guide_show_time", 0l);
        long subTime = nowTime - guideShowTime;
        if (subTime > 86400000) {
            return true;
        }
        return false;
    }

    /**
     * The chosen index picks both the URL in items and the matching label in strings, and the same
     * index is passed to Config.initCare. The update check then restarts with the new settings.
     */
    private void showServiceSelector() {
        final String[] items = {"http://dev-api.example", "https://api.example"};
        final String[] strings = {"开发环境", "线上环境"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择服务器地址？")
                .setCancelable(false)
                .setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Config.SERVER_URL = items[which];
                        Config.initH5(Config.SERVER_URL);
                        Config.initCare(which);
                        initSplash();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the running version code under "version_code" just before the guide opens.
     */
    private void init() {
        SharedPrefsUtil.putValue("version_code", Helper.getVersionCode());
    }


    /**
     * Reached only through the dispatcher, once both storage permissions are granted.
     */
    @NeedsPermission({WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE})
    void useStorage() {
      goNext();

    }

    /**
     * Hands the pending request to PermissionDialogUtils. Its proceed asks the system again, and
     * its cancel reports denial through onStorageDenied.
     */
    @OnShowRationale({WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE})
    void showRationaleForStorage(PermissionRequest request) {
        PermissionDialogUtils.showRefuseDialog(this, "存储", request);
    }

    /**
     * A plain denial and "never ask again" show the same dialog.
     */
    @OnPermissionDenied({WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE})
    void onStorageDenied() {
        PermissionDialogUtils.showNoDataDialog(this, "存储");
    }

    @OnNeverAskAgain({WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        PermissionDialogUtils.showNoDataDialog(this, "存储");
    }

    /**
     * The result has to be forwarded so the dispatcher can call useStorage or one of the denial
     * handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Posts the version name as a form field to the care server. praseResult runs only for a reply
     * with code 1; network errors, non-200 statuses and other codes reach onFailure, as
     * RetrofitCallback routes them.
     */
    private void requestUpdateInfo() {
        Map<String, Object> body = new HashMap<>();
        body.put("version", "" + Helper.getVersionName());
        Api.getInstance().getRetrofit(Config.CARE_SERVER_URL).create(ApiService.class).versionAndroid(body).enqueue(new RetrofitCallback<ResponseBaseBean<UpdateInfo>>() {

            @Override
            public void praseResult(ResponseBaseBean responseBaseBean) {
                UpdateInfo updateInfo = (UpdateInfo) responseBaseBean.getData();
                if(updateInfo.getVersion_last_number()!=null && !"".equals(updateInfo.getVersion_last_number())){
                    // Non-digits are stripped before parsing, so a server version "2.1.0" becomes
                    // 210 and is compared with the installed version code. A digit run beyond the
                    // int range makes Integer.valueOf throw.
                    int serverCode = Integer.valueOf(updateInfo.getVersion_last_number().replaceAll("\\D", ""));
                    if(serverCode>Helper.getVersionCode()){
                        // Only the string "1" marks a forced update; any other value, including
                        // null, gives an optional one.
                        if("1".equals(updateInfo.getIs_force_update())){
                            showUpdateDialog(updateInfo,true);
                        }else{
                            showUpdateDialog(updateInfo,false);
                        }
                    }else{
                        goToMain();
                    }
                }else{
                    goToMain();
                }

            }

            @Override
            public void onFailure(Call<ResponseBaseBean<UpdateInfo>> call, Throwable t) {
                // super shows the network or server toast only when call is non-null, and
                // navigation goes on either way.
                super.onFailure(call, t);
                goToMain();
            }
        });

    }

    /**
     * Cancel goes on to goToMain. Confirm starts UpdateService with the download URL and a toast,
     * and this screen stays open.
     */
    private void showUpdateDialog(final UpdateInfo updateInfo,boolean isForce) {
        UpdateDialog updateDialog = UpdateDialog.newInstance(updateInfo.getVersion_last_number(), updateInfo.getChange_log(),isForce);
        updateDialog.show(getSupportFragmentManager(), "updateDialog");
        updateDialog.setOnDialogListener(new UpdateDialog.OnDialogListener() {
            @Override
            public void onCancleClick() {
                goToMain();
            }

            @Override
            public void onSureClick() {
                Intent intent = new Intent(SplashActivity.this, UpdateService.class);
                intent.putExtra("url",updateInfo.getVersion_url());
                startService(intent);
                ToastUtil.showMessage(getResources().getString(R.string.nbj_download));

            }
        });
    }

    /**
     * Waits two seconds before routing. finish is called here only when the guide was not opened,
     * because isGoGuide already finishes the activity itself.
     */
    private void goToMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isGoGuide()){
                    //如果不是去引导页就去跳转到下一页
                    String h5_token = SharedPrefsUtil.getValue("h5_token", null);
                    if (h5_token != null && !"".equals(h5_token)) {
                        showWelfareH5();
                    }else{
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    }
                    finish();
                }

            }
        }, 2000);

    }
}
