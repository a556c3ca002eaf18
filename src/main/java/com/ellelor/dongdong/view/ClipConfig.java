/*
 * Plain holder for clip settings: a path or region for the clipped shape, a border colour and
 * width, and a mask bitmap, all read back through getters by whatever draws the clip.
 */
package com.ellelor.dongdong.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;

/**
 * desc   : 裁剪配置类
 */
public class ClipConfig {

    private Path clipPath;
    private Region clipRegion;
    /**
     * Border colour starts as opaque black and border width as zero until their setters are
     * called.
     */
    private int borderColor = Color.BLACK;
    private float borderWidth;
    private Bitmap maskBitmap;

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    public void setClipRegion(Region clipRegion) {
        this.clipRegion = clipRegion;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public Path getClipPath() {
        return clipPath;
    }

    public Region getClipRegion() {
        return clipRegion;
    }

    public Bitmap getMaskBitmap() {
        return this.maskBitmap;
    }
}
