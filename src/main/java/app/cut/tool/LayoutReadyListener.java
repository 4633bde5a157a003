/*
 * Fits the cut image into the screen once layout has given the header and tab bar their sizes. It
 * works only while pendingDraw is set, computes scale and offsets, applies them through fitMatrix
 * and then clears the flag, so later layout passes do nothing.
 */
package app.cut.tool;

import android.view.ViewTreeObserver;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CutActivity activity;

    public LayoutReadyListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (!activity.pendingDraw) {
            return;
        }
        // The scale fits the height left under the header. For example, a screen height of 2000, a
        // header of 200 and an image height of 900 give a scale of 2.0.
        activity.scale = (float) (activity.screenHeight - activity.applyHeader.getHeight()) / activity.imageHeight;
        // This centres the scaled width. With a screen width of 1080 and an image width of 500 at
        // scale 2.0, the offset is (1080 − 1000) / 2 = 40.
        activity.translateX = (activity.screenWidth - (activity.imageWidth * activity.scale)) / 2;
        // The vertical offset uses the unscaled image height. With 1800 of space, a tab bar of 100
        // and an image height of 900, it is (1800 − 100 − 900) / 2 = 400.
        activity.translateY = ((activity.screenHeight - activity.applyHeader.getHeight()) - activity.tabLayout.getHeight() - activity.imageHeight) / 2.0F;
        activity.fitMatrix();
        activity.pendingDraw = false;
    }
}
