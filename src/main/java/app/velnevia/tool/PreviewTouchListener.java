/*
 * Shows the tool's source bitmap in its image view while the compare control is pressed, then the
 * working bitmap again on release or cancel; every event is consumed.
 */
package app.velnevia.tool;

import android.view.MotionEvent;
import android.view.View;

public class PreviewTouchListener implements View.OnTouchListener {
    public final SlimHipsTool tool;

    public PreviewTouchListener(SlimHipsTool hipsTool) {
        this.tool = hipsTool;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return true;
            }
            this.tool.scaleImage.setImageBitmap(this.tool.workBitmap);
            return true;
        }
        this.tool.scaleImage.setImageBitmap(this.tool.sourceBitmap);
        return true;
    }
}
