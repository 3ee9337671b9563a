/*
 * Tabbed status screen that inherits PIN locking, messaging and event handling from
 * PinLockActivity. onCreate reads the target number from the "nr" intent extra (default 1) and
 * wraps it in a SystemObjectStore. PanelMatcher checks on that store decide whether the pager gets
 * command tabs and whether the title is set. The ViewPager gets a TabsPagerAdapter, the TabLayout
 * mirrors its pages, and the tabs are then styled. The layout must be set before any view lookup,
 * and the helper must exist before initTitle runs.
 */
package fenvevo.application;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.alarm.TabDividerStyler;
import app.prefs.SystemObjectStore;
import app.tabs.TabsPagerAdapter;
import app.util.PanelMatcher;

import fenvevo.manager.R;

public class BaseActivity extends PinLockActivity {

    /**
     * Assigned in onCreate before initTitle reads it; null until then.
     */
    SystemObjectStore helper;

    /**
     * For restricted panels the title set by the layout is kept unchanged.
     */
    private void initTitle() {
        TextView textView = (TextView) findViewById(R.id.textView1);

        if (! PanelMatcher.isRestricted(helper)) {
            textView.setText(getString(R.string.StatusTabTitle));
        }

    }

    /**
     * The back button follows the same path as the system back key, including PinLockActivity's
     * transition and error logging.
     */
    private void initBackButton() {
        ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Only hasCommands reaches the adapter; a null pager is skipped silently.
     */
    public void setupViewPager(ViewPager viewPager, boolean hasCommands, boolean hasSettings) {
        if (viewPager != null) {
            TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), this, hasCommands);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        int nr = getIntent().getIntExtra("nr", 1);
        helper = new SystemObjectStore(this, nr);

        ViewPager viewPager = (ViewPager) findViewById(R.id.statusViewPager);
        // Keeps two pages on each side of the current one alive, so switching between nearby tabs
        // does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);

        final boolean enableTabs = PanelMatcher.hasTabs(helper);

        // Requires tabs to be enabled, the panel not to be restricted and the extra-tab check to
        // pass.
        final boolean openSMS = enableTabs && !PanelMatcher.isRestricted(helper) && PanelMatcher.hasExtraTab(helper);
        setupViewPager(viewPager, enableTabs, openSMS);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.statusTabLayout);
        // Tabs are created from the adapter's pages, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);

        // Styling runs after setupWithViewPager because the tabs exist only from then on.
        TabDividerStyler.styleTabs(this, tabLayout);


        initTitle();
        initBackButton();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
