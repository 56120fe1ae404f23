package com.pelvavex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavex.Object.FontModel;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.LogUtils;

/**
 * Gallery adapter for fonts. Each item shows "Abc" in the typeface of the asset named by
 * FontModel.font; the selected one has the theme colour behind it.
 */
public class FontAdapter extends GalleryAdapter<FontModel> {

    public FontAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(mContext);
        tv.setText("Abc");
        tv.setTextSize(22);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(20, 10, 20, 10);
        try {
            tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), data.get(position).font));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        tv.setBackgroundColor(data.get(position).isSelected ? ContextCompat.getColor(mContext, R.color.theme_layout) : Color.TRANSPARENT);
        return tv;
    }
}
