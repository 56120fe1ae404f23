/*
 * A font asset path for FontAdapter, plus whether that item is highlighted.
 */
package com.pelvavex.Object;

public class FontModel {
    public String font;
    public boolean isSelected;

    public FontModel(String font, boolean isSelected) {
        this.font = font;
        this.isSelected = isSelected;
    }
}
