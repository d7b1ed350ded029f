/*
 * Reads the app's own version name and code from the package manager through App's instance, so it
 * works only after App.onCreate.
 */
package com.belvoto.renaitong.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvoto.renaitong.app.App;

public class Helper {

    private static PackageInfo getPackageInfo() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }
}
