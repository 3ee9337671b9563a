package app.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.callback.Reloadable;
import app.callback.Startable;
import app.ui.WaitDialog;
import app.model2.CommandRequest;
import app.notification.NoticeDialogLauncher;
import app.notification.ToastHelper;
import app.ui.contract.ActionView;
import app.ui.contract.ProgressView;
import app.ui.contract.ResultView;
import app.listeners.StatusListener;
import app.presenter.BasePresenter;
import app.presenter.NotificationPresenter;

import debug.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The presenter arrives through onEvent2; onResult is left empty. Command results reach that
 * presenter only while the current wait dialog has not been cancelled.
 */
public class BaseDialogFragment extends DialogFragment implements StatusListener, ProgressView, ResultView, ActionView {

    private NotificationPresenter presenterListener;
    private WaitDialog progressDialog;
    private boolean dialogCancelled;

    @Override
    public boolean isActivityAlive()
    {
        // isDestroyed() is only called from API 17 (JELLY_BEAN_MR1) on. Older versions check
        // isFinishing() alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return H3() != null && !H3().isFinishing() && !H3().isDestroyed();
        else
            return H3() != null && !H3().isFinishing();

    }

    @Override
    public Context getContext() {
        // Returns null once isActivityAlive() is false, so getString calls made through it need a
        // live host.
        if (isActivityAlive()) {
            return H3().getBaseContext();
        }
        return null;
    }

    @Override
    public void showAlert(String message) {
        showAlertWithAction(message, null);
    }

    @Override
    public void showAlertWithAction(String message, Startable callback) {
        NoticeDialogLauncher.show2(O3(), message, callback);
    }

    @Override
    public void D4(Bundle savedInstanceState)
    {
        super.D4(savedInstanceState);
    }

    @Override
    public void showMessage(String message, boolean isLong) {
        ToastHelper.showToastWithLength(O3(), message, isLong);
    }

    @Override
    public void showError3(String message) {
        showMessage(message, true);
    }

    @Override
    public void onResult(BasePresenter presenter) {

    }

    @Override
    public void onEvent2(NotificationPresenter presenter) {
        this.presenterListener = presenter;
    }

    @Override
    public void refresh() {
        U5();
    }

    @Override
    public void showDefaultProgressDialog() {
        showProgressDialog2(null);
    }

    @Override
    public void Y4()
    {
        super.Y4();
        EventBus.c().p(this);
    }

    @Override
    public void T4() {
        super.T4();
        // Any showing wait dialog is dismissed before the event-bus call that follows.
        dismissProgressDialog();
        EventBus.c().s(this);
    }

    @Override
    public void dismissProgressDialog() {
        // A dialog that exists but is not showing keeps its reference until the next show replaces
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgressDialog2(final Reloadable reloadable ) {
        Logger.g("BaseDialogFragment showProgressDialog()");
        // This is reset for each new dialog. Results that arrive after a cancel are dropped until
        // the next progress dialog is shown.
        dialogCancelled = false;
        progressDialog = new WaitDialog(H3(),
                new DialogInterface.OnCancelListener() {
                    @Override
    public void onCancel(DialogInterface dialog) {
                        // Cancelling marks later results as ignored, calls cancelPending() if a
                        // presenter was set, and then reloads if a Reloadable was given.
                        dialogCancelled = true;
                        if (presenterListener != null)
                        {
                            presenterListener.cancelPending();
                        }
                        if (reloadable != null)
                        {
                            reloadable.reload();
                        }
                    }
                }

        );
        progressDialog.show();
    }


    /**
     * Priority 1 makes EventBus deliver CommandRequest here before default-priority subscribers on
     * the same thread mode.
     */
    @Subscribe(priority = 1)
    public void onEvent(CommandRequest commandRequest)
    {
        if (presenterListener != null && !dialogCancelled)
            presenterListener.onCommandResult(commandRequest);
    }
}
