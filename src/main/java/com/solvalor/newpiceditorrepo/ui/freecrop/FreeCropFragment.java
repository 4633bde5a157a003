/*
 * Lets the user draw a closed lasso on the photo in a DrawingView fitted to the screen. On Next it
 * either pushes the cut-out into the editor's history and closes, or, in dispersion mode, opens
 * DispersionFragment with the photo, a copy of the lasso path and a fit matrix. While the
 * dispersion screen is open, the Next button is swapped for a progress view, and onBack swaps them
 * back. The caller must set bitmap before the view is created, since initView builds the
 * DrawingView from it.
 */
package com.solvalor.newpiceditorrepo.ui.freecrop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.core.ui.drawing.DrawingView;
import app.photo.editor.base.BaseFragment;
import common.utils.FileUtils;
import dispersion.ui.DispersionFragment;

/**
 * Free crop: the user draws a lasso round a part of the photo. Next keeps only that part as the new
 * photo or, when opened for dispersion, hands the part's outline to DispersionFragment.
 */
public class FreeCropFragment extends BaseFragment {
    public Bitmap bitmap;
    /**
     * Read from the arguments in onCreate; false when there are none.
     */
    public boolean dispersion;

    public View btnNext;
    public View progressNext;
    public FrameLayout container;
    public DrawingView drawingView;

    /**
     * Puts path and the dispersion flag into the arguments; the photo itself still has to be
     * assigned to bitmap by the caller.
     */
    public static FreeCropFragment newInstance(String path, boolean dispersion) {
        FreeCropFragment fragment = new FreeCropFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("dispersion", dispersion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dispersion = getArguments().getBoolean("dispersion");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_free_crop;
    }

    @Override
    public void initView() {
        View root = getView();
        btnNext = root.findViewById(R.id.btnNext);
        progressNext = root.findViewById(R.id.progressNext);
        container = root.findViewById(R.id.layout);
        drawingView = new DrawingView(getContext(), bitmap, null);
        container.addView(drawingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The photo is fitted once the container has its size
        container.post(() -> drawingView.setupMatrix(
                FileUtils.getFitMatrix(bitmap, container.getWidth(), container.getHeight())));
        Toast.makeText(getActivity(), getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initControl() {
        getView().findViewById(R.id.btnCancel).setOnClickListener(v -> onBack());
        btnNext.setOnClickListener(v -> next());
    }

    /**
     * Back while the dispersion screen is open closes only that screen, as its cancel does.
     */
    @Override
    public void onBack() {
        // The tag is the one next() passes to replaceFragment, so this finds the dispersion screen
        // only while it is open; the buttons that next() swapped are restored before going back.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("dispersionFragment") != null) {
            progressNext.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
        super.onBack();
    }

    public void next() {
        // Until the lasso is closed, Next only repeats the drawing hint.
        if (!drawingView.pathClosed) {
            Toast.makeText(getActivity(), getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
            return;
        }
        EditActivity activity = (EditActivity) getActivity();
        if (!dispersion) {
            // Without dispersion, the cut-out becomes the new photo and this screen is popped.
            activity.pushHistory(drawingView.getCroppedBitmap());
            activity.getSupportFragmentManager().popBackStack();
            return;
        }
        // Shown until the dispersion screen is left; onBack restores the button.
        btnNext.setVisibility(View.INVISIBLE);
        progressNext.setVisibility(View.VISIBLE);

        DispersionFragment fragment = new DispersionFragment();
        fragment.sourceBitmap = bitmap;
        // A copy, so later changes to the drawing view's path do not change the clip handed over.
        fragment.clipPath = new Path(drawingView.drawPath);
        // Fits the photo between the dispersion screen's bars
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int barHeight = (int) getResources().getDimension(R.dimen.height_toolbar);
        int bottomBarHeight = (int) getResources().getDimension(R.dimen.dp64);
        // The fit area is the screen less two toolbar heights and the bottom bar; for example,
        // 1080 x 1920 with 168 px bars and a 192 px bottom bar leaves 1080 x 1392.
        Matrix matrix = FileUtils.getFitMatrix(bitmap, width, height - 2 * barHeight - bottomBarHeight);
        fragment.matrix = matrix;
        fragment.callback = new DispersionFragment.DispersionActionCallback() {
            @Override
            public void onCancel() {
                activity.getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onApply(Bitmap resultBitmap) {
                activity.pushHistory(resultBitmap);
                // Closes the dispersion screen and this one
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // The first pop removes the dispersion screen and the second this free-crop
                // screen, so the editor shows the pushed result.
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
            }
        };
        activity.replaceFragment(fragment, "dispersionFragment");
    }
}
