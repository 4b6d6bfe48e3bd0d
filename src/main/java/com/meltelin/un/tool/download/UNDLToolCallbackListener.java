/*
 * Per-file events of UNDLTool, in download order: start, any progress, then success, fail or
 * cancel. The final file also gets downloadallSuccess just before its success.
 */
package com.meltelin.un.tool.download;

/**
 * UNDLTool's callbacks, on the thread that built the tool, each with the file's name. progress
 * is a percentage from 0 to 100.
 */
public interface UNDLToolCallbackListener {
    void downloadStartRtn(String name);

    void downloadProgressRtn(String name, float progress);

    void downloadSuccessRtn(String name);

    /**
     * Called when the last queued file has finished, before its downloadSuccessRtn.
     */
    void downloadallSuccess(String name);

    void downloadFailRtn(String name);

    void downloadCancelRtn(String name);
}
