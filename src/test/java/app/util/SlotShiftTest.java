package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.command.Command;
import app.command.CommandType;
import app.command.RateList;
import app.prefs.SystemObjectStore;

@RunWith(RobolectricTestRunner.class)
public class SlotShiftTest {

    @Test
    public void slotsMoveDownWithTheirRatings() {
        Application context = RuntimeEnvironment.getApplication();
        new SystemObjectStore(context, 1).putObjectString("SC_ob", "First");
        SystemObjectStore second = new SystemObjectStore(context, 2);
        second.putObjectString("SC_ob", "Second");
        RateList rating = new RateList();
        Command command = new Command();
        command.setObjNr(2);
        command.setRateType(CommandType.Disarm);
        rating.commands.add(command);
        second.setRating(rating);

        AppUtils.migrateSlots(context, 1);

        SystemObjectStore first = new SystemObjectStore(context, 1);
        assertEquals("Second", first.getStringSafe("SC_ob", ""));
        assertEquals(1, first.getRating().size());
        assertEquals(1, first.getRating().commands.get(0).getObjNr());
        assertEquals(CommandType.Disarm, first.getRating().commands.get(0).getRateType());
        assertEquals("", new SystemObjectStore(context, 2).getStringSafe("SC_ob", ""));
    }
}
