/*
 * A drawable name for EffectAdpater, plus whether its row is selected.
 */
package com.pelvavex.Object;

public class FilterModel {
    public String filter;
    public boolean isSelected;

    public FilterModel(String filter, boolean isSelected) {
        this.filter = filter;
        this.isSelected = isSelected;
    }
}
