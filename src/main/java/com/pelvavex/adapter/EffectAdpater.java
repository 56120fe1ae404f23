/*
 * Keeps its own list of FilterModel rows, refilled by addAll, and binds each row to a drawable
 * looked up by name; clicks go out by position through OnItemClickListener.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvavex.Object.FilterModel;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for effect thumbnails, in the row layout of PixelAdapter. Each row shows the
 * drawable named by the FilterModel and shows iv_selected when isSelected is true.
 */
public class EffectAdpater extends RecyclerView.Adapter<EffectAdpater.Myholder> {

    private Activity mContext;
    private ArrayList<FilterModel> data = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public EffectAdpater(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not shown until addAll is called again.
     */
    public void addAll(ArrayList<FilterModel> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(Myholder myholder, final int position) {
        // The drawable is found by name among this package's resources on every bind, so each row
        // costs one lookup.
        myholder.image.setImageResource(mContext.getResources().getIdentifier(data.get(position).filter, "drawable", mContext.getPackageName()));
        myholder.iv_selected.setVisibility(data.get(position).isSelected ? View.VISIBLE : View.GONE);
        myholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets clicks,
                // and with none set a click does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Myholder(LayoutInflater.from(mContext).inflate(R.layout.row_item_frames, null));
    }

    /**
     * Finds the two ImageViews once per inflated row, so binding does not search the layout again.
     */
    class Myholder extends RecyclerView.ViewHolder {
        ImageView image, iv_selected;

        public Myholder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
