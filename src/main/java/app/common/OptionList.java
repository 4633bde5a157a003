package app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text options; the chosen one is shown selected and handed to the listener by index.
 */
public class OptionList extends LinearLayout {
    public Listener listener;

    public interface Listener {
        void onOptionSelected(int index);
    }

    public OptionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOptions(String[] options, Listener listener) {
        this.listener = listener;
        removeAllViews();
        for (int i = 0; i < options.length; i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(options[i]);
            int padding = Math.round(12 * getResources().getDisplayMetrics().density);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(v -> select(index));
            addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView option = (TextView) getChildAt(i);
            option.setSelected(i == index);
            option.setTextColor(i == index ? 0xFFFFC107 : 0xFFFFFFFF);
        }
        listener.onOptionSelected(index);
    }
}
