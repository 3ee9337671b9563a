package app.dorvotia.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;
import fenvevo.manager.AppConstants;

/** Cloud command: without a network the command fails with NO_INTERNET through the callback. */
@RunWith(RobolectricTestRunner.class)
public class CloudCommandTest {

    @Test
    public void offlineCommandReportsNoInternet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SystemObjectStore object = new SystemObjectStore(app, 15);
        AtomicReference<CommandResponse> failure = new AtomicReference<>();
        AtomicReference<Boolean> succeeded = new AtomicReference<>(false);
        SmsObjects.runTasksInline();

        new DorvoTiaCommunication(app, object).sendSimpleCommand(CommandCodes.getCode4A00(), "{}", new CommandCallback() {
            @Override
            public void onSuccess(SystemObjectStore s, CommandResponse r) { succeeded.set(true); }

            @Override
            public void onFailure(SystemObjectStore s, CommandResponse r) { failure.set(r); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(succeeded.get());
        assertEquals(AppConstants.LocalError.LOCAL_ERROR_ENUM_NO_INTERNET, failure.get().getStatus().getErrorEnum());
    }
}
