/*
 * Adds fragments to a FragmentManager without a container view, one committed transaction per
 * fragment, optionally skipping a tag already registered; null fragments are ignored.
 */
package fenvevo.Fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentTransactions {

    public static void add(FragmentManager fm, Fragment f) {
        if (f != null) {
            // The fragment's own toString() is the tag, so no duplicate check is made.
            addWithTag(fm, f, f.toString());
        }
    }
    private static void addWithTag(FragmentManager fm, Fragment f, String tag) {
        if (f != null) {
            FragmentTransaction trans = fm.beginTransaction();

            trans.add(f, tag);

            trans.commit();
        }
    }


    public static void addByClass(FragmentManager fm, Fragment f) {
        if (f != null) {
            // The class string is the tag, so a second fragment of the same class is skipped while
            // the first is found by that tag.
            addIfAbsent(fm, f, f.getClass().toString());
        }
    }

    public static void addIfAbsent(FragmentManager fm, Fragment f, String tag) {
        if (f != null) {
            if (fm.findFragmentByTag(tag) == null) {
                addWithTag(fm, f, tag);
            }
        }
    }
}
