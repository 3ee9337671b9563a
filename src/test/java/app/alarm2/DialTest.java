package app.alarm2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class DialTest {

    @Test
    public void dialerOpensWithTheObjectNumber() {
        Application context = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(SystemObjectStore store, String text) { results.add(text); }

            @Override
            public void onSuccess(SystemObjectStore store, String text) { results.add("ok"); }
        };
        SystemObjectStore store = new SystemObjectStore(context, 1);
        store.putObjectString("SC_tel", "37060000000");

        DialHelper.dialConfigured(context, store, callback);

        Intent dial = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+37060000000", dial.getDataString());
        assertEquals("ok", results.get(0));

        store.putObjectString("SC_tel", "");
        DialHelper.dialConfigured(context, store, callback);
        assertEquals(context.getString(R.string.NoNumber), results.get(1));
    }
}
