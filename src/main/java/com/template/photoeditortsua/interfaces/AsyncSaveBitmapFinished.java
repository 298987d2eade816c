/*
 * Callback receiving a path string once saving a bitmap finishes.
 */
package com.template.photoeditortsua.interfaces;

public interface AsyncSaveBitmapFinished {

    void onSaveBitmapFinish(String path);

}
