package fenvevo.Log.Holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenvevo.Log.LogActivity;
import fenvevo.ServerStandIn;
import fenvevo.ServerSystems;
import fenvevo.manager.R;

/** A log row with clips of the server's event: a camera tile asks for the clip's link (4200) and plays it. */
@RunWith(RobolectricTestRunner.class)
public class EventVideoLinkTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Test
    public void cameraTileOfAnEventPlaysTheLinkTheServerGives() throws Exception {
        LogActivity log = ServerSystems.open(ServerSystems.mainScreen(ServerSystems.house()).get(), R.id.showLog, LogActivity.class).get();
        RecyclerView list = log.findViewById(R.id.LogView);
        assertTrue(ServerStandIn.await(() -> list.findViewHolderForAdapterPosition(0) instanceof VideoHolder, 20000));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Front", ((TextView) row.findViewById(R.id.cam1NameId)).getText().toString());

        row.findViewById(R.id.cam1LayoutId).performClick();
        VideoView video = row.findViewById(R.id.videoViewId);
        assertTrue(ServerStandIn.await(() -> shadowOf(video).getVideoURIString() != null, 20000));
        assertEquals("https://www.media-host.example/1234567890/alarm-front.mp4", shadowOf(video).getVideoURIString());
    }
}
