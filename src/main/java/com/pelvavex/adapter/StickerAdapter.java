/*
 * Lists sticker categories as RecyclerView rows. Each row takes a name from one list and a
 * thumbnail URL from the same index of a second list. Images, tint, selection highlight and clicks
 * are applied only when the context is a StickerActivity, whose imageLoader does the loading. For
 * any other context, rows show just the name. The highlighted row is the one whose position equals
 * the static row_index. Callers change it and call notifydata to rebind. A row named "More" shows
 * a bundled drawable instead of a downloaded thumbnail.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.StickerActivity;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Myholder> {

    ArrayList<String> strickerthumb = new ArrayList<>();
    ArrayList<String> strickerthumbname = new ArrayList<>();
    String TAG = StickerAdapter.class.getSimpleName();
    public Context mContext;
    /**
     * Static, so every instance shares one selection. It starts at 0, which highlights the first
     * row.
     */
    public static int row_index=0;
    private OnItemClickListener onItemClickListener;
    /**
     * Non-null only when the constructor's context is a StickerActivity. Every image, tint and
     * click step checks it.
     */
    StickerActivity stickerActivityNew;

    public StickerAdapter(Context context) {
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
     * Keeps the given lists themselves, not copies, so later edits by the caller show up in the
     * rows. The clear runs on the previously held thumbnail list, which after the first call is
     * the list passed last time, so that list is emptied. The row count follows data2. If data1 is
     * shorter, trailing rows get no thumbnail.
     */
    public void addAll(ArrayList<String> data1,ArrayList<String> data2){

        strickerthumb.clear();
        strickerthumb =data1;
        strickerthumbname = data2;
        notifyDataSetChanged();
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_sticker, null);
        return new Myholder(view);
    }

    @Override
    public void onBindViewHolder(Myholder myholder, int position) {

        Log.e(TAG, "###############onBindViewHolder size----------: "+strickerthumbname.size());
        Log.e(TAG, "###############onBindViewHolder position----------: "+strickerthumbname.get(position));

        // The row count comes from strickerthumbname, so this index is in range while the list is
        // not changed without a notify.
        myholder.sticker_txt_category_1.setText(strickerthumbname.get(position));

        if (stickerActivityNew != null) {
            // A recycled holder drops the load it was bound to before (see setThumbImageforCategory).
            myholder.sticker_img_category.setTag(null);
            // Matching is exact and case-sensitive; only the name "More" gets the bundled
            // drawable.
            if (strickerthumbname.get(position).equals("More")) {
                int id = mContext.getResources().getIdentifier("img_more_download", "drawable", mContext.getPackageName());
                Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), id);
                myholder.sticker_img_category.setImageBitmap(icon);
            } else {
                setThumbImageforCategory(position, myholder.sticker_img_category);
            }

            // Back view and tint are set on both branches because holders are recycled. For
            // example, with row_index 2, row 2 shows the back view with the light theme tint,
            // while every other row hides it and gets the white multiply tint.
            if(row_index!=position){
                myholder.sticker_img_category_back.setVisibility(View.GONE);
                myholder.sticker_img_category.setColorFilter(mContext.getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
            }
            else
            {
                myholder.sticker_img_category_back.setVisibility(View.VISIBLE);
                myholder.sticker_img_category.setColorFilter(mContext.getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);
            }
            // Clicks are wired only inside this block, so rows bound for a non-StickerActivity
            // context ignore taps.
            myholder.bind(position,onItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: size::"+strickerthumbname.size());
        return strickerthumbname.size();
    }

    class Myholder extends RecyclerView.ViewHolder {
        TextView sticker_txt_category_1;
        ImageView sticker_img_category;
        FrameLayout sticker_frm_category_1;
        ImageView sticker_img_category_back;

        public Myholder(View itemView) {
            super(itemView);
            sticker_txt_category_1 = (TextView) itemView.findViewById(R.id.sticker_txt_category_1);
            sticker_img_category = (ImageView) itemView.findViewById(R.id.sticker_img_category);
            sticker_frm_category_1 = (FrameLayout) itemView.findViewById(R.id.sticker_frm_category_1);
            sticker_img_category_back = (ImageView) itemView.findViewById(R.id.sticker_img_category_back);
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
    private void setThumbImageforCategory(int position, final ImageView img) {
        if (stickerActivityNew != null) {
            // Both caches are emptied on every bind, so each thumbnail is fetched again rather
            // than served from cache.
            stickerActivityNew.imageLoader.clearDiskCache();
            stickerActivityNew.imageLoader.clearMemoryCache();
            // Guards against a thumbnail list shorter than the name list. Such a row's view keeps
            // whatever image it already had, with its tag already cleared by the caller.
            if (strickerthumb.size() > position) {
                // The view is tagged with the URL it is bound to; a load finishing after the
                // holder was rebound sees another tag and leaves the view alone.
                img.setTag(strickerthumb.get(position));
                // loadImage only fetches; the bitmap is applied in onLoadingComplete after the tag
                // check.
                stickerActivityNew.imageLoader.loadImage(strickerthumb.get(position), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (!imageUri.equals(img.getTag())) return;
                        // Retries the same URL through displayImage, which sets the result into
                        // the view itself.
                        stickerActivityNew.imageLoader.displayImage(strickerthumb.get(position), img);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri.equals(img.getTag())) img.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });
            }
        }
    }


    public void notifydata() {

        // Rebinds every row. This is needed after changing row_index, which the adapter cannot
        // observe.
        notifyDataSetChanged();

    }
}
