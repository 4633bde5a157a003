package util.view.toast;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The one Toast a screen reuses for its messages, and the screen it was made for.
 */
public class ToastHelper {
    public static WeakReference<Context> contextRef;
    public static Toast toast;
}
