/*
 * Single-method callback that ActivityResultHelper.requestConfirm calls once the user confirms.
 */
package com.bravivex.carcorder.Utils;

public interface ConfirmCallback {

    void onConfirm();
}
