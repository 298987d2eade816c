package com.template.photoeditortsua.interfaces;

/**
 * Reports a font color or align choice with its HTML color string.
 */
public interface AdapterFontColorsAlignClickListener {

    void AdapterFontColorAlignClick(int poz, int action, String getHTMLColor);

}
