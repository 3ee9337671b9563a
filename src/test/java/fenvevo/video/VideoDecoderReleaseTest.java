package fenvevo.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDecoderReleaseTest {

    private static Thread decoderThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof VideoDecoder.DecoderThread && thread.isAlive()) {
                return thread;
            }
        }
        return null;
    }

    @Test
    public void releasedDecoderThreadEndsWhileWaitingForACodec() throws InterruptedException {
        VideoDecoder decoder = new VideoDecoder();
        decoder.ensureDecoderThread();
        // started before any stream header arrived, so the thread waits for a codec
        decoder.startDecoder();
        Thread thread = decoderThread();
        assertNotNull(thread);

        decoder.release();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
