/* Stand-in for Google sign-in (sign-in service, not rebuilt here; no machine here has Google Play
   services). A sign-in answers with the account that a test's or a try's own call set through
   setAccount, and is cancelled when none is set. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignIn {

    private static GoogleSignInAccount account;

    public static void setAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    /**
     * The sign-in's result data: the set account, or null when the sign-in is cancelled.
     */
    public static Intent signIn() {
        if (account == null) {
            return null;
        }
        return new Intent().putExtra("id", account.getId()).putExtra("id_token", account.getIdToken())
                .putExtra("email", account.getEmail());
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
