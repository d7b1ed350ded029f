/*
 * Drives the storage permission pair for SplashActivity. useStorageWithCheck calls useStorage at
 * once when both permissions are held, shows the rationale when the system advises it, and
 * otherwise asks the system. The activity must pass its results to onRequestPermissionsResult,
 * which matches request code 0 and calls useStorage, onStorageNeverAskAgain or onStorageDenied.
 */
package com.belvoto.renaitong.activity.welcome;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

final class SplashActivityPermissionsDispatcher {
  private static final int REQUEST_USESTORAGE = 0;

  /**
   * Both permissions are checked and requested together, so holding only one of them counts as not
   * granted.
   */
  private static final String[] PERMISSION_USESTORAGE = new String[] {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

  private SplashActivityPermissionsDispatcher() {
  }

  static void useStorageWithCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_USESTORAGE)) {
      target.useStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_USESTORAGE)) {
        target.showRationaleForStorage(new UseStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_USESTORAGE, REQUEST_USESTORAGE);
      }
    }
  }

  /**
   * After a refusal, the system advising no rationale means the user chose never to be asked
   * again. Other request codes are ignored.
   */
  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_USESTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.useStorage();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_USESTORAGE)) {
            target.onStorageNeverAskAgain();
          } else {
            target.onStorageDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so a pending rationale dialog does not keep a destroyed activity
   * alive. Both methods do nothing once the activity is gone.
   */
  private static final class UseStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<SplashActivity> weakTarget;

    private UseStoragePermissionRequest(SplashActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_USESTORAGE, REQUEST_USESTORAGE);
    }

    @Override
    public void cancel() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      target.onStorageDenied();
    }
  }
}
