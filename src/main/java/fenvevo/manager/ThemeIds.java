package fenvevo.manager;

/**
 * Two fixed sets of attribute values, each listed in ascending order.
 */
public final class ThemeIds {
    public static final int[] primaryAttrs = new int[] {
        2130968709,
        2130968847,
        2130968856,
        2130968998,
        2130968999,
        2130969367
    };

    public static final int[] secondaryAttrs = new int[] {
        2130968671,
        2130968852,
        2130968882,
        2130968967,
        2130968977,
        2130969185,
        2130969217,
        2130969218,
        2130969394,
        2130969454
    };
}
