package fenvevo.Log.Holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.util.ObjectStatus;
import fenvevo.Log.LogActivity;
import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.db.LogVideo;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class EventVideoPlaybackTest {

    @Test
    public void eventWithStoredClipsShowsOneTilePerCameraAndTheAllCamerasTile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemObjectStore store = new SystemObjectStore(app, 1);
        store.setScOb("Home");
        String key = ObjectStatus.getObjectLogKey(store);
        new LogUnit2(key, "E130", "2024-05-01 10:00", "2024-05-01 10:00:00", "tcp", "", 55, true).save();
        new LogVideo(key, 55, "a.mp4", "Gate", 0, "2024-05-01 10:00:00").save();
        new LogVideo(key, 55, "b.mp4", "Yard", 1, "2024-05-01 10:00:00").save();
        new LogVideo(key, 56, "c.mp4", "Other event", 2, "2024-05-01 10:00:00").save();

        SmsObjects.runTasksInline();
        LogActivity activity = Robolectric.buildActivity(LogActivity.class,
                new Intent(app, LogActivity.class).putExtra("nr", 1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.LogView);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof VideoHolder);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.videoLayoutId).getVisibility());
        assertEquals("Gate", ((TextView) row.findViewById(R.id.cam1NameId)).getText().toString());
        assertEquals("Yard", ((TextView) row.findViewById(R.id.cam2NameId)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.cam3LayoutId).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.camAllLayoutId).getVisibility());
    }
}
