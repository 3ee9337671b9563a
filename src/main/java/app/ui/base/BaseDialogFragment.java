/*
 * A dialog-fragment base that serves as the view for a NotificationPresenter. It shows toasts, OK
 * alerts and a cancellable wait dialog, and passes CommandRequest events from EventBus on to the
 * presenter. It is registered on the bus from onResume to onPause, and onPause also closes any
 * wait dialog. Cancelling the wait dialog cancels the pending command, runs the optional reload,
 * and makes onEvent drop results until a new wait dialog is shown.
 */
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

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseDialogFragment extends DialogFragment implements StatusListener, ProgressView, ResultView, ActionView {

    /**
     * Set by onEvent2 from the NotificationPresenter constructor and null before that, so every
     * use checks it.
     */
    private NotificationPresenter presenterListener;
    private WaitDialog progressDialog;
    /**
     * True from a cancel until the next showProgressDialog; while true, bus events are dropped.
     */
    private boolean dialogCancelled;

    @Override
    public boolean isActivityAlive()
    {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
        // finishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
        else
            return getActivity() != null && !getActivity().isFinishing();

    }

    @Override
    public Context getContext() {
        // Returns null once isActivityAlive() is false, so getString calls made through it need a
        // live host.
        // The host activity itself, so views inflated through it take the app's theme.
        if (isActivityAlive()) {
            return getActivity();
        }
        return null;
    }

    @Override
    public void showAlert(String message) {
        showAlertWithAction(message, null);
    }

    @Override
    public void showAlertWithAction(String message, Startable callback) {
        // Calls super.getContext() rather than the override, so no alive check is made here.
        NoticeDialogLauncher.showOk(super.getContext(), message, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showMessage(String message, boolean isLong) {
        ToastHelper.showToastWithLength(super.getContext(), message, isLong);
    }

    @Override
    public void showError3(String message) {
        showMessage(message, true);
    }

    /**
     * Left empty: this class takes its presenter from onEvent2, as the base constructor calls
     * onResult first.
     */
    @Override
    public void onResult(BasePresenter presenter) {

    }

    @Override
    public void onEvent2(NotificationPresenter presenter) {
        this.presenterListener = presenter;
    }

    @Override
    public void refresh() {
        // dismissAllowingStateLoss still closes the dialog when it runs after the state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void showDefaultProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the two calls paired on every
        // resume/pause cycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgressDialog(final Reloadable reloadable ) {
        Timber.i("BaseDialogFragment showProgressDialog()");
        // Clears any earlier cancel so that results for the new command are forwarded again.
        dialogCancelled = false;
        progressDialog = new WaitDialog(getActivity(),
                new DialogInterface.OnCancelListener() {
                    @Override
    public void onCancel(DialogInterface dialog) {
                        // Set before cancelling so that a result arriving during the cancel is
                        // already dropped.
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
     * Priority 1 makes EventBus deliver to this subscriber before priority-0 subscribers of the
     * same thread mode, such as BaseFragment.
     */
    @Subscribe(priority = 1)
    public void onEvent(CommandRequest commandRequest)
    {
        if (presenterListener != null && !dialogCancelled)
            presenterListener.onCommandResult(commandRequest);
    }
}
