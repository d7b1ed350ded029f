/*
 * Tests the welfare H5 screen as a user reaches it. Setup stores both tokens, lets
 * LoginActivity.showWelfareH5 build the launch intent and opens the page from that intent, so the
 * hand-off itself is covered. The tests then drive the WebView through Robolectric's shadow:
 * loading, the error view and retry, link handling, back navigation, and the JavaScript bridge
 * registered as control.
 */
package com.belvoto.renaitong.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.ServerTest;
import com.belvoto.renaitong.activity.login.LoginActivity;
import com.belvoto.renaitong.activity.welcome.SplashActivity;
import com.belvoto.renaitong.app.Config;
import com.belvoto.renaitong.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelfareWebViewActivityTest extends ServerTest {

    private WelfareWebViewActivity page;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private WelfareWebViewActivity.JsInterface control;

    /**
     * Tokens are stored before the login screen is built, because the loaded URL is expected to
     * carry h1.
     */
    @Before
    public void openAsShowWelfareH5Does() {
        SharedPrefsUtil.putValue("token", "t1");
        SharedPrefsUtil.putValue("h5_token", "h1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.showWelfareH5();
        page = Robolectric.buildActivity(WelfareWebViewActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        webView = (WebView) page.findViewById(R.id.webView);
        shadowWebView = shadowOf(webView);
        // The bridge object comes from the shadow, so tests call its methods directly as page
        // script would.
        control = (WelfareWebViewActivity.JsInterface) shadowWebView.getJavascriptInterface("control");
    }

    /** Calls the bridge as the WebView does, on a thread of its own, then runs what it posted. */
    private static void fromPage(Runnable call) throws Exception {
        FutureTask<Void> bridge = new FutureTask<>(call, null);
        new Thread(bridge).start();
        // get rethrows any exception from the bridge call on the test thread; idle then runs
        // whatever the call posted to the main looper.
        bridge.get();
        idle();
    }

    @Test
    public void loadsTheH5UrlWithToken() {
        // Expects the H5 base, then the stored token h1, then versionCode and source joined by
        // %26, the encoded ampersand.
        assertEquals(Config.CARE_H5_SERVER_URL + "h1%26versionCode=1%26source=rat", shadowWebView.getLastLoadedUrl());
        // Also requires that a secure page never loads insecure content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void loadErrorShowsFailureAndRetryReloads() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        // Simulates a connection failure. The activity must add a failure view beside the WebView,
        // making two children, and the retry click must remove it and reload once.
        shadowWebView.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "down", "http://x");
        idle();
        assertEquals(2, parent.getChildCount());
        parent.getChildAt(0).findViewById(R.id.loading_try_again).performClick();
        assertEquals(1, parent.getChildCount());
        assertEquals(1, shadowWebView.getReloadInvocations());
    }

    @Test
    public void linksFollowTheirRules() {
        WebViewClient client = shadowWebView.getWebViewClient();
        // An apk link is taken over and sent to a view intent, and a tel link likewise. An
        // ordinary https link loads in the WebView and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://x/app.apk"));
        Intent apk = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://x/app.apk", apk.getDataString());
        client.shouldOverrideUrlLoading(webView, "tel:10086");
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(webView, "https://x/next");
        assertEquals("https://x/next", shadowWebView.getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // Two history entries make the WebView able to go back, so back press steps back instead
        // of finishing; only the close button finishes the screen.
        shadowWebView.pushEntryToHistory(Config.CARE_H5_SERVER_URL);
        shadowWebView.pushEntryToHistory("https://x/next");

        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.btnClose.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gotoLoginClearsSessionAndRestartsAtSplash() throws Exception {
        // Runs goto_login on a separate thread, as a real bridge call does. It then checks that
        // both tokens are cleared, Splash is started, the toast is shown and the page is
        // finishing.
        fromPage(control::goto_login);
        assertNull(SharedPrefsUtil.getValue("token", null));
        assertNull(SharedPrefsUtil.getValue("h5_token", null));
        assertEquals(SplashActivity.class.getName(), started(page));
        assertEquals("您的账号已在别处登录，请重新登录。", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void doLogoutClearsTokensAndOpensLogin() {
        // Called directly on the test thread and checked without idling, so do_logout must do its
        // work synchronously.
        control.do_logout();
        assertNull(SharedPrefsUtil.getValue("token", null));
        assertNull(SharedPrefsUtil.getValue("h5_token", null));
        assertEquals(LoginActivity.class.getName(), started(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void gotoSalleryAsksInADialog() throws Exception {
        fromPage(control::goto_sallery);
        // Only requires that a dialog is showing after the posted work runs; its content is not
        // checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
