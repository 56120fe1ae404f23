/*
 * Each method builds an AlertDialog on the given activity and shows it at once, returning without
 * waiting for the user.
 */
package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Plain alert dialogs.
 */
public class Alert {

    public void show(Activity activity, String message) {
        show(activity, null, message);
    }

    public void show(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The update prompt. With update_app 1 the user may update or choose later; with 2 only
     * Update is offered. Update opens update_url.
     */
    public void showUpdate(final Activity activity, int update_app, final String update_url) {
        // Only update_app 2 makes the prompt not cancelable and drops Later, so back and outside
        // taps can't close it; any other value, 0 included, gets the cancelable form.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Update")
                .setMessage("A new version of this app is available.")
                .setCancelable(update_app != 2)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update_url)));
                    }
                });
        if (update_app != 2) {
            // A null listener here just dismisses the dialog.
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    /**
     * The no-service alert. OK closes the activity when finish is true.
     */
    public void showNoService(final Activity activity, String message, boolean cancelable, final boolean finish) {
        // With cancelable false only OK closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish is honoured only on OK; closing the dialog by back or an outside
                        // tap, when cancelable, leaves the activity open.
                        if (finish) {
                            activity.finish();
                        }
                    }
                }).show();
    }
}
