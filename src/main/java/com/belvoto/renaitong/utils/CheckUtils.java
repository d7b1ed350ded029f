/*
 * Each check reads its field, trims it, shows a toast for the first rule that fails and returns
 * false. Callers can chain checks with &&, so the user sees one message at a time.
 */
package com.belvoto.renaitong.utils;

import android.widget.EditText;

import com.belvoto.renaitong.widget.SeparatorEditText;

/**
 * 输入校验：不通过时提示原因并返回 false
 */
public class CheckUtils {

    private static boolean fail(String message) {
        ToastUtil.showMessage(message);
        return false;
    }

    public static boolean checkPhone(SeparatorEditText editText) {
        String phone = editText.getNonSeparatorText().trim();
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        // Spaces are already stripped, so 138 0013 8000 becomes 11 digits starting with 1 and
        // passes; 1380013800 has only 10 digits and fails.
        return phone.matches("1\\d{10}") || fail("请输入正确的手机号");
    }

    public static boolean checkVer(EditText editText) {
        return !editText.getText().toString().trim().isEmpty() || fail("请输入验证码");
    }

    public static boolean checkPsd(EditText editText) {
        String psd = editText.getText().toString().trim();
        if (psd.isEmpty()) {
            return fail("请输入密码");
        }
        return psd.length() >= 6 || fail("密码不能少于6位");
    }

    public static boolean checkPsdEqual(EditText first, EditText second) {
        // Each field is checked on its own first, so a short password is reported before a
        // mismatch.
        if (!checkPsd(first) || !checkPsd(second)) {
            return false;
        }
        return first.getText().toString().trim().equals(second.getText().toString().trim()) || fail("两次输入的密码不一致");
    }
}
