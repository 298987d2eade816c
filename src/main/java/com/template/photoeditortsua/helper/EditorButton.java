/*
 * Pairs a drawable path with an item ID for one editor button; both are set once in the
 * constructor and only read afterwards.
 */
package com.template.photoeditortsua.helper;

public class EditorButton {
    private String drawablePath;
    private int itemID;

    public EditorButton(String drawablePath, int itemID) {
        this.drawablePath = drawablePath;
        this.itemID = itemID;
    }

    public String getDrawablePath() {
        return drawablePath;
    }

    public int getItemID() {
        return itemID;
    }
}
