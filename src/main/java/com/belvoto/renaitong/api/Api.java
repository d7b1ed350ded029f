/*
 * Builds Retrofit clients for a given base URL, each with its own OkHttpClient. Its interceptor
 * logs the request path and form body, then replaces the request headers with a signed set.
 * getInstance lazily creates one shared Api object, and getRetrofit() reads Config.SERVER_URL at
 * the moment it is called, so a server change affects later calls.
 */
package com.belvoto.renaitong.api;

import com.belvoto.renaitong.app.Config;
import com.belvoto.renaitong.utils.Helper;
import com.belvoto.renaitong.utils.Log;
import com.belvoto.renaitong.utils.MD5Util;
import com.belvoto.renaitong.utils.SharedPrefsUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    public static Api api = null;
    /**
     * Overwritten by every getRetrofit call, while each Retrofit keeps the client it was built
     * with.
     */
    private static OkHttpClient client;
    public static String TAG = "API";
    public static Api getInstance() {
        if (api == null) {
            api = new Api();
        }
        return api;
    }

    /**
     * Builds a fresh client, and so a fresh connection pool, on every call. Connect, write and
     * read timeouts are each 20 seconds.
     */
    public Retrofit getRetrofit(String url) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if(httpClient.interceptors() != null){
            httpClient.interceptors().clear();

        }
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String path = request.url().encodedPath();// 请求地址
                Log.e("AppClient.......path>>>", path);

                String body = getBodyString(request);
                Log.e("AppClient.......body>>>", body);
                // headers() replaces every header already on the request with the signed set, so
                // headers declared per call are dropped; the method and body are kept.
                Request.Builder requestBuilder = request.newBuilder().headers(SetHeaders())
                        .method(request.method(), request.body());
                Request newRequest = requestBuilder.build();
                return chain.proceed(newRequest);
            }
        })
        .connectTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS);
        client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    private Headers SetHeaders() {
        // A TreeMap keeps the keys sorted, so the signed string always has the same order.
        Map<String, String> headersParams = new TreeMap<>();

        headersParams.put("token", SharedPrefsUtil.getValue("token",""));
        headersParams.put("api-key", "YOUR_API_KEY");
        headersParams.put("timestamp", System.currentTimeMillis() + "");
        headersParams.put("api-secret", "YOUR_API_SECRET");
        // At this point the map holds api-key, api-secret, timestamp and token in that order. Its
        // toString "{api-key=K, api-secret=S, timestamp=T, token=X}" becomes
        // "api-key=K&api-secret=S&timestamp=T&token=X" before it goes to MD5Util.encrypt. A value
        // containing ", " or braces would be rewritten too.
        headersParams.put("sign", MD5Util.encrypt(headersParams.toString().replace(", ", "&")
                .replace("{", "").replace("}", "")));
        // platform and version are added after signing, so they are sent but not covered by sign.
        headersParams.put("platform", "android");
        headersParams.put("version", Helper.getVersionName());

        Headers.Builder headersbuilder = new Headers.Builder();
        if (headersParams != null) {
            Iterator iterator = headersParams.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next().toString();
                // 密钥只参与签名，不发送
                if(!"api-secret".equals(key)){
                    headersbuilder.add(key, headersParams.get(key));
                }
            }
        }
        return headersbuilder.build();
    }


    public Retrofit getRetrofit() {
       return getRetrofit(Config.SERVER_URL);
    }

    /**
     * 获取请求参数
     */
    private String getBodyString(Request request) {
        // Only form bodies are read for the log. Any other or absent body gives "none...", and a
        // write failure gives an empty string.
        FormBody formBody = null;
        if (request.body() instanceof FormBody) {
            formBody = (FormBody) request.body();
        }
        if (formBody == null) {
            return "none...";
        } else {
            Buffer buffer = new Buffer();
            String body = "";
            try {
                // Writes into a separate buffer and leaves the request body untouched.
                formBody.writeTo(buffer);
                body = buffer.readString(Charset.forName("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return body;
        }
    }


}
