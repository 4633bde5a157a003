// Stand-in for org.wysaid.nativePort.CGEImageHandler of the CGE image library (gpuimage-plus),
// whose native image handler is not had here. It keeps the source bitmap and the filter set on it,
// and renders the result on the JVM.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {

    Bitmap source;
    Bitmap result;
    long filterAddress;

    public boolean initWithBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        source = bitmap;
        result = bitmap;
        return true;
    }

    public void setFilterWithAddres(long address) {
        filterAddress = address;
    }

    /**
     * Draws the source through the filter; with no filter the result is the source.
     */
    public void processFilters() {
        if (source == null) {
            return;
        }
        CGEDeformFilterWrapper filter = CGEDeformFilterWrapper.find(filterAddress);
        result = filter == null ? source : filter.render(source);
    }

    /**
     * A copy of the current result.
     */
    public Bitmap getResultBitmap() {
        if (result == null) {
            return null;
        }
        return result.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void release() {
        source = null;
        result = null;
        filterAddress = 0;
    }
}
