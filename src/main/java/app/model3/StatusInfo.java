/*
 * Read-only view of a decoded status: two flags and the update string.
 */
package app.model3;

public interface StatusInfo
{
    boolean isFlagged();

    String getUpdated();

    boolean isLimited();
}
