package app.common;

import android.widget.SeekBar;

/**
 * A seek bar listener that only cares about the new value. The touch start and stop do nothing
 * unless a subclass overrides them.
 */
public abstract class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public abstract void onValueChanged(SeekBar seekBar, int progress, boolean fromUser);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onValueChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
