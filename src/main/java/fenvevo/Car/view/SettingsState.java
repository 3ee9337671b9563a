/*
 * Declares a status listener that receives a whole settings snapshot in one updateSettings call,
 * plus commit and resetDefaults hooks.
 */
package fenvevo.Car.view;

import app.listeners.StatusListener;

public interface SettingsState extends StatusListener {
    /**
     * Arguments are matched only by position, and many neighbouring parameters share a type, so
     * callers must keep exactly this order because a swapped pair still compiles.
     */
    void updateSettings(boolean flag1, String text1, boolean flag2, String text2, int number1,
                        boolean flag3, String text3, String text4, boolean flag4, String text5, String text6, boolean flag5, boolean flag6, String text7, String text8, boolean flag7,
                        String text9, boolean flag8, String text10, boolean flag9, String text11, boolean flag10, String text12, boolean flag11, String text13, boolean flag12, String text14,
                        boolean flag13, boolean flag14, String text15, boolean flag15, boolean flag16, String[] texts, int number2);
    void commit();
    void resetDefaults();
}
