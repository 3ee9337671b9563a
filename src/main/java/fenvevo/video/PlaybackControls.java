/*
 * Maps a PlaybackState onto three optional views: a play/pause button, a loading spinner and a
 * controls progress bar. Each view is shown or hidden on its own, and a null view is skipped.
 */
package fenvevo.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fenvevo.manager.R;

public class PlaybackControls {
    public static void updateControls(ImageView btnPlayPause, ProgressBar pbLoading, ProgressBar pbControls, PlaybackState playbackState) {

        if (btnPlayPause != null) {
            // PLAY shows the play image and PAUSE the pause image. NONE and LOADING hide the
            // button with GONE, so it takes no layout space.
            switch (playbackState) {
                case PLAY:
                    btnPlayPause.setImageResource(R.drawable.playonly);
                    btnPlayPause.setVisibility(View.VISIBLE);
                    break;
                case PAUSE:
                    btnPlayPause.setImageResource(R.drawable.pauseonly);
                    btnPlayPause.setVisibility(View.VISIBLE);
                    break;
                default:
                    btnPlayPause.setVisibility(View.GONE);
                    break;
            }
        }


        // The controls bar is visible exactly when the button is, that is in PLAY or PAUSE.
        if (pbControls != null) {
            if (playbackState.equals(PlaybackState.PAUSE) || playbackState.equals(PlaybackState.PLAY)) {
                pbControls.setVisibility(View.VISIBLE);
            } else {
                pbControls.setVisibility(View.GONE);
            }
        }

        // The spinner appears only for LOADING, so no state shows both the spinner and the
        // controls.
        if (pbLoading != null) {
            if (playbackState.equals(PlaybackState.LOADING)) {
                pbLoading.setVisibility(View.VISIBLE);
            } else {
                pbLoading.setVisibility(View.GONE);
            }
        }

    }

    public enum PlaybackState {
        // show nothing
        NONE,

        // show the play image and the controls bar
        PLAY,

        // show the pause image and the controls bar
        PAUSE,

        // show loading
        LOADING
    }
}
