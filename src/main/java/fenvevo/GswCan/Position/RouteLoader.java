/*
 * Loads route segments on a background thread for RouteDialogFragment. loadInBackground asks the
 * RouteSource for segments newer or older than routeId, chosen by isSummary. The fragment sets
 * isSummary to true only for loader id 1.
 */
package fenvevo.GswCan.Position;

import android.content.Context;

import java.util.List;

import fenvevo.GswCan.Position.route.RouteSegment;
import fenvevo.GswCan.Position.source.RouteSource;

public class RouteLoader extends androidx.loader.content.AsyncTaskLoader<List<RouteSegment>> {
    private RouteSource repository;
    private final long routeId;
    private final boolean isSummary;

    public RouteLoader(Context context, RouteSource repository, long routeId, boolean isSummary) {
        super(context);
        this.repository = repository;
        this.routeId = routeId;
        this.isSummary = isSummary;
    }

    @Override
    public List<RouteSegment> loadInBackground() {
        // True returns loadNewer results and false returns loadOlder results, both for the same
        // routeId.
        if (isSummary)
            return repository.loadNewer(routeId);
        else
            return repository.loadOlder(routeId);
    }
}
