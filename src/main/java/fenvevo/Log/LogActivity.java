/*
 * Shows the paged, pull-to-refresh log list with sticky group headers and leaves loading and state
 * to LogListPresenter. onCreate wires the list, the endless scroll listener and the presenter,
 * then calls initialize(); onResume starts the first network load once per intent. The LogView
 * methods let the presenter build the adapter (showLog), add pages and toggle the progress row,
 * while LoadTask runs loads off the main thread. EventBus events bring command results,
 * notification flags and scroll requests back in.
 */
package fenvevo.Log;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.prefs.SystemObjectStore;
import app.model2.CommandRequest;
import app.model2.EmptyState;
import app.model2.FlagHolder;
import app.model2.TimestampedFlag;
import app.sender.CommandSender;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.CustomFilterMultiSpinner;
import fenvevo.CustomInterface.EndlessScrollListener;
import fenvevo.Log.contract.LogView;
import fenvevo.Log.events.FilterItem;
import fenvevo.Log.list.LoadType;
import fenvevo.Log.list.LogListPresenter;
import fenvevo.Log.unit.DetailedLogUnit;
import fenvevo.application.PinLockActivity;
import fenvevo.manager.R;

public class LogActivity extends PinLockActivity implements LogView<DetailedLogUnit>, View.OnClickListener {
	
	@BindView(R.id.logView)
	TextView logView;

	@BindView(R.id.LogView)
	RecyclerView lv;

	@BindView(R.id.log_spinner)
	CustomFilterMultiSpinner log_spinner;

	@BindView(R.id.swipeContainer)
	SwipeRefreshLayout swipeContainer;

	@BindView(R.id.Button02)
	ImageView cl_bt;
	
	/**
	 * Null until showLog runs, so every method that uses it checks for null first.
	 */
	LogAdapter adapter = null;
	/**
	 * Kept so showLog can remove the previous decoration before adding a new one; otherwise
	 * headers from both would be drawn.
	 */
	HeaderDecoration headerDecoration = null;
	EndlessScrollListener scrollListener = null;
	LogListPresenter presenter;

	/**
	 * Guards onResume so the full network load runs once; onNewIntent clears it to allow a reload.
	 */
	private boolean loaded;

	@Override
	public void hideRefresh() {
		try {
			// Posted with runOnUiThread so it can be called from any thread; failures are only
			// logged.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						swipeContainer.setRefreshing(false);
					} catch (Exception e) {
						Timber.e(e);
					}
				}
			});
		} catch (Exception e) {
			Timber.d(e);
		}
	}

	@Override
	public void startLoad(LoadType loadType) {
		// A new task every call, because an AsyncTask instance can execute only once.
		new LoadTask(presenter, loadType).execute();
	}

	@Override
	public void resetList() {
		if (adapter != null) {
			// Passing false makes the adapter count one extra progress row after the items.
			adapter.setProgressVisible(false);
		}
		if (scrollListener != null) {
			scrollListener.reset();
		}
	}

	@Override
	public void insertNewItems(List<DetailedLogUnit> logItems) {
		if (adapter != null) {
			adapter.insertNewItems(logItems);
		}
	}

	@Override
	public Bundle getExtras() {
		return getIntent().getExtras();
	}

	@Override
	public void setFilterItems(List<FilterItem> logItems) {
		CustomFilterMultiSpinner.FilterListener listener = new CustomFilterMultiSpinner.FilterListener() {
			
			@Override
			public void onItemsSelected(List<FilterItem> items) {
				// Each new filter selection goes straight to the presenter.
				presenter.setFilterChecks(items);
				
			}
		};
		
		log_spinner.setItems(logItems, getString(R.string.FilterTabTitle), listener);
		
		View.OnClickListener openSpinner = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				log_spinner.performClick();
			}
		};
		
		TextView spinnerText = (TextView) findViewById(R.id.log_spinner_text);
		// The label shows the spinner's currently selected entry; both the label and the arrow
		// open the spinner.
		spinnerText.setText(log_spinner.getAdapter().getItem(log_spinner.getSelectedItemPosition()).toString());
		spinnerText.setOnClickListener(openSpinner);
		TextView spinnerArrow = (TextView) findViewById(R.id.ArrowDown01);
		spinnerArrow.setOnClickListener(openSpinner);
		
	}
	
	protected int getRequestedNr(Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			// Defaults to 1 when there are no extras or no "nr" key.
			return b.getInt("nr", 1);
		}
		return 1;
	}
	
	protected boolean isRecreateRequested(Intent intent) {
		Bundle extras = intent.getExtras();
		// False when the intent carries no extras.
		return extras != null && extras.getBoolean("recreate");
	}
		
	public void setCloseButtonVisible(boolean visible) {
		if (visible) {
			cl_bt.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's layout space, so the toolbar does not shift.
			cl_bt.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed, which finishes the activity.
		presenter.openSettings();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		int id2 = v.getId();
	    // Button01 acts like back; Button02 is cl_bt and asks the presenter to confirm clearing
	    // the log.
	    if(id2 == R.id.Button01) {
			onBackPressed();
	    } else if (id2 == R.id.Button02) {
			presenter.confirmClearLog();
		}
	}	
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.log);
		// Must come before any use of the bound view fields, which are null until then.
		ButterKnife.bind(this);
		
		loaded = false;
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		lv.setLayoutManager(layoutManager);
		scrollListener = new EndlessScrollListener(layoutManager) {
			
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// Posting defers the load until the scroll callback has returned, so adapter
				// changes it causes do not happen inside that callback.
				view.post(new Runnable() {
					
					@Override
					public void run() {
						presenter.loadNextPage();
					}
				});
			}
		};
		lv.addOnScrollListener(scrollListener);
		int nr = getRequestedNr(getIntent());
		SystemObjectStore config = new SystemObjectStore(this, nr);
		// The store is chosen by the requested nr; the sender receives this activity's hashCode.
		presenter = new LogListPresenter(this, config, new CommandSender(this, config, hashCode()));
		presenter.selectPrevious(isRecreateRequested(getIntent()));
		
		Timber.i("LogActivity onCreate() nr: %s", nr);

        setCloseButtonVisible(true);

		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        	// Pull-to-refresh passes false here, while the first load from onResume passes
	        	// true.
	        	presenter.loadFromNetwork(false, LoadType.LOAD_TYPE_FULL);
	        }
	        
	    });

	    swipeContainer.setColorSchemeResources(R.color.fenvevoAccentOrange);
		ImageButton back = (ImageButton) findViewById(R.id.p_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		cl_bt.setOnClickListener(this);
		// Called last, after every view and listener it may touch is set up.
		presenter.initialize();
	}
	
	/**
	 * Static so it holds only the presenter, not the activity. Order: resetLoad on the main
	 * thread, loadLogs in the background, then deliverLogs on the main thread; a null result is
	 * dropped.
	 */
	private static class LoadTask extends AsyncTask<Void, Void, List<DetailedLogUnit>> {

		LogListPresenter presenter;
		LoadType loadType;

		LoadTask(LogListPresenter presenter, LoadType loadType) {
			this.presenter = presenter;
			this.loadType = loadType;
		}

		@Override
		protected List<DetailedLogUnit> doInBackground(Void... params) {
			return presenter.loadLogs(loadType);
		}

		@Override
		protected void onPostExecute(List<DetailedLogUnit> items) {
			if (items != null) {
				presenter.deliverLogs(loadType, items);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			presenter.resetLoad(loadType);
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flag) {
        presenter.handleNotification(flag);
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Cleared so the next onResume reloads for the new intent.
		loaded = false;
		Timber.i("LogActivity onNewIntent()");
        setIntent(intent);
		try {
			// A sticky EmptyState is posted so later subscribers receive it too.
			EventBus.getDefault().postSticky(new EmptyState());
		} catch (Exception e) {
            Timber.d(e);
		}
		if (isRecreateRequested(intent)) {
			recreate();
		}
	}



	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, which reloads if needed and then syncs the selection.
		presenter.resetNotification();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!loaded) {
			loaded = true;
			presenter.loadFromNetwork(true, LoadType.LOAD_TYPE_FULL);
		}
		presenter.syncSelection();
	}


	@Override
	public void showLog(SystemObjectStore sessionData, List<DetailedLogUnit> units) {
		try {
			// Each call replaces the adapter with a fresh one over the given units.
			adapter = new LogAdapter(this, sessionData, units, getSupportFragmentManager());
			lv.setAdapter(adapter);
			if (headerDecoration != null) {
				lv.removeItemDecoration(headerDecoration);
			}
			headerDecoration = new HeaderDecoration(lv, adapter);
			lv.addItemDecoration(headerDecoration);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	@Override
	public void appendItems(List<DetailedLogUnit> items) {
		if (adapter != null) {
			adapter.appendItems(items);
		}
	}

	@Override
	public void setProgressVisible(boolean b) {
		if (adapter != null) {
			adapter.setProgressVisible(b);
		}
	}

	@Subscribe
	public void onEvent(CommandRequest request) {
		if (presenter != null) {
			presenter.onCommandResult(request);
		}
	}

	@Subscribe
	public void onEvent(TimestampedFlag flag) {
		if (flag != null && adapter != null) {
			// -1 equals RecyclerView.NO_POSITION, which findPositionById returns when no event id
			// matches.
			int position = adapter.findPositionById(flag.getTimestamp());
			if (position != -1) {
				// E.g. an enabled flag scrolls when the first visible position is 3 but not when
				// it is 7.
				LinearLayoutManager llm = (LinearLayoutManager) lv.getLayoutManager();
				// A disabled flag always scrolls. An enabled one, as sent by insertNewItems,
				// scrolls only while the first visible position is below 5.
				if (!flag.isEnabled() || llm != null && llm.findFirstVisibleItemPosition() < 5) {
					lv.smoothScrollToPosition(position);
				}
			}
		}
	}
}
