package app.crop.presenter;

import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;

import app.common.OptionList;

/**
 * Hands the option chosen in the crop screen's list of aspect ratios to the crop activity.
 */
public class CropActivityRef implements OptionList.Listener {
    public final CropActivity activity;

    public CropActivityRef(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int index) {
        activity.setAspectRatio(index);
    }
}
