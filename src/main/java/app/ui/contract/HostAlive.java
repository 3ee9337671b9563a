/*
 * Tells callers whether the host activity can still be used safely.
 */
package app.ui.contract;

public interface HostAlive {


    public boolean isActivityAlive();
}
