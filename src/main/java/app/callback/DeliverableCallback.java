/*
 * Serializable callback that receives a CommandResult along with its SystemObjectStore and an int
 * argument.
 */
package app.callback;

import app.dorvotia.protocol.CommandResult;
import app.prefs.SystemObjectStore;
import java.io.Serializable;

public interface DeliverableCallback extends Serializable {
    void deliver(SystemObjectStore systemObjectStore, CommandResult commandResult, int i);
}
