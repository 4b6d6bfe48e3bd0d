/*
 * Static helpers for two screen flows: starting Google sign-in and turning its activity result
 * into one GoogleLoginCallback call, and showing a TitledConfirmDialog for logout. startSignIn and
 * handleSignInResult must be given the same request code, the second called from the activity's
 * onActivityResult.
 */
package com.bravivex.carcorder.Utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.widget.TitledConfirmDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Google sign-in (through the sign-in stand-in in stubs/) and the logout confirmation.
 */
public class ActivityResultHelper {

    /**
     * The sign-in's answer comes back through the activity's onActivityResult with requestCode.
     */
    public static void startSignIn(Activity activity, int requestCode) {
        activity.startActivityForResult(GoogleSignIn.getSignInIntent(activity), requestCode);
    }

    /**
     * Does nothing unless requestCode is signInCode. A result without an account (cancelled or
     * failed sign-in) goes to onFailure.
     */
    public static void handleSignInResult(int requestCode, Intent data, int signInCode, GoogleLoginCallback callback) {
        // Lets an activity pass every result through here; results for other request codes are
        // left to the caller.
        if (requestCode != signInCode) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (account == null) {
            callback.onFailure();
            return;
        }
        // The account's fields are passed through without checks, so the callback must cope with
        // any of them being null.
        callback.onSuccess(account.getId(), account.getIdToken(), account.getEmail());
    }

    /**
     * Asks whether to log out. Confirm closes the dialog and calls back; cancel only closes it.
     */
    public static void requestConfirm(Activity activity, final ConfirmCallback callback) {
        final TitledConfirmDialog dialog = new TitledConfirmDialog(activity, R.style.confirm_dialog);
        // Shown before its content and listener are set, so both are applied while the dialog is
        // already on screen.
        dialog.show();
        dialog.setContent(activity.getResources().getString(R.string.logout_confirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so a callback that finishes the activity does not leave the
                // dialog attached to a closed window.
                dialog.dismiss();
                callback.onConfirm();
            }
        });
    }
}
