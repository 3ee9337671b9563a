package app.rate;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.command.CommandType;
import app.command.RateList;
import app.prefs.SystemObjectStore;

/** Smart buttons: RateUnits counts command usage per object, PIN-insensitive, bypasses grouped. */
@RunWith(RobolectricTestRunner.class)
public class CommandRatingTest {

    @Test
    public void repeatedCommandsRaiseOneRateAndBypassesAreGrouped() {
        Application app = RuntimeEnvironment.getApplication();
        SystemObjectStore device = new SystemObjectStore(app, 13);
        device.setScPin("1234");
        RateUnits rates = new RateUnits(app, device);

        rates.addCommand("1234ARM", 0, CommandType.Away);
        rates.addCommand("ARM", 0, CommandType.Away);
        RateList list = device.getRating();
        assertEquals(1, list.size());
        assertEquals(2, list.commands.get(0).getRating());

        for (String zone : new String[]{"Z1", "Z2", "Z3"}) {
            device.putLinkString(zone, zone);
        }
        device.putLinkString("Z1_b", "b");
        device.putLinkString("Z3_b", "b");
        rates.addCommand("B1 B2 B3", 0, CommandType.Bypass);
        assertEquals("B1 B3", device.getRating().commands.get(1).getCommand());

        rates.removeRates(CommandType.Away);
        assertEquals(1, RateUnits.getRateCount(device));
    }
}
