package app.crop.callback;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

/**
 * Holds the crop view; this class declares no methods of its own.
 */
public class UCropViewCallback implements g.m.a.d.c_2 {
    public final UCropView cropView;

    public UCropViewCallback(UCropView cropView) {
        this.cropView = cropView;
    }
}
