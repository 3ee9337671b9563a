package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dorvotia.protocol.CommandError;
import app.dorvotia.protocol.ErrorType;
import app.prefs.SystemObjectStore;
import fenvevo.manager.R;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private String messageFor(byte[] reply) {
        return ErrorMessages.getErrorMessage(context, new SystemObjectStore(context, 1), ErrorMessages.parseResponse(reply, false));
    }

    @Test
    public void repliesTurnIntoErrorsAndTexts() {
        CommandError binary = ErrorMessages.parseResponse(new byte[]{'E', 'R', 'R', 0x01, 0x06, (byte) 0x80}, true);
        assertEquals(ErrorType.ERROR_TYPE_ERR, binary.getErrorType());
        assertEquals(0x010680, binary.getErrorCode());

        assertEquals(context.getString(R.string.wrongPin), messageFor(new byte[]{'E', 'R', 'R', 0x01, 0x01, 0x00}));
        assertEquals(context.getString(R.string.TransitTimeOut), messageFor("ERR:TIME_OUT".getBytes()));
        assertEquals(context.getString(R.string.AutentificationFailedCheckPin), messageFor("NA".getBytes()));
        assertEquals(context.getString(R.string.NO_USER), messageFor("{\"ERROR\":\"NO_USER\"}".getBytes()));
        assertFalse(ErrorMessages.parseResponse("OK".getBytes(), false).isError());
    }

    @Test
    public void serviceModeErrorsAppendTheModuleInstructions() {
        SystemObjectStore store = new SystemObjectStore(context, 1);
        String text = ErrorMessages.getErrorMessage(context, store, ErrorMessages.parseResponse(new byte[]{'E', 'R', 'R', 0x01, 0x06, 0x00}, false));
        assertEquals(context.getString(R.string.ERR010600) + "\n\n"
                + context.getString(R.string.EnterServiceMode).replaceFirst("\\. ", ".\n\n"), text);
    }
}
