/*
 * Wraps SeekBar so that its progress is mirrored in the public value field, whether it changes by
 * dragging or through setValue. The constructor installs the built-in change listener once. That
 * listener passes each progress change to an optional value listener and the end of each touch to
 * an optional commit listener. Callers should therefore use setValueListener and
 * setCommitListener; setting another SeekBar listener would replace this one.
 */
package app.photo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider that keeps its value in a field and reports it twice: on every move to the value
 * listener, and once the finger lifts to the commit listener.
 */
public class SliderControl extends SeekBar {

    public interface SliderCommitListener {
        void onValueCommitted(int value);
    }

    public interface SliderValueListener {
        void onValueChanged(int value);
    }

    public int value;
    public int maxValue;
    private SliderValueListener valueListener;
    private SliderCommitListener commitListener;

    public SliderControl(Context context) {
        this(context, null);
    }

    public SliderControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // value and maxValue start from whatever progress and maximum the attributes gave the
        // SeekBar.
        value = getProgress();
        maxValue = getMax();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for programmatic changes, not only drags, so a setValue that actually
                // changes the progress reaches the value listener as well.
                value = progress;
                if (valueListener != null) {
                    valueListener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (commitListener != null) {
                    // Reports the field last set by onProgressChanged, which equals the progress
                    // at the moment the finger lifts.
                    commitListener.onValueCommitted(value);
                }
            }
        });
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setMax(maxValue);
    }

    public void setValue(int value) {
        this.value = value;
        setProgress(value);
    }

    public void setValueListener(SliderValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setCommitListener(SliderCommitListener commitListener) {
        this.commitListener = commitListener;
    }
}
