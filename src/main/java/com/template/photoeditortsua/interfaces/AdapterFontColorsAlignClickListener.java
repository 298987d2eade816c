package com.template.photoeditortsua.interfaces;

/**
 * Reports a font, color, pattern or align choice: the adapter type, the picked item's position
 * and, for fonts only, the font name (empty for the other types).
 */
public interface AdapterFontColorsAlignClickListener {

    void AdapterFontColorAlignClick(int adapterType, int itemPosition, String fontName);

}
