package com.template.photoeditortsua.interfaces;

/**
 * Reports the color value picked in a list.
 */
public interface AdapterColorInterface {

    void onColorSelected(int color);

}
