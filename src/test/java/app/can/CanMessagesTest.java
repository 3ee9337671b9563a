package app.can;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.RegistrationResult;
import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class CanMessagesTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void clearSticky() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void firstModuleReplyRegistersTheCar() {
        SystemObjectStore car = new SystemObjectStore(context, 1);
        car.putObjectString("SC_typ", "car");
        car.putObjectBoolean("can_bug_fix", false);

        CanMessages.processCanMessage(context, car, "GSW-CAN v1.0.3 SN:12345 BI:0123456789 Modem:37060000000;");

        assertEquals("gsw-can", car.getStringSafe("SC_gsw_type", ""));
        assertEquals("103", car.getCanVersion());
        assertEquals("12345", car.getStringSafe("serialNumber", ""));
        assertEquals("0123456789", car.getStringSafe("BI", ""));
        assertEquals("37060000000", car.getStringSafe("modemNumber", ""));
        assertTrue(car.getBooleanSafe("can_bug_fix", false));
        assertNotNull(EventBus.getDefault().getStickyEvent(RegistrationResult.class));
    }

    @Test
    public void gpsBlockGivesSignedPositionAndDate() throws Exception {
        JSONObject gps = CanMessages.parseGpsInfo(
                "{\"f\":\"8A\",\"la\":\"5545.0\",\"lo\":\"03730.5\",\"d\":\"150624\",\"t\":\"103000\",\"sv\":7}".getBytes());

        assertTrue(gps.getBoolean("hasData"));
        assertTrue(gps.getBoolean("valid"));
        assertFalse(gps.getBoolean("timeOut"));
        assertEquals(-55.75, gps.getDouble("latitude"), 1e-9);
        assertEquals(37.508333, gps.getDouble("longitude"), 1e-6);
        assertEquals(7, gps.getInt("satNo"));
        assertTrue(gps.getString("posDate").startsWith("2024-06-15"));
    }

    @Test
    public void moduleLogEntriesReadAsText() {
        SystemObjectStore car = new SystemObjectStore(context, 1);
        assertEquals(context.getString(R.string.CANLogRegisteredNumbers) + ":\n1. +37060000000\n"
                        + context.getString(R.string.CANLogRegisteredCanControll),
                CanMessages.formatLogMessage(context, car, "{\"t\":\"k\",\"k\":{\"n\":[\"+37060000000 \",\"\"],\"h\":\"1\"}}", false));
        assertEquals(context.getString(R.string.CANSettingsChanged) + context.getString(R.string.CANWrongPIN),
                CanMessages.formatLogMessage(context, car, "{\"t\":\"h\",\"h\":[\"2\",\"5\"]}", false));
        assertEquals("not json", CanMessages.formatLogMessage(context, car, "not json", false));
    }
}
