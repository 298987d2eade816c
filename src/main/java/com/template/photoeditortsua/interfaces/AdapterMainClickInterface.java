package com.template.photoeditortsua.interfaces;

/**
 * Reports a click as the adapter state plus the item position.
 */
public interface AdapterMainClickInterface {

    void onAdapterMainItemClick(int adapterState, int itemPosition);

}
