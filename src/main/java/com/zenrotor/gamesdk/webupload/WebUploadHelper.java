/*
 * Connects a WebView's file inputs to the system gallery and camera. bindWebView installs a
 * FileChooserChromeClient whose callback stores the page's pending ValueCallback and shows a
 * two-item dialog. After a permission check, the chosen item starts an activity for result and
 * keeps the launched intent in pendingIntent. The host Activity must forward onActivityResult and
 * onRequestPermissionsResult here, where the file is resolved through ImageChooser and handed back
 * to the page. Because context is cast to Activity throughout, it must be an Activity.
 */
package com.zenrotor.gamesdk.webupload;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenrotor.sdkmaster.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * WebView 网页上传文件辅助类
 */
public class WebUploadHelper {
    private Context context;
    /**
     * Single-Uri callback handed in through onOpenChooser.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Uri[] callback from WebView's onShowFileChooser.
     */
    private ValueCallback<Uri[]> filePathCallback;
    public static final int REQUEST_PICK_IMAGE = 0;
    public static final int REQUEST_CAPTURE_IMAGE = 1;
    /**
     * Last intent started for result; for the camera it holds the EXTRA_OUTPUT path that
     * onActivityResult reads back.
     */
    private Intent pendingIntent;

    private WebView webView;
    /**
     * The host must pass this code back through onRequestPermissionsResult for the tips and reset
     * to run.
     */
    public static final int REQUEST_PERMISSIONS = 101;

    public WebUploadHelper(Context context) {
        this.context = context;
    }

    /**
     * Answering with null tells the page no file was chosen and ends the pending request so the
     * input can be used again.
     */
    private void resetCallbacks() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Fires when the dialog is dismissed by back or an outside tap, so an abandoned dialog still
     * answers the page.
     */
    private class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            resetCallbacks();
        }


    }

    private FileChooserChromeClient.FileChooserCallback chooserCallback = new FileChooserChromeClient.FileChooserCallback() {

        @Override
        public void onOpenChooser(ValueCallback<Uri> callback, String acceptType) {
            // Legacy entry point: only the single-Uri callback is stored before the dialog opens.
            uploadCallback = callback;
            showChooserDialog();
        }

        @Override
        public boolean handleShowChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams params
        ) {
            WebUploadHelper.this.filePathCallback = filePathCallback;
            showChooserDialog();
            // Returning true tells WebView the app now owns the request and will answer
            // filePathCallback later.
            return true;


        }

    };

    private void showChooserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnCancelListener(new CancelListener());// 点击空白区域，返回原来的界面
        builder.setTitle(StringUtils.getString(context, "yl_please_select_an_option"));
        builder.setItems(new String[]{"相册", "拍照"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item (gallery); any other index means the camera.
                        if (which == 0) {
                            // The gallery needs only read access. When it is missing, the page is
                            // answered with null before asking, so the user must tap the input
                            // again after granting.
                            if (PermissionUtil.isRuntimePermissionRequired() && !PermissionUtil
                                    .hasPermission((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                final String msg = StringUtils.getString(context, "yl_save_phone_permissions_tips");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                        .show();
                                resetCallbacks();
                                requestStoragePermissions();
                                return;
                            }

                            // startActivityForResult throws if no app can handle the intent; the
                            // catch answers the page with null so it is not left waiting.
                            try {
                                pendingIntent = ImageChooser.createPickImageIntent();
                                ((Activity) context).startActivityForResult(pendingIntent, REQUEST_PICK_IMAGE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                final String msg = StringUtils.getString(context, "yl_save_phone_permissions_tips");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                resetCallbacks();
                            }
                        } else {
                            // The camera needs write access, since the photo goes to external
                            // storage, and camera access. Write is checked first, so when both are
                            // missing the storage tip is the one shown.
                            if (PermissionUtil.isRuntimePermissionRequired()) {
                                if (!PermissionUtil
                                        .hasPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                    final String msg = StringUtils
                                            .getString(context, "yl_save_phone_permissions_tips");
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                            .show();
                                    resetCallbacks();
                                    requestStoragePermissions();
                                    return;
                                }

                                if (!PermissionUtil
                                        .hasPermission((Activity) context, Manifest.permission.CAMERA)) {

                                    String msg = StringUtils.getString(context, "yl_camera_permission_tips");
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    resetCallbacks();
                                    requestStoragePermissions();
                                    return;
                                }
                            }
                            try {
                                pendingIntent = ImageChooser.createCameraIntent();
                                ((Activity) context).startActivityForResult(pendingIntent, REQUEST_CAPTURE_IMAGE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                final String msg = StringUtils.getString(context, "yl_save_phone_permissions_tips");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                resetCallbacks();
                            }

                        }
                    }
                });
        builder.show();
    }

    /***
     * 获取内容显示的WebView
     * @return
     */
    public WebView getWebView() {
        // Null until bindWebView has been called.
        return webView;
    }

    /**
     * Makes sure the camera's target directory exists before any photo is taken; an existing
     * directory is left alone.
     */
    private void ensureUploadDirectory() {
        String filePath = ImageChooser.getUploadDirectory();
        File uploadDir = new File(filePath);
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
    }

    /**
     * All three are asked for whichever one was missing; PermissionUtil narrows the list to those
     * not yet granted.
     */
    private void requestStoragePermissions() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        PermissionUtil.requestPermissions((Activity) context, REQUEST_PERMISSIONS, permissions);
    }

    /**
     * Must run before loadUrl, which does nothing while webView is null; the chrome client set
     * here is what routes file inputs into chooserCallback.
     */
    public void bindWebView(WebView webView) {
        this.webView = webView;
        ensureUploadDirectory();
        webView.setWebViewClient(new UploadWebViewClient());
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FileChooserChromeClient(chooserCallback));

    }

    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * A result other than RESULT_OK, such as a cancel, answers both callbacks with null, drops
     * them and stops there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }

        // Other request codes are ignored, so the host may forward every result here.
        if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_CAPTURE_IMAGE) {
            try {
                Uri result = null;
                // Without a callback there is nobody to answer, so nothing is resolved.
                if (filePathCallback == null && uploadCallback == null) {
                    return;
                }
                // pendingIntent goes in as the capture intent and data as the pick intent,
                // matching resolveChosenFilePath's parameter order.
                String filePath = ImageChooser.resolveChosenFilePath(context, pendingIntent, data);
                // Only an existing file is delivered; an empty path or a missing file answers
                // null.
                if (!TextUtils.isEmpty(filePath)) {
                    File newFile = new File(filePath);
                    if (newFile.exists()) {
                        result = Uri.fromFile(new File(filePath));
                    }
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                    filePathCallback = null;
                }
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetCallbacks();
            }
        }
    }

    /**
     * The chooser request was already answered when the permission request was made, so the reset
     * here only affects a request that arrived in between.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            showPermissionDeniedTips(permissions, grantResults);
            resetCallbacks();
        }
    }

    private void showPermissionDeniedTips(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtil.isRuntimePermissionRequired()) {
                    deniedPermissions.add(permissions[index]);

                }
            }
        }

        if (deniedPermissions.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                String permission = deniedPermissions.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    builder.append("," + StringUtils.getString(context, "yl_file_writing"));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    builder.append("," + StringUtils.getString(context, "yl_file_reading"));
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    builder.append("," + StringUtils.getString(context, "yl_camera"));
                }
            }
            String tipsLeft = StringUtils.getString(context, "yl_please_allow_user_tips");
            String tipsRight = StringUtils.getString(context, "yl_permission_all_app_function");
            String permissionString = tipsLeft + builder.substring(1) + tipsRight;
            Toast.makeText(context, permissionString, Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 回收内存
     */
    public void release() {
        context = null;
        pendingIntent = null;
        filePathCallback = null;
        uploadCallback = null;

    }
}
