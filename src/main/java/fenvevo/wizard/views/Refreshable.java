/*
 * Single-method contract; the presenters call refresh after saving to redraw.
 */
package fenvevo.wizard.views;

public interface Refreshable {
    void refresh();
}
