/*
 * Builds the intents for picking an image from the gallery or taking a photo, and afterwards works
 * out which local file the user ended up with. The camera intent points EXTRA_OUTPUT at a new
 * timestamped .jpg under getUploadDirectory(). The caller must keep that intent and later pass it
 * to resolveChosenFilePath together with the result intent. That method tries the result's data
 * URI first and falls back to the camera's file URI.
 */
package com.zenrotor.gamesdk.webupload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class ImageChooser {
    private static final String LOG_TAG = "ImageUtil";

    /***
     * 创建调用相册图片的意图
     * @return
     */
    public static Intent createPickImageIntent() {
        // 调用系统相册
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // A null title leaves the chooser's heading to the system; the result is the chooser
        // wrapper, not the raw ACTION_GET_CONTENT intent, so it carries no EXTRA_OUTPUT.
        return Intent.createChooser(intent, null);
    }

    public static String getUploadDirectory() {
        // For example, with external storage at /storage/emulated/0 this gives
        // /storage/emulated/0/WebViewUploadImage; the directory is created by the caller, not
        // here.
        return Environment.getExternalStorageDirectory().getPath() + "/WebViewUploadImage";
    }

    private static String createCaptureFilePath() {
        // The name is the current time in milliseconds, e.g. 1700000000000 gives <upload
        // dir>/1700000000000.jpg; two calls in the same millisecond would share a path.
        return getUploadDirectory() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /***
     * 创建调用相机拍照的意图
     * @return
     */
    public static Intent createCameraIntent() {
        String filePath = createCaptureFilePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = toFileUri(filePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        return intent;
    }

    private static Uri toFileUri(String filePath){
        File file=new File(filePath);
        return Uri.fromFile(file);
    }

    /**
     * captureIntent is the intent that was launched and pickIntent is the result intent, in that
     * order. The picked path wins only if the file exists; otherwise the camera's file URI is
     * tried.
     */
    public static String resolveChosenFilePath(Context context, Intent captureIntent, Intent pickIntent) {
        String localPath=null;
        if (pickIntent != null) {
            Uri uri = pickIntent.getData();
            if (uri != null) {
                localPath = UriPathResolver.getPath(context, uri);
            }
            // A picked path whose file is missing does not return here, but localPath keeps it, so
            // it is still returned if the capture branch finds nothing.
            if (isExistingFile(localPath)) {
                return localPath;
            }
        }

        // 从拍照意图获取图片路径
        if (captureIntent != null) {
            Uri captureUri = captureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (captureUri != null) {
                String scheme = captureUri.getScheme();
                // Only file: URIs give a path; a content: URI or a missing extra leaves localPath
                // as it was.
                if (scheme != null && scheme.startsWith("file")) {
                    localPath = captureUri.getPath();
                }
            }

            if (!TextUtils.isEmpty(localPath)) {
                // 判断文件是否存在
                File file = new File(localPath);
                if (file.exists()) {
                    file.isFile();
                }
            }
        }
        // May be null or name a file that does not exist, so the caller must check before using
        // it.
        return localPath;

    }

    private static boolean isExistingFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        return true;
    }
}
