/*
 * Decodes an H.264 stream onto a Surface with MediaCodec. decodeFrame (re)creates the codec from
 * SPS/PPS on a DecoderThread and starts that thread once. queueInput then pushes access units from
 * the caller's thread, while the thread's loop dequeues and renders output. Both sides share the
 * thread's volatile configured, running and suspended flags.
 */
package fenvevo.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import app.alarm2.BuildChecks;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoDecoder {

    private DecoderThread decoderThread;
    private Surface surface;
    /**
     * Set once the current DecoderThread has been started, because a Thread can be started only
     * once. It is separate from DecoderThread.configured, which tracks the codec.
     */
    private boolean configured;

    private static boolean isSpsNal(byte[] frame) {
        // Reads index 4 without checks, so a null frame, or one of four bytes or fewer, throws; 7
        // is the SPS type in H.264.
        return (frame[NalUnits.startCode.length] & 31) == 7;
    }

    public void ensureDecoderThread() {
        if (decoderThread == null) {
            decoderThread = new DecoderThread();
        }
    }

    /**
     * Stops the loop, frees the codec and drops the thread, so the next decodeFrame builds and
     * starts a fresh DecoderThread.
     */
    public void release() {
        if (decoderThread != null) {
            decoderThread.setRunning(false);
            decoderThread.releaseCodec();
        }
        configured = false;
        decoderThread = null;
    }

    public boolean decodeFrame(byte[] sps, byte[] pps, int width, int height) {

        ensureDecoderThread();

        // Fails with false when no surface has been set or sps is not an SPS unit, and leaves any
        // current codec untouched.
        if (decoderThread == null || surface == null || !isSpsNal(sps)) return false;

        // configure2 refuses to work while configured is true, so the old codec is released first.
        // After stop this is a no-op: configure2 builds a new codec, and startDecoder only sets
        // running and wakes the already started thread.
        decoderThread.releaseCodec();

        boolean configuredResult;

        if (pps == null) {
            configuredResult = decoderThread.configure2(surface, width, height, ByteBuffer.wrap(sps, 0, sps.length), null);
        } else {
            configuredResult = decoderThread.configure2(surface, width, height, ByteBuffer.wrap(sps, 0, sps.length), ByteBuffer.wrap(pps, 0, pps.length));
        }

        if (configuredResult) {
            startDecoder();
        }

        return configuredResult;
    }

    /**
     * Runs on the caller's thread and may block up to timeoutUs waiting for an input buffer.
     * Frames are silently dropped until a codec is configured and running.
     */
    public void queueInput(byte[] frame, long timeStamp) {

        if (decoderThread == null) return;

        if (!decoderThread.configured) {
            isSpsNal(frame);
        }
        if (decoderThread.configured && decoderThread.running) {
            decoderThread.feedFrame(frame, timeStamp);
        }
    }

    /**
     * Frees the codec but keeps the thread alive: with configured false, its loop parks in wait
     * until decodeFrame configures a new codec.
     */
    public void stop() {
        if (decoderThread != null) {
            decoderThread.setSuspended(false);
            decoderThread.releaseCodec();
        }
    }

    public void setSurface(Surface surface) {
        if (this.surface == null) {
            this.surface = surface;
        }
    }

    /**
     * running must be true before start, otherwise run would leave its while loop immediately.
     */
    public void startDecoder() {
        if (decoderThread != null) {
            decoderThread.setRunning(true);
            decoderThread.setSuspended(false);
            if (!configured) {
                timber.log.Timber.d("MEDIACODECDEBUG %s TRY TO START", decoderThread.getName());
                try {
                    decoderThread.start();
                    configured = true;
                    timber.log.Timber.d("MEDIACODECDEBUG %s STARTED", decoderThread.getName());
                } catch (Exception e) {
                    timber.log.Timber.d(e);
                }
            }
        }
    }

    class DecoderThread extends Thread {

        /**
         * Written by callers and read by run, hence volatile. wake only cuts short the 100 ms
         * polling wait.
         */
        volatile boolean configured, running, suspended;
        MediaCodec codec;
        long timeoutUs = 10000;
        private void setConfigured(boolean configured) {
            this.configured = configured;
            wake();
            timber.log.Timber.d("MEDIACODECDEBUG %s SET CONFIGURED %s", getName(), configured);
        }

        /**
         * Returns the configured flag rather than a separate result: true if the decoder is
         * already configured or configuration succeeds, and false when the surface is null or the
         * codec cannot be created. A RuntimeException is rethrown after the codec is released.
         */
        boolean configure2(Surface surface, int width, int height, ByteBuffer sps, ByteBuffer pps) {
            if (configured) {
                timber.log.Timber.e("%s Decoder is already configured", "VIDEO_STREAM");
                return configured;
            }

            if (surface == null) {
                timber.log.Timber.i("%s Surface is not available/set yet.", "VIDEO_STREAM");
                return configured;
            }

            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setByteBuffer("csd-0", sps);
            if (pps != null) {
                format.setByteBuffer("csd-1", pps);
            }
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

            try {
                codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                codec.configure(format, surface, null, 0);
                codec.start();
                setConfigured(true);
            } catch (IOException e) {
                timber.log.Timber.d(e, "%s Failed to configure codec", "VIDEO_STREAM");
                return configured;
            } catch (RuntimeException e) {
                if (codec != null) {
                    codec.release();
                    codec = null;
                }
                throw e;
            }
            timber.log.Timber.d("MEDIACODECDEBUG %s CONFIGURED TRUE", getName());
            return configured;
        }

        /**
         * If no input buffer frees up within timeoutUs, the frame is dropped without notice.
         */
        void feedFrame(byte[] frame, long timeStamp) {
            if (!configured || !running) return;
            int inputBufferId = codec.dequeueInputBuffer(timeoutUs);
            if (inputBufferId >= 0) {
                ByteBuffer buf;
                if (BuildChecks.isLollipopOrNewer()) {
                    buf = codec.getInputBuffer(inputBufferId);
                } else {
                    buf = codec.getInputBuffers()[inputBufferId];
                    ((Buffer) buf).clear();
                }
                if (buf != null) {
                    buf.put(frame);
                    codec.queueInputBuffer(inputBufferId, 0, frame.length, timeStamp, 0);
                }
            }
        }

        /**
         * configured is cleared before stop so the run loop stops touching the codec. The codec
         * field still refers to the released codec; only the configured flag keeps other methods
         * away from it.
         */
        void releaseCodec() {
            if (codec != null && configured) {
                try {
                    setConfigured(false);
                    codec.stop();
                } catch (Exception e) {

                } finally {
                    codec.release();
                    timber.log.Timber.d("MEDIACODECDEBUG %s RELEASED", getName());
                }
            }
        }

        void setRunning(boolean running) {
            this.running = running;
            wake();
            timber.log.Timber.d("MEDIACODECDEBUG %s SET RUNNING %s", getName(), running);
        }

        void setSuspended(boolean suspended) {
            this.suspended = suspended;
            wake();
            timber.log.Timber.d("MEDIACODECDEBUG %s SET SUSPENDED %s", getName(), suspended);
        }

        synchronized public void wake() {
            notify();
        }

        @Override
        public void run() {
            try {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                // while the thread is running
                while (running) {

                    if (configured && !suspended) {
                        try {
                            // acquire output buffer
                            int outputBufId = codec.dequeueOutputBuffer(info, timeoutUs);

                            // release the buffer to the surface if the codec is still configured
                            if (configured && outputBufId >= 0) {
                                if (BuildChecks.isLollipopOrNewer()) {
                                    // With a timestamp argument the frame is rendered at that
                                    // system time, so passing nanoTime renders it at once.
                                    codec.releaseOutputBuffer(outputBufId, System.nanoTime());
                                } else {
                                    codec.releaseOutputBuffer(outputBufId, true /* render */);
                                }
                                // All decoded frames have been rendered, we can stop playing now
                                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // codec exception
                            // if codec not stopped yet
                            if (configured) {
                                // Ends the thread. If the exception came after releaseCodec
                                // cleared configured, the loop keeps going and parks in the wait
                                // below.
                                running = false;
                            }
                        }
                    } else {
                        // codec not configured or suspended, wait for a state change
                        timber.log.Timber.d("MEDIACODECDEBUG %s NOT CONFIGURED", getName());
                        // Exits as soon as running becomes false; a wake from any setter cuts the
                        // wait short.
                        synchronized (this) {
                            try {
                                while ((!configured || suspended) && running) {
                                    // Timeout every 100 ms
                                    wait(100);
                                }
                            } catch (InterruptedException ex) {

                            }
                        }
                    }
                }
            } catch (Exception e) {
                timber.log.Timber.d(e);
            }
        }
    }
}
