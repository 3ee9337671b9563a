/*
 * Fills LogHolder's five view fields from the inflated row by id, each as an optional view of the
 * expected type, so any view the layout lacks is left null instead of raising an error. The
 * LogHolder methods that use these fields check each one for null.
 */
package fenvevo.Log.Holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

/**
 * View binding for the log list item layout.
 * Provides typed references to views used by LogHolder for displaying
 * log entries.
 */
public class LogHolder_ViewBinding implements Unbinder {
    public LogHolder_ViewBinding(LogHolder target, View source) {
        target.canLocationLayout = Utils.findOptionalViewAsType(source, R.id.canlocation, "field 'canLocationLayout'", LinearLayout.class);
        target.headerLayout = Utils.findOptionalViewAsType(source, R.id.infodata, "field 'headerLayout'", LinearLayout.class);
        target.headerTextView = Utils.findOptionalViewAsType(source, R.id.date_info, "field 'headerTextView'", TextView.class);
        target.rightImageView = Utils.findOptionalViewAsType(source, R.id.logSmsView, "field 'rightImageView'", ImageView.class);
        target.statusInfoTextView = Utils.findOptionalViewAsType(source, R.id.status_info, "field 'statusInfoTextView'", TextView.class);
    }

    /**
     * unbind leaves every field as it is, and CarLogHolder_ViewBinding inherits this behaviour.
     */
    @Override
    public void unbind() {
    }
}
