package com.ad.newjanmastami;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows one progress dialog at a time; dismiss() closes the one shown last.
 */
public class Progressdialog {
    static ProgressDialog progressDialog;

    public static void show(Context context, String title, String message) {
        progressDialog = ProgressDialog.show(context, title, message);
    }

    public static void dismiss() {
        // Does nothing when no dialog was shown or it has already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
