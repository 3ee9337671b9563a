/*
 * Full-window dialog that streams one video into a custom zoomable video view, with a play/pause
 * button, a loading spinner and a progress bar. playVideo shows the dialog and sets the address.
 * The prepared callback starts playback and the progress tracker, the completion and error
 * callbacks reset the controls, and the play button toggles playback. Every control change goes
 * through PlaybackControls with a state, and a click on the background layout closes the dialog.
 */
package fenvevo.CustomInterface;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fenvevo.manager.R;
import fenvevo.video.PlaybackControls;
import fenvevo.video.ProgressUpdater;

public class VideoZoomDialog extends Dialog
{
    private ImageView playButton;
    private ProgressBar loadingProgress;
    private ProgressBar playProgress;
    private CustomVideoZoomView videoView;
    private ProgressUpdater progressTracker;

    public VideoZoomDialog(Context context)
    {
        super(context, R.style.VideoZoomDialogStyle);
        setContentView(R.layout.video_zoom_dialog);

        Window dialogWindow = getWindow();
        if (dialogWindow != null)
        {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Dims the content behind the dialog to 85 percent.
            layoutParams.dimAmount = 0.85f;
            dialogWindow.setAttributes(layoutParams);
        }

        /**
         * Setup the controls.
         */
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        playButton = findViewById(R.id.playButtonId);
        playProgress = findViewById(R.id.playProgressId);
        loadingProgress = findViewById(R.id.loadVideoId);
        videoView = findViewById(R.id.videoZoomView);
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(this::onVideoCompleted);
        videoView.setOnErrorListener(this::onVideoError);

        RelativeLayout layout = findViewById(R.id.videoZoomLayout);
        layout.setOnClickListener(this::onCloseClicked);

        FrameLayout buttonLayout = findViewById(R.id.videoPlayButtonId);
        buttonLayout.setOnClickListener(this::onPlayButtonClicked);

        // The tracker drives playProgress from the video view through a Handler bound to the
        // thread that builds the dialog.
        progressTracker = new ProgressUpdater(new Handler(), videoView, playProgress);
    }

    private void onVideoPrepared(MediaPlayer mp)
    {
        // Playback starts as soon as the stream is ready, so the controls move from the LOADING
        // state set in playVideo to PAUSE.
        videoView.start();
        PlaybackControls.updateControls(playButton, loadingProgress, playProgress, PlaybackControls.PlaybackState.PAUSE);

        videoView.setDimensions(0, 0);

        // The bar's maximum is the reported duration, so its range matches the length of the
        // video.
        playProgress.setMax(videoView.getDuration());
        progressTracker.start();
    }

    private void onVideoCompleted(MediaPlayer mp)
    {
        PlaybackControls.updateControls(playButton, loadingProgress, playProgress, PlaybackControls.PlaybackState.PLAY);
        // The tracker is reset so that a replay starts its progress from the beginning.
        progressTracker.reset();
    }

    private boolean onVideoError(MediaPlayer mp, int what, int extra)
    {
        PlaybackControls.updateControls(playButton, loadingProgress, playProgress, PlaybackControls.PlaybackState.NONE);
        // Returning true marks the error as handled, so the MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    private void onCloseClicked(View view)
    {
        // dismiss is posted 5 ms later, so setDimensions below runs while the dialog is still
        // showing.
        new Handler().postDelayed(this::dismiss, 5);
        videoView.setDimensions(1, 1);
    }

    private void onPlayButtonClicked(View view)
    {
        if (videoView.isPlaying())
        {
            videoView.pause();
            PlaybackControls.updateControls(playButton, loadingProgress, playProgress, PlaybackControls.PlaybackState.PLAY);
        }
        else
        {
            videoView.start();
            PlaybackControls.updateControls(playButton, loadingProgress, playProgress, PlaybackControls.PlaybackState.PAUSE);
            progressTracker.start();
        }
    }

    public void playVideo(String fileUrl)
    {
        // The dialog is shown before the view is reset and the URI is set, so the LOADING state is
        // visible while the stream prepares.
        super.show();
        videoView.setDimensions(1, 1);
        // Clears any translation left from an earlier showing, so the video starts at its laid-out
        // position.
        videoView.setTranslationX(0);
        videoView.setTranslationY(0);
        PlaybackControls.updateControls(playButton, loadingProgress, playProgress, PlaybackControls.PlaybackState.LOADING);
        // fileUrl is appended to the base address as given. Uri.parse does not encode it, so it
        // must already be a valid path.
        videoView.setVideoURI(Uri.parse("https://media-host.example/" + fileUrl));
    }
}
