/*
 * Lets the user pick an arm mode and the partitions to arm for one alarm object. The object id
 * travels in the arguments under "nr". onCreate rebuilds the store and an ArmPresenter with its
 * sender. onCreateDialog binds the views, pre-checks Away, groups the four mode checkboxes and
 * asks the presenter for partitions. The presenter answers through addPartition, hidePartitions or
 * disableExtendedModes. Confirming passes the chosen mode and the checked partition indices to the
 * presenter.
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

import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.SwitchGroup;
import fenvevo.Fragments.phone.ArmPresenter;
import fenvevo.Fragments.view.CommandView;
import fenvevo.mainscreen.ObjectHomeFragment;
import fenvevo.manager.R;

public class ArmDialogFragment extends BaseDialogFragment implements CommandView {
    CustomView away;
    CustomView maway;
    CustomView night;
    LinearLayout partitionsLayout;
    ArmPresenter presenter;
    CustomView stay;
    TableLayout tableLayout;

    private void onCancelClicked(View v) {
        this.dismiss();
    }

    /**
     * The mode starts as Away, and each later check overrides the earlier ones. If Stay and Night
     * were both checked, the result would be Night, because Vacation is checked last.
     */
    private void onConfirmClicked(View v) {
        CommandType mode = CommandType.Away;
        away.isCheckBoxChecked();

        if (stay.isCheckBoxChecked()) {
            mode = CommandType.Stay;
        }

        if (night.isCheckBoxChecked()) {
            mode = CommandType.Night;
        }

        if (maway.isCheckBoxChecked()) {
            mode = CommandType.Vacation;
        }

        // Partition indices are gathered from the checkbox rows that addPartition put into
        // tableLayout.
        presenter.onArmSelected(mode, ObjectHomeFragment.collectCheckedIndices(tableLayout));
    }

    public static ArmDialogFragment newInstance(SystemObjectStore store) {
        ArmDialogFragment fragment = new ArmDialogFragment();
        Bundle args = new Bundle();
        // The id is kept in the arguments rather than a field, so a fragment recreated by the
        // system can rebuild its store in onCreate.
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
        // The sender key here is the hashCode of getActivity(). CorpInfoFragment uses its own hashCode
        // instead.
        this.presenter = new ArmPresenter(this, store, new CommandSender(this.requireContext(), store, this.getActivity().hashCode()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(this.requireContext(), R.layout.custom_dialog_arm2, null);
        Dialog dialog = new Dialog(this.getActivity(), R.style.NoTitleDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        dialog.setTitle(R.string.selArmOptions);
        ButterKnife.bind(this, contentView);
        // Pre-checking Away matches the default mode in onConfirmClicked.
        this.away.setChecked(true);
        SwitchGroup switchGroup = new SwitchGroup();
        switchGroup.addSwitch(this.away.getCheckBox());
        switchGroup.addSwitch(this.stay.getCheckBox());
        switchGroup.addSwitch(this.night.getCheckBox());
        switchGroup.addSwitch(this.maway.getCheckBox());
        ((ImageButton) dialog.findViewById(R.id.p_back)).setOnClickListener(v -> ArmDialogFragment.this.onCancelClicked(v));
        ((TextView) dialog.findViewById(R.id.TextView08)).setOnClickListener(v -> ArmDialogFragment.this.onConfirmClicked(v));
        // Called after binding, because the callbacks write into tableLayout, partitionsLayout and
        // the mode views.
        this.presenter.loadPartitions();
        return dialog;
    }

    @Override
    public void hidePartitions() {
        this.partitionsLayout.setVisibility(View.GONE);
        this.tableLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void addPartition(String name, int index) {
        // Each partition is a checkbox row tagged with its index and starts checked.
        CustomView v = new CustomView(this.requireContext(), R.integer.CVTYPE_CheckBox, name, 0);
        v.setElementIndex(index);
        v.setChecked(true);
        this.tableLayout.addView(v);
    }

    @Override
    public void disableExtendedModes() {
        // Only the Night and Vacation options are disabled. Away and Stay stay selectable.
        this.night.disable();
        this.maway.disable();
    }

}
