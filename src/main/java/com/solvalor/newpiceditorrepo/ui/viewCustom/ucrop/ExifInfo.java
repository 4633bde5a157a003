package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

/**
 * The EXIF orientation of a loaded image: the tag's value, the rotation it means in degrees, and
 * whether it mirrors (translation -1) or not (1).
 */
public class ExifInfo {
    public int exifOrientation;
    public int exifDegrees;
    public int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }
}
