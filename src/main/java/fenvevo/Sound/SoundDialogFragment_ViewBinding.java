package fenvevo.Sound;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.a;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

/**
 * ButterKnife binding that assigns the views of {@link SoundDialogFragment} to its fields.
 */
public class SoundDialogFragment_ViewBinding implements Unbinder
{

    public SoundDialogFragment_ViewBinding(SoundDialogFragment fragment, View source)
    {
        fragment.alarmSound = a.d(source, R.id.AlarmSoundId, "field 'alarmSound'",
                CustomView.class);
        fragment.armSound = a.d(source, R.id.ArmSoundId, "field 'armSound'",
                CustomView.class);
        fragment.disarmSound = a.d(source, R.id.DisarmSoundId, "field 'disarmSound'",
                CustomView.class);
        fragment.otherSound = a.d(source, R.id.OtherSoundId, "field 'otherSound'",
                CustomView.class);
        fragment.vibrateCheck = a.d(source, R.id.VibrationId, "field 'vibrateCheck'",
                CustomView.class);
        fragment.resetDefault = a.d(source, R.id.ResetDefaultId, "field 'resetDefault'",
                CustomView.class);
    }
}
