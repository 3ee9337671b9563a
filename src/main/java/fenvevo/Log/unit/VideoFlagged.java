/*
 * Package-private contract for reporting whether an event has video.
 */
package fenvevo.Log.unit;

interface VideoFlagged
{
    boolean isWithVideo();
}
