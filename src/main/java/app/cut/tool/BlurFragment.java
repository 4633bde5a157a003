/*
 * Blur panel for the cut screen. It inflates the layout, sets the slider and its label to 10, then
 * reports each later slider change to blurListener. The host must assign blurListener before the
 * user moves the slider, because onProgressChanged calls it with no null check.
 */
package app.cut.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import beauty.shop.snowfall.photo.frames.R;

public class BlurFragment extends Fragment {

    public TextView valueText;
    public SeekBar blurSeekBar;
    public View rootView;
    public BlurListener blurListener;

    public interface BlurListener {
        void applyBlur(int value);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);

        blurSeekBar = ((SeekBar) rootView.findViewById(R.id.seekbar_blur_cut));
        valueText = ((TextView) rootView.findViewById(R.id.tvBlurCount));

        valueText.setText(String.valueOf(10));
        // The value is set before the change listener is attached below, so this starting 10 does
        // not trigger applyBlur.
        blurSeekBar.setProgress(10);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar bar) {
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            // This runs for both user drags and programmatic changes; the label and the blur are
            // updated together.
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                blurListener.applyBlur(bar.getProgress());
            }
        });
        return rootView;
    }
}
