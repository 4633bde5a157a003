/*
 * Shows one rounded image for a pager page. The owner sets imageResId and clickListener as fields
 * before the view is created, because onCreateView reads them only then. These fields are not kept
 * in the arguments, so a recreated fragment starts with no image and no listener.
 */
package app.photo.frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import beauty.shop.snowfall.photo.frames.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class PagerImageFragment extends Fragment {
    public ImageClickListener clickListener;
    public int imageResId;

    public interface ImageClickListener {
        void onPagerClick();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.image_fragment, viewGroup, false);
        RoundedImageView roundedImageView = (RoundedImageView) root.findViewById(R.id.imv);
        // Zero means no image was set, so the layout's own image stays.
        if (this.imageResId != 0) {
            roundedImageView.setImageResource(this.imageResId);
        }
        if (this.clickListener != null) {
            roundedImageView.setOnClickListener(view -> clickListener.onPagerClick());
        }
        Bundle arguments = getArguments();
        // An "isCorner" argument of true rounds only the two lower corners, by 70.
        if (arguments != null && arguments.getBoolean("isCorner", false)) {
            roundedImageView.setCornerRadius(0.0f, 0.0f, 70.0f, 70.0f);
        }
        return root;
    }
}
