/*
 * Base for tests that talk to a MockWebServer. Each test gets a fresh server whose URL replaces
 * Config's addresses before the test runs. Tests queue answers with answer in the order requests
 * will come, and roundTrip waits for one request and then delivers its response on the main
 * looper. started and form then show where the app went and what it sent.
 */
package com.belvoto.renaitong;

import android.app.Activity;
import android.os.Looper;

import com.belvoto.renaitong.api.Api;
import com.belvoto.renaitong.app.Config;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** Points Config at a local MockWebServer and plays the phone's main thread for Retrofit. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static {
        // Retrofit delivers callbacks on the main looper only when it believes it runs on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * JUnit builds a new test object per method, so each test gets its own server.
     */
    protected MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // A fresh process: ButterKnife's debounce flag is static and outlives a test's activities.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        server.start();
        String url = server.url("/").toString();
        Config.SERVER_URL = url;
        Config.CARE_SERVER_URL = url;
        Config.initH5(url + "h5");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(String json) {
        // Answers are served first in, first out, one per request, with status 200 unless set
        // otherwise.
        server.enqueue(new MockResponse().setBody(json));
    }

    /** The class name of the next activity that the given one started. */
    protected static String started(Activity activity) {
        // Takes the activity's next started intent that has not been checked yet; if nothing was
        // started, the null intent makes this throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the next request and runs the main looper once OkHttp has handed its answer there. */
    protected RecordedRequest roundTrip() throws Exception {
        // Runs pending main-thread work first, so the click or call that sends the request
        // actually fires.
        idle();
        // Waits at most ten seconds and returns null if no request arrived.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        Field client = Api.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        // Waits up to about ten seconds (1000 rounds of 10 ms) until OkHttp has no running call,
        // meaning its callback has been posted to the main looper; the second idle then runs that
        // callback.
        for (int i = 0; i < 1000 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        idle();
        return request;
    }

    /** The request's form fields, decoded. */
    protected static Map<String, String> form(RecordedRequest request) throws Exception {
        // A TreeMap keeps fields sorted by name; a repeated name keeps its last value.
        Map<String, String> fields = new TreeMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            // A limit of 2 keeps any equals sign inside a value as part of the value.
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }
}
