/*
 * Base activity for the photo screens: it gathers camera capture, gallery picking, the album
 * screen, sharing, the store link and a two-press back-to-exit guard. Actions that need
 * permissions check them first. If any are missing, the action is parked as a callback in a static
 * PermissionCallbacks slot, and the system is asked using that slot's number as the request code.
 * onRequestPermissionsResult then runs the slot's callback if everything was granted, and clears
 * the slot either way. The slot number and request code must match: camera uses 10, gallery 8 and
 * album 9.
 */
package app.photo.frames;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.AlbumActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import common.utils.AppUtils;

import g.g.a.b.b.d_2;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.io.File;

public abstract class BaseFrameActivity extends AppCompatActivity {
    /**
     * Set by the first back press and cleared 2000 ms later. Only a press that comes while it is
     * set reaches super.onBackPressed().
     */
    public boolean exitPending = false;

    /**
     * The first press shows a toast and arms exitPending; only a second press within 2000 ms
     * reaches normal back handling. For example, presses at 0 ms and 1500 ms exit, while presses
     * at 0 ms and 2500 ms just show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (this.exitPending) {
            super.onBackPressed();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, getApplicationContext().getResources().getString(R.string.please_click_back_to_exit), Toast.LENGTH_SHORT).show();
        // A Handler built on the main thread posts back to that same thread, so the flag is reset
        // on the thread that reads it in onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFrameActivity.this.exitPending = false;
            }
        }, 2000);
    }

    /**
     * Static, so the host activity is passed in explicitly. The requestCode is the activity-result
     * code for the capture, not the permission code; the permission request always uses 10, so
     * case 10 below resumes it.
     */
    public static void requestCameraPermission(BaseFrameActivity activity, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(activity, PermissionCallbacks.cameraPermissions)) {
            activity.captureCamera(requestCode, activity);
            return;
        }
        // Only one camera action can wait at a time; a newer request replaces an older one still
        // in the slot.
        PermissionCallbacks.pendingAction10 = new PermissionCallbacks.CameraCallback(activity, requestCode, activity);
        ActivityCompat.requestPermissions(activity, PermissionCallbacks.cameraPermissions, 10);
    }

    // Runs the action waiting on this request code once the permissions are granted.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Super is called first so the base class still receives every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 0 has no stored action, so the check result is not used.
            case 0:
                PermissionUtils.verifyPermissions(grantResults);
                return;
            case 1:
                // verifyPermissions is true only when every entry is granted, so a single denial
                // drops the parked action.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action1 = PermissionCallbacks.pendingAction1;
                    if (action1 != null) {
                        action1.grant();
                    }
                }
                // The slot is cleared whether or not permission was granted, so a later result
                // cannot run a stale action; after a denial the user must start the action again.
                PermissionCallbacks.pendingAction1 = null;
                return;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action2 = PermissionCallbacks.pendingAction2;
                    if (action2 != null) {
                        action2.grant();
                    }
                }
                PermissionCallbacks.pendingAction2 = null;
                return;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action3 = PermissionCallbacks.pendingAction3;
                    if (action3 != null) {
                        action3.grant();
                    }
                }
                PermissionCallbacks.pendingAction3 = null;
                return;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action4 = PermissionCallbacks.pendingAction4;
                    if (action4 != null) {
                        action4.grant();
                    }
                }
                PermissionCallbacks.pendingAction4 = null;
                return;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action5 = PermissionCallbacks.pendingAction5;
                    if (action5 != null) {
                        action5.grant();
                    }
                }
                PermissionCallbacks.pendingAction5 = null;
                return;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action6 = PermissionCallbacks.pendingAction6;
                    if (action6 != null) {
                        action6.grant();
                    }
                }
                PermissionCallbacks.pendingAction6 = null;
                return;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action7 = PermissionCallbacks.pendingAction7;
                    if (action7 != null) {
                        action7.grant();
                    }
                }
                PermissionCallbacks.pendingAction7 = null;
                return;
            // Code 8 is the gallery request from requestGalleryPermission.
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action8 = PermissionCallbacks.pendingAction8;
                    if (action8 != null) {
                        action8.grant();
                    }
                }
                PermissionCallbacks.pendingAction8 = null;
                return;
            // Code 9 is the album request made by the home screen's "see all" button.
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action9 = PermissionCallbacks.pendingAction9;
                    if (action9 != null) {
                        action9.grant();
                    }
                }
                PermissionCallbacks.pendingAction9 = null;
                return;
            // Code 10 is the camera request from requestCameraPermission.
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest action10 = PermissionCallbacks.pendingAction10;
                    if (action10 != null) {
                        action10.grant();
                    }
                }
                PermissionCallbacks.pendingAction10 = null;
                return;
            // Unknown codes leave every slot untouched.
            default:
                return;
        }
    }

    /**
     * The dialog and which parameters match a dialog click listener and are unused. The store-app
     * scheme is tried first; if no app handles it, the web URL is tried; if that also fails,
     * nothing happens.
     */
    public void openPlayStore(Activity activity, DialogInterface dialogInterface, int which) {
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:SampleStudio")));
        } catch (ActivityNotFoundException ex) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio")));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The chooser offers any app that can return an image, and the result comes back to the given
     * activity's onActivityResult under requestCode. Any exception while launching shows the
     * no-gallery toast instead.
     */
    public void pickFromGallery(int requestCode, Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (Exception ex) {
            Toast.makeText(activity, activity.getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The permission check and the launch are wrapped in a Runnable handed to d_2.a with the
     * activity. Once permissions are held, the gallery opens immediately; otherwise a
     * GalleryCallback waits in slot 8 and is resumed by case 8.
     */
    public void requestGalleryPermission(int requestCode, BaseFrameActivity activity) {
        d_2.a(activity, () -> {
            if (PermissionUtils.hasSelfPermissions(activity, PermissionCallbacks.galleryPermissions)) {
                activity.pickFromGallery(requestCode, activity);
            } else {
                PermissionCallbacks.pendingAction8 = new PermissionCallbacks.GalleryCallback(activity, requestCode, activity);
                ActivityCompat.requestPermissions(activity, PermissionCallbacks.galleryPermissions, 8);
            }
        });
    }

    /**
     * Opens AlbumActivity with no extras and no permission check of its own; the "see all" button
     * checks albumPermissions before calling it.
     */
    public void openAlbum(Activity activity) {
        d_2.a(activity, () -> activity.startActivity(new Intent(activity, AlbumActivity.class)));
    }

    /**
     * The receiving screen must read the extras under exactly these keys: "path", "orientation"
     * and "request".
     */
    public void openEditor(Activity activity, String path, int orientation, int requestCode) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientation", orientation);
        intent.putExtra("request", requestCode);
        activity.startActivity(intent);
    }

    /**
     * The output file name is constant, so each capture writes to the same name and replaces the
     * previous photo; the result arrives in onActivityResult under requestCode.
     */
    public void captureCamera(int requestCode, Activity activity) {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file;
            // From API 24, FLAG_GRANT_READ_URI_PERMISSION lets the camera app access the URI passed
            // as the output extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                file = AppUtils.getCaptureFile("tmppic141218.jpg", activity, "", "");
            } else {
                // Below API 24, a plain file in the external storage root is used, and no URI
                // grant flag is set.
                file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            // "output" is the image-capture extra that makes the camera write the full image to
            // this URI.
            intent.putExtra("output", AppUtils.getUriForFile(activity, file, false));
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No camera", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The text is "Link app: " followed by the store details URL for this package; for example,
     * package com.x gives "...details?id=com.x". The view parameter is unused and the subject is
     * left empty.
     */
    public void shareApp(View view) {
        StringBuilder sb = new StringBuilder();
        sb.append("Link app: ");
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(getApplicationContext().getPackageName());
        String text = sb.toString();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "");
        intent.putExtra("android.intent.extra.TEXT", text);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
    }
}
