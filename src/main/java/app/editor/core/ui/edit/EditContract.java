package app.editor.core.ui.edit;

import app.photo.editor.base.FragmentOptions;

/**
 * The editor screen as its presenter and menus see it: one call per tool it can open.
 */
public interface EditContract extends FragmentOptions {
    void openCrop();

    void showFreeCrop();

    void showDispersion();

    void showClone();

    void showStretch();

    void showMotion();

    void showAdjust();

    void showEnhance();

    void showTiltShift();

    void showPerspective();

    void showResizeDialog();

    void showRotate();

    void showBorderBitmap();

    void showEffect();

    void showVelneVia();

    void showStickerTool();

    void showTextTool();

    void showAddPhoto();

    void showFit();

    void showBrush();

    void showBorder();

    void showMask();

    void showDraw();

    void showFrame();

    void showCallout();
}
