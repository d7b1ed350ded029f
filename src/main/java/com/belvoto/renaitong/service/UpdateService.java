/*
 * Runs on the IntentService worker thread, so the blocking download is allowed here and intents
 * are handled one at a time. The download always goes to the same file name, replacing any earlier
 * one. The installer then gets that file as a FileProvider content URI.
 */
package com.belvoto.renaitong.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.belvoto.renaitong.utils.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载 extra "url" 指向的安装包到应用的外部文件目录，然后交给系统安装器
 */
public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";

    public UpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File file = new File(getExternalFilesDir(null), "update.apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("url")).build()).execute();
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            // A non-2xx status becomes an IOException, so it takes the same log-and-return path as
            // network errors, and no installer is opened for an error body.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            sink.writeAll(response.body().source());
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + e);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .fileprovider, and it must match the provider
        // declared for the app.
        install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service; the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
