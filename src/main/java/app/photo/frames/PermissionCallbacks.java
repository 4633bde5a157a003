package app.photo.frames;

import android.app.Activity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;

/**
 * Static slots, one per permission request code. BaseFrameActivity runs slot n when the result for
 * code n arrives, then clears it. Each code holds only one action, so a second request made before
 * the result overwrites the first.
 */
public final class PermissionCallbacks {
    public static GrantableRequest pendingAction1;
    public static GrantableRequest pendingAction10;
    public static GrantableRequest pendingAction2;
    public static GrantableRequest pendingAction3;
    public static GrantableRequest pendingAction4;
    public static GrantableRequest pendingAction5;
    public static GrantableRequest pendingAction6;
    public static GrantableRequest pendingAction7;
    public static GrantableRequest pendingAction8;
    public static GrantableRequest pendingAction9;
    /**
     * Each array is both checked and requested for its own action. The camera also needs CAMERA,
     * which the manifest declares.
     */
    public static final String[] galleryPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] albumPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] cameraPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * If the weakly held target has been collected by the time permission is granted, grant() does
     * nothing.
     */
    public static final class GalleryCallback implements GrantableRequest {
        public final Activity activity;
        public final WeakReference<BaseFrameActivity> weakTarget;
        /**
         * The activity-result request code, forwarded to pickFromGallery, for example 103 or 105.
         */
        public final int requestCode;
        public GalleryCallback(BaseFrameActivity target, int requestCode, Activity activity) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            BaseFrameActivity target = this.weakTarget.get();
            if (target != null) {
                target.pickFromGallery(this.requestCode, this.activity);
            }
        }

        // These requests are granted or dropped straight from the permission result; there is no
        // rationale step that would proceed or cancel them.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    public static final class CameraCallback implements GrantableRequest {
        public final Activity activity;
        public final WeakReference<BaseFrameActivity> weakTarget;
        /**
         * Forwarded to captureCamera as the activity-result code, for example 509.
         */
        public final int requestCode;
        public CameraCallback(BaseFrameActivity target, int requestCode, Activity activity) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            BaseFrameActivity target = this.weakTarget.get();
            if (target != null) {
                target.captureCamera(this.requestCode, this.activity);
            }
        }

        // These requests are granted or dropped straight from the permission result; there is no
        // rationale step that would proceed or cancel them.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    public static final class AlbumCallback implements GrantableRequest {
        public final Activity activity;
        public final WeakReference<BaseFrameActivity> weakTarget;
        public AlbumCallback(BaseFrameActivity target, Activity activity) {
            this.weakTarget = new WeakReference<>(target);
            this.activity = activity;
        }

        @Override
        public void grant() {
            BaseFrameActivity target = this.weakTarget.get();
            if (target != null) {
                target.openAlbum(this.activity);
            }
        }

        // These requests are granted or dropped straight from the permission result; there is no
        // rationale step that would proceed or cancel them.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

}
