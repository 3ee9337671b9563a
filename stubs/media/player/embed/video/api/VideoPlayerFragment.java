/*
 * Stand-in for the embedded help-video player library the wizard uses (no registry serves it).
 * The player shows the cued video id; a tap opens it with whatever app handles it.
 */
package media.player.embed.video.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class VideoPlayerFragment extends Fragment implements VideoPlayer.Provider, VideoPlayer {

    private String key;
    private OnInitializedListener listener;
    private String videoId;
    private TextView videoView;

    public static VideoPlayerFragment newInstance() {
        return new VideoPlayerFragment();
    }

    @Override
    public void initialize(String key, OnInitializedListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        videoView.setOnClickListener(v -> {
            if (videoId != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoId)));
            }
        });
        if (listener != null) {
            if (key == null || key.isEmpty()) {
                listener.onInitializationFailure(this, InitializationResult.INVALID_KEY);
            } else {
                listener.onInitializationSuccess(this, this, savedInstanceState != null);
            }
        }
        return videoView;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        // The stand-in has no fullscreen mode.
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        if (videoView != null) {
            videoView.setText(videoId);
        }
    }
}
