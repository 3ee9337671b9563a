/*
 * Shows an alarm screen over the lock screen for one monitored object and hands each user action
 * to AlarmPresenter, which calls back through the AlarmView methods here to fill in text and
 * images and to show or hide button rows. onCreate builds the store, sender, sound player and
 * presenter from the "nr" extra, then presenter.clearAll() renders the current intent's extras.
 * One Handler carries all timed work, tagged by Integer tokens: 1 for the timeout exit, 2 for
 * sound playback, 3 for the delayed legacy notification and 4 for removing a posted notification.
 * Tagging lets each kind be removed without touching the others.
 */
package fenvevo.Alarm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import app.alarm2.BuildChecks;
import app.model2.CommandRequest;
import app.model2.IntentRequest;
import app.notification.NotificationHelper;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.util.BundleUtils;
import app.util.DateUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.Alarm.presenter.AlarmPresenter;
import fenvevo.Alarm.ui.AlarmView;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.ListItemAdapter;
import fenvevo.application.AppConfig;
import fenvevo.application.PinLockActivity;
import fenvevo.manager.R;
import fenvevo.manager.SoundPlayer;

public class AlarmActivity extends PinLockActivity implements AlarmView, View.OnTouchListener {
    @BindView(R.id.TableRowDisarm)
    TableRow tableRowDisarm;

    @BindView(R.id.TableRowClear)
    TableRow tableRowClear;

    @BindView(R.id.textObj)
    TextView objectNameTextView;

    @BindView(R.id.textAlarm)
    TextView messageTextView;

    @BindView(R.id.AlarmListView)
    ListView alarmListView;

    @BindView(R.id.im1)
    ImageView im1;

    @BindView(R.id.im2)
    ImageView im2;

    @BindView(R.id.im3)
    ImageView bellImage;

    private boolean paused;
    ListItemAdapter alarmAdapter;
    AlarmPresenter presenter;
    /**
     * Created in onCreate; every post and removal on it passes an Integer token, so close, reset,
     * showDialog and clearAlarms each affect only their own kind of callback.
     */
    private Handler handler2;

    /**
     * Runs from the token 4 callback and does nothing once the activity is no longer alive.
     */
    private void cancelNotification(int requestCode) {
        if (this.isActivityAlive()) {
            NotificationHelper.cancelNotification(this, requestCode);
        }
    }

    /**
     * Tapping any list row only silences sound and vibration; the alarm screen stays open.
     */
    private void onAlarmItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        presenter.stopAlarm();
    }

    private void onDisarmClick(View view) {
        presenter.disarm();
    }

    private void onClearClick(View view) {
        presenter.clear();
    }

    /**
     * The Exit row leaves with clearing: setSnoozed(true) also cancels the notification ids the
     * presenter recorded.
     */
    private void onExitClick(View v) {
        setSnoozed(true);
    }

    /**
     * Legacy-build path of clearAlarms, run one delayed step later; it posts the alarm
     * notification and queues its removal only if the activity is still alive.
     */
    private void startAlarmSound() {
        if (this.isActivityAlive()) {
            int notificationCode = presenter.createNotification();
            scheduleNotification(notificationCode);
        }
    }

    /**
     * Timeout exit queued by close: leaves without clearing notifications and moves the task to
     * the back; any exception from this is dropped.
     */
    private void exitActivity() {
        try {
            setSnoozed(false);
        } catch (Exception ex) {}
    }

    /**
     * The pending exit is cancelled before a new one is posted, so repeated clearAll passes keep a
     * single timeout at DateUtils.uptimeAt(60 * 1000) unless showDialog removes token 1 first.
     */
    @Override
    public void close() {
        showDialog();

        this.handler2.postAtTime(
                () -> exitActivity(), Integer.valueOf(1), DateUtils.uptimeAt(60 * 1000));
    }

    /**
     * Shows or hides the im2 overlay image; the presenter passes true only after loading a
     * non-zero event icon into it.
     */
    @Override
    public void setEnabled(boolean b) {
        if (b == true)
            im2.setVisibility(View.VISIBLE);
        else
            im2.setVisibility(View.GONE);
    }

    /**
     * recreate keeps the intent set in onNewIntent, so onCreate builds a new store and presenter
     * for the new object number.
     */
    @Override
    public void hide() {
        this.recreate();
    }

    /**
     * Controls only the Clear row; the presenter hides it for objects connected over CAN or LAN
     * and for car objects where isGsw1gModule holds.
     */
    @Override
    public void setVibrate(boolean b) {
        if (b == true) tableRowClear.setVisibility(View.VISIBLE);
        else tableRowClear.setVisibility(View.GONE);
    }

    /**
     * The text goes into the header and also as a centred row at position 0 of the list, so each
     * clearAll pass puts its message above earlier ones.
     */
    @Override
    public void showMessage(String s) {
        messageTextView.setText(s);
        ListItem item = new ListItem("", s);
        item.setCentered(true);
        item.setSeparatorHidden(true);
        alarmAdapter.insert(item, 0);
    }

    /**
     * Drops playback queued by setTime under token 2; stopAlarm calls this, so a touch before the
     * delay keeps the sound from starting.
     */
    @Override
    public void reset() {
        handler2.removeCallbacksAndMessages(2);
    }

    /**
     * Only replaces the stored intent; the presenter calls clearAll right after, which reads the
     * new extras through getExtras2.
     */
    @Override
    public void launchIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public Bundle getExtras2() {
        return getIntent().getExtras();
    }

    /**
     * Fills the object caption; clearAll passes the object label followed by device.getScOb().
     */
    @Override
    public void showError2(String s) {
        objectNameTextView.setText(s);
    }

    /**
     * Queues one playback at DateUtils.uptimeAt(timeInMillis) under token 2 (clearAll passes 500);
     * the alive check skips it if the screen finished in the meantime.
     */
    @Override
    public void setTime(long timeInMillis) {
        this.handler2.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive() == true) {
                    presenter.playSound();
                }
            }
        }, Integer.valueOf(2), DateUtils.uptimeAt(timeInMillis));
    }

    /**
     * Removes the just-posted notification at DateUtils.uptimeAt(100) under token 4, so it does
     * not stay in the list.
     */
    public void scheduleNotification(int requestCode) {
        handler2.postAtTime(
                () -> cancelNotification(requestCode), Integer.valueOf(4), DateUtils.uptimeAt(100));
    }

    /**
     * Switches from the bell to the car picture: the resource id is appended to
     * AppConfig.getBaseUrl and Ion loads that bitmap into im1.
     */
    @Override
    public void setCount(int nr) {
        bellImage.setVisibility(View.GONE);
        im1.setVisibility(View.VISIBLE);
        LoadBuilder<Builders.Any.B> BM = Ion.with(this);
        String LoadImage = AppConfig.getBaseUrl(this) + nr;
        BM.load(LoadImage);
        ((Builders.Any.B) BM).withBitmap().intoImageView(this.im1);
    }

    /**
     * Same loading path as setCount, but into the im2 overlay and with the application context.
     */
    @Override
    public void setPosition(int nr) {
        LoadBuilder<Builders.Any.B> BM = Ion.with(getApplicationContext());
        String LoadImage = AppConfig.getBaseUrl(this) + nr;
        BM.load(LoadImage);
        ((Builders.Any.B) BM).withBitmap().intoImageView(this.im2);

    }

    /**
     * Common exit: stops sound and vibration, clears recorded notifications only when x is true,
     * then finishes; with false the task is also moved to the back.
     */
    @Override
    public void setSnoozed(boolean x) {
        presenter.onStart(x);
        finish();
        if (x == false) moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the alarm appear over the lock screen, dismiss the keyguard, turn the
        // screen on and keep it on while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_alarm);
        // Must run after setContentView so the @BindView fields are set before any presenter
        // callback uses them.
        ButterKnife.bind(this);
        handler2 = new Handler();
        ArrayList<ListItem> alarArr = new ArrayList<>();
        alarmAdapter = new ListItemAdapter(this, alarArr);
        this.alarmListView.setAdapter(alarmAdapter);
        this.alarmListView.setOnItemClickListener((adapterView, view, i, l) -> {onAlarmItemClick(adapterView, view, i, l);});
        // Object number from the launching intent, 1 when missing; it selects which stored object
        // this screen serves.
        int nr = BundleUtils.getIntOr(getIntent().getExtras(), "nr", 1);
        SystemObjectStore deviceStore = new SystemObjectStore(this, nr);
        CommandSender sender = new CommandSender(this, deviceStore, hashCode());
        SoundPlayer player = new SoundPlayer(this);
        presenter = new AlarmPresenter(this, deviceStore, sender, player);

        // Touches anywhere on the root layout stop the alarm through onTouch.
        findViewById(R.id.AlarmLayoutView01).setOnTouchListener(this);

        TableRow TableRowExit = (TableRow) findViewById(R.id.TableRowExit);

        this.tableRowDisarm.setOnClickListener((view -> {onDisarmClick(view); }));

        this.tableRowClear.setOnClickListener(view -> {onClearClick(view); });

        TableRowExit.setOnClickListener((view -> {onExitClick(view); }));
        // Must come last, because it calls back into the view, which needs the bound views,
        // adapter and handler set above.
        presenter.clearAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm, menu);
        return true;
    }

    /**
     * Removes a pending timeout exit so it cannot run after destruction, then stops the alarm and
     * releases the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        showDialog();
        presenter.releaseResources();
    }

    /**
     * Forwarded only once the presenter exists and while paused is false; the presenter closes the
     * screen on a secure result for this object.
     */
    @Subscribe
    public void onEvent(CommandRequest e) {
        if (presenter != null && !paused) {
            presenter.onCommandResult(e);
        }
    }

    /**
     * Any key stops the alarm and is still passed on to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        presenter.stopAlarm();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent comes first so later getExtras2 calls see the new extras; a different object
     * number makes the presenter recreate the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.onIntentUpdate(BundleUtils.getIntOr(intent.getExtras(), "nr", 1));
    }

    /**
     * Returns false, so the listener does not consume the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        presenter.stopAlarm();
        return false;
    }

    /**
     * Leaving the screen, for example with Home, silences the alarm but does not close it.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        presenter.stopAlarm();
    }

    /**
     * Only makes the hardware volume keys adjust the notification stream; playSound calls this
     * before starting sound.
     */
    @Override
    public void dismiss() {
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * Controls only the Disarm row's visibility.
     */
    @Override
    public void setActive(boolean x) {
        if (x == true) tableRowDisarm.setVisibility(View.VISIBLE);
        else tableRowDisarm.setVisibility(View.GONE);
    }

    /**
     * Non-car layout: hides both car images and starts the frame animation set as the bell's
     * background.
     */
    @Override
    public void refresh() {
        im1.setVisibility(View.GONE);
        im2.setVisibility(View.GONE);
        bellImage.setBackgroundResource(R.drawable.bell_animation);
        AnimationDrawable bellAnimation = (AnimationDrawable) bellImage.getBackground();
        bellAnimation.start();
    }

    /**
     * Cancels only the pending timeout exit (token 1); clear, disarm and onDestroy call it so the
     * timer cannot close the screen afterwards.
     */
    @Override
    public void showDialog() {
        handler2.removeCallbacksAndMessages(1);
    }

    /**
     * Posts the alarm notification and queues its removal; legacy builds defer this to
     * DateUtils.uptimeAt(1000) under token 3 and then require the activity to be alive.
     */
    @Override
    public void clearAlarms() {
        if (BuildChecks.isLegacyBuild()) {
            handler2.postAtTime(
                    () -> startAlarmSound(), Integer.valueOf(3), DateUtils.uptimeAt(1000));
        } else {
            int notificationCode = presenter.createNotification();
            scheduleNotification(notificationCode);
        }
    }

    /**
     * Delivered on the main thread because the presenter changes views and the stored intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntentRequest i) {
        presenter.onNewAlarmEvent(i);
    }

}
