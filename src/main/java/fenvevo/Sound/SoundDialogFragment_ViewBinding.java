/*
 * Assigns the six CustomView rows of SoundDialogFragment by looking each id up under the given
 * root view; ButterKnife.bind in the fragment constructs it. findRequiredViewAsType fails if a
 * view is absent or of another type, naming the field in its message.
 */
package fenvevo.Sound;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

/**
 * ButterKnife binding that assigns the views of {@link SoundDialogFragment} to its fields.
 */
public class SoundDialogFragment_ViewBinding implements Unbinder
{

    public SoundDialogFragment_ViewBinding(SoundDialogFragment fragment, View source)
    {
        fragment.alarmSound = Utils.findRequiredViewAsType(source, R.id.AlarmSoundId, "field 'alarmSound'",
                CustomView.class);
        fragment.armSound = Utils.findRequiredViewAsType(source, R.id.ArmSoundId, "field 'armSound'",
                CustomView.class);
        fragment.disarmSound = Utils.findRequiredViewAsType(source, R.id.DisarmSoundId, "field 'disarmSound'",
                CustomView.class);
        fragment.otherSound = Utils.findRequiredViewAsType(source, R.id.OtherSoundId, "field 'otherSound'",
                CustomView.class);
        fragment.vibrateCheck = Utils.findRequiredViewAsType(source, R.id.VibrationId, "field 'vibrateCheck'",
                CustomView.class);
        fragment.resetDefault = Utils.findRequiredViewAsType(source, R.id.ResetDefaultId, "field 'resetDefault'",
                CustomView.class);
    }

    /**
     * Leaves the fields assigned; nothing is released.
     */
    @Override
    public void unbind() {
    }
}
