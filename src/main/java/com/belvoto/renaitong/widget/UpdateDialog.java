/*
 * Keeps version, change log and force flag in arguments set by newInstance, so they survive the
 * fragment being rebuilt. The listener is a plain field, so setOnDialogListener must be called
 * before any button is pressed, since both clicks call it directly.
 */
package com.belvoto.renaitong.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 版本更新对话框：强制更新时没有取消按钮，也不能关闭
 */
public class UpdateDialog extends DialogFragment {

    public interface OnDialogListener {
        void onCancleClick();

        void onSureClick();
    }

    private OnDialogListener onDialogListener;

    public static UpdateDialog newInstance(String version, String changeLog, boolean isForce) {
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putString("changeLog", changeLog);
        args.putBoolean("isForce", isForce);
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean isForce = getArguments().getBoolean("isForce");
        // Set on the fragment rather than on the dialog, because DialogFragment copies its own
        // flag onto the dialog it shows. When forced, back press and outside touches do nothing.
        setCancelable(!isForce);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本 " + getArguments().getString("version"))
                .setMessage(getArguments().getString("changeLog"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button handler runs, even when forced;
                        // what happens next is up to the listener.
                        onDialogListener.onSureClick();
                    }
                });
        // Only an optional update gets the later button, so a forced dialog offers update as its
        // one exit.
        if (!isForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogListener.onCancleClick();
                }
            });
        }
        return builder.create();
    }
}
