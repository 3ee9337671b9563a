package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.telephony.SmsManager;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.command.CommandType;
import app.model2.CommandRequest;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.protocol.CommRootType;
import app.sender.CommandSender;

/** Screens: a started BaseFragment hands CommandRequest results to its presenter, a stopped one does not. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCommandResultTest {

    @Test
    public void resultsReachPresenterOnlyWhileStarted() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        BaseFragment fragment = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        SystemObjectStore device = new SystemObjectStore(activity, 7);
        new BasePresenter(fragment, device, new CommandSender(activity, device, 7));

        EventBus.getDefault().post(new CommandRequest(device, "ARM", CommandType.Away, true, "Armed",
                null, CommRootType.COMM_ROOT_ENUM_SMS, 7));
        assertEquals("Armed", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        controller.pause().stop();
        EventBus.getDefault().post(new CommandRequest(device, "ARM", CommandType.Away, true, "Again",
                null, CommRootType.COMM_ROOT_ENUM_SMS, 7));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedTunnelCommandOffersSmsRetry() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        BaseFragment fragment = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        SystemObjectStore device = new SystemObjectStore(activity, 16);
        device.putObjectBoolean("SC_connectedToGsm", true);
        device.putObjectBoolean("SC_smsAndGsm", true);
        device.putObjectString("SC_tel", "+37060012345");
        new BasePresenter(fragment, device, new CommandSender(activity, device, 16));

        EventBus.getDefault().post(new CommandRequest(device, "ARM", CommandType.Away, false, "",
                null, CommRootType.COMM_ROOT_ENUM_TUNNEL_GSM, 16));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("+37060012345", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }
}
