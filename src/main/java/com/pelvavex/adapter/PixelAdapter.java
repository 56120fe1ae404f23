/*
 * Shows one RecyclerView row per PixelModel. The image is the app drawable whose name is the
 * model's Pixel field, and a check overlay appears when isSelected is set. addAll replaces the
 * rows and triggers a full rebind. Each bound row forwards clicks with its position to the
 * listener given through setOnItemClickListener. Bind errors are caught and logged, so a failing
 * row stays partly bound instead of crashing the list.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.Object.PixelModel;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.LogUtils;

import java.util.ArrayList;

public class PixelAdapter extends RecyclerView.Adapter<PixelAdapter.Myholder> {

    private Activity mContext;
    private ArrayList<PixelModel> data=new ArrayList<>();
    private String TAG=getClass().getSimpleName();
    private LayoutInflater infalter;
   public static int row_index=1;
    /**
     * A row takes this listener when it is bound. A listener set later reaches only rows bound
     * afterwards, and null makes clicks do nothing.
     */
    public OnItemClickListener onItemClickListener;

    public PixelAdapter(Activity context) {
        this.mContext = context;
        infalter = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }
    @Override
     public int getItemCount() {
        LogUtils.d(TAG,"getItemCount: "+data.size());
             return data.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move when rows are inserted or removed.
        return i;
    }

    /**
     * Replaces the rows with a copy of the given list. data must not be null, because size() is
     * read before the try. Exceptions inside the try go to LogUtils.e and are not rethrown.
     */
    public void addAll(ArrayList<PixelModel> data){

        LogUtils.d(TAG,"addAll: pixel adapter----"+data.size());
        try {
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }





    @Override
    public void onBindViewHolder(Myholder myholder, int position) {
        try {

            // Clears the image first because holders are reused and may still show an earlier
            // row's picture.
            myholder.image.setImageResource(0);
            myholder.image.setImageBitmap(null);
            LogUtils.d(TAG,"getView: ------"+data.get(position).Pixel);
            LogUtils.d(TAG,"getView: *****"+data.get(position).Pixel);
            // getIdentifier returns 0 when no drawable has that name, and setImageResource(0)
            // leaves the view empty. For example, Pixel "frame_3" shows R.drawable.frame_3 if it
            // exists.
            myholder.image.setImageResource(mContext.getResources().getIdentifier(data.get(position).Pixel, "drawable", mContext.getPackageName()));

            // Visibility is set on both branches because a recycled holder may still show the
            // previous row's overlay.
            if(data.get(position).isSelected){
                myholder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                myholder.iv_selected.setVisibility(View.GONE);
            }
        // Runs after the image and overlay steps, so an exception there skips click wiring for
        // this bind.
        myholder.bind(position,onItemClickListener);


        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_frames, null);
        return new Myholder(view);
    }

    class Myholder extends RecyclerView.ViewHolder {
        ImageView image,iv_selected;
        public Myholder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.iv_main_gallery);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
        /**
         * The position is captured when the row is bound. A row that moves without a rebind
         * reports its old position.
         */
        public void bind(final int item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }

    }
    public interface OnItemClickListener {
        void onItemClick(int title);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
       this.onItemClickListener = onItemClickListener;
    }
}
