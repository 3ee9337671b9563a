/*
 * Contract for any log object that exposes its event id.
 */
package fenvevo.Log.unit;

public interface HasEventId
{
    long getEventId();
}
