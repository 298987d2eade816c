/*
 * Callback reporting which button id was clicked in a dialog.
 */
package com.template.photoeditortsua.interfaces;

public interface DialogExitClickInterface {

    void onDialogExitClick(int buttonId);

}
