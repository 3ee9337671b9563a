/*
 * Abstract base activity that supplies ResultListener behaviour: toasts for messages, OK dialogs
 * for alerts, one progress dialog at a time, and a PIN lock dialog shown from onResumeFragments.
 * It stays registered on EventBus from onCreate to onDestroy, so instances still in the back stack
 * receive events too. The Envelope, ToggleHolder and FlagState handlers therefore flip a flag on
 * the event so that only the first instance acts on it. Delayed work goes through a lazily created
 * Handler keyed by a cookie object. onDestroy clears all pending work and unregisters. The app-on
 * flag is set true in onCreate and onResume and false in onPause.
 */
package fenvevo.application;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import app.callback.Reloadable;
import app.callback.Startable;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.ui.WaitDialog;
import app.locale.LanguageUtil;
import app.locale.LocaleWrapper;
import app.model2.EmptyHolder;
import app.model2.EmptyRecord;
import app.model2.FlagHolder;
import app.model2.FlagState;
import app.model2.SettingsChangedEvent;
import app.model2.ToggleHolder;
import app.dorvotia.protocol.CommandResult;
import net.eltador.Envelope;
import app.notification.NoticeDialogLauncher;
import app.notification.ToastHelper;
import app.listeners.ResultListener;
import app.presenter.BasePresenter;
import app.util.AppUtils;
import app.util.BackgroundTracker;
import app.util.DateUtils;
import app.util.ObjectSync;
import app.util.PermissionUtils;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.Fragments.PinLockDialogFragment;
import fenvevo.Receivers.UpdateService;
import fenvevo.network.service.ServiceRequester;

public abstract class PinLockActivity extends androidx.appcompat.app.AppCompatActivity implements ResultListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a failed
     * onCreate.
     */
    private BackgroundTracker componentCallbacks;

    /**
     * At most one dialog is tracked; showing a new one dismisses the previous first.
     */
    private WaitDialog progressDialog;

    /**
     * Static, so it is shared by every instance of every subclass; once one activity shows the PIN
     * dialog, later isPinRequired calls get false as their second argument.
     */
    public static boolean pinDialogShown;

    /**
     * Created on the first postDelayedCallback call; null until something is scheduled.
     */
    private Handler handler;
    androidx.fragment.app.DialogFragment pinDialog;

    /**
     * A null cookie removes every pending callback and message on the handler, which onDestroy
     * relies on.
     */
    private void removeCallbacks(final Object callbackCookie) {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(callbackCookie);
        }
    }

    /**
     * Drops any callback still pending under the same cookie, so repeated posts replace each other
     * instead of stacking. The handler matches cookies by identity. The boxed int 2 used by the
     * FlagState handler comes from the Integer cache, so every post uses the same object and the
     * match holds.
     */
    private void postDelayedCallback(Runnable callback, Object callbackCookie, int delay) {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        removeCallbacks(callbackCookie);
        this.handler.postAtTime(callback, callbackCookie, DateUtils.uptimeAt(delay));
    }

    @Override
    public void showMessage(String message, boolean lengthLong) {
        ToastHelper.showToastWithLength(this, message, lengthLong);
    }

    /**
     * isDestroyed exists only from API 17, so older devices check isFinishing alone.
     */
    @Override
    public boolean isActivityAlive() {

        boolean isAlive;
        if (Build.VERSION.SDK_INT >= 17) {
            isAlive = !(isFinishing() || isDestroyed());
        } else {
            isAlive = !isFinishing();
        }

        return isAlive;
    }

    @Override
    public void showAlert(String message) {
        showAlertWithAction(message, null);
    }

    @Override
    public void showError3(String message) {
        ToastHelper.showToast(this, message);
    }

    @Override
    public void onResult(BasePresenter target) {
    }

    // Shows the PIN lock dialog when the app asks for it
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Stays true when an existing dialog instance is reused; it is logged if showing fails, to
        // tell the two cases apart.
        boolean fOld = true;
        // The flag is set before showing, so a failed show still counts as shown for later
        // resumes.
        if (AppUtils.isPinRequired(this, !pinDialogShown)) {
            pinDialogShown = true;

            // The same fragment instance is kept across resumes of this activity.
            if (this.pinDialog == null) {
                this.pinDialog = PinLockDialogFragment.newInstance();
                fOld = false;
            }

            // The isAdded check prevents adding the same fragment twice. show commits a
            // transaction, which can throw once state is saved, so the failure is logged instead
            // of crashing.
            if (pinDialog != null && !pinDialog.isAdded()) {
                    try {
                        final FragmentManager fragmentManager = getSupportFragmentManager();
                        pinDialog.show(fragmentManager, "PinLockDialogFragment");
                    } catch (Exception e) {
                        Timber.e(e, "fOld:%s", fOld);
                    }
            }
        }
    }

    @Override
    public void showAlertWithAction(String message, Startable callback) {
        NoticeDialogLauncher.showOk(this, message, callback);
    }

    /**
     * Rebuilds the override from the base resources' current configuration and keeps only the
     * incoming uiMode. All other fields, such as the locale set up in attachBaseContext, come from
     * the base configuration.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the stored locale before any resources are read.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, LanguageUtil.loadLocale(newBase)));
    }


    /**
     * Returns null once the activity is finishing or destroyed, so callers must null-check the
     * result.
     */
    @Override
    public Context getContext() {
        if (isActivityAlive()) {
            return getBaseContext();
        }

        return null;
    }


    @Override
    public void onBackPressed() {
        // Any exception from the back navigation is logged and the enter transition is then
        // skipped.
        try {
            super.onBackPressed();
            AppUtils.applyEnterTransition(this);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        AppUtils.setAppIsOn(new PrefsStore(this), true);

        // Try to Start UpdateService
        try {
            // Starting a service can throw, for example when the app is not in the foreground; the
            // error is logged so onCreate continues.
            startService(new Intent(this, UpdateService.class));
        } catch (Exception e) {
            Timber.e(e);
        }

        this.componentCallbacks = new BackgroundTracker(this);
        registerComponentCallbacks(this.componentCallbacks);

        // Registration lasts until onDestroy, not onStop, so this activity still receives events
        // while hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.componentCallbacks != null) {
            unregisterComponentCallbacks(this.componentCallbacks);
        }

        dismissProgressDialog();
        // Clears all pending delayed work, including a scheduled registerIfNeeded, so nothing runs
        // against a destroyed activity.
        removeCallbacks(null);

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Envelope response) {
        // The first registered instance to receive the envelope marks it active, and every later
        // instance skips it, so each response is delivered once.
        if ((response != null) && (!response.getActive())) {
            response.setActive(true);
            int kind = response.getKind();
            int target = response.getChannel();
            SystemObjectStore helper = new SystemObjectStore(this, target);
            CommandResult payload = response.getPayload();
            ServiceRequester.getInstance().deliverResponse(kind, helper, payload);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PrefsStore store = new PrefsStore(this);

        AppUtils.setAppIsOn(store, false);

        // When the PIN dialog is on screen, both preference flags are written before it is
        // dismissed; dismissal errors are ignored.
        if (this.pinDialog != null && pinDialog.isAdded()) {

            store.putGlobalBoolean("screenWasOff", true);
            store.putGlobalBoolean("SC_pinDialogIsShown1", false);

            try {
                pinDialog.dismiss();
            } catch (Exception ignored) {
            }

        }

        // Dismissing here keeps the dialog from outliving the paused window.
        dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 3 posts EmptyRecord only on grant. Code 4 posts SettingsChangedEvent on grant and
        // EmptyHolder otherwise. Code 2 saves missing permissions whatever the result. An empty
        // grantResults array counts as a denial.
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
            case 2:
                PermissionUtils.saveMissingPermissions(this);
                break;
        }


    }

    @Override
    public void onResume() {

        super.onResume();

        // What to do when activty gets resumed
        final PrefsStore store = new PrefsStore(this);

        AppUtils.setAppIsOn(store, true);
        AppUtils.setLogActivityObject(store, 0xdeaddead);
        AppUtils.applyBackTransition(this);

    }

    /**
     * Always dismisses any current dialog first; cancelling the new dialog takes no further
     * action.
     */
    @Override
    public void showProgressDialog(Reloadable task) {
        dismissProgressDialog();

        progressDialog = new WaitDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
    }

    @Override
    public void showDefaultProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void dismissProgressDialog() {
        // The reference is cleared only after dismissing a dialog that is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleHolder response) {

        if (response != null) {
            // The first instance to handle the toggle sets it enabled, so other registered
            // activities skip the background check.
            if (!response.isEnabled()) {
                response.setEnabled(true);
                ObjectSync.onBackgroundCheck(this, response.target, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagState response) {

        // The first instance to handle the event sets it enabled. It schedules registerIfNeeded
        // under cookie 2, 2000 ms ahead, so a second post under that cookie replaces a pending
        // one. onDestroy cancels it if it has not yet run.
        if (!response.isEnabled()) {
            response.setEnabled(true);
            Runnable cb = new Runnable() {
                @Override
                public void run() {
                    AppUtils.registerIfNeeded(PinLockActivity.this, false);
                }
            };
            this.postDelayedCallback(cb, 2, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder response) {

        // Only sets the flag; no other work follows.
        if (!response.isActive()) {
            response.setActive(true);
        }
    }
}
