/*
 * Exactly one method is called for each sign-in result that handleSignInResult accepts.
 */
package com.bravivex.carcorder.Utils;

/**
 * Result of a Google sign-in, as handed out by ActivityResultHelper.handleSignInResult.
 */
public interface GoogleLoginCallback {

    void onSuccess(String googleId, String idToken, String email);

    void onFailure();
}
