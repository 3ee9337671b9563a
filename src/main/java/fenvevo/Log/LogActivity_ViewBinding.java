package fenvevo.Log;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomFilterMultiSpinner;
import fenvevo.manager.R;

/**
 * Assigns the five view fields by id from source. LogActivity reads them only after the binding
 * step in onCreate, and unbind() is empty, so nothing is released.
 */
public class LogActivity_ViewBinding implements Unbinder {

    public LogActivity_ViewBinding(LogActivity target, View source) {
        target.cl_bt = Utils.findRequiredViewAsType(source, R.id.Button02, "field 'cl_bt'", ImageView.class);
        target.logView = Utils.findRequiredViewAsType(source, R.id.logView, "field 'logView'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.LogView, "field 'lv'", RecyclerView.class);
        target.log_spinner = Utils.findRequiredViewAsType(source, R.id.log_spinner, "field 'log_spinner'", CustomFilterMultiSpinner.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
    }
}
