/*
 * A single static regex check on a phone number string.
 */
package com.bravivex.carcorder.Utils;

/**
 * Phone number check used before an SMS code is requested. Toasts themselves go through
 * MediaUtils.showToast.
 */
public class ToastUtils {

    /**
     * True for a mainland mobile number: 11 digits, a leading 1 and a second digit from 3 to 9.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit: 13812345678 passes, 12812345678 fails on its
        // second digit, and +86 or spaces fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
