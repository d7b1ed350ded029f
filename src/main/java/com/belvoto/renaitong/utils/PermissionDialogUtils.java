/*
 * Dialogs for the PermissionsDispatcher flow. One explains a permission and lets the user continue
 * or abandon a pending request. The other tells the user the permission was refused and where to
 * turn it on.
 */
package com.belvoto.renaitong.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import permissions.dispatcher.PermissionRequest;

public class PermissionDialogUtils {

    /** 说明为何需要该权限，确定后继续申请，取消则放弃 */
    public static void showRefuseDialog(Activity activity, String name, final PermissionRequest request) {
        // Not cancelable, so back press and outside touches do nothing. The pending request always
        // ends in proceed or cancel rather than being left open.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("需要" + name + "权限才能正常使用，是否授权？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    public static void showNoDataDialog(Activity activity, String name) {
        // Cancelable, with a plain confirm button; closing it has no further effect.
        new AlertDialog.Builder(activity)
                .setMessage("您已拒绝" + name + "权限，可在系统设置中开启")
                .setPositiveButton("确定", null)
                .show();
    }
}
