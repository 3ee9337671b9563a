/*
 * Extends the base log row with a route strip. After the base binding runs, it hides the route
 * views. Then, for entries whose route point type is not NONE, it draws the top and bottom line
 * segments and the circle to match the point's place in the route, shows both route info rows, and
 * makes the whole row open a route dialog. Every route view is an optional binding that may be
 * null, so each one is checked before use. Holders are recycled, so each bind first hides the
 * route views and clears the click listener before deciding what to show.
 */
package fenvevo.Log.Holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.util.AppUtils;

import fenvevo.Fragments.FragmentTransactions;
import fenvevo.GswCan.Position.RouteDialogFragment;
import fenvevo.GswCan.Position.route.RoutePointType;
import fenvevo.Log.contract.LogAdapterHost;
import fenvevo.Log.unit.FullLogUnit;
import fenvevo.manager.R;

/**
 * Holder for car log items with route visualization.
 *
 * <p>Extends the base LogHolder and adds support for displaying route information
 * (start point, middle points, end point) with visual indicators (lines and circles)
 * and clickable route details dialog.
 *
 * <p><b>Route Visualization:</b>
 * <ul>
 *   <li><b>START point:</b> Shows top line + circle, no bottom line</li>
 *   <li><b>END point:</b> Shows bottom line + circle, no top line</li>
 *   <li><b>MIDDLE point:</b> Shows both lines, no circle</li>
 *   <li><b>NONE:</b> No route visualization (regular log entry)</li>
 * </ul>
 */
public class CarLogHolder extends LogHolder
{
    /**
     * Each of these route views is bound as optional and stays null when the inflated layout has
     * no view with that id, which is why bind checks them all.
     */
    @BindView(R.id.routeLineInfoLinearLayout)
    LinearLayout smsRouteLineInfoLinearLayout;
    @BindView(R.id.routeLineGpsLinearLayout)
    LinearLayout smsRouteLineGpsLinearLayout;
    @BindView(R.id.routeLayoutView)
    RelativeLayout routeLayoutView;

    @BindView(R.id.routeLineTopView)
    ImageView routeTopImageView;
    @BindView(R.id.routeLineBottomView)
    ImageView routeBottomImageView;
    @BindView(R.id.routeCircleView)
    ImageView routeCircleImageView;

    public CarLogHolder(View view, LogAdapterHost logAdapter) {
        super(view, logAdapter);
    }

    /**
     * Sets the route container and both info rows back to GONE, so a recycled holder that last
     * showed a route does not carry it onto a plain entry.
     */
    private void hideRouteViews() {
        if (routeLayoutView != null) {
            routeLayoutView.setVisibility(View.GONE);
        }
        if (smsRouteLineInfoLinearLayout != null) {
            smsRouteLineInfoLinearLayout.setVisibility(View.GONE);
        }
        if (smsRouteLineGpsLinearLayout != null) {
            smsRouteLineGpsLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(int position) {
        // The base binding runs first and sets the header, the status text and the long-press copy
        // action; the route handling below only adds to it.
        super.bind(position);
        hideRouteViews();

        FullLogUnit log = logAdapter.getItem(position);

        // The route point type must be non-null, since equals is called on it directly.
        RoutePointType routePointType = log.getPosition();
        // Clearing the listener keeps a recycled row from opening the previous entry's route; a
        // listener is set again only when a non-zero route id is found.
        itemView.setOnClickListener(null);

        if (!routePointType.equals(RoutePointType.ROUTE_POINT_TYPE_NONE))
        {
            // The line images and the circle are only touched when all four views are present; the
            // info rows below are shown whether or not this check passes.
            if (routeLayoutView != null && routeTopImageView != null && routeBottomImageView != null && routeCircleImageView != null)
            {
                routeLayoutView.setVisibility(View.VISIBLE);
                switch (log.getPosition())
                {
                    case ROUTE_POINT_TYPE_START:
                        routeBottomImageView.setImageDrawable(null);
                        routeTopImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.route_log_line));
                        routeCircleImageView.setVisibility(View.VISIBLE);
                        break;
                    case ROUTE_POINT_TYPE_END:
                        routeBottomImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.route_log_line));
                        routeTopImageView.setImageDrawable(null);
                        routeCircleImageView.setVisibility(View.VISIBLE);
                        break;
                    // Covers the middle point and any other type that is not NONE: both line
                    // segments are drawn so the row joins its neighbours, and the circle is
                    // hidden.
                    default:
                        routeBottomImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.route_log_line));
                        routeTopImageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.route_log_line));
                        routeCircleImageView.setVisibility(View.GONE);
                        break;
                }
            }

            if (smsRouteLineInfoLinearLayout != null) {
                smsRouteLineInfoLinearLayout.setVisibility(View.VISIBLE);
            }
            if (smsRouteLineGpsLinearLayout != null) {
                smsRouteLineGpsLinearLayout.setVisibility(View.VISIBLE);
            }
            // The event id is preferred, and the rank is used only when the event id is zero: an
            // entry with event id 0 and rank 42 opens route 42.
            long routeId = log.getEventId() != 0 ? log.getEventId() : log.getRank();

            // When both values are zero, no listener is set and the row stays unclickable.
            if (routeId != 0)
            {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is added under a fixed tag through addIfAbsent and receives
                        // the current object id, the display height from the settings store and
                        // the captured route id.
                        FragmentTransactions.addIfAbsent(
                                logAdapter.getFragmentManager(),
                                RouteDialogFragment.newInstance(logAdapter.getSystemObjectStore().getObjectId(),
                                        AppUtils.getDisplayHeight(logAdapter.getSystemObjectStore()),
                                        routeId), "ROUTE_FRAGMENT_TAG");
                    }
                });
            }
        }
    }
}
