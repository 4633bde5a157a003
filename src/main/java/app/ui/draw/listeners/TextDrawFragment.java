/*
 * Lets the user compose a text stamp in an editable stroked text field. The field is styled by a
 * size bar, a stroke-width bar, a font grid and two colour swatches that open a colour picker.
 * Every control edits inputText, which is both the live preview and the only source read on done.
 * On done, non-empty text is copied with its size, colours, stroke width and typeface into the
 * draw view of the fragment tagged drawImageFragment, and that view is put in text mode. This
 * fragment is then removed and the keyboard hidden. Cancel restores the draw fragment's draw mode
 * and closes the same way.
 */
package app.ui.draw.listeners;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.StrokedEditText;

import app.adapter.FontAdapter;
import app.common.SeekBarChangeListener;
import common.utils.FileUtils;
import helpers.MathUtils;

import java.io.IOException;

public class TextDrawFragment extends Fragment {
    public ImageButton doneButton, cancelButton, resetButton;
    public SeekBar sizeSeekBar, strokeWidthSeekBar;
    public TextView sizeLabel, strokeWidthLabel;
    public StrokedEditText inputText;
    public ImageView backgroundPreview, strokePreview;
    public RecyclerView fontList;
    public FontAdapter fontAdapter;
    /**
     * Holds the asset file names under font_text, indexed by grid position; it is null when
     * listing the folder fails.
     */
    public String[] fontNames;
    // 0 picks the text colour, 1 the stroke colour
    public int targetIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_draw_fragment, container, false);
        cancelButton = view.findViewById(R.id.buttonCancel);
        doneButton = view.findViewById(R.id.buttonDone);

        resetButton = view.findViewById(R.id.btnReset);
        sizeLabel = view.findViewById(R.id.textSize);
        sizeSeekBar = view.findViewById(R.id.sbSize);
        inputText = view.findViewById(R.id.edInput);
        strokeWidthLabel = view.findViewById(R.id.textWidthStroke);
        strokeWidthSeekBar = view.findViewById(R.id.sbWidthStroke);
        fontList = view.findViewById(R.id.reFont);
        backgroundPreview = view.findViewById(R.id.imvBgBg);
        strokePreview = view.findViewById(R.id.imvBgStroke);

        // A failed asset listing leaves fontNames null, and the adapter is then built with null.
        try {
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            fontNames = null;
        }

        fontAdapter = new FontAdapter(fontNames, getContext(), 0);
        // The adapter's onSelectionChanged calls also reach this FontSelectListener, so one object
        // both loads the font and moves the highlight.
        fontAdapter.listener = new FontSelectListener(this);
        fontList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        fontList.setAdapter(fontAdapter);
        // Each swatch sets targetIndex before opening the picker, because the picker's OK handler
        // reads it to decide which colour to change.
        backgroundPreview.setOnClickListener(v -> {
            targetIndex = 0;
            showColorPicker();
        });
        strokePreview.setOnClickListener(v -> {
            targetIndex = 1;
            showColorPicker();
        });

        doneButton.setOnClickListener(v -> {
            // Empty text shows a toast and leaves the fragment open.
            if (inputText.getText().toString().isEmpty()) {
                Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.emty_toast),
                        Toast.LENGTH_SHORT).show();
            } else {
                DrawImageFragment draw = (DrawImageFragment) getActivity().getSupportFragmentManager().
                        findFragmentByTag("drawImageFragment");
                // If no fragment carries the tag, the click does nothing and this fragment stays
                // open.
                if (draw != null) {
                    String textDraw = inputText.getText().toString();
                    // getTextSize is in pixels, and the cast truncates it.
                    int sizeText = (int) inputText.getTextSize();
                    int colorBgText = inputText.getColorText();
                    int colorStrokeText = inputText.getStrokeColor();
                    float widthStroke = inputText.getStrokeWidth();
                    Typeface typeface = inputText.getTypeface();
                    // The path is reset and texting is turned on with erasing and shape mode off,
                    // which leaves text as the draw view's only active mode.
                    draw.drawView.path.reset();
                    draw.drawView.setFont(typeface);
                    draw.drawView.setTextDraw(textDraw);
                    draw.drawView.setSizeText(sizeText);
                    draw.drawView.setColorBgText(colorBgText);
                    draw.drawView.setColorStrokeText(colorStrokeText);
                    draw.drawView.setTexting(true);
                    draw.drawView.setWidthStroke(widthStroke);
                    draw.drawView.setErasering(false);
                    draw.drawView.setIsShape(false);

                    ((EditActivity) getActivity()).removeFragment(TextDrawFragment.this);
                    FileUtils.hideKeyboard(getActivity());
                }
            }

        });
        cancelButton.setOnClickListener(v -> this.cancelAndClose());
        // Reset sets both swatches and both text colours to black but keeps the size, stroke width
        // and font.
        resetButton.setOnClickListener(v -> {
            backgroundPreview.setBackgroundColor(Color.BLACK);
            strokePreview.setBackgroundColor(Color.BLACK);
            inputText.setTextColor(Color.BLACK);
            inputText.setStrokeColor(Color.BLACK);
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size is set in raw pixels, and the label reads the size back from the field,
                // so it shows what the field actually holds.
                inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mapProgress(progress, 1, 128));
                sizeLabel.setText(MathUtils.textBuilder("Font Size: ")
                        .append((int) inputText.getTextSize())
                        .append(" px")
                        .toString());
            }
        });
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label recomputes the same mapping and truncates it, so it can show less than
                // a fractional width set on the field.
                inputText.setStrokeWidth(mapProgress(progress, 1, 10));
                inputText.requestLayout();
                strokeWidthLabel.setText(MathUtils.textBuilder(" Stroke: ")
                        .append((int) mapProgress(progress, 1, 10))
                        .append(" px")
                        .toString());
            }
        });

        return view;
    }

    public final void showColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getContext());
        builder.setTitle("Color Picker");
        // The picker always opens on white, not on the swatch's current colour.
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        // Live colour changes are ignored, so only OK applies a colour and Cancel leaves
        // everything unchanged.
        builder.setOnColorChangedListener(color -> {
        });
        // When targetIndex is 0, the text colour and its swatch are updated; any other value
        // updates the stroke colour and its swatch.
        ColorPickerClickListener selectColor = (d, selectedColor, allColors) -> {
            if (targetIndex == 0) {
                backgroundPreview.setBackgroundColor(selectedColor);
                inputText.setTextColor(selectedColor);
            } else {
                strokePreview.setBackgroundColor(selectedColor);
                inputText.setStrokeColor(selectedColor);
            }
            inputText.requestLayout();
        };
        builder.setPositiveButton("OK", selectColor);
        builder.setNegativeButton("Cancel", (dialogInterface, which) -> {
        });
        builder.build().show();
    }

    /**
     * Passes scaleProgress the span max - min, the progress, a full scale of 100 and min. For the
     * size bar that is a span of 127 starting at 1.
     */
    public float mapProgress(int progress, float min, float max) {
        return MathUtils.scaleProgress(max - min, progress, 100, min);
    }

    public void cancelAndClose() {
        // Draw mode is restored on the draw fragment before this fragment is removed and the
        // keyboard hidden.
        DrawImageFragment draw = (DrawImageFragment) getActivity().getSupportFragmentManager().findFragmentByTag("drawImageFragment");
        draw.showDrawMode();
        ((EditActivity) getActivity()).removeFragment(TextDrawFragment.this);
        FileUtils.hideKeyboard(getActivity());
    }

}
