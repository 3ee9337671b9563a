package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Calendar;

public class PanelTimeTest {

    @Test
    public void packedTimestampDecodes() {
        byte[] packed = {0, (byte) 0x98, 0x36, 0x6F, 0x6A, 0x40};
        Calendar time = DateUtils.decodeTimestampAt(packed, 1, false);

        assertEquals("UTC", time.getTimeZone().getID());
        assertEquals(2024, time.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, time.get(Calendar.MONTH));
        assertEquals(15, time.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(35, time.get(Calendar.MINUTE));
        assertEquals(27, time.get(Calendar.SECOND));
        assertNull(DateUtils.decodeTimestampAt(new byte[]{-1, -1, -1, -1}, 0, false));
    }
}
