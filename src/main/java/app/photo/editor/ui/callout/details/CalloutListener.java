/*
 * Handles callout events for CalloutDetailsFragment by reading and writing its public fields. The
 * current selection is held in fragment.selectedCallout: onSelect switches the active flag from
 * the previous callout to the new one, and onDelete clears the field when the deleted callout was
 * the selected one. onEditText edits the text in a dialog and writes it both to the callout and to
 * its auto-resize text view.
 */
package app.photo.editor.ui.callout.details;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;

import app.photo.editor.ui.widget.CalloutView;

/**
 * Selecting, deleting and editing the text of the callouts on the callout screen.
 */
public class CalloutListener implements CalloutView.OnCalloutListener {
    public final CalloutDetailsFragment fragment;

    public CalloutListener(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CalloutView calloutView) {
        CalloutView previous = fragment.selectedCallout;
        // Selecting the callout that is already selected skips this step, so that callout stays
        // active.
        if (previous != null && previous != calloutView) {
            previous.active = false;
            previous.invalidate();
        }
        calloutView.active = true;
        calloutView.invalidate();
        fragment.selectedCallout = calloutView;
        fragment.maskMove.setVisibility(View.INVISIBLE);
        fragment.supportFooter.setVisibility(View.VISIBLE);
        fragment.maskOption.setVisibility(View.INVISIBLE);
        fragment.layoutAddMenu.setVisibility(View.INVISIBLE);
        // The callout's opacity runs from 0 to 255, and the bar runs from 0 to 100. With integer
        // division, 255 gives 100 and 128 gives 50.
        fragment.skbOpacityCallout.setProgress(calloutView.getOpacity() * 100 / 255);
    }

    @Override
    public void onDelete(CalloutView calloutView) {
        // The callout's text view is a separate child of the grid, so it is removed as well.
        fragment.containerGrid.removeView(calloutView.getAutoResizeTextView());
        fragment.containerGrid.removeView(calloutView);
        if (fragment.selectedCallout == calloutView) {
            fragment.selectedCallout = null;
            // As on the header toggle: with nothing selected the move buttons are masked.
            if (fragment.layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                fragment.maskMove.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEditText(CalloutView calloutView) {
        // The field starts with the callout's current text.
        EditText input = new EditText(fragment.getActivity());
        input.setText(calloutView.getText());
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.callout_edit_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString();
                    calloutView.setTextContent(text);
                    calloutView.getAutoResizeTextView().setText(text);
                    // This passes no animator. Cancel has a null listener, so it only closes the
                    // dialog.
                    fragment.refreshSelectedText(null);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
