/*
 * Shows a dialog offering to download data for one stored object and runs that download through
 * two presenters. newInstance puts the object id and a message into the arguments, and onCreate
 * rebuilds the object store from that id. onCreate also builds one DownloadPresenter, with a
 * Handler-backed timeout timer, and hands it to a SyncPresenter; this fragment is the CombinedView
 * passed to both. Tapping the get-data row starts the download through SyncPresenter, and sticky
 * RegistrationResult events from the bus are passed to the same DownloadPresenter. The onSuccess
 * and showError callbacks both close the progress dialog, show feedback and call refresh.
 */
package fenvevo.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.base.BaseDialogFragment;
import app.prefs.SystemObjectStore;
import app.download.DownloadPresenter;
import app.download.TimeoutTimer;
import app.model2.RegistrationResult;
import fenvevo.Fragments.phone.SyncPresenter;
import fenvevo.Fragments.view.CombinedView;
import fenvevo.manager.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoDataDialogFragment extends BaseDialogFragment implements CombinedView {
    SyncPresenter dataPresenter;
    DownloadPresenter busSubscriber;

    public static NoDataDialogFragment newInstance(SystemObjectStore settings, String message) {
        NoDataDialogFragment fragment = new NoDataDialogFragment();
        Bundle args = new Bundle();
        // Stored under "nr"; onCreate reads it back and uses it to rebuild the SystemObjectStore.
        args.putInt("nr", settings.getObjectId());
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to object 1 when the argument is absent.
        int id = getArguments().getInt("nr", 1);
        SystemObjectStore settings = new SystemObjectStore(getActivity(), id);

        // One instance is shared: SyncPresenter starts downloads on it, and onEvent feeds it bus
        // results.
        busSubscriber = new DownloadPresenter(this, new TimeoutTimer(new Handler()));
        dataPresenter = new SyncPresenter(this, settings, busSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared download presenter created in onCreate.
        busSubscriber.cancel();
    }

    @Override
    public void onSuccess() {
        dismissProgressDialog();
        showMessage(getString(R.string.synchronizationDone), false);
        refresh();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same text is used as the dialog message and as the MessageTitle01 label; it is empty
        // when the argument is missing.
        String title = getArguments().getString("message", "");
        // Use the Builder class for convenient dialog construction
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog (Pass null as the parent view because its going in the dialog layout)
        final View dialogView = inflater.inflate(R.layout.no_data_dialogfragment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        builder.setView(dialogView)
            .setMessage(title)
            .setCancelable(true)
            .setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();

        TextView view2 = (TextView) dialogView.findViewById(R.id.MessageTitle01);
        view2.setText(title);
        TableRow tr2 = (TableRow) dialogView.findViewById(R.id.TableRowExit);
        // The exit row only calls refresh; this listener does not dismiss the dialog itself.
        tr2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                refresh();
            }
        });
        TableRow tr3 = (TableRow) dialogView.findViewById(R.id.TableRowGetData);
        tr3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the sync; its result comes back later through the bus and the view
                // callbacks, not as a return value.
                dataPresenter.onSyncRequested();
            }
        });
        // Create the AlertDialog object and return it
        return dialog;
    }

    @Override
    public void showError(String message) {
        dismissProgressDialog();
        showAlert(message);
        refresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RegistrationResult event) {
        // busSubscriber is only assigned in onCreate, so this check guards a sticky event
        // delivered before then.
        if (busSubscriber != null) {
            busSubscriber.onDataEvent(event);
        }
    }
}
