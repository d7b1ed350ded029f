/*
 * An AlertDialog whose only content is a spinner. Back press and outside touches cannot close it,
 * so its owner must dismiss it.
 */
package com.belvoto.renaitong.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * 请求中的加载框：模态，带转圈
 */
public class LoadingAlertDialog extends AlertDialog {

    public LoadingAlertDialog(Context context) {
        super(context);
        setView(new ProgressBar(context));
        setCancelable(false);
    }
}
