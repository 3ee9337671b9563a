package fenvevo.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;
import fenvevo.SmsObjects;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {

    private static AlarmActivity open(SystemObjectStore store) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class);
        intent.putExtra("nr", store.getObjectId());
        intent.putExtra("SMS_Income", "Alarm zone 1");
        intent.putExtra("sound", false);
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    @Test
    public void houseAlarmShowsTheObjectAndDisarmSendsTheStoredPartitions() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(1, "Home");
        AlarmActivity alarm = open(store);

        assertEquals("Object: Home", ((TextView) alarm.findViewById(R.id.textObj)).getText().toString());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.TableRowDisarm).getVisibility());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.TableRowClear).getVisibility());
        alarm.findViewById(R.id.TableRowClear).performClick();
        assertEquals("1234C", SmsObjects.lastSms());
        alarm.findViewById(R.id.TableRowDisarm).performClick();
        assertTrue(SmsObjects.lastSms().startsWith("1234D"));
    }

    @Test
    public void plainTextCarModuleHidesDisarmAndClear() {
        SystemObjectStore store = SmsObjects.smsOnlyCar(1, "gsw1g");
        AlarmActivity alarm = open(store);

        assertEquals("Alarm zone 1", ((TextView) alarm.findViewById(R.id.textAlarm)).getText().toString());
        assertEquals(View.GONE, alarm.findViewById(R.id.TableRowDisarm).getVisibility());
        assertEquals(View.GONE, alarm.findViewById(R.id.TableRowClear).getVisibility());
    }
}
