/*
 * Callback carrying a single int, poz, when an item is clicked.
 */
package com.template.photoeditortsua.interfaces;

public interface AdapterSecondClickInterface {

    void onAdapterSecondClick(int poz);

}
