/*
 * Adds no methods; implementing it means implementing MainScreenListener's showStatus and
 * setCallEnabled.
 */
package fenvevo.mainscreen.contract;

public interface MainScreenHandler extends MainScreenListener {
}
