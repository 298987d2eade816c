package com.template.photoeditortsua.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image files of the app. They live in the app's own external Pictures folder, the folder the
 * FileProvider shares, so a saved path can be handed to other apps as a content uri.
 */
public class ImageHelper {

    private static File getAppFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * A new empty file for the camera to write into; the timestamp in its name keeps every
     * capture apart.
     */
    public static File createImageFile(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File image = new File(getAppFolder(context), "IMG_" + timeStamp + ".jpg");
        try {
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Writes the bitmap as a PNG named name (with its extension) into the app folder, replacing
     * any file of that name, and recycles the bitmap. Returns the file's path, or null when
     * writing fails.
     */
    public static String saveBitmapAppFolderAndRecycle(Bitmap bitmap, Context context, String name) {
        File file = new File(getAppFolder(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    /**
     * Draws the view at its laid-out size into a new bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
