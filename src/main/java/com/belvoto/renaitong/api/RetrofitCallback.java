/*
 * A shared Retrofit callback that turns HTTP and server reply codes into toasts and into three
 * hooks for subclasses: praseResult for success, onFailure for failure and dealError for errors
 * the server flags. onResponse picks the route. For HTTP or server errors it calls onFailure with
 * a null call, so the base toast appears only for real network failures while subclasses still see
 * every failure. Codes 4005 and 4006 clear the stored login and restart the app instead.
 */
package com.belvoto.renaitong.api;

import android.content.Intent;

import com.belvoto.renaitong.app.App;
import com.belvoto.renaitong.bean.ResponseBaseBean;
import com.belvoto.renaitong.utils.Log;
import com.belvoto.renaitong.utils.NetworkReachabilityUtil;
import com.belvoto.renaitong.utils.SharedPrefsUtil;
import com.belvoto.renaitong.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallback<T> implements Callback<T> {


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Any status other than 200 counts as a failure, including other 2xx codes.
        if (response.code()!=200){
            ToastUtil.showMessage("服务器繁忙，请稍后...");
            onFailure(null, new Throwable("服务器繁忙，请稍后..."));
            return;
        }

        // A body that is not a ResponseBaseBean, including a null body, triggers no hook at all.
        if (!(response.body() instanceof ResponseBaseBean))
            return;
        ResponseBaseBean responseBaseBean = (ResponseBaseBean) response.body();
        Log.e("AppClient.......response>>>",response.body().toString());

        int responseCode = responseBaseBean.getCode();

        // 登录失效
        if(responseCode ==4005 || responseCode ==4006){
            // Response.toString includes the request URL, so replies from that path skip the
            // logout.
            if(!response.toString().contains("/v3/version/android")){
                SharedPrefsUtil.clearUserInfo();
                SharedPrefsUtil.remove("token");
                SharedPrefsUtil.remove("h5_token");
                expectionLogin();
            }

            return;
        }

        // Code 1 is success, and the pop_msg toast is still shown before praseResult runs.
        if (responseCode == 1) {
            ToastUtil.showMessage(responseBaseBean.getPop_msg());
            praseResult(response.body());
        } else {
            // pop_type "1" shows the message as a toast. "2" also calls dealError, but only after
            // onFailure has run.
            if("1".equals(responseBaseBean.getPop_type())){
                ToastUtil.showMessage(responseBaseBean.getPop_msg());
            }
            onFailure(null,new Throwable(responseBaseBean.getPop_msg()));
            if("2".equals(responseBaseBean.getPop_type()))
                dealError(response.body());

        }


    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A null call marks a failure that onResponse has already reported, so no second toast
        // appears.
        if (call != null) {
            if (!NetworkReachabilityUtil.isNetworkConnected(App.getInstance().getApplicationContext())) {
                ToastUtil.showMessage("网络未连接...");
            } else {
                ToastUtil.showMessage("服务器繁忙，请稍后...");
            }
        }
    }

    public void praseResult(T t) {

    }

    public void dealError(T t) {

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the launch activity is started from the application
     * context. CLEAR_TOP removes activities above it when it is already in the task.
     */
    private void expectionLogin() {
        Intent intent = App.getInstance().getPackageManager()
                .getLaunchIntentForPackage(App.getInstance().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
        ToastUtil.showMessage("您的账号已在别处登录，请重新登录。");
    }


}
