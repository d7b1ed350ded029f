package com.belvoto.renaitong.utils;

import android.widget.Toast;

import com.belvoto.renaitong.app.App;

/**
 * Shows a short toast through the application context, so it needs no Activity, only a started
 * App.
 */
public class ToastUtil {

    public static void showMessage(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
