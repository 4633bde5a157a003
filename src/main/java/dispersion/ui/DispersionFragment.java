/*
 * Builds the dispersion editing screen. onCreateView masks sourceBitmap with clipPath and crops
 * the result to the path's bounding box. It then cuts the crop into a grid of equal tiles and
 * hands the tiles, the crop offset and bitmap copies to a DispersionView placed in the preview
 * container. Five mode buttons share one SeekBar: onClick records the chosen mode, restyles the
 * buttons and loads that mode's stored value, while DispersionSeekListener writes slider changes
 * back into the value fields and the view. sourceBitmap and clipPath must be set before
 * onCreateView runs, since it reads them directly; callback is needed once apply is pressed.
 */
package dispersion.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DispersionView;

import app.photo.editor.util.DispersionIcons;

import java.util.ArrayList;

/**
 * Fragment that applies the dispersion effect to a cropped region of a bitmap.
 */
public class DispersionFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public Activity activity;

    public DispersionView dispersionView;

    /**
     * Current mode, numbered 1 to 5 in the order stretch, size, direction, fade, blur. When the
     * user switches away, it also serves as the one-based icon index for restyling the old button.
     */
    public int mode = 1;
    /**
     * Last value per mode, put back on the SeekBar when that mode is selected again; the listener
     * writes these as the slider moves. stretchValue is reset to 25 at the end of onCreateView.
     */
    public int stretchValue = 10;
    public int directionValue = 0;
    public int sizeValue = 10;
    public int fadeValue = 100;
    public int blurValue = 100;

    /**
     * Filled in onCreateView from buttonIds in the same order, so index i matches iconIds[i],
     * selectedIconIds[i] and mode i + 1.
     */
    public Button[] modeButtons = new Button[5];
    public int[] buttonIds = {R.id.btnStretch, R.id.btnSize, R.id.btnDirection, R.id.btnFade, R.id.btnBlur};
    public int[] iconIds = DispersionIcons.normalIcons;
    public int[] selectedIconIds = DispersionIcons.selectedIcons;
    public TextView functionLabel;
    public TextView countLabel;
    public Button stretchButton;
    public Button sizeButton;
    public Button directionButton;
    public Button fadeButton;
    public Button blurButton;
    /**
     * Button currently styled as active; highlightButtons gives it back its normal icon before
     * styling the new one.
     */
    public Button selectedButton;
    public SeekBar seekBar;
    public LinearLayout footerLayout;
    public LinearLayout previewContainer;
    public LinearLayout.LayoutParams containerParams;
    public LinearLayout supportFooter;
    public ImageButton applyButton;
    /**
     * Time in milliseconds of the last throttled view update, read and written by
     * DispersionSeekListener so a drag makes at most one heavy update per 400 ms.
     */
    public long lastUpdateTime = 0L;

    // Data
    public ArrayList<Bitmap> tiles;
    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    /**
     * Outline in sourceBitmap pixel coordinates that selects the region to disperse.
     */
    public Path clipPath;
    public Matrix matrix;
    public DispersionActionCallback callback;

    /**
     * Receives the outcome: onCancel when cancel is pressed, or onApply with a bitmap the size of
     * sourceBitmap rendered from the view.
     */
    public interface DispersionActionCallback {
        void onCancel();

        void onApply(Bitmap resultBitmap);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores getActivity() rather than the parameter; onCreateView uses this field for the
        // window manager and to construct the DispersionView.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Set menu visibility for the fragment
        this.setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dispersion, container, false);
        activity.getWindowManager().getDefaultDisplay().getWidth();
        activity.getWindowManager().getDefaultDisplay().getHeight();
        getResources().getDimension(R.dimen.height_toolbar);
        // Initialize tiles if null
        if (tiles == null) {
            tiles = new ArrayList<>();
        }


        functionLabel = (TextView) rootView.findViewById(R.id.tvFunction);
        countLabel = (TextView) rootView.findViewById(R.id.tvCount);

        stretchButton = (Button) rootView.findViewById(R.id.btnStretch);
        sizeButton = (Button) rootView.findViewById(R.id.btnSize);
        directionButton = (Button) rootView.findViewById(R.id.btnDirection);
        fadeButton = (Button) rootView.findViewById(R.id.btnFade);
        blurButton = (Button) rootView.findViewById(R.id.btnBlur);


        // Initialize mode buttons
        for (int i = 0; i < modeButtons.length; i++) {
            // Buttons start unselected, with a neutral background and their normal icon; the
            // selected look comes from the onClick(stretchButton) call further down.
            modeButtons[i] = (Button) rootView.findViewById(buttonIds[i]);
            modeButtons[i].setBackgroundColor(getResources().getColor(R.color.background_content));
            modeButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, iconIds[i], 0, 0);
            modeButtons[i].setOnClickListener(this);
        }
        // Set initial selected button
        selectedButton = modeButtons[0];

        supportFooter = (LinearLayout) rootView.findViewById(R.id.supportFooter);
        supportFooter.setVisibility(View.GONE);


        footerLayout = (LinearLayout) rootView.findViewById(R.id.footer);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        // Set seekbar color to match text color
        int textColor = getResources().getColor(R.color.text_color);
        seekBar.getProgressDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        // Set thumb color for API 16+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }

        // The controls stay hidden until the tiles and the view exist, and are shown again after
        // the preview is added.
        applyButton = (ImageButton) rootView.findViewById(R.id.button_apply_action);
        applyButton.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        footerLayout.setVisibility(View.INVISIBLE);
        // Set up preview container
        previewContainer = (LinearLayout) rootView.findViewById(R.id.linear);
        containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);


        activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        activity.getWindowManager().getDefaultDisplay()
                .getHeight();

        // The margins keep the preview between the bars: the top margin is the toolbar height, and
        // the bottom margin is the toolbar height plus the dp64 dimension.
        int BAR_HEIGHT = (int) getResources().getDimension(R.dimen.height_toolbar);
        int BOTTOM_BAR_HEIGHT = (int) getResources().getDimension(R.dimen.dp64);
        containerParams.setMargins(0, BAR_HEIGHT, 0, BAR_HEIGHT
                + BOTTOM_BAR_HEIGHT);


        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);

        // --- SeekBar Listener ---
        seekBar.setOnSeekBarChangeListener(new DispersionSeekListener(this));

        // Set initial mode and visual state
        onClick(stretchButton);
        // mode already starts at 1, so the onClick above only restyles the stretch button;
        // selectMode skips its work because the mode is unchanged, which is why the label is set
        // here.
        functionLabel.setText(getString(R.string.button_text_stretch));

        // Mask the source bitmap with the clip path
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        // The path is drawn first with the default opaque paint. SRC_IN then keeps source pixels
        // only where that coverage exists, so everything outside clipPath becomes transparent.
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        canvas.drawPath(clipPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        // crop bitmap
        newBitmap.getHeight();
        // find bounds of path
        Region region = new Region();
        // Limits the region to the bitmap, so any part of the path beyond the image edges is left
        // out of the bounds.
        Region clip = new Region(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        region.setPath(clipPath, clip);

        // do actual cropping
        Rect rect = region.getBounds();
        // Crops to the path's bounding box; rect.left and rect.top go to the view as cropLeft and
        // cropTop. An empty or fully off-image path gives an empty rectangle, and createBitmap
        // then throws because width and height must be positive.
        croppedBitmap = Bitmap.createBitmap(newBitmap, rect.left, rect.top, rect.width(), rect.height());
        // Dispersion View
        float blockSize = DispersionView.getBlockSize(activity, sizeValue);
        Bitmap scaledBitmap = croppedBitmap.createScaledBitmap(croppedBitmap, croppedBitmap.getWidth(), croppedBitmap.getHeight(), true);
        // Only whole blocks are counted. For example, a 510 px wide crop with a block size of 20.0
        // gives 25 columns with blockWidth 510 / 25 = 20, and the rightmost 10 px fall in no tile.
        // A part smaller than one block still makes one block.
        int numbersBlockHorizontal = Math.max(1, (int) (croppedBitmap.getWidth() / blockSize));
        // Rows follow the same rule: a 95 px tall crop with a block size of 20.0 gives 95 / 20 =
        // 4.75, truncated to 4 rows with blockHeight 95 / 4 = 23, covering 92 px.
        int numbersBlockVertical = Math.max(1, (int) (croppedBitmap.getHeight() / blockSize));
        int blockHeight = croppedBitmap.getHeight() / numbersBlockVertical;
        int blockWidth = croppedBitmap.getWidth() / numbersBlockHorizontal;
        // mTop and mLeft walk the grid row by row, so tiles holds row 0 left to right, then row 1,
        // and so on; the tile for a given row and col sits at index row * numbersBlockHorizontal +
        // col.
        int mTop = 0;
        // The list is emptied, so rebuilding the view never appends to old tiles.
        if (tiles != null) {
            tiles.clear();
        } else {
            tiles = new ArrayList<Bitmap>();
        }
        PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setXfermode(clearMode);
        // Split the cropped bitmap into blocks
        for (int row = 0; row < numbersBlockVertical; ++row) {
            int mLeft = 0;
            for (int col = 0; col < numbersBlockHorizontal; ++col) {
                // Each tile is a blockWidth by blockHeight sub-bitmap. Because blocks times block
                // size never exceed the crop size, every rectangle stays inside scaledBitmap.
                Bitmap blockBitmap = Bitmap.createBitmap(scaledBitmap, mLeft, mTop, blockWidth,
                        blockHeight);
                tiles.add(blockBitmap);
                mLeft += blockWidth;
            }
            mTop += blockHeight;
        }


        // The view gets the grid geometry, the crop offset inside sourceBitmap, both original
        // bitmaps and mutable ARGB_8888 copies of them; sourceCanvas draws onto the source copy.
        dispersionView = new DispersionView(activity);
        dispersionView.blocks = tiles;
        dispersionView.blockHeight = blockHeight;
        dispersionView.blockWidth = blockWidth;
        dispersionView.blocksHorizontal = numbersBlockHorizontal;
        dispersionView.blocksVertical = numbersBlockVertical;
        dispersionView.cropLeft = rect.left;
        dispersionView.cropTop = rect.top;
        dispersionView.sourceBitmap = sourceBitmap;
        dispersionView.croppedBitmap = croppedBitmap;
        dispersionView.croppedBitmapCopy = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        dispersionView.sourceBitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        dispersionView.sourceCanvas = new Canvas(dispersionView.sourceBitmapCopy);
        dispersionView.setupMatrix(matrix);
        // Clears any earlier preview, so only one DispersionView is attached.
        previewContainer.removeAllViews();
        previewContainer.addView(dispersionView, containerParams);
        //--------------
        seekBar.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        supportFooter.setVisibility(View.VISIBLE);
        supportFooter.bringToFront();

        // Stretch starts at 25: the label, the view's translation, the slider and stretchValue all
        // get the same value, so the listener and later mode switches read 25.
        countLabel.setText(String.valueOf(25));
        dispersionView.setTranslate(25);
        seekBar.setProgress(25);
        stretchValue = 25;


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tile list is dropped when the view is destroyed; onCreateView rebuilds it from
        // sourceBitmap and clipPath.
        if (tiles != null) {
            tiles.clear();
            tiles = null;
        }
        rootView = null;
    }

    /**
     * Switches to a processing mode and updates the UI elements like the SeekBar,
     * count label, and function text.
     *
     * @param modeId   The ID of the processing mode (e.g., 1, 2, 3, 4, 5).
     * @param progress The progress value to apply to the SeekBar.
     * @param textResId The string resource ID for the function description text.
     */
    public final void selectMode(int modeId, int progress, int textResId) {
        // Does nothing when the mode is unchanged or the stored value is negative. This
        // setProgress is programmatic, so DispersionSeekListener sees fromUser false and returns
        // before touching the view.
        if (mode != modeId && progress >= 0) {
            mode = modeId;
            seekBar.setProgress(progress);
            updateCountLabel(progress, true);
            functionLabel.setText(getResources().getText(textResId));
        }
    }

    /**
     * Same as selectMode, except the label shows the raw value, so 0 displays as 0; fade and blur
     * use it.
     */
    public final void selectModeQuiet(int modeId, int progress, int textResId) {
        if (mode != modeId && progress >= 0) {
            mode = modeId;
            seekBar.setProgress(progress);
            updateCountLabel(progress, false); // Use the version with last parameter
            functionLabel.setText(getResources().getText(textResId));
        }
    }

    /**
     * Updates the count/value display label.
     *
     * @param value The current value of the progress bar.
     * @param min1  Whether values of zero or below are shown as 1.
     */
    public final void updateCountLabel(int value, boolean min1) {
        // countLabel is null until onCreateView finds it, so earlier calls do nothing. With min1
        // true, zero or below shows "1"; for example, stretch at 0 displays 1 while direction at 0
        // displays 0.
        if (countLabel != null) {
            if (min1 && value <= 0) {
                countLabel.setText("1");
            } else {
                countLabel.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Updates the visual state of the mode buttons to show which is selected.
     */
    public final void highlightButtons(Button previousSelected, Button newSelected, int newIconIndex, int previousIconIndex) {
        // Style for the previously selected button (make it inactive)
        previousSelected.setTextColor(getResources().getColor(R.color.white));
        // Style for the newly selected button (make it active)
        newSelected.setTextColor(getResources().getColor(R.color.blue));
        // Change drawables (icons)
        previousSelected.setCompoundDrawablesWithIntrinsicBounds(0, iconIds[previousIconIndex - 1], 0, 0);
        // The icon arrays are zero-based while the indexes passed in are mode numbers 1 to 5,
        // hence the minus one. previousIconIndex comes from the current mode, so the old button
        // gets the normal icon of the mode being left.
        newSelected.setCompoundDrawablesWithIntrinsicBounds(0, selectedIconIds[newIconIndex - 1], 0, 0);
        // Update tracking variable
        selectedButton = newSelected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_apply_action:
                if (dispersionView != null) {
                    // Renders the view into a new ARGB_8888 bitmap the size of the full source
                    // image. The view's drawMatrix is replaced with an identity matrix before the
                    // draw and is not restored afterwards.
                    Bitmap bitmap = Bitmap.createBitmap(dispersionView.sourceBitmap.getWidth(),
                            dispersionView.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Matrix mtx = new Matrix();
                    dispersionView.drawMatrix = mtx;
                    dispersionView.draw(canvas);
                    callback.onApply(bitmap);
                }
                break;

            case R.id.button_cancel_action:
                // Finds the crop screen by its tag. If it is there, its progress indicator is
                // hidden and its Next button is shown again.
                FreeCropFragment freeCropFragment = (FreeCropFragment) getActivity().getSupportFragmentManager().findFragmentByTag("freeCropFragment");
                if (freeCropFragment != null) {
                    freeCropFragment.progressNext.setVisibility(View.INVISIBLE);
                    freeCropFragment.btnNext.setVisibility(View.VISIBLE);
                }
                if (callback != null) {
                    callback.onCancel();
                }
                break;

            // --- Mode Selection Buttons ---
            case R.id.btnStretch:
                // Each mode button first restyles, using the current mode as the old icon index.
                // It then sets the slider range (360 for direction, 100 otherwise) before
                // restoring the stored value, so a direction above 100 is not clamped by an older
                // max.
                highlightButtons(selectedButton, stretchButton, 1, mode);
                seekBar.setMax(100);
                selectMode(1, stretchValue, R.string.button_text_stretch);
                break;

            case R.id.btnSize:
                highlightButtons(selectedButton, sizeButton, 2, mode);
                seekBar.setMax(100);
                selectMode(2, sizeValue, R.string.button_text_size);
                break;

            case R.id.btnDirection:
                highlightButtons(selectedButton, directionButton, 3, mode);
                seekBar.setMax(360);
                selectMode(3, directionValue, R.string.button_text_direction);
                break;

            case R.id.btnFade:
                highlightButtons(selectedButton, fadeButton, 4, mode);
                seekBar.setMax(100);
                selectModeQuiet(4, fadeValue, R.string.button_text_fade);
                break;

            case R.id.btnBlur:
                highlightButtons(selectedButton, blurButton, 5, mode);
                seekBar.setMax(100);
                selectModeQuiet(5, blurValue, R.string.button_text_blur);
                break;

            default:
                break; // Do nothing for unknown IDs
        }
    }

}
