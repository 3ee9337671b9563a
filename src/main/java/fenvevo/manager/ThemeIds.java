/*
 * Exposes two generated styleable attribute arrays under shared names.
 */
package fenvevo.manager;

public final class ThemeIds {
    public static final int[] primaryAttrs = R.styleable.CustomMainMenuButton;

    public static final int[] secondaryAttrs = R.styleable.CustomView;
}
