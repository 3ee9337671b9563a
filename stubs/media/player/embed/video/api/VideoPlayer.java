/*
 * Stand-in for the embedded help-video player library the wizard uses (no registry serves it).
 * Only the members the app calls.
 */
package media.player.embed.video.api;

public interface VideoPlayer {

    /** Whatever can initialize a player (the player fragment). */
    interface Provider {
        void initialize(String key, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, VideoPlayer player, boolean restored);

        void onInitializationFailure(Provider provider, InitializationResult result);
    }

    void setShowFullscreenButton(boolean show);

    /** Loads the video with the given id without starting it. */
    void cueVideo(String videoId);
}
