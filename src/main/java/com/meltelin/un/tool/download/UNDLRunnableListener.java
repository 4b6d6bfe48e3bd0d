/*
 * run calls this on its own thread and waits for it to return, so a slow implementation delays the
 * download loop.
 */
package com.meltelin.un.tool.download;

/**
 * Receives each UNDLRunnable event on the download thread. msg_id is one of UNDLRunnable's
 * codes: 100 success, 101 cancel, 102 fail, 103 start, 104 progress.
 */
public interface UNDLRunnableListener {
    void downloadRtn(int msg_id, UNDLRunnable runnable);
}
