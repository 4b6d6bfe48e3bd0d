/*
 * Starts a video inside a RecyclerView row once scrolling settles. onScrollIdle scans the attached
 * rows for the first player whose whole height is visible. When that player's state is 0 or 7, it
 * posts a PlayCheckTask to the Handler to run 400 ms later. The task starts playback only if the
 * player's vertical center on screen lies between the bounds given to the constructor.
 * setVisibleRange must run first, because the item count it stores bounds the scan, and at most
 * one check is pending at a time.
 */
package com.bravivex.carcorder.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.bravivex.carcorder.R;

/**
 * Auto play helper for RecyclerView
 */
public class AutoPlayHelper {

    private int playerId;
    /**
     * Screen y-range, in pixels, that a player's center must fall within when the delayed check
     * runs.
     */
    private int minY;
    private int maxY;
    /**
     * Starts at -1 so that the first setVisibleRange call always stores its values.
     */
    private int firstPosition = -1;
    private int lastPosition = 0;
    private int itemCount = 0;
    private Handler handler = new Handler();
    /**
     * The one check posted and not yet removed; each later scan that finds a startable player
     * removes it first.
     */
    private PlayCheckTask pendingCheck;

    private void startVideo(GSYBaseVideoPlayer player, Context context) {
        player.startPlayLogic();
    }

    public AutoPlayHelper(int playerId, int top, int bottom) {
        this.playerId = playerId;
        this.minY = top;
        this.maxY = bottom;
    }

    public void onScrollIdle(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            autoPlayVisible(recyclerView);
        }
    }

    /**
     * Stores the scan bound only when the first visible position changes; a call with the same
     * first position but a new last position or item count is ignored.
     */
    public void setVisibleRange(RecyclerView recyclerView, int firstPosition, int lastPosition, int itemCount) {
        if (this.firstPosition == firstPosition)
            return;
        this.firstPosition = firstPosition;
        this.lastPosition = lastPosition;
        this.itemCount = itemCount;
    }

    /**
     * 找到第一个完全可见的视频，若其处于空闲状态则延迟后播放
     */
    void autoPlayVisible(RecyclerView recyclerView) {

        if (recyclerView == null)
            return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean visible = false;
        GSYBaseVideoPlayer found = null;
        // Indexes past the attached children yield null and are skipped, so itemCount only caps
        // the loop.
        for (int i = 0; i < itemCount; i++) {
            if (layoutManager.getChildAt(i) == null)
                continue;
            if (layoutManager.getChildAt(i).findViewById(playerId) == null)
                continue;
            GSYBaseVideoPlayer player = (GSYBaseVideoPlayer) layoutManager.getChildAt(i).findViewById(playerId);
            Rect rect = new Rect();
            player.getLocalVisibleRect(rect);
            int homeViewHeight = player.getHeight();
            // The local visible rect spans 0 to the height only when the player is fully shown:
            // with height 600 and 150 pixels scrolled off the top, rect.top is 150 and the row is
            // skipped.
            if (rect.top != 0 || rect.bottom != homeViewHeight) {
                continue;
            }
            found = player;

            // only a player in state 0 or 7 is started
            if (player.getCurrentPlayer().getCurrentState() == 0 ||
                    player.getCurrentPlayer().getCurrentState() == 7) {
                visible = true;
            }
            // The scan stops at the first fully visible player even when its state rules it out,
            // so no lower player is considered.
            break;
        }

        if (found != null && visible) {
            // The pending check is removed; when it targets this same player, nothing new is
            // posted.
            if (pendingCheck != null) {
                GSYBaseVideoPlayer checking = pendingCheck.player;
                handler.removeCallbacks(pendingCheck);
                pendingCheck = null;
                if (checking == found)
                    return;
            }
            pendingCheck = new PlayCheckTask(found);
            // Runs on the handler's thread 400 ms later unless another idle scan removes it first.
            handler.postDelayed(pendingCheck, 400);
        }

    }

    /**
     * Shows a toast when no network is available; otherwise playback starts only from the dialog's
     * positive button.
     */
    private void showMobileDataDialog(final GSYBaseVideoPlayer player, Context context) {
        if (!NetworkUtils.isAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(context.getResources().getString(R.string.tips_not_wifi_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        player.startPlayLogic();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private class PlayCheckTask implements Runnable {

        GSYBaseVideoPlayer player;

        public PlayCheckTask(GSYBaseVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            if (player != null) {
                int[] loc = new int[2];
                player.getLocationOnScreen(loc);
                // Adds half the height to the top edge's screen y: a top at 300 with height 400
                // gives 500, which plays when minY is 200 and maxY is 1000.
                int center = loc[1] + player.getHeight() / 2;
                if(center < minY || center > maxY)
                    return;
                startVideo(player, player.getContext());
            }
        }
    }

}
