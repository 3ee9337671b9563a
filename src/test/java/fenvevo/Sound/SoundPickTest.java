package fenvevo.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.PrefsStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class SoundPickTest {

    @Test
    public void pickedAlarmSoundAndVibrationAreStored() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SoundDialogFragment sounds = SoundDialogFragment.newInstance();
        sounds.show(activity.getSupportFragmentManager(), "sounds");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = sounds.getDialog();

        dialog.findViewById(R.id.AlarmSoundId).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), new PrefsStore(activity).getGlobalString("GLOBAL_AlarmSound", ""));

        ((CustomView) dialog.findViewById(R.id.VibrationId)).getCheckBox().performClick();
        assertFalse(new PrefsStore(activity).getGlobalBoolean("GLOBAL_Vibrate", true));
    }
}
