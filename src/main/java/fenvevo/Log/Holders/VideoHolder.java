/*
 * Shows the camera clips attached to a log entry inside a list row and plays them on request. bind
 * records the entry's event id and resets every video view. It then lays out one tile per camera
 * channel 0 to 3, plus an all-cameras tile when two or more clips exist. Tapping a tile sends the
 * clip's file name as JSON through DorvoTiaCommunication; when the reply carries a link, the clip
 * plays either in the single large VideoView or in all four small ones at once. boundLogId,
 * isVideoPlaying and the lazily created ProgressUpdater and VideoZoomDialog are shared across
 * these calls and persist while the row is recycled.
 */
package fenvevo.Log.Holders;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.prefs.SystemObjectStore;
import app.notification.ToastHelper;
import app.dorvotia.codes.CommandCodes;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.util.ErrorMessages;

import fenvevo.CustomInterface.VideoZoomDialog;
import fenvevo.Log.LogAdapter;
import fenvevo.Log.db.LogVideo;
import fenvevo.Log.unit.FullLogUnit;
import fenvevo.manager.R;
import fenvevo.video.PlaybackControls;
import fenvevo.video.PlaybackControls.PlaybackState;
import fenvevo.video.ProgressUpdater;

import timber.log.Timber;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHolder extends LogHolder {

    /**
     * Created on the first tap of the large video frame and reused for later taps in this holder.
     */
    private VideoZoomDialog linkDialog;
    /**
     * Created by the first playVideo call and tied to videoView and playVideoProgressBar; reset
     * when the row is rebound or a clip completes.
     */
    private ProgressUpdater progressTracker;
    /**
     * Set only after the large clip is prepared and started, so togglePlayPause ignores taps while
     * a clip is still loading.
     */
    private boolean isVideoPlaying = false;
    /**
     * Event id of the item this holder currently shows. Link replies for any other item are
     * ignored.
     */
    private long boundLogId;

    /**
     * Each bound view may be null when the layout lacks its id, so the uses below are
     * null-checked.
     */
    @BindView(R.id.videoLayoutId) LinearLayout videoLayout;
    @BindView(R.id.cam1LayoutId) FrameLayout cam1LayoutView;
    @BindView(R.id.cam2LayoutId) FrameLayout cam2LayoutView;
    @BindView(R.id.cam3LayoutId) FrameLayout cam3LayoutView;
    @BindView(R.id.cam4LayoutId) FrameLayout cam4LayoutView;
    @BindView(R.id.camAllLayoutId) ConstraintLayout camAllLayoutView;
    @BindView(R.id.videoParentFrameLayoutId) FrameLayout videoParentFrameLayout;
    @BindView(R.id.videoViewId) VideoView videoView;
    @BindView(R.id.videoMessageId) TextView videoMessageTextView;
    @BindView(R.id.playButtonId) ImageView playButtonView;
    @BindView(R.id.loadVideoId) ProgressBar loadVideoProgressBar;
    @BindView(R.id.playProgressId) ProgressBar playVideoProgressBar;
    @BindView(R.id.video_big_cam_frame_id) ConstraintLayout videoBigCamFrameLayout;
    @BindView(R.id.video_small_cams_frame_id) ConstraintLayout videoSmallCamsFrameLayout;
    @BindView(R.id.cam_small_1_video_view_id) VideoView videoSmall1View;
    @BindView(R.id.cam_small_2_video_view_id) VideoView videoSmall2View;
    @BindView(R.id.cam_small_3_video_view_id) VideoView videoSmall3View;
    @BindView(R.id.cam_small_4_video_view_id) VideoView videoSmall4View;
    @BindView(R.id.playButtonFrameId) FrameLayout playButtonFrame;
    @BindView(R.id.camAllSmall1Id) FrameLayout microCam1Layout;
    @BindView(R.id.camAllSmall2Id) FrameLayout microCam2Layout;
    @BindView(R.id.camAllSmall3Id) FrameLayout microCam3Layout;
    @BindView(R.id.camAllSmall4Id) FrameLayout microCam4Layout;

    public VideoHolder(View itemView, LogAdapter adapter) {
        super(itemView, adapter);
        // Fills the @BindView fields declared above from itemView; they must be set before bind
        // runs.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Channel ids 0 to 3 select the matching cam tile and its name and play-icon views. Clips with
     * an empty file name or any other channel id get no tile and are not counted. Each tile tap
     * plays only its own file. Example: clips on channels 0 and 2 give camCount 2, which shows the
     * video area and the all-cameras tile.
     */
    private void showCameraThumbnails(FullLogUnit logEvent) {
        List<LogVideo> videos = logEvent.getVideos();
        if (videos != null) {
            int camCount = 0;
            for (LogVideo video : videos) {
                if (!video.getFile().isEmpty()) {
                    TextView camName = null;
                    ImageView playIcon = null;
                    FrameLayout camLayout = null;
                    switch (video.getChanId()) {
                        case 0:
                            camLayout = cam1LayoutView;
                            camName = itemView.findViewById(R.id.cam1NameId);
                            playIcon = itemView.findViewById(R.id.cam1PlayId);
                            break;
                        case 1:
                            camLayout = cam2LayoutView;
                            camName = itemView.findViewById(R.id.cam2NameId);
                            playIcon = itemView.findViewById(R.id.cam2PlayId);
                            break;
                        case 2:
                            camLayout = cam3LayoutView;
                            camName = itemView.findViewById(R.id.cam3NameId);
                            playIcon =  itemView.findViewById(R.id.cam3PlayId);
                            break;
                        case 3:
                            camLayout = cam4LayoutView;
                            camName = itemView.findViewById(R.id.cam4NameId);
                            playIcon = itemView.findViewById(R.id.cam4PlayId);
                            break;
                    }
                    // The play icon is shown first and hidden again below once the camera has a
                    // non-empty name, so unnamed cameras keep the icon as their label.
                    if (playIcon != null) {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                    if (camLayout != null) {
                        camLayout.setVisibility(View.VISIBLE);
                        camCount++;
                        // camLayout is reassigned in this method, so the click lambda needs a
                        // final copy of this tile and this clip's file.
                        final FrameLayout frameLayout = camLayout;
                        final String file = video.getFile();
                        camLayout.setOnClickListener(view -> onCamClicked(frameLayout, file, logEvent, view));
                    }
                    if (camName != null) {
                        camName.setText(video.getCamName());
                        if (!video.getCamName().isEmpty() && playIcon != null) {
                            playIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }

            if (camCount > 0) {
                if (videoLayout != null) {
                    videoLayout.setVisibility(View.VISIBLE);
                }
            }
            // The all-cameras tile appears only with at least two clips; its tap plays every clip
            // side by side.
            if (camCount > 1) {
                if (camAllLayoutView != null) {
                    camAllLayoutView.setVisibility(View.VISIBLE);
                    camAllLayoutView.setOnClickListener(view -> onAllCamsClicked(videos, logEvent, view));
                }
            }
            // The guideline moves by 0.2 per camera, plus 0.2 when the all-cameras tile is shown.
            // Example: 1 camera gives 0.2, 2 give 0.6, 3 give 0.8 and 4 give 1.0; the clamp keeps
            // float rounding from passing 1.
            Guideline horizontalGuideline = itemView.findViewById(R.id.camGapId);
            if (horizontalGuideline != null && camCount > 0) {
                float percent = 0.2f * camCount;
                if (camCount > 1) {
                    percent += 0.2f;
                }
                if (percent > 1) {
                    percent = 1.0f;
                }
                horizontalGuideline.setGuidelinePercent(percent);
            }
        }
    }

    /**
     * Null-safe helper used to hide the four cam tiles on rebind.
     */
    private void setLayoutVisible(FrameLayout frameLayout, boolean isVisible) {
        if (frameLayout != null) {
            if (isVisible) {
                frameLayout.setVisibility(View.VISIBLE);
            }
            else {
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Paints the chosen tile with the selected colour and every other cam tile with the normal
     * one. The four micro squares inside the all-cameras tile act as one unit. Passing
     * microCam1Layout colours all four as selected; any other value, including null from
     * hideVideoViews, colours them normal. The micro block is changed only when all four of its
     * views exist.
     */
    private void highlightSelectedCamera(FrameLayout selectedLayout) {
        if (microCam1Layout != null && microCam2Layout != null && microCam3Layout != null && microCam4Layout != null) {
            if (selectedLayout == microCam1Layout) {
                microCam1Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
                microCam2Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
                microCam3Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
                microCam4Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
            }
            else {
                microCam1Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
                microCam2Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
                microCam3Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
                microCam4Layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
            }
        }
        if (cam1LayoutView != null) {
            if (cam1LayoutView == selectedLayout) {
                cam1LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
            }
            else {
                cam1LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
            }
        }
        if (cam2LayoutView != null) {
            if (cam2LayoutView == selectedLayout) {
                cam2LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
            }
            else {
                cam2LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
            }
        }
        if (cam3LayoutView != null) {
            if (cam3LayoutView == selectedLayout) {
                cam3LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
            }
            else {
                cam3LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
            }
        }
        if (cam4LayoutView != null) {
            if (cam4LayoutView == selectedLayout) {
                cam4LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnailSelected));
            }
            else {
                cam4LayoutView.setBackgroundColor(ContextCompat.getColor(context, R.color.cameraThumbnail));
            }
        }
    }

    /**
     * Each small view plays its clip in the large player when a touch is released. It consumes
     * every touch event by returning true.
     */
    private void setPlayOnTouch(VideoView smallView, final FrameLayout frameLayout, final String file, final long logId) {
        if (smallView != null) {
            smallView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Action value 1 is MotionEvent.ACTION_UP, so the switch happens when the
                    // finger lifts rather than on every move.
                    if (motionEvent.getAction() == 1) {
                        highlightSelectedCamera(frameLayout);
                        playVideo(file, logId);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Stops every player and shows the small-view grid instead of the large frame. It then
     * requests a link for each clip and starts each small view as soon as that view is prepared.
     * Replies arrive independently, so the views fill in one by one, and a failed request leaves
     * its view blank.
     */
    private void showAllCameras(List<LogVideo> videos, long logId) {
        resetVideoViews(true);
        if (videos != null) {
            setSmallCamsVisible(true);
            for (LogVideo video : videos) {
                if (!video.getFile().isEmpty()) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("file", video.getFile());
                    } catch (JSONException e) {
                        Timber.d(e);
                    }
                    VideoView smallView = null;
                    switch (video.getChanId()) {
                        case 0:
                            smallView = videoSmall1View;
                            setPlayOnTouch(smallView, cam1LayoutView, video.getFile(), logId);
                            break;
                        case 1:
                            smallView = videoSmall2View;
                            setPlayOnTouch(smallView, cam2LayoutView, video.getFile(), logId);
                            break;
                        case 2:
                            smallView = videoSmall3View;
                            setPlayOnTouch(smallView, cam3LayoutView, video.getFile(), logId);
                            break;
                        case 3:
                            smallView = videoSmall4View;
                            setPlayOnTouch(smallView, cam4LayoutView, video.getFile(), logId);
                            break;
                    }
                    if (smallView != null) {
                        // Returning true marks playback errors as handled, so a broken clip leaves
                        // its small view empty without VideoView's own error dialog.
                        smallView.setOnErrorListener((mediaPlayer, what, extra) -> true);
                    }
                    // Captured for the reply callback, which runs after the loop has moved on.
                    final VideoView finalSmallView = smallView;
                    new DorvoTiaCommunication(context, settings).sendSimpleCommand(CommandCodes.getCode4200(), json.toString(), new CommandCallback() {
                        @Override
                        public void onSuccess(SystemObjectStore systemObjectStore, CommandResponse commandResponse) {
                            try {
                                if (finalSmallView != null) {
                                    // The ack text must be JSON holding a link string, which is
                                    // appended to the fixed URL prefix below.
                                    String link = new JSONObject(commandResponse.getAckText()).getString("link");
                                    if (videoParentFrameLayout != null) {
                                        videoParentFrameLayout.setVisibility(View.VISIBLE);
                                    }
                                    // The prepared listener is set before the URI so the start
                                    // request is not missed.
                                    finalSmallView.setOnPreparedListener(mediaPlayer -> finalSmallView.start());
                                    finalSmallView.setVideoURI(Uri.parse("https://www.media-host.example/" + link));
                                    // Hands this entry's id to the adapter's scroll scheduling
                                    // once a clip is on its way.
                                    logAdapter.scheduleScrollTo(logId, false);
                                }
                            }
                            catch (JSONException e) {
                                Timber.e(e);
                            }
                        }

                        @Override
                        public void onFailure(SystemObjectStore systemObjectStore, CommandResponse commandResponse) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops all five players and drops their sources, so no earlier clip keeps playing or loading
     * after the row changes. Only the small views lose their click listeners here; the touch
     * listeners set by setPlayOnTouch stay.
     */
    private void resetVideoViews(boolean reload) {
        if (videoSmall1View != null) {
            videoSmall1View.stopPlayback();
            videoSmall1View.setVideoURI(null);
            videoSmall1View.setVisibility(View.GONE);
            videoSmall1View.setVisibility(View.VISIBLE);
            videoSmall1View.setOnClickListener(null);
        }
        if (videoSmall2View != null) {
            videoSmall2View.stopPlayback();
            videoSmall2View.setVideoURI(null);
            videoSmall2View.setVisibility(View.GONE);
            videoSmall2View.setVisibility(View.VISIBLE);
            videoSmall2View.setOnClickListener(null);
        }
        if (videoSmall3View != null) {
            videoSmall3View.stopPlayback();
            videoSmall3View.setVideoURI(null);
            videoSmall3View.setVisibility(View.GONE);
            videoSmall3View.setVisibility(View.VISIBLE);
            videoSmall3View.setOnClickListener(null);
        }
        if (videoSmall4View != null) {
            videoSmall4View.stopPlayback();
            videoSmall4View.setVideoURI(null);
            videoSmall4View.setVisibility(View.GONE);
            videoSmall4View.setVisibility(View.VISIBLE);
            videoSmall4View.setOnClickListener(null);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setVideoURI(null);
            videoView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the four-view grid and the single large frame; this method never shows both
     * together.
     */
    private void setSmallCamsVisible(boolean isVisible) {
        if (isVisible) {
            if (videoSmallCamsFrameLayout != null) {
                videoSmallCamsFrameLayout.setVisibility(View.VISIBLE);
            }
            if (videoBigCamFrameLayout != null) {
                videoBigCamFrameLayout.setVisibility(View.GONE);
            }
        }
        else {
            if (videoSmallCamsFrameLayout != null) {
                videoSmallCamsFrameLayout.setVisibility(View.GONE);
            }
            if (videoBigCamFrameLayout != null) {
                videoBigCamFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays one clip in the large view, and does nothing for a null or empty file name or a
     * missing videoView. The steps are: stop every player, show the loading state, request the
     * link, set the listeners and URI, then start once the clip is prepared. The event id travels
     * with the request, so a reply that arrives after the row was rebound to another entry is
     * dropped.
     */
    private void playVideo(String file, long logId) {
        if (file != null && !file.isEmpty() && videoView != null) {
            resetVideoViews(false);
            // The tracker keeps the same videoView and bar for the holder's lifetime, so one
            // instance is enough.
            if (progressTracker == null) {
                progressTracker = new ProgressUpdater(new Handler(), videoView, playVideoProgressBar);
            }
            PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.LOADING);
            // Cleared until onPrepared, so the play button cannot act on a clip that is not loaded
            // yet.
            isVideoPlaying = false;
            setSmallCamsVisible(false);
            if (videoMessageTextView != null) {
                videoMessageTextView.setVisibility(View.GONE);
            }
            videoView.setOnErrorListener((mediaPlayer, what, extra) -> onVideoError(mediaPlayer, what, extra));
            JSONObject json = new JSONObject();
            try {
                json.put("file", file);
            } catch (JSONException e) {
                Timber.d(e);
            }
            if (playButtonFrame != null) {
                playButtonFrame.setOnClickListener(view -> togglePlayPause(view));
            }
            new DorvoTiaCommunication(context, settings).sendSimpleCommand(CommandCodes.getCode4200(), json.toString(), new CommandCallback() {
                @Override
                public void onSuccess(SystemObjectStore systemObjectStore, CommandResponse commandResponse) {
                    // boundLogId changes in bind when the recycled row shows another entry;
                    // playing this reply then would put the old clip into the new row.
                    if (logId != boundLogId) {
                        return;
                    }
                    String link = null;
                    try {
                        link = new JSONObject(commandResponse.getAckText()).getString("link");
                        if (videoParentFrameLayout != null) {
                            videoParentFrameLayout.setVisibility(View.VISIBLE);
                        }
                        // Tapping the large frame opens the same link in the zoom dialog.
                        if (videoBigCamFrameLayout != null) {
                            final String finalLink = link;
                            videoBigCamFrameLayout.setOnClickListener(view -> openVideoDialog(finalLink, view));
                        }
                        // Listeners are attached before setVideoURI so the prepared and completion
                        // events reach them.
                        videoView.setOnCompletionListener(mediaPlayer -> onPlaybackCompleted(mediaPlayer));
                        videoView.setOnPreparedListener(mediaPlayer -> startPlayback(mediaPlayer));
                        videoView.setVideoURI(Uri.parse("https://www.media-host.example/" + link));
                        PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.LOADING);
                        logAdapter.scheduleScrollTo(logId, false);
                    } catch (JSONException e) {
                        Timber.e(e);
                        PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.PLAY);
                        if (videoMessageTextView != null) {
                            videoMessageTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(SystemObjectStore systemObjectStore, CommandResponse commandResponse) {
                    PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.PLAY);
                    if (commandResponse != null && commandResponse.hasError()) {
                        ToastHelper.showToast(context, ErrorMessages.getErrorMessage(context, systemObjectStore, commandResponse.getStatus()));
                    }
                }

                // Runs once the clip is prepared. It switches the button to pause, starts playback
                // and sizes the progress bar to the clip duration in milliseconds so the tracker
                // can fill it.
                private void startPlayback(MediaPlayer mediaPlayer) {
                    PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.PAUSE);
                    videoView.start();
                    isVideoPlaying = true;
                    if (playVideoProgressBar != null) {
                        playVideoProgressBar.setMax(videoView.getDuration());
                        progressTracker.start();
                    }
                }

                // Resets the tracker so the bar starts from zero; isVideoPlaying stays true, so
                // the button can start the finished clip again.
                private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
                    PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.PLAY);
                    progressTracker.reset();
                }

                // Pauses the inline player and hands the link to a single dialog that is reused
                // across taps.
                private void openVideoDialog(String link, View view) {
                    videoView.pause();
                    PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.PLAY);
                    if (linkDialog == null) {
                        linkDialog = new VideoZoomDialog(context);
                    }
                    linkDialog.playVideo(link);
                }
            });
        }
    }

    /**
     * Shows the message view and clears the playback controls. Returning true marks the error as
     * handled, so VideoView shows no error dialog of its own and the completion listener is not
     * called. Any exception here, such as a missing message view, is only logged.
     */
    private boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        try {
            videoMessageTextView.setVisibility(View.VISIBLE);
            PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.NONE);
        }
        catch (Exception e) {
            Timber.d(e);
        }
        return true;
    }

    /**
     * Does nothing until startPlayback has run for the current clip. After that, each tap flips
     * between pause and play, and resuming restarts the progress tracker.
     */
    private void togglePlayPause(View button) {
        if (isVideoPlaying) {
            if (videoView.isPlaying()) {
                videoView.pause();
                PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.PLAY);
            }
            else {
                videoView.start();
                PlaybackControls.updateControls(playButtonView, loadVideoProgressBar, playVideoProgressBar, PlaybackState.PAUSE);
                progressTracker.start();
            }
        }
    }

    private void onCamClicked(FrameLayout selectedVideoView, String file, FullLogUnit logEvent, View view) {
        highlightSelectedCamera(selectedVideoView);
        playVideo(file, logEvent.getEventId());
    }

    /**
     * microCam1Layout stands for the whole all-cameras tile: highlightSelectedCamera colours all
     * four micro squares and clears the single-camera tiles.
     */
    private void onAllCamsClicked(List<LogVideo> videos, FullLogUnit logEvent, View view) {
        highlightSelectedCamera(microCam1Layout);
        showAllCameras(videos, logEvent.getEventId());
    }

    /**
     * Returns a recycled row to the empty state. It hides every video area and tile, clears
     * highlights, stops the players and resets playback tracking, so nothing from the previous
     * entry remains.
     */
    private void hideVideoViews() {
        if (videoLayout != null) {
            videoLayout.setVisibility(View.GONE);
        }
        if (videoParentFrameLayout != null) {
            videoParentFrameLayout.setVisibility(View.GONE);
        }
        if (videoMessageTextView != null) {
            videoMessageTextView.setVisibility(View.GONE);
        }
        if (camAllLayoutView != null) {
            camAllLayoutView.setVisibility(View.GONE);
        }
        if (videoSmallCamsFrameLayout != null) {
            videoSmallCamsFrameLayout.setVisibility(View.GONE);
        }
        setLayoutVisible(cam1LayoutView, false);
        setLayoutVisible(cam2LayoutView, false);
        setLayoutVisible(cam3LayoutView, false);
        setLayoutVisible(cam4LayoutView, false);
        highlightSelectedCamera(null);
        resetVideoViews(false);
        isVideoPlaying = false;
        if (progressTracker != null) {
            progressTracker.reset();
        }
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        FullLogUnit logEvent = this.logAdapter.getItem(position);
        boundLogId = logEvent.getEventId();
        hideVideoViews();
        if (logEvent.isWithVideo()) {
            showCameraThumbnails(logEvent);
        }
    }
}
