/*
 * EditText that hides the soft keyboard when the back key reaches it before the input method does.
 */
package com.solvalor.newpiceditorrepo.ui.sticker.textsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class TextStickerEditText extends AppCompatEditText {
    public Context context;

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        // Returning false lets the back key go on to the input method and normal handling; this
        // runs for both the down and the up event of the key.
        return false;
    }
}
