/*
 * Lets the user type a line of text, style it, then render the text container to a PNG in the
 * app's files directory and return that file's path to the calling screen. onCreate wires the
 * views, fills the font and color lists from string-array resources and attaches three galleries
 * (font, text color, shadow color) plus one seek-bar listener that dispatches on the view id.
 * Toolbar taps all pass through mOnClickListener, which runs the ad hooks and requires read/write
 * permission before it opens a panel or saves. Both save paths set outputFile before getTextBitmap
 * is called, and the static FromTextAct is true from onCreate until onDestroy.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.Object.ColorModel;
import com.pelvavex.Object.FontModel;
import com.pelvavex.adapter.ColorAdapter;
import com.pelvavex.adapter.FontAdapter;
import com.pelvavex.photosuit.utils.Constants;
import com.pelvavex.photosuit.utils.LogUtils;
import com.pelvavex.photosuit.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TextActivity extends LocalBaseActivity {

    /**
     * Static, so other classes can tell whether this screen is alive: set true in onCreate and
     * false at the end of onDestroy.
     */
    public static boolean FromTextAct = false;

    public static boolean fromChangeFontSize;

    LinearLayout allLayout;

    ImageView img_save;
    ImageView img_font;
    ImageView img_textColor;
    ImageView img_textStyle;
    ImageView img_normal_bold_font;

    ImageView img_font_back;
    ImageView img_textColor_back;
    ImageView img_textStyle_back;
    ImageView img_normal_bold_font_back;

    LinearLayout ll_img_font;
    LinearLayout ll_img_textColor;
    LinearLayout ll_img_textStyle;
    LinearLayout ll_img_normal_bold_font;

    LinearLayout fontLayout;
    LinearLayout colorLayout;
    LinearLayout textStyleLayout;

    SeekBar shadwoXYSeekBar;
    SeekBar shadowRadiosSeekBar;
    SeekBar seekBar;
    SeekBar textOpacitySeekBar;

    FontAdapter fontAdapter;
    Gallery fontGallery;

    ColorAdapter colorAdapter;
    Gallery colorGallery;

    ColorAdapter shadowcolorAdapter;
    Gallery shadowcolorGallery;

    TextView textView;
    private AlertDialog materialDialog;
    File outputFile;

    private String TAG = getClass().getSimpleName();

    /**
     * Matches the size bar's "progress + 5" mapping, so the starting value corresponds to a
     * progress of 25.
     */
    private int textSize = 30;

    private FrameLayout layout_main_frame;
    private Typeface typeface;

    /**
     * Color strings from the color array, fed to Color.parseColor each time they are applied, so
     * every entry must be a format that method accepts.
     */
    private String textColor;
    private String textColorAlt;
    private String shadowColor;

    private int shadowOffset = 0;
    private int shadowRadius = 0;

    /**
     * Picks which field a text-color pick writes: textColor when true, textColorAlt when false.
     */
    private boolean useTextColor = true;
    /**
     * When true, a text-color pick is applied to the preview at once; when false the pick is only
     * stored.
     */
    private boolean applyTextColor = true;

    /**
     * Both color galleries are filled from color_data, so its isSelected flags are shared, and a
     * pick in either gallery moves the highlight in both lists.
     */
    ArrayList<FontModel> font_data = new ArrayList<>();
    ArrayList<ColorModel> color_data = new ArrayList<>();
    /**
     * Starts true, which makes a back press show the save-or-exit dialog rather than finish
     * directly.
     */
    private boolean isEditChange = true;

    RelativeLayout textviewLayout;

    private EditText edtext_change;
    private LinearLayout lyEditText, ll_img_save;
    boolean isAvailTextStic = true;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns immediate text-color application back on and repaints the preview with the stored
     * textColor.
     */
    OnClickListener mOnColorCheckBoxClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            applyTextColor = true;
            textView.setTextColor(Color.parseColor(textColor));
        }
    };

    /**
     * Marks only the tapped font as selected, pushes the list back into the adapter so the
     * highlight redraws, then loads that font file from assets and applies it. The new typeface is
     * the plain asset font, so any bold or italic chosen earlier is not carried over here.
     */
    OnItemClickListener mOnFontItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < font_data.size(); i++) {
                font_data.get(i).isSelected = false;
            }
            font_data.get(position).isSelected = true;
            fontAdapter.addAll(font_data);

            typeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(position).font);
            textView.setTypeface(typeface);
        }
    };

    /**
     * Same single-selection pattern as the font gallery, but the picked color string goes into
     * textColor or textColorAlt depending on useTextColor.
     */
    OnItemClickListener mOnColorItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.i("check", "in textcolor text" + position);
            for (int i = 0; i < color_data.size(); i++) {
                color_data.get(i).isSelected = false;
            }
            color_data.get(position).isSelected = true;
            colorAdapter.addAll(color_data);

            if (useTextColor) {
                textColor = colorAdapter.getItem(position).color;
            } else {
                textColorAlt = colorAdapter.getItem(position).color;
            }

            // The preview always shows textColor, even when the pick went into textColorAlt.
            if (applyTextColor) {
                textView.setTextColor(Color.parseColor(textColor));
            }


            // Re-applies the opacity bar's value, for example progress 40 gives alpha 0.4.
            textView.setAlpha(textOpacitySeekBar.getProgress() / 100.0f);
        }
    };

    /**
     * Stores the picked shadow color and redraws the shadow using the current radius and offset.
     * Any shader on the paint is cleared first so the text color shows again, and the text color
     * is re-applied afterwards.
     */
    OnItemClickListener mOnShadowColorItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            for (int i = 0; i < color_data.size(); i++) {
                color_data.get(i).isSelected = false;
            }
            color_data.get(position).isSelected = true;
            shadowcolorAdapter.addAll(color_data);

            shadowColor = shadowcolorAdapter.getItem(position).color;

            textView.getPaint().setShader(null);
            textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
            textView.setTextColor(Color.parseColor(textColor));
            textView.invalidate();
        }
    };

    /**
     * A single listener serves all four bars; only onProgressChanged does work, and it picks the
     * effect by the bar's view id.
     */
    SeekBar.OnSeekBarChangeListener monSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

            switch (seekBar.getId()) {
                case R.id.seekBar:
                    // The +5 keeps the text from reaching size 0: progress 0 gives 5, progress 25
                    // gives 30. TextView.setTextSize with one argument reads the value in scaled
                    // pixels.
                    textSize = progress + 5;
                    textView.setTextSize(textSize);
                    break;

                case R.id.textOpacitySeekBar:

                    try {
                        LogUtils.d(TAG, "onProgressChanged:::" + " " + progress);
                        // Maps progress to alpha, for example 75 becomes 0.75f.
                        textView.setAlpha(progress / 100.0f);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                    break;

                case R.id.shadwoXYSeekBar:
                    // Integer division, then a shift, makes the offset run negative at the low
                    // end. Progress 0 gives -10, 50 gives 0 and 73 gives 14 - 10 = 4. The same
                    // value is used for x and y, so the shadow moves diagonally.
                    shadowOffset = progress / 5 - 10;
                    textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    break;

                case R.id.shadowRadiosSeekBar:
                    // Progress 73 gives a radius of 14. A radius of 0 makes the platform remove
                    // the shadow layer.
                    shadowRadius = progress / 5;
                    textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        // Raised before any view work so the flag is already set while the screen is being built.
        FromTextAct = true;

        edtext_change = (EditText) findViewById(R.id.edtext_change);
        lyEditText = (LinearLayout) findViewById(R.id.lyEditText);
        textView = (TextView) findViewById(R.id.textView);
        textviewLayout = (RelativeLayout) findViewById(R.id.textviewLayout);

        imageLoader = ImageLoader.getInstance();


        // The condition groups as (event present and Enter) or IME "done". Either case only hides
        // the keyboard, and returning false lets the editor's default action still run.
        edtext_change.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.i(TAG, "Enter pressed");
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edtext_change.getWindowToken(), 0);
                }
                return false;
            }
        });
        // Hides the keyboard whenever the field gains focus. The focus request in onCreate
        // triggers this, and the delayed showSoftInput set up later runs after it.
        edtext_change.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view.getId() == R.id.edtext_change && hasFocus) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        edtext_change.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged: " + s.toString());

            }

            // Copies the whole field text into the preview on every change, so the preview always
            // matches the field.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String text = edtext_change.getText().toString();
                    try {
                        textView.setText(text);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "afterTextChanged: " + s.toString());

            }
        });

        layout_main_frame = (FrameLayout) findViewById(R.id.layout_main_frame);
        allLayout = (LinearLayout) findViewById(R.id.allLayout);

        img_save = (ImageView) findViewById(R.id.img_save);
        ll_img_save = (LinearLayout) findViewById(R.id.ll_img_save);
        img_font = (ImageView) findViewById(R.id.img_font);
        img_textColor = (ImageView) findViewById(R.id.img_textColor);
        img_textStyle = (ImageView) findViewById(R.id.img_textStyle);
        img_normal_bold_font = (ImageView) findViewById(R.id.img_normal_bold_font);

        img_font_back = (ImageView) findViewById(R.id.img_font_back);
        img_textColor_back = (ImageView) findViewById(R.id.img_textColor_back);
        img_textStyle_back = (ImageView) findViewById(R.id.img_textStyle_back);
        img_normal_bold_font_back = (ImageView) findViewById(R.id.img_normal_bold_font_back);

        fontLayout = (LinearLayout) findViewById(R.id.fontLayout);
        colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
        textStyleLayout = (LinearLayout) findViewById(R.id.textStyleLayout);

        ll_img_font = (LinearLayout) findViewById(R.id.ll_img_font);
        ll_img_textColor = (LinearLayout) findViewById(R.id.ll_img_textColor);
        ll_img_textStyle = (LinearLayout) findViewById(R.id.ll_img_textStyle);
        ll_img_normal_bold_font = (LinearLayout) findViewById(R.id.ll_img_normal_bold_font);

        ll_img_save.setOnClickListener(mOnClickListener);
        ll_img_font.setOnClickListener(mOnClickListener);
        ll_img_textColor.setOnClickListener(mOnClickListener);
        ll_img_textStyle.setOnClickListener(mOnClickListener);
        ll_img_normal_bold_font.setOnClickListener(mOnClickListener);


        // Clears the lists before refilling them from resources, so re-running this code cannot
        // duplicate entries.
        font_data.clear();
        String[] font_style_list = getResources().getStringArray(R.array.FontFamily);

        for (int i = 0; i < font_style_list.length; i++) {
            font_data.add(new FontModel(font_style_list[i], false));
            LogUtils.d(TAG, "font_style_list:- " + font_style_list[i]);

        }
        // The sorted list returned by Utils.sortFonts replaces font_data. Selection flags are set
        // after this, so index 0 is the first font in sorted order.
        font_data = Utils.sortFonts(font_data);

        color_data.clear();
        String[] color_list = getResources().getStringArray(R.array.colorArray);

        for (int i = 0; i < color_list.length; i++) {
            color_data.add(new ColorModel(color_list[i], false));
        }

        fontAdapter = new FontAdapter(getActivity());
        fontGallery = (Gallery) findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);

        // The size check keeps an empty font array from failing here.
        if (font_data.size() > 0)
            font_data.get(0).isSelected = true;

        fontAdapter.addAll(font_data);
        fontGallery.setOnItemClickListener(mOnFontItemClickListener);


        colorAdapter = new ColorAdapter(getActivity());
        colorGallery = (Gallery) findViewById(R.id.colorGallery);
        colorGallery.setAdapter(colorAdapter);
        if (color_data.size() > 0)
            color_data.get(0).isSelected = true;

        for (int i = 0; i < color_data.size(); i++) {
            Log.e(TAG, "onCreate: color data:::" + color_data.get(i));
        }

        colorAdapter.addAll(color_data);
        colorGallery.setOnItemClickListener(mOnColorItemClickListener);

        // Reads entries 0 and 1, so the color array is expected to hold at least two colors.
        textColor = colorAdapter.getItem(0).color;
        textColorAlt = colorAdapter.getItem(1).color;

        shadowcolorAdapter = new ColorAdapter(getActivity());
        shadowcolorGallery = (Gallery) findViewById(R.id.shadowcolorGallery);
        shadowcolorGallery.setAdapter(shadowcolorAdapter);

        // color_data is the same list already handed to colorAdapter, so this marks the same first
        // entry again before the shadow adapter receives it.
        if (color_data.size() > 0)
            color_data.get(0).isSelected = true;

        shadowcolorAdapter.addAll(color_data);
        shadowcolorGallery.setOnItemClickListener(mOnShadowColorItemClickListener);
        // The shadow starts with the first color and, after the next line, a radius of 10. Nothing
        // is drawn until a shadow bar or shadow color is touched.
        shadowColor = color_data.get(0).color;

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

        textOpacitySeekBar = (SeekBar) findViewById(R.id.textOpacitySeekBar);
        textOpacitySeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

        shadwoXYSeekBar = (SeekBar) findViewById(R.id.shadwoXYSeekBar);
        shadwoXYSeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

        shadowRadiosSeekBar = (SeekBar) findViewById(R.id.shadowRadiosSeekBar);
        shadowRadiosSeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);
        shadowRadius = 10;

        // Loads the first font into the typeface field only. The preview is not changed here, and
        // a failure is just printed.
        try {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(0).font);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taking focus fires the focus listener, which hides the keyboard. The 200 ms delay makes
        // the showSoftInput call run after that, once the window is ready, so the keyboard does
        // open.
        edtext_change.requestFocus();
        edtext_change.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtext_change, 0);
            }
        }, 200);

        // The banner is loaded only when Utils.isNetworkAvailable returns true.
        if (Utils.isNetworkAvailable(getActivity()))
            startLoadAdd(R.id.adLayout);
    }

    /**
     * Ad cleanup is guarded so a failure there cannot stop super.onDestroy and the flag reset from
     * running.
     */
    public void onDestroy() {

        try {
            clearAdView(true);
        } catch (Exception e) {
            LogUtils.e(e);
        }


        super.onDestroy();
        FromTextAct = false;
    }

    /**
     * Shared by the save button and the four toolbar buttons. It resets the "Common_Counter"
     * preference to 0, hides the keyboard and runs the ad hooks before it looks at which view was
     * tapped.
     */
    OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                Utils.setPref(getActivity(), "Common_Counter", 0);
                Utils.hideKeyboard(getActivity());
            } catch (Exception e) {
                LogUtils.e(e);
            }
            processAd();
            rotateAd();

            // Without read/write permission, the request dialog opens and the tap ends there. The
            // user has to tap again after granting.
            final boolean isPermissionPending = !canReadWritePermission();
            if (isPermissionPending) {
                openReadWritePermissionDialog(Constants.Request_Permission_Read_Write_Text);
            }

            if (isPermissionPending) {
                return;
            }

            if (view == ll_img_save) {
                // A fixed name in internal storage, so each save overwrites the previous image.
                outputFile = new File(getFilesDir(), "Nature_1.png");

                Intent i = new Intent();
                i.putExtra("text_path", getTextBitmap());
                // The caller reads the saved image path from the "text_path" extra.
                setResult(RESULT_OK, i);
                finish();

            } else if (view == ll_img_font) {
                ApplyFont();

            } else if (view == ll_img_textColor) {
                ApplyTextColor();

            } else if (view == ll_img_textStyle) {
                ApplyTextStyle();

            } else if (view == ll_img_normal_bold_font) {
                ApplyFontStyle();
            }
        }
    };

    private int currentStyle = Typeface.NORMAL;

    boolean bold = false;
    boolean italic = false;

    /**
     * Closes all three inline panels and resets their icons before showing the style dialog, so
     * only the dialog is open.
     */
    private void ApplyFontStyle() {
        resetFontLayout();
        resetColorLayout();
        resetTextStyleLayout();

        showFontStyleDialog();
    }

    /**
     * Shows the outer container, fades out the color and font panels, then toggles the style
     * panel. When the panel opens, its icon is tinted with the theme color and its back marker is
     * shown.
     */
    private void ApplyTextStyle() {
        showView(allLayout);
        hideView(colorLayout);
        hideView(fontLayout);

        // The check reads visibility, which hideView and showView change only at the end of their
        // 100 ms fade, so a second tap within that time sees the old state.
        if (textStyleLayout.getVisibility() == View.VISIBLE) {
            hideView(textStyleLayout);
            try {
                img_textStyle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                img_textStyle_back.setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            showView(textStyleLayout);
            try {
                img_textStyle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                img_textStyle_back.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Closes the font and style panels immediately, then toggles the color panel and its icon
     * tint. The font and color toggles follow the same pattern.
     */
    private void ApplyTextColor() {
        resetFontLayout();
        resetTextStyleLayout();

        if (colorLayout.getVisibility() == View.VISIBLE) {
            hideView(colorLayout);
            try {
                img_textColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                img_textColor_back.setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            showView(colorLayout);
            try {
                img_textColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                img_textColor_back.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    private void ApplyFont() {
        resetColorLayout();
        resetTextStyleLayout();

        if (fontLayout.getVisibility() == View.VISIBLE) {
            hideView(fontLayout);
            try {
                img_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                img_font_back.setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            showView(fontLayout);
            try {
                img_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                img_font_back.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Gives an icon the white, unselected tint and hides its back marker, the same two steps the
     * reset methods perform.
     */
    private void setUnSelected(ImageView view, ImageView img_back) {
        view.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        img_back.setVisibility(View.GONE);
    }

    /**
     * On API 16 and above, fades the view to transparent over 100 ms and sets GONE only when the
     * fade ends. Older versions hide it at once.
     */
    public void hideView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of hideView: fades alpha to 1 and sets VISIBLE at the end of the animation, so the
     * view comes back fully opaque after an earlier fade-out.
     */
    public void showView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the style icon and shows a bottom-anchored dialog with three radio choices. Each
     * choice dismisses the dialog, updates the bold and italic flags and restyles the preview. The
     * dismiss listener resets the icon on every close path.
     */
    private void showFontStyleDialog() {
        try {
            img_normal_bold_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
            img_normal_bold_font_back.setVisibility(View.VISIBLE);

            // If the dialog has no window, the whole setup is skipped and the dialog is never
            // shown.
            final Dialog dialog = new Dialog(Utils.getDialogContext(getActivity()), R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                final Window window = dialog.getWindow();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lp.copyFrom(window.getAttributes());
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);

                final View view = getLayoutInflater().inflate(R.layout.dialog_text_style, null);
                ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);

                RadioButton radio_normal = (RadioButton) view.findViewById(R.id.radio_normal);
                RadioButton radio_bold = (RadioButton) view.findViewById(R.id.radio_bold);
                RadioButton radio_italic = (RadioButton) view.findViewById(R.id.radio_italic);

                // All three radios are cleared first, then exactly one is checked from the flags.
                // Bold wins if both flags were somehow set.
                radio_normal.setChecked(false);
                radio_bold.setChecked(false);
                radio_italic.setChecked(false);

                if (bold) {
                    radio_bold.setChecked(true);
                } else if (italic) {
                    radio_italic.setChecked(true);
                } else {
                    radio_normal.setChecked(true);
                }

                dialog.setContentView(view);
                dialog.show();

                iv_close_dialog.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                radio_normal.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        bold = false;
                        italic = false;

                        currentStyle = Typeface.NORMAL;
                        // As for bold and italic, the family picked from the gallery is kept.
                        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                        // The two-argument setTypeface with NORMAL only clears the fake bold and
                        // skew on the paint and keeps the current typeface. Deriving a NORMAL
                        // typeface from it also undoes a bold or italic variant that the bold and
                        // italic choices may have put in place.
                        setTextViewStyle(textView, false);

                        textView.invalidate();
                    }
                });
                radio_bold.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        bold = true;
                        italic = false;

                        currentStyle = Typeface.BOLD;
                        // Derives a bold variant of the current typeface; if the font has no bold
                        // face, the TextView falls back to fake bold on the paint.
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        textView.invalidate();
                    }
                });
                radio_italic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        italic = true;
                        bold = false;

                        currentStyle = Typeface.ITALIC;
                        // The new style is derived from whatever typeface is current, so switching
                        // straight from bold to italic gives the italic variant rather than adding
                        // italic to bold.
                        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                        textView.invalidate();
                    }
                });
            }

            // Set after the dialog is shown, but it still runs for every dismissal: the close
            // icon, any radio choice, or a dismissal made outside these buttons.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    img_normal_bold_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                    img_normal_bold_font_back.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Hides the panel at once, without the fade, and restores the icon's white tint. It is used to
     * close the panels that are not being toggled.
     */
    private void resetFontLayout() {
        fontLayout.setVisibility(View.GONE);
        try {
            img_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            img_font_back.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void resetColorLayout() {
        colorLayout.setVisibility(View.GONE);
        try {
            img_textColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            img_textColor_back.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void resetTextStyleLayout() {
        textStyleLayout.setVisibility(View.GONE);
        try {
            img_textStyle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            img_textStyle_back.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Runs the ad hooks, then either asks about saving or, when isEditChange is false, finishes
     * without a result.
     */
    public void onBackPressed() {
        processAd();
        rotateAd();


        if (isEditChange) {
            ShowSaveChangesDialog();

        } else {
            getActivity().finish();
        }
    }

    /**
     * Bottom-anchored dialog with close, save and exit actions. Close only dismisses it. Save
     * renders the text, returns its path and finishes. Exit finishes only after the direct ad
     * reports that it was dismissed.
     */
    public void ShowSaveChangesDialog() {
        final Dialog dialog = new Dialog(Utils.getDialogContext(getActivity()), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            final Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.copyFrom(window.getAttributes());
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);

            final View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);

            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getTitleTypeface(getActivity()));

            ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) view.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) view.findViewById(R.id.txt_exit);

            dialog.setContentView(view);
            dialog.show();

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processAd();
                    rotateAd();
                    dialog.dismiss();
                }
            });

            txt_save.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    processAd();
                    rotateAd();

                    // The file must be set before getTextBitmap runs, because that method writes
                    // to it.
                    outputFile = new File(getFilesDir(), "Nature_1.png");

                    Intent i = new Intent();
                    i.putExtra("text_path", getTextBitmap());
                    setResult(RESULT_OK, i);
                    finish();
                }
            });

            txt_exit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialog.dismiss();

                    // The activity finishes only from this callback, so leaving without saving
                    // waits until the ad flow calls onAdsDismissed.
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

    /**
     * Renders the text container into its drawing cache and writes that image as a PNG to
     * outputFile. It then asks Utils.scanFile to register the file and returns the absolute path
     * that both save paths put in the result intent.
     */
    private String getTextBitmap() {
        textviewLayout.setDrawingCacheEnabled(true);
        // Lays the container out at its measured size from the origin, so the cached image starts
        // at 0,0 and covers exactly that size.
        textviewLayout.layout(0, 0, textviewLayout.getMeasuredWidth(), textviewLayout.getMeasuredHeight());
        Bitmap bitmap = textviewLayout.getDrawingCache(true);

        try {
            // PNG is lossless, so the quality argument 100 has no effect. If the file cannot be
            // written, the error is logged and the path is still returned.
            FileOutputStream fos = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
        // Runs even when writing failed, and the same path is returned in that case too.
        Utils.scanFile(getActivity(), outputFile);
        LogUtils.d(TAG, "text_path:" + outputFile.getAbsolutePath());
        return outputFile.getAbsolutePath();
    }

    /**
     * Rebuilds the view's typeface as the bold or normal variant of its current family. Returns at
     * once for a null view.
     */
    private void setTextViewStyle(TextView tv, boolean isBold) {

        if (tv == null) return;


        Typeface oldTypeface = tv.getTypeface();
        // A view with no typeface yet starts from the matching default, so Typeface.create always
        // receives a base.
        if (oldTypeface == null) {
            oldTypeface = isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        }
        tv.setTypeface(Typeface.create(oldTypeface, isBold ? Typeface.BOLD : Typeface.NORMAL));
    }


}
