package com.pelvavex.photosuit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvavex.ads.Ads;
import com.pelvavex.photosuit.utils.Alert;
import com.pelvavex.photosuit.utils.Constants;
import com.pelvavex.photosuit.utils.Utils;

import java.util.ArrayList;

/**
 * The base of every screen: the image loader, the editor's history, the busy indicator, the ad
 * calls and the storage permission.
 */
public class LocalBaseActivity extends Activity {

    protected String TAG = getClass().getSimpleName();
    protected Alert alert = new Alert();
    public ImageLoader imageLoader;

    /** The editor's history of image URIs, each one the image loader can open; the newest is last. */
    public static ArrayList<String> imageArray = new ArrayList<>();
    public static ArrayList<String> imageArrayRedo = new ArrayList<>();

    private ProgressBar progress;
    /** The banner area given to startLoadAdd; null once cleared. */
    private View adLayout;

    public interface OnAdsListner {
        void onAdsDismissed();
    }

    public Activity getActivity() {
        return this;
    }

    /** Configures the image loader once and sets imageLoader. */
    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    public void addImageArray(String uri) {
        if (uri != null) {
            imageArray.add(uri);
        }
    }

    /** Shows or hides a busy indicator over the screen. */
    public void setProgress(boolean show) {
        if (progress == null) {
            progress = new ProgressBar(this);
            addContentView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void processAd() {
        Ads.interstitial(this);
    }

    public void rotateAd() {
        if (adLayout != null && !Utils.getPref(this, Constants.PERF_AD_DISABLED, false)) {
            Ads.banner(adLayout);
        }
    }

    /** Goes on once the ad is dismissed, at once when none is shown. */
    public void processDirectAd(Activity activity, OnAdsListner listner) {
        if (!Ads.interstitial(activity)) {
            listner.onAdsDismissed();
        }
    }

    public void startLoadAdd(int adLayoutId) {
        adLayout = findViewById(adLayoutId);
        rotateAd();
    }

    public void clearAdView(boolean destroy) {
        adLayout = null;
    }

    /** Hides the banner area. */
    public void removeAd() {
        View view = findViewById(R.id.adLayout);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean canReadWritePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void openReadWritePermissionDialog(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
