package com.template.photoeditortsua.interfaces;

/**
 * Callback for a click or long click on an adapter item.
 */
public interface AdapterClickInterface {

    void onAdapterClick(int i, int j);

    void onAdapterLongClick(int i, int j);

}
