/*
 * Single-method contract for objects that can be told to start.
 */
package app.callback;

public interface Startable {

    void start();
}
