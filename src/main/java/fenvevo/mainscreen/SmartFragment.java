/*
 * Shows a grid of buttons whose set the ButtonsPresenter decides: makeButtons calls showPopup back
 * once per button, and showPopup builds a CustomMainMenuButton and adds it to the grid. A tap
 * forwards that button's command to the presenter, which may in turn ask this fragment to open the
 * log, status-video or base activity.
 */
package fenvevo.mainscreen;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import app.command.Command;
import app.prefs.SystemObjectStore;
import app.rate.RateUnits;
import app.sender.CommandSender;
import app.ui.base.BaseFragment;

import androidx.core.content.ContextCompat;

import fenvevo.CustomInterface.CustomMainMenuButton;
import fenvevo.mainscreen.actions.ButtonsPresenter;
import fenvevo.mainscreen.contract.MainScreenPresenter;
import fenvevo.mainscreen.launcher.ActivityLauncher;
import fenvevo.manager.R;

public class SmartFragment extends BaseFragment implements MainScreenPresenter {
    private ButtonsPresenter presenter7;
    private GridLayout smartGrid;

    private void onItemClicked(Command command, View view) {
        presenter7.onButtonClick(command);
    }

    public static SmartFragment newInstance(final SystemObjectStore systemObjectStore) {
        SmartFragment test = new SmartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("nr", systemObjectStore.getObjectId());
        test.setArguments(bundle);
        return test;
    }

    @Override
    public void showPopup(Command command, String label2, String label, int rid1, int rid2) {
        // A resource id of 0 means no image, so null is passed for that state instead of calling
        // ContextCompat.getDrawable. smartGrid must already be set, so this works only after
        // onCreateView has found the grid.
        Drawable enabled = null;
        if (rid1 != 0) {
            enabled = ContextCompat.getDrawable(getActivity(), rid1);
        }
        Drawable disabled = null;
        if (rid2 != 0) {
            disabled = ContextCompat.getDrawable(getActivity(), rid2);
        }
        RelativeLayout testImage = new CustomMainMenuButton(getActivity(), label2, label, enabled, disabled);
        // The lambda captures this button's own command, so each button sends its own; the clicked
        // view is ignored.
        testImage.setOnClickListener(view -> onItemClicked(command, view));
        smartGrid.addView(testImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int key = getArguments().getInt("nr", 1);
        SystemObjectStore objectStore = new SystemObjectStore(getActivity(), key);
        this.presenter7 = new ButtonsPresenter(this, objectStore, new CommandSender(getActivity(), objectStore, this.hashCode()), new RateUnits(getActivity(), objectStore));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each new view starts from a freshly inflated layout, and makeButtons runs again to fill
        // its grid.
        View rootView = inflater.inflate(R.layout.smartui, container, false);
        smartGrid = (GridLayout) rootView.findViewById(R.id.linearSmart);
        // Must come after the findViewById above, since the showPopup callbacks it triggers add
        // buttons to smartGrid.
        presenter7.makeButtons();
        return rootView;
    }

    @Override
    public void showDialog(SystemObjectStore systemObjectStore, String id) {
        ActivityLauncher.startLogActivity(getActivity(), systemObjectStore, id);
    }

    @Override
    public void notifyOpened(SystemObjectStore systemObjectStore) {
        ActivityLauncher.startStatusVideo(getActivity(), systemObjectStore);
    }

    @Override
    public void notifyClosed(SystemObjectStore systemObjectStore) {
        ActivityLauncher.startBaseActivity(getActivity(), systemObjectStore);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter7.onDetailsClick();
    }
}
