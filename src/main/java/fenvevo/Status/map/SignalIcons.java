package fenvevo.Status.map;

import fenvevo.manager.R;

/**
 * Maps a signal level (0 to 4 bars, as the panel reports it for GSM and wireless detectors) to its
 * icon. 0 or a negative level gives 0, meaning no icon; levels above 4 use the full icon.
 */
public class SignalIcons {

    public static int iconFor(int level) {
        if (level <= 0) {
            return 0;
        }
        switch (level) {
            case 1:  return R.drawable.signal_1;
            case 2:  return R.drawable.signal_2;
            case 3:  return R.drawable.signal_3;
            default: return R.drawable.signal_4;
        }
    }
}
