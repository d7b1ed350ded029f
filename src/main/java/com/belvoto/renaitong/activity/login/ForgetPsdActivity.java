/*
 * Resets a forgotten password in two server calls: onViewClicked checks the phone field and asks
 * the care server to send a code, by text or, after the user confirms a dialog, by voice. On
 * commit it checks the phone, the code and both password fields, then posts the new password. Form
 * values are copied into the String fields before each request, and the request bodies are built
 * from those fields. A successful code request starts the countdown on the get-code view, and a
 * successful reset closes the screen. A stored UserLogin fills and locks the phone field, and
 * onCreate fires a code request at once.
 */
package com.belvoto.renaitong.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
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
import com.belvoto.renaitong.bean.ResponseBaseBean;
import com.belvoto.renaitong.bean.SmsCodeBean;
import com.belvoto.renaitong.bean.UserLogin;
import com.belvoto.renaitong.utils.CheckUtils;
import com.belvoto.renaitong.utils.SharedPrefsUtil;
import com.belvoto.renaitong.widget.CountDownButton;
import com.belvoto.renaitong.widget.TextViewAndEditTextLayout;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class ForgetPsdActivity extends BaseActivity{

    @BindView(R.id.payment_psd_reset_phone_layout)
    TextViewAndEditTextLayout paymentPsdResetPhoneLayout;
    @BindView(R.id.payment_psd_reset_code_layout)
    TextViewAndEditTextLayout paymentPsdResetCodeLayout;
    @BindView(R.id.payment_psd_reset_code_get)
    TextView paymentPsdResetCodeGet;
    @BindView(R.id.payment_psd_reset_first_layout)
    TextViewAndEditTextLayout paymentPsdResetFirstLayout;
    @BindView(R.id.payment_psd_reset_second_layout)
    TextViewAndEditTextLayout paymentPsdResetSecondLayout;
    @BindView(R.id.payment_psd_reset_commit)
    Button paymentPsdResetCommit;
    @BindView(R.id.login_notice_layout)
    LinearLayout loginNoticeLayout;

    /**
     * Snapshots of the form taken in onViewClicked just before a request. The dialog callback and
     * requestV1UserForgetPassword read them later, so they must be set first.
     */
    private String phoneString;
    private String codeString;
    private String psd1String;
    private String psd2String;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging_forget_psd);
        ButterKnife.bind(this);
        initToolBar();
        // Loaded before initValues, which needs it to prefill the phone number. initValues skips
        // the prefill on a null result and leaves the phone field editable.
        userLogin = SharedPrefsUtil.getObjectFromShare(UserLogin.class);
        initValues();
        initListener();
        // Simulates a tap on the get-code view so a code is requested at once. It only goes out if
        // checkPhone accepts what the phone field holds; otherwise nothing is sent.
        paymentPsdResetCodeGet.performClick();
    }

    private void initListener() {
        //监听确定按钮
        listenerEnter(paymentPsdResetSecondLayout.diyTvEtEt,paymentPsdResetCommit);
    }

    public void initValues() {
        if (userLogin != null) {
            //赋值手机号
            paymentPsdResetPhoneLayout.diyTvEtEt.setText(userLogin.getMobile());
            // Disabling the field and removing its focus keep the reset tied to the stored
            // account's number.
            paymentPsdResetPhoneLayout.diyTvEtEt.setEnabled(false);
            paymentPsdResetPhoneLayout.diyTvEtEt.setFocusable(false);
        }
    }

    @Override
    public void initValue() {
        setTitleText(getResources().getString(R.string.login_forget_psd_title));
    }

    @OnClick({R.id.payment_psd_reset_code_get, R.id.payment_psd_reset_commit,R.id.login_notice_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.payment_psd_reset_code_get:
                // The phone number is read again on every click, so any edit made between requests
                // is used.
                if (CheckUtils.checkPhone(paymentPsdResetPhoneLayout.diyTvEtEt)) {
                    phoneString = paymentPsdResetPhoneLayout.diyTvEtEt.getNonSeparatorText().toString().trim();

                    requestSmsSend(phoneString);
                }
                break;
            // Only stores the phone number here. The voice request is sent from the dialog's
            // confirm button, which reads phoneString, so the number must be set before the dialog
            // shows.
            case R.id.login_notice_layout:
                if (CheckUtils.checkPhone(paymentPsdResetPhoneLayout.diyTvEtEt)){
                    phoneString=paymentPsdResetPhoneLayout.diyTvEtEt.getNonSeparatorText().toString().trim();
                    showYuYinDialog();
                }
                break;
            case R.id.payment_psd_reset_commit:
                // The && chain stops at the first check that returns false. The phone is read with
                // getNonSeparatorText, while the code and passwords are read with getText.
                if (CheckUtils.checkPhone(paymentPsdResetPhoneLayout.diyTvEtEt) &&
                        CheckUtils.checkVer(paymentPsdResetCodeLayout.diyTvEtEt) &&
                        CheckUtils.checkPsdEqual(paymentPsdResetFirstLayout.diyTvEtEt, paymentPsdResetSecondLayout.diyTvEtEt)
                ) {
                    phoneString = paymentPsdResetPhoneLayout.diyTvEtEt.getNonSeparatorText().toString().trim();
                    codeString=paymentPsdResetCodeLayout.diyTvEtEt.getText().toString().trim();
                    psd1String = paymentPsdResetFirstLayout.diyTvEtEt.getText().toString().trim();
                    psd2String = paymentPsdResetSecondLayout.diyTvEtEt.getText().toString().trim();

                    requestV1UserForgetPassword();
                }
                break;
        }
    }


    /**
     * 显示开启语音验证码dialog
     */
    public void showYuYinDialog(){
        new AlertDialog.Builder(ForgetPsdActivity.this)
                .setTitle(getResources().getString(R.string.login_notice_yuyin))
                .setPositiveButton(getResources().getString(R.string.login_notice_dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // is_voice "1" asks for the code by voice. Closing the dialog any other
                        // way sends nothing, because it has only this button.
                        requestSmsSend(phoneString,"1");
                    }
                })
                .setMessage(getResources().getString(R.string.login_notice_dialog_content))
                .show();
    }

    private void requestSmsSend(String phoneString) {
        // Text-code path used by the get-code view, sending is_voice "0".
        requestSmsSend(phoneString,"0");
    }
    /**
     * The request goes to CARE_SERVER_URL with "account", type "1" and is_voice ("1" for voice).
     */
    private void requestSmsSend(String phoneString, String is_voice) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", phoneString);
        body.put("type", "1");
        body.put("is_voice", is_voice);
        // The loading dialog is dismissed in both the result callback and the failure callback
        // below.
        loadingAlertDialog.show();

        Api.getInstance().getRetrofit(Config.CARE_SERVER_URL).create(ApiService.class).v1SmsSend(body).enqueue(new RetrofitCallback<ResponseBaseBean<SmsCodeBean>>() {
            @Override
            public void praseResult(ResponseBaseBean responseBaseBean) {
                loadingAlertDialog.dismiss();
                // Unlike LoginActivity, this starts the countdown after both text and voice
                // requests.
                countDownStart(paymentPsdResetCodeGet);
            }

            @Override
            public void onFailure(Call<ResponseBaseBean<SmsCodeBean>> call, Throwable t) {
                super.onFailure(call, t);
                loadingAlertDialog.dismiss();
            }
        });

    }


    private void requestV1UserForgetPassword() {
        Map<String, Object> body = new HashMap<>();
        body.put("account", phoneString);
        body.put("code", codeString);
        // Only the first password entry goes into the body. The commit branch ran checkPsdEqual on
        // both fields before reaching this method.
        body.put("new_password", psd1String);

        loadingAlertDialog.show();

        Api.getInstance().getRetrofit(Config.CARE_SERVER_URL).create(ApiService.class).v1UserForgetPassword(body).enqueue(new RetrofitCallback<ResponseBaseBean>() {
            @Override
            public void praseResult(ResponseBaseBean responseBaseBean) {
                loadingAlertDialog.dismiss();
                // The screen closes only after a successful reset. On failure the form stays
                // filled, so the user can try again.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBaseBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingAlertDialog.dismiss();
            }
        });


    }


    /**
     * 验证码倒计时，传入textview
     *
     * @param v
     */
    private void countDownStart(TextView v) {
        // When the helper reports that it has finished, the view's text is set back to the
        // get-code label.
        CountDownButton helper = new CountDownButton(v, getResources().getString(R.string.login_register_code_get_remain), 30, 1);
        helper.setOnFinishListener(new CountDownButton.OnFinishListener() {
            @Override
            public void finish() {
                v.setText(getResources().getString(R.string.login_forget_code_get));
            }
        });
        helper.start();
    }
}
