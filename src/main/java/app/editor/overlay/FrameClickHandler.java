/*
 * Reacts to a tap in the frame strip: it moves the adapter's selection and refreshes the old and
 * new cells, then decodes the tapped asset into the fragment's bitmap and shows it on canvasView
 * with a new fit matrix. The fit box matches the one onCreateView uses, so a new frame is placed
 * the same way as the first.
 */
package app.editor.overlay;

import android.graphics.BitmapFactory;
import android.util.TypedValue;

import app.listener.FrameClickListener;
import app.model.FrameItem;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public class FrameClickHandler implements FrameClickListener {
  @Override
  public void onFrameSelected(FrameItem item, int position)
  {
    FrameAdapter adapter = this.fragment.frameAdapter;
    int previous = adapter.selectedPosition;
    adapter.previousPosition = previous;
    adapter.selectedPosition = position;
    // redraw the previously and the newly selected item
    if (previous >= 0) {
      adapter.notifyItemChanged(previous);
    }
    int selected = adapter.selectedPosition;
    if (selected >= 0) {
      adapter.notifyItemChanged(selected);
    }
    try {
      // Strip items come from the asset list, so the path is opened as an asset; if that fails the
      // exception is printed and the earlier frame stays shown.
      InputStream inputStream = this.fragment.getActivity().getAssets().open(item.path);
      this.fragment.bitmap = BitmapFactory.decodeStream(inputStream);
      inputStream.close();
      this.fragment.canvasView.setSrcBitmap(this.fragment.bitmap);
      // Example: on a 1920 px screen at density 3.0 with adHeight 150, the fit
      // height is 1920 - 318 - 150 = 1452.
      this.fragment.canvasView.setCanvasMatrix(FileUtils.getFitMatrix(this.fragment.bitmap, this.fragment.screenWidth, (int) (this.fragment.screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106.0f, this.fragment.getResources().getDisplayMetrics())) - EditActivity.adHeight));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final EditorFragment fragment;

  public FrameClickHandler(EditorFragment fragment) {
    this.fragment = fragment;
  }
}
