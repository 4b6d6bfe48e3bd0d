/*
 * Wraps one BroadcastReceiver that is registered at run time. startWatch creates it and registers
 * it on the given Context, stopWatch unregisters it and clears it, and a non-null receiver marks
 * the registered state. On each matching broadcast the receiver checks the current Wi-Fi state and
 * calls one of the two listener methods. startWatch and stopWatch must be paired on the same
 * Context.
 */
package com.bravivex.carcorder.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches for the camera screen being left with the Home key (the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"). The listener then hears onGoHome while the
 * phone is still on Wi-Fi, or onGoHomeDisconnected when the Wi-Fi is gone. It listens only
 * between startWatch and stopWatch.
 */
public class ConnectionWatcher {

    public interface ConnectionListener {
        void onGoHome();

        void onGoHomeDisconnected();
    }

    private final Context context;
    /**
     * Can be set or replaced at any time, because it is read at each broadcast; while it is null,
     * broadcasts are ignored.
     */
    private ConnectionListener listener;
    private BroadcastReceiver receiver;

    public ConnectionWatcher(Context context) {
        this.context = context;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // Stops a second registration, which stopWatch could not undo because only the last
        // receiver is kept.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Any other reason for closing system dialogs is ignored.
                if (listener == null || !"homekey".equals(intent.getStringExtra("reason"))) {
                    return;
                }
                // Wi-Fi is checked when the broadcast arrives, not when watching started.
                if (isWifiConnected()) {
                    listener.onGoHome();
                } else {
                    listener.onGoHomeDisconnected();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so a later startWatch registers afresh, and a second stopWatch does not
            // unregister twice, which would throw IllegalArgumentException.
            receiver = null;
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the Wi-Fi network's link state; a joined Wi-Fi with no internet still
        // counts as connected.
        NetworkInfo wifi = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }
}
