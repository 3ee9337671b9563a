/*
 * Holds one boolean enabled flag, false until setEnabled is called.
 */
package app.model2;

public class FlagState {
    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
