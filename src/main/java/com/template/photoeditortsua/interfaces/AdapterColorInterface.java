package com.template.photoeditortsua.interfaces;

/**
 * Reports which color entry in a list was picked.
 */
public interface AdapterColorInterface {

    void onColorSelected(int position);

}
