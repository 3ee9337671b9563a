/*
 * Forwards surface lifecycle events to a VideoDecoder: a new surface is handed to it, and
 * destroying the surface releases the decoder's codec and thread.
 */
package fenvevo.video;

import android.view.SurfaceHolder;

public class SurfaceCallback implements SurfaceHolder.Callback {

    private VideoDecoder decoder;

    public SurfaceCallback(VideoDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // setSurface keeps only the first surface it receives.
        decoder.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        decoder.release();
    }

}
