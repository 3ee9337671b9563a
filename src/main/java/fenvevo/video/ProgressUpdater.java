/*
 * Polls a VideoView's playback position on a Handler and copies it into a ProgressBar,
 * rescheduling itself every intervalMs while the video plays.
 */
package fenvevo.video;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class ProgressUpdater {
    private Handler handler;
    private ProgressBar progressBar;
    private VideoView videoView;
    private int intervalMs = 10;
    private Runnable updateTask;

    public ProgressUpdater(Handler handler, VideoView videoView, ProgressBar progressBar) {
        this.handler = handler;
        this.videoView = videoView;
        this.progressBar = progressBar;
        updateTask = new Runnable() {
            @Override
            public void run() {
                // The polling chain ends once playback stops, and start must be called again to
                // resume it.
                if (progressBar == null || videoView == null || !videoView.isPlaying()) return;
                if (progressBar.getMax() > 0) {
                    progressBar.setProgress(videoView.getCurrentPosition());
                }
                // An invisible bar also ends the chain, so hiding the bar stops updates.
                if (progressBar.getVisibility() == View.VISIBLE) handler.postDelayed(this, intervalMs);
            }
        };
    }

    public void reset() {
        if (progressBar != null) progressBar.setProgress(0);
    }

    public void start() {
        // remove all callbacks to ensure no mixed execution
        handler.removeCallbacksAndMessages(null);
        // Removing first means at most one updateTask chain runs, even if start is called
        // repeatedly. It also drops any other pending work on this handler.
        handler.postDelayed(updateTask, intervalMs);
    }
}
