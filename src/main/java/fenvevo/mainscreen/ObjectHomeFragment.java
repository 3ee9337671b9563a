/*
 * Builds the main screen for a stored object, wiring menu buttons to a MainPresenter and opening
 * the dialogs and activities that the presenter requests through MainScreenCallbacks. onCreate
 * restores the object from the "nr" argument and creates the presenter. onCreateView binds five
 * views with ButterKnife, wires the rest by id and asks the presenter to refresh everything.
 * Connection events from EventBus and the fragment becoming visible are passed on to the
 * presenter. The presenter shows, fills and hides the tip area through setRefreshing and
 * showMessage.
 */
package fenvevo.mainscreen;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model2.ConnectionEvent;
import app.model2.ConnectionHolder;

import app.prefs.SystemObjectStore;
import app.rate.RateUnits;
import app.sender.CommandSender;
import app.ui.base.BaseDeviceFragment;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.CustomMainMenuButton;
import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.ArmDialogFragment;
import fenvevo.Fragments.DisarmDialogFragment;
import fenvevo.Fragments.FragmentTransactions;
import fenvevo.Fragments.NoDataDialogFragment;
import fenvevo.Fragments.NotificationSettingsDialogFragment;
import fenvevo.Fragments.PgmControlFragment;
import fenvevo.Fragments.ZoneBypassFragment;
import fenvevo.mainscreen.actions.MainPresenter;
import fenvevo.mainscreen.contract.MainScreenCallbacks;
import fenvevo.mainscreen.launcher.ActivityLauncher;
import fenvevo.manager.R;

public class ObjectHomeFragment extends BaseDeviceFragment implements MainScreenCallbacks {

    @BindView(R.id.clearAlarm)
    CustomMainMenuButton clearAlarmCMMB;
    @BindView(R.id.bypass)
    CustomMainMenuButton bypassCMMB;
    @BindView(R.id.tipLayout)
    LinearLayout tipLayout;
    @BindView(R.id.tipTextView)
    TextView tipTextView;
    @BindView(R.id.tipButton)
    ImageButton tipButton;

    private MainPresenter presenter4;

    public static ObjectHomeFragment newInstance(final SystemObjectStore systemObject) {
        ObjectHomeFragment test = new ObjectHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("nr", systemObject.getObjectId());
        test.setArguments(bundle);
        return test;
    }

    /**
     * Walks the table's children in order and collects the element index of each CustomView whose
     * checkbox is checked; a child that is not a CustomView throws ClassCastException, which is
     * logged and skipped. Example: children [CustomView checked with index 4, a TableRow,
     * CustomView unchecked, CustomView checked with index 7] give [4, 7]; an empty table gives an
     * empty list.
     */
    public static List<Integer> collectCheckedIndices(TableLayout tl) {
        List<Integer> checkedIndices = new ArrayList<>();
        for(int i = 0 ; i < tl.getChildCount(); i++){
            try{
                CustomView cl = (CustomView) tl.getChildAt(i);
                if(cl.isCheckBoxChecked()) {
                    checkedIndices.add(cl.getElementIndex());
                }
            }catch (Exception e){
                Timber.e(e);
            }
        }
        return checkedIndices;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to object id 1 when "nr" is missing; getArguments() must not be null.
        final int key = getArguments().getInt("nr", 1);
        SystemObjectStore objectStore = new SystemObjectStore(getActivity(), key);
        this.presenter4 = new MainPresenter(this,objectStore,new CommandSender(getActivity(), objectStore, this.hashCode()),new RateUnits(getActivity(), objectStore));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_housev2, container, false);
        // Must run before the listeners below, because bypassCMMB, clearAlarmCMMB and tipButton
        // are assigned only by this bind.
        ButterKnife.bind(this, rootView);

        // Locks the hosting activity to portrait each time this view is created; the request stays
        // on the activity after this fragment leaves.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        CustomMainMenuButton smartHomeCMMB = (CustomMainMenuButton) rootView.findViewById(R.id.smart);
        smartHomeCMMB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter4.onAcceptCheck();
            }
        });
        // Returning true consumes the long press, so onAcceptCheck does not also fire.
        smartHomeCMMB.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter4.onRemoveInterface();
                return true;
            }
        });

        CustomMainMenuButton armCMMB = (CustomMainMenuButton) rootView.findViewById(R.id.arm);
        armCMMB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter4.confirmArmAway();
            }
        });

        CustomMainMenuButton disarmCMMB = (CustomMainMenuButton) rootView.findViewById(R.id.disarm);
        disarmCMMB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter4.onDisarmClick();
            }
        });

        bypassCMMB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter4.onBypass();
            }
        });

        CustomMainMenuButton settingsCMMB = (CustomMainMenuButton) rootView.findViewById(R.id.settings);
        settingsCMMB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter4.onDeleteCommand();
            }
        });

        CustomMainMenuButton showLogCMMB = (CustomMainMenuButton) rootView.findViewById(R.id.showLog);
        showLogCMMB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter4.onSendCommand();
            }
        });

        CustomMainMenuButton addNewDevicesCMMB = (CustomMainMenuButton) rootView.findViewById(R.id.control);
        addNewDevicesCMMB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter4.onPgmClick();
            }
        });

        CustomMainMenuButton camerasCMMB = (CustomMainMenuButton) rootView.findViewById(R.id.getStatus);
        camerasCMMB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter4.onStatusCommand();
            }
        });

        clearAlarmCMMB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter4.confirmClearAll();
            }
        });

        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip area at once, before the presenter saves the tip status.
                setRefreshing(false);
                presenter4.saveTipStatus();
            }
        });

        // Runs last, after every bound view and listener is in place, so presenter callbacks that
        // touch the views find them set.
        presenter4.refreshAll();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter4.onHide();
    }

    @Override
    public void setButtonsEnabled(boolean clearAlarmDisabled, boolean bypassDisabled) {
        try {
            clearAlarmCMMB.setEnabled(!clearAlarmDisabled);
            bypassCMMB.setEnabled(!bypassDisabled);
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreate, while presenter4 is still null; only
        // becoming visible triggers onPollResult, and becoming hidden does nothing.
        if(this.presenter4 != null) {
            if(isVisibleToUser) {
                this.presenter4.onPollResult();
            }
        }
    }

    @Override
    public void showStatusDialog(SystemObjectStore systemObjectStore) {
        // Opens ArmDialogFragment. Like the other dialog methods here, it adds the dialog through
        // FragmentTransactions on the activity's support fragment manager, so the fragment must be
        // attached.
        final ArmDialogFragment armDialogFragment = ArmDialogFragment.newInstance(systemObjectStore);
        FragmentTransactions.add(getActivity().getSupportFragmentManager(), armDialogFragment);
    }

    @Override
    public void showCallDialog(SystemObjectStore systemObjectStore) {
        // Opens PgmControlFragment for the object.
        final PgmControlFragment pgmControlFragment = PgmControlFragment.newInstance(systemObjectStore);
        FragmentTransactions.add(getActivity().getSupportFragmentManager(), pgmControlFragment);
    }

    @Override
    public void showBalance(SystemObjectStore systemObjectStore) {
        // Opens DisarmDialogFragment for the object.
        final DisarmDialogFragment balanceDialogFragment = DisarmDialogFragment.newInstance(systemObjectStore);
        FragmentTransactions.add(getActivity().getSupportFragmentManager(), balanceDialogFragment);
    }

    @Override
    public void showErrorDialog(SystemObjectStore systemObjectStore, String error) {
        NoDataDialogFragment dialog = NoDataDialogFragment.newInstance(systemObjectStore, error);
        FragmentTransactions.add(getActivity().getSupportFragmentManager(), dialog);
    }

    @Override
    public void showSettings(SystemObjectStore systemObjectStore) {
        // Opens ZoneBypassFragment for the object.
        ZoneBypassFragment fragment = ZoneBypassFragment.newInstance(systemObjectStore);
        FragmentTransactions.add(getActivity().getSupportFragmentManager(), fragment);
    }

    @Override
    public void showMessage(String message) {
        if (tipTextView != null) {
            tipTextView.setText(message);
        }
    }

    @Override
    public void setRefreshing(boolean active) {
        // true shows the tip area and false removes it from the layout (GONE); calls made before
        // binding are ignored.
        if (tipLayout != null) {
            if (active) {
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDisconnected(SystemObjectStore systemObjectStore) {
        // Leaves this screen for the activity started by startStatusVideo with the same object.
        ActivityLauncher.startStatusVideo(getActivity(), systemObjectStore);
    }

    @Override
    public void onTimeout(SystemObjectStore systemObjectStore) {
        final NotificationSettingsDialogFragment timeout = NotificationSettingsDialogFragment.newInstance(systemObjectStore);
        FragmentTransactions.add(getActivity().getSupportFragmentManager(), timeout);
    }

    /**
     * Uses EventBus's default thread mode, so updateStatus runs on whichever thread posted the
     * event; the ConnectionHolder handler below is instead delivered on the main thread.
     */
    @Subscribe
    public void onEvent(ConnectionEvent connectedEvent) {
        presenter4.updateStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionHolder holder) {
        presenter4.onStateChanged(holder);
    }

}
