package app.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SystemObjectStore;

/** Zones/PGMs data: ItemRepository reads the items stored for an object and applies PGM states. */
@RunWith(RobolectricTestRunner.class)
public class ItemRepositoryTest {

    @Test
    public void zonesAndPgmStatesComeFromStoredKeys() {
        SystemObjectStore device = new SystemObjectStore(RuntimeEnvironment.getApplication(), 9);
        device.putLinkString("Z3", "Door");
        device.putLinkString("Z12", "Window");
        assertEquals("312", ItemRepository.joinIndexes(ItemRepository.loadZones(device)));
        assertEquals("Door", ItemRepository.getZoneName(device, 3, "Zone"));
        assertEquals("Zone 4", ItemRepository.getZoneName(device, 4, "Zone"));
        assertFalse(ItemRepository.anyZoneBypassed(ItemRepository.loadZones(device)));
        device.putLinkString("Z12_b", "b");
        assertEquals(12, ItemRepository.getBypassedZones(device).get(0).getIndex());

        // bit i of the little-endian mask drives PGM i+1: 0x0105 -> PGMs 1, 3 and 9
        ItemRepository.setPgmStatesFromHex(device, "0501");
        assertTrue(new PgmItem(device, 1).isEnabled());
        assertFalse(new PgmItem(device, 2).isEnabled());
        assertTrue(new PgmItem(device, 3).isEnabled());
        assertTrue(new PgmItem(device, 9).isEnabled());
    }
}
