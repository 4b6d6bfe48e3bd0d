/* Stand-in for Google's sign-in screen (sign-in service, not rebuilt here): it finishes at once
   with the account set on GoogleSignIn as its result, or cancelled when none is set. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.account;
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("id", account.getId()).putExtra("id_token", account.getIdToken())
                    .putExtra("email", account.getEmail()));
        }
        finish();
    }
}
