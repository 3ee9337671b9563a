/*
 * Immutable pairing of a target store with one text string.
 */
package app.model2;

import app.prefs.SystemObjectStore;

public class AddressedText {
    public final SystemObjectStore target;
    public final String text;

    public AddressedText(SystemObjectStore target, String text) {
        this.target = target;
        this.text = text;
    }
}
