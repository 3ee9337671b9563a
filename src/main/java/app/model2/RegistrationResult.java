/*
 * Carries a registration outcome for a target store: an acknowledged flag and a message. The
 * message is "" when the two-argument constructor is used. Every construction writes an info log
 * line.
 */
package app.model2;

import app.prefs.SystemObjectStore;

import timber.log.Timber;

public class RegistrationResult {
    public final boolean acknowledged;
    public final String message;
    public SystemObjectStore target;

    public RegistrationResult(SystemObjectStore target, boolean acknowledged) {
        this(target, acknowledged, "");
    }

    public RegistrationResult(SystemObjectStore target, boolean acknowledged, String message) {
        this.target = target;
        this.acknowledged = acknowledged;
        this.message = message;
        Timber.i("REGISTRATION COMPLETE");
    }
}
