/*
 * One colour string for ColorAdapter, plus whether that swatch is selected.
 */
package com.pelvavex.Object;

public class ColorModel {
    public String color;
    public boolean isSelected;

    public ColorModel(String color, boolean isSelected) {
        this.color = color;
        this.isSelected = isSelected;
    }
}
