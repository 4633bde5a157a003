package com.solvalor.newpiceditorrepo.ui.viewCustom;

public class CircleSizePaint {
}
