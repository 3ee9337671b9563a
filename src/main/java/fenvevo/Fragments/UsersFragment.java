/*
 * Shows a list of user entries for one stored system object and keeps it in step with
 * PhoneNumbersPresenter. onCreate builds the presenter from the id in the arguments, onCreateView
 * binds the list and calls reload, and the presenter fills the list through showUsers and later
 * drops entries through onUserRemoved. Main-thread SourceHolder events are forwarded with the
 * list's scroll state, and createPopupListener gives rows a popup menu tied to a Stoppable.
 */
package fenvevo.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.Stoppable;
import app.model2.SourceHolder;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.ListItemAdapter;
import fenvevo.Fragments.phone.PhoneNumbersPresenter;
import fenvevo.Fragments.view.PhoneNumbersView;
import fenvevo.manager.R;

public class UsersFragment extends BaseFragment implements PhoneNumbersView {

    ListView usersList;
    ArrayAdapter<ListItem> adapter;
    private PhoneNumbersPresenter presenter2;

    public static UsersFragment newInstance(int pos) {
        UsersFragment f = new UsersFragment();
        Bundle b = new Bundle();
        // Unlike the dialog fragments, the caller passes the object id directly rather than a
        // store.
        b.putInt("nr", pos);
        f.setArguments(b);
        return f;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(getActivity(), i);
        CommandSender sender = new CommandSender(requireContext(),store,hashCode());

        presenter2 = new PhoneNumbersPresenter(this,store,sender);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.users_fragment, container, false);
        // Binding comes before reload so that showUsers finds usersList set.
        ButterKnife.bind(this, v);

        presenter2.reload();

        return v;
    }

    @Override
    public void onUserRemoved(final ListItem item) {
        // Posted to the UI thread so the adapter changes on the thread that owns the list,
        // whatever thread the presenter calls from; with no adapter yet, nothing happens.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (adapter != null) {
                    adapter.remove(item);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void showUsers(List<ListItem> items) {
       // Each call swaps in a new adapter, so later removals act on the latest list.
       this.adapter = new ListItemAdapter(getActivity(), items);
        usersList.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SourceHolder event) {
        // Stays true when isAdded() fails or the list is unbound, so the presenter then treats the list
        // as scrolled to the top.
        boolean isTopItemSelected = true;
        if (isAdded() && usersList != null) {
            isTopItemSelected = this.usersList.getFirstVisiblePosition() == 0;
        }
        presenter2.onSourceChanged(event, isTopItemSelected);
    }

    @Override
    public View.OnClickListener createPopupListener(final Stoppable s) {
        return new View.OnClickListener() {
            @Override public void onClick(View popupView) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), popupView, 5);
                popupMenu.getMenuInflater().inflate(R.menu.user_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override public boolean onMenuItemClick(MenuItem item) {
                        // Any menu item stops the Stoppable, since the chosen item is not checked;
                        // a null Stoppable is allowed.
                        if (s != null) {
                            s.stop();
                        }

                        // Returning true marks the click as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        };
    }
}
