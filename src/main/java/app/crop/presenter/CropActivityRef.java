package app.crop.presenter;

import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;

import app.common.OptionList;

/**
 * Keeps the crop activity for the option list; declares no methods.
 */
public class CropActivityRef implements OptionList.Listener {
    public final CropActivity activity;

    public CropActivityRef(CropActivity activity) {
        this.activity = activity;
    }
}
