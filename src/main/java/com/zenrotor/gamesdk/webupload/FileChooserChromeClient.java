/*
 * Passes WebView file-chooser events to a FileChooserCallback supplied at construction.
 * onShowFileChooser, which WebView calls, goes to handleShowChooser. The three public single-Uri
 * methods all funnel through forwardFileChooser into onOpenChooser. openDefaultChooser sends an
 * empty accept type, and openChooserWithAcceptType drops its capture argument.
 */
package com.zenrotor.gamesdk.webupload;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {

    private FileChooserCallback callback;

    public interface FileChooserCallback {

        void onOpenChooser(ValueCallback<Uri> callback, String acceptType);

        boolean handleShowChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  FileChooserParams fileChooserParams
        );
    }

    public FileChooserChromeClient(FileChooserCallback callback) {
        this.callback = callback;
    }

    public void forwardFileChooser(ValueCallback<Uri> callback, String acceptType) {
        this.callback.onOpenChooser(callback, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams
    ) {
        Log.i("---1", "111");
        // The callback's return value is passed straight to WebView, so true obliges the
        // callback's owner to answer filePathCallback later.
        return this.callback.handleShowChooser(webview, filePathCallback, fileChooserParams);
    }

    public void openDefaultChooser(ValueCallback<Uri> uploadFile) {
        forwardFileChooser(uploadFile, "");
    }

    public void openChooserWithAcceptType(ValueCallback<Uri> uploadFile, String acceptType, String capture ) {
        forwardFileChooser(uploadFile, acceptType);
    }
}
