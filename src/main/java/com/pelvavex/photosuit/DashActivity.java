/*
 * Edits a single photo whose path arrives in the "image_uri" extra: the image loader decodes it,
 * getBitmapSize fits it to the measured image view, and SaveImageBitmapFromBitmapTask saves each
 * fitted bitmap as a history file whose path goes to addImageArray. From the bottom bar the user
 * lays a slice drawable over the photo, applies GPUImage lookup filters, tunes brightness-style
 * colour filters with one shared seek bar, and adds stickers and text images as StickerViews;
 * SaveFilesTask then renders the frame layout to a file. Every bar tap passes through
 * mOnClickListener, and the visibility of the effects, slice and adjustment panels is the state
 * that back and save inspect in the same order. On startup frame assets are copied and a zip
 * extracted when the file count on disk differs from the one kept in preferences, or both are
 * zero. The two broadcast receivers registered in onCreate are unregistered in onDestroy.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.collageviews.MultiTouchListener;
import com.android.collageviews.TouchCallback;
import com.android.objects.ResponceData;
import com.android.stickerview.StickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pelvavex.Object.FilterModel;
import com.pelvavex.Object.FrameModel;
import com.pelvavex.Object.PixelModel;
import com.pelvavex.adapter.EffectAdpater;
import com.pelvavex.adapter.PixelAdapter;
import com.pelvavex.photosuit.utils.Alert;
import com.pelvavex.photosuit.utils.ColorFilterGenerator;
import com.pelvavex.photosuit.utils.Common;
import com.pelvavex.photosuit.utils.Constants;
import com.pelvavex.photosuit.utils.LogUtils;
import com.pelvavex.photosuit.utils.PathUtils;
import com.pelvavex.photosuit.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Members used here but not declared, such as imageLoader, setProgress, getActivity, the
 * permission checks and the processAd and rotateAd calls, come from the LocalBaseActivity chain;
 * the history lists imageArray and imageArrayRedo are static there, so they outlive any single
 * instance of this screen.
 */
public class DashActivity extends LocalBaseActivity {

    private String TAG = getClass().getSimpleName();


    private Alert alert = new Alert();

    /**
     * Each tool icon has a matching "_back" view; a tool reads as selected when its icon is tinted
     * with R.color.theme_layout and its back view is visible, and as unselected when tinted
     * R.color.clr_white with the back view GONE, as setUnSelected, AdjustmentSelected and
     * AdjustmentUnselect do.
     */
    ImageView img_add_photo, img_emoji, img_brightness, img_contrast, img_saturation, img_exposure, img_hue, img_temp, img_textplus, img_reset_adjustment, img_effect, img_save, img_unlock;

    ImageView img_add_photo_back, img_emoji_back, img_slice_back, img_brightness_back, img_contrast_back, img_saturation_back, img_exposure_back, img_hue_back, img_temp_back, img_textplus_back, img_effect_back, img_save_back, img_unlock_back;
    ImageView img_main_background;

    LinearLayout ll_bottom_view_color;
    /**
     * Starts true even though initView attaches the MultiTouchListener; the unlock button flips
     * it, attaching a fresh MultiTouchListener when it goes false and removing the touch listener
     * when it goes true, so the first tap keeps touch handling on the photo and the second turns
     * it off.
     */
    boolean lock_Status = true;
    LinearLayout ll_img_add_photo, ll_img_emoji, ll_img_slice, ll_img_textplus, ll_reset_adjustment, ll_img_effect, ll_img_brightness, ll_img_contrast, ll_img_saturation, ll_img_exposure, ll_img_hue, ll_img_temp, ll_img_save, ll_img_unlock;
    private EffectAdpater effectAdpater;
    private RecyclerView effects_layout;
    private LinearLayout effects_hor;
    private PixelAdapter pixelAdapter;
    private RecyclerView pixel_layout;
    private LinearLayout pixel_hor;
    private TextView tvsave, tvunlock;

    ImageView img_slice;

    FrameLayout layout_main_frame;

    RelativeLayout mContentRootView;
    private ImageView frame;

    private LinearLayout ll_adjustSeekbar;
    private SeekBar seekbar_adjust_color;
    /**
     * At most one of these six flags is true, because every path that sets one first calls
     * resetMainIndicatorView. onProgressChanged and adjustSeekbarMaxAndProgress both test them, so
     * the true flag decides the seek bar range and which ColorFilterGenerator call the slider
     * drives; with all false, slider moves only set isFromAdjustMent.
     */
    private boolean FromBrightness = false;
    private boolean FromContrast = false;
    private boolean FromExposure = false;
    private boolean FromHue = false;
    private boolean FromSaturation = false;
    private boolean FromTemp = false;

    private AlertDialog materialDialog;
    private AlertDialog materialDialog2;

    private String file_path;

    /**
     * original_img holds the loaded photo and then the copy getBitmapSize refits to the view;
     * filtered_img is the base every lookup filter starts from, first set to the loaded photo in
     * updateUiheight and replaced by the newest history image each time the effects panel opens
     * and that image finishes loading.
     */
    private Bitmap original_img;
    private Bitmap filtered_img;

    /**
     * One lookup filter and one GPUImage are created in onCreate and shared by every
     * ApplayFilterFilesTask; each run swaps in a new lookup bitmap and source image before
     * rendering.
     */
    private GPUImageLookupFilter filter;
    private GPUImage gpuImage;

    /**
     * Shared by both grids: it first holds the slice grid's manager and is then reassigned to the
     * effects grid's, each a five-column GridLayoutManager, so after initView it refers only to
     * the effects one.
     */
    private LinearLayoutManager reLayoutManager;
    /**
     * Set once the 54 slice models or 20 filter models have been requested, so later panel toggles
     * reuse the lists instead of rebuilding them; each is set right after its AsyncTask starts,
     * not when it finishes.
     */
    private boolean pixel_loaded = false;
    private boolean filters_loaded = false;

    LinearLayout lnsaveshare;

    /**
     * Kept between picker results: when a result carries no resolvable path, the File from an
     * earlier pick is still checked and, if it exists, shown again.
     */
    File fileUri;
    private String file_name;
    /**
     * Overlay view for the chosen slice drawable; picking position 0 puts
     * R.drawable.transperent_full in it instead.
     */
    private ImageView pixel;
    /**
     * The sticker currently in edit mode, or null before the first sticker is added;
     * setCurrentEdit and the onEdit callback switch edit mode off on it before moving it to
     * another sticker.
     */
    private StickerView mCurrentView;


    /**
     * Order matters here: bc is registered before the extra is checked, history and image caches
     * are cleared before anything is loaded, and filter, gpuImage and the frame paths are set up
     * before initView, whose last step starts loading the photo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);

        lnsaveshare = (LinearLayout) findViewById(R.id.lnsaveshare);

        pixel = (ImageView) findViewById(R.id.pixel);
        initBC();
        // Without an "image_uri" extra there is nothing to edit, so the activity finishes at once;
        // bc is already registered at that point and onDestroy unregisters it.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            file_path = getIntent().getExtras().getString("image_uri");
            LogUtils.i(TAG, "file_path==> " + file_path);
        } else {
            finish();
            return;
        }
        // These lists are static, so clearing them drops history left by an earlier editing
        // session before the first entry of this one is saved.
        LocalBaseActivity.imageArray.clear();
        LocalBaseActivity.imageArrayRedo.clear();
        initImageLoader();
        // Both caches are emptied so a bitmap decoded earlier for the same file path cannot be
        // served in place of the file's current content.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        initBroadcastReceiver();
        filter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getActivity());
        // May start the background asset copy and zip extraction; initView runs straight after and
        // does not wait for it.
        initPathForFrames();
        initView();
    }

    /**
     * Runs whenever the activity comes back to the front, for example from the sticker or text
     * screen, and clears the highlight those tools set when they were tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        unselectAll();
    }

    /**
     * Binds the views, wires the bar containers to mOnClickListener and the slider to
     * mOnSeekBarChangeListener, builds both five-column grids with their click handlers, and
     * finally starts loading file_path, which onCreate must have set before this runs.
     */
    private void initView() {
        tvsave = (TextView) findViewById(R.id.tvsave);
        tvunlock = (TextView) findViewById(R.id.tvunlock);
        layout_main_frame = (FrameLayout) findViewById(R.id.layout_main_frame);
        img_main_background = (ImageView) findViewById(R.id.img_main_background);
        mContentRootView = (RelativeLayout) findViewById(R.id.canvasView);
        frame = (ImageView) findViewById(R.id.frame);

        ll_bottom_view_color = (LinearLayout) findViewById(R.id.ll_bottom_view_color);
        ll_reset_adjustment = (LinearLayout) findViewById(R.id.ll_reset_adjustment);
        ll_reset_adjustment.setOnClickListener(mOnClickListener);
        img_reset_adjustment = (ImageView) findViewById(R.id.img_reset_adjustment);
        img_add_photo = (ImageView) findViewById(R.id.img_add_photo);
        img_add_photo_back = (ImageView) findViewById(R.id.img_add_photo_back);
        img_emoji = (ImageView) findViewById(R.id.img_emoji);
        img_emoji_back = (ImageView) findViewById(R.id.img_emoji_back);

        img_slice = (ImageView) findViewById(R.id.img_slice);
        img_slice_back = (ImageView) findViewById(R.id.img_slice_back);

        img_textplus = (ImageView) findViewById(R.id.img_textplus);
        img_textplus_back = (ImageView) findViewById(R.id.img_textplus_back);
        img_effect = (ImageView) findViewById(R.id.img_effect);
        img_effect_back = (ImageView) findViewById(R.id.img_effect_back);
        img_save = (ImageView) findViewById(R.id.img_save);
        img_save_back = (ImageView) findViewById(R.id.img_save_back);
        img_unlock = (ImageView) findViewById(R.id.img_unlock);
        img_unlock_back = (ImageView) findViewById(R.id.img_unlock_back);

        ll_img_save = (LinearLayout) findViewById(R.id.ll_img_save);
        ll_img_unlock = (LinearLayout) findViewById(R.id.ll_img_unlock);
        ll_img_save.setOnClickListener(mOnClickListener);
        ll_img_unlock.setOnClickListener(mOnClickListener);
        ll_img_add_photo = (LinearLayout) findViewById(R.id.ll_img_add_photo);
        ll_img_add_photo.setOnClickListener(mOnClickListener);
        ll_img_emoji = (LinearLayout) findViewById(R.id.ll_img_emoji);
        ll_img_emoji.setOnClickListener(mOnClickListener);
        ll_img_slice = (LinearLayout) findViewById(R.id.ll_img_slice);
        ll_img_slice.setOnClickListener(mOnClickListener);

        ll_img_textplus = (LinearLayout) findViewById(R.id.ll_img_textplus);
        ll_img_textplus.setOnClickListener(mOnClickListener);
        ll_img_effect = (LinearLayout) findViewById(R.id.ll_img_effect);
        ll_img_effect.setOnClickListener(mOnClickListener);
        ll_img_brightness = (LinearLayout) findViewById(R.id.ll_img_brightness);
        ll_img_contrast = (LinearLayout) findViewById(R.id.ll_img_contrast);
        ll_img_saturation = (LinearLayout) findViewById(R.id.ll_img_saturation);
        ll_img_exposure = (LinearLayout) findViewById(R.id.ll_img_exposure);
        ll_img_hue = (LinearLayout) findViewById(R.id.ll_img_hue);
        ll_img_temp = (LinearLayout) findViewById(R.id.ll_img_temp);

        img_brightness = (ImageView) findViewById(R.id.img_brightness);
        img_contrast = (ImageView) findViewById(R.id.img_contrast);
        img_saturation = (ImageView) findViewById(R.id.img_saturation);
        img_exposure = (ImageView) findViewById(R.id.img_exposure);
        img_hue = (ImageView) findViewById(R.id.img_hue);
        img_temp = (ImageView) findViewById(R.id.img_temp);

        img_brightness_back = (ImageView) findViewById(R.id.img_brightness_back);
        img_saturation_back = (ImageView) findViewById(R.id.img_saturation_back);
        img_exposure_back = (ImageView) findViewById(R.id.img_exposure_back);
        img_hue_back = (ImageView) findViewById(R.id.img_hue_back);
        img_temp_back = (ImageView) findViewById(R.id.img_temp_back);

        pixel_hor = (LinearLayout) findViewById(R.id.pixel_hor);
        pixel_layout = (RecyclerView) findViewById(R.id.pixel_layout);
        pixelAdapter = new PixelAdapter(getActivity());
        reLayoutManager = new GridLayoutManager(this, 5);
        pixel_layout.setLayoutManager(reLayoutManager);
        pixel_layout.setItemAnimator(new DefaultItemAnimator());
        pixel_layout.setAdapter(pixelAdapter);

        ll_img_brightness.setOnClickListener(mOnClickListener);
        ll_img_contrast.setOnClickListener(mOnClickListener);
        ll_img_saturation.setOnClickListener(mOnClickListener);
        ll_img_exposure.setOnClickListener(mOnClickListener);
        ll_img_hue.setOnClickListener(mOnClickListener);
        ll_img_temp.setOnClickListener(mOnClickListener);

        ll_adjustSeekbar = (LinearLayout) findViewById(R.id.ll_adjustSeekbar);
        seekbar_adjust_color = (SeekBar) findViewById(R.id.seekbar_adjust);
        seekbar_adjust_color.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // If any tint call throws, the remaining tints and the touch listener on the main image
        // are skipped; the exception is only logged.
        try {
            int white = getResources().getColor(R.color.white);
            img_add_photo.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_emoji.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_brightness.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_contrast.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_saturation.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_exposure.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_hue.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_temp.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_reset_adjustment.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_textplus.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_effect.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            img_save.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
            // myTouchListener is the callback handed to MultiTouchListener; when it is invoked it
            // takes the current sticker out of edit mode and marks the image as changed on
            // ACTION_DOWN.
            img_main_background.setOnTouchListener(new MultiTouchListener(myTouchListener));

        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Clears every From* flag so that the slider, though wired, drives no filter until an
        // adjustment tool is chosen.
        resetMainIndicatorView();
        // effect
        effects_hor = (LinearLayout) findViewById(R.id.effects_hor);
        effects_layout = (RecyclerView) findViewById(R.id.effects_layout);
        effectAdpater = new EffectAdpater(getActivity());
        reLayoutManager = new GridLayoutManager(this, 5);
        effects_layout.setLayoutManager(reLayoutManager);
        effects_layout.setItemAnimator(new DefaultItemAnimator());
        effects_layout.setAdapter(effectAdpater);

        // A tap marks only the tapped filter as selected, refreshes the grid with the same list,
        // and renders the filter in the background; isEditChange turns on so leaving the screen
        // offers to save.
        effectAdpater.setOnItemClickListener(new EffectAdpater.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                for (int i = 0; i < filters_res.size(); i++) {
                    filters_res.get(i).isSelected = false;
                }

                filters_res.get(position).isSelected = true;
                effectAdpater.addAll(filters_res);
                isEditChange = true;
                // Position 0 returns filtered_img as is; position k renders drawable "lookup" + (k
                // - 1), so tapping position 3 uses "lookup2".
                new ApplayFilterFilesTask(position).execute();
                isFromFilter = true;
            }
        });
        // Selection mirrors the effects grid, but the slice is applied directly on the UI thread
        // by swapping the overlay drawable; no background task runs here, and setProgress(false)
        // only clears an indicator that may still be showing.
        pixelAdapter.setOnItemClickListener(new PixelAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

                processAd();

                rotateAd();
                for (int i = 0; i < pixel_res.size(); i++) {
                    pixel_res.get(i).isSelected = false;
                }

                pixel_res.get(position).isSelected = true;
                pixelAdapter.addAll(pixel_res);
                isEditChange = true;

                // The drawable name comes from the position, not from the model: position 7
                // resolves "slice_7". The model's Pixel text is "slice_thumb_" + position as built
                // by addSlicing, so only position 0 matches "slice_thumb_0" and shows the
                // transparent overlay.
                String path = "slice_" + position;


                String text = pixel_res.get(position).Pixel;

                LogUtils.d("string", "check" + text);


                if (!text.matches("slice_thumb_0")) {
                    // getIdentifier returns 0 when no drawable has that name.
                    int pxid = getResources().getIdentifier(path, "drawable", getPackageName());
                    pixel.setImageResource(pxid);
                    setProgress(false);
                } else {
                    pixel.setImageResource(R.drawable.transperent_full);
                    LogUtils.d("data", "checkEffect click");
                    setProgress(false);

                }

            }
        });

        // isCrop is false here, so the loaded bitmap is not scaled to the screen width before
        // updateUiheight; getBitmapSize still fits it to the view afterwards.
        displayImage(file_path, false);
        if (Utils.isNetworkAvailable(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }


    }

    /**
     * Each retap flag marks the adjustment tool whose button was tapped last, so a second tap on
     * the same button skips its setup; clearing them all lets the next tap on any tool run its
     * setup again.
     */
    private void resetRetap() {
        retapBrightness = false;
        retapContrast = false;
        retapSaturation = false;
        retapExposure = false;
        retapHue = false;
        retapTemp = false;
    }

    /**
     * Only acts on img_main_background. The filter is cleared after the bitmap from Utils.getFilteredBitmap is taken
     * and before that bitmap is set.
     */
    public void loadNewBitmaptoImageView(ImageView image) {

        // Callers use this when switching tools while another tool's value is off its default: the
        // bitmap from Utils.getFilteredBitmap replaces the displayed one and the view is left with
        // no colour filter, so the next slider filter is the only filter on it.
        if (image == img_main_background) {
            Bitmap setBitmap = Utils.getFilteredBitmap(img_main_background);
            image.setColorFilter(null);
            image.setImageBitmap(setBitmap);
        }

    }

    /**
     * Five tools use 0..200 with midpoint 100 and temperature uses 0..510 with midpoint 255; these
     * midpoints match the defaults of the *Value fields and the reset check getMax() / 2 (200 / 2
     * = 100, 510 / 2 = 255). setMax runs before setProgress so that 255 is not clamped to an
     * earlier maximum of 200. When setProgress changes the value, mOnSeekBarChangeListener fires
     * and stores the midpoint into the active tool's value.
     */
    private void adjustSeekbarMaxAndProgress() {
        if (FromBrightness) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromContrast) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromExposure) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromHue) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromSaturation) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (FromTemp) {
            seekbar_adjust_color.setMax(510);
            seekbar_adjust_color.setProgress(255);
        }
    }

    /**
     * Leaves every From* flag false; a tool click then sets the one for the tool it opens.
     */
    public void resetMainIndicatorView() {
        FromBrightness = false;
        FromContrast = false;
        FromExposure = false;
        FromHue = false;
        FromSaturation = false;
        FromTemp = false;
    }

    /**
     * Both helpers tint with SRC_IN, so the icon's shape is filled with one colour, and toggle its
     * back view; the adjustment icons use these, while the five bar tools use setUnSelected.
     */
    public void AdjustmentSelected(ImageView img, ImageView img_back) {
        img.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
        img_back.setVisibility(View.VISIBLE);
    }

    public void AdjustmentUnselect(ImageView img, ImageView img_back) {
        img.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        img_back.setVisibility(View.GONE);
    }

    /**
     * Toggles the adjustment panel. Before the test it calls resetAdjustmentIcon, whose hideView
     * only sets GONE when its 100 ms fade ends, so getVisibility at this point still reports the
     * state from before the tap: an open panel closes, and a closed one opens with brightness
     * preselected.
     */
    private void ApplyAdjustMent() {
        unselectAll();
        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        resetFramesIcon();
        if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
            hideView(ll_bottom_view_color);
            hideView(ll_adjustSeekbar);
            tvsave.setText("Save");
            checkForAdjustmentResetImage();
            try {
                img_add_photo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);

                img_add_photo_back.setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            try {
                img_add_photo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);

                img_add_photo_back.setVisibility(View.VISIBLE);

                // showView only sets VISIBLE when its fade ends, so the slider row is made visible
                // at once here; the showView calls below then fade both rows in.
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                    ll_adjustSeekbar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            showView(ll_bottom_view_color);
            showView(ll_adjustSeekbar);
            tvsave.setText("Done");

            // Opening the panel starts on brightness: retap and From* flags are cleared,
            // brightness is highlighted and the slider is set to 0..200 at 100.
            try {
                resetRetap();
                resetMainIndicatorView();
                AdjustmentSelected(img_brightness, img_brightness_back);
                AdjustmentUnselect(img_saturation, img_saturation_back);
                AdjustmentUnselect(img_exposure, img_exposure_back);
                AdjustmentUnselect(img_hue, img_hue_back);
                AdjustmentUnselect(img_temp, img_temp_back);
                FromBrightness = true;
                adjustSeekbarMaxAndProgress();
                seekbar_adjust_color.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.e(e);
            }

        }
    }

    /**
     * Opens StickerActivity with request code 333 from the onAdsDismissed callback passed to
     * processDirectAd. This class adds a sticker from a file path when bc receives
     * "ACTION_DASH_STICKER", and onActivityResult does nothing for 333 beyond clearing progress.
     */
    private void ApplySticker() {
        img_emoji.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);

        img_emoji_back.setVisibility(View.VISIBLE);
        unselectAll();
        processAd();
        rotateAd();
        resetFramesIcon();
        resetFilterIcon();
        resetAdjustmentIcon();
        tvsave.setText("Save");
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }

                clearAdView(false);
                final Intent intent = new Intent(getActivity(), StickerActivity.class);
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(intent, 333);
                    }
                });


        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Opens TextActivity with request code 444 once processDirectAd calls onAdsDismissed;
     * onActivityResult then decodes the returned "text_path" file and adds it as a sticker.
     */
    private void ApplyText() {
        img_textplus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
        img_textplus_back.setVisibility(View.VISIBLE);
        unselectAll();
        tvsave.setText("Save");
        processAd();
        rotateAd();
        resetFilterIcon();
        resetAdjustmentIcon();
        resetFramesIcon();
        try {
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
            }
            clearAdView(false);
            final Intent intent = new Intent(getActivity(), TextActivity.class);

            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    startActivityForResult(intent, 444);
                }
            });


        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Toggles the effects panel. The filter list is built on the first call only; opening the
     * panel also reloads the newest history entry into filtered_img, so filters start from the
     * last saved history image rather than from any colour filter currently set on the view.
     */
    private void ApplyEffectFilter() {
        unselectAll();
        try {

            processAd();
            rotateAd();
            resetAdjustmentIcon();
            resetFramesIcon();
            try {
                if (!filters_loaded) {
                    showFilters();
                    filters_loaded = true;
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            if (effects_hor.getVisibility() == View.VISIBLE) {
                hideView(effects_hor);
                tvsave.setText("Save");
                try {
                    img_effect_back.setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            } else {
                try {
                    img_effect.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                    img_effect_back.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                // get(size - 1) needs at least one history entry; with an empty list it throws,
                // the outer catch logs it and the panel is not shown.
                imageLoader.loadImage(LocalBaseActivity.imageArray.get(LocalBaseActivity.imageArray.size() - 1), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        setProgress(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // The loaded bitmap stays the base for every later ApplayFilterFilesTask
                        // until the panel is opened again or updateUiheight runs for a new photo.
                        filtered_img = loadedImage;
                        setProgress(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress(false);
                    }
                });


                showView(effects_hor);
                tvsave.setText("Done");
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Clears the highlight of the five bar tools; the adjustment icons and the unlock button keep
     * their state.
     */
    private void unselectAll() {
        setUnSelected(img_add_photo, img_add_photo_back);
        setUnSelected(img_textplus, img_textplus_back);
        setUnSelected(img_emoji, img_emoji_back);
        setUnSelected(img_slice, img_slice_back);
        setUnSelected(img_effect, img_effect_back);
    }

    private void setUnSelected(ImageView imageView, ImageView imageViewBack) {
        imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        imageViewBack.setVisibility(View.GONE);
    }

    /**
     * The three reset helpers close the effects, slice and adjustment panels with the fading
     * hideView; an exception is only logged.
     */
    private void resetFilterIcon() {
        try {

            hideView(effects_hor);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void resetFramesIcon() {
        try {

            hideView(pixel_hor);

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void resetAdjustmentIcon() {
        try {

            hideView(ll_bottom_view_color);
            hideView(ll_adjustSeekbar);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Registers the local receiver for packageName + ".UPDATE_ACTION" before UpdateAppData is
     * started, so the receiver is in place before that work begins; for package "a.b" the action
     * is "a.b.UPDATE_ACTION".
     */
    private void initBroadcastReceiver() {
        try {
            updateAppStatusReciever = new UpdateAppStatusReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateAppStatusReciever, intentFilter);
            new com.pelvavex.async.UpdateAppData(getActivity()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only unregisters when initBroadcastReceiver got as far as creating the receiver.
     */
    private void destoryBroadcastReceiver() {
        try {
            if (updateAppStatusReciever != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateAppStatusReciever);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    /**
     * Cleanup runs in one try: if a step throws, the later steps, including unregistering the
     * update receiver, are skipped, but super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            destroyBC();
            Utils.deleteHistoryImages();
            clearAdView(true);

            destoryBroadcastReceiver();

        } catch (Exception e) {
            LogUtils.e(e);
        }

        super.onDestroy();
    }

    /**
     * Bottom-anchored dialog offered on back when there are unsaved edits. Close only dismisses;
     * Save raises the "save_image_count" preference by one (3 becomes 4) and starts
     * SaveFilesTask(true, true), which finishes the activity after a successful save; Exit starts
     * SplashActivity with the CLEAR_TOP and CLEAR_TASK flags and finishes this screen once
     * processDirectAd calls onAdsDismissed.
     */
    public void ShowSaveChangesDialog() {


        final Dialog dialogspinner = new Dialog(Utils.getDialogContext(getActivity()), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflating, wiring and showing all sit inside this check, so if getWindow returns null no
        // dialog appears at all.
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.copyFrom(window.getAttributes());
            wmlp.gravity = Gravity.BOTTOM;

            window.setAttributes(wmlp);

            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_save_change, null);
            TextView tvTitleText = (TextView) dialogLayout.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getTitleTypeface(getActivity()));
            ImageView iv_close_dialog = (ImageView) dialogLayout.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) dialogLayout.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) dialogLayout.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(dialogLayout);
            dialogspinner.show();
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     processAd();
                            rotateAd();
                            dialogspinner.dismiss();

                }
            });
            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     processAd();
                            rotateAd();


                    Utils.setPref(getActivity(), "save_image_count", Utils.getPref(getActivity(), "save_image_count", 0) + 1);
                    dialogspinner.dismiss();
                    new SaveFilesTask(true, true).execute(layout_main_frame);

                }
            });
            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                        rotateAd();

                            dialogspinner.dismiss();
                    final Intent Splash = new Intent(DashActivity.this, SplashActivity.class);
                    Splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                     processDirectAd(getActivity(), new OnAdsListner() {
                         @Override public void onAdsDismissed() {
                             startActivity(Splash);
                             getActivity().finish();                        }
                     });
                }
            });


        }
    }

    /**
     * Back handling walks a fixed order: effects panel, slice panel, adjustment panel,
     * unsaved-edit dialog, save/share overlay, and only then finish. Because updateUiheight sets
     * isEditChange when a photo loads, back offers to save until a save succeeds, which is the
     * only place the flag is cleared.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        tvsave.setText("Save");
        if (effects_hor.getVisibility() == View.VISIBLE) {
            hideView(effects_hor);
            setProgress(false);
        } else if (pixel_hor.getVisibility() == View.VISIBLE) {
            hideView(pixel_hor);
            setProgress(false);
        } else if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
            hideView(ll_bottom_view_color);
            hideView(ll_adjustSeekbar);
            setProgress(false);
        } else if (isEditChange) {
            ShowSaveChangesDialog();
        } else if (lnsaveshare.getVisibility() == View.VISIBLE) {
            lnsaveshare.setVisibility(View.GONE);
            startAndStopAnimationOfView(false, R.anim.fadeout, lnsaveshare);
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setProgress(false);
        LogUtils.d(TAG, "requestCode: " + requestCode);
        LogUtils.d(TAG, "resultCode : " + resultCode);
        // 444 is the text screen and 292 is the image picker. Any other code only clears progress.
        // For 444 and 292, ads are loaded again when Utils.isNetworkAvailable returns true.
        if (requestCode == 444) {

            if (Utils.isNetworkAvailable(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                // The text screen is expected to return a file path in "text_path"; the file is
                // decoded as a bitmap and becomes a sticker, while a missing key, an empty path or
                // an undecodable file adds nothing.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                    String photo_path = data.getStringExtra("text_path");
                    if (photo_path != null && photo_path.length() != 0) {
                        try {
                            Bitmap bm = BitmapFactory.decodeFile(photo_path);
                            if (bm != null) {
                                LogUtils.d(TAG, "decodeFile getHeight is " + bm.getHeight());
                                LogUtils.d(TAG, "decodeFile getHeight is " + bm.getWidth());
                                initBitmapofStiker(bm);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                }
            }
        } else if (requestCode == 292) {
            if (Utils.isNetworkAvailable(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                processAd();
                rotateAd();
                // The picked Uri is resolved to a filesystem path by PathUtils.getPath; when that
                // yields null or an empty string, fileUri keeps its previous value, so the check
                // below may show an earlier pick again.
                if (data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    LogUtils.d(TAG, "tmp_fileUri : " + selectedImage.getPath());
                    String selectedImagePath = PathUtils.getPath(getActivity(), selectedImage);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        LogUtils.d(TAG, "selectedImagePath : " + selectedImagePath);
                        fileUri = new File(selectedImagePath);
                        LogUtils.d(TAG, "fileUri : " + fileUri.getAbsolutePath());
                    }
                }
                if (fileUri != null && fileUri.exists()) {
                    file_path = fileUri.getAbsolutePath();
                    LogUtils.d(TAG, "file_path::" + file_path);
                    // A newly picked photo goes through the same load, fit and history-save path
                    // as the first one; the history list is not cleared here.
                    displayImage(file_path, false);
                } else {
                    alert.show(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            }
        }
    }

    /**
     * Builds the 20 filter models off the UI thread, then marks the first one selected and hands
     * the list to the adapter on the UI thread; the progress indicator covers the whole build.
     */
    private void showFilters() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgress(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    addFilters();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (filters_res.size() > 0) {
                    filters_res.get(0).isSelected = true;
                }
                effectAdpater.addAll(filters_res);
                setProgress(false);
            }
        }.execute();

    }

    /**
     * Both sides are truncated to int, so 0.5 on 2081x1561 gives 1040x780.
     */
    public Bitmap ScaleBitmap(Bitmap bitmap, float factor) {
        // Bitmap.createScaledBitmap throws for a width or height of 0, which a factor small enough
        // to truncate a side to 0 would produce.
        int height = (int) (factor * bitmap.getHeight());
        int width = (int) (factor * bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }


    /**
     * Fits the bitmap to the usable screen width: display width minus the image view's left and
     * right margins, divided by the bitmap width. With a 1080 px display, 20 px margins on each
     * side and a 2080 px wide photo, (1080 - 40) / 2080 = 0.5. The cast needs the view's parent to
     * be a FrameLayout.
     */
    private float getBitmapScalingFactor(Bitmap original_img) {
        int maxWidth = getWindowManager().getDefaultDisplay().getWidth();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img_main_background.getLayoutParams();
        maxWidth = maxWidth - (lp.leftMargin + lp.rightMargin);

        float scalingFactor = (float) maxWidth / (float) original_img.getWidth();

        return scalingFactor;
    }


    private void displayImage(String uri, final boolean isCrop) {
        if (!uri.startsWith("file://")) {
            uri = "file://" + uri;
        }

        LogUtils.d(TAG, "file_path:" + uri);
        MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
        imageLoader.loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtils.d(TAG, "onLoadingStarted");
                setProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.d(TAG, "onLoadingFailed");
                setProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtils.d(TAG, "Image Loaded");
                if (isCrop) {
                    float scalingFactor = getBitmapScalingFactor(loadedImage);
                    Bitmap scaledBitmap = ScaleBitmap(loadedImage, scalingFactor);
                    updateUiheight(scaledBitmap);
                } else updateUiheight(loadedImage);
                // performClick runs mOnClickListener, so the slice panel opens, and on the first
                // load the slice list is built, only when read/write permission is already
                // granted; otherwise the permission dialog opens instead. Because SliceEffect
                // toggles, a load while the slice panel is open closes it.
                ll_img_slice.performClick();
                setProgress(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtils.d(TAG, "onLoadingCancelled");
                setProgress(false);
            }
        });
    }


    /**
     * A null bitmap leaves everything unchanged. Otherwise the image counts as edited from the
     * moment it loads, the bitmap becomes both the original and the filter base, is shown, and
     * getBitmapSize resizes it to the view and saves it as a history entry.
     */
    private void updateUiheight(Bitmap original_img_normal) {
        if (original_img_normal != null) {
            isEditChange = true;
            original_img = original_img_normal;
            filtered_img = original_img;
            img_main_background.setImageBitmap(original_img);
            getBitmapSize(img_main_background);
        }

    }

    /**
     * Works out the size the drawable occupies when fitted inside the measured view. It then
     * rebuilds original_img at that size and stores it as a new history entry. Note that vheight
     * starts as the measured height.
     */
    public void getBitmapSize(ImageView imageView) {
        int vwidth;
        // The view must already be measured: with a measured size of 0 x 0 the computed size is 0
        // x 0 and scaleBitmap returns original_img unchanged. getDrawable must be non-null, which
        // the setImageBitmap in updateUiheight provides.
        int vheight = imageView.getMeasuredHeight();
        int measuredWidth = imageView.getMeasuredWidth();
        int dheight = imageView.getDrawable().getIntrinsicHeight();
        int dwidth = imageView.getDrawable().getIntrinsicWidth();
        // Fits the drawable inside the view keeping its aspect ratio, using integer division. View
        // 1000x800 and drawable 2000x1000: 800/1000 = 0.8 is above 1000/2000 = 0.5, so width
        // limits and the size is 1000 x (1000*1000/2000) = 1000x500. Drawable 1000x2000: 800/2000
        // = 0.4 is at most 1000/1000 = 1, so height limits and the size is (800*1000/2000) x 800 =
        // 400x800.
        if ((float) vheight / dheight <= (float) measuredWidth / dwidth) {
            vwidth = vheight * dwidth / dheight;
        } else {
            vheight = measuredWidth * dheight / dwidth;
            vwidth = measuredWidth;
        }
        LogUtils.d(TAG, "New Width => " + vwidth + " Height => " + vheight);
        // The rescaled bitmap replaces original_img and is written as a history entry; the task
        // then loads the newest entry into the main image view, so what is displayed afterwards
        // comes from the saved file rather than the in-memory bitmap.
        original_img = scaleBitmap(original_img, vwidth, vheight);
        new SaveImageBitmapFromBitmapTask().execute(original_img);

    }


    /**
     * Gives the frame layout a fixed pixel size centred in its parent through the
     * FrameLayout.LayoutParams gravity.
     */
    public void resizeAllImageView(int newwidth, int newheight) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newwidth, newheight);
        layoutParams.gravity = Gravity.CENTER;
        layout_main_frame.setLayoutParams(layoutParams);
    }


    /**
     * Letterboxes the bitmap into an exact maxWidth x maxHeight ARGB_8888 canvas painted black: it
     * scales by the width factor first and falls back to the height factor when that overflows. A
     * 2000x1000 bitmap into 800x800 uses 0.4 and gives 800x400. A 1000x2000 bitmap into 800x800
     * first gives 800x1600, which overflows, so 0.4 gives 400x800. A null bitmap or a non-positive
     * bound returns the input unchanged.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        LogUtils.v(TAG, "MaxWidth and MaxHeight are " + maxWidth + "--" + maxHeight);
        if (maxWidth > 0 && maxHeight > 0 && bitmap != null) {

            // Get current dimensions
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Determine how much to scale: the dimension requiring less scaling is
            // closer to the its side. This way the image always stays inside your
            // bounding box AND either x/y axis touches it.
            float xScale = ((float) maxWidth) / width;
            float yScale = ((float) maxHeight) / height;

            // Scale by width first.
            int newWidth = (int) Math.floor(width * xScale);
            int newHeight = (int) Math.floor(height * xScale);

            // Check to make sure this result fits on the display.
            if (newWidth > maxWidth || newHeight > maxHeight) {
                // Since image ratio is uniform, we need to scale based on the
                // same dimension.
                newWidth = (int) Math.floor(width * yScale);
                newHeight = (int) Math.floor(height * yScale);
            }
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            Bitmap cropBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(cropBitmap);

            final Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

            // Center the scaled image on the black background.
            float left = 0;
            float top = 0;


            // The scaled image fills one axis exactly, so only the other axis has slack to split
            // evenly. For 800x400 in 800x800, 2.0 >= 1.0 gives left 0 and top (800 - 400) / 2 =
            // 200; for 400x800, 0.5 < 1.0 gives left 200 and top 0.
            float wRatio = (float) newWidth / newHeight;
            float maxRatio = (float) maxWidth / maxHeight;

            if (wRatio >= maxRatio) {
                left = 0;
            } else {
                left = (maxWidth - newWidth) / 2f;
            }
            if (wRatio < maxRatio) {
                top = 0;
            } else {
                top = (maxHeight - newHeight) / 2f;
            }


            canvas.drawBitmap(newBitmap, left, top, null);
            return cropBitmap;

        }
        return bitmap;

    }


    /**
     * Dismisses only a showing dialog, then cancels it and drops the reference, so a later call
     * does nothing; failures are logged.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Shows the save/share overlay built into the layout rather than a dialog. Each call clears
     * both image-loader caches, loads the saved file into crop_photo, and rewires the overlay's
     * three buttons to the new image_path: the view with id iv_close_dialog_ss shares the file
     * through Common.share, iv_back_dialog_ss hides the overlay, and tvgoDash starts
     * SplashActivity and finishes this screen once processDirectAd calls onAdsDismissed.
     */
    public void showSaveSharePhotoDialog(final Activity activity, final String image_path) {
        try {
            dismissAlertDialog();
            lnsaveshare.setVisibility(View.VISIBLE);
            startAndStopAnimationOfView(true, R.anim.fadein, lnsaveshare);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            ImageView crop_photo = (ImageView) findViewById(R.id.crop_photo);

            if (image_path.startsWith("file://")) {
                MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
                DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
                imageLoader.displayImage("file://" + image_path, crop_photo);
            } else {
                MemoryCacheUtils.removeFromCache("file://" + image_path, imageLoader.getMemoryCache());
                DiskCacheUtils.removeFromCache("file://" + image_path, imageLoader.getDiskCache());
                imageLoader.displayImage("file://" + image_path, crop_photo);
            }
            ImageView iv_close_dialog_ss = (ImageView) findViewById(R.id.iv_close_dialog_ss);
            iv_close_dialog_ss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.share(activity, image_path, "");
                }
            });
            ImageView iv_back_dialog_ss = (ImageView) findViewById(R.id.iv_back_dialog_ss);
            iv_back_dialog_ss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnsaveshare.setVisibility(View.GONE);
                    startAndStopAnimationOfView(false, R.anim.fadeout, lnsaveshare);
                }
            });
            TextView tvgoDash = (TextView) findViewById(R.id.tvgoDash);
                tvgoDash.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View view) {
                    final Intent Splash = new Intent(DashActivity.this, SplashActivity.class);
                    Splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                     processDirectAd(getActivity(), new OnAdsListner() {
                         @Override public void onAdsDismissed() {
                             startActivity(Splash);
                             getActivity().finish();
                         }
                     });

                }
            });


        } catch (
                Exception e) {
            LogUtils.e(e);
        }
    }


    /**
     * Fades alpha to 0 over 100 ms and sets GONE only when the fade ends, so getVisibility still
     * reports VISIBLE during those 100 ms; below Jelly Bean the view is hidden at once and alpha
     * is left as it was.
     */
    public void hideView(final View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.GONE);
                }
            });
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse of hideView: alpha returns to 1 and VISIBLE is set when the 100 ms fade ends, so
     * a GONE view takes no space until then. A view hidden with hideView keeps alpha 0 until this
     * method or another call restores it.
     */
    public void showView(final View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.VISIBLE);
                }
            });
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single handler for every bar container and the reset button. Read/write permission is
     * checked first; then any sticker in edit mode is released, and the tapped view is matched by
     * identity to run its tool.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean isPermissionRequested = false;

            // Without permission the dialog is opened with Constants.Request_Permission_Read_Write
            // and this tap is dropped.
            if (!canReadWritePermission()) {
                openReadWritePermissionDialog(Constants.Request_Permission_Read_Write);
                isPermissionRequested = true;
            }
            if (isPermissionRequested) {
                return;
            }

            resetFocousofStiker();
            if (v == ll_img_add_photo) {
                ApplyAdjustMent();
                checkForAdjustmentResetImage();
            } else if (v == ll_img_emoji) {
                ApplySticker();
            } else if (v == ll_img_slice) {
                SliceEffect();
            } else if (v == ll_img_textplus) {
                ApplyText();
            } else if (v == ll_img_effect) {
                ApplyEffectFilter();
            } else if (v == ll_img_unlock) {

                if (lock_Status) {
                    lock_Status = false;
                    img_unlock.setImageResource(R.drawable.btn_unlock);
                    tvunlock.setText("Unlock");
                    img_main_background.setOnTouchListener(new MultiTouchListener(myTouchListener));

                } else {
                    lock_Status = true;
                    img_unlock.setImageResource(R.drawable.btn_lock);
                    tvunlock.setText("Lock");
                    img_main_background.setOnTouchListener(null);
                }
            } else if (v == ll_img_save) {
                // When a panel is open the save button acts as Done: it closes that panel,
                // checking them in the same order as onBackPressed, and clears progress. Only with
                // every panel closed does it save, 500 ms later, inside the onAdsDismissed
                // callback, using SaveFilesTask(true, false), which opens the share overlay on
                // success.
                tvsave.setText("Save");
                setProgress(true);
                try {
                    processAd();
                            rotateAd();
                                    if (effects_hor.getVisibility() == View.VISIBLE) {
                                        hideView(effects_hor);
                                        setProgress(false);
                                    } else if (pixel_hor.getVisibility() == View.VISIBLE) {
                                        hideView(pixel_hor);
                                        setProgress(false);
                                    } else if (ll_bottom_view_color.getVisibility() == View.VISIBLE) {
                                        hideView(ll_bottom_view_color);
                                        hideView(ll_adjustSeekbar);
                                        setProgress(false);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                processDirectAd(getActivity(), new OnAdsListner() {
                                                    @Override public void onAdsDismissed() {
                                                        new SaveFilesTask(true, false).execute(layout_main_frame);
                                                    }
                                                });


                                            }
                                        }, 500);
                                    }
                                }  catch (Exception e) {
                    LogUtils.e(e);
                }


            } else if (v == ll_img_brightness) {
                // The first tap on brightness sets it up; repeat taps are skipped until another
                // tool clears the retap flags. If any other tool's value is off its default (100,
                // or 255 for temperature), the current look is baked into the bitmap first,
                // because the slider's new filter would otherwise replace it. For example,
                // contrast left at 130 is kept in the pixels before brightness takes over the
                // slider.
                if (!retapBrightness) {
                    resetRetap();
                    retapBrightness = true;
                    if (ContrastValue != 100 || SaturationValue != 100 ||
                            ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                        rotateAd();

                            resetMainIndicatorView();
                            AdjustmentSelected(img_brightness, img_brightness_back);
                            AdjustmentUnselect(img_saturation, img_saturation_back);
                            AdjustmentUnselect(img_exposure, img_exposure_back);
                            AdjustmentUnselect(img_hue, img_hue_back);
                            AdjustmentUnselect(img_temp, img_temp_back);

                            if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                                ll_adjustSeekbar.setVisibility(View.VISIBLE);
                            }
                            FromBrightness = true;
                            adjustSeekbarMaxAndProgress();
                            seekbar_adjust_color.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            } else if (v == ll_img_contrast) {
                if (!retapContrast) {
                    resetRetap();
                    retapContrast = true;
                    if (BrightnessValue != 100 || SaturationValue != 100 ||
                            ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                       rotateAd();

                                resetMainIndicatorView();

                                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                                    ll_adjustSeekbar.setVisibility(View.VISIBLE);
                                }
                                FromContrast = true;
                                adjustSeekbarMaxAndProgress();
                                seekbar_adjust_color.setVisibility(View.VISIBLE);


                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            } else if (v == ll_img_saturation) {

                if (!retapSaturation) {
                    if (BrightnessValue != 100 || ContrastValue != 100 ||
                            ExposureValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }

                    resetRetap();

                    retapSaturation = true;
                    try {
                        processAd();
                        rotateAd();

                            resetMainIndicatorView();
                            AdjustmentSelected(img_saturation, img_saturation_back);
                            AdjustmentUnselect(img_brightness, img_brightness_back);
                            AdjustmentUnselect(img_exposure, img_exposure_back);
                            AdjustmentUnselect(img_hue, img_hue_back);
                            AdjustmentUnselect(img_temp, img_temp_back);

                            if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                                ll_adjustSeekbar.setVisibility(View.VISIBLE);
                            }
                            FromSaturation = true;
                            adjustSeekbarMaxAndProgress();
                            seekbar_adjust_color.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            } else if (v == ll_img_exposure) {
                if (!retapExposure) {
                    resetRetap();
                    retapExposure = true;
                    if (BrightnessValue != 100 || ContrastValue != 100 ||
                            SaturationValue != 100 || HueValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                        rotateAd();


                                resetMainIndicatorView();
                                AdjustmentSelected(img_exposure, img_exposure_back);
                                AdjustmentUnselect(img_brightness, img_brightness_back);
                                AdjustmentUnselect(img_saturation, img_saturation_back);
                                AdjustmentUnselect(img_hue, img_hue_back);
                                AdjustmentUnselect(img_temp, img_temp_back);

                                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                                    ll_adjustSeekbar.setVisibility(View.VISIBLE);
                                }
                                FromExposure = true;
                                adjustSeekbarMaxAndProgress();
                                seekbar_adjust_color.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            } else if (v == ll_img_hue) {
                if (!retapHue) {
                    resetRetap();
                    retapHue = true;
                    if (BrightnessValue != 100 || ContrastValue != 100 ||
                            SaturationValue != 100 || ExposureValue != 100 || TempValue != 255) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    try {
                        processAd();
                        rotateAd();


                                resetMainIndicatorView();
                                AdjustmentSelected(img_hue, img_hue_back);
                                AdjustmentUnselect(img_brightness, img_brightness_back);
                                AdjustmentUnselect(img_saturation, img_saturation_back);
                                AdjustmentUnselect(img_exposure, img_exposure_back);
                                AdjustmentUnselect(img_temp, img_temp_back);

                                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                                    ll_adjustSeekbar.setVisibility(View.VISIBLE);
                                }
                                FromHue = true;
                                adjustSeekbarMaxAndProgress();
                                seekbar_adjust_color.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            } else if (v == ll_img_temp) {
                if (!retapTemp) {
                    if (BrightnessValue != 100 || ContrastValue != 100 ||
                            SaturationValue != 100 || ExposureValue != 100 || HueValue != 100) {
                        loadNewBitmaptoImageView(img_main_background);
                    }
                    resetRetap();
                    retapTemp = true;
                    try {
                        processAd();
                        rotateAd();


                                resetMainIndicatorView();
                                AdjustmentSelected(img_temp, img_temp_back);
                                AdjustmentUnselect(img_brightness, img_brightness_back);
                                AdjustmentUnselect(img_saturation, img_saturation_back);
                                AdjustmentUnselect(img_exposure, img_exposure_back);
                                AdjustmentUnselect(img_hue, img_hue_back);

                                FromTemp = true;
                                adjustSeekbarMaxAndProgress();

                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            } else if (v == ll_reset_adjustment) {
                // Reset acts only when the slider is off its midpoint, getMax() / 2, which is 100
                // for the 0..200 tools and 255 for temperature. Moving the slider back fires the
                // listener, which sets a filter for the midpoint; clearing the colour filter
                // afterwards leaves the view with none, so the order of these two calls matters.
                if (seekbar_adjust_color.getMax() / 2 != seekbar_adjust_color.getProgress()) {
                    adjustSeekbarMaxAndProgress();
                    img_main_background.setColorFilter(null);

                }
            }
        }

    };

    /**
     * Runnable that only clears the progress indicator.
     */
    Runnable Dummy = new Runnable() {
        @Override
        public void run() {
            setProgress(false);
        }
    };

    /**
     * Every change re-creates the whole colour filter for the active tool only; setColorFilter
     * replaces the previous one, so other tools' effects survive only if loadNewBitmaptoImageView
     * baked them in beforehand.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtils.i(TAG, "Adjust Seekbar:- " + progress);
            isFromAdjustMent = true;

            if (FromBrightness) {
                LogUtils.v(TAG, "Brightness Adjust Seekbar");
                BrightnessValue = progress;

                int value;
                // Maps 0..200 to -100..100 around the midpoint: progress 160 gives 60 and 40 gives
                // -60. The branch for exactly 100 gives 0, the same as the subtraction would.
                if (BrightnessValue != 100) {
                    value = BrightnessValue - 100;
                } else {
                    value = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilterGenerator.adjustBrightness(value));
            } else if (FromContrast) {
                LogUtils.v(TAG, "Contrast Adjust Seekbar");
                ContrastValue = progress;
                int value;
                if (ContrastValue != 100) {
                    value = ContrastValue - 100;
                } else {
                    value = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilterGenerator.adjustContrast(value));
            } else if (FromSaturation) {
                LogUtils.v(TAG, "Saturation Adjust Seekbar");
                SaturationValue = progress;
                int value;
                if (SaturationValue != 100) {
                    value = SaturationValue - 100;
                } else {
                    value = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilterGenerator.adjustSaturation(value));
            } else if (FromExposure) {
                LogUtils.v(TAG, "Exposure Adjust Seekbar");
                ExposureValue = progress;
                int value;
                if (ExposureValue != 100) {
                    value = ExposureValue - 100;
                } else {
                    value = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilterGenerator.adjustExposure(value));
            } else if (FromHue) {
                LogUtils.v(TAG, "Hue Adjust Seekbar");
                HueValue = progress;
                int value;
                if (HueValue != 100) {
                    value = HueValue - 100;
                } else {
                    value = 0;
                }
                checkForAdjustmentResetImage();
                img_main_background.setColorFilter(ColorFilterGenerator.adjustHue(value));
            } else if (FromTemp) {
                LogUtils.v(TAG, "Temp Adjust Seekbar");
                // Temperature passes the raw 0..510 progress to ColorFilterGenerator, and its
                // reset icon is keyed to 255 rather than the 100 that checkForAdjustmentResetImage
                // uses.
                TempValue = progress;
                img_main_background.setColorFilter(ColorFilterGenerator.adjustTemperature(TempValue));

                if (seekbar_adjust_color.getProgress() == 255) {
                    img_reset_adjustment.setImageResource(R.drawable.ic_reset_disable);
                    ll_reset_adjustment.setOnClickListener(null);
                } else {
                    img_reset_adjustment.setImageResource(R.drawable.ic_reset);
                    ll_reset_adjustment.setOnClickListener(mOnClickListener);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private boolean retapBrightness = false;
    private boolean retapContrast = false;
    private boolean retapSaturation = false;
    private boolean retapExposure = false;
    private boolean retapHue = false;
    private boolean retapTemp = false;

    /**
     * Defaults equal the slider midpoints, and the click handler compares against exactly these
     * numbers to decide whether another tool's adjustment must be baked in before switching; each
     * value stays as last set until its tool's slider stores a new one.
     */
    private int BrightnessValue = 100;
    private int ContrastValue = 100;
    private int ExposureValue = 100;
    private int HueValue = 100;
    private int SaturationValue = 100;
    private int TempValue = 255;


    /**
     * Filled with 54 slice models by addSlicing; a model's position is also the number in the
     * "slice_" drawable it selects.
     */
    private ArrayList<PixelModel> pixel_res = new ArrayList<>();

    private boolean isFromFilter = false;
    private boolean isFromAdjustMent = false;
    private boolean isFromFrames = false;

    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * Turned on by loading a photo, adding or editing a sticker, choosing a filter or slice, and
     * touching the photo; turned off only after SaveFilesTask saves, and onBackPressed uses it to
     * decide whether to offer ShowSaveChangesDialog.
     */
    boolean isEditChange = false;
    private ArrayList<String> framesData = new ArrayList<>();

    private ArrayList<FrameModel> frame_res = new ArrayList<>();

    /**
     * Passed with photo_type to Utils.saveImage for every saved result.
     */
    private int image_quality = 100;
    private String photo_type = "jpg";
    private ArrayList<FilterModel> filters_res = new ArrayList<>();
    /**
     * Registered in initBC with registerReceiver, not the local manager, for the action
     * "ACTION_DASH_STICKER"; a broadcast carrying a "sticker_path" extra is loaded and added as a
     * sticker, and one without it is ignored.
     */
    BroadcastReceiver bc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: bcc ");
            if (intent.getAction().equals("ACTION_DASH_STICKER")) {

                Bundle data = intent.getExtras();
                if (data != null && data.containsKey("sticker_path")) {
                    initImageLoader();
                    String stickerPath = data.getString("sticker_path");
                    LogUtils.d(TAG, "sticker_path:--NEW " + stickerPath);
                    loadBitmapofStickerPhoto(stickerPath);
                }
            }
        }
    };


    /**
     * -1 until initPathForFrames counts the frames folder; the count from preferences defaults to
     * that disk count when nothing is stored.
     */
    int TotalFileCount = -1;
    int TotalFileCountFromPref = 0;
    /**
     * Base name for both the frames folder and its zip archive under Constants.APP_FOLDER.
     */
    private String filename="frames";

    /**
     * Registration errors are printed, not thrown; destroyBC does the same, where
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void initBC() {
        try {
            registerReceiver(bc, new IntentFilter("ACTION_DASH_STICKER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyBC() {
        try {
            unregisterReceiver(bc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    String frameRootFolder;
    String UnZiproot;
    String Ziproot;

    /**
     * Everything is rooted at Constants.APP_FOLDER. The frames folder is Constants.APP_FOLDER + "frames", and the archive is Constants.APP_FOLDER +
     * "frames.zip", which is extracted into Constants.APP_FOLDER itself.
     */
    private void initPathForFrames() {
        // Plain string concatenation: Constants.APP_FOLDER has to end with a path separator, or
        // "frames" would be glued onto its last name.
        frameRootFolder = Constants.APP_FOLDER + filename;
        UnZiproot = Constants.APP_FOLDER;
        Ziproot = Constants.APP_FOLDER + filename +".zip";

        frameRootDir = new File(frameRootFolder);
        if (!frameRootDir.exists()) {
            frameRootDir.mkdirs();
        }

        // getfileSize appends to the fileList field without clearing it; the list is still empty
        // here, so the count covers only this folder.
        TotalFileCount = getfileSize(frameRootDir);
        TotalFileCountFromPref = Utils.getPref(this, "FRAME_FILE_TOTAL_COUNT", TotalFileCount);

        LogUtils.v(TAG, "TotalFileCount==>" + TotalFileCount);

        // Decides whether to unpack frames again. The stored count defaults to the current one, so
        // with no stored value only an empty folder triggers it. Fresh install: 0 on disk and 0
        // stored, so the assets are copied. After extraction, say 120 is stored; the next start
        // counts 120 and skips. If one file goes missing, 119 differs from 120 and unpacking runs
        // again, unless frames/stickers already exists, which blocks it in every case.
        if (TotalFileCountFromPref != TotalFileCount || (TotalFileCount == 0 && TotalFileCountFromPref == 0)) {
            if (!new File(frameRootDir + "/stickers").exists()) {

                COPYAZIP();


            }
        }

    }

    private File frameRootDir;
    ArrayList<File> fileList = new ArrayList<>();

    public int getfileSize(File dirr) {

        // Counts directories and ".data" files at every depth into the shared fileList; the
        // recursive call's return value is not used because its additions land in the same list. A
        // frames folder holding a stickers directory with a.data and b.png counts 2. Callers must
        // clear fileList first or earlier entries are counted again.
        File[] fList = dirr.listFiles();
        int count = 0;
        if (fList != null && fList.length > 0) {

            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    fileList.add(fList[i]);
                    getfileSize(fList[i]);
                } else {
                    if (fList[i].getName().endsWith(".data")) {
                        fileList.add(fList[i]);
                    }
                }
            }
        }
        count = fileList.size();


        return count;
    }

    /**
     * Chains two background steps: copy the frames assets, then extract the zip from
     * onPostExecute, so extraction starts only after the copy has finished. onPreExecute's delete
     * removes the frames folder only when it is empty, since File.delete does not remove a
     * non-empty directory.
     */
    private void COPYAZIP() {

        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                frameRootDir.delete();


            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    CopyAssets();

                } catch (Exception e) {
                    LogUtils.e(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);


                extractZIP();


            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        }.execute();

    }

    /**
     * Lists the "frames" asset folder. If listing fails, files stays null, the loop throws, and
     * COPYAZIP's catch logs it; extraction is still started afterwards.
     */
    private void CopyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("frames");
        } catch (IOException e) {
            LogUtils.d("tag", e.getMessage());
        }
        // Every file under assets/frames is copied flat into Constants.APP_FOLDER under the same name. A failure on
        // one file is logged and the loop moves on to the next.
        for (String name : files) {
            System.out.println("File name => " + name);
            try {
                InputStream in = assetManager.open("frames/" + name);

                LogUtils.d(TAG, "assets Path : frames/" + name);
                OutputStream out = new FileOutputStream(Constants.APP_FOLDER + name);
                LogUtils.d(TAG, "Storage Path: " + Constants.APP_FOLDER + name);
                copyFile(in, out);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage());
            }

        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1; it neither flushes nor closes, which
        // CopyAssets does after it.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Runs extractFolder off the UI thread, then on the UI thread recounts the folder, stores the
     * count and removes the zip.
     */
    public void extractZIP() {

        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    extractFolder(Ziproot, UnZiproot);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The count is stored only after extraction. The next start then compares the disk
                // count against this value, counted afresh.
                fileList.clear();
                Utils.setPref(getActivity(), "FRAME_FILE_TOTAL_COUNT", getfileSize(frameRootDir));
                // Deletion is tried three ways while the file still exists: File.delete, then
                // delete on the canonical path, then Context.deleteFile with just the file name,
                // which only looks in the app's private files directory.
                File zip_folder = new File(Ziproot);
                zip_folder.delete();
                if (zip_folder.exists()) {
                    try {
                        zip_folder.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (zip_folder.exists()) {
                        getApplicationContext().deleteFile(zip_folder.getName());
                    }
                }

            }

            @Override
            protected void onProgressUpdate(String... values) {
            }
        }.execute();

    }

    /**
     * Opens the archive with ZipFile and walks its entries, writing each file entry under
     * extractFolder at its entry name through 2 KB buffers. Any exception ends the walk and is
     * only logged, so entries after the failing one are not written.
     */
    public void extractFolder(String zipFile, String extractFolder) {
        try {
            File file = new File(zipFile);
            ZipFile zipFile1 = new ZipFile(file);
            new File(extractFolder).mkdir();
            Enumeration zipfileEnum = zipFile1.entries();
            String zipSlipCanonicalPath;
            while (zipfileEnum.hasMoreElements()) {
                ZipEntry item = (ZipEntry) zipfileEnum.nextElement();
                String name = item.getName();

                zipSlipCanonicalPath = new File(file, item.getName()).getCanonicalPath();
                if (zipSlipCanonicalPath.startsWith(String.valueOf(file))) {
                    LogUtils.d(TAG, "extractFolder: --- zip entry canonical path: " + zipSlipCanonicalPath);
                    LogUtils.d(TAG, "extractFolder: ---- is valid::::: " + !zipSlipCanonicalPath.startsWith(String.valueOf(file)));
                    LogUtils.d(TAG, "extractFolder: --- zipEntry Name:: " + name);
                    LogUtils.d(TAG, "extractFolder: --- new path:: " + extractFolder);
                    File destinationFile = new File(extractFolder, name);
                    File destinationParent = destinationFile.getParentFile();
                    LogUtils.d(TAG, "extractFolder: ---- destination file: " + destinationFile.getPath().toString());
                    LogUtils.d(TAG, "extractFolder: ---- destination file parent: " + destinationParent.getPath().toString());
                    LogUtils.d(TAG, "extractFolder: ---- destination get canonical path:  " + destinationParent.getCanonicalPath());
                    // Parent directories are created for every entry; a directory entry such as
                    // "stickers/" only gets its parent created, and the directory itself appears
                    // when a file inside it is written.
                    destinationParent.mkdirs();
                    if (!item.isDirectory()) {

                        BufferedInputStream is = new BufferedInputStream
                                (zipFile1.getInputStream(item));
                        int currentByte;

                        byte data[] = new byte[2048];

                        FileOutputStream fos = new FileOutputStream(destinationFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos,
                                2048);

                        // read returns up to 2048 bytes; only the count actually read is written,
                        // so a short final block is not padded.
                        while ((currentByte = is.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();

                    }
                }
            }
            zipFile1.close();

        } catch (Exception e) {
            LogUtils.d(TAG, "ERROR: " + e.getMessage());
        }
    }


    public void checkForAdjustmentResetImage() {
        // Midpoint 100 disables reset by removing the container's click listener and showing the
        // disabled icon; any other progress re-enables it. Temperature, whose midpoint is 255,
        // updates the icon in the slider listener instead.
        if (seekbar_adjust_color.getProgress() == 100) {
            img_reset_adjustment.setImageResource(R.drawable.ic_reset_disable);
            ll_reset_adjustment.setOnClickListener(null);
        } else {
            img_reset_adjustment.setImageResource(R.drawable.ic_reset);
            ll_reset_adjustment.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Bottom-anchored confirmation that reverts to the first history image. Save shows
     * imageArray.get(0), keeps only that entry, empties the redo list and hides the frame view;
     * close and exit only dismiss. The revert needs a non-empty history, since get(0) throws
     * otherwise.
     */
    private void openResetDialog() {
        final Dialog dialogspinner = new Dialog(Utils.getDialogContext(getActivity()), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.copyFrom(window.getAttributes());
            wmlp.gravity = Gravity.BOTTOM;

            window.setAttributes(wmlp);

            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_reset_change, null);
            TextView tvTitleText = (TextView) dialogLayout.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getTitleTypeface(getActivity()));
            ImageView iv_close_dialog = (ImageView) dialogLayout.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) dialogLayout.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) dialogLayout.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(dialogLayout);
            dialogspinner.show();
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processAd();
                        rotateAd();
                                dialogspinner.dismiss();

                }
            });
            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();

                    imageLoader.displayImage(LocalBaseActivity.imageArray.get(0),
                            img_main_background);
                    LocalBaseActivity.imageArray.subList(1, LocalBaseActivity.imageArray.size()).clear();
                    LocalBaseActivity.imageArrayRedo.clear();
                    LocalBaseActivity.imageArrayRedo = new ArrayList<>();
                    frame.setVisibility(View.GONE);
                    dialogspinner.dismiss();
                }

            });
            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                        rotateAd();

                                dialogspinner.dismiss();

                }
            });


        }
    }


    public void startAndStopAnimationOfView(final boolean isShow, int animId, final View view) {
        // Visibility is switched when the animation starts, not when it ends, so a view being
        // shown is visible for the whole fade; each caller also sets visibility itself before
        // calling.
        Animation anim = AnimationUtils.loadAnimation(DashActivity.this, animId);
        view.startAnimation(anim);


        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (isShow) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Builds the slice list on the first call, then toggles the slice panel and its icon
     * highlight. Because displayImage clicks the slice button after each load, the first load with
     * permission granted opens this panel and shows slice 1.
     */
    private void SliceEffect() {

        try {
            if (!pixel_loaded) {
                showSlicing();
                pixel_loaded = true;
            }
        } catch (Exception e) {
            try {
                LogUtils.e(e);
            } catch (Exception e1) {
                LogUtils.e(e1);
            }
        }


        if (pixel_hor.getVisibility() == View.VISIBLE) {
            hideView(pixel_hor);
            try {
                img_slice.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
                img_slice_back.setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            showView(pixel_hor);
            try {
                img_slice.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                img_slice_back.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }


    }

    /**
     * Builds the 54 models off the UI thread, then preselects position 1: its Pixel text
     * "slice_thumb_1" is not "slice_thumb_0", so drawable "slice_1" goes into the overlay and the
     * image counts as edited. The get(1) after the size check assumes at least two models, which
     * addSlicing provides.
     */
    private void showSlicing() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                Log.e(TAG, "onPreExecute: --- ");


                setProgress(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Log.e(TAG, "doInBackground: ----");
                    addSlicing();
                } catch (Exception e) {
                    LogUtils.e(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.e("b", "clickedpost");

                super.onPostExecute(aVoid);
                if (pixel_res.size() > 1) {
                    pixel_res.get(1).isSelected = true;

                }

                pixelAdapter.addAll(pixel_res);

                if (pixel_res.get(1).isSelected) {
                    isEditChange = true;
                    String path = "slice_1";


                    String text = pixel_res.get(1).Pixel;

                    LogUtils.d("string", "check" + text);


                    if (!text.matches("slice_thumb_0")) {
                        int pxid = getResources().getIdentifier(path, "drawable", getPackageName());
                        pixel.setImageResource(pxid);
                        setProgress(false);
                    } else {
                        pixel.setImageResource(R.drawable.transperent_full);
                        LogUtils.d("data", "checkEffect click");
                        setProgress(false);

                    }
                }

                setProgress(false);
            }
        }.execute();
    }

    private void addSlicing() {
        Log.e(TAG, "addSlicing: -----");

        // Clears first so a second call does not duplicate entries, then adds "slice_thumb_0"
        // through "slice_thumb_53", all unselected; it runs on a background thread from
        // showSlicing.
        pixel_res.clear();
        for (int i = 0; i < 54; i++) {
            pixel_res.add(new PixelModel("slice_thumb_" + i, false));
            Log.e("b", "clicked" + pixel_res);
        }
        Log.e(TAG, "addSlicing: pixel_hor size: " + pixel_res.size());

    }

    public void resetFocousofStiker() {
        // mCurrentView is kept after edit mode is switched off, so a later setCurrentEdit or
        // onEdit can still hand edit mode over from it.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    public void loadBitmapofStickerPhoto(String sticker_path) {
        LogUtils.d(TAG, "sticker_path OLD:" + sticker_path);
        if (!sticker_path.startsWith("file://")) {
            sticker_path = "file://" + sticker_path;
        }
        MemoryCacheUtils.removeFromCache(sticker_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(sticker_path, imageLoader.getDiskCache());
        imageLoader.loadImage(sticker_path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(true);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap photoImg) {
                setProgress(false);

                if (photoImg != null) {
                    LogUtils.d(TAG, " photoImg.getHeight():" + photoImg.getHeight());
                    LogUtils.d(TAG, "photoImg.getWidth():" + photoImg.getWidth());

                    initBitmapofStiker(photoImg);

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                setProgress(false);
            }
        });
    }

    public void initBitmapofStiker(Bitmap photoImg) {
        try {
            if (photoImg != null) {
                isEditChange = true;
                // Each sticker is a full-size StickerView centred in mContentRootView and tracked
                // in mViews. Delete removes it from both; onEdit moves edit mode to the touched
                // sticker, relying on mCurrentView being non-null, which setCurrentEdit below
                // ensures once a sticker exists.
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(photoImg);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        mViews.remove(stickerView);
                        mContentRootView.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        isEditChange = true;
                        mCurrentView.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootView.addView(stickerView, lp);
                mViews.add(stickerView);
                setCurrentEdit(stickerView);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }

            mCurrentView = stickerView;
            stickerView.setInEdit(true);

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }


    /**
     * Saves a fitted bitmap as the next history file, named by the current history size: with 0
     * entries it is "0", with 3 it is "3". The returned path goes to addImageArray and the newest
     * entry is then displayed through the image loader. A null bitmap or a failed save returns
     * null.
     */
    private class SaveImageBitmapFromBitmapTask extends AsyncTask<Bitmap, Void, String> {
        ImageView v;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        @Override
        protected String doInBackground(Bitmap... bm) {
            String name = null;
            try {
                String file_name = String.valueOf(LocalBaseActivity.imageArray.size());

                if (bm[0] != null) {
                    LogUtils.d(TAG, "file_name --> " + file_name);
                    name = Utils.saveHistoryImage(getActivity(), bm[0], file_name);
                }
            } catch (Exception e) {
                LogUtils.e(getActivity(), "SaveFilesTask", e);
            }
            return name;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

                setProgress(false);
            addImageArray(path);

            LogUtils.i(TAG, "imageArrayU ==> " + LocalBaseActivity.imageArray.size());

            imageLoader.displayImage(
                    LocalBaseActivity.imageArray.get(LocalBaseActivity.imageArray.size() - 1),
                    img_main_background);
            setProgress(false);


        }

    }


    /**
     * Renders one lookup filter over filtered_img. Every run starts from filtered_img, so filters
     * do not stack: picking position 5 after position 3 replaces the first result. The field
     * default of 1 is overwritten by the only constructor, and the result is displayed without
     * adding a history entry.
     */
    private class ApplayFilterFilesTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap bm;
        int position = 1;

        public ApplayFilterFilesTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        @Override
        protected Bitmap doInBackground(Void... strings) {

            try {
                // bm is set before the branch, so position 0 and a render that throws both return
                // filtered_img.
                bm = filtered_img;

                if (position == 0) {
                    bm = filtered_img;
                } else {
                    // Filter list index k maps to drawable "lookup" + (k - 1); with 20 models this
                    // uses lookup0 to lookup18. The lookup bitmap is decoded afresh on each run.
                    int i = position - 1;
                    filter.setBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
                            "lookup" + i, "drawable", getPackageName())));
                    gpuImage.setImage(bm);
                    gpuImage.setFilter(filter);
                    bm = gpuImage.getBitmapWithFilterApplied();

                }
            } catch (Exception e) {
                LogUtils.e(e);

            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            setProgress(false);
            if (bitmap != null) {
                img_main_background.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Renders the frame layout into one bitmap via Utils.getViewBitmap and saves it. isFinish is
     * tested before isShare, so (true, true) finishes after the save and shows no overlay, while
     * (true, false) shows the share overlay.
     */
    private class SaveFilesTask extends AsyncTask<FrameLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;


        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        @Override
        protected String doInBackground(FrameLayout... arrayIv) {
            String name = null;
            try {
                // The name ends with whole seconds: a clock of 12345678 ms gives the suffix 12345.
                // It is written to the activity's file_name field, not a local.
                file_name = "Slice Photo Effect- Creative Photo Art_" + (System.currentTimeMillis() / 1000);
                Bitmap bitmap1 = Utils.getViewBitmap(arrayIv[0]);
                if (bitmap1 != null) {
                    name = Utils.saveImage(getActivity(), bitmap1, file_name, image_quality, photo_type);
                }
            } catch (Exception e) {
                LogUtils.e(getActivity(), "SaveFilesTask", e);
            }
            return name;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "onPostExecute: result" + s);
            try {
                setProgress(false);
                if (s != null && s.length() != 0) {
                    isEditChange = false;
                    addImageArray("file://" + s);
                    if (isFinish) {
                        processDirectAd(getActivity(), new OnAdsListner() {
                            @Override public void onAdsDismissed() {
                                getActivity().finish();
                            }
                        });
                    } else if (isShare) {

                        showSaveSharePhotoDialog(getActivity(), s);

                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                LogUtils.e(e);
            }
        }


    }

    /**
     * Parses the ".SPLASH_DATA" extra as JSON into ResponceData with Gson. Status 1 or 2 clears
     * the service-not-responding preference and stores the ad-disabled preference from
     * disabled_ad, calling removeAd when it is 1; status 3 sets that preference and shows the
     * no-service alert; any other status or an empty payload changes nothing.
     */
    private class UpdateAppStatusReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());

            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                LogUtils.d(TAG, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String res = bundle.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (res != null && res.length() > 0) {
                        LogUtils.d(TAG, "UpdateAppData response:" + res);
                        Type type = new TypeToken<ResponceData>() {
                        }.getType();
                        ResponceData responceData = new Gson().fromJson(res, type);
                        if (responceData != null && (responceData.statuscode == 1 || responceData.statuscode == 2)) {
                            Utils.setPref(getActivity(), Constants.Preference_Service_Not_Responding, false);
                            if (responceData.disabled_ad == 1) {
                                Utils.setPref(getActivity(), Constants.PERF_AD_DISABLED, true);
                                removeAd();

                            } else {
                                Utils.setPref(getActivity(), Constants.PERF_AD_DISABLED, false);
                            }
                            // The update alert appears only for update_app 1 or 2, and only when
                            // current_version_code is greater than the value Utils.getVersionCode returns.
                            if (responceData.meta_values != null && (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2)) {
                                if (responceData.meta_values.current_version_code > Utils.getVersionCode(getActivity())) {
                                    alert.showUpdate(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
                                }
                            }
                        } else if (responceData != null && responceData.statuscode == 3) {
                            Utils.setPref(getActivity(), Constants.Preference_Service_Not_Responding, true);
                            alert.showNoService(getActivity(), getString(R.string.no_service_available), false, true);
                        }

                    }
                }
            }


        }
    }

    UpdateAppStatusReciever updateAppStatusReciever;

    private void addFilters() {
        filters_res.clear();
        // Clears and refills the list with 20 unselected models "filter_0" to "filter_19"; the
        // list position, not the name, selects the lookup drawable.
        for (int i = 0; i < 20; i++) {
            filters_res.add(new FilterModel("filter_" + i, false));
        }
    }


    TouchCallback myTouchListener = new TouchCallback() {
        @Override
        public void callback(View view, MotionEvent event) {
            // Releases sticker edit mode on every reported event and marks the image edited on
            // ACTION_DOWN; move and up do nothing more.
            resetFocousofStiker();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isEditChange = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }

    };

}
