/*
 * Lets the user compare before and after: while a finger is down on the attached view, the
 * editor's image view shows the unedited bitmap. On release or cancel it shows the edited one
 * again.
 */
package app.velnevia.tool;

import android.view.MotionEvent;
import android.view.View;

public class EditorTouchListener implements View.OnTouchListener
{
    public final VelneViaEditor editor;
    public EditorTouchListener(VelneViaEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch ( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                editor.scaleImage.setImageBitmap( editor.originalBitmap );
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                editor.scaleImage.setImageBitmap( editor.editedBitmap );
                break;
        }

        // Returning true claims the whole gesture, so the later UP or CANCEL reaches this
        // listener.
        return true;
    }
}
