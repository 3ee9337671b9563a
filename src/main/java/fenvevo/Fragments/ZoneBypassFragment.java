/*
 * Lists the zones of one stored system object in a dialog, each with a bypass selector, and sends
 * the chosen settings to ZoneBypassPresenter. After onCreateDialog binds the table, loadZones
 * makes the presenter call showZones with the zones and a mode, which adds one row per zone. The
 * action text then collects every flagged row into a Zone of index and spinner value for
 * applyBypass, while the back button only dismisses.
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

import java.util.ArrayList;
import java.util.List;

import app.items.ZoneItem;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;
import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.phone.ZoneBypassPresenter;
import fenvevo.Fragments.view.ZoneBypassView;
import fenvevo.Fragments.view.ZoneBypassView.Zone;
import fenvevo.manager.R;

public class ZoneBypassFragment extends BaseDialogFragment implements ZoneBypassView {

    TableLayout tl;

    ZoneBypassPresenter presenter;

    /**
     * Every child of the table must be a CustomView, as the cast is not guarded; a null table
     * yields an empty list.
     */
    private List<Zone> collectBypassItems(TableLayout tl) {
        List<Zone> zones = new ArrayList<>();

        if (tl != null) {

            for (int i = 0; i < tl.getChildCount(); i++) {
                CustomView row = (CustomView) tl.getChildAt(i);

                // Only rows with the spinner flag set are sent; rows with indices 1 and 4 where
                // only 4 is flagged and set to 2 give one Zone(4, 2).
                if (row.isSpinnerFlagSet()) {
                    zones.add(new Zone(row.getElementIndex(), row.getSpinnerValueInt()));
                }
            }
        }

        return zones;
    }

    public static ZoneBypassFragment newInstance(SystemObjectStore objectStore) {
        ZoneBypassFragment f = new ZoneBypassFragment();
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
        this.presenter = new ZoneBypassPresenter(this, so, sender);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(requireContext(), R.layout.bypass, null);

        Dialog settingsDialog = new Dialog(getActivity(),R.style.NoTitleDialogTheme);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(true);
        settingsDialog.setContentView(v);
        ButterKnife.bind(this, v);

        ImageButton quitButton = settingsDialog.findViewById(R.id.p_back);

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoneBypassFragment.this.dismiss();
            }
        });


        TextView b = settingsDialog.findViewById(R.id.TextView08);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyBypass(collectBypassItems(tl));
            }
        });
        presenter.loadZones();
        return settingsDialog;
    }

    @Override
    public void showZones(List<ZoneItem> filteredItems, int mode) {
        if (tl != null) {
            for (ZoneItem item : filteredItems) {

                // The mode from the presenter is passed to each row unchanged.
                CustomView row = new CustomView(getActivity(), R.integer.CVTYPE_ZoneBypassItem, item.getDisplayName(requireContext()), mode);
                row.setElementIndex(item.getIndex());

                // Roaming is checked last and wins: an item with both flags true starts at state
                // 2, one with only the event log period flag at 1, and one with neither at 0.
                int state = 0;

                if (item.getEventLogPeriod()) {
                    state = 1;
                }

                if (item.isEnableRoaming()) {
                    state = 2;
                }

                row.setRightTextViewValue(state);
                // Rows are appended without clearing existing ones.
                tl.addView(row);
            }
        }
    }
}
