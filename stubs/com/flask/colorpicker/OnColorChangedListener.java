// Stand-in for com.flask.colorpicker.OnColorChangedListener (QuadFlask colour picker, not served here).
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
