/*
 * A lazily created singleton. Its two send methods turn their arguments into a single debug log
 * line and return at once, without throwing or blocking. Code that waits for an IOCtrlReturnMsg
 * will not receive one through this class.
 */
package com.meltelin.un.tool.util;

import com.meltelin.un.tool.domain.IOCtrlMessage;

/**
 * The app's device tool for IOCtrl commands. The camera is driven over HTTP (port 8082) and its
 * events come over TCP 9999 (SocketClient); no IOCtrl transport exists, so sendIOCtrlMsg and
 * sendDisConnectDevice hand nothing to a network: they only log what would have been sent, and
 * no IOCtrl reply ever comes back.
 */
public class UNTool {
    private static final String TAG = "UNTool";
    private static UNTool instance;

    /**
     * synchronized so two threads that call it first at the same moment still share one instance.
     */
    public static synchronized UNTool getInstance() {
        if (instance == null) {
            instance = new UNTool();
        }
        return instance;
    }

    public void sendIOCtrlMsg(IOCtrlMessage msg) {
        UNLog.debug_print(0, TAG, "sendIOCtrlMsg() " + msg + " not sent: no IOCtrl transport");
    }

    public void sendDisConnectDevice(int sid) {
        UNLog.debug_print(0, TAG, "sendDisConnectDevice(" + sid + ") not sent: no IOCtrl transport");
    }
}
