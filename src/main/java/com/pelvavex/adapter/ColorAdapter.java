/*
 * Builds a new ImageView on every getView call, ignoring convertView, from the models
 * GalleryAdapter holds.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelvavex.Object.ColorModel;

/**
 * Gallery adapter for colours. Each item is a swatch of ColorModel.color; the selected one has a
 * white frame around it.
 */
public class ColorAdapter extends GalleryAdapter<ColorModel> {

    public ColorAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A 48dp square; at density 3 that is 144 px.
        int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new Gallery.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The 6 px padding leaves a border of the background showing, white for the selected
        // swatch.
        iv.setPadding(6, 6, 6, 6);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        iv.setImageDrawable(new ColorDrawable(Color.parseColor(data.get(position).color)));
        iv.setBackgroundColor(data.get(position).isSelected ? Color.WHITE : Color.TRANSPARENT);
        return iv;
    }
}
