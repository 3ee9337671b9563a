package app.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.RegistrationResult;
import app.prefs.SystemObjectStore;

/** Wizard data download: one outcome per startDownload, from the result event or the 200 s timeout. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {
    private final List<String> outcomes = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    private final DownloadView view = new DownloadView() {
        @Override public void onSuccess() { outcomes.add("ok"); }
        @Override public void showError(String message) { outcomes.add(message); }
        @Override public Context getContext() { return app; }
        @Override public boolean isActivityAlive() { return true; }
    };

    @Test
    public void resultEventOrTimeoutEndsTheDownloadOnce() {
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
        SystemObjectStore object = new SystemObjectStore(app, 11);
        object.putObjectBoolean("SC_onlyBySMS", true);
        object.putObjectString("SC_tel", "+37060012345");
        SystemObjectStore other = new SystemObjectStore(app, 12);

        DownloadPresenter presenter = new DownloadPresenter(view, new TimeoutTimer(new Handler(Looper.getMainLooper())));
        presenter.startDownload(object);
        presenter.onDataEvent(new RegistrationResult(other, true));
        presenter.onDataEvent(new RegistrationResult(object, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals(1, outcomes.size());
        assertEquals("ok", outcomes.get(0));

        presenter.startDownload(object);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals(app.getString(fenvevo.manager.R.string.wiz_data_failed_to_download), outcomes.get(1));
        assertEquals(2, outcomes.size());
    }
}
