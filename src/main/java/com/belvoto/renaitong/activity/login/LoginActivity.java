/*
 * Login screen: the user enters a phone number and password, and onViewClicked checks them before
 * requestV1UserLogin posts them to the care server. A successful reply stores token and h5_token
 * in shared preferences. If a non-empty h5_token came back, it also calls showWelfareH5 and closes
 * login. The get-code view and the notice layout request a verification code through another
 * endpoint on the default Retrofit base. After a text code is sent, a countdown runs and makes the
 * voice option visible when it ends. The forget link opens ForgetPsdActivity, and two back presses
 * within three seconds close the screen.
 */
package com.belvoto.renaitong.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.activity.base.BaseActivity;
import com.belvoto.renaitong.api.Api;
import com.belvoto.renaitong.api.ApiService;
import com.belvoto.renaitong.api.RetrofitCallback;
import com.belvoto.renaitong.app.Config;
import com.belvoto.renaitong.bean.CareLogin;
import com.belvoto.renaitong.bean.ResponseBaseBean;
import com.belvoto.renaitong.bean.SmsCodeBean;
import com.belvoto.renaitong.utils.CheckUtils;
import com.belvoto.renaitong.utils.SharedPrefsUtil;
import com.belvoto.renaitong.utils.ToastUtil;
import com.belvoto.renaitong.widget.CountDownButton;
import com.belvoto.renaitong.widget.TextViewAndEditTextLayout;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 模块：登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Form snapshots taken in onViewClicked. The confirm button in showYuYinDialog reads
     * phoneString later, so the click handler sets it before opening the dialog.
     */
    private String phoneString;
    private String psdString;
    private String codeString;
    @BindView(R.id.login_logo_welcome)
    ImageView loginLogoWelcome;
    @BindView(R.id.login_phone_layout)
    TextViewAndEditTextLayout loginPhoneLayout;
    @BindView(R.id.login_code_layout)
    TextViewAndEditTextLayout loginCodeLayout;
    @BindView(R.id.login_code_get)
    TextView loginCodeGet;
    @BindView(R.id.login_psd_layout)
    TextViewAndEditTextLayout loginPsdLayout;
    @BindView(R.id.login_forget)
    TextView loginForget;
    @BindView(R.id.login_commit)
    Button loginCommit;
    @BindView(R.id.login_notice_layout)
    LinearLayout loginNoticeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);
        ButterKnife.bind(this);
        //初始化标题栏
        initToolBar();
        //隐藏返回键
        btnLeft.setVisibility(View.GONE);
        initListener();
    }

    private void initListener() {
        //监听手机号输入框点击
        loginPhoneLayout.diyTvEtEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后，隐藏欢迎logo
                loginLogoWelcome.setVisibility(View.GONE);
            }
        });
        //监听确定按钮
        listenerEnter(loginCodeLayout.diyTvEtEt,loginCommit);
    }

    @Override
    public void initValue() {
        //设置标题文字
        setTitleText(getResources().getString(R.string.login_title));
    }

    @OnClick({R.id.login_code_get, R.id.login_commit, R.id.login_forget,R.id.login_notice_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_code_get:
                if (CheckUtils.checkPhone(loginPhoneLayout.diyTvEtEt)){
                    phoneString = loginPhoneLayout.diyTvEtEt.getNonSeparatorText().toString().trim();

                    requestSmsSend(phoneString);
                }

                break;
            case R.id.login_commit:
                // Stops at the first check that fails. Unlike ForgetPsdActivity, this reads the
                // password through getNonSeparatorText.
                if (CheckUtils.checkPhone(loginPhoneLayout.diyTvEtEt) &&
                        CheckUtils.checkPsd(loginPsdLayout.diyTvEtEt)
                ){
                    phoneString = loginPhoneLayout.diyTvEtEt.getNonSeparatorText().toString().trim();
                    psdString=loginPsdLayout.diyTvEtEt.getNonSeparatorText().toString().trim();
                    codeString=loginCodeLayout.diyTvEtEt.getText().toString().trim();
                    requestV1UserLogin(phoneString,psdString);
                }
                break;
            case R.id.login_forget:
                goNext(ForgetPsdActivity.class);
                break;
            case R.id.login_notice_layout:
                if (CheckUtils.checkPhone(loginPhoneLayout.diyTvEtEt)){
                    phoneString=loginPhoneLayout.diyTvEtEt.getNonSeparatorText().toString().trim();
                    showYuYinDialog();
                }
                break;
        }
    }



    /**
     * 呵护未来登录
     * @param phone
     * @param password
     */
    private void requestV1UserLogin(String phone,String password) {
        // The phone number goes under "account" for the care server. The code request further down
        // uses "mobile".
        Map<String, Object> body = new HashMap<>();
        body.put("account",phone );
        body.put("password", password);
        loadingAlertDialog.show();

        Api.getInstance().getRetrofit(Config.CARE_SERVER_URL).create(ApiService.class).v1UserLogin(body).enqueue(new RetrofitCallback<ResponseBaseBean<CareLogin>>() {
            @Override
            public void praseResult(ResponseBaseBean responseBaseBean) {
                loadingAlertDialog.dismiss();
                // The cast is needed because praseResult receives a raw ResponseBaseBean with no
                // type argument.
                CareLogin careLogin = (CareLogin) responseBaseBean.getData();
                //保存token
                String token = careLogin.getToken();
                SharedPrefsUtil.putValue("token", token);
                //保存H5_token
                String h5_token=careLogin.getH5_token();
                SharedPrefsUtil.putValue("h5_token",h5_token);
                // Both tokens are saved before this check, even an empty h5_token. Only a
                // non-null, non-empty h5_token leads on to showWelfareH5 and closes login;
                // otherwise the user stays on this screen after a successful call.
                if (h5_token !=null && !"".equals(h5_token)){
                    showWelfareH5();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBaseBean<CareLogin>> call, Throwable t) {
                super.onFailure(call, t);
                loadingAlertDialog.dismiss();
            }
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 101 with RESULT_OK also closes login; any other result or code
        // leaves it open.
        if (resultCode == Activity.RESULT_OK && requestCode == 101){
            finish();
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always counts as too old.
     */
    private long check =0;

    /**
     * 验证码倒计时，传入textview
     * @param v
     */
    private void countDownStart(TextView v) {
        // Same helper as in ForgetPsdActivity, but its finish listener also makes
        // loginNoticeLayout visible when a text-code countdown ends.
        CountDownButton helper = new CountDownButton(v, getResources().getString(R.string.login_register_code_get_remain), 30, 1);
        helper.setOnFinishListener(new CountDownButton.OnFinishListener() {
            @Override
            public void finish() {
                v.setText(getResources().getString(R.string.login_forget_code_get));
                //显示语音验证码
                loginNoticeLayout.setVisibility(View.VISIBLE);
            }
        });
        helper.start();
    }

    /**
     * 显示开启语音验证码dialog
     */
    public void showYuYinDialog(){
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle(getResources().getString(R.string.login_notice_yuyin))
                .setPositiveButton(getResources().getString(R.string.login_notice_dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // Sends the voice request. requestSmsSend only starts the countdown for
                        // is_voice "0", so a voice code does not restart it.
                        requestSmsSend(phoneString,"1");
                    }
                })
                .setMessage(getResources().getString(R.string.login_notice_dialog_content))
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-back to exit. Example: with check=0, a press at t=10000 ms gives a gap over 3000,
        // so the toast shows, check becomes 10000 and the key is consumed. A second press at
        // t=11500 gives a gap of 1500, so finish() runs and the event still goes on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - check) > (3000)) {
                ToastUtil.showMessage("再按一次,退出程序");
                check = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    private void requestSmsSend(String phoneString) {
        requestSmsSend(phoneString,"0");
    }
    private void requestSmsSend(final String phoneString, final String is_voice) {
        Map<String, Object> body = new HashMap<>();
        // Unlike v1SmsSend in ForgetPsdActivity, this endpoint takes the number under "mobile". It
        // goes to the Retrofit instance that getRetrofit() returns when called with no URL
        // argument.
        body.put("mobile", phoneString);
        body.put("type", "1");
        body.put("is_voice", is_voice);
        loadingAlertDialog.show();

        Api.getInstance().getRetrofit().create(ApiService.class).smsSend(body).enqueue(new RetrofitCallback<ResponseBaseBean<SmsCodeBean>>() {
            @Override
            public void praseResult(ResponseBaseBean responseBaseBean) {
                loadingAlertDialog.dismiss();
                // A text code starts the countdown on loginCodeGet and moves focus to the code
                // field. A voice code only closes the loading dialog.
                if ("0".equals(is_voice)){
                    countDownStart(loginCodeGet);
                    loginCodeLayout.diyTvEtEt.requestFocus();
                }
            }

            @Override
            public void onFailure(Call<ResponseBaseBean<SmsCodeBean>> call, Throwable t) {
                super.onFailure(call, t);
                // The loading dialog also closes on failure, after the base class's onFailure has
                // run.
                loadingAlertDialog.dismiss();
            }
        });
    }

}
