/*
 * Reuses the arm dialog layout for disarming: it retitles the header, hides the mode row and lists
 * the partitions as pre-checked checkboxes. onCreate rebuilds the store from the "nr" argument and
 * creates a DisarmPresenter whose sender is keyed on the activity's hashCode. Confirming hands the
 * checked partition indices to onDisarmSelected.
 */
package fenvevo.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;

import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.phone.DisarmPresenter;
import fenvevo.Fragments.view.CommandSenderView;
import fenvevo.mainscreen.ObjectHomeFragment;
import fenvevo.manager.R;

public class DisarmDialogFragment extends BaseDialogFragment implements CommandSenderView {
    DisarmPresenter presenter;
    LinearLayout partitionsLayout;
    TableLayout tableLayout;

    private void onCancelClicked(View v) {
        this.dismiss();
    }

    private void onConfirmClicked(View v) {
        // Indices come from the checkbox rows that addPartition added to tableLayout.
        presenter.onDisarmSelected(ObjectHomeFragment.collectCheckedIndices(tableLayout));
    }

    public static DisarmDialogFragment newInstance(SystemObjectStore store) {
        DisarmDialogFragment fragment = new DisarmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("nr", store.getObjectId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is missing, the fragment falls back to object 1.
        int objectId = this.getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(this.getActivity(), objectId);
        presenter = new DisarmPresenter(this, store, new CommandSender(this.requireContext(), store, this.getActivity().hashCode()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is the arm layout, so the next lines override its header text and hide its mode
        // section.
        View contentView = View.inflate(this.requireContext(), R.layout.custom_dialog_arm2, null);
        Dialog dialog = new Dialog(this.getActivity(), R.style.NoTitleDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        dialog.setTitle(R.string.selArmOptions);
        ButterKnife.bind(this, contentView);
        ((TextView) dialog.findViewById(R.id.textView1)).setText(getActivity().getString(R.string.Disarm));
        ((LinearLayout) dialog.findViewById(R.id.linearArmMode)).setVisibility(View.GONE);
        ((ImageButton) dialog.findViewById(R.id.p_back)).setOnClickListener(v -> DisarmDialogFragment.this.onCancelClicked(v));
        ((TextView) dialog.findViewById(R.id.TextView08)).setOnClickListener(v -> DisarmDialogFragment.this.onConfirmClicked(v));
        // Called after binding, because addPartition writes into tableLayout.
        presenter.loadPartitions();
        return dialog;
    }


    @Override
    public void addPartition(String name, int index) {
        // Each partition is a checkbox row tagged with its index and starts checked, the same way
        // as in the arm dialog.
        CustomView v = new CustomView(this.requireContext(), R.integer.CVTYPE_CheckBox, name, 0);
        v.setElementIndex(index);
        v.setChecked(true);
        tableLayout.addView(v);
    }
}
