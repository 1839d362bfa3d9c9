/*
 * Checks how WebUploadHelper answers a WebView file chooser. The test plays WebView's part: it
 * calls the bound chrome client's onShowFileChooser with answers::add as the callback and picks
 * the first item of the dialog that follows. It then feeds results to helper.onActivityResult the
 * way the activity would. Every test checks that the page's callback runs exactly once, with the
 * picked file or with null.
 */
package com.zenrotor.gamesdk.webupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A page's file input in a WebView bound to WebUploadHelper, answered from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class WebUploadTest {
    /**
     * A real activity set up by Robolectric, so the helper's started activities, dialogs, toasts
     * and permission requests can be read back through shadowOf.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebUploadHelper helper = new WebUploadHelper(activity);
    /** What the page was handed, one entry per answer. */
    private final List<Uri[]> answers = new ArrayList<>();

    /** The page asks for a file, as WebView does for an input of type file, and the user picks the gallery. */
    private void pickFromGallery() {
        WebView webView = new WebView(activity);
        helper.bindWebView(webView);
        // The null third argument is the FileChooserParams. Item 0 of the latest dialog is the
        // gallery choice.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void pickedFileIsHandedToThePageOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromGallery();
        // With storage permission, the gallery pick starts a chooser wrapping ACTION_GET_CONTENT
        // for a result. Its request code is the one the helper must answer.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        File file = File.createTempFile("photo", ".jpg");
        helper.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A later result of another request does not answer the page again.
        helper.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        // The page gets an array holding only the picked file's Uri.
        assertArrayEquals(new Uri[]{Uri.fromFile(file)}, answers.get(0));
    }

    @Test
    public void cancelledPickHandsThePageNullOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromGallery();
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        helper.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        // A second result for the same request does not reach the page again; its one answer stays
        // null.
        helper.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void pickedFileThatIsGoneHandsThePageNull() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromGallery();
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        File file = File.createTempFile("photo", ".jpg");
        // Deleting the temp file leaves a Uri to nothing, and the helper answers null instead of
        // that Uri.
        file.delete();
        helper.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void withoutStoragePermissionTheTipShowsAndThePermissionIsAsked() {
        // No permission is granted here, so the pick shows the tip toast and answers the page with
        // null at once. It then asks for write storage, read storage and camera, in that order,
        // under REQUEST_PERMISSIONS.
        pickFromGallery();
        assertEquals("Please allow storage access first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WebUploadHelper.REQUEST_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, request.requestedPermissions);
    }
}
