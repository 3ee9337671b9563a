package fenvevo.Fragments.view;

import app.items.ItemEntry;
import app.listeners.StatusListener;

import java.util.List;

/**
 * View contract that displays zones given as item entries.
 */
public interface ZoneListView extends StatusListener {
    void showZones(List<ItemEntry> zones);
}
