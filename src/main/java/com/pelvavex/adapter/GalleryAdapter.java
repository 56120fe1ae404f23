package com.pelvavex.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * What the text screen's Gallery adapters share: their Activity and a copy of the models they show.
 */
public abstract class GalleryAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected ArrayList<T> data = new ArrayList<>();

    public GalleryAdapter(Activity context) {
        this.mContext = context;
    }

    public void addAll(ArrayList<T> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
