/*
 * Handles the dispersion SeekBar for DispersionFragment, using fragment.mode to decide which value
 * the slider edits. Changes not made by the user return early, so setProgress calls from mode
 * switching never reach the view. During a drag the label updates on every change and fade is
 * applied at once. The heavier view updates run at most once per 400 ms, tracked by the fragment's
 * lastUpdateTime, and onStopTrackingTouch applies the final position when the touch ends.
 */
package dispersion.ui;

import android.widget.SeekBar;

public class DispersionSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final DispersionFragment fragment;

    public DispersionSeekListener(DispersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no view yet there is nothing to update.
        if (fragment.dispersionView == null) {
            return;
        }
        // Each case updates only the label; stretch and size show zero as 1, while the other modes
        // show the raw value.
        switch (fragment.mode) {
            case 1: // Stretch mode
                if (!fromUser) {
                    return;
                }
                fragment.updateCountLabel(progress, true);
                break;
            case 2: // Size mode
                if (!fromUser) {
                    return;
                }
                fragment.updateCountLabel(progress, true);
                break;
            case 3: // Direction mode
                if (!fromUser) {
                    return;
                }
                fragment.updateCountLabel(progress, false);
                break;
            case 4: // Fade mode
                if (!fromUser) {
                    return;
                }
                fragment.updateCountLabel(progress, false);
                // Fade is applied and stored on every change rather than throttled.
                fragment.dispersionView.setFade(progress);
                fragment.fadeValue = progress;
                break;
            case 5: // Blur mode
                if (!fromUser) {
                    return;
                }
                fragment.updateCountLabel(progress, false);
                break;
            default:
                break;
        }

        // Throttle the heavier view updates while dragging
        long currentTime = System.currentTimeMillis();
        // onStartTrackingTouch resets lastUpdateTime, so the first heavy update waits until more
        // than 400 ms have passed since the drag began. For example, changes 100 ms and 350 ms
        // into a drag update only the label, and one at 450 ms also updates the view.
        if (currentTime - fragment.lastUpdateTime > 400L) {
            fragment.lastUpdateTime = System.currentTimeMillis();
            switch (fragment.mode) {
                case 1: // Stretch mode
                    synchronized (this) {
                        fragment.dispersionView.setTranslate(progress);
                        fragment.stretchValue = progress;
                    }
                    break;
                case 2: // Size mode
                    fragment.dispersionView.setSize(progress);
                    fragment.sizeValue = progress;
                    break;
                case 3: // Direction mode
                    synchronized (this) {
                        seekBar.setMax(360);
                        fragment.countLabel.setText(String.valueOf(progress));
                        fragment.dispersionView.setDirection(progress);
                        fragment.directionValue = progress;
                    }
                    break;
                case 4: // Fade mode
                    // Nothing to do, because the first switch already applied fade.
                    break;
                case 5: // Blur mode
                    synchronized (this) {
                        fragment.dispersionView.setTransparentBlurCroppedBitmap(progress);
                        fragment.blurValue = progress;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starts the throttle window at the touch, so the first change of a drag does not trigger
        // an immediate heavy update.
        fragment.lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the final slider position, which throttling may have skipped during the drag.
        int progress = seekBar.getProgress();
        // Update the DispersionView upon tracking stop, using synchronized
        // blocks for some.
        switch (fragment.mode) {
            case 1: // Stretch mode
                synchronized (this) {
                    fragment.updateCountLabel(progress, true);
                    fragment.dispersionView.setTranslate(progress);
                    fragment.stretchValue = progress;
                }
                break;
            case 2: // Size mode
                fragment.updateCountLabel(progress, true);
                // Size, fade and blur skip the view call when the stored value already matches,
                // for example when the last throttled update used this same position; stretch and
                // direction always apply it again.
                if (fragment.sizeValue != progress) {
                    fragment.dispersionView.setSize(progress);
                    fragment.sizeValue = progress;
                }
                break;
            case 3: // Direction mode
                synchronized (this) {
                    fragment.countLabel.setText(String.valueOf(progress));
                    fragment.dispersionView.setDirection(progress);
                    fragment.directionValue = progress;
                }
                break;
            case 4: // Fade mode
                synchronized (this) {
                    if (fragment.fadeValue != progress) {
                        fragment.updateCountLabel(progress, false);
                        fragment.dispersionView.setFade(progress);
                        fragment.fadeValue = progress;
                    }
                }
                break;
            case 5: // Blur mode
                synchronized (this) {
                    if (fragment.blurValue != progress) {
                        fragment.updateCountLabel(progress, false);
                        fragment.dispersionView.setTransparentBlurCroppedBitmap(progress);
                        fragment.blurValue = progress;
                    }
                }
                break;
            default:
                break;
        }
    }
}
