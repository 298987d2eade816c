package com.template.photoeditortsua.interfaces;

/**
 * Reports a click as a main position plus a component position.
 */
public interface AdapterMainClickInterface {

    void onAdapterMainItemClick(int mainPos, int componentPos);

}
