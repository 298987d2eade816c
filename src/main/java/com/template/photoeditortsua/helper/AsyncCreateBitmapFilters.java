/*
 * Builds one 200x200 preview per filter group for the image that BitmapHelper currently holds. The
 * constructor fills the filter list on the creating thread. doInBackground then crops, scales and
 * filters the shared current bitmap once for each group, and onPostExecute hands the finished list
 * to the callback. The current bitmap must be set before execute runs, and the results come back
 * in the same order as getGPUImageFiltersFx.
 */
package com.template.photoeditortsua.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.template.photoeditortsua.filter_editor.GPUImageFilterHelper;
import com.template.photoeditortsua.interfaces.AsyncCreateFilterBitmapsFinish;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class AsyncCreateBitmapFilters extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> mContextWeakReference;
    private AsyncCreateFilterBitmapsFinish mAsyncCreateFilterBitmapsFinish;
    /**
     * Filled only in doInBackground and passed whole to the callback, so it ends up holding one
     * bitmap per filter group.
     */
    private ArrayList<Bitmap> mBitmaps;

    public AsyncCreateBitmapFilters(Context context, AsyncCreateFilterBitmapsFinish asyncCreateFilterBitmapsFinish) {
        mContextWeakReference = new WeakReference<>(context);
        mBitmaps = new ArrayList<>();
        mAsyncCreateFilterBitmapsFinish = asyncCreateFilterBitmapsFinish;
        // Runs before the task starts, so the filter array is ready when doInBackground iterates
        // over it.
        GPUImageFilterHelper.getInstance().createGPUImageFiltersFxArray(mContextWeakReference.get());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for(GPUImageFilterGroup gpuImageFilterGroup : GPUImageFilterHelper.getInstance().getGPUImageFiltersFx()) {
            GPUImage gpuImage = new GPUImage(mContextWeakReference.get());
            // Non-square images are centre-cropped to a square on their shorter side before
            // scaling, so previews are not stretched. For 400x300 the crop starts at x = (400 -
            // 300) / 2 = 50 and is 300x300. Integer division makes 401x300 start at 50 too, which
            // leaves one more column out on the right.
            if (BitmapHelper.getInstance().getBitmapCurrent().getWidth() == BitmapHelper.getInstance().getBitmapCurrent().getHeight()) {
                gpuImage.setImage(Bitmap.createScaledBitmap(BitmapHelper.getInstance().getBitmapCurrent(), 200, 200, true));
            } else {
                if(BitmapHelper.getInstance().getBitmapCurrent().getWidth() > BitmapHelper.getInstance().getBitmapCurrent().getHeight()) {
                    gpuImage.setImage(Bitmap.createScaledBitmap(Bitmap.createBitmap(
                            BitmapHelper.getInstance().getBitmapCurrent(),
                            (BitmapHelper.getInstance().getBitmapCurrent().getWidth() - BitmapHelper.getInstance().getBitmapCurrent().getHeight()) / 2,
                            0,
                            BitmapHelper.getInstance().getBitmapCurrent().getHeight(),
                            BitmapHelper.getInstance().getBitmapCurrent().getHeight()
                    ), 200, 200, true));
                } else {
                    gpuImage.setImage(Bitmap.createScaledBitmap(Bitmap.createBitmap(
                            BitmapHelper.getInstance().getBitmapCurrent(),
                            0,
                            (BitmapHelper.getInstance().getBitmapCurrent().getHeight() - BitmapHelper.getInstance().getBitmapCurrent().getWidth()) / 2,
                            BitmapHelper.getInstance().getBitmapCurrent().getWidth(),
                            BitmapHelper.getInstance().getBitmapCurrent().getWidth()
                    ), 200, 200, true));
                }
            }
            gpuImage.setFilter(gpuImageFilterGroup);
            // Each group gets its own GPUImage, so filters are never stacked on one another.
            mBitmaps.add(gpuImage.getBitmapWithFilterApplied());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void pVoid) {
        super.onPostExecute(pVoid);
        mAsyncCreateFilterBitmapsFinish.onCreateFilterBitmapsFinish(mBitmaps);
    }
}
