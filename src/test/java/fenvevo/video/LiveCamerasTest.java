package fenvevo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.prefs.SystemObjectStore;
import app.util.ObjectSync;
import fenvevo.Fragments.StatusVideoBase;
import fenvevo.ServerStandIn;
import fenvevo.ServerSystems;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** The camera tab of a house with a camera module: address (4700), four channels on the camera, names, frames. */
@RunWith(RobolectricTestRunner.class)
public class LiveCamerasTest {
    /** What the app's H.264 decoders are fed: Robolectric's codec hands each queued input buffer here. */
    private final List<byte[]> decoderInput = new CopyOnWriteArrayList<>();

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Before
    public void recordingDecoder() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                (in, out) -> {
                    byte[] frame = new byte[in.remaining()];
                    in.get(frame);
                    decoderInput.add(frame);
                }));
    }

    @After
    public void noDecoder() {
        ShadowMediaCodec.clearCodecs();
    }

    /** What Android does once a shown stream view has its surface; Robolectric makes none. */
    private static void surfaceCreated(StatusVideoBase screen, int viewId) {
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, method, args) -> method.getName().equals("getSurface") ? surface : null);
        ShadowSurfaceView view = Shadow.extract(screen.findViewById(viewId));
        for (SurfaceHolder.Callback callback : view.getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(holder);
    }

    private static String name(StatusVideoBase screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraTabShowsTheChannelNamesAndFeedsTheFramesToTheDecoder() throws Exception {
        SystemObjectStore home = ServerSystems.house();
        prTabai main = ServerSystems.mainScreen(home).get();
        // the wizard's last step syncs the system, which makes the app a panel user; the camera takes that user's key
        ObjectSync.sendCommand(main, home, null);
        assertTrue(ServerStandIn.await(() -> home.getUserEncKey() != null && home.getUserEncKey().length == 16, 20000));

        ActivityController<StatusVideoBase> screen = ServerSystems.open(main, R.id.getStatus, StatusVideoBase.class);
        StatusVideoBase status = screen.get();
        TabLayout tabs = status.findViewById(R.id.statusTabLayout);
        assertEquals(status.getString(R.string.VideoTabTitle), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).view.performClick();
        for (int id : new int[]{R.id.surface0ViewId, R.id.surface1ViewId, R.id.surface2ViewId, R.id.surface3ViewId}) {
            surfaceCreated(status, id);
        }

        assertTrue(ServerStandIn.await(() -> name(status, R.id.cam3NameId).equals("Garage") && !decoderInput.isEmpty(), 20000));
        assertEquals("10578", home.getStringSafe("SC_port", ""));
        assertEquals("Front", name(status, R.id.cam0NameId));
        assertEquals("Yard", name(status, R.id.cam1NameId));
        assertEquals("Gate", name(status, R.id.cam2NameId));
        // the camera's picture as it sent it: SPS, PPS and the coded picture (an IDR slice)
        byte[] frame = decoderInput.get(0);
        assertTrue(NalUnits.isNalType(frame, 7));
        assertNotEquals(-1, NalUnits.findStartCode(frame, 0, 8));
        assertNotEquals(-1, NalUnits.findStartCode(frame, 0, 5));

        // leaving the screen closes the camera sockets and releases the decoders
        screen.pause();
        ServerStandIn.runStartedServices();
    }
}
