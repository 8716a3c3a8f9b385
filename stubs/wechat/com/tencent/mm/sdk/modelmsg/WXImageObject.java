// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): a shared picture.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject() {
    }

    public WXImageObject(byte[] data) {
        imageData = data;
    }

    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.bytes(bitmap, Bitmap.CompressFormat.PNG);
    }
}
