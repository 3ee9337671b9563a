/*
 * Assigns the 22 CustomView rows of CarOldGswSetupDialogFragment from an inflated view by resource
 * id, in start, add, block order. Utils.findRequiredViewAsType throws if an id is absent or its
 * view is not a CustomView, naming the field in the message. The layout must therefore hold every
 * row, _nu rows included. unbind is empty, so the fields keep their views after unbinding.
 */
package fenvevo.Car;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class CarOldGswSetupDialogFragment_ViewBinding implements Unbinder {
	/**
	 * Runs from ButterKnife.bind(this, view) in the fragment's onCreateView. Each line writes a
	 * package-private field directly, which is why those fields cannot be private.
	 */
	public CarOldGswSetupDialogFragment_ViewBinding(CarOldGswSetupDialogFragment target, View source) {
		target.r_start_nu = Utils.findRequiredViewAsType(source, R.id.r_start_nu, "field 'r_start_nu'", CustomView.class);
		target.r_start_GQ = Utils.findRequiredViewAsType(source, R.id.r_start_GQ, "field 'r_start_GQ'", CustomView.class);
		target.r_start_6160 = Utils.findRequiredViewAsType(source, R.id.r_start_6160, "field 'r_start_6160'", CustomView.class);
		target.r_start_9190 = Utils.findRequiredViewAsType(source, R.id.r_start_9190, "field 'r_start_9190'", CustomView.class);
		target.r_start_6161 = Utils.findRequiredViewAsType(source, R.id.r_start_6161, "field 'r_start_6161'", CustomView.class);
		target.r_start_9191 = Utils.findRequiredViewAsType(source, R.id.r_start_9191, "field 'r_start_9191'", CustomView.class);
		target.r_start_6660 = Utils.findRequiredViewAsType(source, R.id.r_start_6660, "field 'r_start_6660'", CustomView.class);
		target.r_start_9990 = Utils.findRequiredViewAsType(source, R.id.r_start_9990, "field 'r_start_9990'", CustomView.class);
		target.r_add_nu = Utils.findRequiredViewAsType(source, R.id.r_add_nu, "field 'r_add_nu'", CustomView.class);
		target.r_add_6160 = Utils.findRequiredViewAsType(source, R.id.r_add_6160, "field 'r_add_6160'", CustomView.class);
		target.r_add_9190 = Utils.findRequiredViewAsType(source, R.id.r_add_9190, "field 'r_add_9190'", CustomView.class);
		target.r_add_6161 = Utils.findRequiredViewAsType(source, R.id.r_add_6161, "field 'r_add_6161'", CustomView.class);
		target.r_add_9191 = Utils.findRequiredViewAsType(source, R.id.r_add_9191, "field 'r_add_9191'", CustomView.class);
		target.r_add_6660 = Utils.findRequiredViewAsType(source, R.id.r_add_6660, "field 'r_add_6660'", CustomView.class);
		target.r_add_9990 = Utils.findRequiredViewAsType(source, R.id.r_add_9990, "field 'r_add_9990'", CustomView.class);
		target.r_block_nu = Utils.findRequiredViewAsType(source, R.id.r_block_nu, "field 'r_block_nu'", CustomView.class);
		target.r_block_6160 = Utils.findRequiredViewAsType(source, R.id.r_block_6160, "field 'r_block_6160'", CustomView.class);
		target.r_block_9190 = Utils.findRequiredViewAsType(source, R.id.r_block_9190, "field 'r_block_9190'", CustomView.class);
		target.r_block_6161 = Utils.findRequiredViewAsType(source, R.id.r_block_6161, "field 'r_block_6161'", CustomView.class);
		target.r_block_9191 = Utils.findRequiredViewAsType(source, R.id.r_block_9191, "field 'r_block_9191'", CustomView.class);
		target.r_block_6660 = Utils.findRequiredViewAsType(source, R.id.r_block_6660, "field 'r_block_6660'", CustomView.class);
		target.r_block_9990 = Utils.findRequiredViewAsType(source, R.id.r_block_9990, "field 'r_block_9990'", CustomView.class);
	}

    /**
     * Empty, so the fields are not set back to null; the next bind simply overwrites them with the
     * new views.
     */
    @Override
    public void unbind() {
    }
}
