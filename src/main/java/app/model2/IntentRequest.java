/*
 * Bundles an Android Intent with its request code and a target store. The intent and code are
 * final, but the target can be reassigned.
 */
package app.model2;

import android.content.Intent;

import app.prefs.SystemObjectStore;

public class IntentRequest {
    public SystemObjectStore target;
    public final int requestCode;
    public final Intent intent;

    public IntentRequest(SystemObjectStore target, Intent intent, int requestCode) {
        this.target = target;
        this.requestCode = requestCode;
        this.intent = intent;
    }
}
