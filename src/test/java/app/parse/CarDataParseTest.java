package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.GeoPoint;
import app.model3.StatusInfo;

/** Car position/status records: CoordinateParser and StatsParser read the module's short JSON. */
@RunWith(RobolectricTestRunner.class)
public class CarDataParseTest {

    @Test
    public void positionUsesHexFlagsForFixAndHemispheres() {
        GeoPoint p = CoordinateParser.parse("{\"f\":\"C8\",\"la\":\"5430.0\",\"lo\":\"0243.0\",\"s\":10}");
        assertEquals(54.5, p.getLatitude(), 1e-9);
        assertEquals(24.05, p.getLongitude(), 1e-9);
        assertEquals(18.52, p.getSpeed(), 1e-9);

        GeoPoint south = CoordinateParser.parse("{\"f\":\"08\",\"la\":\"5430.0\",\"lo\":\"0243.0\"}");
        assertEquals(-54.5, south.getLatitude(), 1e-9);
        assertEquals(-24.05, south.getLongitude(), 1e-9);

        assertNull(CoordinateParser.parse("{\"f\":\"40\",\"la\":\"5430.0\",\"lo\":\"0243.0\"}"));
    }

    @Test
    public void statusWidthSelectsLimitedBit() {
        assertTrue(StatsParser.parse("{\"s\":\"80\"}").isLimited());
        StatusInfo extended = StatsParser.parse("{\"s\":\"0080\",\"c2\":\"01\"}");
        assertFalse(extended.isLimited());
        assertTrue(extended.isFlagged());
        assertTrue(StatsParser.parse("{\"s\":\"8000\"}").isLimited());
    }
}
