/*
 * Eraser panel for the cut screen, with size and hardness sliders and three mode buttons: eraser,
 * redraw and zoom. onCreate reads the starting slider values from the arguments. onCreateView
 * builds the views, selects eraser and wires the sliders to SizeSeekListener and
 * HardnessSeekListener. Every button press and slider change goes to the shared listener field,
 * which the host must set before onCreateView runs, because deselectAll calls it during creation.
 * Each button press clears all three buttons through deselectAll before selecting its own.
 */
package app.cut.tool;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import beauty.shop.snowfall.photo.frames.R;

import app.ui.ViewInitializer;
import photo.editor.app.listener.ControlPanel;

public class EraserFragment extends Fragment implements ViewInitializer, ControlPanel {

    public View rootView;
    public LinearLayout redrawButton, eraserButton, zoomButton;
    public ImageView zoomIcon, redrawIcon, eraserIcon;
    public TextView zoomLabel, redrawLabel, eraserLabel;

    /**
     * Starting slider values come from the "size" and "hardness" arguments. Both are 0 when there
     * are no arguments.
     */
    public int size, hardness;
    public TextView hardnessText, sizeText;
    public SeekBar sizeSeekBar, hardnessSeekBar;
    /**
     * This must not be null by the time onCreateView runs.
     */
    public EraserListener listener;

    public interface EraserListener {
        void onHardnessChanged(int value);

        void onSizeChanged(int value);

        void onHardnessReleased();

        void onSizeReleased();

        void onRedrawDisabled();

        void onRedrawEnabled();
        /**
         * EraserToolListener shows the mask view for true and rebuilds the brush view for false.
         */
        void onZoomChanged(boolean showMask);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);

        initViews();

        hardnessText = (TextView) rootView.findViewById(R.id.tvHardnessCount);
        sizeText = (TextView) rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_hardness_cut);

        tintSeekBar(sizeSeekBar);
        tintSeekBar(hardnessSeekBar);

        // The progress is set before the slider listeners are attached below, so these starting
        // values do not reach the listener.
        sizeSeekBar.setProgress(size);
        hardnessSeekBar.setProgress(hardness);

        sizeText.setText(String.valueOf(size));
        hardnessText.setText(String.valueOf(hardness));

        eraserButton = (LinearLayout) rootView.findViewById(R.id.btnEraser);
        redrawButton = (LinearLayout) rootView.findViewById(R.id.btnRedraw);
        zoomButton = (LinearLayout) rootView.findViewById(R.id.btnZoom);

        zoomIcon = (ImageView) rootView.findViewById(R.id.imvZoom);
        zoomLabel = (TextView) rootView.findViewById(R.id.textZoom);

        redrawIcon = (ImageView) rootView.findViewById(R.id.imvRedraw);
        redrawLabel = (TextView) rootView.findViewById(R.id.textRedraw);

        eraserIcon = (ImageView) rootView.findViewById(R.id.imvEraser);
        eraserLabel = (TextView) rootView.findViewById(R.id.textEraser);

        // deselectAll also calls onZoomChanged(true), so building the panel switches the host to
        // the mask view.
        deselectAll();
        eraserButton.setSelected(true);
        eraserIcon.setSelected(true);
        eraserLabel.setSelected(true);

        // A zoom tap first calls onZoomChanged(true) through deselectAll, then
        // onZoomChanged(false), so the container is rebuilt twice and ends on the brush view.
        zoomButton.setOnClickListener(view -> {
            deselectAll();
            zoomButton.setSelected(true);
            zoomIcon.setSelected(true);
            zoomLabel.setSelected(true);

            listener.onZoomChanged(false);
        });

        // Restore is turned off before deselectAll switches back to the mask view.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRedrawDisabled();

                deselectAll();
                eraserButton.setSelected(true);
                eraserIcon.setSelected(true);
                eraserLabel.setSelected(true);
            }
        });
        // Restore is turned on; deselectAll then shows the mask view again.
        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRedrawEnabled();

                deselectAll();
                redrawButton.setSelected(true);
                redrawIcon.setSelected(true);
                redrawLabel.setSelected(true);
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));
        hardnessSeekBar.setOnSeekBarChangeListener(new HardnessSeekListener(this));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 for a missing key, so a bundle without these keys also gives 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            size = bundle.getInt("size");
            hardness = bundle.getInt("hardness");
        }
    }

    /**
     * Tints the progress bar and thumb with the text colour using SRC_ATOP. The thumb is tinted
     * only on API 16 and up, where SeekBar.getThumb exists.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        int tintColor = getResources().getColor(R.color.text_color);

        seekBar.getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            seekBar.getThumb().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Only the three buttons lose their selected state here. The zoom callback with true switches
     * the host back to the mask view on every call.
     */
    public void deselectAll() {
        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);

        listener.onZoomChanged(true);
    }


}
