/*
 * Stand-in for the embedded help-video player library the wizard uses (no registry serves it):
 * why a player could not be initialized.
 */
package media.player.embed.video.api;

public enum InitializationResult {
    SUCCESS,
    INVALID_KEY
}
