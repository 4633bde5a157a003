package app.crop.callback;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

/**
 * Holds the crop view; this class declares no methods of its own.
 */
public class UCropViewObserver implements g.m.a.d.d_2 {
    public final UCropView cropView;

    public UCropViewObserver(UCropView cropView) {
        this.cropView = cropView;
    }
}
