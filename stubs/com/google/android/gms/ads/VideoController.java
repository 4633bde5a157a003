// Stand-in for the Google Mobile Ads SDK's VideoController: the stand-in ads carry no video, so
// the callbacks are kept and never run.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        // onVideoEnd()
        public void a() {
        }
    }
}
