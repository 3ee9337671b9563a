/*
 * Wizard step with two tappable frames whose clicks ask HelpLinkPresenter for secondary or primary
 * help. The same frames can host a video player fragment placed through the child FragmentManager.
 * Through the ConfirmView methods, showCode creates the player and cues a video, showConfirmation
 * puts it in the km24 frame, retry puts it in the km20 frame, and confirm removes it. The player
 * is also removed when the view is destroyed.
 */
package fenvevo.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import media.player.embed.video.api.InitializationResult;
import media.player.embed.video.api.VideoPlayer;
import media.player.embed.video.api.VideoPlayerFragment;

import fenvevo.manager.R;
import fenvevo.wizard.actions.HelpLinkPresenter;
import fenvevo.wizard.views.ConfirmView;

public class Wizard015BiFromKeypadFragment extends BaseFragment implements ConfirmView {

    @BindView(R.id.km24FrameLayout)
    FrameLayout km24FrameLayout;
    @BindView(R.id.km20FrameLayout)
    FrameLayout km20FrameLayout;
    private HelpLinkPresenter presenter15;
    /**
     * Null until showCode creates it; showConfirmation and retry use it with no null check, so
     * showCode must have run first.
     */
    VideoPlayerFragment playerFragment;
    /**
     * Set in onCreateView to the child FragmentManager, so the player belongs to this fragment and
     * every transaction method needs the view to exist.
     */
    FragmentManager fragmentManager;

    public static Wizard015BiFromKeypadFragment newInstance(Bundle arguments) {
        Wizard015BiFromKeypadFragment fragment = new Wizard015BiFromKeypadFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //instantiate presenter
        int nr = getArguments().getInt("nr", 1);
        final SystemObjectStore store = new SystemObjectStore(getActivity(), nr);

        presenter15 = new HelpLinkPresenter(
                this,
                store,
                new CommandSender(getContext(), store, hashCode())
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_015_bi_from_keypad, container, false);
        ButterKnife.bind(this, view);
        fragmentManager = getChildFragmentManager();
        km24FrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter15.openSecondaryHelp();
            }
        });
        km20FrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter15.openPrimaryHelp();
            }
        });
        return view;
    }

    @Override
    public void confirm() {
        try {
            // Nothing is removed until showCode has created a player, and any exception from the
            // transaction is caught and not rethrown.
            if (playerFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(playerFragment);
                transaction.commit();
                // Runs the commit at once instead of later on the main loop, so the removal is
                // done before this method returns.
                fragmentManager.executePendingTransactions();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the player during view teardown, so it does not stay attached after the frames
        // that held it are gone.
        confirm();
    }

    @Override
    public void showConfirmation() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace clears any fragment already in km24FrameLayout and adds the player; retry moves
        // the same instance into the other frame.
        transaction.replace(R.id.km24FrameLayout, playerFragment);
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void showCode(final String code) {
        // create the player fragment and cue the given video once it is initialized
        if (getContext() != null) {
            playerFragment = VideoPlayerFragment.newInstance();
            playerFragment.initialize(getContext().getString(R.string.google_youtube_key), new VideoPlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(VideoPlayer.Provider provider, VideoPlayer player, boolean restored) {
                    player.setShowFullscreenButton(false);
                    // code is passed straight to cueVideo as soon as the player reports it is
                    // ready.
                    player.cueVideo(code);
                }

                @Override
                public void onInitializationFailure(VideoPlayer.Provider provider, InitializationResult result) {

                }
            });
        }

    }

    @Override
    public void retry() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.km20FrameLayout, playerFragment);
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }


}
