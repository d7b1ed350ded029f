/*
 * Exercises the login screen against the server from ServerTest: password login, refusal, local
 * input checks, the SMS countdown with its voice-code fallback, the reset link and the double back
 * press. Replies are queued with answer() before the click that sends. The captured form fields
 * are then compared as a map string. Stored tokens are read back through SharedPrefsUtil, and
 * started() gives the class name of the next activity for comparison.
 */
package com.belvoto.renaitong.activity.login;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.ServerTest;
import com.belvoto.renaitong.activity.WelfareWebViewActivity;
import com.belvoto.renaitong.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    /**
     * Builds and sets up a fresh LoginActivity, then types into the phone and password fields.
     * Nothing is sent until a button is clicked.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginPhoneLayout.diyTvEtEt.setText(phone);
        login.loginPsdLayout.diyTvEtEt.setText(password);
        return login;
    }

    @Test
    public void loginStoresTokensAndOpensWelfarePage() throws Exception {
        // The phone is typed with spaces but sent as account=13800000000, so the screen strips the
        // spaces before sending.
        LoginActivity login = login("138 0000 0000", "secret1");
        answer("{\"code\":1,\"pop_msg\":\"ok\",\"data\":{\"token\":\"t9\",\"h5_token\":\"h9\"}}");
        login.loginCommit.performClick();
        Map<String, String> sent = form(roundTrip());

        assertEquals("{account=13800000000, password=secret1}", sent.toString());
        // On code 1, the token and h5_token from data are stored under those keys, and the screen
        // finishes and starts WelfareWebViewActivity.
        assertEquals("t9", SharedPrefsUtil.getValue("token", null));
        assertEquals("h9", SharedPrefsUtil.getValue("h5_token", null));
        assertTrue(login.isFinishing());
        assertEquals(WelfareWebViewActivity.class.getName(), started(login));
    }

    @Test
    public void refusalShowsServerMessageAndStays() throws Exception {
        LoginActivity login = login("13800000000", "secret1");
        // Code 2 with pop_type "1" is a refusal. Its pop_msg becomes the toast, no token is
        // stored, the latest dialog is no longer showing and the screen stays open.
        answer("{\"code\":2,\"pop_type\":\"1\",\"pop_msg\":\"wrong password\"}");
        login.loginCommit.performClick();
        roundTrip();

        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(SharedPrefsUtil.getValue("token", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badInputSendsNothing() {
        LoginActivity login = login("", "secret1");
        // Each row holds the phone, the password and the expected toast. The rows follow the order
        // of the checks: empty phone, a ten-digit number starting with 2, empty password, then a
        // five-character password under the six-character minimum.
        String[][] cases = {{"", "secret1", "请输入手机号"}, {"2380000000", "secret1", "请输入正确的手机号"},
                {"13800000000", "", "请输入密码"}, {"13800000000", "12345", "密码不能少于6位"}};
        for (String[] c : cases) {
            login.loginPhoneLayout.diyTvEtEt.setText(c[0]);
            login.loginPsdLayout.diyTvEtEt.setText(c[1]);
            login.loginCommit.performClick();
            idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The get-code button runs the same phone check, so the bad number gets the same toast and
        // still sends nothing.
        login.loginPhoneLayout.diyTvEtEt.setText("2380000000");
        login.loginCodeGet.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void smsCodeCountsDownThenOffersVoiceCode() throws Exception {
        LoginActivity login = login("13800000000", "");
        Context context = login;
        answer("{\"code\":1,\"pop_msg\":\"sent\"}");
        login.loginCodeGet.performClick();
        // The login screen's SMS request sends the number under mobile, not account as the reset
        // screen does, with type=1 and is_voice=0.
        assertEquals("{is_voice=0, mobile=13800000000, type=1}", form(roundTrip()).toString());

        assertFalse(login.loginCodeGet.isEnabled());
        // After a sent code, the button is disabled and shows the remaining-seconds string
        // formatted with 30. The code field takes focus and the voice-code notice is hidden.
        assertEquals(context.getString(R.string.login_register_code_get_remain, 30), login.loginCodeGet.getText().toString());
        assertTrue(login.loginCodeLayout.diyTvEtEt.hasFocus());
        assertEquals(View.GONE, login.loginNoticeLayout.getVisibility());

        // Advancing the main looper 30 seconds runs out the countdown. The button is enabled again
        // with its get-code text, and the notice becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(login.loginCodeGet.isEnabled());
        assertEquals(context.getString(R.string.login_forget_code_get), login.loginCodeGet.getText().toString());
        assertEquals(View.VISIBLE, login.loginNoticeLayout.getVisibility());

        login.loginNoticeLayout.performClick();
        idle();
        // The notice opens a confirm dialog, and its positive button resends for the same number
        // with is_voice=1.
        answer("{\"code\":1,\"pop_msg\":\"calling\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("{is_voice=1, mobile=13800000000, type=1}", form(roundTrip()).toString());
    }

    @Test
    public void forgetLinkOpensPasswordReset() {
        LoginActivity login = login("", "");
        login.loginForget.performClick();
        assertEquals(ForgetPsdActivity.class.getName(), started(login));
    }

    @Test
    public void secondBackWithinThreeSecondsLeaves() {
        LoginActivity login = login("", "");
        // The first back press is consumed and only shows the press-again toast. A second press
        // straight after, well inside three seconds, finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次,退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }
}
