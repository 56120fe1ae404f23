/*
 * Shows a grid of sticker thumbnails loaded by URL through the StickerActivity's imageLoader, with
 * a loading spinner in each cell. addAll copies the URL list and rebinds. Each bind sizes the
 * cell, starts a load and wires the click to report the position. The spinner shows when a load
 * starts and hides when it completes, fails or is cancelled. Every callback first checks the image
 * view's tag, so a recycled cell reacts only to its current URL. Without a StickerActivity
 * context, cells get no sizing and no image but still report clicks.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.StickerActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.Myholder> {

    ArrayList<String> strickerthumb = new ArrayList<>();
    ArrayList<String> strickerthumbname = new ArrayList<>();
    String TAG = "Sticker Grid Adapter";
    public Context mContext;
    private OnItemClickListener onItemClickListener;
    StickerActivity stickerActivityNew;

    public StickerGridAdapter(Context context) {
        this.mContext = context;
        notifyDataSetChanged();
        if (mContext instanceof StickerActivity) {
            stickerActivityNew = (StickerActivity)mContext;
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies the URLs into the adapter's own list, so later changes to data1 reach the rows only
     * through another addAll. A null argument throws NullPointerException.
     */
    public void addAll(ArrayList<String> data1){

        strickerthumb.clear();
        strickerthumb.addAll(data1);
        notifyDataSetChanged();
    }



    /**
     * Used by holders at creation, to start hidden, and by the load callbacks to follow load
     * state.
     */
    public void progressStatus01(boolean status, AVLoadingIndicatorView progressBar01) {
        if (status) {
            Log.e(TAG, "--------------------progressStatus01: visibility visible");
            progressBar01.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "--------------------progressStatus01: visibility gone");
            progressBar01.setVisibility(View.GONE);
        }
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_grid_sticker, null);
        return new Myholder(view);
    }

    @Override
    public void onBindViewHolder(Myholder myholder, int position) {
        Log.e("StickerAdapter", "onBindViewHolder: "+strickerthumb.get(position));

        if (stickerActivityNew != null) {
            // Each cell is a quarter of the screen height from the system display metrics; for
            // example, 1920 px gives 480 px. requestLayout makes the changed params take effect.
            myholder.frmImage01.getLayoutParams().height = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
            myholder.frmImage01.requestLayout();
        }
        // Called even without a StickerActivity. The method then does nothing, and the cell keeps
        // its old image.
        setThumbImageforCategory(position, myholder.sticker_img_category, myholder.progressBar01);
        myholder.bind(position,onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return  strickerthumb.size();
    }

    class Myholder extends RecyclerView.ViewHolder {
        TextView sticker_txt_category_1;
        ImageView sticker_img_category;
        FrameLayout frmImage01;
        AVLoadingIndicatorView progressBar01;
        LinearLayout lnSoundLayout;
        View viewfocus;


        public Myholder(View itemView) {
            super(itemView);
            sticker_txt_category_1 = (TextView) itemView.findViewById(R.id.sticker_txt_category_1);
            sticker_img_category = (ImageView) itemView.findViewById(R.id.image01);
            frmImage01 = (FrameLayout) itemView.findViewById(R.id.frmImage01);
            progressBar01 = (AVLoadingIndicatorView) itemView.findViewById(R.id.progressBar01);
            // The spinner starts hidden and appears only once a load reports that it has started.
            progressStatus01(false, progressBar01);
        }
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
    private void setThumbImageforCategory(final int position, final ImageView img, final AVLoadingIndicatorView progressBar) {
        if (stickerActivityNew != null) {
            // Both caches are emptied on every bind, so scrolling back to a cell fetches its
            // thumbnail again.
            stickerActivityNew.imageLoader.clearDiskCache();
            stickerActivityNew.imageLoader.clearMemoryCache();
            // The row count comes from this list, so this check fails only if the list shrank
            // without a notify.
            if (strickerthumb.size() > position) {
                // The view is tagged with the URL it is bound to; callbacks of a load that the
                // recycled holder no longer shows leave its image and spinner alone.
                img.setTag(strickerthumb.get(position));
                stickerActivityNew.imageLoader.loadImage(strickerthumb.get(position), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (!imageUri.equals(img.getTag())) return;
                        progressStatus01(true, progressBar);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (!imageUri.equals(img.getTag())) return;
                        progressStatus01(false, progressBar);
                        Log.e(TAG, "--------------------onLoadingComplete:  failed");
                        // The spinner is hidden before the retry. displayImage sets the bitmap
                        // into the view itself and does not touch the spinner.
                        stickerActivityNew.imageLoader.displayImage(strickerthumb.get(position), img);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Logged before the tag check, so loads for a cell's earlier URL are
                        // logged too.
                        Log.e(TAG, "--------------------onLoadingComplete: ");
                        if (!imageUri.equals(img.getTag())) return;
                        progressStatus01(false, progressBar);
                        img.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Hiding the spinner on cancel keeps it from staying visible after a load
                        // that never finishes.
                        if (!imageUri.equals(img.getTag())) return;
                        progressStatus01(false, progressBar);
                    }

                });
            }
        }
    }


}
