/*
 * Single-method contract for objects that can be told to stop.
 */
package app.callback;

public interface Stoppable {

    void stop();
}
