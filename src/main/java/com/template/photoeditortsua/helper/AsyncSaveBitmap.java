/*
 * Saves a view as a PNG in the background and reports the resulting path. The view is turned into
 * a bitmap in the constructor, before the task runs. doInBackground writes it under the name plus
 * ".png", so "edit_1" becomes "edit_1.png", and onPostExecute passes the returned path to the
 * callback.
 */
package com.template.photoeditortsua.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.template.photoeditortsua.interfaces.AsyncSaveBitmapFinished;

import java.lang.ref.WeakReference;

public class AsyncSaveBitmap extends AsyncTask<Void, Void, String> {

    private WeakReference<Context> mContext;
    private String name;
    private Bitmap mBitmap;
    private AsyncSaveBitmapFinished mAsyncSaveBitmapFinished;

    public AsyncSaveBitmap(Context context, View view, String name, AsyncSaveBitmapFinished asyncSaveBitmapFinished) {
        mContext = new WeakReference<>(context);
        WeakReference<View> weakReferenceView = new WeakReference<>(view);
        this.name = name;
        mAsyncSaveBitmapFinished = asyncSaveBitmapFinished;
        mBitmap = ImageHelper.getBitmapFromView(weakReferenceView.get());
    }

    @Override
    protected String doInBackground(Void... voids) {
        return ImageHelper.saveBitmapAppFolderAndRecycle(mBitmap, mContext.get(), name + ".png");
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        mAsyncSaveBitmapFinished.onSaveBitmapFinish(path);
    }
}
