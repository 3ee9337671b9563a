/*
 * Looks up the info list by id and assigns it to the fragment. The lookup fails with the quoted
 * field name if the view is missing or has another type, and unbind does nothing.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class CorpInfoFragment_ViewBinding implements Unbinder {
    public CorpInfoFragment_ViewBinding(CorpInfoFragment corpInfoFragment, View view) {
        corpInfoFragment.listView = Utils.findRequiredViewAsType(view, R.id.corpInfoListView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
    }
}
