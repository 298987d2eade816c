/*
 * Callback handing over the list of filter icon bitmaps once creation finishes.
 */
package com.template.photoeditortsua.interfaces;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface AsyncCreateFilterBitmapsFinish {

    void onCreateFilterBitmapsFinish(ArrayList<Bitmap> filterIcons);

}
