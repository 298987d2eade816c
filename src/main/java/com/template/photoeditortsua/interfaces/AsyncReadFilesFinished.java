/*
 * Callback delivering the list of GalleryItem entries once reading files completes.
 */
package com.template.photoeditortsua.interfaces;

import com.template.photoeditortsua.helper.GalleryItem;

import java.util.ArrayList;

public interface AsyncReadFilesFinished {

    void onReadFilesFinish(ArrayList<GalleryItem> galeryItems);

}
