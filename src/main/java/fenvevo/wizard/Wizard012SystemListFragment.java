/*
 * Shows the wizard step where the user picks one system from a list. onCreate passes the PARAMS
 * string from the arguments to a SystemListPresenter, and onCreateView asks it to
 * showSystemPicker. showObjects is the callback that fills the list, and a tap hands the row
 * position back to selectSystem.
 */
package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import timber.log.Timber;

import java.util.List;

import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.ListItemAdapter;
import fenvevo.manager.R;
import fenvevo.wizard.actions.SystemListPresenter;
import fenvevo.wizard.views.ObjectListView;

public class Wizard012SystemListFragment extends BaseFragment implements ObjectListView {
    private SystemListPresenter presenter12;
    private WizardHost listener;
    @BindView(R.id.SystemListView)
    ListView systemListView;

    public static Wizard012SystemListFragment newInstance(Bundle bundle) {
        Wizard012SystemListFragment fragment = new Wizard012SystemListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            try {
                this.listener = (WizardHost) activity;
            } catch (ClassCastException e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int nr = getArguments().getInt("nr", 1);
        // PARAMS defaults to an empty string, so the presenter never receives null for idList.
        String idList = getArguments().getString("PARAMS", "");

        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
        presenter12 = new SystemListPresenter(
                this,
                store,
                new CommandSender(getContext(), store, hashCode()),
                idList);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_012_select_system, container, false);
        ButterKnife.bind(this, view);

        // Called after bind, so systemListView is set before the presenter can call showObjects.
        presenter12.showSystemPicker();

        return view;
    }

    @Override
    public void showObjects(List<ListItem> items) {
        // Each call builds a new adapter and click listener, replacing any earlier ones.
        ListItemAdapter adapter = new ListItemAdapter(getContext(), items);
        systemListView.setAdapter(adapter);

        systemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index in items, since this list has no header views added.
                presenter12.selectSystem(position);
            }

        });
    }

    /**
     * Despite the name, this opens step 11 and leaves the list content as it is.
     */
    @Override
    public void clearList() {
        if (listener != null) {
            listener.openStep(11);
        }
    }

    /**
     * Opens step 16, as refresh does in Wizard010Fragment and Wizard013AddNewObjectFragment.
     */
    @Override
    public void refresh() {
        if (listener != null) {
            listener.openStep(16);
        }
    }
}
