/*
 * Renders four camera video surfaces with their labels, progress bars and error panels, and serves
 * as the view for a StreamController that it builds in onCreate and drives through lifecycle
 * calls. The controller calls back through VideoController methods. Most of these toggle one
 * overlay's visibility or set HTML-formatted text into one label. Channel reopens are scheduled on
 * a main-thread Handler under the tokens 0 to 3, and a repeating disconnect runs under token 200.
 * The paused flag gates all scheduling: unmute sets it and drops every pending callback, and reset
 * clears it.
 */
package fenvevo.video;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;
import app.util.DateUtils;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import fenvevo.CustomInterface.CustomVideoZoomView;
import fenvevo.manager.R;
import fenvevo.video.control.VideoController;
import fenvevo.video.stream.StreamController;

public class StreamFragment extends BaseFragment implements VideoController {

    @BindView(R.id.streamConstraintLayoutId)
    ConstraintLayout streamConstraintLayout;

    @BindView(R.id.stream1LayoutId)
    RelativeLayout stream1FrameLayout;

    @BindView(R.id.stream2LayoutId)
    RelativeLayout stream2FrameLayout;

    @BindView(R.id.stream3LayoutId)
    RelativeLayout stream3FrameLayout;

    @BindView(R.id.surface0ViewId)
    CustomVideoZoomView stream0View;

    @BindView(R.id.surface1ViewId)
    VideoView stream1View;

    @BindView(R.id.surface2ViewId)
    VideoView stream2View;

    @BindView(R.id.surface3ViewId)
    VideoView stream3View;

    @BindView(R.id.fps0Id)
    TextView fps0;

    @BindView(R.id.fps1Id)
    TextView fps1;

    @BindView(R.id.fps2Id)
    TextView fps2;

    @BindView(R.id.fps3Id)
    TextView fps3;

    @BindView(R.id.cam0NameId)
    TextView cam0Name;

    @BindView(R.id.cam1NameId)
    TextView cam1Name;

    @BindView(R.id.cam2NameId)
    TextView cam2Name;

    @BindView(R.id.cam3NameId)
    TextView cam3Name;

    @BindView(R.id.cam1ErrorTextId)
    TextView cam1ErrorText;

    @BindView(R.id.cam2ErrorTextId)
    TextView cam2ErrorText;

    @BindView(R.id.cam3ErrorTextId)
    TextView cam3ErrorText;

    @BindView(R.id.stream0ProgressId)
    ProgressBar stream0ProgressBar;

    @BindView(R.id.stream1ProgressId)
    ProgressBar stream1ProgressBar;

    @BindView(R.id.stream2ProgressId)
    ProgressBar stream2ProgressBar;

    @BindView(R.id.stream3ProgressId)
    ProgressBar stream3ProgressBar;

    @BindView(R.id.cam0IconId)
    ImageView cam0Icon;

    @BindView(R.id.cam1IconId)
    ImageView cam1Icon;

    @BindView(R.id.cam2IconId)
    ImageView cam2Icon;

    @BindView(R.id.cam3IconId)
    ImageView cam3Icon;

    @BindView(R.id.cam0ErrorLayoutId)
    LinearLayout cam0ErrorLinearLayout;

    @BindView(R.id.cam1ErrorLayoutId)
    LinearLayout cam1ErrorLinearLayout;

    @BindView(R.id.cam2ErrorLayoutId)
    LinearLayout cam2ErrorLinearLayout;

    @BindView(R.id.cam3ErrorLayoutId)
    LinearLayout cam3ErrorLinearLayout;

    /**
     * Created in onCreate on the main thread, so every runnable posted here runs on that thread's
     * looper.
     */
    private Handler handler;

    /**
     * While true, postIfNotPaused drops new postings. Set by unmute and cleared by reset.
     */
    private boolean paused;

    /**
     * Built in onCreate, so methods that can run earlier, such as setUserVisibleHint, must check
     * it for null.
     */
    StreamController presenter8;

    /**
     * Created lazily, one per channel 0 to 3, and reused so every schedule for a channel posts the
     * same runnable instance.
     */
    private Runnable stream0Action;
    private Runnable stream1Action;
    private Runnable stream2Action;
    private Runnable stream3Action;

    /**
     * A click on frame 1 selects channel 1, and frames 2 and 3 do likewise; stream 0 has no click
     * handler.
     */
    private void onStream1Clicked(View v) {

        presenter8.selectChannel(1);
    }

    private void onStream2Clicked(View v) {

        presenter8.selectChannel(2);
    }

    private void onStream3Clicked(View v) {

        presenter8.selectChannel(3);
    }

    /**
     * Built once by start, after which it reposts itself.
     */
    private Runnable refreshRunnable;

    /**
     * The preset index travels in the arguments under "nr"; onCreate reads it back and defaults to
     * 1 when the key is absent.
     */
    public static StreamFragment newInstance(int presetIndex) {
        StreamFragment videoFragment = new StreamFragment();

        Bundle args = new Bundle();
        args.putInt("nr", presetIndex);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * The what value is boxed to an Integer and passed as the Handler token for this posting.
     */
    private void postIfNotPaused(Runnable action, int what, long uptimeMillis) {

        // While paused the action is dropped, and nothing queues it for later.
        if (paused)
            return;

        handler.postAtTime(action, what, uptimeMillis);
    }

    // Replaces any pending action for this stream with one that runs after a delay
    private void restartDelayed(int what, Runnable action) {

        // Tokens 0 to 3 box to cached Integer instances, so removal by the same index finds the
        // earlier posting. Two calls in quick succession therefore leave only the second one
        // pending.
        handler.removeCallbacksAndMessages(what);
        postIfNotPaused(action, what, DateUtils.uptimeAt(5000));
    }

    /**
     * setMuted, setAutoPlay, setFullscreen and setLooping with false hide the progress bars of
     * streams 0, 1, 2 and 3. attachView with true paints each surface with the live-stream
     * background colour.
     */
    @Override
    public void stop() {
        setMuted(false);
        attachView(stream0View, true);

        setAutoPlay(false);
        attachView(stream1View, true);

        setFullscreen(false);
        attachView(stream2View, true);

        setLooping(false);
        attachView(stream3View, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint can arrive before onCreate has built the controller; in that case
        // nothing is forwarded, and onResume forwards the current hint later.
        if (presenter8 != null)
            presenter8.setStreaming(isVisibleToUser);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Resets progress bars and backgrounds before streaming restarts, so overlays left from
        // before the pause are cleared.
        stop();
        if (presenter8 != null)
            presenter8.setStreaming(getUserVisibleHint());
    }

    @Override
    public void onPause() {

        super.onPause();
        // Relies on onCreate having built the controller, which the fragment lifecycle always runs
        // before a pause.
        presenter8.stop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requires arguments as set by newInstance; getArguments() returns null for a fragment
        // created any other way.
        int presetIndex = getArguments().getInt("nr", 1);
        SystemObjectStore dataStore = new SystemObjectStore(getActivity(), presetIndex);
        // The controller and the CommandSender receive the same store instance for the selected
        // preset.
        presenter8 = new StreamController(this, dataStore, new CommandSender(getContext(), dataStore, getActivity().hashCode()));

        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_stream_fragment, container, false);
        // Binding must run before presenter8.start, because the controller may call the view
        // setters, and those use the bound fields.
        ButterKnife.bind(this, view);
        // Sets the zoom view's aspect value before any stream starts; setVolume can replace it
        // later.
        stream0View.setmAspectRation(1.77777777f);
        presenter8.start();
        stream1FrameLayout.setOnClickListener(this::onStream1Clicked);
        stream2FrameLayout.setOnClickListener(this::onStream2Clicked);
        stream3FrameLayout.setOnClickListener(this::onStream3Clicked);
        // VideoView is a SurfaceView, and putting surfaces 1 to 3 in the media-overlay layer makes
        // them draw above the stream 0 surface where they overlap.
        stream1View.setZOrderMediaOverlay(true);
        stream2View.setZOrderMediaOverlay(true);
        stream3View.setZOrderMediaOverlay(true);
        return view;

    }

    /**
     * Shows or hides the camera 1 error panel.
     */
    @Override
    public void setPlaying(boolean playing) {

        if (playing) {
            cam1ErrorLinearLayout.setVisibility(View.VISIBLE);
        } else {
            cam1ErrorLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the stream 2 progress bar.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {

        if (fullscreen) {
            stream2ProgressBar.setVisibility(View.VISIBLE);
        } else {
            stream2ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the stream 1 progress bar.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {

        if (autoPlay) {
            stream1ProgressBar.setVisibility(View.VISIBLE);
        } else {
            stream1ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the stream 0 progress bar.
     */
    @Override
    public void setMuted(boolean muted) {

        if (muted) {
            stream0ProgressBar.setVisibility(View.VISIBLE);
        } else {
            stream0ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Empty body, so the call has no effect on this view.
     */
    @Override
    public void setDimensions(int w, int h) {
    }

    /**
     * Maps 0 to 3 onto the four surfaces and any other index to null, so callers must handle null.
     */
    @Override
    public VideoView getVideoView(int presetIndex) {

        return presetIndex == 0 ?
                stream0View :
                presetIndex == 1 ?
                        stream1View :
                        presetIndex == 2 ?
                                stream2View :
                                presetIndex == 3 ?
                                        stream3View :
                                        null;
    }

    /**
     * Clears the zoom view's dimensions to 0 by 0 and uses the passed float as its new aspect
     * value.
     */
    @Override
    public void setVolume(float volume) {
        stream0View.setDimensions(0, 0);
        stream0View.setmAspectRation(volume);
    }

    @Override
    public void attachView(VideoView view, boolean isAttached) {
        // Does nothing when getContext() returns null or view is null.
        if (getContext() != null && view != null)
            if (isAttached) {
                // The colour is resolved from resources through the current context, which is why
                // a null context skips the whole method.
                view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.cameraLiveStreamBackground));
            } else {
                // 0 is fully transparent ARGB.
                view.setBackgroundColor(0);
            }

    }

    /**
     * Toggles the camera 2 error panel.
     */
    @Override
    public void setControlsVisible(boolean b) {

        if (b) {
            cam2ErrorLinearLayout.setVisibility(View.VISIBLE);
        } else {
            cam2ErrorLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the camera 3 error panel.
     */
    @Override
    public void setRepeat(boolean repeat) {

        if (repeat) {
            cam3ErrorLinearLayout.setVisibility(View.VISIBLE);
        } else {
            cam3ErrorLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBounds(int left, int top) {
    }

    /**
     * Toggles the camera 0 error panel.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (enabled) {
            cam0ErrorLinearLayout.setVisibility(View.VISIBLE);
        } else {
            cam0ErrorLinearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles the stream 3 progress bar.
     */
    @Override
    public void setLooping(boolean looping) {

        if (looping) {
            stream3ProgressBar.setVisibility(View.VISIBLE);
        } else {
            stream3ProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUrl(String url) {
        // Html.fromHtml parses the string as HTML, so tags become styling and entities are
        // decoded; the result goes into the camera 2 error label.
        cam2ErrorText.setText(Html.fromHtml(url));
    }

    @Override
    public void show(String msg) {

        // Camera 1 name label, rendered from HTML.
        cam1Name.setText(Html.fromHtml(msg));
    }

    @Override
    public void resize(int w, int h) {
    }

    @Override
    public void showMessage(String msg) {
        // Camera 0 name label, rendered from HTML.
        cam0Name.setText(Html.fromHtml(msg));
    }

    @Override
    public void showLabel(String msg) {
        // Camera 1 error label, rendered from HTML.
        cam1ErrorText.setText(Html.fromHtml(msg));
    }

    /**
     * Runs the controller's disconnect at DateUtils.uptimeAt(1), then reposts after each run at
     * DateUtils.uptimeAt(20000L), until paused stops the reposting.
     */
    @Override
    public void start() {
        handler.removeCallbacksAndMessages(200);

        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {

                @Override
                public void run() {

                    // Disconnect runs before the repost, so a pause set during the call still
                    // prevents the next round.
                    presenter8.disconnect();
                    // Reschedules itself while not paused
                    postIfNotPaused(this, 200, DateUtils.uptimeAt(20000L));
                }
            };
        }
        postIfNotPaused(refreshRunnable, 200, DateUtils.uptimeAt(1));
    }

    /**
     * play schedules channel 0, pause channel 1, hide channel 2 and release channel 3. Each call
     * replaces that channel's pending reopen.
     */
    @Override
    public void play() {
        if (stream0Action == null) {
            stream0Action = new StreamActionRunnable(0);
        }

        restartDelayed(0, stream0Action);
    }

    @Override
    public void pause() {

        if (stream1Action == null) {
            stream1Action = new StreamActionRunnable(1);
        }

        restartDelayed(1, stream1Action);
    }

    @Override
    public void hide() {

        if (stream2Action == null) {
            stream2Action = new StreamActionRunnable(2);
        }

        restartDelayed(2, stream2Action);
    }

    @Override
    public void release() {

        if (stream3Action == null) {
            stream3Action = new StreamActionRunnable(3);
        }

        restartDelayed(3, stream3Action);
    }

    /**
     * Each surface is set GONE and then VISIBLE within the same call, so it ends up visible.
     */
    @Override
    public void prepare() {

        stream0View.setVisibility(View.GONE);
        stream0View.setVisibility(View.VISIBLE);

        stream1View.setVisibility(View.GONE);
        stream1View.setVisibility(View.VISIBLE);

        stream2View.setVisibility(View.GONE);
        stream2View.setVisibility(View.VISIBLE);

        stream3View.setVisibility(View.GONE);
        stream3View.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {

        paused = false;
    }

    @Override
    public void unmute() {
        paused = true;
        // A null token removes every callback and message on this handler, including the refresh
        // loop and all four channel reopens. With paused set, nothing new is posted until reset.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Inner class, so run can reach presenter8; there is one instance per channel index.
     */
    class StreamActionRunnable implements Runnable {

        int presetIndex;

        public StreamActionRunnable(int presetIndex) {

            this.presetIndex = presetIndex;
        }

        @Override
        public void run() {
            presenter8.reopenChannel(presetIndex);
        }
    }

    /**
     * Registers a SurfaceCallback that wraps the decoder on the view's holder. A null view, such
     * as getVideoView returns for an unknown index, is ignored.
     */
    @Override
    public void setupPlayer(VideoView videoView, VideoDecoder videoDecoder) {

        if (videoView != null) {
            videoView.getHolder().addCallback(new SurfaceCallback(videoDecoder));
        }
    }

    @Override
    public void setTitleText(String text) {

        // Camera 2 name label, rendered from HTML.
        cam2Name.setText(Html.fromHtml(text));
    }

    @Override
    public void setVideoPath(String path) {

        // Camera 3 error label, rendered from HTML.
        cam3ErrorText.setText(Html.fromHtml(path));
    }

    @Override
    public Dimensions decodeFrame(byte[] frame) {

        // Parses frame as an H.264 sequence parameter set from 4 bytes in to its end, and returns
        // the width and height ExoPlayer derives from it; frame must be non-null.
        com.google.android.exoplayer2.util.NalUnitUtil.SpsData frameSize = com.google.android.exoplayer2.util.NalUnitUtil.parseSpsNalUnit(frame, 4, frame.length);

        return new Dimensions(frameSize.width, frameSize.height);
    }

    @Override
    public void showTitle(String text) {
        // Camera 3 name label, rendered from HTML.
        cam3Name.setText(Html.fromHtml(text));
    }

}
