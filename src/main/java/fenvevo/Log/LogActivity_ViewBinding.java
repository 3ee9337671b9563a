package fenvevo.Log;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import fenvevo.CustomInterface.CustomFilterMultiSpinner;
import fenvevo.manager.R;

/**
 * Assigns the five view fields by id from source. LogActivity reads them only after the binding
 * step in onCreate, and a() is empty, so nothing is released.
 */
public class LogActivity_ViewBinding implements Unbinder {

    public LogActivity_ViewBinding(LogActivity target, View source) {
        target.cl_bt = a.d(source, R.id.Button02, "field 'cl_bt'", ImageView.class);
        target.logView = a.d(source, R.id.logView, "field 't'", TextView.class);
        target.lv = a.d(source, R.id.LogView, "field 'lv'", RecyclerView.class);
        target.log_spinner = a.d(source, R.id.log_spinner, "field 'log_spinner'", CustomFilterMultiSpinner.class);
        target.swipeContainer = a.d(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void a() {
    }
}
