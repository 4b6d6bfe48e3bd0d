/* Stand-in for Google sign-in (sign-in service, not rebuilt here; no machine here has Google Play
   services). Its sign-in screen (SignInActivity) answers at once with the account that a test's
   or a try's own call set through setAccount, and is cancelled when none is set. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignIn {

    static GoogleSignInAccount account;

    public static void setAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    /**
     * Starts the sign-in screen; its result comes back to startActivityForResult's caller.
     */
    public static Intent getSignInIntent(Context context) {
        return new Intent(context, SignInActivity.class);
    }

    /**
     * The account that a sign-in's result data carries, or null.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token"), data.getStringExtra("email"));
    }
}
