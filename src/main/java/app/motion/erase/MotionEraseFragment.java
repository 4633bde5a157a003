/*
 * Hosts a DrawingView over maskBitmap, where the user draws a path. The closed path's crop is sent
 * to CutActivity, and the final rendered bitmap, or a cancel, is reported through MotionListener.
 * The crop travels as a PNG in the app-private "temp" file: it is written before CutActivity
 * starts and read back in onActivityResult into the drawing view, whose onCropped callback shows
 * the footer. A seek bar sets the drawing view's image count, with a minimum of 1, and a demo
 * button sets demoPressed while it is held.
 */
package app.motion.erase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import common.utils.FileUtils;

import app.photo.core.ui.drawing.DrawingView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MotionEraseFragment extends Fragment implements View.OnClickListener, DrawingView.Callback {
  /**
   * Receives the result or a cancel; it is set to null in onDestroyView.
   */
  public MotionListener listener;
  public View rootView;
  /**
   * Pixels subtracted, along with 146 dp, from the screen height when fitting maskBitmap; must be
   * set before onCreateView.
   */
  public int offset = 0;
  /**
   * Image handed to DrawingView and to getFitMatrix; must be set before onCreateView.
   */
  public Bitmap maskBitmap;
  public FragmentActivity activity;

  public LinearLayout.LayoutParams layoutParams;
  public LinearLayout contentLayout;
  public LinearLayout footerLayout;
  public LinearLayout supportLayout;

  public DrawingView drawView;
  public AppCompatSeekBar seekBar;
  public TextView countText;

  /**
   * The click and demo-touch handlers check drawView for null, so events arriving after this point
   * do nothing there.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    this.listener = null;
    this.drawView = null;
    this.rootView = null;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Puts the drawing view back to its start: empty point list, a new stroke paint built from
      // the view's own effect, width and color, all flags cleared and firstTouch set again.
      case R.id.btnReset:
        if (drawView != null) {
          drawView.pathPoints.clear();
          drawView.pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          drawView.pathPaint.setStyle(Paint.Style.STROKE);
          drawView.pathPaint.setPathEffect(drawView.pathEffect);
          drawView.pathPaint.setStrokeWidth(drawView.strokeWidth);
          drawView.pathPaint.setColor(drawView.strokeColor);
          drawView.pathPoints = new ArrayList<>();
          drawView.pathStarted = false;
          drawView.pathClosed = false;
          drawView.exporting = false;
          drawView.cropped = false;
          drawView.startPoint = null;
          drawView.firstTouch = true;
          drawView.invalidate();
          // The footer is hidden again, as on creation.
          this.rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
        }
        return;
      case R.id.btnEraser:
        // Only a closed path can be cropped; otherwise the draw toast is shown.
        if ((drawView != null) && drawView.pathClosed) {
          Bitmap croppedBitmap = drawView.getCroppedBitmap();
          ArrayList<Point> listPoint =
              (ArrayList<Point>) drawView.getPointsList();
          try {
            // A failed write is ignored and the cut screen still starts, so CutActivity may find
            // an old or missing "temp" file.
            FileOutputStream stream =
                getActivity().openFileOutput("temp", Context.MODE_PRIVATE);
            try {
              croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
              stream.flush();
            } finally {
              stream.close();
            }
          } catch (Exception ignored) {
          }

          Intent intent = new Intent(getActivity(), CutActivity.class);
          intent.putParcelableArrayListExtra("crop_path", listPoint);
          intent.putExtra("from", 999);
          intent.putParcelableArrayListExtra("points", drawView.getListPoint());
          intent.putExtra("boundLeft", drawView.getBoundLeft());
          intent.putExtra("boundTop", drawView.getBoundTop());
          // Request code 2312 is the one onActivityResult checks before it reads "temp" back.
          this.startActivityForResult(intent, 2312);
        } else {
          Toast.makeText(this.getActivity(), this.getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
        }
        return;
      case R.id.button_apply_action:
        if (drawView == null) {
          return;
        }

        // cropped is set only once a crop has come back, so apply without one acts as cancel.
        if (drawView.cropped) {
          drawView.exporting = true;
          drawView.invalidate();
          // exporting and the reset drawPath are set before draw() runs, so the offscreen render
          // sees them.
          drawView.drawPath.reset();
          // The render is sized to the source bitmap, not to the view, e.g. a 2000x1500 source
          // gives a 2000x1500 result.
          Bitmap bitmap =
              Bitmap.createBitmap(drawView.sourceBitmap.getWidth(), drawView.sourceBitmap.getHeight(),
                  Bitmap.Config.ARGB_8888);
          drawView.draw(new Canvas(bitmap));
          this.listener.onApply(bitmap);
        } else if (this.listener != null) {
          this.listener.onCancel();
        }
        break;
      case R.id.button_cancel_action:
        if (this.listener != null) {
          this.listener.onCancel();
        }
        break;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    this.rootView =
        inflater.inflate(R.layout.fragment_motion, container, false);
    rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
    this.rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
    this.rootView.findViewById(R.id.btnReset).setOnClickListener(this);
    this.rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
    // A touch listener, not a click listener, so the demo state lasts only while the button is
    // pressed.
    this.rootView.findViewById(R.id.btnDemo).setOnTouchListener(this.touchListener);
    this.contentLayout =
        rootView.findViewById(R.id.linear);
    LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.apply_header);
    this.footerLayout = (LinearLayout) rootView.findViewById(R.id.footer);
    this.supportLayout = (LinearLayout) rootView.findViewById(R.id.supportFooter);
    this.seekBar = this.rootView.findViewById(R.id.seekBar);
    this.countText = (TextView) this.rootView.findViewById(R.id.tvCount);
    this.seekBar.setOnSeekBarChangeListener(this.seekListener);
    FileUtils.setupSeekBar(this.getActivity(), this.seekBar);

    Toast.makeText(this.getActivity(), this.getResources().getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
    int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    int screenHeight = this.getResources().getDisplayMetrics().heightPixels;


    float heightToolbar = getResources().getDimension(R.dimen.height_toolbar);
    float dp100 = getResources().getDimension(R.dimen.dp100);

    drawView = new DrawingView(getContext(), this.maskBitmap, this);
    // Fit area is the screen width by the screen height minus 146 dp in pixels minus offset; e.g.
    // 1920 px at density 3 loses 438 px, leaving 1482 px when offset is 0.
    int otherSize = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, getResources().getDisplayMetrics());
    Matrix matrix = FileUtils.getFitMatrix(this.maskBitmap, screenWidth, screenHeight - otherSize - offset);
    this.drawView.setupMatrix(matrix);
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    this.contentLayout.addView(this.drawView, layoutParams);
    // Raised after the drawing view is added, so the header draws above siblings added earlier in
    // the same parent.
    headerLayout.bringToFront();
    // Stays invisible until onCropped reports a returned crop.
    footerLayout.setVisibility(View.INVISIBLE);
    // If this changes the progress, seekListener also passes 5 to the drawing view; the label is
    // set directly either way.
    this.seekBar.setProgress(5);
    this.countText.setText("5");

    return this.rootView;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The crop is read back from the "temp" file, not from the intent.
    if (requestCode == 2312 && resultCode == Activity.RESULT_OK && data != null && this.drawView != null) {
      try {
        FileInputStream input = getActivity().openFileInput("temp");
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        // If the read throws, the drawing view keeps its current state and only the stack trace is
        // printed.
        this.drawView.setCroppedBitmap(bitmap);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Every dialog button cancels; which is not checked.
   */
  public void onDialogClick(DialogInterface dialog, int which) {
    if (this.listener != null) {
      this.listener.onCancel();
    }
  }

  public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      // Progress 0 and 1 both give a count of 1, so the label and the image count never go below
      // 1.
      if (progress <= 1) {
        countText.setText(String.valueOf(1));
        drawView.setImageCount(1);
      } else {
        countText.setText(String.valueOf(progress));
        drawView.setImageCount(progress);
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
    }
  };

  public View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override public boolean onTouch(View v, MotionEvent event) {
      // demoPressed is true from ACTION_DOWN until ACTION_UP, and each change triggers a redraw.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        if (drawView != null) {
          drawView.demoPressed = true;
          drawView.invalidate();
        }
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        if (drawView != null) {
          drawView.demoPressed = false;
          drawView.invalidate();
        }
      }
      // Returning false leaves the event unconsumed.
      return false;
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = this.getActivity();
  }

  /**
   * The refined part is back from the cut screen: the copy count and apply can be used now.
   */
  @Override public void onCropped() {
    this.footerLayout.setVisibility(View.VISIBLE);
  }

  /**
   * onApply gets the rendered bitmap; onCancel comes from the cancel button, a dialog click, or
   * apply before any crop.
   */
  public interface MotionListener {
    void onCancel();

    void onApply(Bitmap bitmap);
  }
}
