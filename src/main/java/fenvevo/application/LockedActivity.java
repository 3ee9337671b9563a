/*
 * Base activity that applies the stored locale and listens for EventBus events only between
 * onStart and onStop. Each non-null Envelope is forwarded to ServiceRequester with its kind, its
 * payload and a SystemObjectStore built from its channel. The envelope's active flag is not
 * checked here. ToggleHolder events trigger a background check for their target. An app-on flag in
 * PrefsStore is set true on resume and false on pause. Permission results are turned into events:
 * code 3 posts EmptyRecord on grant, and code 4 posts SettingsChangedEvent or EmptyHolder. Code 1
 * records missing permissions.
 */
package fenvevo.application;

import android.content.Context;
import android.content.pm.PackageManager;

import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.locale.LanguageUtil;
import app.locale.LocaleWrapper;
import app.model2.EmptyHolder;
import app.model2.EmptyRecord;
import app.model2.SettingsChangedEvent;
import app.model2.ToggleHolder;
import app.dorvotia.protocol.CommandResult;
import net.eltador.Envelope;
import app.util.AppUtils;
import app.util.ObjectSync;
import app.util.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.network.service.ServiceRequester;

public class LockedActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale must wrap the context here, before resources are first read, so the whole
        // activity uses it.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, LanguageUtil.loadLocale(newBase)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the super call, so the transition applies to the activity that is finishing.
        AppUtils.applyEnterTransition(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Envelope response) {

        if (response != null) {
            int response_id = response.getKind();
            int target = response.getChannel();
            SystemObjectStore helper = new SystemObjectStore(this, target);
            CommandResult items = response.getPayload();

            ServiceRequester.getInstance().deliverResponse(response_id, helper, items);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setAppIsOn(new PrefsStore(this), false);
    }

    /**
     * An empty grantResults array, as from an interrupted request, counts as a denial. Codes 3 and
     * 4 post no event or the denial event in that case. Code 1 saves missing permissions whatever
     * the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new EmptyRecord());
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new SettingsChangedEvent());
                } else {
                    EventBus.getDefault().post(new EmptyHolder());
                }
                break;
            case 1:
                PermissionUtils.saveMissingPermissions(this);
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.applyBackTransition(this);
        AppUtils.setAppIsOn(new PrefsStore(this), true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to when the activity
        // is visible; each register needs the matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleHolder response) {

        if (response != null) {
            // The true argument is passed on every time; the toggle's own state is neither read
            // nor changed here.
            ObjectSync.onBackgroundCheck(this, response.target, true);
        }
    }
}
