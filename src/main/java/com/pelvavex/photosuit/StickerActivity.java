/*
 * Lists the sticker packs found on disk under Constants.APP_FOLDER plus "stickers/" as a
 * horizontal strip of categories above a three-column grid of that category's stickers, and opens
 * StickerEditActivity for the sticker tapped. initTab scans the folder with getfile, builds the
 * labels with setTextforCategory, may append a "More" entry, and then calls CheckDownloandBUtton,
 * which picks the pack index pos. A tap on "More" runs RetrieveFeedTask to fetch the pack size for
 * pos, and DownloadStickDialog then offers DownloadSticker. The folder names, thumbnails and
 * labels are kept in separate lists that are read by the same index, and a finished download
 * recreates the activity so the scan runs again.
 */
package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.adapter.StickerAdapter;
import com.pelvavex.adapter.StickerGridAdapter;
import com.pelvavex.async.DownloadStickerFromServerAsync;
import com.pelvavex.photosuit.utils.Common;
import com.pelvavex.photosuit.utils.Constants;
import com.pelvavex.photosuit.utils.LogUtils;
import com.pelvavex.photosuit.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The next and previous arrow taps arrive through onClick, and the category and grid taps arrive
 * through the listeners set in initTab.
 */
public class StickerActivity extends LocalBaseActivity implements View.OnClickListener{

    private String rootPath;
    private File rootPathDirectory;
    /**
     * Relative to Constants.APP_FOLDER, and ends with a slash, so a pack's file name can be
     * appended directly, as DownloadSticker does.
     */
    private String Rootfolder = "stickers/";
    private ArrayList<String> allImageList = new ArrayList<String>();

    /**
     * Display labels built from directoryName by setTextforCategory, plus an optional trailing
     * "More". Its last element is checked in several places to know whether the download entry is
     * present.
     */
    private ArrayList<String> txt_Category_List = new ArrayList<String>();
    /**
     * The stickers currently in the grid. getImageOfCategory clears and refills this same list and
     * returns it, so showImageDetails can index it by grid position.
     */
    private ArrayList<String> txt_Category_List_new = new ArrayList<String>();
    /**
     * The number of first-level folders under the sticker root, which CheckForNextDownloadLink
     * compares with the counts stored per pack.
     */
    int DirectorySize;

    private FrameLayout ll_sel_pic;
    private FrameLayout ll_sel_picheader;
    private RecyclerView rv_grid_sticker;
    private RecyclerView rvCat;
    private StickerAdapter stickerAdapter;
    private StickerGridAdapter stickerGridAdapter;
    private LinearLayoutManager reLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ImageView sticker_img_next, sticker_img_previous;
    RetrieveFeedTask retrieveFeedTask;
    /**
     * Set to 1 on a "More" tap. RetrieveFeedTask shows the download dialog only when it is 1.
     */
    int flagMB = 0;
    /**
     * Index into Common.stickerPackUrls, stickerPackZips, stickerPackSizeKeys and
     * stickerPackDirCountKeys. It is chosen by CheckForNextDownloadLink and read by the size check
     * and by the download.
     */
    private int pos = 0;
    View v;
    /**
     * Every folder name getfile meets, nested folders included, in the order of the walk. It is
     * sorted case-insensitively once in initTab, and category position i is looked up here.
     */
    ArrayList<String> directoryName = new ArrayList<String>();
    ArrayList<String> fileList = new ArrayList<String>();
    ArrayList<String> thumbList = new ArrayList<String>();
    private ArrayList<File> fileListsticker = new ArrayList<File>();
    /**
     * Scratch list that getDirectorySize clears on every call. Only its size is used.
     */
    private ArrayList<String> TempDirList = new ArrayList<String>();
    int item;
    DownloadStickerFromServerAsync downloadStickerFronServerAsync;
    /**
     * Set to true only when CheckForNextDownloadLink runs past the end of Common.stickerPackDirCountKeys.
     */
    static boolean noMoreDown;

    /**
     * The two FrameLayouts are hidden before anything loads. The broadcast receiver is registered
     * first, so another screen can close this one, and an ad loads only when a network is
     * available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);


        ll_sel_pic = (FrameLayout) findViewById(R.id.ll_sel_pic);
        ll_sel_picheader = (FrameLayout) findViewById(R.id.ll_sel_picheader);
        ll_sel_pic.setVisibility(View.GONE);
        ll_sel_picheader.setVisibility(View.GONE);

        LogUtils.d(TAG, "onCreate ::");
        initBC();
        getIntent();

        initImageLoader();
        initTab();
        // Both image-loader caches are emptied after initTab has queued its lists. The thumbnails
        // and stickers are therefore read again from the files, which a download may have replaced
        // at the same paths.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        if (Utils.isNetworkAvailable(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * Wires both RecyclerViews and their adapters, scans the sticker root, and fills the strip and
     * the grid for category 0. When the scan finds no sticker files, all of this runs from the
     * delayed Runnable instead.
     */
    private void initTab() {
        rvCat = (RecyclerView) findViewById(R.id.rvCat);
        sticker_img_next = (ImageView) findViewById(R.id.sticker_img_next);
        sticker_img_next.setOnClickListener(this);
        sticker_img_previous = (ImageView) findViewById(R.id.sticker_img_previous);
        sticker_img_previous.setOnClickListener(this);

        stickerAdapter = new StickerAdapter(getActivity());
        reLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCat.setLayoutManager(reLayoutManager);
        rvCat.setItemAnimator(new DefaultItemAnimator());
        rvCat.setAdapter(stickerAdapter);

        rv_grid_sticker = (RecyclerView) findViewById(R.id.rv_grid_sticker);
        stickerGridAdapter = new StickerGridAdapter(getActivity());

        gridLayoutManager = new GridLayoutManager(this, 3);
        rv_grid_sticker.setLayoutManager(gridLayoutManager);
        rv_grid_sticker.setItemAnimator(new DefaultItemAnimator());
        rv_grid_sticker.setAdapter(stickerGridAdapter);

        //Set Path to get sticker
        rootPath = Constants.APP_FOLDER + Rootfolder;
        rootPathDirectory = new File(rootPath);
        // The scan fills directoryName, thumbList and fileList as side effects. allImageList is
        // empty when the folder is missing or holds no ".data" sticker files.
        allImageList = getfile(rootPathDirectory);


        // When nothing is found on disk (the editor may still be extracting the bundled packs),
        // the folder is read again after a 3000 ms delay and the same setup runs then; with still
        // no folder, the screen stays empty.
        if (allImageList.size() == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (directoryName.isEmpty()) {
                        allImageList = getfile(rootPathDirectory);
                        if (directoryName.isEmpty()) return;
                    }
                    txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(0));
                    stickerGridAdapter.addAll(txt_Category_List_new);

                    //For Sort directory ArrayList
                    if (directoryName != null) {
                        Collections.sort(directoryName, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                return lhs.compareToIgnoreCase(rhs);
                            }
                        });
                    }

                    setTextforCategory();

                    boolean ret = Utils.getPref(getActivity(), "noMoreDown", false);
                    Log.e(TAG, "initTab: ret-----" + ret);
                    if (ret) {
                        if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                            thumbList.remove("img_more_download");
                            txt_Category_List.remove("More");
                            stickerAdapter.notifyDataSetChanged();
                        }
                    } else if (!ret) {
                        thumbList.add("img_more_download");
                        txt_Category_List.add("More");
                    }

                    Log.e(TAG, "initTab: thumb list:::"+thumbList.toString() );
                    stickerAdapter.addAll(thumbList, txt_Category_List);

                    rvCat.setAdapter(stickerAdapter);
                    stickerAdapter.notifyDataSetChanged();

                    stickerGridAdapter.addAll(getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(0)));

                    stickerAdapter.row_index = 0;
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                    CheckDownloandBUtton();
                }
            }, 3000);
        } else {
            // This first filter uses directoryName.get(0) before the sort. Its result is replaced
            // further down, once the names are sorted.
            txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(0));
            stickerGridAdapter.addAll(txt_Category_List_new);

            //For Sort directory ArrayList
            if (directoryName != null) {
                // Sorting the names case-insensitively matches the order getfile gives thumbList.
                // When each folder holds one thumbnail, label i, thumbnail i and folder i
                // therefore refer to the same pack.
                Collections.sort(directoryName, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.compareToIgnoreCase(rhs);
                    }
                });
            }

            setTextforCategory();

            // The stored flag comes from the last CheckForNextDownloadLink run. When it is true, a
            // trailing "More" is removed; when it is false, the marker and label are appended.
            // CheckDownloandBUtton below can still remove them again for this run.
            boolean ret = Utils.getPref(getActivity(), "noMoreDown", false);
            Log.e(TAG, "initTab: ret-----" + ret);
            if (ret) {
                if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    thumbList.remove("img_more_download");
                    txt_Category_List.remove("More");
                    stickerAdapter.notifyDataSetChanged();
                }
            } else if (!ret) {
                thumbList.add("img_more_download");
                txt_Category_List.add("More");
            }

            Log.e(TAG, "initTab: thumb list:::"+thumbList.toString() );
            // The thumbnails and labels are handed over together, and the strip reads them by the
            // same position.
            stickerAdapter.addAll(thumbList, txt_Category_List);

            rvCat.setAdapter(stickerAdapter);
            stickerAdapter.notifyDataSetChanged();

            // getImageOfCategory clears txt_Category_List_new before filling it. The grid
            // therefore gets the first category in sorted order, and txt_Category_List_new again
            // matches what the grid shows.
            stickerGridAdapter.addAll(getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(0)));

            // Marks category 0 as selected. The previous arrow is greyed because there is nothing
            // before the first category.
            stickerAdapter.row_index = 0;
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
        /*
         *Check Download more Btn is Displaye or not
         */
            CheckDownloandBUtton();
        }


        // A category tap shows an ad first, then switches the grid or, for the last "More" entry,
        // starts the download flow.
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                processAd();
                rotateAd();
                changeGridItem(position);
            }
        });

        // A sticker tap passes the grid position, which indexes txt_Category_List_new.
        stickerGridAdapter.setOnItemClickListener(new StickerGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showImageDetails(position);
            }
        });
    }

    /**
     * Opens the editor for one sticker after an interstitial ad is dismissed, and then finishes
     * this activity, so it does not stay beneath the editor. A failure while building the intent
     * is only logged.
     */
    private void showImageDetails(int position) {
        processAd();
        rotateAd();
        try {
            final Intent intent = new Intent(this, StickerEditActivity.class);
            // Position must lie inside txt_Category_List_new, which holds exactly the filtered
            // list last given to the grid.
            intent.putExtra("sticker_path", txt_Category_List_new.get(position));
            intent.putExtra("isFromTattoo", true);
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    startActivityForResult(intent, 555);
                    finish();
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Recolours both arrows for the new position and then either starts the "More" download flow
     * or moves the highlight and reloads the grid. The highlight and the grid change only when the
     * strip has a view laid out for position; otherwise row_index stays as it was.
     */
    private void changeGridItem(int position) {
        Log.e(TAG, "changeGridItem: " + stickerAdapter.row_index + " " + position+" "+stickerAdapter.getItemCount());

        // With "More" at the end, the last real category sits at count minus 2. For example, with
        // 5 categories plus More, the count is 6 and position 4 greys the next arrow. Without
        // "More", the last category is at count minus 1.
        if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
            if (position >= stickerAdapter.getItemCount() - 2) {
                int grayColor = Color.parseColor("#c6c6c6");
                sticker_img_next.setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            if (position >= stickerAdapter.getItemCount() - 1) {
                int grayColor = Color.parseColor("#c6c6c6");
                sticker_img_next.setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        }

        // Position 0 is the first category, so there is nothing to go back to.
        if (position < 1) {
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
        } else {
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        }


        // Reached only for the last entry while it is "More". When offline, the dialog opens with
        // no size line.
        if (position == stickerAdapter.getItemCount() - 1 && txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
            Log.e(TAG, "changeGridItem: position:::::::" + Utils.getPref(getActivity(), Common.stickerPackSizeKeys[pos], ""));
            flagMB = 1;
            if (Utils.isNetworkAvailable(getActivity())) {
                retrieveFeedTask = new RetrieveFeedTask();
                retrieveFeedTask.execute();
            } else {
                DownloadStickDialog("");
            }
        } else {
            try {
                Log.e(TAG, "changeGridItem: row_index::::" + stickerAdapter.row_index);
                // Clears the old selection's backdrop and tint, if its view is on screen.
                if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                    Log.e(TAG, "changeGridItem: not null prev");
                    RecyclerView.ViewHolder viewHolder = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index);
                    View view = viewHolder.itemView;

                    ImageView image = (ImageView) view.findViewById(R.id.sticker_img_category);
                    ImageView backImage = (ImageView) view.findViewById(R.id.sticker_img_category_back);
                    backImage.setVisibility(View.GONE);
                    image.setColorFilter(getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
                }

                // The newly selected view gets the backdrop and theme tint. Its folder name, at
                // the same index in directoryName, selects the stickers, and the grid scrolls back
                // to its top.
                if (rvCat.findViewHolderForAdapterPosition(position) != null) {
                    Log.e(TAG, "changeGridItem: not null current item" + position);

                    stickerAdapter.row_index = position;

                    RecyclerView.ViewHolder viewHolder = rvCat.findViewHolderForAdapterPosition(position);
                    View view = viewHolder.itemView;

                    ImageView image = (ImageView) view.findViewById(R.id.sticker_img_category);
                    ImageView backImage = (ImageView) view.findViewById(R.id.sticker_img_category_back);
                    backImage.setVisibility(View.VISIBLE);
                    image.setColorFilter(getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);
                    txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(position));
                    stickerGridAdapter.addAll(txt_Category_List_new);

                    rv_grid_sticker.scrollToPosition(0);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the folders present now and walks the pack keys from index 0. This decides pos and
     * whether the "More" entry stays.
     */
    private void CheckDownloandBUtton() {

        rootPath = Constants.APP_FOLDER + Rootfolder;
        File dir = new File(rootPath);
        fileListsticker.clear();

        //For directory size which need for download more Sticker
        DirectorySize = getDirectorySize(dir);
        CheckForNextDownloadLink(0);
    }


    /**
     * Walks Common.stickerPackDirCountKeys from index x by recursion and decides pos, the index later used for the size check
     * and the download. Each level writes the "noMoreDown" flag, and the deepest call's write is
     * the one that stays.
     */
    private void CheckForNextDownloadLink(int x) {
        Log.e(TAG, "CheckForNextDownloadLink: "+x+"pos "+pos );
        if (x >= Common.stickerPackDirCountKeys.length) {
            if (thumbList.get(thumbList.size() - 1).equals("img_more_download")) {
                thumbList.remove(thumbList.size() - 1);
                txt_Category_List.remove(txt_Category_List.size() - 1);
                stickerAdapter.notifyDataSetChanged();
            }
            noMoreDown = true;
            Utils.setPref(getActivity(), "noMoreDown", true);
        } else {
            Utils.setPref(getActivity(), "noMoreDown", false);
        }

        if (x < Common.stickerPackDirCountKeys.length) {
            LogUtils.d(TAG, "Link Number ==>> " + x);
            LogUtils.d(TAG, "FileCount==>" + x + " - " + Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0));
            LogUtils.d(TAG, "--==SizeArray==--count:" + stickerAdapter.getItemCount());
            // A stored count that is non-zero and not above the current folder count means this
            // pack was already downloaded, so the walk moves on. For example, with stored counts
            // 12, 20, 0 and 20 folders, index 0 and index 1 are passed, and index 2 stops with pos
            // set to 2.
            if ((DirectorySize >= Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0)) && Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0) !=0) {
                LogUtils.d(TAG, "--==stickerSizeINN==--" + DirectorySize);
                LogUtils.d(TAG, "--==PrefDirSize==--" + Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0));
                CheckForNextDownloadLink(x + 1);
            }
            else if (DirectorySize < Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0)) {

                LogUtils.d(TAG, "--==PrefDirSize==--" + Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0));
                LogUtils.d(TAG, "--==stickerSizeOUT=<<<=--" + DirectorySize);
                // When the folder count drops to half the stored count plus one or lower, with
                // integer division, every stored count is reset to 0 and pos goes back to 0. For
                // example, a stored count of 12 and 5 folders gives 5 <= 7, so all are reset. With
                // 9 folders the walk sets pos and continues.
                if (DirectorySize <= ((Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0) / 2) + 1)) {
                    pos = 0;
                    for (int k = 0; k < Common.stickerPackDirCountKeys.length; k++) {
                        Utils.setPref(getActivity(), Common.stickerPackDirCountKeys[k], 0);
                    }
                } else {
                    this.pos = x;
                    CheckForNextDownloadLink(x + 1);
                }
            } else {
                this.pos = x;
                LogUtils.d(TAG, "--==stickerSizeOUT==--" + DirectorySize);
                LogUtils.d(TAG, "--==PrefDirSize==--" + Utils.getPref(getActivity(), Common.stickerPackDirCountKeys[x], 0));
            }
        }
  }



    /**
     * Walks dir recursively and sorts each entry by name. Folders go to directoryName, files
     * ending in "thumb.data" go to thumbList, and other ".data" files go to fileList; any other
     * file is ignored. The lists are never cleared here, so every call adds to what earlier calls
     * found. A missing or empty dir adds nothing.
     */
    public ArrayList<String> getfile(File dir) {

        Log.e(TAG, "getfile: --- " +dir );
        File listFile[] = dir.listFiles();
        Log.e(TAG, "getfile: --size: " +dir.listFiles());
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    directoryName.add(listFile[i].getName());
                    getfile(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".data")) {
                        if (listFile[i].getName().endsWith("thumb.data")) {
                            thumbList.add("file://" + listFile[i].getAbsolutePath());
                            Collections.sort(thumbList, new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    return lhs.compareToIgnoreCase(rhs);
                                }
                            });

                        } else {
                            fileList.add("file://" + listFile[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        // Returns the shared field rather than a new list, so callers that keep it see later
        // additions.
        return fileList;
    }

    /**
     * Filter Specific Category Images
     */
    public ArrayList<String> getImageOfCategory(String what[], String txt) {
        txt_Category_List_new.clear();
        LogUtils.d(TAG, "txt_cat :" + txt_Category_List.size());
        String[] str = new String[what.length];
        int count = 0;
        for (int k = 0; k < what.length; k++) {
            if (what[k].contains(txt)) {
                LogUtils.d(TAG, "content :: " + what[k]);
                txt_Category_List_new.add(what[k]);
                LogUtils.d(TAG, "count :" + count);
                str[count] = what[k];
                count++;
            }
        }
        return txt_Category_List_new;
    }

    /**
     * Get Text Data of Category
     */
    private void setTextforCategory() {
        txt_Category_List.clear();
        for (int i = 0; i < 50; i++) {
            if (directoryName.size() > i) {
                if (directoryName.get(i).contains("_")) {

                    String str = directoryName.get(i).substring(directoryName.get(i).indexOf("_") + 1);
                    String final_str = str.substring(0, 1).toUpperCase() + str.substring(1);
                    txt_Category_List.add(final_str);

                    Log.e(TAG, "setTextforCategory: text:::"+final_str );
                }
            }
        }
    }

    /**
     * Call for click Listeners
     */
    @Override
    public void onClick(View view) {
        processAd();
        rotateAd();
        switch (view.getId()) {
            case R.id.sticker_img_next:
                Log.e(TAG, "onClick: more download::::: SIZE" + stickerAdapter.getItemCount() + " " + stickerAdapter.row_index);
                // Greys the next arrow when the move lands on the last real category. For example,
                // with "More" and a count of 6, row_index 3 moves to 4, and 3 >= 3 greys it.
                if (!txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    Log.e(TAG, "onClick: more download:::::inside more" + (stickerAdapter.getItemCount() - 2) + " " + stickerAdapter.row_index);
                    if ((stickerAdapter.row_index + 1) >= stickerAdapter.getItemCount() - 1) {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                    } else {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    if (stickerAdapter.row_index >= stickerAdapter.getItemCount() - 3) {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                    } else {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }
                Log.e(TAG, "onClick:----next ");
                // Without "More", any later position may be reached. With "More", the move stops
                // one short, so the download entry is reached only by tapping it.
                if(!txt_Category_List.get(txt_Category_List.size()-1).equals("More")) {
                    Log.e(TAG, "onClick:----next more ");
                    if ((stickerAdapter.row_index + 1) < (stickerAdapter.getItemCount())) {
                        if (null != rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index)) {
                            RecyclerView.ViewHolder viewHolder = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index);
                            View view11 = viewHolder.itemView;

                            ImageView image = (ImageView) view11.findViewById(R.id.sticker_img_category);
                            TextView text = (TextView) view11.findViewById(R.id.sticker_txt_category_1);

                            image.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                            // Scrolls the strip two ahead so the next category comes into view.
                            // The move happens only when the current selection's view exists, and
                            // changeGridItem then needs the target's view as well.
                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);
                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }
                }else{
                    if ((stickerAdapter.row_index + 1) < (stickerAdapter.getItemCount() - 1)) {
                        if (null != rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index)) {
                            RecyclerView.ViewHolder viewHolder = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index);
                            View view11 = viewHolder.itemView;

                            ImageView image = (ImageView) view11.findViewById(R.id.sticker_img_category);
                            TextView text = (TextView) view11.findViewById(R.id.sticker_txt_category_1);

                            image.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);
                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }
                }
                break;
            // The arrow is greyed when the move lands on position 0. A move happens only when
            // there is a position before row_index and the current view is laid out.
            case R.id.sticker_img_previous:
                if (stickerAdapter.row_index <= 1) {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                } else {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                if ((stickerAdapter.row_index - 1) >= 0) {

                    Log.e(TAG, "onClick: "+(rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index)==null));

                    if (null != rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index)) {
                        //Click Listener for Previous button
                        RecyclerView.ViewHolder viewHolder = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index);
                        View view11 = viewHolder.itemView;

                        ImageView image = (ImageView) view11.findViewById(R.id.sticker_img_category);
                        image.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                        // Scrolls two back so earlier categories come into view, then selects the
                        // previous one through changeGridItem.
                        rvCat.scrollToPosition(stickerAdapter.row_index - 2);
                        if (item >= 0) {
                            changeGridItem(stickerAdapter.row_index - 1);
                        }
                    }
                }
                break;
        }
    }

    private void changeGridItemnextprev(int position) {
        Log.e(TAG, "changeGridItem: " + stickerAdapter.row_index + " " + position);

        if (position == stickerAdapter.getItemCount() - 1 && txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
            Log.e(TAG, "changeGridItem: position:::::::" + Utils.getPref(getActivity(), Common.stickerPackSizeKeys[pos], ""));
            flagMB = 1;
            if (Utils.isNetworkAvailable(getActivity())) {
                retrieveFeedTask = new RetrieveFeedTask();
                retrieveFeedTask.execute();
            } else {
                DownloadStickDialog("");
            }
        } else {
            try {
                Log.e(TAG, "changeGridItem: row_index::::" + stickerAdapter.row_index + " " + position);

                if (rvCat.findViewHolderForAdapterPosition(position) != null) {
                    Log.e(TAG, "changeGridItem: not null current item" + position);

                    stickerAdapter.row_index = position;

                    RecyclerView.ViewHolder viewHolder = rvCat.findViewHolderForAdapterPosition(position);
                    View view = viewHolder.itemView;

                    ImageView image = (ImageView) view.findViewById(R.id.sticker_img_category);
                    ImageView backImage = (ImageView) view.findViewById(R.id.sticker_img_category_back);
                    backImage.setVisibility(View.VISIBLE);
                    image.setColorFilter(getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);

                    txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(position));
                    stickerGridAdapter.addAll(txt_Category_List_new);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rounds to the given number of decimal places with half-even rounding through BigDecimal. For
     * example, 3.33786 with 2 becomes 3.34.
     */
    public static float Redondear(float numero, int decimales) {
        return new BigDecimal(numero).setScale(decimales, RoundingMode.HALF_EVEN).floatValue();
    }

    /**
     * Builds the bottom-anchored download prompt on a transparent window. An empty s hides the
     * size line; otherwise s is shown followed by " MB" and the message string. Only the "now"
     * button starts DownloadSticker. When the dialog has no window, nothing is shown.
     */
    private void DownloadStickDialog(String s) {
        final Dialog dialogspinner = new Dialog(getActivity(), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlp.copyFrom(window.getAttributes());
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            final View dialoglayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_sticker, null);

            TextView tvTitleText = (TextView) dialoglayout.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(Utils.getTitleTypeface(getActivity()));

            ImageView iv_close_dialog = (ImageView) dialoglayout.findViewById(R.id.iv_close_dialog);
            TextView txt_now = (TextView) dialoglayout.findViewById(R.id.txt_now);
            TextView txt_later = (TextView) dialoglayout.findViewById(R.id.txt_later);
            TextView txt_msg_mb = (TextView) dialoglayout.findViewById(R.id.txt_msg_mb);
            if (s.isEmpty()) {
                txt_msg_mb.setVisibility(View.GONE);
            } else {
                txt_msg_mb.setText(s + " MB " + getString(R.string.download_sub_mb_msg));
            }

            dialogspinner.setContentView(dialoglayout);
            // Showing a dialog on a finishing activity fails, so it is skipped then.
            if (!getActivity().isFinishing()) {
                dialogspinner.show();
            }

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });
            txt_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogspinner.dismiss();
                    DownloadSticker();
                }
            });

            txt_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });
        }
    }

    /**
     * Fetches the size of the pack at pos from its response headers and, after a "More" tap, opens
     * the download dialog with that size. A progress indicator covers the request.
     */
    class RetrieveFeedTask extends AsyncTask<Void, Void, Float> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        /**
         * Only connects and reads the Content-Length header, then disconnects for HTTP, so the
         * body is never read. Connection errors are logged and the code goes on.
         */
        protected Float doInBackground(Void... params) {
            URL url = null;
            try {
                url = new URL(Common.stickerPackUrls[pos]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            URLConnection connection = null;
            try {
                connection = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // getContentLength returns -1 when the server sends no length or cannot be reached.
            float length = connection.getContentLength();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            return length;
        }

        protected void onPostExecute(Float feedContent) {
            // Converts bytes to megabytes by dividing by 1024 twice and rounding to two places.
            // For example, 3,500,000 bytes is 3417.97 KB, which becomes 3.34 MB.
            float fileSizeInKB = feedContent / 1024;
            float fileSizeInMB = fileSizeInKB / 1024;
            fileSizeInMB = Redondear(fileSizeInMB, 2);
            LogUtils.d(TAG, "fileSizeInMB ::" + fileSizeInMB);
            // flagMB is set to 1 by the "More" tap before this task runs, which is what makes the
            // dialog appear.
            // An unknown (negative) length shows the dialog with no size line, as offline.
            if (flagMB == 1) {
                DownloadStickDialog(feedContent < 0 ? "" : "" + fileSizeInMB);
            } else {
                // Outside the "More" flow, the size is only compared with the value stored for pos
                // and logged.
                if (!Utils.getPref(getActivity(), Common.stickerPackSizeKeys[pos], "0").equals("" + fileSizeInMB)) {
                    LogUtils.d(TAG, "MMMMBBBB" + fileSizeInMB);
                } else {

                    LogUtils.d(TAG, "ELSE MMMMBBBB" + fileSizeInMB);

                }
            }
            setProgress(false);
        }

    }

    /**
     * Downloads pack pos in the background when a network is available; otherwise it shows a
     * connection alert. After completion the activity is rebuilt, so initTab rescans the folder
     * and CheckForNextDownloadLink sees the new count.
     */
    private void DownloadSticker() {


        if (Utils.isNetworkAvailable(getActivity())) {
            Log.e(TAG, "DownloadSticker:------------------ "+pos);
            downloadStickerFronServerAsync = new DownloadStickerFromServerAsync(getActivity(), true, pos, new DownloadStickerFromServerAsync.OnTaskStateListner() {
                @Override
                public void onTaskStarted() {

                }

                @Override
                public void onTaskCompleted() {

                    rootPath = Constants.APP_FOLDER + Rootfolder;
                    File dir = new File(rootPath);
                    fileListsticker.clear();
                    try {
                        // The file named by Common.stickerPackZips[pos] under the root is deleted once the download
                        // completes.
                        File file = new File(Constants.APP_FOLDER + Rootfolder + Common.stickerPackZips[pos]);
                        file.delete();

                        // The new first-level folder count is stored under Common.stickerPackDirCountKeys[pos].
                        // CheckForNextDownloadLink compares against that count to skip this entry
                        // next time.
                        int sizestickerArrayafterdownload = getDirectorySize(dir);
                        LogUtils.d(TAG, "--==stickerSizeAfterDownload==--" + sizestickerArrayafterdownload);
                        Utils.setPref(getActivity(), Common.stickerPackDirCountKeys[pos], sizestickerArrayafterdownload);

                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();

                        // Recreating reruns onCreate, which rebuilds all lists from disk, since
                        // getfile only ever adds to them.
                        getActivity().recreate();

                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }

                @Override
                public void onTaskFail() {

                }

                @Override
                public void onTaskRunning() {

                }
            });
            downloadStickerFronServerAsync.execute();


        } else {
            alert.show(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }

    }

    /**
     * Counts only the immediate subfolders of path, without recursion. It returns 0 for a missing
     * or empty folder.
     */
    public int getDirectorySize(File path) {
        TempDirList.clear();
        File list[] = path.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    TempDirList.add(list[i].getName());
                }
            }
        }
        return TempDirList.size();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Failures in either step are only
     * printed.
     */
    private void initBC() {
        try {
            registerReceiver(bc, new IntentFilter("ACTION_STICKER_FINISH"));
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

    /**
     * Closes this screen when the "ACTION_STICKER_FINISH" broadcast arrives, which lets another
     * screen end it.
     */
    BroadcastReceiver bc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_STICKER_FINISH")) {
                LogUtils.d(TAG, "ACTION_STICKER_FINISH");
                getActivity().finish();
            }
        }
    };





    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters the receiver before the base class tears down, so no broadcast reaches a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        destroyBC();
        Log.e(TAG, "ONDESTROYYY FRAGMENT");
        LogUtils.d(TAG, "onDestroy ::");
        super.onDestroy();
    }
}
