/*
 * Lets the user adjust a sticker image passed in by the launching intent and hands the result back
 * by broadcast. The image is loaded asynchronously, run through a color filter into color_bitmap,
 * and shown; the first load also writes the untouched sticker to a fixed PNG file, which sets
 * pictureFile. Moving the seek bar builds a faded copy in transBitmap and sets flagsave to "1",
 * which makes a later save write that copy instead of color_bitmap. Saving, from the save button
 * or the back-press dialog, overwrites the same file, broadcasts its path with action
 * "ACTION_DASH_STICKER" and finishes the activity.
 */
package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.Object.ColorModel;
import com.pelvavex.photosuit.utils.LogUtils;
import com.pelvavex.photosuit.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickerEditActivity extends LocalBaseActivity implements SeekBar.OnSeekBarChangeListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set by storeImage; it holds the output file after a successful write and null after a failed
     * one.
     */
    File pictureFile;
    /**
     * flag starts at "0" and becomes "1" after the first completed load; color is the tint passed
     * to changeBitmapColor.
     */
    String flag, color;
    ArrayList<ColorModel> color_data = new ArrayList<>();
    private ImageView img_stiker;
    ImageView img_save;
    private String stiker_path;
    private SeekBar seekbar_adjust;
    Bitmap sticker_bitmap, color_bitmap, transBitmap;
    /**
     * "0" saves color_bitmap and "1" saves transBitmap; only onProgressChanged switches it to "1".
     */
    String flagsave = "0";
    /**
     * Only the declaration assigns this, so onBackPressed always opens the save-changes dialog.
     */
    private boolean isEditChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        // Both values must be set before initView starts the load, because the load callback reads
        // them. With alpha zero in "#00000000", the SRC_ATOP filter leaves each pixel as it is, so
        // the shown image matches the loaded sticker.
        flag = "0";
        color = "#00000000";
        initImageLoader();
        initView();
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                processAd();
                rotateAd();

                try {
                    // pictureFile is set by the store on first load, so the log line depends on
                    // that load having finished.
                    LogUtils.d(TAG, "" + pictureFile.getAbsolutePath());
                    if (flagsave.equals("0")) {
                        storeImage(color_bitmap);
                    } else {
                        storeImage(transBitmap);
                    }
                    Intent passingIntent = new Intent();
                    passingIntent.setAction("ACTION_DASH_STICKER");
                    Bundle b = new Bundle();
                    b.putString("sticker_path", pictureFile.getAbsolutePath());
                    passingIntent.putExtras(b);
                    sendBroadcast(passingIntent);
                    finish();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
        // The ad layout is only filled when a network connection is available.
        if (Utils.isNetworkAvailable(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }

    }

    private void initView() {
        img_stiker = (ImageView) findViewById(R.id.img_stiker);
        img_save = (ImageView) findViewById(R.id.img_save_sticker);
        seekbar_adjust = (SeekBar) findViewById(R.id.seekbar_adjust);
        seekbar_adjust.setOnSeekBarChangeListener(this);
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        color_data.clear();

        // getExtras() is read directly, so the launching intent is expected to carry extras;
        // without the "sticker_path" key nothing is loaded.
        if (intent.getExtras().containsKey("sticker_path")) {
            stiker_path = intent.getStringExtra("sticker_path");
            LogUtils.d(TAG, "stiker_path: " + stiker_path);
            if (!stiker_path.startsWith("file://"))
                stiker_path = "file://" + stiker_path;

            LogUtils.d(TAG, "stiker_path: " + stiker_path);
            imageLoader.loadImage(stiker_path, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The filtered copy is a new bitmap, so sticker_bitmap keeps the unmodified
                    // pixels.
                    sticker_bitmap = loadedImage;
                    color_bitmap = changeBitmapColor(sticker_bitmap, Color.parseColor(color));
                    img_stiker.setImageBitmap(color_bitmap);
                    // Save the original sticker once on first load
                    if (flag.equals("0")) {
                        flag = "1";
                        storeImage(sticker_bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Every call writes the same file, so a later save overwrites the copy stored on first load.
     * pictureFile is null when the directory cannot be created or the file cannot be written, so
     * the save handlers then send nothing and stay on this screen.
     */
    private void storeImage(Bitmap image) {
        pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            pictureFile = null;
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            pictureFile = null;
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    private File getOutputMediaFile() {
        // The directory is the hidden ".TEMP" folder at the root of external storage; mkdirs
        // failing yields null instead of a file.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // The name is fixed, so every call returns the same file whether or not it already exists.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "img.png");
        return mediaFile;
    }


    // Tints the bitmap with the given color; only the SRC_ATOP result is returned
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap,
                                           int color) {
        Bitmap resultBitmap = sourceBitmap;
        Paint paint = new Paint();
        // The bitmap is ARGB_8888 and the same size as the source, so transparent areas of the
        // sticker stay transparent.
        Bitmap mutableBitmap = Bitmap.createBitmap(
                resultBitmap.getWidth(),
                resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        paint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(resultBitmap, 0, 0, paint);

        // A fresh bitmap and canvas replace the first ones, so the OVERLAY drawing does not feed
        // into the returned result.
        mutableBitmap = Bitmap.createBitmap(resultBitmap.getWidth(),
                resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mutableBitmap);
        paint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(resultBitmap, 0, 0, paint);

        return mutableBitmap;
    }

    /**
     * Draws src into a new cleared bitmap with the paint's alpha set to value, which scales every
     * pixel's opacity; for example value 128 gives about half opacity and 0 gives a fully
     * transparent copy. The source bitmap is not changed.
     */
    public Bitmap makeTransparent(Bitmap src, int value) {

        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap transBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(transBitmap);
        // Clears the new bitmap to fully transparent so only the faded sticker ends up in it.
        tempCanvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();


        paint.setAlpha(value);
        tempCanvas.drawBitmap(src, 0, 0, paint);
        return transBitmap;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Until the sticker has loaded there is nothing to fade, and the save keeps the tinted
        // bitmap.
        if (color_bitmap == null) return;
        // From here on a save writes the faded copy, even if the bar is moved back to its original
        // position.
        flagsave = "1";
        // The stored copy and the displayed one are built separately from color_bitmap, so each
        // change starts from the full tint rather than compounding earlier fades.
        transBitmap = makeTransparent(color_bitmap, progress);
        img_stiker.setImageBitmap(makeTransparent(color_bitmap, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            // The activity finishes only once the ad is dismissed, through the listener callback.
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    getActivity().finish();
                }
            });
        }
    }

    public void ShowSaveChangesDialog() {
        // The dialog fills the window with a transparent background, so the inflated layout
        // supplies all of the visible frame.
        final Dialog dialogspinner = new Dialog(Utils.getDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If the dialog has no window, nothing is inflated or shown and the back press does
        // nothing.
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            View view = getLayoutInflater().inflate(R.layout.dialog_save_change, null);
            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getTitleTypeface(getActivity()));
            ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) view.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) view.findViewById(R.id.txt_exit);
            dialogspinner.setContentView(view);
            dialogspinner.show();

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only dismisses the dialog and leaves the user on the edit screen.
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                }
            });

            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the save-button flow: writes whichever bitmap flagsave selects,
                    // broadcasts the path and finishes.
                    processAd();
                    rotateAd();
                    try {
                        LogUtils.d(TAG, "" + pictureFile.getAbsolutePath());
                        if (flagsave.equals("0")) {
                            storeImage(color_bitmap);
                        } else {
                            storeImage(transBitmap);
                        }
                        Intent passingIntent = new Intent();
                        passingIntent.setAction("ACTION_DASH_STICKER");
                        Bundle b = new Bundle();
                        b.putString("sticker_path", pictureFile.getAbsolutePath());
                        passingIntent.putExtras(b);
                        sendBroadcast(passingIntent);
                        finish();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            });

            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves without saving; any file already written, such as the original stored
                    // on first load, remains on disk.
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            getActivity().finish();
                        }
                    });
                }
            });
        }
    }
}
