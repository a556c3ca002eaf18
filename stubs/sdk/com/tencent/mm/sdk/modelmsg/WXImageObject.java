/*
 * Stand-in for the WeChat SDK's WXImageObject, which can't be had here: a shared image, given by
 * its local path or its data.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;
    public byte[] imageData;
}
