/*
 * Feeds a ViewPager with one image page per name, copied once in the constructor, so getCount
 * never changes for the adapter's life. instantiateItem inflates a page, wraps the shared
 * TouchCallback in a MultiTouchListener, starts an asynchronous Universal Image Loader load and
 * adds the page to the container. The page view itself is the key object: isViewFromObject matches
 * it by identity and destroyItem removes it.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.collageviews.MultiTouchListener;
import com.android.collageviews.TouchCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.LogUtils;
import com.pelvavex.photosuit.utils.ServerConfig;

import java.util.ArrayList;

/**
 * ViewPager adapter with one page per image name in data. Each page loads from the base returned
 * by ServerConfig.getBaseUrl, then main_category_name, category_name and the name, joined by "/".
 */
public class MyAdapter extends PagerAdapter {

    private Activity mContext;
    private ImageLoader imageLoader;
    private String TAG=MyAdapter.class.getSimpleName();
    private String main_category_name, category_name;
    /**
     * The adapter's own list, filled once in the constructor. A null data argument there makes
     * addAll throw NullPointerException.
     */
    private ArrayList<String> data=new ArrayList<>();


    public MyAdapter(Activity context, String main_category_name, String category_name, ImageLoader imageLoader, ArrayList<String> data) {
        this.mContext = context;
        this.main_category_name = main_category_name;
        this.category_name = category_name;
        this.imageLoader = imageLoader;

        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_category_images, container, false);
        final ImageView imageView = (ImageView) layout.findViewById(R.id.img_category);

        imageView.setOnTouchListener(new MultiTouchListener(myTouchListener));

        // Clears any drawable in the new view, so a page whose name is null or empty stays blank.
        imageView.setImageResource(0);
        if (data.get(position) != null && data.get(position).length() != 0) {
            // No slash is added between the base and main_category_name, so any separator has to
            // come from the base. With the names "animals", "cats" and "a.png", the tail is
            // "animals/cats/a.png".
            LogUtils.d(TAG, "url:" + ServerConfig.getBaseUrl(mContext) + main_category_name + "/" + category_name + "/" + data.get(position));
            imageLoader.displayImage(ServerConfig.getBaseUrl(mContext) + main_category_name + "/" + category_name + "/" + data.get(position), imageView);
        }
        // The page was inflated with attachToRoot false, so it is attached here exactly once. The
        // same view is returned as the page key.
        container.addView(layout);
        return layout;
    }


   TouchCallback myTouchListener = new TouchCallback() {


        @Override
        public void callback(View v, MotionEvent event) {

            // Every case is empty, so this callback changes nothing itself; a touch has effect
            // only through MultiTouchListener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                }
                break;
                case MotionEvent.ACTION_MOVE: {

                }
                break;
                case MotionEvent.ACTION_UP: {

                }
                break;
                default:
                    break;
            }

        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
