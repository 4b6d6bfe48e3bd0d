/*
 * Static helpers that build a LoadingDialog with the confirm_dialog style, show it at once and
 * return it. Callers keep the returned reference and later pass it to dismiss, which accepts null
 * so a dialog that was never created needs no check.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;

import com.bravivex.carcorder.R;

/**
 * Opens and closes the shared LoadingDialog.
 */
public class LoadingDialogHelper {

    /**
     * Shows a spinner with no text.
     */
    public static LoadingDialog show(Context context) {
        return show(context, "");
    }

    /**
     * Shows a spinner with msg under it and returns the dialog, which stays until dismissed.
     */
    public static LoadingDialog show(Context context, String msg) {
        // The style resource is fixed here, so every loading dialog in the app looks the same.
        LoadingDialog dialog = new LoadingDialog(context, R.style.confirm_dialog, msg);
        dialog.show();
        return dialog;
    }

    /**
     * Closes dialog if it is showing. Null or an already closed dialog is left alone.
     */
    public static void dismiss(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
