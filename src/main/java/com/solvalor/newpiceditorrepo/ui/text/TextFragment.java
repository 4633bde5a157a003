/*
 * Lets the user type text, pick one of the asset fonts and a colour, and turn the text into a
 * bitmap sticker on the photo. Swatch and font taps only change typeface and textColor and the
 * look of the edit box. addText reads those two fields when it renders, so the choices affect only
 * stickers added afterwards. Stickers are placed through the inherited placeSticker and baked into
 * the photo on apply.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontAdapter;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.sticker.StickerToolFragment;
import com.solvalor.newpiceditorrepo.ui.sticker.textsticker.TextStickerEditText;

import java.io.IOException;

/**
 * The text tool: a typed text, in the chosen font and colour, is placed on the photo as a sticker
 * that can be moved, scaled and deleted.
 */
public class TextFragment extends StickerToolFragment implements FontAdapter.OnFontSelectedListener {
    /**
     * One swatch is built for each entry, in this order.
     */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA};

    public TextStickerEditText editText;
    public RecyclerView fontList;
    public FontAdapter fontAdapter;
    public String[] fontNames;
    public Typeface typeface = Typeface.DEFAULT;
    /**
     * Matches the first swatch, so text is white until another colour is tapped.
     */
    public int textColor = Color.WHITE;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text;
    }

    @Override
    public void initView() {
        super.initView();
        View view = getView();
        editText = view.findViewById(R.id.edtStickerText);
        fontList = view.findViewById(R.id.rcvStickerFont);
        LinearLayout colorList = view.findViewById(R.id.llStickerColors);
        // 36 dp in pixels; at density 2 this is 72 px, and the margins on each side are 72 / 6 =
        // 12 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        for (int color : COLORS) {
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 6, 0, size / 6, 0);
            swatch.setBackgroundColor(color);
            // Each lambda captures its own colour. Stickers already placed are bitmaps and keep
            // their colour.
            swatch.setOnClickListener(v -> {
                textColor = color;
                editText.setTextColor(color);
            });
            colorList.addView(swatch, params);
        }
        view.findViewById(R.id.btnAddText).setOnClickListener(v -> addText());
    }

    @Override
    public void initData() {
        try {
            // Names are relative to "font_text", which is prepended again when a font is loaded.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            fontNames = new String[0];
        }
        // square cells as tall as the font row, so that several fonts show side by side
        fontAdapter = new FontAdapter(fontNames, context, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        fontAdapter.listener = this;
        fontList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        fontList.setAdapter(fontAdapter);
    }

    @Override
    public void onFontSelected(int index) {
        // The index has to match the order of fontNames, since the adapter was built from that
        // array.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font_text/" + fontNames[index]);
        editText.setTypeface(typeface);
        fontAdapter.select(index);
    }

    @Override
    public void onSelectionChanged(int oldSelection, int newSelection) {
        // Only the highlight moves here; the typeface stays as it was.
        fontAdapter.select(newSelection);
    }

    /**
     * Draws the typed text, line by line, into a bitmap and places it on the photo.
     */
    public void addText() {
        // A null Editable is treated as empty text.
        String text = editText.getText() == null ? "" : editText.getText().toString();
        // Whitespace-only text and a photo area not yet measured both get the same toast.
        if (text.trim().isEmpty() || stickerArea == null) {
            Toast.makeText(context, R.string.text_sticker_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics()));
        // String.split drops trailing empty strings, so final blank lines add no height, while
        // blank lines in between keep theirs.
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this is the full height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        // Starting at 1 keeps the bitmap at least one pixel wide.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // Two lines of height 47.3 give ceil(94.6) = 95 pixels.
        Bitmap textBitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        for (int i = 0; i < lines.length; i++) {
            // The first baseline sits at -ascent, so the tallest glyphs start at the bitmap's top
            // edge.
            canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
        }
        // No path is passed; placeSticker centres the text at a third of the photo's shown width,
        // and the box is cleared for the next text.
        placeSticker(textBitmap, null);
        editText.setText("");
    }
}
