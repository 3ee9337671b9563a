/*
 * Single-method contract for objects that can be told to reload.
 */
package app.callback;

public interface Reloadable {

    void reload();
}
