/*
 * Maps an integer module code to a display name and drawable id through a fixed table filled once
 * in the static initializer. Each entry holds an inclusive code range. getIcon and getName share
 * findEntry, which scans the table in insertion order and takes the first range that holds the
 * code. A miss or code 0 gives icon 0 and an empty name. Icon 0 also appears on entries that have
 * no drawable, so callers cannot tell those cases apart by icon alone.
 */
package fenvevo.Status.map;

import java.util.ArrayList;
import java.util.List;

import fenvevo.manager.R;

public class ModuleTable {

    /**
     * Filled only by the static block and not changed afterwards; lookup is a linear scan.
     */
    private static List<ModuleEntry> entries = new ArrayList<>();


    public static int getIcon(int code) {
        ModuleEntry entry = findEntry(code);
        // Example: 0x45001234 falls in 0x45000000 to 0x45FFFFFF, so it gets R.drawable.mod_p.
        return entry != null ? entry.icon : 0;
    }

    // Returns the first entry whose inclusive range contains the code.
    private static ModuleEntry findEntry(int code) {
        ModuleEntry t = null;
        // Code 0 misses without scanning; negative codes are still compared against the ranges.
        if (code != 0) {
            for (ModuleEntry e : entries) {
                // Both bounds are inclusive. Where two ranges overlap, the one added earlier wins,
                // so insertion order matters.
                if( code >= e.minCode && code <= e.maxCode ) {
                    t = e;
                    break;
                }
            }

        }

        return t;
    }

    static {
        // Each range spans one leading byte value, from XX000000 to XXFFFFFF, which is 16,777,216
        // codes.
        entries.add( new ModuleEntry( "P016",   0x44000000,    0x44FFFFFF, R.drawable.mod_p  ) );
        entries.add( new ModuleEntry( "P16",    0x45000000,    0x45FFFFFF, R.drawable.mod_p  ) );
        entries.add( new ModuleEntry( "P32",    0x42000000,    0x42FFFFFF, R.drawable.mod_p  ) );
        entries.add( new ModuleEntry( "P64",    0x50000000,    0x50FFFFFF, R.drawable.mod_p  ) );
        entries.add( new ModuleEntry( "PAS808", 0x20000000,    0x20FFFFFF, R.drawable.mod_pas ) );
        entries.add( new ModuleEntry( "PAS808", 0x21000000,    0x21FFFFFF, R.drawable.mod_pas ) );
        entries.add( new ModuleEntry( "PAS816", 0x30000000,    0x30FFFFFF, R.drawable.mod_pas ) );
        entries.add( new ModuleEntry( "PAS816", 0x31000000,    0x31FFFFFF, R.drawable.mod_pas ) );
        entries.add( new ModuleEntry( "PAS816", 0x33000000,    0x33FFFFFF, R.drawable.mod_pas ) );
        entries.add( new ModuleEntry( "PAS832", 0x40000000,    0x40FFFFFF, R.drawable.mod_pas ) );
        entries.add( new ModuleEntry( "PAS832", 0x41000000,    0x41FFFFFF, R.drawable.mod_pas ) );
        entries.add( new ModuleEntry( "PAS832", 0x43000000,    0x43FFFFFF, R.drawable.mod_pas ) );

        entries.add( new ModuleEntry( "PROX8",  0x70000000,    0x70FFFFFF, 0 ) );
        // Literals from 0x80000000 up exceed Integer.MAX_VALUE and become negative ints; for
        // example, 0x80000000 is Integer.MIN_VALUE. The range checks still work because each
        // entry's min and max are both negative and keep their order.
        entries.add( new ModuleEntry( "RID800", 0x80000000,    0x80FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "LAN800", 0x90000000,    0x90FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "BRILABEX", 0x91000000,    0x91FFFFFF, R.drawable.mod_brilabex ) );

        entries.add( new ModuleEntry( "GSW2",   0xA0000000,    0xA0FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "GSV2A",  0xA4000000,    0xA4FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "GSV2C",  0xA1000000,    0xA1FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "GSV2M",  0xA2000000,    0xA2FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "GSV4M",  0xAB000000,    0xABFFFFFF, 0 ) );
        entries.add( new ModuleEntry( "GSV5",   0xA3000000,    0xA3FFFFFF, R.drawable.mod_gsv5 ) );
        entries.add( new ModuleEntry( "GSV6",   0xA5000000,    0xA5FFFFFF, R.drawable.mod_gsv6u ) );
        entries.add( new ModuleEntry( "GSV6T",  0xA9000000,    0xA9FFFFFF, R.drawable.mod_gsv6u ) );
        entries.add( new ModuleEntry( "GSV6U",  0xAA000000,    0xAAFFFFFF, R.drawable.mod_gsv6u ) );
        entries.add( new ModuleEntry( "GSVP",   0xAC000000,    0xACFFFFFF, R.drawable.mod_gsvu ) );
        entries.add( new ModuleEntry( "GSVU",   0xA8000000,    0xA8FFFFFF, R.drawable.mod_gsvu ) );
        entries.add( new ModuleEntry( "GSV7",   0xAF000000,    0xAFFFFFFF, R.drawable.mod_gsv5 ) );

        entries.add( new ModuleEntry( "EXT016", 0xB6000000,    0xB6FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "EXT116", 0xB4000000,    0xB4FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "EXT216", 0xB8000000,    0xB8FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "EXT116S", 0xB5000000,   0xB5FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "RCM",    0xB0000000,    0xB0FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "RCMwl",  0xB1000000,    0xB1FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "EXM800", 0xC0000000,    0xC0FFFFFF, 0 ) );

        entries.add( new ModuleEntry( "KM20",   0xD1000000,    0xD1FFFFFF, R.drawable.mod_km20  ) );
        entries.add( new ModuleEntry( "KM20B",  0xD1000000,    0xD1FFFFFF, R.drawable.mod_km20  ) );
        entries.add( new ModuleEntry( "KM20BT", 0xD2000000,    0xD2FFFFFF, R.drawable.mod_km20  ) );
        entries.add( new ModuleEntry( "KM24",   0xD3000000,    0xD3FFFFFF, R.drawable.mod_km24a ) );
        entries.add( new ModuleEntry( "KM24A",  0xD4000000,    0xD4FFFFFF, R.drawable.mod_km24a ) );
        entries.add( new ModuleEntry( "KM24G",  0xD5000000,    0xD5FFFFFF, R.drawable.mod_km24g ) );
        entries.add( new ModuleEntry( "KT30",   0xD6000000,    0xD6FFFFFF, 0 ) );
        entries.add( new ModuleEntry( "PWR15",  0xE0000000,    0xE0FFFFFF, R.drawable.mod_pwr20  ) );
        entries.add( new ModuleEntry( "PWR20",  0xE1000000,    0xE1FFFFFF, R.drawable.mod_pwr20  ) );
    }

    private static class ModuleEntry {
        String  name;
        /**
         * Declared before minCode, but the constructor takes the lower bound first, then the upper
         * bound.
         */
        int maxCode;
        int minCode;
        int icon;


        /**
         * Argument order is name, lower bound, upper bound, icon; swapping the bounds would make
         * the range match nothing.
         */
        public ModuleEntry(String name, int minCode, int maxCode, int icon) {
            this.name = name;
            this.minCode = minCode;
            this.maxCode = maxCode;
            this.icon = icon;

        }
    }

    public static String getName(int code) {
        ModuleEntry entry = findEntry(code);
        // An unmatched code gives an empty string rather than null.
        return entry != null ? entry.name : "" ;
    }
}
