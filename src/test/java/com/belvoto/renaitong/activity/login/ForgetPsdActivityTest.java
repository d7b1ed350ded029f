/*
 * Drives the password-reset screen against the server from ServerTest. Each test queues a canned
 * reply with answer() before the action that sends, then works the screen's fields and buttons. It
 * then compares the decoded form fields of the captured request from roundTrip(). The tests cover
 * the code request fired during setup, the voice-code path and the local checks that stop a commit
 * before any request.
 */
package com.belvoto.renaitong.activity.login;

import android.support.v7.app.AlertDialog;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.ServerTest;
import com.belvoto.renaitong.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPsdActivityTest extends ServerTest {

    /**
     * Fills the code field and both password fields through the inner EditText of each layout. The
     * phone field is left alone, so each test decides whether the phone is stored, typed or
     * missing.
     */
    private static void fill(ForgetPsdActivity reset, String code, String first, String second) {
        reset.paymentPsdResetCodeLayout.diyTvEtEt.setText(code);
        reset.paymentPsdResetFirstLayout.diyTvEtEt.setText(first);
        reset.paymentPsdResetSecondLayout.diyTvEtEt.setText(second);
    }

    @Test
    public void storedPhoneGetsCodeAtOnceAndResetCloses() throws Exception {
        // A stored login record with a mobile makes setup fill and lock the phone field and
        // request an SMS code (is_voice=0) at once. That is why a reply is queued before the
        // activity is built.
        SharedPrefsUtil.putValue("UserLogin", "{\"mobile\":\"13800000000\"}");
        answer("{\"code\":1,\"pop_msg\":\"sent\"}");
        ForgetPsdActivity reset = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        assertEquals("{account=13800000000, is_voice=0, type=1}", form(roundTrip()).toString());
        assertFalse(reset.paymentPsdResetPhoneLayout.diyTvEtEt.isEnabled());
        assertFalse(reset.paymentPsdResetCodeGet.isEnabled());

        fill(reset, "4321", "newpass1", "newpass1");
        // The reply must be queued before the click because the click sends at once. A code 1
        // answer closes the screen, which the isFinishing check proves.
        answer("{\"code\":1,\"pop_msg\":\"changed\"}");
        reset.paymentPsdResetCommit.performClick();
        assertEquals("{account=13800000000, code=4321, new_password=newpass1}", form(roundTrip()).toString());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void confirmedVoiceDialogAsksForAVoiceCode() throws Exception {
        ForgetPsdActivity reset = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        reset.paymentPsdResetPhoneLayout.diyTvEtEt.setText("13800000000");
        // The notice layout opens a confirm dialog. Its positive button sends the same code
        // request with is_voice=1 instead of 0.
        reset.findViewById(R.id.login_notice_layout).performClick();
        answer("{\"code\":1,\"pop_msg\":\"calling\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("{account=13800000000, is_voice=1, type=1}", form(roundTrip()).toString());
    }

    @Test
    public void badInputSendsNothing() {
        ForgetPsdActivity reset = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        // With no stored phone, setup ends in the phone prompt toast rather than a request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        reset.paymentPsdResetPhoneLayout.diyTvEtEt.setText("13800000000");
        // Each row holds the code, the first password, the second password and the expected toast.
        // The rows try an empty code, then a present code with mismatched passwords.
        String[][] cases = {{"", "newpass1", "newpass1", "请输入验证码"}, {"4321", "newpass1", "newpass2", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            fill(reset, c[0], c[1], c[2]);
            reset.paymentPsdResetCommit.performClick();
            idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A count of zero shows that neither setup nor either rejected commit reached the server.
        assertEquals(0, server.getRequestCount());
        assertFalse(reset.isFinishing());
    }
}
