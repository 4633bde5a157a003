// Stand-in for com.flask.colorpicker.OnColorSelectedListener (QuadFlask colour picker, not served here).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
