/*
 * Shows an about dialog with the app version and a list filled by a PartitionLoader presenter. The
 * presenter is created in onCreate and asked to load in onCreateDialog after ButterKnife binding.
 * It hands the rows back through showAccounts into the bound list.
 */
package fenvevo.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseDialogFragment;

import java.util.List;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.ListItemAdapter;
import fenvevo.Fragments.phone.PartitionLoader;
import fenvevo.Fragments.view.AccountListView;
import fenvevo.application.AppConfig;
import fenvevo.manager.R;

public class AboutFragment extends BaseDialogFragment implements AccountListView {
    PartitionLoader presenter;
    ListView aboutSystemList;

    public AboutFragment() {
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it already exists when onCreateDialog calls loadPartitions.
        presenter = new PartitionLoader(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(requireContext(), R.layout.aboutt, null);
        Dialog dialog = new Dialog(this.getActivity(), R.style.NoTitleDialogTheme);
        // Feature id 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
        // setContentView.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        // Binding must come before loadPartitions, so aboutSystemList is set before showAccounts
        // can use it.
        ButterKnife.bind(this, contentView);
        ((ImageButton) dialog.findViewById(R.id.bt_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutFragment.this.dismiss();
            }
        });
        CustomView versionView = (CustomView) dialog.findViewById(R.id.version);

        // If the version lookup throws, the field is left blank instead of failing the dialog.
        try {
            versionView.setText(AppConfig.getVersionName(this.requireContext()));
        } catch (Exception e) {
            versionView.setText("");
        }

        this.presenter.loadPartitions();
        return dialog;
    }

    @Override
    public void showAccounts(List<ListItem> items) {
        // Each call installs a new adapter, replacing any earlier rows.
        aboutSystemList.setAdapter(new ListItemAdapter(this.requireContext(), items));
    }

}
