/*
 * Combines host-liveness, context, result, action and progress view contracts, and adds a result
 * callback that receives a BasePresenter.
 */
package app.listeners;

import app.presenter.BasePresenter;
import app.ui.contract.ActionView;
import app.ui.contract.ContextProvider;
import app.ui.contract.HostAlive;
import app.ui.contract.ProgressView;
import app.ui.contract.ResultView;

public interface ResultListener extends HostAlive, ContextProvider, ResultView, ActionView, ProgressView {

    void onResult(BasePresenter basePresenter);
}
