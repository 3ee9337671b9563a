package fenvevo.Log;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SystemObjectStore;
import app.model2.TimestampedFlag;
import app.util.ObjectStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import fenvevo.CustomInterface.Holders.BaseItemHolder;
import fenvevo.Log.Holders.CarLogHolder;
import fenvevo.Log.Holders.LogHolder;
import fenvevo.Log.Holders.VideoHolder;
import fenvevo.Log.contract.LogAdapterHost;
import fenvevo.Log.events.LogUnitType;
import fenvevo.Log.unit.DetailedLogUnit;
import fenvevo.manager.R;

/**
 * RecyclerView adapter for the log list, which also provides the sticky headers.
 */
public class LogAdapter extends RecyclerView.Adapter<BaseItemHolder> implements LogAdapterHost, HeaderDecoration.HeaderAdapter {

    // inner variables
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;
	private final SystemObjectStore config;
	private final boolean tabletMode;

    // list of all log items
    private List<DetailedLogUnit> items;
	private boolean hasTcp = false;
	private boolean progressVisible = false;

    /**
     * Constructor for the LogAdapter. It copies the given log items into its own list.
     *
     * @param units         all former existing log items
     * @param fragmentManager
     */
    public LogAdapter(Context context, SystemObjectStore config, List<DetailedLogUnit> units, FragmentManager fragmentManager) {
        // units must not be null, because it is copied before checkTcpTypes checks for null.
        this.inflater = LayoutInflater.from(context);
        this.fragmentManager = fragmentManager;
        // add all existing items to the new list of items
        items = new ArrayList<DetailedLogUnit>();
        items.addAll(units);
        this.config = config;
        // tabletMode mirrors ObjectStatus.isCarObject(config).
        tabletMode = ObjectStatus.isCarObject(config);
		checkTcpTypes(units);
    }

	/**
	 * Set once from the constructor's units and stops at the first "tcp" or "tcp_car" source.
	 * Items added later do not change hasTcp.
	 */
	private void checkTcpTypes(List<DetailedLogUnit> units) {
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				String type = units.get(i).getSourceType();
				if (type.equals("tcp") || type.equals("tcp_car")) {
					hasTcp = true;
					return;
				}
			}
		}
	}

	/**
     * Method to extract only the date without the exact time from a date string.
     * @param date the complete date with date and time
     * @return the date without the time.
     */
    private String truncateDate(String date) {
        // Keeps the first 10 characters. A 19-character string yields its first 10, and a shorter
        // one is returned unchanged.
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    /**
     * Method to check if the item in the list and the previous one have the same date and name.
     * @param position the position of the item in the list.
     * @return true, if two items next to each other have equal date and name, otherwise false.
     */
    private Boolean isSameGroup(int position) {
        // Position 0 and positions at or past the end never share a group, so they always count as
        // headers.
        if (position != 0 && position < items.size()) {
            DetailedLogUnit first = getItem(position);
            DetailedLogUnit second = getItem(position - 1);
            return truncateDate(first.getDate()).equals(truncateDate(second.getDate()))
                    && first.getObjectName().equals(second.getObjectName());
        }
        return false;
    }

    // **********
    // Overrides
    // **********

    /**
     * Returns the log item at the given position.
     */
    @Override
    public DetailedLogUnit getItem(int position) {
        return items.get(position);
    }

    /**
     * Find the position in the adapter by searching a given timestamp
     *
     * @param timestamp the timestamp to search
     * @return the position of the found item
     */
    public int findPositionById(long timestamp) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Returns the first match on event id, or NO_POSITION (-1) when none matches.
                if (items.get(i).getEventId() == timestamp) {
                    return i;
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * This method inserts new LogItems into the list and refresh them
     *
     * @param units     the units of the first page
     */
    public void insertNewItems(List<DetailedLogUnit> units) {
        List<DetailedLogUnit> newitems = new ArrayList<>();
        if (items == null || units == null) {
            return;
        }
        // New items are taken in order, skipping dummies, until the first one already present (by
        // equals). Example: items [dummy, A, B] and units [C, D, A, E] give [dummy, C, D, A, B].
        // The insert notifies from 1 for 2 items, and A at 3 is refreshed because its header may
        // change.
        for (DetailedLogUnit item : units) {
            if (item.getSourceType().equals("dummy")) {
                continue;
            }
            if (items.indexOf(item) != -1) {
                break;
            }
            newitems.add(item);
        }
        if (newitems.size() == 0) {
            return;
        }
        // New items go before the first non-dummy entry (or at the end if there is none), so
        // leading dummy entries stay on top.
        for (int i = 0; i <= items.size(); i++) {
            if (i == items.size() || !items.get(i).getSourceType().equals("dummy")) {
                items.addAll(i, newitems);
                // notify that item count changed after position
                notifyItemRangeInserted(i, newitems.size());
                // update item type if needed
                int nextIndex = i + newitems.size();
                if (items.size() > nextIndex) {
                    notifyItemChanged(nextIndex);
                }
                break;
            }
        }
        // sync selection
        DetailedLogUnit unit = newitems.get(0);
        scheduleScrollTo(unit.getEventId(), true);
    }

    /**
     * Append new items to adapter data
     *
     * @param units a list of {@link DetailedLogUnit}
     */
    public void appendItems(List<DetailedLogUnit> units) {
        // No duplicate check is made; units must not be null.
        int startingPosition = items.size();
        items.addAll(units);
        notifyItemRangeInserted(startingPosition, units.size());
    }

    /**
     * Binds the holder to the item at the given position.
     *
     * @param holder   The holder which should be updated.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // The progress row after the last item has no item to bind.
        if (position < items.size()) {
            holder.bind(position);
        }
    }

    /**
     * Creates the holder for the given view type.
     *
     * @param parent   The ViewGroup into which the new View will be added.
     * @param viewType The view type of the new View.
     * @return A new holder that holds a View of the given view type.
     */
    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView;
        BaseItemHolder base;
        switch (viewType) {
            // Type 1 (TCP) and type 7 (dummy) share the TCP layout. Type 3 is the progress row,
            // and 0 or any unknown type uses the GPS layout.
            case 1:
            case 7:
                inflatedView = inflater.inflate(R.layout.log_item_simple_tcp, parent, false);
                base = new LogHolder(inflatedView, this);
                break;
            case 4:
                inflatedView = inflater.inflate(R.layout.log_item_video, parent, false);
                base = new VideoHolder(inflatedView, this);
                break;
            case 2:
                inflatedView = inflater.inflate(R.layout.log_item_simple_sms, parent, false);
                base = new LogHolder(inflatedView, this);
                break;
            case 5:
                inflatedView = inflater.inflate(R.layout.log_item_route_tcp, parent, false);
                base = new CarLogHolder(inflatedView, this);
                break;
            case 6:
                inflatedView = inflater.inflate(R.layout.log_item_route_sms, parent, false);
                base = new CarLogHolder(inflatedView, this);
                break;
            case 3:
                inflatedView = inflater.inflate(R.layout.log_item_progress, parent, false);
                base = new LogHolder(inflatedView, this);
                break;
            default:
                inflatedView = inflater.inflate(R.layout.log_item_simple_gps, parent, false);
                base = new LogHolder(inflatedView, this);
                break;
        }
        return base;
    }

	public void setProgressVisible(boolean visible) {
		boolean changed = this.progressVisible != visible;
		this.progressVisible = visible;
		// Only the progress row after the items depends on progressVisible; it is shown while
		// progressVisible is false.
		if (changed) {
			if (visible) {
				notifyItemRemoved(items.size());
			} else {
				notifyItemInserted(items.size());
			}
		}
	}
	// *********************
    // Interface for headers
    // *********************

    @Override
    public boolean isHeader(int position) {
        return !isSameGroup(position);
    }

    @Override
    public int getHeaderLayout(int position) {
        return R.layout.log_item_header;
    }

    @Override
    public void bindHeader(View headerView, int position) {
        // A new LogHolder is created for every header bind.
        // The progress row has no item, so its header stays empty.
        if (position < items.size()) {
            LogHolder viewHolder = new LogHolder(headerView, this);
            viewHolder.bind(position);
        }
    }

    @Override
    public int getHeaderPosition(int position) {
        // Walks back to the group's first item. For example, if 3 and 4 share 2's group and 2
        // differs from 1, then 4 gives 2. Position 0 is always a header, so the walk stops there
        // at the latest.
        while (!isHeader(position)) {
            position--;
            if (position < 0) {
                return 0;
            }
        }
        return position;
    }

    // **************
    // LogAdapterHost
    // **************
    @Override
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @Override
    public void scheduleScrollTo(final long id, final boolean enabled) {
        // Handler() uses the calling thread's Looper, so this must be called on such a thread.
        // LogActivity receives the TimestampedFlag after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
				EventBus.getDefault().post(new TimestampedFlag(id, enabled));
			}
        }, 200);
    }

	@Override
	public boolean isTabletMode() {
		return tabletMode;
	}

    @Override
    public SystemObjectStore getSystemObjectStore() {
        return config;
    }

	@Override
	public boolean hasTcp() {
		return hasTcp;
	}

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // One more row for the progress row while progressVisible is false.
        return items.size() + (progressVisible ? 0 : 1);
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     *
     * @see LogUnitType
     */
    @Override
    public int getItemViewType(int position) {
        // With progressVisible false, the extra row after the items gets type 3, the progress
        // layout.
        if (!progressVisible && position >= items.size()) {
			return 3;
        }
        LogUnitType type = getItem(position).getLogUnitType();
        if (type != null) {
            switch (type) {
                case LOG_UNIT_TYPE_HOME_WITH_VIDEO:
					return 4;
                case LOG_UNIT_TYPE_CAR_WITH_ROUTE:
					return 5;
                case LOG_UNIT_TYPE_HOME_TCP:
                case LOG_UNIT_TYPE_CAR_TCP:
					return 1;
                case LOG_UNIT_TYPE_HOME_SMS:
					return 2;
                case LOG_UNIT_TYPE_CAR_SMS:
					return 6;
                case LOG_UNIT_TYPE_DUMMY:
					return 7;
                default:
                    break;
            }
        }
		// A null or unmapped unit type falls back to the GPS layout.
		return 0;
    }
}
