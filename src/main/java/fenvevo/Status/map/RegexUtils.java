/*
 * Maps an integer code to a name and drawable id through a table of ascending upper bounds filled
 * once in the static initializer. findEntry, shared by getIcon and getName, takes the first entry
 * whose bound is at or above the code. Each entry therefore covers the codes just above the
 * previous bound up to its own.
 */
package fenvevo.Status.map;

import java.util.ArrayList;
import java.util.List;

import fenvevo.manager.R;

public class RegexUtils {

    private static List<ItemEntry> entries = new ArrayList<>();


    public static int getIcon(int code) {
        ItemEntry entry = findEntry(code);
        return entry != null ? entry.icon : 0;
    }

    // Returns the first entry whose upper bound is not below the code.
    private static ItemEntry findEntry(int code) {
        ItemEntry t = null;
        // Zero and negative codes always miss, giving icon 0 and "".
        if (code > 0) {
            for (ItemEntry e : entries) {
                // Example: 0x150000 exceeds 0x13FFFF but not 0x1FFFFF, so it lands on the unnamed
                // entry with icon 0; codes above 0xffffff miss.
                if( code <= e.maxValue ) {
                    t = e;
                    break;
                }
            }

        }

        return t;
    }

    static {
        // Bounds must stay in ascending order; an entry placed after a larger bound would never be
        // reached.
        entries.add( new ItemEntry( "BS100", 0x0fffff, R.drawable.bs100 ) );
        entries.add( new ItemEntry( "BT1",   0x13FFFF, R.drawable.bwl ) );
        entries.add( new ItemEntry( "", 0x1FFFFF, 0 ) );
        entries.add( new ItemEntry( "BK1",   0x3FFFFF, R.drawable.bk1_4 ) );
        entries.add( new ItemEntry( "BR1",   0x5FFFFF, 0 ) );
        entries.add( new ItemEntry( "BK3",   0x77FFFF, R.drawable.bwl ) );
        entries.add( new ItemEntry( "BK2",   0x7FFFFF, R.drawable.bwl ) );
        entries.add( new ItemEntry( "BK4",   0x8FFFFF, R.drawable.bk1_4 ) );
        entries.add( new ItemEntry( "BV3",   0x97FFFF, R.drawable.bwl ) );
        entries.add( new ItemEntry( "BV4",   0x9FFFFF, R.drawable.bwl ) );
        entries.add( new ItemEntry( "BR2",   0xBFFFFF, 0 ) );
        entries.add( new ItemEntry( "BP1",   12590236, R.drawable.bp1 ) );
        entries.add( new ItemEntry( "BP2",   0xdfffff, R.drawable.bp2 ) );
        entries.add( new ItemEntry( "LT5",   0xe7ffff, R.drawable.lt5 ) );
        entries.add( new ItemEntry( "BR3",   0xffffff, 0 ) );

    }

    private static class ItemEntry {
        String  name;
        int maxValue;
        int icon;


        public ItemEntry(String name, int maxValue, int icon) {
            this.name = name;
            this.maxValue = maxValue;
            this.icon = icon;

        }
    }

    public static String getName(int code) {
        ItemEntry entry = findEntry(code);
        // Returns "" both for a miss and for the unnamed entry.
        return entry != null ? entry.name : "" ;
    }

}
