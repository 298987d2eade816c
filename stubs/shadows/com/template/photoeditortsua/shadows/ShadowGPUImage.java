// Robolectric shadow of GPUImage's GPU renderer (test scope; GPUImage itself is the real library):
// OpenGL ES does not run under Robolectric, so it reports OpenGL ES 2 as present and its render
// returns an unfiltered copy of the input bitmap.
package com.template.photoeditortsua.shadows;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    /** Every getBitmapWithFilterApplied overload ends here, on- or off-screen. */
    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }
}
