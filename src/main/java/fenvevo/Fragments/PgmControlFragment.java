/*
 * Lists the PGM outputs of one stored system object as checkbox rows in a dialog and sends the
 * checked ones to PgmPresenter. After onCreateDialog binds the table, loadPgms makes the presenter
 * call populateItems, which adds one row per item. Tapping the action text gathers the checked
 * rows' indices and passes them to onPgmSelected, while the back button only dismisses.
 */
package fenvevo.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.items.PgmItem;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.phone.PgmPresenter;
import fenvevo.Fragments.view.ZoneListView;
import fenvevo.manager.R;

public class PgmControlFragment extends BaseDialogFragment implements ZoneListView {

    TableLayout tb;

    PgmPresenter presenter;

    /**
     * Rows are read by their stored element index, not their position; for rows holding indices 2,
     * 4 and 6 with the first and last checked, the result is [2, 6].
     */
    private List<Integer> collectCheckedIds(TableLayout tb) {
        List<Integer> selected = new ArrayList<>();

        for (int i = 0; i < tb.getChildCount(); i++) {
            // A child that is not a CustomView throws on the cast; it is logged and skipped so the
            // remaining rows are still scanned.
            try {
                CustomView row = (CustomView) tb.getChildAt(i);

                if (row.isCheckBoxChecked()) {
                    selected.add(row.getElementIndex());
                }
            } catch (Exception e) {
                Timber.e(e);
            }

        }

        return selected;
    }

    public static PgmControlFragment newInstance(SystemObjectStore objectStore) {
        PgmControlFragment f = new PgmControlFragment();
        Bundle b = new Bundle();
        b.putInt("nr", objectStore.getObjectId());
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int i = getArguments().getInt("nr", 1);
        SystemObjectStore so = new SystemObjectStore(getActivity(), i);
        CommandSender sender = new CommandSender(requireContext(), so, hashCode());
        this.presenter = new PgmPresenter(this, so, sender);

    }


    @Override
    public void populateItems(List<PgmItem> items) {
        // Rows are added only once the table is bound; earlier calls do nothing.
        if (tb != null) {
            for (int i = 0; i < items.size(); i++) {
                PgmItem item = items.get(i);

                // Items whose prefs flag is false get no row, so row positions and item indices
                // can differ, hence setElementIndex below.
                if (item.getPrefs()) {
                    CustomView row = new CustomView(getActivity(), R.integer.CVTYPE_CheckBox, item.getDisplayName(requireContext()), 0);
                    row.setMonoSwitchPGM(item.isBypassLocked());
                    row.setElementIndex(item.getIndex());
                    row.setChecked(item.isEnabled());

                    // Rows are appended to any already there.
                    tb.addView(row);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(requireContext(), R.layout.pgm_control, null);
        Dialog settingsDialog = new Dialog(getActivity(), R.style.NoTitleDialogTheme);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(v);
        settingsDialog.setCancelable(true);
        ButterKnife.bind(this, v);


        ImageButton backButton = settingsDialog.findViewById(R.id.bt_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses directly, without telling the presenter.
                PgmControlFragment.this.dismiss();
            }
        });
        TextView enableButton = settingsDialog.findViewById(R.id.TextView08);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> pgmIds = collectCheckedIds(tb);
                presenter.onPgmSelected(pgmIds);
            }
        });
        // Runs after the table is bound and the listeners are set.
        presenter.loadPgms();


        return settingsDialog;
    }
}
