/*
 * Dialog version of the object-settings editor, acting as the EditObjectView that
 * EditObjectPresenter drives. newInstance stores the object ID in the arguments. onCreate turns
 * that ID into a SystemObjectStore and builds the presenter, command sender, message helper and
 * contact picker from it. onCreateDialog then inflates and binds the layout, wires listeners and
 * calls presenter.loadSettings, whose answers arrive through the overridden view methods that fill
 * fields, mark errors and show or hide sections. Save reads every control at click time and passes
 * the values to presenter.saveSettings, while the contact picker feeds the phone field through
 * onActivityResult and EventBus events.
 */
package fenvevo.EditObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.can.CanMessages;
import app.contacts.ContactNumberPicker;
import app.model2.EmptyHolder;
import app.model2.SettingsChangedEvent;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.PhoneInputFormatter;
import fenvevo.CustomInterface.SwitchGroup;
import fenvevo.EditObject.presenter.EditObjectPresenter;
import fenvevo.EditObject.view.EditObjectView;
import fenvevo.KadabraMessageHelper.KadabraMessageHelper;
import fenvevo.manager.R;

public class EditObjectDialogFragment extends BaseDialogFragment implements EditObjectView {

    /**
     * Argument key for the object ID. onCreate reads the same key as the literal "nr", so both
     * must change together.
     */
    private static final String CURRENT_ID = "nr";

    LinearLayout linearSimCardInfo;
    CustomView typeView;
    CustomView name;
    CustomView pin;
    CustomView balEdit;
    LinearLayout simCardLayout;
    CustomView sim1;
    CustomView sim2;
    CustomView smsDelivery;
    LinearLayout dorvoTiaLinearLayout;
    CustomView encodePin;
    CustomView asInUseCurrently;
    CustomView confirmationCV;
    private EditObjectPresenter presenter;


    /**
     * Phone number field, bound to the tel_no ID. It is also the view the contact picker is given
     * as its number target.
     */
    CustomView telNo;


    /**
     * Block of server-related settings, shown or hidden by setServerUsed.
     */
    LinearLayout dorvoTiaSettingsLayout;

    CustomView tcpControlCheck;
    CustomView roamingCheck;
    CustomView mainEventsCheck;
    CustomView otherEventsCheck;
    CustomView periodicCombo;
    CustomView tcpPingCombo;
    CustomView traceCheck;
    CustomView trackAccuracyCombo;
    CustomView locationSettingCheck;
    /**
     * Created in onCreate with request code 1, the code onActivityResult checks for.
     */
    private ContactNumberPicker pickerHelper;


    /**
     * Hooked to the phone field's account icon. Its true argument differs from the false used when
     * a SettingsChangedEvent arrives.
     */
    private void onTelIconClick(View v) {
        pickerHelper.pickContact(this, true);
    }


    private KadabraMessageHelper messageHelper;

    /**
     * Only the int ID goes into the arguments, and onCreate builds a new store from it.
     */
    public static EditObjectDialogFragment newInstance(SystemObjectStore store) {
        EditObjectDialogFragment f = new EditObjectDialogFragment();
        Bundle args = new Bundle();
        args.putInt(CURRENT_ID, store.getObjectId());
        f.setArguments(args);
        return f;
    }

    /**
     * GONE removes the block from the layout rather than leaving an empty gap.
     */
    @Override
    public void setPhoneEnabled(boolean showPhoneNumber) {
        if (showPhoneNumber) {
            dorvoTiaLinearLayout.setVisibility(View.VISIBLE);
        } else {
            dorvoTiaLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInvalidNumber() {
        telNo.showError();
    }

    /**
     * Values are set in the same order saveSettings reads them back. sosControlRequired drives
     * tcpControlCheck. trackAccuracy passes through CanMessages.previousIndex before it selects a
     * spinner entry, while the save handler adds 1 to that spinner's value, so the two mappings
     * must be changed together.
     */
    @Override
    public void showSettings(String nm, String p, String t, String b, boolean req_smsdelivery,
                             boolean encodePin, boolean DorvoTiaInUseCurrently,
                             boolean confirmationRequired,
                             boolean sosControlRequired,
                             boolean roaming,
                             boolean mainEvents,
                             boolean otherEvents,
                             int periodic,
                             int tcpPing,
                             boolean traceCheck,
                             int trackAccuracy,
                             boolean locationSetting
    ) {
        this.name.setText(nm);
        this.pin.setText(p);
        this.telNo.setText(t);
        this.balEdit.setText(b);
        this.balEdit.clearFocus();
        this.smsDelivery.setChecked(req_smsdelivery);
        this.encodePin.setChecked(encodePin);
        this.asInUseCurrently.setChecked(DorvoTiaInUseCurrently);

        this.confirmationCV.setChecked(confirmationRequired);
        this.tcpControlCheck.setChecked(sosControlRequired);
        this.roamingCheck.setChecked(roaming);
        this.mainEventsCheck.setChecked(mainEvents);
        this.otherEventsCheck.setChecked(otherEvents);
        this.periodicCombo.setRightTextViewValue(periodic);
        this.tcpPingCombo.setRightTextViewValue(tcpPing);
        this.traceCheck.setChecked(traceCheck);
        this.trackAccuracyCombo.setRightTextViewValue(CanMessages.previousIndex(trackAccuracy));
        this.locationSettingCheck.setChecked(locationSetting);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ID defaults to 1 when the key is absent from the arguments.
        int nr = getArguments().getInt("nr", 1);

        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);

        // The presenter, the command sender and, on the next line, the message helper all share
        // one store for the same object.
        presenter = new EditObjectPresenter(this, store, new CommandSender(requireContext(), store, hashCode()));
        messageHelper = new KadabraMessageHelper(requireContext(), store);

        // The loader manager is scoped to this fragment, and 1 is the request code later matched
        // in onActivityResult.
        pickerHelper = new ContactNumberPicker(requireContext(), androidx.loader.app.LoaderManager.getInstance(this), 1);
    }

    /**
     * sim2's checked state, not sim1's, decides the SIM index (1 or 0) sent on save.
     */
    @Override
    public void showSingleSim() {
        sim1.setChecked(true);
    }

    @Override
    public void showPinError() {
        pin.showError();
    }

    @Override
    public void setAlarmTitle(String title) {
        this.typeView.setLeftTextViewValue(title);
    }

    @Override
    public void showNameError() {
        name.showError();
    }

    @Override
    public void setSimSectionVisible(boolean show) {
        if (show) {
            linearSimCardInfo.setVisibility(View.VISIBLE);
        } else {
            linearSimCardInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent; the dialog becomes its container at setContentView.
        View view = View.inflate(requireContext(), R.layout.editobject, null);

        // TODO: move out this oddness
        Dialog dialog = new Dialog(getActivity(), R.style.NoTitleDialogTheme) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // detect touch event outside edittext views, and hide keyboard on click
                    View v = getCurrentFocus();
                    if (v instanceof EditText) {
                        Rect outRect = new Rect();
                        v.getGlobalVisibleRect(outRect);
                        if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            v.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                return super.dispatchTouchEvent(ev);
            }


        };

        // Title removal has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(view);

        // Binds against the inflated view, since the dialog owns this hierarchy. Every view field
        // is null before this line.
        ButterKnife.bind(this, view);

        // Only the inner checkbox is disabled, so the row stays visible and checked but can't be
        // toggled.
        this.typeView.getCheckBox().setEnabled(false);
        this.typeView.setChecked(true);

        PhoneInputFormatter.applyPhoneFormatting(requireContext(), telNo.getEditText());

        // The picker gets its target view before startLoading is called.
        telNo.setAccountIconOnClickListener(this::onTelIconClick);
        pickerHelper.setNumberView(telNo);
        pickerHelper.startLoading();

        TextView save = (TextView) view.findViewById(R.id.TextView08);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when Save is pressed, not cached. sim2 checked maps to 1,
                // otherwise 0. The accuracy spinner value is sent plus one, so a spinner value of
                // 0 goes out as 1.
                presenter.saveSettings(
                        String.valueOf(name.getText()),
                        String.valueOf(telNo.getText()),
                        String.valueOf(pin.getText()),
                        String.valueOf(balEdit.getText()),
                        encodePin.isCheckBoxChecked(),
                        messageHelper.isChecked(),
                        asInUseCurrently.isCheckBoxChecked(),
                        smsDelivery.isCheckBoxChecked(),
                        sim2.isCheckBoxChecked() ? 1 : 0,
                        confirmationCV.isCheckBoxChecked(),
                        tcpControlCheck.isCheckBoxChecked(),
                        roamingCheck.isCheckBoxChecked(),
                        mainEventsCheck.isCheckBoxChecked(),
                        otherEventsCheck.isCheckBoxChecked(),
                        periodicCombo.getSpinnerValueInt(),
                        tcpPingCombo.getSpinnerValueInt(),
                        traceCheck.isCheckBoxChecked(),
                        trackAccuracyCombo.getSpinnerValueInt() + 1,
                        locationSettingCheck.isCheckBoxChecked());
            }
        });

        ImageButton back = (ImageButton) view.findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The SIM block stays hidden until setSimTwo reveals it.
        simCardLayout.setVisibility(View.GONE);

        // Both SIM checkboxes go into one group, and sim1 starts selected; showDualSim can later
        // check sim2.
        SwitchGroup simSwitch = new SwitchGroup();
        simSwitch.addSwitch(sim1.getCheckBox());
        simSwitch.addSwitch(sim2.getCheckBox());
        sim1.setChecked(true);

        // These listeners are registered before loadSettings runs at the end of this method.
        asInUseCurrently.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.updateServerState(isChecked);
            }
        });
        // Other events are shown only while main events is checked.
        mainEventsCheck.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOtherEventsVisible(isChecked);
            }
        });
        // Trace on shows the track accuracy spinner and hides the location setting; trace off does
        // the reverse.
        traceCheck.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTrackAccuracyVisible(isChecked);
                setLocationSettingVisible(!isChecked);
            }
        });
        messageHelper.bindViews(view);
        messageHelper.setup(false, false);

        // Called last, after binding and wiring, since the presenter's callbacks write into the
        // bound views.
        presenter.loadSettings();

        return dialog;
    }

    @Override
    public void showDualSim() {
        sim2.setChecked(true);
    }

    /**
     * Driven by the trace listener, always opposite to setTrackAccuracyVisible.
     */
    public void setLocationSettingVisible(boolean visible) {
        if (visible) {
            locationSettingCheck.setVisibility(View.VISIBLE);
        } else {
            locationSettingCheck.setVisibility(View.GONE);
        }
    }
    public void setOtherEventsVisible(boolean visible) {
        if (visible) {
            otherEventsCheck.setVisibility(View.VISIBLE);
        } else {
            otherEventsCheck.setVisibility(View.GONE);
        }
    }

    public void setTrackAccuracyVisible(boolean visible) {
        if (visible) {
            trackAccuracyCombo.setVisibility(View.VISIBLE);
        } else {
            trackAccuracyCombo.setVisibility(View.GONE);
        }
    }



    @Override
    public void setServerUsed(boolean used) {
        if (used) {
            dorvoTiaSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            dorvoTiaSettingsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSimOne(String title) {
        sim1.setLeftTextViewValue(title);
    }

    /**
     * Delivered on the main thread, so it can touch views. It repeats the contact pick with false
     * instead of the icon's true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsChangedEvent event) {
        pickerHelper.pickContact(this, false);
    }

    /**
     * A second SIM title also makes the SIM block visible, which otherwise stays GONE.
     */
    @Override
    public void setSimTwo(String title) {
        simCardLayout.setVisibility(View.VISIBLE);
        sim2.setLeftTextViewValue(title);
    }

    @Override
    public void setSmsEnabled(boolean show) {
        if (show) {
            balEdit.setVisibility(View.VISIBLE);
        } else {
            balEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSecondaryVisible(boolean show) {
        if (show) {
            encodePin.setVisibility(View.VISIBLE);
        } else {
            encodePin.setVisibility(View.GONE);
        }
    }

    /**
     * Only a successful result for request code 1 with non-null data and a non-null URI is passed
     * on. Cancelled or empty picks are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                pickerHelper.loadContactUri(uri.toString());
            }
        }
    }

    /**
     * Main-thread handler that tells the picker to show its permission-denied state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyHolder eventHolder) {
        pickerHelper.showPermissionDenied();
    }
}
