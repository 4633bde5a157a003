/*
 * Hierarchy listener set on a native ad's media view: each ImageView added as a direct child is
 * switched to center-crop scaling and relaid out, and removals are ignored.
 */
package app.ads.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ChildImageScaler implements ViewGroup.OnHierarchyChangeListener
{
    public ChildImageScaler(AdsFragment fragment)
    {
    }

    @Override
    public void onChildViewAdded(View parent, View child)
    {
        if (child instanceof ImageView)
        {
            ImageView imageView = (ImageView) child;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.requestLayout();
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child)
    {

    }
}
