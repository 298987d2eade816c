/*
 * Callback reporting an item's click or long click, with type and position.
 */
package com.template.photoeditortsua.interfaces;

public interface AdapterClickInterface {

    void onAdapterClick(int type, int position);

    void onAdapterLongClick(int type, int position);

}
