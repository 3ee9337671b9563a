/*
 * View contract for the zone bypass screen. Zone holds one choice: a zone index matched against
 * ZoneItem.getIndex, and a label index passed to ZoneItem.getLabel.
 */
package fenvevo.Fragments.view;

import app.items.ZoneItem;
import app.listeners.StatusListener;

import java.util.List;

public interface ZoneBypassView extends StatusListener {
    void showZones(List<ZoneItem> zones, int messageLabelsResId);

    class Zone {
        public final int zoneId;
        public final int labelIndex;

        public Zone(int zoneId, int labelIndex) {
            this.zoneId = zoneId;
            this.labelIndex = labelIndex;
        }
    }
}
