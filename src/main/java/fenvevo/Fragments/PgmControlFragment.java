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

import i.a.a;

import java.util.ArrayList;
import java.util.List;

import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.phone.PgmPresenter;
import fenvevo.Fragments.view.ZoneListView;
import fenvevo.manager.R;

/**
 * Dialog listing PGM outputs as checkbox rows. The element indices of the checked rows go to the
 * presenter.
 */
public class PgmControlFragment extends BaseDialogFragment implements ZoneListView {

    @BindView
    TableLayout tb;

    PgmPresenter presenter;

    /**
     * Returns the element index of every checked row, in table order. An empty table gives an
     * empty list. A child that is not a CustomView is logged and skipped rather than aborting the
     * loop.
     */
    private List<Integer> collectCheckedIds(TableLayout tb) {
        List<Integer> selected = new ArrayList<>();

        for (int i = 0; i < tb.getChildCount(); i++) {
            try {
                CustomView row = (CustomView) tb.getChildAt(i);

                if (row.isChecked()) {
                    selected.add(row.getElementIndex());
                }
            } catch (Exception e) {
                a.e(e);
            }

        }

        return selected;
    }

    public static PgmControlFragment newInstance(SystemObjectStore objectStore) {
        PgmControlFragment f = new PgmControlFragment();
        Bundle b = new Bundle();
        b.putInt("nr", objectStore.getObjectId());
        f.I5(b);
        return f;
    }

    @Override
    public void D4(Bundle savedInstanceState) {
        super.D4(savedInstanceState);


        int i = M3().getInt("nr", 1);
        SystemObjectStore so = new SystemObjectStore(H3(), i);
        CommandSender sender = new CommandSender(O3(), so, hashCode());
        this.presenter = new PgmPresenter(this, so, sender);

    }


    @Override
    public void populateItems(List<PgmItem> items) {
        // Nothing is added while the table is not bound.
        if (tb != null) {
            for (int i = 0; i < items.size(); i++) {
                PgmItem item = items.get(i);

                // Only items whose getPrefs() is true get a row, so row positions do not match
                // item positions. The element index carries the identity instead.
                if (item.getPrefs()) {
                    CustomView row = new CustomView(H3(), R.integer.CVTYPE_CheckBox, item.getDisplayName(O3()), 0);
                    row.setMonoSwitchPGM(item.isBypassLocked());
                    // This index is what collectCheckedIds reports, so every row must have it set.
                    row.setElementIndex(item.getAll2());
                    row.setChecked(item.isEnabled());

                    tb.addView(row);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(O3(), R.layout.pgm_control, null);
        Dialog settingsDialog = new Dialog(H3(), R.style.NoTitleDialogTheme);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(v);
        settingsDialog.setCancelable(true);
        ButterKnife.bind(this, v);


        ImageButton backButton = settingsDialog.findViewById(R.id.bt_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PgmControlFragment.this.h1();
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
        // Runs after binding so populateItems finds the table.
        presenter.loadPgms();


        return settingsDialog;
    }
}
