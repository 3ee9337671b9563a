/*
 * Shows an info dialog for one alarm object, built by an InfoPresenter. The presenter fills a list
 * and asks this fragment, as its MapMarkerView, for callbacks: one that places a map marker, one
 * that composes a feedback email, and one that stops a Stoppable. The object id comes from the
 * "nr" argument. onCreate builds the store, the presenter with its sender, and the map helper, and
 * onCreateDialog binds the list before calling loadInfo.
 */
package fenvevo.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import app.callback.Stoppable;
import app.prefs.SystemObjectStore;
import app.map.LocationMarkerFeature;
import app.notification.ToastHelper;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;
import app.util.AppUtils;
import app.util.MailHelper;

import java.util.List;

import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.ListItemAdapter;
import fenvevo.Fragments.phone.InfoPresenter;
import fenvevo.Fragments.view.MapMarkerView;
import fenvevo.manager.R;

public class CorpInfoFragment extends BaseDialogFragment implements MapMarkerView {
    ListView listView;
    private InfoPresenter presenter;
    private LocationMarkerFeature mapHelper;

    public CorpInfoFragment() {
    }

    public static CorpInfoFragment newInstance(SystemObjectStore store) {
        CorpInfoFragment fragment = new CorpInfoFragment();
        Bundle args = new Bundle();
        args.putInt("nr", store.getObjectId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int objectId = this.getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(this.getActivity(), objectId);
        presenter = new InfoPresenter(this, store, new CommandSender(requireContext(), store, this.hashCode()));
        // The map helper is sized from getDisplayHeight of this object's store.
        mapHelper = new LocationMarkerFeature(this.getActivity(), AppUtils.getDisplayHeight(store));
    }

    @Override
    public OnMapReadyCallback createMapReadyCallback(double latitude, double longitude, String placeName) {
        return new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                if (mapHelper != null) {
                    mapHelper.show(map, new LatLng(latitude, longitude), placeName, R.drawable.ic_bicon, 0.0F);
                }
            }
        };
    }

    @Override
    public View.OnClickListener createMailClickListener(String subject) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is the device info alone, or the device info plus a newline and the
                // summary when the summary is not empty.
                String deviceInfo = AppUtils.getDeviceInfo();
                String summary = AppUtils.buildStatusSummary(CorpInfoFragment.this.requireContext());
                String emailBody = deviceInfo;
                if (!summary.isEmpty()) {
                    emailBody = deviceInfo + '\n' + summary;
                }

                // When sendEmail returns false, a toast shows the SendFeedbackTo text followed by
                // ": " and the subject. That gives the user the address to write to by hand.
                if (!MailHelper.sendEmail(CorpInfoFragment.this.getActivity(), subject, MailHelper.getAppDescription(CorpInfoFragment.this.getActivity()), emailBody)) {
                    ToastHelper.showToastWithLength(CorpInfoFragment.this.requireContext(), CorpInfoFragment.this.requireContext().getString(R.string.SendFeedbackTo) + ": " + subject, true);
                }

            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(requireContext(), R.layout.corp_info, null);
        Dialog dialog = new Dialog(this.getActivity(), R.style.NoTitleDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        ((ImageButton) dialog.findViewById(R.id.bt_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CorpInfoFragment.this.dismiss();
            }
        });
        // Called after binding, so listView is already set when showItems runs.
        presenter.loadInfo();
        return dialog;
    }

    @Override
    public View.OnClickListener createStopClickListener(Stoppable callback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stoppable stoppable = callback;
                if (stoppable != null) {
                    stoppable.stop();
                }

            }
        };
    }


    @Override
    public void showItems(List<ListItem> items) {
        // Each call installs a new adapter, replacing any earlier rows.
        listView.setAdapter(new ListItemAdapter(CorpInfoFragment.this.requireContext(), items));
    }

}
