/*
 * GPUImage filter that pairs a pass-through vertex shader with a fragment shader read from the raw
 * beauty resource, and feeds that shader two texel offsets scaled to the output size. Uniform
 * locations are looked up in onInit, once the program exists, and the offsets are pushed each time
 * the output size changes.
 */
package com.ellelor.dongdong.filter;

import android.opengl.GLES20;

import com.ellelor.dongdong.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class BeautyFilter extends GPUImageFilter {
    private float texelWidth;
    private float texelHeight;
    private int widthLocation;
    private int heightLocation;

    public BeautyFilter(int offset) {

        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}"
                , RawResourceReader.readRawResource(R.raw.beauty));
        // The same offset, in pixels, is kept for both axes.
        texelWidth = offset;
        texelHeight = offset;
    }

    @Override
    public void onInit() {
        super.onInit();
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Converts the pixel offset to texture units, e.g. offset 1 on a 1280-wide output gives
        // 1/1280, about 0.00078.
        setFloat(widthLocation, texelWidth/width);
        setFloat(heightLocation, texelHeight/height);
    }
}
