/*
 * Dialog fragment showing one zone of a system object: a title, an optional image and a list of
 * alert items. newInstance packs the object id, zone index and wireless flag into the arguments.
 * onCreate rebuilds the store and a StatusItemBuilder from those arguments. onCreateDialog
 * inflates the layout, binds the views and wires the back button, then calls build, which reports
 * back through setTitle, setImageResId and showAlerts.
 */
package fenvevo.Status;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.SystemObjectStore;
import app.ui.base.BaseDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.ListItemAdapter;
import fenvevo.Status.presenter.StatusItemBuilder;
import fenvevo.Status.view.StatusListView;
import fenvevo.manager.R;

public class DetailsFragment extends BaseDialogFragment  implements StatusListView {

    @BindView(R.id.alertList) ListView lv;
    @BindView(R.id.textView1) TextView title;
    @BindView(R.id.alertImage) ImageView imageView;

    public static DetailsFragment newInstance(SystemObjectStore store, int idx, boolean isWirelessZone) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putInt("nr", store.getObjectId());
        args.putInt("ZONE_IDX", idx);
        args.putBoolean("WL_ZONE", isWirelessZone);
        fragment.setArguments(args);
        return fragment;
    }

    private StatusItemBuilder presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults (object 1, zone 0, wireless true) apply only when a key is absent. The
        // arguments themselves must exist, and newInstance always sets them.
        int objectId = getArguments().getInt("nr", 1);
        int idx = getArguments().getInt("ZONE_IDX",0);
        boolean isWLzone = getArguments().getBoolean("WL_ZONE", true);
        presenter = new StatusItemBuilder(this, new SystemObjectStore(requireContext(), objectId), idx, isWLzone);
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void setImageResId(int imageResId) {
        // A resource id of 0 means no image, so the view is hidden rather than left showing an
        // earlier image.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(requireContext(), R.layout.status_details, null);
        // Create dialog using style.xml theme
        Dialog dialog = new Dialog(getActivity(), R.style.NoTitleDialogTheme);
        // no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(v);

        // Binding must happen before presenter.build(), because the builder's callbacks write
        // straight into title, imageView and lv.
        ButterKnife.bind(this, v);
        ImageButton buttonback = dialog.findViewById(R.id.bt_back);
        buttonback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DetailsFragment.this.dismiss();

            }

        });
        // Runs only after the views are bound, so the callbacks from build find their fields set.
        presenter.build();
        return dialog;
    }

    @Override
    public void showAlerts(List<ListItem> items) {
        // Each call installs a new adapter, so the list shows only the latest items, not an
        // accumulation.
        this.lv.setAdapter(new ListItemAdapter(requireContext(), items));
    }
}
