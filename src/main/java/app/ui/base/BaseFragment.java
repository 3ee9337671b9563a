/*
 * A fragment base that serves as the view for a BasePresenter. The presenter registers itself
 * through onResult, and CommandRequest events from EventBus are then passed to its
 * onCommandResult. Bus registration runs from onStart to onStop, and the wait dialog is closed in
 * onStop and onDestroy. Cancelling the wait dialog cancels the pending command, runs the optional
 * reload, and stops event forwarding until the next wait dialog is shown.
 */
package app.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.fragment.app.Fragment;

import app.callback.Reloadable;
import app.callback.Startable;
import app.ui.WaitDialog;
import app.model2.CommandRequest;
import app.notification.NoticeDialogLauncher;
import app.notification.ToastHelper;
import app.ui.contract.ActionView;
import app.ui.contract.ProgressView;
import app.ui.contract.ResultView;
import app.listeners.ResultListener;
import app.presenter.BasePresenter;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment implements ResultListener, ProgressView, ResultView, ActionView {

    private WaitDialog progressDialog;
    /**
     * The cancel listener uses it without a null check, so a presenter must be registered before a
     * wait dialog can be cancelled.
     */
    private BasePresenter presenter;
    private boolean dialogCancelled;

    @Override
    public boolean isActivityAlive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
        else
            return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public Context getContext() {
        // Returns null when the host is not alive.
        // The host activity itself, so views inflated through it take the app's theme.
        if (isActivityAlive()) {
            return getActivity();
        }
        return null;
    }

    @Override
    public void showMessage(String message, boolean isLong) {
        // Calls super.getContext() rather than the override, so no alive check is made here.
        ToastHelper.showToastWithLength(super.getContext(), message, isLong);
    }

    @Override
    public void showError3(String message) {
        showMessage(message, true);
    }

    @Override
    public void showAlert(String message) {
        showAlertWithAction(message, null);
    }

    @Override
    public void showAlertWithAction(String message, Startable callback) {
        NoticeDialogLauncher.showOk(super.getContext(), message, callback);
    }

    @Override
    public void onResult(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showDefaultProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
        // Unregistering in onStop pairs with register in onStart, so each start/stop cycle
        // registers exactly once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Repeats the onStop cleanup; dismissProgressDialog does nothing when no dialog is
        // showing.
        dismissProgressDialog();
        super.onDestroy();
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
        Timber.i("BaseFragment showProgressDialog()");
        // With no live host, no dialog is created and the earlier cancel state is kept.
        if (isActivityAlive()) {
            dialogCancelled = false;
            progressDialog = new WaitDialog(getActivity(),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // After a cancel, events are ignored until showProgressDialog shows a
                            // new dialog.
                            dialogCancelled = true;
                            presenter.cancelPending();
                            if (reloadable != null)
                            {
                                reloadable.reload();
                            }
                        }
                    }

            );
            progressDialog.show();
        }
    }

    /**
     * Default priority 0, so priority-1 subscribers such as BaseDialogFragment get each event
     * first.
     */
    @Subscribe
    public void onEvent(CommandRequest commandRequest)
    {
        if (presenter != null && !dialogCancelled)
        presenter.onCommandResult(commandRequest);
    }
}
