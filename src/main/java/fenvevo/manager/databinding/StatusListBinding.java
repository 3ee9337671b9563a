/*
 * Inflates R.layout.getstatus and checks its five required children before exposing the list and
 * the refresh container. inflate passes the new tree to bind, which looks up each id in a fixed
 * nested order and throws a NullPointerException naming the first missing one. Otherwise the
 * private constructor keeps the root, the RecyclerView and the SwipeRefreshLayout.
 */
package fenvevo.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

/**
 * Binding wrapper for Status List layout.
 */
public final class StatusListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView statusList;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    /**
     * The three CustomView arguments, call, getBalance and getStatus, are required by bind but not
     * assigned to fields.
     */
    private StatusListBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView statusList,
            @NonNull CustomView call,
            @NonNull CustomView getBalance,
            @NonNull CustomView getStatus,
            @NonNull SwipeRefreshLayout swipeContainer) {
        this.rootView = rootView;
        this.statusList = statusList;
        this.swipeContainer = swipeContainer;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusListBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only for layout parameters. Attaching is done separately so that
        // bind receives the inflated top view. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.getstatus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatusListBinding bind(@NonNull View rootView) {
        int id = R.id.StatusList;
        RecyclerView statusList = rootView.findViewById(id);
        if (statusList != null) {
            id = R.id.call;
            // The three CustomView lookups expect the CustomView class from
            // fenvevo.CustomInterface. A view of another class under these ids fails at the cast.
            CustomView call = rootView.findViewById(id);
            if (call != null) {
                id = R.id.getBalance;
                CustomView getBalance = rootView.findViewById(id);
                if (getBalance != null) {
                    id = R.id.getStatus;
                    CustomView getStatus = rootView.findViewById(id);
                    if (getStatus != null) {
                        id = R.id.swipeContainer;
                        SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
                        if (swipeContainer != null) {
                            // The root is cast to LinearLayout only after all five lookups
                            // succeed.
                            return new StatusListBinding(
                                    (LinearLayout) rootView,
                                    statusList,
                                    call,
                                    getBalance,
                                    getStatus,
                                    swipeContainer);
                        }
                    }
                }
            }
        }
        // Example: with swipeContainer absent, the first four lookups succeed and the message
        // names R.id.swipeContainer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
