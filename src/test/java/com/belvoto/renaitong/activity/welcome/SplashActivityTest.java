/*
 * Covers the start-up flow. SplashActivity posts a version check and may show an update dialog.
 * After a delay it finishes and routes to the guide, login or welfare page, chosen by the stored
 * hasrun, hasrunnum and h5_token values. The file also checks GuideActivity's network test and
 * pages, and UpdateService's download. launch() queues a version record, starts the splash as the
 * launcher would and keeps the version request; routedTo() advances the clock two seconds before
 * reading where the splash went.
 */
package com.belvoto.renaitong.activity.welcome;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.ServerTest;
import com.belvoto.renaitong.activity.WelfareWebViewActivity;
import com.belvoto.renaitong.activity.login.LoginActivity;
import com.belvoto.renaitong.service.UpdateService;
import com.belvoto.renaitong.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch() to the request the splash sent, so a test can read its body afterwards.
     */
    private RecordedRequest versionRequest;

    private SplashActivity launch(String version, String force) throws Exception {
        // version fills version_last_number and force fills is_force_update. version_url points
        // back at this server, so the dialog and UpdateService get a reachable URL.
        answer("{\"code\":1,\"pop_msg\":\"\",\"data\":{\"version_last_number\":\"" + version
                + "\",\"is_force_update\":\"" + force + "\",\"change_log\":\"fixes\",\"version_url\":\""
                + server.url("/app.apk") + "\"}}");
        // The package's launcher intent, as a tap on the app icon would deliver it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        versionRequest = roundTrip();
        return splash;
    }

    private static String routedTo(SplashActivity splash) {
        // Two seconds of main-looper time covers the routing delay. The splash must be finishing
        // by then, and the caller gets the class name of the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    @Test
    public void upToDateRoutesToLoginAfterTwoSeconds() throws Exception {
        SharedPrefsUtil.putValue("hasrun", true);
        SplashActivity splash = launch("1", "0");
        // The app sends its version name 1.0.0 as the only form field. A version_last_number of
        // "1" shows no dialog here, so nothing interrupts routing.
        assertEquals("version=1.0.0", versionRequest.getBody().readUtf8());

        // Back is consumed on the splash, and at 1900 ms the screen is still open. Routing waits
        // the full two seconds and cannot be cut short with back.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), routedTo(splash));
    }

    @Test
    public void failedVersionCheckStillRoutesOn() throws Exception {
        SharedPrefsUtil.putValue("hasrun", true);
        // A 500 reply to the version check does not stall start-up; routing still follows after
        // the delay.
        server.enqueue(new MockResponse().setResponseCode(500));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        roundTrip();
        assertEquals(LoginActivity.class.getName(), routedTo(splash));
    }

    @Test
    public void offlineScreenIsNotConnected() {
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(screen.isNetConnect());
    }

    @Test
    public void storedH5TokenRoutesToWelfarePage() throws Exception {
        SharedPrefsUtil.putValue("hasrun", true);
        // With hasrun set and an h5_token stored, routing goes to the welfare page instead of
        // login.
        SharedPrefsUtil.putValue("h5_token", "h1");
        assertEquals(WelfareWebViewActivity.class.getName(), routedTo(launch("1", "0")));
    }

    @Test
    public void firstRunShowsGuideOncePerDay() throws Exception {
        // Without hasrun, the first launch goes to the guide and sets hasrunnum to 1. A second
        // launch right after then goes to login.
        assertEquals(GuideActivity.class.getName(), routedTo(launch("1", "0")));
        assertEquals(1, SharedPrefsUtil.getValue("hasrunnum", 0));
        assertEquals(LoginActivity.class.getName(), routedTo(launch("1", "0")));
    }

    @Test
    public void forcedUpdateHasNoCancelAndSureStartsDownload() throws Exception {
        SplashActivity splash = launch("2", "1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A forced update hides the negative button and the dialog ignores back, so the positive
        // button is the only way on.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts UpdateService with the record's version_url as its url extra.
        // Even three seconds later the splash has not routed away.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url("/app.apk").toString(), service.getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void optionalUpdateCancelRoutesOn() throws Exception {
        SharedPrefsUtil.putValue("hasrun", true);
        SplashActivity splash = launch("2", "0");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), routedTo(splash));
    }

    @Test
    public void updateServiceDownloadsAndOpensInstaller() throws Exception {
        server.enqueue(new MockResponse().setBody("APK-BYTES"));
        Intent intent = new Intent(app, UpdateService.class).putExtra("url", server.url("/app.apk").toString());
        // The download completes off the test thread, so the test polls for the install intent up
        // to 1000 times, 10 ms apart.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);

        Intent install = null;
        for (int i = 0; i < 1000 && install == null; i++) {
            Thread.sleep(10);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The body is written to update.apk in the app's external files directory. The install
        // intent views it with the package-archive MIME type.
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void guideEndLeadsToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        idle();
        Button start = null;
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            // The guide pages are told apart by their position argument, not by their order in the
            // fragment list.
            if (page.getArguments().getInt("position") == 2) {
                start = (Button) page.getView().findViewById(R.id.guide_start);
            } else {
                assertEquals(View.GONE, page.getView().findViewById(R.id.guide_start).getVisibility());
            }
        }
        start.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(guide));
        // Finishing the guide leads to login and leaves no h5_token stored.
        assertNull(SharedPrefsUtil.getValue("h5_token", null));
    }
}
