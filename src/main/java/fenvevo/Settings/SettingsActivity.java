/*
 * Runs the settings screen, wiring each row's click to a SettingsPresenter and implementing
 * SettingsFormView so the presenter can call back into the UI. For edit, delete and download, the
 * presenter either opens the matching spinner (when several slots exist) or acts on the only
 * active slot. onCreate binds the spinner fields before it builds the DownloadPresenter and
 * SettingsPresenter, because populateSpinners immediately uses those fields. Sticky
 * RegistrationResult events are forwarded to the DownloadPresenter, which is cancelled in
 * onDestroy. A touch outside a focused EditText clears its focus and hides the keyboard.
 */
package fenvevo.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.alarm2.BuildChecks;
import app.callback.Startable;
import app.download.DownloadPresenter;
import app.download.TimeoutTimer;
import app.model2.RegistrationResult;
import app.notification.NoticeDialogLauncher;
import app.notification.ToastHelper;
import app.prefs.SystemObjectStore;
import app.util.AppUtils;
import app.util.MailHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import fenvevo.CustomInterface.CustomSpinner;
import fenvevo.CustomInterface.CustomView;
import fenvevo.EditObject.EditObjectDialogFragment;
import fenvevo.Fragments.AboutFragment;
import fenvevo.Fragments.FragmentTransactions;
import fenvevo.Settings.d.SettingsPresenter;
import fenvevo.Settings.view.SettingsFormView;
import fenvevo.Sound.SoundDialogFragment;
import fenvevo.application.PinLockActivity;
import fenvevo.manager.R;
import fenvevo.wizard.WizardFragmentActivity;

public class SettingsActivity extends PinLockActivity implements SettingsFormView {

    @BindView(R.id.download)
    CustomView getDataButton;

    @BindView(R.id.spinnerEdit)
    CustomSpinner editSpinner;

    @BindView(R.id.spinnerDelete)
    CustomSpinner deleteSpinner;

    @BindView(R.id.spinnerDownload)
    CustomSpinner spinnerDownload;

    /**
     * The DownloadPresenter is shared with the presenter and is null until onCreate runs. That is
     * why onEvent checks it before forwarding.
     */
    private DownloadPresenter eventBus;
    private SettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editmain);
        // This must come before presenter.populateSpinners, because the show methods below call
        // setAdapter on the bound spinner fields.
        ButterKnife.bind(this);

        // onCreate runs on the main thread, so this Handler is tied to the main looper and the
        // timer's callbacks land there.
        eventBus = new DownloadPresenter(this, new TimeoutTimer(new Handler()));
        presenter = new SettingsPresenter(this, eventBus);

        // The presenter has already loaded the active slots in its constructor. This call hands
        // each of the three spinners its own adapter built from that list.
        presenter.populateSpinners();

        ((CustomView) findViewById(R.id.AppSettingsButton))
                .setOnClickListener(this::onAppSettingsClicked);

        ((CustomView) findViewById(R.id.AppSoundButton))
                .setOnClickListener(this::onAppSoundClicked);

        ((ImageButton) findViewById(R.id.bt_back))
                .setOnClickListener(this::onBackClicked);



        ((CustomView) findViewById(R.id.edit)).getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With several slots, this opens the edit spinner through hideProgress. With one
                // slot, it edits that slot directly.
                presenter.editSelected();
            }
        });


        ((CustomView) findViewById(R.id.delbut)).getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With several slots, this opens the delete spinner through showProgress. With one
                // slot, it asks for confirmation before deleting that slot.
                presenter.deleteSelected();
            }
        });


        ((CustomView) findViewById(R.id.download)).getRelativeLayout().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With several slots, this opens the download spinner through onDataLoaded. With
                // one slot, it starts that slot's download directly.
                presenter.downloadSelected();
            }
        });



        ((CustomView) findViewById(R.id.about)).getRelativeLayout().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        FragmentTransactions.add(getSupportFragmentManager(), AboutFragment.newInstance());
                    }
                });


        ((CustomView) findViewById(R.id.ProvideFeedback)).getRelativeLayout().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The mail body is the device info plus the status summary. The summary is
                // appended on a new line only when it is non-empty. If sendEmail returns false, a
                // long toast shows the recipient instead. Any exception is only logged, so the tap
                // then has no visible effect.
                try {
                    String message = AppUtils.getDeviceInfo();
                    String allStatus = AppUtils.buildStatusSummary(SettingsActivity.this);
                    if (!allStatus.isEmpty()) {
                        message += "\n" + allStatus;
                    }

                    //get recipient email string
                    String eMail = "support@company.example";
                    String title = MailHelper.getFeedbackDescription(SettingsActivity.this);
                    boolean didEmail = MailHelper.sendEmail(SettingsActivity.this, eMail, title, message);
                    if (!didEmail) {
                        ToastHelper.showToastWithLength(SettingsActivity.this, getString(R.string.SendFeedbackTo) + ": " + eMail, true);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        });



        LinearLayout lin;
        lin = ((CustomView) findViewById(R.id.add)).getRelativeLayout();
        lin.requestFocus();
        lin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                presenter.addObject();
            }

        });

        AppUtils.registerIfNeeded(SettingsActivity.this, true);
    }

    private void onAppSoundClicked(View view) {
        this.showSoundSettings();
    }

    private void onAppSettingsClicked(View view) {
        this.showAppSettings();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void showAppSettings() {
        FragmentTransactions.add(getSupportFragmentManager(), AppSettingsDialogFragment.newInstance());
    }

    private void showSoundSettings() {
        // Where BuildChecks reports support, the system's per-app notification settings screen for
        // this package is opened. Otherwise the app's own SoundDialogFragment is shown.
        if(BuildChecks.supportsAppNotificationSettings()) {
            Intent settingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

            startActivity(settingsIntent);
        } else {
            FragmentTransactions.add(getSupportFragmentManager(), SoundDialogFragment.newInstance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editmain, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the DownloadPresenter created in onCreate when the activity is destroyed.
        eventBus.cancel();
    }

    /**
     * Being sticky, the most recently posted RegistrationResult is also delivered on registration,
     * on the main thread. It is forwarded only once eventBus exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RegistrationResult message) {
        if (eventBus != null) {
            eventBus.onDataEvent(message);
        }
    }

    /**
     * The presenter calls this from addObject with a free slot number from 1 to 99. The wizard
     * receives it under the extra "nr".
     */
    @Override
    public void setAlarmVolume(int slotNumber) {
        Intent editNewObject = new Intent(this, WizardFragmentActivity.class);
        editNewObject.putExtra("nr", slotNumber);
        startActivity(editNewObject);
    }

    @Override
    public void refreshList() {
        // Called after a deletion. It leaves this screen rather than rebuilding the spinners,
        // whose adapters still hold the old slot list.
        SettingsActivity.this.onBackPressed();
    }

    @Override
    public void applySettings(SystemObjectStore slot) {
        FragmentTransactions.add(getSupportFragmentManager(),
                EditObjectDialogFragment.newInstance(slot));
    }

    @Override
    public void onSuccess() {
        // Closes the progress dialog that downloadObject opened, then shows the completion
        // message.
        dismissProgressDialog();
        showError3(getString(R.string.synchronizationDone));
    }

    @Override
    public void showOtherSounds(ArrayAdapter<CharSequence> dataAdapter) {
        editSpinner.setAdapter(dataAdapter);
        // The listener is attached in a posted runnable, after the adapter and initial selection
        // are applied. Setting up position 0 therefore does not itself call presenter.editAt(0).
        // Only later user picks trigger an edit.
        editSpinner.setSelection(0, false);
        editSpinner.post(new Runnable() {
            public void run() {
                editSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        presenter.editAt(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    @Override
    public void showArmSounds(ArrayAdapter<CharSequence> dataAdapter) {
        deleteSpinner.setAdapter(dataAdapter);
        // This uses the same posted-listener setup as the edit spinner. Loading the adapter
        // therefore cannot start a delete confirmation for position 0.
        deleteSpinner.setSelection(0, false);
        deleteSpinner.post(new Runnable() {
            public void run() {
                deleteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        presenter.deleteAt(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    @Override
    public void hideProgress() {
        // performClick opens the edit spinner's dropdown. The presenter calls this when more than
        // one slot exists.
        editSpinner.performClick();
    }

    @Override
    public void showProgress() {
        // Opens the delete spinner's dropdown so the user picks which slot to remove.
        deleteSpinner.performClick();
    }

    @Override
    public void onDataLoaded() {
        // Opens the download spinner's dropdown so the user picks which slot to download.
        spinnerDownload.performClick();
    }

    @Override
    public void bindSettings(final SystemObjectStore slot, Startable startable) {
        // The Startable, which in the presenter performs the deletion, is handed to the OK notice.
        NoticeDialogLauncher.showOk(this, getString(R.string.Remover), startable);
    }

    @Override
    public Context getContext() {
        // Returns null once the activity is no longer alive, so callers must handle a null
        // context.
        return isActivityAlive() ? getBaseContext() : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Only ACTION_DOWN is checked. For example, if the focused EditText covers screen rect
        // (0,100)-(720,180), a touch at (300,500) falls outside it, so focus is cleared and the
        // keyboard hidden. The event is always passed on to super, so the touched view still
        // receives it.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event );
    }

    @Override
    public void showDisarmSounds(ArrayAdapter<CharSequence> dataAdapter) {
        spinnerDownload.setAdapter(dataAdapter);
        spinnerDownload.setSelection(0, false);
        spinnerDownload.post(new Runnable() {
            public void run() {
                spinnerDownload.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        presenter.downloadAt(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    @Override
    public void showError(String s) {
        // Closes any progress dialog first, so the alert is not hidden behind it.
        dismissProgressDialog();
        showAlert(s);
    }
}
