/*
 * Binds FrameFragment's views from the inflated layout and wires its three buttons. Cancel
 * forwards to onViewClicked, and choose reveals the pager and restyles the header. OK exports the
 * edit: it renders the frame background and each text sticker into a new bitmap whose longer side
 * is info.sizeDp converted to pixels. One shared offset and scale places the stickers where they
 * appear on screen, and the bitmap is then pushed onto EditActivity's history before this screen
 * is popped. unbind clears every bound field and listener and may run only once.
 */
package com.solvalor.newpiceditorrepo.ui.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import helpers.MathUtils;
import app.photo.editor.ui.frame.text.TextData;
import app.photo.editor.ui.frame.text.TextRenderer;
import app.photo.editor.ui.frame.text.TextStickerView;
import common.utils.AppUtils;
import common.utils.FileUtils;

public class FrameFragment_ViewBinding implements Unbinder {
    public FrameFragment target;
    public View btnCancelView;
    public View btnFrameOkView;
    public View btnFrameChooseView;
    public FrameFragment_ViewBinding(final FrameFragment target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pagger,  "field 'mViewPager'", ViewPager.class );
        target.sbTransparent = Utils.findRequiredViewAsType(source, R.id.sbTransparent,  "field 'sbTransparent'", SeekBar.class );
        target.rcyFrame = Utils.findRequiredViewAsType(source, R.id.rcyFrame,  "field 'rcyFrame'", RecyclerView.class );
        // The view is kept in btnCancelView so unbind can detach its listener later.
        View btnCancel = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(btnCancel, R.id.btnCancel, "field 'btnCancel'", ImageButton.class);
        btnCancelView = btnCancel;
        // The debouncing listener drops rapid repeat taps, so one click runs once.
        btnCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.llMore = Utils.findRequiredViewAsType(source, R.id.llMore,  "field 'llMore'", ConstraintLayout.class );
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header,  "field 'mHeader'", ConstraintLayout.class );
        target.mDivider = Utils.findRequiredViewAsType(source, R.id.layout,  "field 'mDivider'", LinearLayout.class );
        target.mTitle = Utils.findRequiredViewAsType(source,  R.id.title,  "field 'mTitle'", TextView.class );
        target.mViewImage = Utils.findRequiredViewAsType(source, R.id.btn_frame_view,  "field 'mViewImage'", ImageButton.class );
        View btn_frame_ok = Utils.findRequiredView(source, R.id.btn_frame_ok, "field 'mBtnOk' and method 'onFrameOk'");
        target.mBtnOk = Utils.castView(btn_frame_ok, R.id.btn_frame_ok, "field 'mBtnOk'", ImageButton.class);
        btnFrameOkView = btn_frame_ok;
        btn_frame_ok.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Export stops here with a short toast when FileUtils.canSaveImage refuses the
                // host.
                if (!FileUtils.canSaveImage(target.host)) {
                    Toast.makeText(target.host,"Don't save image!!!",Toast.LENGTH_SHORT).show();
                    return;
                }

                float offsetX, offsetY, scale, dim, finalScale;
                FrameFragment.Info info = target.info;
                // Target length of the exported bitmap's longer side, in pixels.
                int coreSize = AppUtils.dpToPx(target.context, info.sizeDp);
                Bitmap exported;
                Canvas canvas;
                Matrix matrix;
                // Mode -1 exports from fitImage and any other mode from cropImage; each branch
                // produces offsetX, offsetY, finalScale and a blank bitmap.
                if (target.mode == -1) {
                    float layerViewWidth = target.fitImage.getWidth();
                    float layerViewHeight = target.fitImage.getHeight();

                    if (info.isWider(target.fitImage)) {
                        // When info.isWider holds, the image is scaled to info.targetWidth and
                        // shifted horizontally by half the space the view leaves in the container,
                        // truncated to whole pixels.
                        scale = info.targetWidth / target.fitImage.getWidth();

                        offsetX = (int) ((target.containerWidth - info.viewWidth) / 2.0f);

                    } else {
                        scale = info.targetHeight / target.fitImage.getHeight();
                        offsetX = MathUtils.centerOffset(target.fitImage.getWidth(), scale,
                                2.0f, target.containerWidth / 2.0f);
                    }
                    offsetY = MathUtils.centerOffset(target.fitImage.getHeight(), scale,  2.0f,
                            (target.topInset + target.adHeight) / 2.0f);
                    // Size of the layer after scaling to the target, before resizing to the export
                    // size.
                    int scFormattedWidth = (int) (layerViewWidth * scale);
                    int scFormattedHeight = (int) (layerViewHeight * scale);

                    // now scale final size to given size
                    finalScale = (float) coreSize /
                            Math.max(scFormattedHeight, scFormattedWidth);
                    int finalWidth = (int) (scFormattedWidth * finalScale);
                    int finalHeight = (int) (scFormattedHeight * finalScale);

                    // If truncation drops a side to 0 or below, the unscaled size is used, since
                    // createBitmap needs positive dimensions.
                    if (finalWidth <= 0)
                        finalWidth = scFormattedWidth;
                    if (finalHeight <= 0)
                        finalHeight = scFormattedHeight;

                    exported = Bitmap.createBitmap(finalWidth,
                            finalHeight, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(exported);
                    matrix = new Matrix();
                } else {
                    // In crop mode the shift comes straight from info.
                    offsetX = info.offsetX;
                    offsetY = info.offsetY;


                    // source view size
                    float scWidth = target.cropImage.getWidth();
                    float scHeight = target.cropImage.getHeight();

                    // create layer from calculated size
                    int scScWidth;
                    int scScHeight;
                    if (info.isWider(target.cropImage)) {
                        dim = info.viewWidth / scWidth;  // scale factor
                        // Taking the smaller ratio keeps both sides inside the view: a 1000 by 500
                        // crop in an 800 by 600 view gives min(0.8, 1.2) = 0.8, so 800 by 400.
                        scale = Math.min(dim, info.viewHeight / scHeight);   // must fit both dimens

                    } else {
                        // Otherwise the scale already stored in info is used unchanged.
                        scale = info.scale;
                    }

                    scScWidth = (int) (scWidth * scale);
                    scScHeight = (int) (scHeight * scale);


                    // now scale final size to given size
                    finalScale = (float) coreSize / Math.max(scScHeight, scScWidth);

                    int finalWidth = (int) (scScWidth * finalScale);
                    int finalHeight = (int) (scScHeight * finalScale);

                    if (finalWidth <= 0)
                        finalWidth = scScWidth;
                    if (finalHeight <= 0)
                        finalHeight = scScHeight;

                    exported = Bitmap.createBitmap(finalWidth,
                            finalHeight, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(exported);
                    matrix = new Matrix();

                }
                // calculate canvas shift
                matrix.reset();
                // Translating first and scaling second moves the point at (offsetX, offsetY) to
                // the bitmap origin and then scales everything about that origin, so the order
                // matters.
                matrix.postTranslate(-offsetX, -offsetY);
                // scale canvas
                matrix.postScale(finalScale, finalScale);

                // set transformation
                canvas.setMatrix(matrix);
                // The background is drawn before the stickers so the text ends up on top.
                info.drawBackground(canvas);

                // show text stickers
                for (int i=0; i < target.stickerLayer.getChildCount(); i++) {
                    // Each sticker gets a fresh matrix: its own transform unless the sticker is
                    // flagged identity, followed by the same shift and scale as the background.
                    Matrix textMatrix = new Matrix();
                    View sticker = target.stickerLayer.getChildAt(i);
                    if (sticker instanceof TextStickerView) {
                        TextData textData = ((TextStickerView) sticker).getTextData();
                        if (!textData.identity)
                            textMatrix.set(textData.matrix);

                        textMatrix.postTranslate(-offsetX, -offsetY);
                        textMatrix.postScale(finalScale, finalScale);
                        canvas.setMatrix(textMatrix);
                        TextRenderer.render(canvas, textData,
                                target.containerWidth);
                    }
                }

                ((EditActivity) target.host).pushHistory(exported);
                // The host, which must be an EditActivity for the cast above to work, now holds
                // the exported bitmap in its history; popping the back stack then leaves this
                // screen.
                target.host.getSupportFragmentManager().popBackStack();
            }
        });
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
        // Only a listener is bound here; no field on the fragment holds this button.
        View btn_frame_choose = Utils.findRequiredView(source, R.id.btn_frame_choose, "method 'onFrameChooser'");
        btnFrameChooseView = btn_frame_choose;
        btn_frame_choose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Choosing frames switches to the picker look: pager and divider shown, white
                // backgrounds, gray title and a gray-tinted cancel icon.
                target.mViewPager.setVisibility(View.VISIBLE);
                target.container.setBackgroundColor(ContextCompat.getColor(target.context, R.color.white));
                target.mHeader.setBackgroundColor(ContextCompat.getColor(target.context, R.color.white));
                target.mDivider.setVisibility(View.VISIBLE);
                target.mTitle.setTextColor(ContextCompat.getColor(target.context, R.color.gray));
                // MULTIPLY darkens the icon's pixels by gray rather than replacing them.
                target.btnCancel.setColorFilter(ContextCompat.getColor(target.context, R.color.gray), PorterDuff.Mode.MULTIPLY);
                // The preview and OK buttons are hidden while picking.
                target.mViewImage.setVisibility(View.GONE);
                target.mBtnOk.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void unbind() {
        FrameFragment target = this.target;
        // A second call fails fast instead of touching a released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mViewPager = null;
        target.sbTransparent = null;
        target.rcyFrame = null;
        target.btnCancel = null;
        target.llMore = null;
        target.mHeader = null;
        target.mDivider = null;
        target.mTitle = null;
        target.mViewImage = null;
        target.mBtnOk = null;
        target.fml_edit_sponsored = null;
        // Listeners are removed from the kept button views so they no longer refer to the
        // fragment.
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnFrameOkView.setOnClickListener(null);
        btnFrameOkView = null;
        btnFrameChooseView.setOnClickListener(null);
        btnFrameChooseView = null;
    }
}
