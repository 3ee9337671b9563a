package fenvevo.Fragments.view;

import app.listeners.StatusListener;

/**
 * View contract of the disarm dialog: adds one partition row by name and index.
 */
public interface CommandSenderView extends StatusListener {
    void addPartition(String name, int index);
}
