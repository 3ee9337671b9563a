/*
 * Exposes a video flag, the attached videos and a way to add one.
 */
package fenvevo.Log.unit;

import java.util.List;

import fenvevo.Log.db.LogVideo;

public interface VideoCarrier
        extends HasEventId, VideoFlagged
{

    @Override
    boolean isWithVideo();

    List<LogVideo> getVideos();

    void addVideo(LogVideo video);

}
