/*
 * Runs in AsyncTask order: onPreExecute on the main thread shows the busy indicator when asked and
 * reports the start, doInBackground downloads the whole zip and then extracts it, and
 * onPostExecute hides the indicator and reports the result. publishProgress is called once, after
 * the download and before extraction, so onTaskRunning marks that point. With showProgress true
 * the activity must be a LocalBaseActivity, and listner must not be null.
 */
package com.pelvavex.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.utils.Common;
import com.pelvavex.photosuit.utils.Constants;
import com.pelvavex.photosuit.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads sticker pack Common.stickerPackUrls[pos] to Constants.APP_FOLDER + "stickers/" + Common.stickerPackZips[pos] and extracts its category folders
 * into Constants.APP_FOLDER + "stickers/". The listener hears completed or failed on the main thread.
 */
public class DownloadStickerFromServerAsync extends AsyncTask<Void, Void, Boolean> {
    private Activity activity;
    private boolean showProgress;
    private int pos;
    private OnTaskStateListner listner;

    public DownloadStickerFromServerAsync(Activity activity, boolean showProgress, int pos, OnTaskStateListner listner) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.pos = pos;
        this.listner = listner;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) ((LocalBaseActivity) activity).setProgress(true);
        listner.onTaskStarted();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            File dir = new File(Constants.APP_FOLDER + "stickers/");
            dir.mkdirs();
            // pos must index both pack arrays; with the two packs in Common, any value other than
            // 0 or 1 throws here, is caught below and ends in onTaskFail.
            File zip = new File(dir, Common.stickerPackZips[pos]);
            copy(new URL(Common.stickerPackUrls[pos]).openStream(), new FileOutputStream(zip));
            publishProgress();
            ZipFile zipFile = new ZipFile(zip);
            // The trailing separator keeps a sibling folder such as stickers2 from passing the
            // prefix test; an entry named ../x.png resolves outside root and is skipped.
            String root = dir.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(dir, entry.getName());
                // Entries that would land outside the stickers folder are skipped.
                if (!out.getCanonicalPath().startsWith(root)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made here as well, since an entry can come before its
                    // folder's own entry or have none at all.
                    out.getParentFile().mkdirs();
                    copy(zipFile.getInputStream(entry), new FileOutputStream(out));
                }
            }
            zipFile.close();
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        try (InputStream i = in; OutputStream o = out) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = i.read(buffer)) != -1) {
                o.write(buffer, 0, read);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listner.onTaskRunning();
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (showProgress) ((LocalBaseActivity) activity).setProgress(false);
        if (ok) {
            listner.onTaskCompleted();
        } else {
            listner.onTaskFail();
        }
    }

    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskCompleted();

        void onTaskFail();

        void onTaskRunning();
    }
}
