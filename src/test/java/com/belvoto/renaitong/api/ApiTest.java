/*
 * Tests Api's shared Retrofit client and RetrofitCallback's dispatch by calling v1MyInfo with an
 * empty form against the server from ServerTest. myInfo() logs which callback hook ran, so each
 * test can check both the headers sent and how a reply is routed. Code 1 reaches praseResult, and
 * 4005 resets the session and relaunches. Code 2 shows a toast or reaches dealError depending on
 * pop_type. A non-200 status gives a busy toast.
 */
package com.belvoto.renaitong.api;

import android.content.Intent;

import com.belvoto.renaitong.ServerTest;
import com.belvoto.renaitong.activity.welcome.SplashActivity;
import com.belvoto.renaitong.app.App;
import com.belvoto.renaitong.bean.ResponseBaseBean;
import com.belvoto.renaitong.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ApiTest extends ServerTest {

    /**
     * Per-test log of the hooks in the order they ran; onFailure entries carry the throwable's
     * message.
     */
    private final List<String> reached = new ArrayList<>();

    private void myInfo() {
        Api.getInstance().getRetrofit().create(ApiService.class).v1MyInfo(new HashMap<String, Object>())
                .enqueue(new RetrofitCallback<ResponseBaseBean>() {
                    @Override
                    public void praseResult(ResponseBaseBean bean) {
                        reached.add("praseResult");
                    }

                    @Override
                    public void onFailure(Call<ResponseBaseBean> call, Throwable t) {
                        // Calling super keeps the base class's failure handling; the override only
                        // adds the log entry.
                        super.onFailure(call, t);
                        reached.add("onFailure " + t.getMessage());
                    }

                    @Override
                    public void dealError(ResponseBaseBean bean) {
                        reached.add("dealError");
                    }
                });
    }

    @Test
    public void requestCarriesSignedHeadersWithoutTheSecret() throws Exception {
        SharedPrefsUtil.putValue("token", "t1");
        answer("{\"code\":1,\"pop_msg\":\"ok\"}");
        myInfo();
        RecordedRequest request = roundTrip();

        // The sign is rebuilt here as the lowercase hex MD5 of api-key, api-secret, timestamp and
        // token, joined as key=value pairs with &. It uses the timestamp the client actually sent,
        // and %032x keeps leading zeros.
        String timestamp = request.getHeader("timestamp");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("api-key=YOUR_API_KEY&api-secret=YOUR_API_SECRET&timestamp=" + timestamp + "&token=t1").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), request.getHeader("sign"));
        assertEquals("t1", request.getHeader("token"));
        assertEquals("YOUR_API_KEY", request.getHeader("api-key"));
        assertEquals("android", request.getHeader("platform"));
        assertEquals("1.0.0", request.getHeader("version"));
        // The secret takes part in the sign but is never sent as a header.
        assertNull(request.getHeader("api-secret"));
        assertEquals("[praseResult]", reached.toString());
    }

    @Test
    public void expiredLoginClearsSessionAndRelaunches() throws Exception {
        SharedPrefsUtil.putValue("token", "t1");
        SharedPrefsUtil.putValue("h5_token", "h1");
        // Code 4005 clears both stored tokens and starts SplashActivity from the App instance.
        // None of the callback's hooks run.
        answer("{\"code\":4005,\"pop_msg\":\"expired\"}");
        myInfo();
        roundTrip();

        assertNull(SharedPrefsUtil.getValue("token", null));
        assertNull(SharedPrefsUtil.getValue("h5_token", null));
        Intent started = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[]", reached.toString());
    }

    @Test
    public void refusalRoutesByPopType() throws Exception {
        // With code 2, pop_type "1" shows pop_msg as a toast and ends in onFailure with that
        // message. pop_type "2" also reaches onFailure, then dealError.
        answer("{\"code\":2,\"pop_type\":\"1\",\"pop_msg\":\"refused\"}");
        myInfo();
        roundTrip();
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        assertEquals("[onFailure refused]", reached.toString());

        answer("{\"code\":2,\"pop_type\":\"2\",\"pop_msg\":\"deal\"}");
        myInfo();
        roundTrip();
        assertEquals("[onFailure refused, onFailure deal, dealError]", reached.toString());
    }

    @Test
    public void non200ShowsBusyToast() throws Exception {
        // A 500 status gives the busy toast, and onFailure receives a throwable whose message is
        // that same text.
        server.enqueue(new MockResponse().setResponseCode(500));
        myInfo();
        roundTrip();
        assertEquals("服务器繁忙，请稍后...", ShadowToast.getTextOfLatestToast());
        assertEquals("[onFailure 服务器繁忙，请稍后...]", reached.toString());
    }
}
