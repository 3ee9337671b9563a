package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

@RunWith(RobolectricTestRunner.class)
public class AlarmCommandsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private String lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    @Test
    public void disarmAndClearGoToThePanelBySms() {
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        SystemObjectStore panel = new SystemObjectStore(context, 1);
        panel.putString3("SC_tel", "+37060000000");
        panel.putString3("SC_pin", "1234");
        panel.putBoolean3("SC_onlyBySMS", true);
        panel.putLinkString("P1", "Home");
        panel.putLinkString("P3", "Garage");
        CommandSender sender = new CommandSender(context, panel, 1);

        AlarmCommands.disarmByState(panel, sender);
        assertEquals("1234D13", lastSms());

        AlarmCommands.clearByState(panel, sender);
        assertEquals("1234C", lastSms());

        panel.putString3("SC_typ", "car");
        AlarmCommands.clearByState(panel, sender);
        assertEquals("*C*#", lastSms());
    }
}
