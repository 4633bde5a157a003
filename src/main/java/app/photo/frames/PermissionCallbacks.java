package app.photo.frames;

import android.app.Activity;

import java.lang.ref.WeakReference;

import m.a.a;

/**
 * Static slots, one per permission request code. BaseFrameActivity runs slot n when the result for
 * code n arrives, then clears it. Each code holds only one action, so a second request made before
 * the result overwrites the first.
 */
public final class PermissionCallbacks {
    public static a pendingAction1;
    public static a pendingAction10;
    public static a pendingAction2;
    public static a pendingAction3;
    public static a pendingAction4;
    public static a pendingAction5;
    public static a pendingAction6;
    public static a pendingAction7;
    public static a pendingAction8;
    public static a pendingAction9;
    /**
     * The three arrays have the same contents. Each one is both checked and requested for its own
     * action.
     */
    public static final String[] galleryPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] albumPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] cameraPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * If the weakly held target has been collected by the time permission is granted, a() does
     * nothing.
     */
    public static final class GalleryCallback implements a {
        public final Activity activity;
        public final WeakReference<BaseFrameActivity> weakTarget;
        /**
         * This is the activity-result request code, not a permission index. It is forwarded to
         * pickFromGallery, for example 103 or 105.
         */
        public final int permissionIndex;
        public GalleryCallback(BaseFrameActivity target, int permissionIndex, Activity activity) {
            this.weakTarget = new WeakReference<>(target);
            this.permissionIndex = permissionIndex;
            this.activity = activity;
        }

        @Override
        public void a() {
            BaseFrameActivity target = this.weakTarget.get();
            if (target != null) {
                target.pickFromGallery(this.permissionIndex, this.activity);
            }
        }
    }

    public static final class CameraCallback implements a {
        public final Activity activity;
        public final WeakReference<BaseFrameActivity> weakTarget;
        /**
         * Forwarded to captureCamera as the activity-result code, for example 509.
         */
        public final int permissionIndex;
        public CameraCallback(BaseFrameActivity target, int permissionIndex, Activity activity) {
            this.weakTarget = new WeakReference<>(target);
            this.permissionIndex = permissionIndex;
            this.activity = activity;
        }

        @Override
        public void a() {
            BaseFrameActivity target = this.weakTarget.get();
            if (target != null) {
                target.captureCamera(this.permissionIndex, this.activity);
            }
        }
    }

    public static final class AlbumCallback implements a {
        public final Activity activity;
        public final WeakReference<BaseFrameActivity> weakTarget;
        public AlbumCallback(BaseFrameActivity target, Activity activity) {
            this.weakTarget = new WeakReference<>(target);
            this.activity = activity;
        }

        @Override
        public void a() {
            BaseFrameActivity target = this.weakTarget.get();
            if (target != null) {
                target.openAlbum(this.activity);
            }
        }
    }

}
