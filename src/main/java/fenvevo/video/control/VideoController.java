/*
 * Declares the contract for a video playback controller: besides ResultListener's members it
 * covers attaching a VideoView, transport calls such as prepare, play, pause and release, playback
 * and layout setters, on-screen text, and turning a JPEG byte array into its size. Only Dimensions
 * has code here. Every other member is abstract, so call order and behavior rest with each
 * implementation.
 */
package fenvevo.video.control;

import android.widget.VideoView;

import app.listeners.ResultListener;

import fenvevo.video.VideoDecoder;

public interface VideoController extends ResultListener {

    /**
     * Mutable width and height pair returned by decodeFrame. The constructor stores both values
     * without checks.
     */
    class Dimensions {
        public int width;
        public int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    void attachView(VideoView videoView, boolean automaticIFrameFetching);

    void unmute();
    void resize(int width, int height);
    void prepare();
    void pause();
    void reset();
    void release();
    void play();
    void start();
    void stop();

    void setUrl(String videoUrl);
    void setPlaying(boolean playing);
    void setAutoPlay(boolean autoPlay);
    void setVolume(float loud);
    void setMuted(boolean mute);
    void setLooping(boolean doLoop);
    void setRepeat(boolean repeat);
    void setFullscreen(boolean fullscreen);
    void setDimensions(int width, int height);
    void setBounds(int width, int height);
    void setEnabled(boolean enabled);
    void setVideoPath(String url);
    void show(String msg);
    void setupPlayer(VideoView videoView, VideoDecoder decoder);

    void setControlsVisible(boolean visible);
    void setTitleText(String title);


    Dimensions decodeFrame(byte[] jpeg);

    void showTitle(String msg);
    void showLabel(String label);
    void showMessage(String msg);
    void hide();

    VideoView getVideoView(int pos);
}
