/*
 * Runs the main screen: a ViewPager with one tab per configured object slot, where each tab shows
 * the slot's label and status icons taken from its stored alarm, arming and trouble state.
 * onCreate does the one-time startup work and wires up the pager, the tab layout and the header
 * buttons. Each page change goes through selectObject, which saves the 0-based page in the global
 * "Selected" preference and refreshes the header. Object slot numbers are always the page index
 * plus one. updateTabs passes each slot's store to updateArmingIcon, which calls the has*Bits
 * checks and getArmedState, and the header shows either the smart menu or a logo chosen by
 * updateCorpLogo.
 */
package fenvevo.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.items.ItemRepository;
import app.model2.ConnectionHolder;
import app.prefs.PrefsMigration;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.alarm.TabDividerStyler;
import app.alarm2.BuildChecks;
import app.alarm2.NetworkUtils;
import app.locale.LanguageUtil;
import app.notification.NotificationChannels;
import app.notification.ToastHelper;
import app.util.AppUtils;
import app.util.ContactUtils;
import app.util.ByteUtils;
import app.util.ObjectStatus;
import app.util.ObjectSyncHelper;
import app.util.PermissionUtils;
import app.util.StartupChecks;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.Fragments.AboutFragment;
import fenvevo.Fragments.CorpInfoFragment;
import fenvevo.Fragments.FragmentTransactions;
import fenvevo.Log.events.CarLogQueries;
import fenvevo.Log.events.EventLogs;
import fenvevo.Settings.SettingsActivity;
import fenvevo.Sound.NotificationSounds;
import fenvevo.mainscreen.tabs.MainTabsAdapter;
import fenvevo.manager.AppConstants;
import fenvevo.manager.CrashlyticsTree;
import fenvevo.manager.R;
import fenvevo.manager.databinding.MainLayoutBinding;

public class prTabai extends PinLockActivity implements View.OnTouchListener {

    /**
     * Set by the first back press at the root of the back stack and cleared 2000 ms later, so only
     * a second press inside that window sends the task to the background.
     */
    boolean backPressedOnce = false;
    private MainLayoutBinding binding;
    private MainTabsAdapter tabAdapter;
    /**
     * Drawable resource currently on the logo view, used to skip setting the same image again; 0
     * means the image was last handed to Glide, so the next built-in or default logo is always
     * applied.
     */
    private int lastIconRes;
    /**
     * Global preference store created in onCreate; the click and resume handlers read "Selected"
     * and other global flags from it.
     */
    private PrefsStore prefs;

    /**
     * Picks the header logo for one object. A remote logo file wins when "corpShowInfo" is set and
     * the path is non-empty; otherwise a built-in drawable is chosen by "corpCmsNumber";
     * otherwise, or when "corpShowInfo" is off, the default logo is shown.
     */
    private void updateCorpLogo(SystemObjectStore prefs) {
        String corpLogoFile = prefs.getStringSafe("corpLogoFile", "");
        int oldLogo = prefs.getIntSafe("corpCmsNumber", 0);
        boolean corpShowInfo = prefs.getBooleanSafe("corpShowInfo", false);
        String lastUpdate = prefs.getStringSafe("corpUpd", "");
        boolean isCorpLogo = false;

        if (corpShowInfo) {
            if (!corpLogoFile.isEmpty()) {
                try {
                    // The "corpUpd" value is the cache signature, so a new update stamp makes
                    // Glide reload the file instead of serving the disk-cached copy; the override
                    // sizes the image to the logo layout's current dimensions.
                    Glide.with(this)
                            .load(corpLogoFile)
                            .placeholder(R.drawable.corplogo_whitebigredlogo)
                            .override(binding.logoLayout.getWidth(), binding.logoLayout.getHeight())
                            .signature(new com.bumptech.glide.signature.ObjectKey(lastUpdate))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(binding.logoImageView);
                    // Resetting to 0 means a later switch to a drawable logo never matches the
                    // cache check and is always applied over the Glide image.
                    lastIconRes = 0;
                } catch (Exception e) {
                    timber.log.Timber.i(e);
                }
                // Counts as a custom logo even when the Glide call threw, so the default-logo
                // branch below does not overwrite the placeholder.
                isCorpLogo = true;
            } else {
                // Starts from the current resource so that an unmatched number leaves isCorpLogo
                // false and the default logo is used.
                int newLogo = lastIconRes;
                if (oldLogo == 54321) {
                    newLogo = R.drawable.logo_corp_54321;
                    isCorpLogo = true;
                }
                if (oldLogo == 47869) {
                    newLogo = R.drawable.logo_corp_47869;
                    isCorpLogo = true;
                }
                if (isCorpLogo) {
                    if (newLogo != lastIconRes)
                        binding.logoImageView.setImageResource(newLogo);
                    lastIconRes = newLogo;
                }
            }
        }
        // Comparing with lastIconRes avoids resetting the image on every page switch when the
        // default is already showing.
        if (!isCorpLogo) {
            if (lastIconRes != (R.drawable.corplogo_whitebigredlogo))
                binding.logoImageView.setImageResource(R.drawable.corplogo_whitebigredlogo);
            lastIconRes = (R.drawable.corplogo_whitebigredlogo);
        }
    }

    /**
     * Reports whether an object is in alarm, with the bytes read according to how its status was
     * last updated. A tunnel update reads raw byte arrays from the store, a CAN update decides
     * from bit 0x08 of the first other-flags byte and returns at once, and any other state decodes
     * hex strings. For example, partition bytes {0x00, 0x12} give true because 0x12 & 0x0f is
     * non-zero.
     */
    public static boolean hasAlarmBits(SystemObjectStore prefs) {
        boolean fHasAlarmBits = false;
        boolean fTunnel = false;
        byte[] appSystemPartitionStatus = null;
        byte[] appGlobalZoneAlarm = null;
        byte[] appGlobalZoneAlarmTamper = null;
        switch (prefs.getObjectStatusUpdateStatus()) {
            case "UPDATED_TUNEL":
                appSystemPartitionStatus = prefs.getSystemPartitionStatus();
                appGlobalZoneAlarm = prefs.getZoneAlarmMemory();
                appGlobalZoneAlarmTamper = prefs.getZoneTamperAlarmMemory();
                fTunnel = true;
                break;
            case "UPDATED_GSW_CAN":
                byte[] canbytes = ByteUtils.hexToBytes(prefs.getCanStatusOtherFlags(true));
                return (canbytes != null && canbytes.length > 0 && (canbytes[0] & 0x08) != 0);
            default:
                appSystemPartitionStatus = ByteUtils.hexToBytes(prefs.getSysStatusParts());
                appGlobalZoneAlarm = ByteUtils.hexToBytes(prefs.getSysStatusZAlmem());
                appGlobalZoneAlarmTamper = ByteUtils.hexToBytes(prefs.getSysStatusZTmpAlmem());
                break;
        }
        // When the subscription has expired and the status did not come through the tunnel, the
        // byte arrays are ignored and only flag bit 32 can report an alarm; if that bit is clear,
        // the result falls through to the isSupAlarm check below.
        if (!fTunnel && ObjectStatus.isSubscriptionExpired(prefs)) {
            if (ObjectStatus.hasFlagBit(prefs, 32)) return true;
        } else {
            if (appSystemPartitionStatus != null) {
                // Only the low nibble of each partition byte counts as alarm state here;
                // hasArmedBits reads the high nibble of the same bytes.
                for (byte b : appSystemPartitionStatus) {
                    if ((b & 0x0f) != 0) {
                        fHasAlarmBits = true;
                        break;
                    }
                }
            }
            // The zone alarm and tamper arrays are checked only while nothing has been found yet;
            // any non-zero byte in either counts.
            if (!fHasAlarmBits && appGlobalZoneAlarm != null) {
                for (byte b : appGlobalZoneAlarm) {
                    if (b != 0) {
                        fHasAlarmBits = true;
                        break;
                    }
                }
            }
            if (!fHasAlarmBits && appGlobalZoneAlarmTamper != null) {
                for (byte b : appGlobalZoneAlarmTamper) {
                    if (b != 0) {
                        fHasAlarmBits = true;
                        break;
                    }
                }
            }
        }
        // isSupAlarm forces true on every path that reaches this point, but not on the CAN path,
        // which has already returned.
        if (prefs.isSupAlarm()) fHasAlarmBits = true;
        return fHasAlarmBits;
    }

    /**
     * Returns true when some partition is armed. For CAN status the first status-flags byte must
     * have 0x80 set and 0x20 clear, for example 0x80 gives true and 0xA0 gives false. Otherwise
     * the partition bytes are scanned as described below. fHasArmedBits starts true and flips to
     * false on an armed partition, so the final negation turns that into true.
     */
    private boolean hasArmedBits(SystemObjectStore prefs) {
        boolean fHasArmedBits = true;
        boolean fTunnel = false;
        byte[] appSystemPartitionStatus = null;
        switch (prefs.getObjectStatusUpdateStatus()) {
            case "UPDATED_TUNEL":
                appSystemPartitionStatus = prefs.getSystemPartitionStatus();
                fTunnel = true;
                break;
            case "UPDATED_GSW_CAN":
                byte[] canbytes = ByteUtils.hexToBytes(prefs.getCanStatusFlags(true));
                return (canbytes != null && canbytes.length > 0 && (canbytes[0] & 0x80) != 0 && (canbytes[0] & 0x20) == 0);
            default:
                String theBytes = prefs.getSysStatusParts();
                // An empty hex string leaves the array null, so the loop below finds nothing and
                // the method returns false.
                if (!theBytes.isEmpty())
                    appSystemPartitionStatus = ByteUtils.hexToBytes(theBytes);
                break;
        }
        if (!fTunnel && ObjectStatus.isSubscriptionExpired(prefs)) {
            // With an expired subscription outside the tunnel, flag bit 8 alone decides: set
            // returns true directly, clear falls through to return false.
            if (ObjectStatus.hasFlagBit(prefs, 8))
                return fHasArmedBits;
        } else {
            if (appSystemPartitionStatus != null) {
                for (byte b : appSystemPartitionStatus) {
                    // A partition whose high nibble is neither 0x0 nor 0xf counts as armed bits
                    if ((b & 0xf0) != 0 && (b & 0xf0) != 0xf0) {
                        fHasArmedBits = false;
                        break;
                    }
                }
            }
        }
        return !fHasArmedBits;
    }

    /**
     * Reports whether the object has a trouble condition. Under CAN status any non-zero
     * trouble-flag byte decides and the method returns straight away. Otherwise the partition
     * trouble bytes are scanned, or, for an expired subscription outside the tunnel, flag bit 16
     * is used instead.
     */
    public static boolean hasTriggeredBits(SystemObjectStore prefs) {
        boolean fTriggered = false;
        boolean fTunnel = false;
        byte[] appPartitionTroubleStatus = null;
        byte[] canStatus1CANTrbWrti = null;
        switch (prefs.getObjectStatusUpdateStatus()) {
            case "UPDATED_TUNEL":
                appPartitionTroubleStatus = prefs.getSysTroubles();
                fTunnel = true;
                break;
            case "UPDATED_GSW_CAN":
                canStatus1CANTrbWrti = ByteUtils.hexToBytes(prefs.getCanStatusTroubleFlags(true));
                if (canStatus1CANTrbWrti != null) {
                    for (byte value : canStatus1CANTrbWrti) {
                        if (value != 0) {
                            fTriggered = true;
                            break;
                        }
                    }
                }
                return fTriggered;
            default:
                String theBytes = prefs.getSysStatusSysTrb();
                // An empty trouble string leaves the array null, so only the expired-subscription
                // flag or isSupTrouble can make the result true.
                if (!theBytes.isEmpty())
                    appPartitionTroubleStatus = ByteUtils.hexToBytes(theBytes);
                break;
        }
        if (!fTunnel && ObjectStatus.isSubscriptionExpired(prefs)) {
            if (ObjectStatus.hasFlagBit(prefs, 16))
                return true;
        } else {
            if (appPartitionTroubleStatus != null) {
                for (byte b : appPartitionTroubleStatus) {
                    if (b != 0) {
                        fTriggered = true;
                        break;
                    }
                }
            }
        }
        // As in hasAlarmBits, the stored sup-trouble flag overrides the byte checks on every path
        // except the CAN one.
        if (prefs.isSupTrouble()) fTriggered = true;
        return fTriggered;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex is installed only when BuildChecks.isEnabled() returns false; it must run here,
        // right after the base context is attached and before any other class loading in onCreate.
        if (!BuildChecks.isEnabled()) {
            androidx.multidex.MultiDex.install(this);
        }
    }

    /**
     * Sets one tab's option and exclamation icons and its progress bar. An object that is online
     * and has "send every event" enabled is judged from the live status bytes, but only once its
     * update status is UPDATED, UPDATED_TUNEL or UPDATED_GSW_CAN. Any other object is judged from
     * its stored arming state, and only when it can be reached by specially formatted SMS.
     * Whenever no state could be shown, the option icon is made invisible, which keeps the tab
     * layout size stable.
     */
    public void updateArmingIcon(SystemObjectStore prefs, ImageView exclamationmarkicon, ImageView optionicon, ProgressBar pb) {
        boolean fHasUpdated = false;
        boolean fSendEveryEvent = prefs.isSendEveryEvent();
        boolean fObjectEnabledAndUsingAs = ObjectStatus.isObjectOnline(prefs, true);
        boolean showPb = false;

        // The exclamation icon starts hidden each time and is shown again only when alarm or
        // trouble is found, so a state that clears also removes the icon.
        if (exclamationmarkicon != null)
            exclamationmarkicon.setVisibility(View.GONE);

        timber.log.Timber.d("CHANGEARMINGICON_STEP1: nr:%d fObjectEnabledAndUsingAs:%s fSendEveryEvent:%s", prefs.getObjectId(), fObjectEnabledAndUsingAs, fSendEveryEvent);

        if (fObjectEnabledAndUsingAs == true && fSendEveryEvent == true) {
            if (prefs.getObjectStatusUpdateStatus().equals("UPDATED") || prefs.getObjectStatusUpdateStatus().equals("UPDATED_TUNEL") || prefs.getObjectStatusUpdateStatus().equals("UPDATED_GSW_CAN")) {
                optionicon.setVisibility(View.VISIBLE);
                if (hasArmedBits(prefs)) {
                    optionicon.setImageResource(R.drawable.spanner001);
                } else {
                    optionicon.setImageResource(R.drawable.spanner000);
                }
                // Alarm takes priority over trouble, so a single icon slot shows at most one of
                // the two marks.
                if (hasAlarmBits(prefs) == true) {
                    exclamationmarkicon.setImageResource(R.drawable.exclamationmark001);
                    exclamationmarkicon.setVisibility(View.VISIBLE);
                } else if (hasTriggeredBits(prefs) == true) {
                    exclamationmarkicon.setImageResource(R.drawable.exclamationmark003);
                    exclamationmarkicon.setVisibility(View.VISIBLE);
                }
                fHasUpdated = true;
            } else {
                optionicon.setVisibility(View.INVISIBLE);
                // The progress bar appears only while the status is REFRESHING; any other
                // non-updated state just hides the option icon.
                if (prefs.getObjectStatusUpdateStatus().equals("REFRESHING"))
                    showPb = true;
            }
        } else {
            boolean fCanSendSMS = ObjectStatus.isReadyForGsm(prefs);
            // The "SpecialSmsFormat" setting defaults to true, so SMS-based state is used unless
            // it has been explicitly turned off.
            if (prefs.getBooleanSafe("SpecialSmsFormat", true) == false)
                fCanSendSMS = false;
            if (fCanSendSMS == true) {
                String isArmed;
                // Car objects keep a ready-made armed string under "SC_isCanArmed"; other objects
                // derive it from partition assignments through getArmedState.
                if (ObjectStatus.isCarObject(prefs)) {
                    isArmed = prefs.getStringSafe("SC_isCanArmed", "noidea");
                } else {
                    isArmed = getArmedState(prefs);
                }
                timber.log.Timber.d("CHANGEARMINGICON_STEP2: nr:%d fCanSendSMS:%s isArmed:%s", prefs.getObjectId(), fCanSendSMS, isArmed);
                // "armed" and "half" both show the armed spanner. "noidea" or any other value
                // leaves fHasUpdated false, so the icon is hidden below.
                switch (isArmed) {
                    case "armed":
                        timber.log.Timber.d("Setting: %d To homered icon", prefs.getObjectId());
                        optionicon.setVisibility(View.VISIBLE);
                        optionicon.setImageResource(R.drawable.spanner001);
                        fHasUpdated = true;
                        break;
                    case "half":
                        timber.log.Timber.d("Setting: %d To home icon", prefs.getObjectId());
                        optionicon.setVisibility(View.VISIBLE);
                        optionicon.setImageResource(R.drawable.spanner001);
                        fHasUpdated = true;
                        break;
                    case "disarmed":
                        timber.log.Timber.d("Setting: %d To home icon", prefs.getObjectId());
                        optionicon.setVisibility(View.VISIBLE);
                        optionicon.setImageResource(R.drawable.spanner000);
                        fHasUpdated = true;
                        break;
                    default:
                        break;
                }
            }
            if (fHasUpdated == false) {
                timber.log.Timber.d("Setting: %d To be invisible ", prefs.getObjectId());
                optionicon.setVisibility(View.INVISIBLE);
            }

        }
        // Runs on both branches, so a progress bar left visible by an earlier REFRESHING state is
        // hidden once the state changes.
        if (pb != null) {
            if (showPb)
                pb.setVisibility(View.VISIBLE);
            else
                pb.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts each partition in the object's mask (at most 8, bits 0 to 7) by its "P<n>_AS" link
     * value: "D" marks it disarmed, any other non-empty value marks it assigned, and an empty
     * value skips it. Example: mask 0b101 with P1_AS="D" and P3_AS="A" gives disarmed 0b001 and
     * assigned 0b100, so the result is "armed". With no mask or no values the result stays
     * "noidea".
     */
    public String getArmedState(SystemObjectStore prefs) {
        String assignStatus;
        String theState = "noidea";
        int assignedParts = 0;
        int disarmedParts = 0;

        long nPartitionCount = ItemRepository.getPartitionMask(prefs);
        if (nPartitionCount > 0) {
            for (int i = 0; i < 8; i++) {
                if ((0x01 << i & nPartitionCount) != 0) {
                    assignStatus = prefs.getLinkString("P" + (i + 1) + "_AS", "");
                    if (!assignStatus.isEmpty()) {
                        if (assignStatus.equals("D")) {
                            disarmedParts |= (0x01 << i);
                        } else {
                            assignedParts |= (0x01 << i);
                        }
                    }
                }
            }
            // A mix of disarmed and assigned partitions is reported as "armed", the same as
            // all-assigned; only all-disarmed gives "disarmed".
            if (assignedParts != 0 && disarmedParts != 0) {
                theState = "armed";
            } else if (disarmedParts != 0) {
                theState = "disarmed";
            } else if (assignedParts != 0) {
                theState = "armed";
            }
        }
        return theState;
    }

    @Override
    public void onBackPressed() {
        // Clears the shown-PIN-dialog flag on every back press, including ones that only pop a
        // fragment.
        new PrefsStore(this).putGlobalBoolean("SC_pinDialogIsShown1", false);
        // Fragments added over the pager, such as the info and about screens, are popped first;
        // only at the root does the double-press exit logic apply.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (backPressedOnce) {
                // Sends the task to the background instead of finishing, so the activity and its
                // tabs stay alive.
                moveTaskToBack(true);
            } else {
                backPressedOnce = true;
                ToastHelper.showToast(this, getString(R.string.pressBackAgainToLeave));
                // The Handler is created on the main thread, so the reset runs there and does not
                // race with the click handling.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole setup runs in one try, so an exception at any step is logged and the remaining
        // steps, including pager and listener wiring, are not done.
        try {
            prefs = new PrefsStore(this);
            binding = MainLayoutBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            PermissionUtils.requestPermissions(this, 2);

            // Plants the Crashlytics tree only when none exists, so recreating the activity does
            // not add a duplicate tree and log every line twice.
            if (timber.log.Timber.treeCount() == 0) {
                timber.log.Timber.plant(new CrashlyticsTree());
            }

            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCrashlyticsCollectionEnabled(true);
            crashlytics.setUserId(AppUtils.getOrCreateCrashlyticsUid(prefs));
            com.google.firebase.FirebaseApp.initializeApp(this);

            // Migrates preferences before any of the steps below read them.
            new PrefsMigration().migrate(this);

            // Each log-database step has its own try, so a failure in one is logged and the later
            // repairs and startup steps still run.
            try {
                EventLogs.ensureDatabase(getApplicationContext());
            } catch (Exception e) {
                timber.log.Timber.e(e, "Failed to init SugarContext");
            }

            try {
                EventLogs.repairLogTable();
            } catch (Exception e) {
                timber.log.Timber.e(e, "empty log fix failed");
            }
            try {
                CarLogQueries.resetLogTable();
            } catch (Exception e) {
                timber.log.Timber.e(e, "Car empty log fix failed");
            }

            try {
                NotificationChannels.ensureChannels(this, prefs);
                NotificationSounds.ensureSoundFiles(this);
                NotificationSounds.saveGlobalSounds(getApplicationContext(), prefs);
                NotificationChannels.createChannels(this);
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
            BuildChecks.initialize(this, prefs);
            AppUtils.refreshDeviceToken(getApplicationContext(), prefs);
            AppUtils.registerIfNeeded(this, true);
            NetworkUtils.storeDisplaySize(this, prefs);
            ObjectSyncHelper.migrateRefreshFlags(this);
            StartupChecks.runStartupChecks(this, prefs);
            ContactUtils.removeLegacyFiles(this);
            // Refreshes every slot on start and clears the background flag, so the first onResume
            // after launch does not refresh again.
            ObjectSyncHelper.refreshAllSlots(this, true);
            prefs.putGlobalBoolean("globalWentToBackground", false);
            LanguageUtil.onLanguageSaved(this, prefs);

            // Keeps up to three pages on each side of the current one alive, so switching tabs
            // does not rebuild their fragments.
            binding.mainPager.setOffscreenPageLimit(3);
            androidx.appcompat.app.ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            tabAdapter = new MainTabsAdapter(getSupportFragmentManager(), this);
            binding.mainPager.setAdapter(tabAdapter);

            // setupWithViewPager makes the tabs from the adapter; refreshTabs then gives each tab
            // its custom view, label and status icons.
            binding.mainTabLayout.setupWithViewPager(binding.mainPager);
            TabDividerStyler.styleTabs(this, binding.mainTabLayout);

            refreshTabs();

            if (AppConstants.DEBUG_ENABLED) {
                binding.debugTitle.setVisibility(View.VISIBLE);
            } else {
                binding.debugTitle.setVisibility(View.GONE);
            }

            binding.logoImageView.setOnClickListener(view -> openInfoFragment(view));
            binding.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current page index plus one is the object slot number, so the back
                    // button leaves smart mode for the object on screen.
                    SystemObjectStore prefs = new SystemObjectStore(prTabai.this, binding.mainPager.getCurrentItem() + 1);
                    setSmartMode(prefs, false);
                }
            });

            View.OnClickListener onClickOptions = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings opens for the object after the saved 0-based page, clamped to the
                    // number of active slots. Example: Selected=2 gives slot 3, but with only 2
                    // active slots it becomes slot 2.
                    int selectedTab = prefs.getGlobalInt("Selected", 0);

                    selectedTab++;
                    int nrObjects = AppUtils.getActiveSlots(prTabai.this, true).size();
                    if (selectedTab > nrObjects) {
                        selectedTab = nrObjects;
                    }

                    SystemObjectStore prefs = new SystemObjectStore(prTabai.this, selectedTab);
                    openSettings(prefs);
                }
            };
            binding.settingsButton.setOnClickListener(onClickOptions);
            binding.mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Every page change, by swipe or tab tap, saves the selection and refreshes
                    // the header through selectObject.
                    selectObject(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            {
                // When the global refresh flag is set, the system list is sent to the alarm system
                // for the first active slot.
                if (prefs.getGlobalBoolean("GLOBAL_RefreshObjectListInAs", false))
                    ObjectSyncHelper.sendSystemListToAlarm(this, AppUtils.findFirstActiveSlot(this), true);
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * Delivered on the main thread, so the tab views can be refreshed directly whenever a
     * ConnectionHolder event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionHolder event) {
        refreshTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        PrefsStore prefs = new PrefsStore(this);
        // The background flag triggers a full slot refresh once and is cleared first, so later
        // resumes do not refresh again.
        if (prefs.getGlobalBoolean("globalWentToBackground", false)) {
            prefs.putGlobalBoolean("globalWentToBackground", false);
            ObjectSyncHelper.refreshAllSlots(this, true);
        }

        if (prefs.getGlobalBoolean("objectRemoved", false)) {
            // The objectRemoved flag stays set until the adapter exists, so the fragment reset is
            // not lost when this runs before the adapter is set up.
            if (tabAdapter != null) {
                prefs.putGlobalBoolean("objectRemoved", false);
                tabAdapter.resetFragments();
            }
        }

        refreshTabs();

        // Try to keep the user on their previously selected page (if still valid)
        int selectedIndex = prefs.getGlobalInt("Selected", 0);
        int pageCount = 0;
        if (binding.mainPager != null) {
            pageCount = binding.mainPager.getAdapter().getCount();
        }
        if (selectedIndex >= pageCount) {
            selectedIndex = 0; // fallback to first page
        }

        final int targetPage = selectedIndex;
        if (targetPage < pageCount && binding.mainPager != null) {
            // Posted to run after the pager has laid out; the page count is checked again inside
            // because the adapter may have changed by then.
            binding.mainPager.post(new Runnable() {
                @Override
                public void run() {
                    if (targetPage < binding.mainPager.getAdapter().getCount()) {
                        binding.mainPager.setCurrentItem(targetPage, false);
                        selectObject(targetPage);
                    }
                }
            });
        }

        // If many tabs exist, allow scrolling; otherwise keep them fixed
        if (binding.mainTabLayout != null) {
            // More than three pages would not fit as fixed-width tabs, so the tab strip becomes
            // scrollable.
            if (pageCount > 3) {
                binding.mainTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                binding.mainTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }

        // Recreating the activity applies a changed locale or a pending recreate request; the flag
        // is cleared first so the recreated activity does not loop.
        if (LanguageUtil.needsLanguageFix(prefs, getContext()) || prefs.getGlobalBoolean("GLOBAL_Recreate", false)) {
            prefs.putGlobalBoolean("GLOBAL_Recreate", false);
            recreate();
            timber.log.Timber.i("Changing locale");
        } else if (!AppUtils.hasAnySlots(this)) {
            AppUtils.launchWizardActivity(this, false);
            finish();
        }
    }

    /**
     * Takes a 0-based tab index and works with slot tabId + 1. It updates labels only (not the
     * status icons) so the selected tab's text colour follows the selection.
     */
    private void selectObject(int tabId) {
        int selectedTab = tabId;
        SystemObjectStore prefs = new SystemObjectStore(this, selectedTab + 1);
        timber.log.Timber.d("Switching to object:%s", prefs.getObjectId());
        prefs.putGlobalInt("Selected", selectedTab);
        updateTabs(false);
        updateCorpLogo(prefs);
        updateSmartVisibility(prefs);
    }

    /**
     * Public helper for refreshing all tabs externally
     */
    public void refreshTabs() {
        updateTabs(true);
    }

    /**
     * Updates the tab labels and, if requested, their status icons.
     */
    public void updateTabs(boolean fUpdatePbs) {
        // Walks the object slots 1 to 99 and maps tab index i to slot i + 1. Slot 1 is always
        // handled; disabled slots after it are skipped, and indexes with no tab end quickly
        // because getTabAt returns null.
        for (int i = 0; i < 99; i++) {
            int iCurrObject = i + 1;
            SystemObjectStore objPrefs = new SystemObjectStore(this, iCurrObject);

            if (!ObjectStatus.isObjectEnabled(objPrefs, false) && i != 0) {
                continue;
            }

            if (binding.mainTabLayout == null)
                continue;

            TabLayout.Tab tab = binding.mainTabLayout.getTabAt(i);
            if (tab == null)
                continue;

            // Create custom tab view only if missing
            if (tab.getCustomView() == null) {
                View custom = tabAdapter.createTabView(objPrefs);
                tab.setCustomView(custom);
            }

            if (tab.getCustomView() != null) {
                View tabView = tab.getCustomView();

                // Update label
                TextView obText = tabView.findViewById(R.id.obt);
                obText.setText(objPrefs.getScOb());
                if (tab.isSelected())
                    obText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.maintextWhite));
                else
                    obText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.maintextGray));

                // Update status icons
                if (fUpdatePbs) {
                    // Icons are updated only when fUpdatePbs is true, that is on full refreshes
                    // and not on page selection.
                    ImageView exclamation = tabView.findViewById(R.id.exclamation);
                    ImageView optionicon = tabView.findViewById(R.id.ob);
                    ProgressBar pb = tabView.findViewById(R.id.pb);

                    updateArmingIcon(objPrefs, exclamation, optionicon, pb);
                }
            }
        }
    }

    private void openInfoFragment(View v) {
        // Shows the per-object info screen when "corpShowInfo" is set, matching the case where
        // updateCorpLogo may show a custom logo, and the generic about screen otherwise.
        SystemObjectStore prefs = new SystemObjectStore(this, binding.mainPager.getCurrentItem() + 1);
        boolean showInfo = prefs.getBooleanSafe("corpShowInfo", false);
        if (showInfo) {
            FragmentTransactions.add(getSupportFragmentManager(), CorpInfoFragment.newInstance(prefs));
        } else {
            FragmentTransactions.add(getSupportFragmentManager(), AboutFragment.newInstance());
        }
    }

    private void openSettings(SystemObjectStore prefs) {
        String theSC = prefs.getStringSafe("SC_typ", "");
        Intent intent = new Intent(this, SettingsActivity.class);
        // Only the object slot number is passed, as extra "nr"; the settings screen reads the rest
        // from the stored preferences.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("nr", prefs.getObjectId());
        startActivity(intent);
    }

    /**
     * Saves the object's "Smart" value and rebuilds the pages so each fragment reflects the new
     * mode. Calls are ignored for slot numbers outside 1 to 99 or before the pager and adapter
     * exist.
     */
    public void setSmartMode(SystemObjectStore prefs, boolean startSmart) {
        int nrToUse;
        nrToUse = prefs.getObjectId();
        if (binding.mainPager == null || tabAdapter == null || nrToUse <= 0 || nrToUse > 99)
            return;
        if (startSmart) {
            prefs.putObjectString("Smart", "Smart");
        } else {
            prefs.putObjectString("Smart", "Dumb");
        }
        // The fragments are reset before the tabs are refreshed, so the tab views are updated
        // against the rebuilt pages.
        tabAdapter.resetFragments();
        refreshTabs();
        updateSmartVisibility(prefs);
    }

    /**
     * Only the exact value "Smart" shows the smart menu; an empty or any other value shows the
     * logo, which is then refreshed for this object.
     */
    private void updateSmartVisibility(SystemObjectStore prefs) {
        String theSmart = prefs.getStringSafe("Smart", "");
        if (theSmart.equals("Smart")) {
            binding.smartMenuLayout.setVisibility(View.VISIBLE);
            binding.logoLayout.setVisibility(View.GONE);
        } else {
            binding.smartMenuLayout.setVisibility(View.GONE);
            binding.logoLayout.setVisibility(View.VISIBLE);
            updateCorpLogo(prefs);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch event unconsumed, so the view's normal handling still
        // runs.
        return false;
    }
}
