package app.alarm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import fenvevo.SmsObjects;

@RunWith(RobolectricTestRunner.class)
public class AlarmCommandsTest {

    @Test
    public void disarmAndClearGoToThePanelBySms() {
        SystemObjectStore panel = SmsObjects.smsOnlyObject(1, "Home");
        panel.putLinkString("P1", "Home");
        panel.putLinkString("P3", "Garage");
        CommandSender sender = new CommandSender(RuntimeEnvironment.getApplication(), panel, 1);

        AlarmCommands.disarmByState(panel, sender);
        assertEquals("1234D13", SmsObjects.lastSms());

        // A house is cleared with "C" (AlarmScreenTest); a car gets its own code.
        panel.putObjectString("SC_typ", "car");
        AlarmCommands.clearByState(panel, sender);
        assertEquals("*C*#", SmsObjects.lastSms());
    }
}
