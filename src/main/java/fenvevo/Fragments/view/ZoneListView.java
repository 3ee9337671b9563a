package fenvevo.Fragments.view;

import app.items.PgmItem;
import app.listeners.StatusListener;

import java.util.List;

/**
 * View contract that displays the PGM items.
 */
public interface ZoneListView extends StatusListener {
    void populateItems(List<PgmItem> zones);
}
