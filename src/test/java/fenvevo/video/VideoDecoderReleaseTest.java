package fenvevo.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDecoderReleaseTest {

    /** The decoder thread started by this test: one alive now that was not running before. */
    private static Thread decoderThread(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof VideoDecoder.DecoderThread && thread.isAlive() && !before.contains(thread)) {
                return thread;
            }
        }
        return null;
    }

    @Test
    public void releasedDecoderThreadEndsWhileWaitingForACodec() throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        VideoDecoder decoder = new VideoDecoder();
        decoder.ensureDecoderThread();
        // started before any stream header arrived, so the thread waits for a codec
        decoder.startDecoder();
        Thread thread = decoderThread(before);
        assertNotNull(thread);

        decoder.release();
        thread.join(10000);
        assertFalse(thread.isAlive());
    }
}
