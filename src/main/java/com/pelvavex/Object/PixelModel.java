/*
 * Pairs the string Pixel with an isSelected flag for one item.
 */
package com.pelvavex.Object;

public class PixelModel {
    public String Pixel;
    public boolean isSelected;

    public PixelModel(String Pixel, boolean isSelected) {
        this.Pixel = Pixel;
        this.isSelected = isSelected;
    }
}
