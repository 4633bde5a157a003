package com.solvalor.newpiceditorrepo.ui.beauty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.velnevia.height.HeightEditor;
import app.velnevia.tool.SlimHipsTool;
import app.velnevia.tool.VelneViaEditor;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The body screen. It shows the picture at "path" and a menu of three tools: waist, hips and
 * height. The open tool takes over the undo, redo, compare, cancel and done buttons; each result it
 * applies becomes a step of this screen's own undo and redo. Save returns the picture to the editor
 * as a file in the app's files folder, named by the extra "Result_Image_URI".
 */
public class VelneViaActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * The open tool. onClose ends it: it frees its pictures, hands the buttons back and calls
     * onToolClosed.
     */
    public interface EditorCallback {
        void onClose(boolean applied);
    }

    public static final String RESULT_FILE = "body_result.png";

    public boolean canSelectTool = true;
    public EditorCallback editor;
    public View undoButton, redoButton, compareButton, toolMenu;
    public View backButton, saveButton, waistButton, hipsButton, heightButton;
    public ConstraintLayout bottomUtils;
    public RelativeLayout seekbarContainer;
    public ScaleImage scaleImage;

    public Bitmap original;
    public Bitmap content;
    public List<Bitmap> results = new ArrayList<>();
    public int resultIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velnevia);

        Bitmap decoded = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (decoded == null) {
            finish();
            return;
        }
        original = EditActivity.scaleBitmap(decoded);
        content = original;

        scaleImage = findViewById(R.id.scaleImage);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        compareButton = findViewById(R.id.mCompareButton);
        toolMenu = findViewById(R.id.toolMenu);
        backButton = findViewById(R.id.btnBodyBack);
        saveButton = findViewById(R.id.btnBodySave);
        waistButton = findViewById(R.id.btnWaist);
        hipsButton = findViewById(R.id.btnHips);
        heightButton = findViewById(R.id.btnHeight);
        bottomUtils = findViewById(R.id.mBottomUtils);
        seekbarContainer = findViewById(R.id.seekbarWithTwoIcon);

        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        compareButton.setOnTouchListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        waistButton.setOnClickListener(this);
        hipsButton.setOnClickListener(this);
        heightButton.setOnClickListener(this);

        scaleImage.setImageBitmap(content);
        updateHistoryState(resultIndex, results);
    }

    /**
     * Undo looks available when index is above 0, redo when index is below the number of steps.
     */
    public void updateHistoryState(int index, List<?> history) {
        undoButton.setAlpha(index > 0 ? 1f : 0.4f);
        redoButton.setAlpha(index < history.size() ? 1f : 0.4f);
    }

    /**
     * Hides the open tool's cancel and done bar.
     */
    public void closeToolControls() {
        bottomUtils.setVisibility(View.GONE);
    }

    /**
     * Takes the tool's result as a new step, closes the tool and shows the result. The tool frees
     * its own pictures when it closes, so a copy is kept.
     */
    public void applyToolResult(Bitmap result) {
        Bitmap applied = result.copy(Bitmap.Config.ARGB_8888, true);
        editor.onClose(true);
        while (results.size() > resultIndex) {
            results.remove(results.size() - 1);
        }
        results.add(applied);
        resultIndex = results.size();
        showResult();
    }

    /**
     * The tool has closed and handed the buttons back.
     */
    public void onToolClosed() {
        editor = null;
        canSelectTool = true;
        bottomUtils.setVisibility(View.GONE);
        updateHistoryState(resultIndex, results);
    }

    public void showResult() {
        content = resultIndex == 0 ? original : results.get(resultIndex - 1);
        scaleImage.setImageBitmap(content);
        updateHistoryState(resultIndex, results);
    }

    public void openTool(int id) {
        if (!canSelectTool) {
            return;
        }
        bottomUtils.setVisibility(View.VISIBLE);
        if (id == R.id.btnWaist) {
            editor = new VelneViaEditor(content, this, scaleImage);
        } else if (id == R.id.btnHips) {
            editor = new SlimHipsTool(content, this, scaleImage);
        } else {
            editor = new HeightEditor(content, this, scaleImage);
        }
        updateHistoryState(0, new ArrayList<>());
    }

    /**
     * Writes the picture to RESULT_FILE and returns its name to the editor.
     */
    public void saveResult() {
        try {
            OutputStream output = openFileOutput(RESULT_FILE, MODE_PRIVATE);
            content.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
        } catch (Exception e) {
            Log.d("My", "Error (save Bitmap): " + e.getMessage());
            return;
        }
        Intent data = new Intent();
        data.putExtra("Result_Image_URI", RESULT_FILE);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mUndoButton:
                if (resultIndex > 0) {
                    resultIndex--;
                    showResult();
                }
                break;
            case R.id.mRedoButton:
                if (resultIndex < results.size()) {
                    resultIndex++;
                    showResult();
                }
                break;
            case R.id.btnWaist:
            case R.id.btnHips:
            case R.id.btnHeight:
                openTool(v.getId());
                break;
            case R.id.btnBodySave:
                if (canSelectTool) {
                    saveResult();
                }
                break;
            case R.id.btnBodyBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Compare: the picture as it came in shows while the button is held.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scaleImage.setImageBitmap(original);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaleImage.setImageBitmap(content);
                break;
        }
        return true;
    }

    /**
     * Back cancels the open tool, or else leaves with no result.
     */
    @Override
    public void onBackPressed() {
        if (editor != null) {
            closeToolControls();
            editor.onClose(false);
            return;
        }
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
