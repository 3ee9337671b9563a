/*
 * Supplies a Context; the fragment implementations return null once their host is not alive.
 */
package app.ui.contract;

import android.content.Context;

public interface ContextProvider {


    public Context getContext();
}
