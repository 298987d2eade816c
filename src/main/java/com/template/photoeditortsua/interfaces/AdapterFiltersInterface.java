/*
 * Callback reporting a clicked item's name string and its position.
 */
package com.template.photoeditortsua.interfaces;

public interface AdapterFiltersInterface {

    void onItemClick(String name, int pos);

}
