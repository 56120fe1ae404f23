package com.pelvavex.async;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvavex.photosuit.utils.LogUtils;
import com.pelvavex.photosuit.utils.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the app's server for its status answer on a background thread and hands the body to the
 * local receivers of "<package>.UPDATE_ACTION" under the extra "<package>.SPLASH_DATA".
 * When the server can't be reached nothing is sent.
 */
public class UpdateAppData extends Thread {

    private String TAG = "UpdateAppData";
    private Context mContext;

    public UpdateAppData(Context context) {
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.getBaseUrl(mContext) + "app_status.json").openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            input.close();
            connection.disconnect();

            Intent intent = new Intent(mContext.getPackageName() + ".UPDATE_ACTION");
            intent.putExtra(mContext.getPackageName() + ".SPLASH_DATA", output.toString("UTF-8"));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.d(TAG, "UpdateAppData no answer: " + e);
        }
    }
}
