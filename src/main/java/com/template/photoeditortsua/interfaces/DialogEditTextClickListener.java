/*
 * Callback passing a text string from a dialog click to the listener.
 */
package com.template.photoeditortsua.interfaces;

public interface DialogEditTextClickListener {

    void onDialogEditTextClick(String text);

}
