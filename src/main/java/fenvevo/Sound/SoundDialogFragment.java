/*
 * Shows the notification sound settings in a dialog and leaves every decision to a
 * SoundSettingsPresenter, which it creates in onCreate and which calls back through the
 * SoundSettingsView methods. onCreateDialog inflates the layout, binds the six rows, sends each
 * click to the presenter and then asks it to refresh. When the presenter asks for a sound choice,
 * addSoundRow opens the system ringtone picker under a request code. onActivityResult hands the
 * picked URI back to the presenter with that same code, so the code is what ties a picker result
 * to the row it came from.
 */
package fenvevo.Sound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseDialogFragment;

import fenvevo.CustomInterface.CustomView;
import fenvevo.Sound.settings.SoundSettingsPresenter;
import fenvevo.Sound.view.SoundSettingsView;
import fenvevo.manager.R;

/**
 * Dialog fragment with the notification sound settings.
 */
public class SoundDialogFragment extends BaseDialogFragment implements SoundSettingsView
{

    /**
     * Assigned by ButterKnife.bind in onCreateDialog and null before that, so no setter or
     * listener may touch these rows earlier.
     */
    @BindView(R.id.AlarmSoundId) CustomView alarmSound;
    @BindView(R.id.ArmSoundId) CustomView armSound;
    @BindView(R.id.DisarmSoundId) CustomView disarmSound;
    @BindView(R.id.OtherSoundId) CustomView otherSound;
    @BindView(R.id.VibrationId) CustomView vibrateCheck;
    @BindView(R.id.ResetDefaultId) CustomView resetDefault;

    /**
     * Variable containing reference to instance of presenter controlling the screen
     */
    private SoundSettingsPresenter presenter;

    /**
     * Attaches an empty arguments bundle; nothing is passed in.
     */
    public static SoundDialogFragment newInstance() {
        SoundDialogFragment fragment = new SoundDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onCreate runs before onCreateDialog, where the listeners and the
        // refresh call already use it.
        presenter = new SoundSettingsPresenter(this);
    }

    @Override
    public void setAlarmSummary(String path) { alarmSound.getRightTextView().setText(path); }

    @Override
    @SuppressWarnings("RestrictedApi")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = View.inflate(getContext(), R.layout.sound_settings, null);

        Dialog dialog = new Dialog(getActivity(),
                R.style.NoTitleDialogTheme) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // a touch outside the focused text field removes the focus and hides the keyboard
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getCurrentFocus();
                    if (v instanceof EditText) {
                        Rect outRect = new Rect();
                        v.getGlobalVisibleRect(outRect);

                        // Both sides are screen coordinates: with the field at (0,100)-(500,200),
                        // a tap at (250,400) falls outside, so the field loses focus and the
                        // keyboard closes.
                        if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            v.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                // The event is always passed on, so the tap still reaches the view under it.
                return super.dispatchTouchEvent(ev);
            }
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);

        // Must come before the listener setup below, which dereferences the bound fields.
        ButterKnife.bind(this, dialogView);

        ImageButton backButton = dialogView.findViewById(R.id.BackButton);

        backButton.setOnClickListener((view) -> {
            onBackClicked(view);
        });

        alarmSound.setOnClickListener((view) ->{
            onAlarmSoundClicked(view);
        });

        armSound.setOnClickListener((view) ->{
            onArmSoundClicked(view);
        });

        disarmSound.setOnClickListener((view) ->{
            onDisarmSoundClicked(view);
        });

        otherSound.setOnClickListener((view) ->{
            onOtherSoundClicked(view);
        });

        resetDefault.setOnClickListener((view)->{
            onResetDefaultClicked(view);
        });

        vibrateCheck.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setVibrate(vibrateCheck.isCheckBoxChecked());
            }
        });

        // Called only after binding and listener setup, so any callbacks it makes find the rows in
        // place.
        presenter.refresh();

        return dialog;
    }

    @Override
    public void setOtherSummary(String path) { otherSound.getRightTextView().setText(path); }

    @SuppressWarnings("SameParameterValue")
    private void onBackClicked(View ignoredView)
    {
        dismiss();
    }

    @SuppressWarnings("SameParameterValue")
    private void onAlarmSoundClicked(View ignoredView)
    {
        presenter.showAlarmSound();
    }

    @SuppressWarnings("SameParameterValue")
    private void onArmSoundClicked(View ignoredView) { presenter.showArmSound(); }

    @SuppressWarnings("SameParameterValue")
    private void onDisarmSoundClicked(View ignoredView) { presenter.showDisarmSound(); }

    @SuppressWarnings("SameParameterValue")
    private void onOtherSoundClicked(View ignoredView) { presenter.showOtherSound(); }

    @SuppressWarnings("SameParameterValue")
    private void onResetDefaultClicked(View v)
    {
        presenter.resetDefaults();
    }

    @Override
    public void setArmSummary(String path) { armSound.getRightTextView().setText(path); }

    @Override
    public void setDisarmSummary(String path) { disarmSound.getRightTextView().setText(path); }

    @Override
    public void addSoundRow(int requestCode, String flags, String sound)
    {
        Uri existing = Uri.parse(sound);

        // "SOUND_NONE" marks no sound; it becomes a null existing URI so the picker is given no
        // current sound.
        if(existing != null && sound.equals("SOUND_NONE")) {
            existing = null;
        }

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // The flags argument is used as the picker's title text.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, flags);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existing);

        // The request code returns unchanged in onActivityResult and is passed on to
        // presenter.saveSound.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setVibrateChecked(boolean vibrate) { vibrateCheck.setChecked(vibrate); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker skips saving, leaving the stored sound as it was.
        if(resultCode == Activity.RESULT_OK) {
            try {
                Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                String stringURI = "SOUND_NONE";

                // A null picked URI, as when no sound is chosen, is saved as "SOUND_NONE", the
                // same marker addSoundRow maps back to no selection.
                if (ringtone != null)
                    stringURI = ringtone.toString();

                // Any exception while reading the result or saving is dropped, so nothing is saved
                // in that case.
                presenter.saveSound(requestCode, stringURI);
            }
            catch(Exception ignored) {
            }
        }
    }
}
