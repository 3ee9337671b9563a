package fenvevo.Fragments.view;

import app.listeners.StatusListener;

/**
 * View contract of the arm dialog: partition rows, and hiding the partitions or the extended modes.
 */
public interface CommandView extends StatusListener {
    void hidePartitions();
    void addPartition(String name, int index);
    void disableExtendedModes();
}
