/*
 * Holds one outgoing command: target store, text, session type, secure flag, label, error mode,
 * root kind and priority, all set by the constructor. Text, mode and session are non-final and can
 * be replaced later; the other fields are final.
 */
package app.model2;

import app.dorvotia.protocol.CommandError;
import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;

public class CommandRequest {
    public final SystemObjectStore target;
    public String text;
    public final boolean secure;
    public final String label;
    public CommandError mode;
    public CommandType session;
    public final CommRootType kind;
    public final int priority;
    public CommandRequest(
            final SystemObjectStore target,
            final String text,
            final CommandType session,
            final boolean secure,
            final String label,
            final CommandError mode,
            final CommRootType kind,
            final int priority
    ) {
        this.target = target;
        this.text = text;
        this.secure = secure;
        this.label = label;
        this.mode = mode;
        this.session = session;
        this.kind = kind;
        this.priority = priority;
    }
}
