package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;

@RunWith(RobolectricTestRunner.class)
public class PanelMessageTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void configurationStringStoresNamesAndControllableOutputs() {
        SystemObjectStore panel = new SystemObjectStore(context, 1);

        ArmStatusSync.handleIncomingMessage(context, panel, "Z01Front door;Z8CGarage;P01Home;H1", false, null);

        assertEquals("Front door", panel.getLinkString("Z1", ""));
        assertEquals("", panel.getLinkString("Z1_b", null));
        assertEquals("Garage", panel.getLinkString("Z12", ""));
        assertEquals("b", panel.getLinkString("Z12_b", ""));
        assertEquals("Home", panel.getLinkString("P1", ""));
        assertEquals("true", context.getSharedPreferences(SystemObjectStore.telPrefsName(1), 0).getString("H", ""));
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void eventCodesUpdateArmModes() {
        SystemObjectStore panel = new SystemObjectStore(context, 1);

        ArmStatusSync.processStatusLines(panel, "R40101205E40102001");

        assertEquals("2", panel.getLinkString("P1_AS", ""));
        assertEquals("D", panel.getLinkString("P2_AS", ""));
    }
}
